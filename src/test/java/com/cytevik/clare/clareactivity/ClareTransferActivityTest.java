/*
 * Tests for sending money from a beneficiary row to PRAKASH VELU, paid from clare1's DMR wallet.
 * setUp takes a snapshot of the wallet balance and the transaction count before each test. The
 * success test compares the balance after the transfer against that snapshot. The refusal test
 * checks that neither value has changed. open() walks from the sender lookup, through the tabs, to
 * the row's transfer button. It returns both the lookup screen and the transfer screen, because
 * the lookup screen later shows the reduced balance.
 */
package com.cytevik.clare.clareactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;

import app.fragments.BeneficiaryListFragment;
import app.state.AppData;
import portal.Clare;
import portal.Store;
import support.ClareSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Send money from a beneficiary's row: amount, mode, ID proof, confirm; the DMR wallet pays. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ClareTransferActivityTest {

    /**
     * Snapshot fields, filled by setUp and compared at the end of each test.
     */
    private Store store;
    private Store.User user;
    private BigDecimal dmr;
    private int txns;

    @Before
    public void setUp() {
        ClareSteps.setUp();
        store = Portal.server().store;
        user = store.find("clare1");
        // The reads happen under the store's monitor, as every store access in these tests does,
        // so the balance and the count come from one moment.
        synchronized (store) {
            dmr = user.dmrbalance;
            txns = store.transactions.size();
        }
    }

    /** The sender lookup screen, and from it the transfer screen of PRAKASH VELU's row. */
    private static Activity[] open() {
        Activity clare = Screens.tile(Screens.home("clare1", "clare@123"), 15);
        Screens.type(clare, R.id.customer_no, "9811111111");
        Screens.click(clare, R.id.validate);
        Activity tabs = Screens.nextScreen(clare);
        // Waits until AppData.settings holds a non-empty minimum amount, so the transfer screen is
        // not opened before those settings have arrived.
        Portal.waitUntil(() -> !AppData.settings.getMinamt().isEmpty());
        View list = ClareSteps.fragment((MoneyIconTextTabsActivity) tabs, BeneficiaryListFragment.class).getView();
        // Finds the transfer button inside the row whose text contains PRAKASH VELU's name, rather
        // than by list position.
        ClareSteps.inRow(list, "A/C Name : PRAKASH VELU", R.id.transfer).performClick();
        Activity transfer = Screens.nextScreen(tabs);
        assertEquals(ClareTransferActivity.class, transfer.getClass());
        // Index 0 is the lookup screen, which shows the DMR balance. Index 1 is the transfer
        // screen.
        return new Activity[] {clare, transfer};
    }

    /**
     * Picks the ID proof type by spinner position, then types the number. Position 0 with an empty
     * number is how the refusal test clears the proof.
     */
    private static void idProof(Activity transfer, int type, String number) {
        ((Spinner) transfer.findViewById(R.id.select_idprooftype)).setSelection(type);
        // Lets the spinner's selection handler run before the number field is typed into.
        Screens.idle();
        Screens.type(transfer, R.id.input_idnumber, number);
    }

    @Test
    public void sendsMoneyByImpsFromTheDmrWallet() {
        Activity[] screens = open();
        Activity transfer = screens[1];
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("A/C Number : 20011122233\nIFSC Code : SBIN0001111\n"));
        Screens.click(transfer, R.id.imps);
        idProof(transfer, 1, "246824682468");
        Screens.type(transfer, R.id.input_amt, "1000");
        Screens.click(transfer, R.id.btn_transfer);
        // The confirmation dialog names the account and the holder before any money moves.
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("20011122233\nPRAKASH VELU\n"));
        // Presses the dialog button labelled with the amount, which confirms the transfer.
        ClareSteps.press("₹ 1000");

        Portal.waitUntil(() -> Screens.dialogText().contains("sent to"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Success\n₹ 1000.00 sent to PRAKASH VELU by IMPS, RRN "));
        // The expected new balance. For example, a 20000 wallet becomes 19000, which doubleValue
        // renders as "19000.0" to match the screen text.
        BigDecimal after = dmr.subtract(new BigDecimal("1000"));
        // The lookup screen updates its balance asynchronously, so the test waits for the new
        // value there.
        Portal.waitUntil(() -> Screens.text(screens[0]).contains("DMR ₹ " + after.doubleValue()));
        assertTrue(Screens.text(screens[0]), Screens.text(screens[0]).contains("DMR ₹ " + after.doubleValue() + "\n"));
        synchronized (store) {
            assertEquals(after, user.dmrbalance);
            // The newest transaction is the last one in the store's list.
            Store.Txn t = store.transactions.get(store.transactions.size() - 1);
            // Joining the fields into one string makes a mismatch show every field at once.
            assertEquals("clare1 Clare IMPS 20011122233 1000 SUCCESS true", t.uid + " " + t.providername + " " + t.mn + " " + t.amt + " " + t.status + " " + t.dmr);
            // The sender's first transfer carries the same transaction id as the store's newest
            // transaction.
            assertEquals(t.tranid, Clare.of(store).sender("9811111111", false).transfers.get(0).tranid);
        }
    }

    @Test
    public void refusesAmountsOutsideTheLimitsWrongIdProofsAndWhatTheServerRefuses() {
        Activity transfer = open()[1];
        Screens.click(transfer, R.id.btn_transfer);
        assertEquals("Please enter amount", ClareSteps.shown(transfer.getWindow().getDecorView(), R.id.errorinputamt));
        // 50 is below and 30000 is above the 100 to 25000 range that the message states.
        for (String amount : new String[] {"50", "30000"}) {
            Screens.type(transfer, R.id.input_amt, amount);
            Screens.click(transfer, R.id.btn_transfer);
            assertEquals("Amount must be between 100 and 25000", ClareSteps.shown(transfer.getWindow().getDecorView(), R.id.errorinputamt));
        }
        Screens.type(transfer, R.id.input_amt, "1000");
        // Each row holds a spinner position, a number the app must refuse for that ID type, and
        // the message expected under the field.
        String[][] proofs = {{"1", "24682468", "Aadhaar Card Number"}, {"2", "PQRST246", "PanCard Number"}, {"3", "TN0120201234", "Driving License Numbe"}};
        for (String[] proof : proofs) {
            idProof(transfer, Integer.parseInt(proof[0]), proof[1]);
            Screens.click(transfer, R.id.btn_transfer);
            assertEquals(proof[2], ClareSteps.shown(transfer.getWindow().getDecorView(), R.id.errorinputidnumber));
            // A refused proof must never reach the confirmation dialog that names the beneficiary.
            assertFalse(Screens.dialogText(), Screens.dialogText().contains("PRAKASH VELU"));
        }

        // Clears the proof with position 0 and an empty number so that the ID check no longer
        // blocks. The UPI mode then gets as far as the server.
        idProof(transfer, 0, "");
        Screens.click(transfer, R.id.upi);
        Screens.click(transfer, R.id.btn_transfer);
        ClareSteps.press("₹ 1000");
        // This time the server refuses, after the user has confirmed.
        Portal.waitUntil(() -> Screens.dialogText().contains("UPI is not available for this beneficiary"));
        synchronized (store) {
            // A refused transfer leaves the wallet and the transaction list unchanged.
            assertEquals(dmr, user.dmrbalance);
            assertEquals(txns, store.transactions.size());
        }
    }
}
