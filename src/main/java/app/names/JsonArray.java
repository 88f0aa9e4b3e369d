/*
 * Wraps an org.json array so that callers deal only in JsonMessage, JsonArray and JsonException.
 * Writes unwrap these wrappers into library objects, and reads wrap elements again and turn
 * library failures into JsonException.
 */
package app.names;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array of messages or strings.
 */
public class JsonArray {

    final JSONArray array;

    public JsonArray() {
        array = new JSONArray();
    }

    /**
     * Shares the given array instead of copying it, so changes made through either side are seen
     * by both.
     */
    JsonArray(JSONArray array) {
        this.array = array;
    }

    public JsonArray add(Object value) {
        // Stores the wrapped library object rather than the wrapper, so a nested message reads
        // back through get as an object.
        if (value instanceof JsonMessage)
            value = ((JsonMessage) value).object;
        else if (value instanceof JsonArray)
            value = ((JsonArray) value).array;
        array.put(value);
        return this;
    }

    public int length() {
        return array.length();
    }

    public JsonMessage get(int index) throws JsonException {
        try {
            return new JsonMessage(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String getString(int index) throws JsonException {
        try {
            return array.getString(index);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String toString() {
        return array.toString();
    }
}
