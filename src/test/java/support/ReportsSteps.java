package support;

import android.app.Activity;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;

import app.api.CreditRequest;
import app.api.DmrReportFetcher;
import app.api.MainReportFetcher;
import app.api.FundReceivedHandler;
import app.api.FundTransferLoader;
import app.api.PaymentListRequest;
import app.api.PaymentModeFetcher;
import app.api.UserListHandler;

/** Steps of the reports area: fresh request handlers, the credit/debit form. */
public final class ReportsSteps {

    private ReportsSteps() {
    }

    /** Screens.freshRequests and the handlers of the report and distributor screens. */
    public static void fresh() {
        Screens.freshRequests();
        CreditRequest.instance = null;
        PaymentModeFetcher.instance = null;
        UserListHandler.instance = null;
        PaymentListRequest.instance = null;
        FundTransferLoader.instance = null;
        FundReceivedHandler.instance = null;
        MainReportFetcher.instance = null;
        DmrReportFetcher.instance = null;
    }

    /** Picks the spinner entry with the given text (after its list arrived). */
    public static void pick(Activity screen, int id, String entry) {
        Spinner spinner = screen.findViewById(id);
        Portal.waitUntil(() -> position(spinner, entry) >= 0);
        spinner.setSelection(position(spinner, entry));
        Screens.idle();
    }

    private static int position(Spinner spinner, String entry) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** From the main screen, credits a downline's main or dmr wallet through the credit/debit screen. */
    public static void credit(Activity home, String username, String wallet, String amount) {
        Activity screen = Screens.menu(home, "Credit / Debit");
        Screens.click(screen, "dmr".equals(wallet) ? R.id.dmr : R.id.main);
        fill(screen, username, "Cash", amount, "Weekly top-up", "1111");
        Screens.click(screen, R.id.btn_credit_debit);
        Portal.waitUntil(() -> Screens.dialogText().contains("Credited"));
        screen.finish();
    }

    /** Opens a menu entry of the main screen and returns its text once its list came (a dialog's text when it came empty). */
    public static String list(Activity home, String label) {
        Activity screen = Screens.menu(home, label);
        Portal.waitUntil(() -> !Screens.dialogText().isEmpty() || lines(screen) > 0);
        return Screens.text(screen) + Screens.dialogText();
    }

    private static int lines(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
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
