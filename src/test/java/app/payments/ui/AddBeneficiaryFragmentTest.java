package app.payments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.ipaydmr.activity.IPayOTPActivity;
import com.cytevik.ipaydmr.activity.IPayTabsActivity;

import portal.IPay;
import portal.Store;
import support.IPaySteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Job 5: add a beneficiary: bank lookup by account number, account check (charged), register, OTP, active in the list. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AddBeneficiaryFragmentTest {

    private static final String SENDER = "9811111111", ACCOUNT = "50100012345678";
    private Store.User agent;
    private BigDecimal dmr;

    @Before
    public void setUp() {
        IPaySteps.freshRequests();
        agent = IPaySteps.user("ipayagent1");
        dmr = agent.dmrbalance;
    }

    @After
    public void tearDown() {
        synchronized (Portal.server().store) {
            IPaySteps.ipay().senders.get(SENDER).beneficiaries.removeIf(b -> b.account.equals(ACCOUNT));
            agent.dmrbalance = dmr;
        }
    }

    /** The sender's dashboard with its Add tab selected; returns the tab's view. */
    static View addTab(Activity tabs) {
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        Screens.idle();
        for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments())
            if (f instanceof AddBeneficiaryFragment) return f.getView();
        throw new AssertionError("no Add tab");
    }

    private static void type(View tab, int id, String text) {
        ((EditText) tab.findViewById(id)).setText(text);
    }

    private static String text(View tab, int id) {
        return ((EditText) tab.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Screens.idle();
    }

    @Test
    public void aCheckedAccountIsAddedAndActivatedWithTheOtp() {
        Activity tabs = IPaySteps.sender(SENDER);
        View tab = addTab(tabs);

        type(tab, R.id.input_number, ACCOUNT);
        tab.findViewById(R.id.search).performClick();
        Portal.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog banks = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = banks.findViewById(R.id.banklist);
        assertEquals("HDFC Bank", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        banks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("HDFC0000001", text(tab, R.id.input_ifsc));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_validate).getVisibility());

        type(tab, R.id.input_name, "Anand");
        tab.findViewById(R.id.btn_validate).performClick();
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("This will deduct ₹ 3.00 from your wallet"));
        confirm();
        Portal.waitUntil(() -> Screens.dialogText().contains("Account verified"));
        assertEquals("Anand Sharma", text(tab, R.id.input_name));
        assertEquals(dmr.subtract(new BigDecimal("3")), agent.dmrbalance);
        ShadowDialog.getLatestDialog().dismiss();

        tab.findViewById(R.id.btn_add).performClick();
        Activity otp = Screens.nextScreen(tabs);
        assertEquals(IPayOTPActivity.class, otp.getClass());
        Portal.waitUntil(() -> Screens.dialogText().contains(otp.getString(R.string.otp_send)));
        ShadowDialog.getLatestDialog().dismiss();
        Screens.type(otp, R.id.input_otp, Portal.server().lastOtp(SENDER));
        Screens.click(otp, R.id.btn_otc);
        Portal.waitUntil(() -> Screens.dialogText().contains("activated"));
        confirm();
        Activity back = Screens.nextScreen(otp);

        assertEquals(IPayTabsActivity.class, back.getClass());
        Portal.waitUntil(() -> {
            Screens.idle();
            return Screens.text(back).contains("Gopal Krishnan");
        });
        Screens.type(back, R.id.searchtext, "hdfc");
        Screens.idle();
        assertTrue(Screens.text(back), Screens.text(back).contains("Anand Sharma\nHDFC Bank\nHDFC0000001\n" + ACCOUNT));
        IPay.Bene added = IPaySteps.ipay().senders.get(SENDER).beneficiaries.stream().filter(b -> b.account.equals(ACCOUNT)).findFirst().get();
        assertEquals("1", added.status);
    }
}
