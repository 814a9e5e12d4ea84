package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.robolectric.RuntimeEnvironment;

import com.cytevik.ekodmr.eko.AddBeneMain;
import com.cytevik.ekodmr.eko.MoneyActivity;

/** Steps of the Eko money-transfer and Eko settlement screens, as a user takes them. */
public final class EkoSteps {

    private EkoSteps() {
    }

    /** Logs in as the agent and taps the Eko money-transfer tile (14). */
    public static Activity money(String uid, String password) {
        Activity money = Screens.tile(Screens.home(uid, password), 14);
        assertEquals(MoneyActivity.class, money.getClass());
        return money;
    }

    /** Looks a known sender up and returns the beneficiary tabs once its beneficiaries are in. */
    public static AddBeneMain beneficiaries(String uid, String password, String mobile) {
        Activity tabs = DmrSteps.find(money(uid, password), mobile);
        assertEquals(AddBeneMain.class, tabs.getClass());
        // Waits until the screen's progress dialog has closed, that is, until the beneficiary
        // reply has been handled.
        Portal.waitUntil(() -> !((AddBeneMain) tabs).progressDialog.isShowing());
        return (AddBeneMain) tabs;
    }

    /** The tab of the given type that the beneficiary tabs show, or null. */
    public static <T extends Fragment> T tab(AddBeneMain tabs, Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    /** The rows of a tab's list, as the list shows them (one text a row). */
    public static List<String> rows(StickyListHeadersListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each row is built fresh from the adapter with the wrapped list as parent, so rows
            // off screen are included too.
            View row = a.getView(i, null, list.getWrappedList());
            // Measured with unspecified specs (0 is MeasureSpec.UNSPECIFIED) before its text is
            // read.
            row.measure(0, 0);
            rows.add(DmrSteps.text(row));
        }
        return rows;
    }

    /** A GPS fix served by the location service (ClareSteps.setUp), with the coarse location permission too. */
    public static void locationFix() {
        ClareSteps.setUp();
        // ClareSteps.setUp grants only fine location, so coarse is added here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
