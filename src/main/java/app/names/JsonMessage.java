/*
 * Wraps an org.json object as one protocol message. The put methods unwrap JsonMessage and
 * JsonArray values into library objects so that nesting survives. The get methods throw
 * JsonException for a missing or unreadable key, while the opt methods never throw and fall back
 * instead. Messages and arrays handed out by getMessage, optMessage and getArray share the
 * underlying objects, so editing them edits this message too.
 */
package app.names;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object: one message of the game's protocol, and the game state it carries.
 */
public class JsonMessage {

    final JSONObject object;

    public JsonMessage() {
        object = new JSONObject();
    }

    /**
     * A parse failure of the text becomes a JsonException carrying the library's message and
     * cause.
     */
    public JsonMessage(String text) throws JsonException {
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /**
     * Shares the given object without copying; getMessage, optMessage and JsonArray.get use it to
     * wrap nested objects.
     */
    JsonMessage(JSONObject object) {
        this.object = object;
    }

    /** Puts a String, boolean, JsonMessage or JsonArray; nested messages and arrays stay nested. */
    public JsonMessage put(String key, Object value) throws JsonException {
        if (value instanceof JsonMessage)
            value = ((JsonMessage) value).object;
        else if (value instanceof JsonArray)
            value = ((JsonArray) value).array;
        // Any JSONException the library raises while storing is rethrown as JsonException; the
        // message itself is returned so that calls can be chained.
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
        return this;
    }

    public JsonMessage putInt(String key, int value) throws JsonException {
        // Boxes the int and stores it through put, so it fails and chains the same way.
        return put(key, Integer.valueOf(value));
    }

    public Object get(String key) throws JsonException {
        try {
            // Throws JsonException when the key is absent; otherwise returns the value as the
            // library stores it.
            return object.get(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public String getString(String key) throws JsonException {
        try {
            return object.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public int getInt(String key) throws JsonException {
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public boolean getBoolean(String key) throws JsonException {
        try {
            return object.getBoolean(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public double getDouble(String key) throws JsonException {
        try {
            return object.getDouble(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonMessage getMessage(String key) throws JsonException {
        try {
            return new JsonMessage(object.getJSONObject(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    /** The nested message under key, or null when there is none. */
    public JsonMessage optMessage(String key) {
        // optJSONObject gives null both when the key is absent and when its value is not an
        // object, so a null here does not tell which case it was.
        JSONObject o = object.optJSONObject(key);
        return o == null ? null : new JsonMessage(o);
    }

    public JsonArray getArray(String key) throws JsonException {
        try {
            return new JsonArray(object.getJSONArray(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public int optInt(String key, int fallback) {
        // Returns fallback instead of throwing when the key is absent or its value cannot be read
        // as an int.
        return object.optInt(key, fallback);
    }

    public String optString(String key) {
        return object.optString(key);
    }

    /** True when the key is absent or holds null. */
    public boolean isNull(String key) {
        return object.isNull(key);
    }

    public Object remove(String key) {
        return object.remove(key);
    }

    public Iterator keys() {
        // Raw Iterator over the key names, taken straight from the library object.
        return object.keys();
    }

    public String toString() {
        return object.toString();
    }
}
