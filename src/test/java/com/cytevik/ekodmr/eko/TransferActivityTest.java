/*
 * Walks an agent from the money screen to a sender's tabs, taps transfer on a beneficiary row and
 * sends money, then checks the result both in the shared store and on screen. The first test
 * snapshots the agent's wallet and the sender's remaining limit under the store's lock. It then
 * sends 750 by NEFT and expects both to drop by exactly 750, a SUCCESS transaction to be recorded
 * last and the history tab to show it first. The second test checks the amount field's errors and
 * a refusal when the wallet holds less than the amount.
 */
package com.cytevik.ekodmr.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;

import app.ui.BeneficiaryFragment;
import app.ui.TransactionFragment;
import portal.Eko;
import portal.Store;
import support.DmrSteps;
import support.EkoSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Sending money to a beneficiary by Eko, from the beneficiary's row. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TransferActivityTest {

    private static final String SENDER = "9811111111";

    @Before
    public void setUp() {
        EkoSteps.locationFix();
    }

    /** From the sender's tabs, taps "transfer" on the beneficiary row at the given position. */
    private static TransferActivity transferTo(AddBeneMain tabs, int row) {
        // The beneficiary list fills in after the tabs open, so this waits for both the fragment
        // and its list view before building a row.
        Portal.waitUntil(() -> EkoSteps.tab(tabs, BeneficiaryFragment.class) != null
                && EkoSteps.tab(tabs, BeneficiaryFragment.class).listView != null);
        BeneficiaryFragment list = EkoSteps.tab(tabs, BeneficiaryFragment.class);
        // Builds the row view straight from the adapter, with the wrapped list as parent, so its
        // transfer button can be clicked without the row being laid out.
        android.view.View view = list.listView.getAdapter().getView(row, null, list.listView.getWrappedList());
        view.findViewById(R.id.trans).performClick();
        Activity transfer = Screens.nextScreen(tabs);
        assertEquals(TransferActivity.class, transfer.getClass());
        return (TransferActivity) transfer;
    }

    @Test
    public void moneySentLeavesTheWalletAndTheSendersLimitAndShowsInTheHistory() {
        Store store = Portal.server().store;
        Store.User agent = store.find("ekoagent1");
        BigDecimal dmr, limit;
        // Reads both starting values under the store's lock, the lock every later store access
        // here also takes, so they come from one consistent state.
        synchronized (store) {
            dmr = agent.dmrbalance;
            limit = Eko.of(store).remaining(Eko.of(store).senders.get(SENDER));
        }
        Activity money = EkoSteps.money("ekoagent1", "eko@123");
        AddBeneMain tabs = (AddBeneMain) DmrSteps.find(money, SENDER);
        // Row 1 is the beneficiary whose account number the next assertion expects.
        TransferActivity transfer = transferTo(tabs, 1);
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("A/C Number : 50100012345678"));

        Screens.type(transfer, R.id.input_amt, "750");
        Screens.click(transfer, R.id.neft);
        Screens.click(transfer, R.id.btn_transfer);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Amount 750"));
        DmrSteps.confirm();
        Portal.waitUntil(() -> Screens.dialogText().contains("Rs 750.00 sent to Suresh Babu"));
        String summary = Screens.dialogText();
        // The limit part is the plain BigDecimal with .00 appended, so a remaining limit of 25000
        // must read Rs 24250.00; this only matches while the stored limit has no decimal places.
        assertTrue(summary, summary.contains("by NEFT") && summary.contains("Customer limit left Rs " + limit.subtract(new BigDecimal("750")) + ".00"));

        synchronized (store) {
            assertEquals(dmr.subtract(new BigDecimal("750")), agent.dmrbalance);
            assertEquals(limit.subtract(new BigDecimal("750")), Eko.of(store).remaining(Eko.of(store).senders.get(SENDER)));
            Store.Txn t = store.transactions.get(store.transactions.size() - 1);
            assertTrue(t.dmr && t.uid.equals("ekoagent1") && t.mn.equals(SENDER) && t.status.equals("SUCCESS"));
            // compareTo rather than equals, because BigDecimal equals also compares scale and 750
            // would not equal 750.00.
            assertEquals(0, new BigDecimal("750").compareTo(t.amt));
        }
        // The label prints the double value after three spaces, so 24250 shows as 24250.0; it is
        // polled because it changes after the transfer completes.
        Portal.waitUntil(() -> ((TextView) tabs.findViewById(R.id.ekolimit)).getText().toString()
                .equals("₹   " + limit.subtract(new BigDecimal("750")).doubleValue()));
        // Returns to the tabs and idles, so the labels are checked as they stand once the user is
        // back.
        transfer.onBackPressed();
        Screens.idle();
        assertEquals("₹   " + limit.subtract(new BigDecimal("750")).doubleValue(), ((TextView) tabs.findViewById(R.id.ekolimit)).getText().toString());
        assertEquals("DMR ₹ " + dmr.subtract(new BigDecimal("750")).doubleValue(), ((TextView) money.findViewById(R.id.dmr)).getText().toString());
        // The newest transfer is expected at the top of the history.
        Portal.waitUntil(() -> EkoSteps.rows(EkoSteps.tab(tabs, TransactionFragment.class).listView).get(0).contains("Amount : ₹ 750.00"));
        String row = EkoSteps.rows(EkoSteps.tab(tabs, TransactionFragment.class).listView).get(0);
        assertTrue(row, row.contains("Status : SUCCESS\n") && row.contains("Bank : HDFC Bank\n") && row.contains("Account No. : 50100012345678\n"));
    }

    @Test
    public void amountsOutsideTheLimitsAndAShortBalanceAreRefused() {
        Store store = Portal.server().store;
        Store.User agent = store.find("ekoagent1");
        TransferActivity transfer = transferTo(EkoSteps.beneficiaries("ekoagent1", "eko@123", SENDER), 0);
        TextInputLayout amount = transfer.findViewById(R.id.input_layout_amount);
        Screens.click(transfer, R.id.btn_transfer);
        assertEquals("Please enter amount", String.valueOf(amount.getError()));
        // These two errors appear on typing alone, with no click, so the field is checked as its
        // text changes.
        Screens.type(transfer, R.id.input_amt, "50");
        assertEquals("    Amount must be between Rs 100 and Rs 25000", String.valueOf(amount.getError()));
        Screens.type(transfer, R.id.input_amt, "26000");
        assertEquals("Amount is more than the allowed limit", String.valueOf(amount.getError()));

        synchronized (store) {
            // A wallet of 300 lets a 400 transfer pass the amount checks so that it must be
            // refused for balance.
            agent.dmrbalance = new BigDecimal("300");
        }
        Screens.type(transfer, R.id.input_amt, "400");
        Screens.click(transfer, R.id.btn_transfer);
        DmrSteps.confirm();
        Portal.waitUntil(() -> Screens.dialogText().contains("Insufficient balance in your DMR wallet"));
        assertTrue(Screens.dialogText(), Screens.dialogText().startsWith("FAILED"));
        synchronized (store) {
            // The refusal must not debit anything: the wallet stays at exactly 300.
            assertEquals(new BigDecimal("300"), agent.dmrbalance);
        }
    }
}
