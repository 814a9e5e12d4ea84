package listener;

/**
 * Told which operator the user picked.
 */
public interface PaymentResponseListener {
    /**
     * All five values arrive as text, the operator code included.
     */
    void onOperatorSelected(String code, String imageUrl, String name, String type, String group);
}
