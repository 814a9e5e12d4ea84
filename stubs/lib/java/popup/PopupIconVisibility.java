// Stand-in for the FancyAlertDialog library (not served): whether the popup shows its icon.
package popup;

public enum PopupIconVisibility {
    Visible, Gone
}
