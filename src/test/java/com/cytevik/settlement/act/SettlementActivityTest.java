/*
 * Tests tile 54 for the seeded user clare1: listing settlement accounts, adding and deleting one,
 * and settling part of the wallet to an account. setUp runs ClareSteps.setUp before reading the
 * store, then keeps the user's balance from that moment for later comparisons. open waits until
 * the seeded account 31000000011 is listed. row finds a list row by account number among the rows
 * the RecyclerView has laid out, which the 360 by 800 dp screen set in @Config bounds. Store reads
 * and changes run under the store's monitor.
 */
package com.cytevik.settlement.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import portal.Settlement;
import portal.Store;
import support.ClareSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Tile 54: the user's settlement accounts (add, delete) and settling the wallet to one of them. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SettlementActivityTest {

    /**
     * Shared with the portal server, so checks read it inside synchronized blocks.
     */
    private Store store;
    private Store.User user;
    private BigDecimal balance;

    @Before
    public void setUp() {
        ClareSteps.setUp();
        store = Portal.server().store;
        user = store.find("clare1");
        // BigDecimal is immutable, so this stays the balance from before the test's actions.
        balance = user.balance;
    }

    private Activity open() {
        Activity screen = Screens.tile(Screens.home("clare1", "clare@123"), 54);
        assertEquals(SettlementActivity.class, screen.getClass());
        // Waiting for the seeded account number ensures the list has loaded before any row is
        // searched.
        Portal.waitUntil(() -> Screens.text(screen).contains("31000000011"));
        return screen;
    }

    /** The list row that shows the account number. */
    private static View row(Activity screen, String accountno) {
        // Only rows currently attached to the RecyclerView are checked; a row scrolled out of view
        // is reported as missing.
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.accountnumber)).getText().toString().equals(accountno)) {
                return row;
            }
        }
        // A null result means no laid-out row shows the number; the delete test waits for this to
        // confirm removal.
        return null;
    }

    @Test
    public void addsAnAccountThatShowsInTheListAfterAPull() {
        Activity screen = open();
        // The screen shows the amount available for settlement with two decimals.
        assertTrue(Screens.text(screen), Screens.text(screen).contains("Available for settlement: ₹ 3000.00\n"));

        Screens.click(screen, R.id.add);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.ac_no)).setText("50100099887766");
        ((TextView) add.findViewById(R.id.ifsc)).setText("hdfc0004321");
        add.findViewById(R.id.btn_submit).performClick();
        Portal.waitUntil(() -> Screens.dialogText().contains("Settlement account added"));
        // The success dialog is dismissed before the list is refreshed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        // The new account shows only after a pull-to-refresh on the swipe layout.
        ClareSteps.pull(screen.findViewById(R.id.swirefersh));
        Portal.waitUntil(() -> Screens.text(screen).contains("50100099887766"));
        assertTrue(Screens.text(screen), Screens.text(screen).contains("HDFC Bank\n50100099887766\nHDFC0004321\n"));
        synchronized (store) {
            Settlement.Account added = user.settlementaccounts.get(user.settlementaccounts.size() - 1);
            assertEquals("50100099887766 HDFC0004321 HDFC Bank", added.accountno + " " + added.ifsc + " " + added.bank);
        }
    }

    @Test
    public void deletesAnAccountAfterTheConfirmation() {
        synchronized (store) {
            // The account is added straight into the store before the screen opens, so the first
            // load lists it.
            Settlement.add(store, user, "60011122233", "UTIB0000777");
        }
        Activity screen = open();
        Portal.waitUntil(() -> row(screen, "60011122233") != null);

        // The delete button asks for confirmation first; nothing is removed until confirm is
        // pressed.
        row(screen, "60011122233").findViewById(R.id.del).performClick();
        Screens.idle();
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Are you sure"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Portal.waitUntil(() -> Screens.dialogText().contains("Settlement account deleted"));

        // After the deletion the list reloads, and the row disappears once that reload is laid
        // out.
        Portal.waitUntil(() -> row(screen, "60011122233") == null);
        assertFalse(Screens.text(screen), Screens.text(screen).contains("Axis Bank"));
        synchronized (store) {
            assertTrue(user.settlementaccounts.stream().noneMatch(a -> a.accountno.equals("60011122233")));
        }
    }

    @Test
    public void settlesAnAmountByTheChosenModeFromTheWallet() {
        Activity screen = open();
        row(screen, "31000000011").findViewById(R.id.transfer).performClick();
        Screens.idle();
        Dialog settle = ShadowDialog.getLatestDialog();
        // NEFT is chosen as the mode before the amount is typed.
        settle.findViewById(R.id.neft).performClick();
        ((TextView) settle.findViewById(R.id.amt)).setText("500");
        settle.findViewById(R.id.btn_submit).performClick();

        Portal.waitUntil(() -> Screens.dialogText().contains("settled"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains(
                "SUCCESS\n₹ 500.00 settled to State Bank of India A/C 31000000011 by NEFT"));
        // The shown balance drops by 500 with two decimals; for example, a balance of 3000 would
        // show as "₹ 2500.00".
        Portal.waitUntil(() -> Screens.text(screen).contains("₹ " + balance.subtract(new BigDecimal("500")).setScale(2)));
        synchronized (store) {
            // equals compares scale as well as value, so the stored balance must keep the same
            // scale as the balance subtracted here.
            assertEquals(balance.subtract(new BigDecimal("500")), user.balance);
            Store.Entry row = store.ledger.get(store.ledger.size() - 1);
            // The newest ledger entry is a 500 debit from the main wallet by NEFT for this user.
            assertEquals("clare1 main 500 NEFT", row.uid + " " + row.wallet + " " + row.debit + " " + row.mode);
            assertEquals("Settlement to State Bank of India A/C 31000000011 by NEFT", row.summary);
        }
    }

    @Test
    public void showsTheDialogsErrorsAndTheServersRefusals() {
        Activity screen = open();
        Screens.click(screen, R.id.add);
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btn_submit).performClick();
        // Submitting the empty dialog shows both field errors at once.
        assertEquals("Please enter account number", ClareSteps.shown(add.getWindow().getDecorView(), R.id.errorac_no));
        assertEquals("Please enter IFSC code", ClareSteps.shown(add.getWindow().getDecorView(), R.id.errorifsc));
        ((TextView) add.findViewById(R.id.ac_no)).setText("50100099887766");
        ((TextView) add.findViewById(R.id.ifsc)).setText("ZZZZ0001234");
        add.findViewById(R.id.btn_submit).performClick();
        Portal.waitUntil(() -> Screens.dialogText().contains("Invalid IFSC code ZZZZ0001234"));
        // An unknown IFSC is refused, and the dialog text starts with FAILED.
        assertTrue(Screens.dialogText(), Screens.dialogText().startsWith("FAILED\n"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Screens.idle();

        row(screen, "31000000011").findViewById(R.id.transfer).performClick();
        Screens.idle();
        Dialog settle = ShadowDialog.getLatestDialog();
        settle.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter the amount", ClareSteps.shown(settle.getWindow().getDecorView(), R.id.erroramt));
        ((TextView) settle.findViewById(R.id.amt)).setText("3000.50");
        settle.findViewById(R.id.btn_submit).performClick();
        Portal.waitUntil(() -> Screens.dialogText().contains("Insufficient balance"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains(
                "FAILED\nInsufficient balance: ₹ 3000.00 available for settlement"));
        synchronized (store) {
            // Neither refusal changed anything: the balance is as before, and only the seeded
            // account remains.
            assertEquals(balance, user.balance);
            assertEquals(1, user.settlementaccounts.size());
        }
    }
}
