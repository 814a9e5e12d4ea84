package support;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import app.state.AppData;

/** Steps of the reports area: state put back, logins, forms and lists of its screens. */
public final class ReportsSteps {

    private ReportsSteps() {
    }

    /** Picks the spinner entry with the given text (after its list arrived). */
    public static void pick(Activity screen, int id, String entry) {
        Spinner spinner = screen.findViewById(id);
        // A spinner fills from a server reply. Until then its adapter is null or lacks the entry
        // (-1).
        Portal.waitUntil(() -> position(spinner, entry) >= 0);
        spinner.setSelection(position(spinner, entry));
        Screens.idle();
    }

    private static int position(Spinner spinner, String entry) {
        // A null adapter ends the loop at once, giving -1.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            // String.valueOf lets null items and non-String items be compared by their text.
            if (entry.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** From the main screen, credits a downline's main or dmr wallet through the credit/debit screen. */
    public static void credit(Activity home, String username, String wallet, String amount) {
        Activity screen = Screens.menu(home, "Credit / Debit");
        // Any wallet other than "dmr" picks the main wallet.
        Screens.click(screen, "dmr".equals(wallet) ? R.id.dmr : R.id.main);
        fill(screen, username, "Cash", amount, "Weekly top-up", "1111");
        Screens.click(screen, R.id.btn_credit_debit);
        Portal.waitUntil(() -> Screens.dialogText().contains("Credited"));
        // Closes the form; the caller goes on from the main screen.
        screen.finish();
    }

    /** Opens a menu entry of the main screen and returns its text once its list came (a dialog's text when it came empty). */
    public static String list(Activity home, String label) {
        Activity screen = Screens.menu(home, label);
        // && binds tighter than ||. Either rows came, or a non-empty dialog owned by this screen
        // is showing (a list that came empty is reported in one). A dialog left by an earlier
        // screen does not count.
        Portal.waitUntil(() -> lines(screen) > 0 || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getOwnerActivity() == screen && !Screens.dialogText().isEmpty());
        return Screens.text(screen) + Screens.dialogText();
    }

    /** Clicks the screen's search button and returns the screen's text once a new list came. */
    public static String list(Activity screen, int search) {
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        // A search sets a new adapter. Comparing with the old one tells a new list came, even when
        // its rows look the same.
        RecyclerView.Adapter<?> before = list.getAdapter();
        Screens.click(screen, search);
        Portal.waitUntil(() -> list.getAdapter() != before && list.getAdapter() != null);
        Screens.idle();
        return Screens.text(screen);
    }

    /** On a history screen: types dates and number, picks the status, searches; returns the screen's text once the list came. */
    public static String search(Activity screen, String from, String to, String number, String status) {
        Screens.type(screen, R.id.inputDate1, from);
        Screens.type(screen, R.id.inputDate2, to);
        Screens.type(screen, R.id.inputnumber, number);
        pick(screen, R.id.status, status);
        return list(screen, R.id.icon_search);
    }

    /** Clicks the view with the given id in a row of the screen's list. */
    public static void clickRow(Activity screen, int row, int id) {
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        // The row must be laid out; for a row with no holder this throws a NullPointerException.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        Screens.idle();
    }

    /** The text of every dialog still showing (a later progress dialog may have covered a message). */
    public static String dialogs() {
        StringBuilder sb = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are read.
            if (dialog.isShowing()) {
                View root = dialog.getWindow().getDecorView();
                collect(root, sb);
            }
        }
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Unlike Screens.collect, children of an invisible group are still read, and an empty text
        // adds an empty line.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static int lines(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        // 0 when the screen has no such list or it has no adapter yet.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** From the main screen, asks the upline for a top-up through the payment request form; returns the form's screen. */
    public static Activity requestTopUp(Activity home, String amount, String mode, String bank, String info) {
        // The form shows the lists an earlier screen left in AppData until its own replies come;
        // start them empty, so that a pick is made from the lists the form fetched.
        AppData.bankList = new ArrayList<>();
        AppData.paymentModeList = new ArrayList<>();
        Activity screen = Screens.menu(home, "Payment Request");
        Screens.type(screen, R.id.input_amount, amount);
        pick(screen, R.id.select_paymentmode, mode);
        pick(screen, R.id.select_bank, bank);
        Screens.type(screen, R.id.input_info, info);
        Screens.click(screen, R.id.btn_submit);
        Portal.waitUntil(() -> Screens.dialogText().contains("Payment request"));
        return screen;
    }

    /** Fills the credit/debit form: username, payment mode, amount, remark, PIN. */
    public static void fill(Activity screen, String username, String mode, String amount, String remark, String pin) {
        Screens.type(screen, R.id.input_username, username);
        pick(screen, R.id.select_paymentmode, mode);
        Screens.type(screen, R.id.input_amount, amount);
        Screens.type(screen, R.id.input_info, remark);
        Screens.type(screen, R.id.input_pinsecure, pin);
    }
}
