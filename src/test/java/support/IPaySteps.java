package support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.cytevik.R;
import com.cytevik.ipaydmr.activity.MoneyIPayActivity;

import app.api.DisplayFetcher;
import app.remit.BankListManager;
import app.remit.BeneficiaryManager;
import app.remit.GenericResponseHandler;
import app.remit.KycResponseHandler;
import app.remit.OtpManager;
import app.remit.OtpReferenceManager;
import app.remit.RechargeHandler;
import app.remit.RemitterHandler;
import app.remit.RemitterIdHandler;
import app.remit.RemitterManager;
import app.remit.SendResponseHandler;
import app.remit.StatusManager;
import app.remit.TransactionListHandler;
import app.remit.TransactionManager;
import app.request.KycRequester;
import app.request.UpdateRequester;
import portal.IPay;
import portal.Store;

/** Steps of the iPay money-transfer screens: reach the sender search from the main screen, look a sender up. */
public final class IPaySteps {

    private IPaySteps() {
    }

    /** Request handlers of the iPay screens start afresh (with the start's, Screens.freshRequests). */
    public static void freshRequests() {
        Screens.freshRequests();
        RemitterHandler.instance = null;
        RemitterIdHandler.instance = null;
        RemitterManager.instance = null;
        BankListManager.instance = null;
        BeneficiaryManager.instance = null;
        RechargeHandler.instance = null;
        OtpManager.instance = null;
        OtpReferenceManager.instance = null;
        StatusManager.instance = null;
        TransactionManager.instance = null;
        TransactionListHandler.instance = null;
        GenericResponseHandler.instance = null;
        DisplayFetcher.instance = null;
        SendResponseHandler.instance = null;
        KycResponseHandler.instance = null;
        UpdateRequester.instance = null;
        KycRequester.instance = null;
    }

    public static IPay ipay() {
        return IPay.of(Portal.server().store);
    }

    public static Store.User user(String uid) {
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

    /** Types a sender's mobile into the sender search and taps validate; returns the screen it opens. */
    public static Activity find(Activity search, String mobile) {
        Screens.type(search, R.id.customer_no, mobile);
        Screens.click(search, R.id.validate);
        return Screens.nextScreen(search);
    }

    /** Logs in, opens the sender search and looks a sender up; returns the screen it opens. */
    public static Activity sender(String mobile) {
        return find(search(), mobile);
    }
}
