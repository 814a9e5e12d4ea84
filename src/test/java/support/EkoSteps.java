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

import app.rbl.remit.SettlementRequestHandler;
import app.rbl.remit.StatusRequestHandler;
import app.remit.response.ApiRequestSender;
import app.remit.response.BankAccountListHandler;
import app.remit.response.BeneRequestSender;
import app.remit.response.CustomerRequestSender;
import app.remit.response.CustomerResponseHandler;
import app.remit.response.OtpResponseHandler;
import app.remit.response.OtpSendResponseHandler;
import app.remit.response.ReceiptCache;
import app.remit.response.RemarkResponseHandler;
import app.remit.response.RemitRequest;
import app.remit.response.StatusResponseHandler;
import app.remit.response.TypeResponseHandler;
import app.api2.SecondaryRequestHandler;
import app.api2.TertiaryRequestHandler;
import lc.KycOtpRequestResponseHandler;
import lc.KycVerifyResponseHandler;

/** Steps of the Eko money-transfer and Eko settlement screens, as a user takes them. */
public final class EkoSteps {

    private EkoSteps() {
    }

    /** The Eko screens' request handlers start afresh with each test's application (see Screens.freshRequests). */
    public static void freshRequests() {
        Screens.freshRequests();
        CustomerResponseHandler.instance = null;
        CustomerRequestSender.instance = null;
        ApiRequestSender.instance = null;
        BeneRequestSender.instance = null;
        StatusResponseHandler.instance = null;
        OtpResponseHandler.instance = null;
        RemitRequest.instance = null;
        BankAccountListHandler.instance = null;
        OtpSendResponseHandler.instance = null;
        TypeResponseHandler.instance = null;
        RemarkResponseHandler.instance = null;
        ReceiptCache.instance = null;
        KycOtpRequestResponseHandler.instance = null;
        KycVerifyResponseHandler.instance = null;
        SettlementRequestHandler.instance = null;
        StatusRequestHandler.instance = null;
        SecondaryRequestHandler.instance = null;
        TertiaryRequestHandler.instance = null;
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
            View row = a.getView(i, null, list.getWrappedList());
            row.measure(0, 0);
            rows.add(DmrSteps.text(row));
        }
        return rows;
    }

    /** A GPS fix served by the location service (ClareSteps.setUp), with the coarse location permission too. */
    public static void locationFix() {
        ClareSteps.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
