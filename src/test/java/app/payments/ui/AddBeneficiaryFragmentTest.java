package app.payments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;


import java.math.BigDecimal;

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

    @Test
    public void aCheckedAccountIsAddedAndActivatedWithTheOtp() {
        Activity tabs = IPaySteps.sender(SENDER);
        View tab = IPaySteps.addTab(tabs);

        assertEquals("HDFC Bank", IPaySteps.pickBank(tab, ACCOUNT));
        assertEquals("HDFC0000001", IPaySteps.text(tab, R.id.input_ifsc));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_validate).getVisibility());
        IPaySteps.type(tab, R.id.input_name, "Anand");
        IPaySteps.tap(tab, R.id.btn_validate);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("This will deduct ₹ 3.00 from your wallet"));
        IPaySteps.confirm();
        IPaySteps.dialogSays("Account verified");
        assertEquals("Anand Sharma", IPaySteps.text(tab, R.id.input_name));
        assertEquals(dmr.subtract(new BigDecimal("3")), agent.dmrbalance);
        ShadowDialog.getLatestDialog().dismiss();

        IPaySteps.tap(tab, R.id.btn_add);
        Activity otp = Screens.nextScreen(tabs);
        assertEquals(IPayOTPActivity.class, otp.getClass());
        IPaySteps.dialogSays(otp.getString(R.string.otp_send));
        ShadowDialog.getLatestDialog().dismiss();
        Activity back = IPaySteps.otp(otp, R.id.btn_otc, SENDER, "activated");
        assertEquals(IPayTabsActivity.class, back.getClass());

        View row = IPaySteps.row(back, "hdfc");
        assertEquals(View.VISIBLE, row.findViewById(R.id.trans).getVisibility());
        assertTrue(Screens.text(back), Screens.text(back).contains("Anand Sharma\nHDFC Bank\nHDFC0000001\n" + ACCOUNT));
        IPay.Bene added = IPaySteps.ipay().senders.get(SENDER).beneficiaries.stream().filter(b -> b.account.equals(ACCOUNT)).findFirst().get();
        assertEquals("1", added.status);
    }

    @Test
    public void missingFieldsAnUnknownAccountAndAWrongIfscAreRefused() {
        Activity tabs = IPaySteps.sender(SENDER);
        View tab = IPaySteps.addTab(tabs);
        IPaySteps.tap(tab, R.id.btn_add);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains(tabs.getString(R.string.err_msg_rbl_acount_number)));
        IPaySteps.type(tab, R.id.input_number, ACCOUNT);
        IPaySteps.tap(tab, R.id.btn_add);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains(tabs.getString(R.string.select_banks)));
        IPaySteps.pickBank(tab, ACCOUNT);
        IPaySteps.type(tab, R.id.input_ifsc, "");
        IPaySteps.tap(tab, R.id.btn_add);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains(tabs.getString(R.string.err_msg_ifsc)));
        IPaySteps.type(tab, R.id.input_ifsc, "SBIN0000001");
        IPaySteps.tap(tab, R.id.btn_add);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains(tabs.getString(R.string.err_msg_rbl_acount_name)));

        IPaySteps.type(tab, R.id.input_name, "Anand Sharma");
        IPaySteps.tap(tab, R.id.btn_add);
        assertTrue(Screens.dialogText(), IPaySteps.dialogSays("Invalid IFSC code for HDFC Bank").contains("Invalid IFSC"));
        ShadowDialog.getLatestDialog().dismiss();
        IPaySteps.type(tab, R.id.input_number, "50100099999999");
        IPaySteps.type(tab, R.id.input_ifsc, "HDFC0000001");
        IPaySteps.type(tab, R.id.input_name, "Someone");
        IPaySteps.tap(tab, R.id.btn_validate);
        IPaySteps.confirm();
        assertTrue(Screens.dialogText(), IPaySteps.dialogSays("not found").contains("Account 50100099999999 not found at HDFC Bank"));
        assertEquals(dmr, agent.dmrbalance);
    }
}
