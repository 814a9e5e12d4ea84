/*
 * Tests for refunding ekoagent1's failed transfer 1900003 to sender 9855555555. setUp keeps a
 * reference to that transfer in the Eko data and takes a snapshot of the agent's DMR balance.
 * refundScreen opens the sender's tabs, waits for the single history row, and taps its refund
 * button. The success test requests the refund OTP, enters it, and checks the balance rises by
 * 1500 and the row shows REFUNDED. The failure test checks that an empty or wrong OTP leaves the
 * transfer and the balance unchanged.
 */
package com.cytevik.ekodmr.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;

import app.ui.TransactionFragment;
import portal.Eko;
import support.DmrSteps;
import support.EkoSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Refunding a failed Eko transfer with the sender's refund OTP, from its history row. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ResendRfTest {

    /**
     * A sender whose history holds one row: the failed transfer.
     */
    private static final String SENDER = "9855555555";
    /**
     * The same object the store holds, so later reads see the status the server writes.
     */
    private Eko.Transfer failed;
    private BigDecimal dmr;

    @Before
    public void setUp() {
        synchronized (Portal.server().store) {
            // If no transfer has tid 1900003, failed stays null and the status assertions throw.
            for (Eko.Transfer t : Eko.of(Portal.server().store).transfers) if (t.tid.equals("1900003")) failed = t;
            dmr = Portal.server().store.find("ekoagent1").dmrbalance;
        }
    }

    /** Opens the refund screen from the failed transfer's row of the sender's history. */
    private static Activity refundScreen() {
        AddBeneMain tabs = EkoSteps.beneficiaries("ekoagent1", "eko@123", SENDER);
        // Waits until the history tab exists and has loaded exactly one row.
        Portal.waitUntil(() -> EkoSteps.tab(tabs, TransactionFragment.class) != null
                && EkoSteps.rows(EkoSteps.tab(tabs, TransactionFragment.class).listView).size() == 1);
        TransactionFragment history = EkoSteps.tab(tabs, TransactionFragment.class);
        // Builds the first row's view directly from the adapter, with the list's wrapped list as
        // parent, and taps its refund button.
        history.listView.getAdapter().getView(0, null, history.listView.getWrappedList()).findViewById(R.id.refund).performClick();
        Activity refund = Screens.nextScreen(tabs);
        assertEquals(ResendRf.class, refund.getClass());
        return refund;
    }

    @Test
    public void theRefundOtpReturnsTheAmountToTheDmrWalletAndMarksTheRowRefunded() {
        Activity refund = refundScreen();
        // The refund OTP must be requested before it can be entered.
        Screens.click(refund, R.id.re_otc);
        Portal.waitUntil(() -> Screens.dialogText().contains("Refund OTP sent to the customer " + SENDER));
        DmrSteps.confirm();
        // Enters the latest code sent to the sender.
        Screens.type(refund, R.id.input_otc, Portal.server().lastOtp(SENDER));
        Screens.click(refund, R.id.btn_otc);
        Portal.waitUntil(() -> Screens.dialogText().contains("Refund of Rs 1500.00 done for transaction 1900003"));
        synchronized (Portal.server().store) {
            // The 1500 refund is added to the snapshot balance.
            assertEquals(dmr.add(new BigDecimal("1500")), Portal.server().store.find("ekoagent1").dmrbalance);
            assertEquals("REFUNDED", failed.status);
        }
        DmrSteps.confirm();
        // Dismissing the success dialog returns to the sender's tabs.
        AddBeneMain tabs = (AddBeneMain) Screens.nextScreen(refund);
        // Waits until the reloaded history still has one row and that row starts with the REFUNDED
        // status.
        Portal.waitUntil(() -> EkoSteps.tab(tabs, TransactionFragment.class) != null
                && EkoSteps.rows(EkoSteps.tab(tabs, TransactionFragment.class).listView).size() == 1
                && EkoSteps.rows(EkoSteps.tab(tabs, TransactionFragment.class).listView).get(0).startsWith("Status : REFUNDED\n"));
        assertTrue(EkoSteps.rows(EkoSteps.tab(tabs, TransactionFragment.class).listView).get(0).startsWith("Status : REFUNDED\n"));
    }

    @Test
    public void anEmptyOrWrongOtpIsRefused() {
        Activity refund = refundScreen();
        Screens.click(refund, R.id.btn_otc);
        // Submitting with no OTP is refused under the field.
        assertEquals("Please enter OTP", String.valueOf(((TextInputLayout) refund.findViewById(R.id.input_layout_otc)).getError()));
        Screens.click(refund, R.id.re_otc);
        Portal.waitUntil(() -> Screens.dialogText().contains("Refund OTP sent"));
        DmrSteps.confirm();
        // Chooses a code that differs from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        Screens.type(refund, R.id.input_otc, "000000".equals(Portal.server().lastOtp(SENDER)) ? "111111" : "000000");
        Screens.click(refund, R.id.btn_otc);
        Portal.waitUntil(() -> Screens.dialogText().contains("Wrong OTP. Please enter the refund OTP"));
        synchronized (Portal.server().store) {
            // A refused OTP leaves the transfer FAILED and the agent's balance as it was.
            assertEquals("FAILED", failed.status);
            assertEquals(dmr, Portal.server().store.find("ekoagent1").dmrbalance);
        }
    }
}
