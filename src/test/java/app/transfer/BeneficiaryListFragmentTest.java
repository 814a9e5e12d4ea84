/*
 * Robolectric tests of the SPaisa dashboard's Beneficiary List tab for customer 9822200001, as the
 * agent spagent. setUp reads the customer and its second beneficiary from the portal store before
 * each test. One test validates row 0 for a ₹5 charge and checks the holder details and the
 * agent's balance. The other deletes row 1, confirms with the OTC the server sent, and checks that
 * the stored list no longer holds that beneficiary.
 */
package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;
import com.cytevik.spdmr.sptransfer.SPOTCActivity;

import portal.SPaisa;
import portal.Store;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The SPaisa dashboard's Beneficiary List tab: the customer's beneficiaries, account validation, delete on the OTC. */
@RunWith(PortalTestRunner.class)
public class BeneficiaryListFragmentTest {

    private static final String CUSTOMER = "9822200001";
    private SPaisa.Customer mohan;
    private SPaisa.Bene arun;

    @Before
    public void setUp() {
        mohan = SPaisa.of(Portal.server().store).customerOf(CUSTOMER);
        // Index 1 in the store is the beneficiary shown in row 1 of the list, which the delete
        // test asserts before it deletes.
        arun = mohan.beneficiaries.get(1);
    }

    @Test
    public void validatesAnAccountForItsChargeAndShowsItsHolder() {
        Store.User agent = Portal.server().store.find("spagent");
        // Captured before validating, so the end check sees exactly the ₹5 charge.
        BigDecimal before = agent.dmrbalance;
        Activity tabs = DmrSteps.sender("spagent", "sp@123", 17, CUSTOMER);
        // The customer's list is expected to show two rows, with Geetha Pillai first.
        RecyclerView list = DmrSteps.list(tabs, 0, 2);
        View geetha = DmrSteps.row(list, 0);
        assertTrue(DmrSteps.text(geetha), DmrSteps.text(geetha).contains("Nick Name : Geetha Pillai\nBank : HDFC Bank\nA/C Number : 50100200301"));
        DmrSteps.click(geetha, R.id.validates);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("deduct ₹ 5"));
        DmrSteps.confirm();

        // The result dialog's text is taken once, then checked for the message and for the
        // holder's name, account and bank.
        String details = DmrSteps.dialog("GEETHA");
        assertTrue(details, details.contains("Account validated"));
        assertTrue(details, details.contains("Account Name : GEETHA PILLAI") && details.contains("Account No : 50100200301") && details.contains("Bank : HDFC Bank"));
        assertEquals(0, before.subtract(new BigDecimal("5")).compareTo(agent.dmrbalance));
    }

    @Test
    public void deletesABeneficiaryOnTheCustomersOtc() {
        Activity tabs = DmrSteps.sender("spagent", "sp@123", 17, CUSTOMER);
        View row = DmrSteps.row(DmrSteps.list(tabs, 0, 2), 1);
        assertTrue(DmrSteps.text(row), DmrSteps.text(row).contains("Nick Name : Arun Pillai"));
        // Delete first asks for confirmation, then moves to the OTC screen.
        DmrSteps.click(row, R.id.del);
        DmrSteps.confirm();
        Activity otc = Screens.nextScreen(tabs);
        assertEquals(SPOTCActivity.class, otc.getClass());
        Screens.type(otc, R.id.input_otc, Portal.server().lastOtp(CUSTOMER));
        Screens.click(otc, R.id.btn_otc);
        assertTrue(DmrSteps.dialog("deleted"), Screens.dialogText().contains("Beneficiary Arun Pillai deleted"));
        // The check uses the list object read in setUp, so it passes only if the server removes
        // the entry from that same list.
        assertFalse(mohan.beneficiaries.contains(arun));
    }
}
