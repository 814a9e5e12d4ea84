/*
 * Robolectric test of the SPaisa dashboard's Transactions tab. setUp captures the agent, the
 * customer, its first transaction (a failed ₹700 transfer) and the wallet balance. The test
 * re-sends that transfer from SPReTransferActivity to another beneficiary. It then checks the new
 * stored transaction, the failed one's new status, and a ₹700 drop in the agent's balance.
 */
package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;
import com.cytevik.spdmr.sptransfer.SPReTransferActivity;

import portal.SPaisa;
import portal.Store;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The SPaisa dashboard's Transactions tab: the customer's transfers, a failed one sent again to another beneficiary. */
@RunWith(PortalTestRunner.class)
public class TransactionListFragmentTest {

    private static final String CUSTOMER = "9822200001";
    private Store.User agent;
    private SPaisa.Customer mohan;
    private SPaisa.Txn failed;
    private BigDecimal wallet;

    @Before
    public void setUp() {
        agent = Portal.server().store.find("spagent");
        mohan = SPaisa.of(Portal.server().store).customerOf(CUSTOMER);
        // Transaction 0 is the failed one shown as the only row on tab 1.
        failed = mohan.transactions.get(0);
        // Kept as a separate reference so the end check compares against the balance from before
        // the transfer.
        wallet = agent.dmrbalance;
    }

    @Test
    public void sendsAFailedTransferAgainToAnotherBeneficiary() {
        Activity tabs = DmrSteps.sender("spagent", "sp@123", 17, CUSTOMER);
        View row = DmrSteps.row(DmrSteps.list(tabs, 1, 1), 0);
        String text = DmrSteps.text(row);
        assertTrue(text, text.contains("₹ 700\nFAILED\nA/C Number : 99900011122\nAgent Txn ID : SP7001"));
        DmrSteps.click(row, R.id.retransfer);
        Activity again = Screens.nextScreen(tabs);
        assertEquals(SPReTransferActivity.class, again.getClass());

        Spinner beneficiaries = again.findViewById(R.id.select_paymentbenf);
        // Spinner position 1 selects Geetha Pillai, as the confirmation text below shows.
        beneficiaries.setSelection(1);
        Screens.idle();
        Screens.click(again, R.id.btn_retransfer);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Geetha Pillai( 50100200301 )\nAmount 700"));
        DmrSteps.confirm();
        String done = DmrSteps.dialog("IMPS Transaction ID");
        // The re-sent transfer is appended last. Its oprid must appear in the result dialog, and
        // its original field holds SP7001, the failed transfer's agent transaction ID.
        SPaisa.Txn sent = mohan.transactions.get(mohan.transactions.size() - 1);
        assertTrue(done, done.contains(sent.oprid));
        assertEquals("SUCCESS 700 50100200301 SP7001", sent.status + " " + sent.amount + " " + sent.acno + " " + sent.original);
        assertEquals("REINITIATED", failed.status);
        assertEquals(0, wallet.subtract(new BigDecimal("700")).compareTo(agent.dmrbalance));
    }
}
