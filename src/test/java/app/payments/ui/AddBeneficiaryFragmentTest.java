/*
 * Runs the add-beneficiary tab of the iPay sender screen against the portal test server. One test
 * looks up the bank from the account number, pays for an account check, registers the beneficiary
 * and activates it with the sender's OTP. The other walks through the form's own checks and then
 * the server's refusals. setUp records the agent's DMR balance before any charged step, so each
 * test can compare against it.
 */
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
import support.DmrSteps;
import support.IPaySteps;
import support.PortalTestRunner;
import support.Screens;

/** Job 5: add a beneficiary: bank lookup by account number, account check (charged), register, OTP, active in the list. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AddBeneficiaryFragmentTest {

    /**
     * SENDER must be a sender in the seeded iPay state, and ACCOUNT an account that a seeded bank
     * knows, so the lookup returns that bank instead of the whole bank list.
     */
    private static final String SENDER = "9811111111", ACCOUNT = "50100012345678";
    private Store.User agent;
    /**
     * This is the balance at setup; the tests read agent.dmrbalance again after a check to see
     * whether anything was charged.
     */
    private BigDecimal dmr;

    @Before
    public void setUp() {
        agent = IPaySteps.user("ipayagent1");
        dmr = agent.dmrbalance;
    }

    @Test
    public void aCheckedAccountIsAddedAndActivatedWithTheOtp() {
        Activity tabs = IPaySteps.sender(SENDER);
        View tab = IPaySteps.addTab(tabs);

        // A known account comes back with its own bank, which also fills in the IFSC field and
        // shows the validate button.
        assertEquals("HDFC Bank", IPaySteps.pickBank(tab, ACCOUNT));
        assertEquals("HDFC0000001", IPaySteps.text(tab, R.id.input_ifsc));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_validate).getVisibility());
        DmrSteps.type(tab, R.id.input_name, "Anand");
        DmrSteps.click(tab, R.id.btn_validate);
        // The test server charges amt plus verifyFee (2) for an account check, so ₹ 3.00 matches
        // an amount of 1.
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("This will deduct ₹ 3.00 from your wallet"));
        DmrSteps.confirm();
        DmrSteps.dialog("Account verified");
        // The check's reply names the holder, and that name replaces the "Anand" typed by hand.
        assertEquals("Anand Sharma", IPaySteps.text(tab, R.id.input_name));
        assertEquals(dmr.subtract(new BigDecimal("3")), agent.dmrbalance);
        ShadowDialog.getLatestDialog().dismiss();

        DmrSteps.click(tab, R.id.btn_add);
        Activity otp = Screens.nextScreen(tabs);
        assertEquals(IPayOTPActivity.class, otp.getClass());
        DmrSteps.dialog(otp.getString(R.string.otp_send));
        ShadowDialog.getLatestDialog().dismiss();
        Activity back = IPaySteps.otp(otp, R.id.btn_otc, SENDER, "activated");
        assertEquals(IPayTabsActivity.class, back.getClass());

        View row = IPaySteps.row(back, "hdfc");
        assertEquals(View.VISIBLE, row.findViewById(R.id.trans).getVisibility());
        assertTrue(Screens.text(back), Screens.text(back).contains("Anand Sharma\nHDFC Bank\nHDFC0000001\n" + ACCOUNT));
        IPay.Bene added = IPaySteps.ipay().senders.get(SENDER).beneficiaries.stream().filter(b -> b.account.equals(ACCOUNT)).findFirst().get();
        // Status "1" means active; a new beneficiary starts at "0" until the OTP of its
        // registration is validated.
        assertEquals("1", added.status);
    }

    @Test
    public void missingFieldsAnUnknownAccountAndAWrongIfscAreRefused() {
        Activity tabs = IPaySteps.sender(SENDER);
        View tab = IPaySteps.addTab(tabs);
        // Nineteen digits is one more than the 18 that the bank lookup accepts, so the server
        // refuses the number before offering any bank.
        DmrSteps.type(tab, R.id.input_number, "1234567890123456789");
        DmrSteps.click(tab, R.id.search);
        assertTrue(Screens.dialogText(), DmrSteps.dialog("Enter a valid account number").contains("Enter a valid account number"));
        ShadowDialog.getLatestDialog().dismiss();
        DmrSteps.type(tab, R.id.input_number, "");
        DmrSteps.click(tab, R.id.btn_add);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains(tabs.getString(R.string.err_msg_rbl_acount_number)));
        DmrSteps.type(tab, R.id.input_number, ACCOUNT);
        DmrSteps.click(tab, R.id.btn_add);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains(tabs.getString(R.string.select_banks)));
        // Picking the bank also fills in the IFSC, which the next line clears so the IFSC message
        // can be reached.
        IPaySteps.pickBank(tab, ACCOUNT);
        DmrSteps.type(tab, R.id.input_ifsc, "");
        DmrSteps.click(tab, R.id.btn_add);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains(tabs.getString(R.string.err_msg_ifsc)));
        DmrSteps.type(tab, R.id.input_ifsc, "SBIN0000001");
        DmrSteps.click(tab, R.id.btn_add);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains(tabs.getString(R.string.err_msg_rbl_acount_name)));

        DmrSteps.type(tab, R.id.input_name, "Anand Sharma");
        DmrSteps.click(tab, R.id.btn_add);
        // The server accepts only an IFSC whose first four letters match the chosen bank's branch
        // IFSC, so SBIN fails against HDFC.
        assertTrue(Screens.dialogText(), DmrSteps.dialog("Invalid IFSC code for HDFC Bank").contains("Invalid IFSC"));
        ShadowDialog.getLatestDialog().dismiss();
        DmrSteps.type(tab, R.id.input_number, "50100099999999");
        DmrSteps.type(tab, R.id.input_ifsc, "HDFC0000001");
        DmrSteps.type(tab, R.id.input_name, "Someone");
        DmrSteps.click(tab, R.id.btn_validate);
        DmrSteps.confirm();
        // The server looks up the holder before it posts any charge, so an account its bank does
        // not know leaves the wallet as it was.
        assertTrue(Screens.dialogText(), DmrSteps.dialog("not found").contains("Account 50100099999999 not found at HDFC Bank"));
        assertEquals(dmr, agent.dmrbalance);
    }
}
