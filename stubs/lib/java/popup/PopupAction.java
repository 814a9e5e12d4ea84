// Stand-in for the FancyAlertDialog library (not served): a button action of the popup.
package popup;

public interface PopupAction {
    void onAction();
}
