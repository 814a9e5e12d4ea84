package support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.Set;

import com.cytevik.R;
import com.cytevik.ipaydmr.activity.MoneyIPayActivity;

import app.net.RequestManager;
import app.payments.ui.AddBeneficiaryFragment;
import app.payments.ui.BeneficiaryListFragment;
import portal.IPay;
import portal.Store;

/** Steps of the iPay money-transfer screens: reach the sender search from the main screen, look a sender up. */
public final class IPaySteps {

    private IPaySteps() {
    }

    public static IPay ipay() {
        return IPay.of(Portal.server().store);
    }

    public static Store.User user(String uid) {
        // Unlike AccountSteps.user, this reads the store without taking its lock.
        return Portal.server().store.find(uid);
    }

    /** Logs in and taps the money-transfer tile (13); returns the screen it opens. */
    public static Activity open(String uid, String password) {
        Activity home = Screens.home(uid, password);
        return Screens.tile(home, 13);
    }

    /** Logs in as ipayagent1 and opens the sender search. */
    public static Activity search() {
        Activity search = open("ipayagent1", "ipay@123");
        assertEquals(MoneyIPayActivity.class, search.getClass());
        return search;
    }

    /** The view of the sender dashboard's tab shown by a fragment of the given type. */
    public static View tab(Activity tabs, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        throw new AssertionError("no tab " + type.getSimpleName() + "\n" + Screens.text(tabs));
    }

    /** The row of the sender dashboard's beneficiary list that shows the given account (the list filtered to it by its search field). */
    public static View row(Activity tabs, String account) {
        Portal.waitUntil(() -> {
            // Idles inside the wait so replies are delivered between checks.
            Screens.idle();
            // Waits for at least one row first, so the filter below applies to a loaded list.
            return ((RecyclerView) tab(tabs, BeneficiaryListFragment.class).findViewById(R.id.activity_listview)).getChildCount() > 0;
        });
        // The dashboard may rebuild its tabs after a reply, so the list is looked up again until the filter shows the row.
        Portal.waitUntil(() -> {
            ((EditText) tab(tabs, BeneficiaryListFragment.class).findViewById(R.id.searchtext)).setText(account);
            Screens.idle();
            // Exactly one row: the filter must narrow the list to this account.
            return ((RecyclerView) tab(tabs, BeneficiaryListFragment.class).findViewById(R.id.activity_listview)).getChildCount() == 1;
        });
        RecyclerView rows = tab(tabs, BeneficiaryListFragment.class).findViewById(R.id.activity_listview);
        // The screen text is the failure message, to show what the list held.
        assertEquals(Screens.text(tabs), 1, rows.getChildCount());
        return rows.getChildAt(0);
    }

    /** The sender dashboard's Add tab, selected. */
    public static View addTab(Activity tabs) {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        Screens.idle();
        return tab(tabs, AddBeneficiaryFragment.class);
    }

    public static String text(View tab, int id) {
        return ((EditText) tab.findViewById(id)).getText().toString();
    }

    /** On the Add tab, looks the account's bank up with the search icon and picks the first bank the picker offers. */
    public static String pickBank(View tab, String account) {
        DmrSteps.type(tab, R.id.input_number, account);
        tab.findViewById(R.id.search).performClick();
        Portal.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog banks = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = banks.findViewById(R.id.banklist);
        // Takes the picker's first bank, then selects it and confirms with the positive button.
        String bank = (String) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        banks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return bank;
    }

    /**
     * Types the last OTP the mobile got into the screen's OTP field, taps the button, waits for the
     * message that says the text, confirms it and returns the screen that opens.
     */
    public static Activity otp(Activity screen, int button, String mobile, String said) {
        // The server's last OTP for this mobile, so the step that sends it must have run first.
        Screens.type(screen, R.id.input_otp, Portal.server().lastOtp(mobile));
        Screens.click(screen, button);
        DmrSteps.dialog(said);
        DmrSteps.confirm();
        return Screens.nextScreen(screen);
    }

    /** Logs in, opens the sender search and looks a sender up; returns the screen it opens once its requests are answered. */
    public static Activity sender(String mobile) {
        Activity screen = DmrSteps.find(search(), mobile);
        settle();
        return screen;
    }

    /** Waits until the app's request queue has delivered the reply of every request sent. */
    public static void settle() {
        try {
            // Reads Volley's private "mCurrentRequests" by reflection; a rename turns into an
            // AssertionError here.
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue());
            Portal.waitUntil(() -> {
                // Volley's queue guards this set with the set's own monitor, so locking it avoids
                // reading it mid-update.
                synchronized (requests) {
                    // A request leaves the set when it finishes, so an empty set means no request
                    // is outstanding.
                    return requests.isEmpty();
                }
            });
            // Runs the main-thread work posted by the delivered replies.
            Screens.idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
