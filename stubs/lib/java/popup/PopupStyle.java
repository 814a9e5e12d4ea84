// Stand-in for the FancyAlertDialog library (not served): how the popup appears.
package popup;

public enum PopupStyle {
    POP
}
