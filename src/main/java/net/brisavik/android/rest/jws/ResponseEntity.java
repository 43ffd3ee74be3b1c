package net.brisavik.android.rest.jws;

/**
 * Status plus optional body. A status of -1 comes from JwsJsonTask when no response was received;
 * getBody is null for status-only entities.
 */
public class ResponseEntity<T> {
    private T mBody;
    /**
     * Applies when only a body is given.
     */
    private int mStatusCode = 200;

    /**
     * Creates a new {@code ResponseEntity} with the given status code and no body.
     * @param statusCode the status code
     */
    public ResponseEntity(int statusCode) {
        this.mStatusCode = statusCode;
    }

    /**
     * Creates a new {@code ResponseEntity} with the given body and status code.
     * @param statusCode the status code
     * @param body the entity body
     */
    public ResponseEntity(int statusCode, T body) {
        this.mStatusCode = statusCode;
        this.mBody = body;
    }

    /**
     * Creates a new {@code ResponseEntity} with the given body and status code 200.
     * @param body the entity body
     */
    public ResponseEntity(T body) {
        this.mBody = body;
    }

    public T getBody() {
        return mBody;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
