package listener;

/**
 * Event raised from one screen part to another.
 */
public interface EventCallback {
    /**
     * What from, event and data mean is agreed between sender and receiver.
     */
    void onEvent(String from, String event, String data);
}
