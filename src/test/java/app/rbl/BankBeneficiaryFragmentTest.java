/*
 * Opens the RBL dashboard for a sender through DmrSteps and checks the Beneficiaries list against
 * the test server's data: row count and text, search by name, and deletion confirmed with the OTP
 * the server issued. setUp picks sender 9811100004 and its beneficiary coded RB1005 straight from
 * the server store. The delete test checks that store again afterwards.
 */
package app.rbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;
import com.cytevik.rbldmr.activity.RBLOTPActivity;
import com.cytevik.rbldmr.activity.RBLTabsActivity;

import portal.Rbl;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The RBL dashboard's Beneficiaries tab: the sender's beneficiaries, search, delete on the sender's OTP. */
@RunWith(PortalTestRunner.class)
public class BankBeneficiaryFragmentTest {

    private Rbl.Sender joseph;
    private Rbl.Bene mary;

    @Before
    public void setUp() {
        joseph = Rbl.of(Portal.server().store).sender("9811100004");
        // mary stays null when no beneficiary has that code, and the delete test then fails on it.
        for (Rbl.Bene b : joseph.beneficiaries) if (b.code.equals("RB1005")) mary = b;
    }

    @Test
    public void listsTheBeneficiariesAndFindsOneByName() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100001");
        RecyclerView list = DmrSteps.list(tabs, 0, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(DmrSteps.text(DmrSteps.row(list, 1)), DmrSteps.text(DmrSteps.row(list, 1)).contains("Ravi Verma\nState Bank of India\nSBIN0004321\n30200400500"));
        // The lower-case "ravi" must match "Ravi Verma", so the search has to ignore case.
        DmrSteps.type(DmrSteps.tab(tabs, 0), R.id.searchtext, "ravi");
        Screens.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(DmrSteps.text(DmrSteps.row(list, 0)), DmrSteps.text(DmrSteps.row(list, 0)).startsWith("Ravi Verma"));
    }

    @Test
    public void deletesABeneficiaryOnTheSendersOtp() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100004");
        RecyclerView list = DmrSteps.list(tabs, 0, 1);
        // The row is found by Mary's position in the server's list, which holds only while the
        // screen keeps the server's order.
        View row = DmrSteps.row(list, joseph.beneficiaries.indexOf(mary));
        assertTrue(DmrSteps.text(row), DmrSteps.text(row).startsWith("Mary Das"));
        DmrSteps.click(row, R.id.del);
        DmrSteps.confirm();
        Activity otp = Screens.nextScreen(tabs);
        assertEquals(RBLOTPActivity.class, otp.getClass());
        Screens.type(otp, R.id.input_otp, Portal.server().lastOtp("9811100004"));
        Screens.click(otp, R.id.btn_otc);
        assertTrue(DmrSteps.dialog("deleted"), Screens.dialogText().contains("Beneficiary Mary Das deleted"));
        // Checks the server's own list, not just the screen, so the deletion must have reached the
        // server.
        assertFalse(joseph.beneficiaries.contains(mary));
        DmrSteps.confirm();
        // Confirming the last dialog leads back to the dashboard.
        assertEquals(RBLTabsActivity.class, Screens.nextScreen(otp).getClass());
    }
}
