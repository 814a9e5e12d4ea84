package listener;

/**
 * Generic three-value callback a list row uses to ask its screen to act or reload.
 */
public interface ActionCallback {
    /**
     * What the three strings mean is agreed between each row and its screen.
     */
    void onAction(String first, String second, String third);
}
