package support;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.cytevik.R;

/** Steps of the RBL and SPaisa money-transfer tests: fresh request handlers, the sender lookup. */
public final class DmrSteps {

    private DmrSteps() {
    }

    private static final String[] HANDLERS = {
            "app.network.SimpleStatusHandler", "app.network.NameDetailsHandler", "app.network.SessionResponseHandler",
            "app.network.BeneficiaryListHandler", "app.network.TransactionListService", "app.network.FundTransferService",
            "app.network.RechargeHandler", "app.network.RechargeResponseHandler", "app.network.CustomerInquiryService",
            "app.network.ResultStatusHandler", "app.network.SessionUpdateService", "app.network.VbrResponseHandler",
            "app.network.VdbResponseHandler", "app.network.VrtResponseHandler", "app.network.VrtavResponseHandler",
            "app.network.ResponseTextHandler", "app.remittance.api.BankListHandler", "app.remittance.api.BeneficiaryListHandler",
            "app.remittance.api.DeleteResponseHandler", "app.remittance.api.MoneyRemittanceHandler",
            "app.remittance.api.OtcReferenceHandler", "app.remittance.api.OtcResendHandler", "app.remittance.api.OtcVerifyHandler",
            "app.remittance.api.RetransResponseHandler", "app.remittance.api.StatusResponseHandler",
            "app.remittance.api.TransactionListHandler", "app.remittance.api.TransferStatusHandler"};

    /**
     * The start's handlers and the money-transfer ones are singletons keeping the first
     * application's session store: each test starts them afresh.
     */
    public static void freshRequests() {
        Screens.freshRequests();
        try {
            for (String name : HANDLERS) {
                Class<?> type = Class.forName(name);
                for (Field f : type.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in, taps the family's tile, finds the sender by mobile; returns the screen it opens. */
    public static Activity sender(String uid, String password, int tile, String mobile) {
        Activity lookup = Screens.tile(Screens.home(uid, password), tile);
        Screens.type(lookup, R.id.customer_no, mobile);
        Screens.click(lookup, R.id.validate);
        return Screens.nextScreen(lookup);
    }
}
