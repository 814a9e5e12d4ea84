package callback;

/**
 * Result of a row action (e.g. a refund) passed back to the screen.
 */
public interface ResultCallback {
    void onResult(int code, String status, String message);
}
