package support;

import android.app.Activity;
import android.widget.Spinner;

import com.cytevik.R;

import app.api.CreditRequest;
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

    /** Fills the credit/debit form: username, payment mode, amount, remark, PIN. */
    public static void fill(Activity screen, String username, String mode, String amount, String remark, String pin) {
        Screens.type(screen, R.id.input_username, username);
        pick(screen, R.id.select_paymentmode, mode);
        Screens.type(screen, R.id.input_amount, amount);
        Screens.type(screen, R.id.input_info, remark);
        Screens.type(screen, R.id.input_pinsecure, pin);
    }
}
