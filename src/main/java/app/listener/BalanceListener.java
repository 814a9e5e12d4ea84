package app.listener;

/**
 * Told the amount the user picked from a plan list.
 */
public interface BalanceListener {
    /**
     * The amount arrives as text, together with the id and name of its plan category.
     */
    void onUpdate(String amount, String categoryId, String categoryName);
}
