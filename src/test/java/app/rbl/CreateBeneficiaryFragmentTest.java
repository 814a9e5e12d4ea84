/*
 * Robolectric tests that drive the RBL dashboard's Add tab as the agent rblagent would, then check
 * both the screens and the portal server's store. Each test opens the sender's dashboard with
 * DmrSteps.sender, switches to the Add tab through addTab, and fills and submits the form. The
 * first test follows the add through the OTP screen and back to the list. The second checks a
 * charged account verification against the agent's balance. The third walks the form's checks in
 * the order the screen applies them and ends on the server's refusal.
 */
package app.rbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.rbldmr.activity.RBLOTPActivity;
import com.cytevik.rbldmr.activity.RBLTabsActivity;

import portal.Rbl;
import portal.Store;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The RBL dashboard's Add tab: add a beneficiary (confirmed by the sender's OTP), verify an account. */
@RunWith(PortalTestRunner.class)
public class CreateBeneficiaryFragmentTest {

    /**
     * The sender's mobile number, used both to open the dashboard and to read back the OTPs the
     * server sent to it.
     */
    private static final String SENDER = "9811100004";

    /**
     * Reads the first tab's list before opening tab 2. The last argument matches the row count
     * these tests expect: one before an add, two after it, as in the last step of the first test.
     */
    private static View addTab(Activity tabs) {
        DmrSteps.list(tabs, 0, 1);
        return DmrSteps.tab(tabs, 2);
    }

    @Test
    public void addsABeneficiaryThatTheSendersOtpActivates() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, SENDER);
        View add = addTab(tabs);
        // Yields an 11-digit number from 70000000000 up to just under 80000000000, so a run is
        // unlikely to reuse an account. The loop after the OTP step finds the new beneficiary by
        // this number.
        String account = String.valueOf(70000000000L + (long) (Math.random() * 9999999999L));
        DmrSteps.type(add, R.id.input_name, "Tom Das");
        DmrSteps.type(add, R.id.input_mobile, "9811100042");
        DmrSteps.type(add, R.id.input_number, account);
        DmrSteps.click(add, R.id.search);
        // The search button opens a dialog holding the bank list. Position 1 is the bank whose
        // IFSC the form then fills, ICIC0000001 as asserted below, and the positive button applies
        // the choice.
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        banks.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the main looper run the work posted by the dialog before the IFSC field is read.
        Screens.idle();
        assertEquals("ICIC0000001", ((TextView) add.findViewById(R.id.input_ifsc)).getText().toString());
        DmrSteps.click(add, R.id.btn_add);

        Activity otp = Screens.nextScreen(tabs);
        assertEquals(RBLOTPActivity.class, otp.getClass());
        // Records the OTP sent for the add, then asks for another through re_otc, so the code
        // checked below is the latest one.
        String first = Portal.server().lastOtp(SENDER);
        Screens.click(otp, R.id.re_otc);
        assertTrue(DmrSteps.dialog("OTP"), Screens.dialogText().contains("OTP sent successfully"));
        String again = Portal.server().lastOtp(SENDER);
        // Types a code that cannot be the latest: the first code if the resend changed it,
        // otherwise a fixed six-digit value. Only the latest code is expected to pass.
        Screens.type(otp, R.id.input_otp, first.equals(again) ? "000000" : first);
        Screens.click(otp, R.id.btn_otc);
        assertTrue(DmrSteps.dialog("OTP"), Screens.dialogText().contains("Invalid OTP"));
        Screens.type(otp, R.id.input_otp, again);
        Screens.click(otp, R.id.btn_otc);
        assertTrue(DmrSteps.dialog("activated"), Screens.dialogText().contains("Beneficiary Tom Das activated"));
        Rbl.Bene added = null;
        // Keeps the last stored beneficiary with this account. If none matches, added stays null
        // and the next line throws rather than failing an assertion.
        for (Rbl.Bene b : Rbl.of(Portal.server().store).sender(SENDER).beneficiaries) if (b.acno.equals(account)) added = b;
        assertEquals("ACTIVE ICIC0000001 ICICI Bank", added.status + " " + added.ifsc + " " + added.bank);

        // Closing the result dialog returns to RBLTabsActivity. Its first list now has two rows,
        // and row 1 holds the new beneficiary's name, bank, IFSC and account.
        DmrSteps.confirm();
        Activity back = Screens.nextScreen(otp);
        assertEquals(RBLTabsActivity.class, back.getClass());
        String list = DmrSteps.text(DmrSteps.row(DmrSteps.list(back, 0, 2), 1));
        assertTrue(list, list.contains("Tom Das\nICICI Bank\nICIC0000001\n" + account));
    }

    @Test
    public void verifiesAnAccountForItsChargeAndNamesItsHolder() {
        Store.User agent = Portal.server().store.find("rblagent");
        // BigDecimal is immutable, so before keeps the balance from before the validation while
        // agent.dmrbalance is read again at the end.
        BigDecimal before = agent.dmrbalance;
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, SENDER);
        View add = addTab(tabs);
        DmrSteps.type(add, R.id.input_name, "Deepa");
        DmrSteps.type(add, R.id.input_mobile, "9811100031");
        DmrSteps.type(add, R.id.input_number, "40400500600");
        DmrSteps.type(add, R.id.input_ifsc, "UTIB0002468");
        DmrSteps.click(add, R.id.btn_validate);
        // Validation asks to confirm a ₹5 charge, and confirming sends it.
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("deduct ₹ 5"));
        DmrSteps.confirm();

        assertTrue(DmrSteps.dialog("belongs"), Screens.dialogText().contains("SUCCESS\nAccount 40400500600 belongs to DEEPA S"));
        // A successful check overwrites the typed name with the holder's name the server returned.
        assertEquals("DEEPA S", ((TextView) add.findViewById(R.id.input_name)).getText().toString());
        // compareTo ignores scale, so a balance of 95.00 equals 100 minus 5 even when the stored
        // value carries more decimals.
        assertEquals(0, before.subtract(new BigDecimal("5")).compareTo(agent.dmrbalance));
    }

    @Test
    public void checksTheFormAndShowsTheServersRefusal() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, SENDER);
        View add = addTab(tabs);
        // Each tap shows only the first failing field's message, in this order: name, mobile,
        // mobile length, account, IFSC.
        DmrSteps.click(add, R.id.btn_add);
        assertEquals("Please enter account holder name", ((TextView) add.findViewById(R.id.errorinputName)).getText().toString());
        DmrSteps.type(add, R.id.input_name, "Tom Das");
        DmrSteps.click(add, R.id.btn_add);
        assertEquals("Please enter mobile number", ((TextView) add.findViewById(R.id.errorinputMobile)).getText().toString());
        // A five-digit mobile passes the empty check but fails the validity check.
        DmrSteps.type(add, R.id.input_mobile, "98111");
        DmrSteps.click(add, R.id.btn_add);
        assertEquals("Please enter a valid mobile number", ((TextView) add.findViewById(R.id.errorinputMobile)).getText().toString());
        DmrSteps.type(add, R.id.input_mobile, "9811100042");
        DmrSteps.click(add, R.id.btn_add);
        // With the account still empty, the message asks for a valid account number rather than
        // any account number.
        assertEquals("Please enter a valid account number", ((TextView) add.findViewById(R.id.errorinputNumber)).getText().toString());
        DmrSteps.type(add, R.id.input_number, "70700800911");
        DmrSteps.click(add, R.id.btn_add);
        assertEquals("Please enter IFSC code", ((TextView) add.findViewById(R.id.errorinputIfsc)).getText().toString());
        // A well-formed but unknown IFSC passes the form, so the refusal arrives as the server's
        // dialog.
        DmrSteps.type(add, R.id.input_ifsc, "ZZZZ0000001");
        DmrSteps.click(add, R.id.btn_add);
        assertTrue(DmrSteps.dialog("IFSC"), Screens.dialogText().contains("Invalid IFSC code"));
    }
}
