/*
 * Checked exception that keeps the library failure as its cause and reuses that failure's message.
 */
package app.names;

/**
 * Thrown when a JSON message cannot be parsed or lacks a value that is read.
 */
public class JsonException extends Exception {

    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
