package listener;

/**
 * Callback of the request handlers: a result code (e.g. SUCCESS, FAILED, ERROR or a handler tag)
 * and the message or body that goes with it.
 */
public interface ResponseListener {
    /**
     * Codes are compared as text and must match exactly, for example "DTHH" or "ELSE".
     */
    void onResult(String code, String message);
}
