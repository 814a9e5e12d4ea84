/*
 * Drives the credit/debit screen, reached from a distributor's main-screen menu, against the
 * in-process portal. It checks both what the screen shows and what the server's Store holds
 * afterwards. Balances are read from the Store under its monitor before the screen opens, so the
 * expected results come from the start values instead of fixed numbers. The submit helper taps the
 * submit button and reads one error TextView. It returns an empty string when that view is not
 * visible, so a missing message fails with empty text rather than a null.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/** Credit and debit of a downline wallet, from the main screen's report menu. */
@RunWith(PortalTestRunner.class)
public class CreditAndDebitActivityTest {

    @Test
    public void creditMovesBothWalletsAndStatements() {
        // Start balances are captured before any screen opens, and the expected values below are
        // derived from them. Locking the store keeps these reads apart from other code that locks
        // the same Store.
        Store store = Portal.server().store;
        BigDecimal dist, retail;
        synchronized (store) {
            dist = store.find("distributor1").balance;
            retail = store.find("retailer1").balance;
        }
        Activity screen = Screens.menu(Screens.home("distributor1", "dist@123"), "Credit / Debit");
        // The wait needs more than one suggestion before going on, so the first-item check below
        // does not run against a partly filled adapter.
        Portal.waitUntil(() -> ((AutoCompleteTextView) screen.findViewById(R.id.input_username)).getAdapter().getCount() > 1);
        assertEquals("9000000001", ((AutoCompleteTextView) screen.findViewById(R.id.input_username)).getAdapter().getItem(0));

        // Arguments are user name, payment mode, amount, remarks and PIN. No credit/debit or
        // wallet option is tapped, so the screen's defaults apply, and the dialog and balances
        // below show those defaults credit the main wallet.
        ReportsSteps.fill(screen, "9000000001", "Cash", "125", "Top-up for the week", "1111");
        Screens.click(screen, R.id.btn_credit_debit);
        Portal.waitUntil(() -> Screens.dialogText().contains("Credited"));

        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Credited 125.00 to retailer1"));
        synchronized (store) {
            // For example, if the distributor started at 1000, it must now hold 875, and the
            // retailer must hold its start plus 125.
            assertEquals(dist.subtract(new BigDecimal("125")), store.find("distributor1").balance);
            assertEquals(retail.add(new BigDecimal("125")), store.find("retailer1").balance);
            // The transfer appends two ledger rows: the sender's debit and then the receiver's
            // credit. The receiver's row is therefore last and the sender's is second to last, and
            // any later entry would shift these indexes.
            Store.Entry in = store.ledger.get(store.ledger.size() - 1), out = store.ledger.get(store.ledger.size() - 2);
            assertEquals("retailer1 125 distributor1 Cash", in.uid + " " + in.credit + " " + in.other + " " + in.mode);
            assertEquals("distributor1 125 retailer1 Cash", out.uid + " " + out.debit + " " + out.other + " " + out.mode);
        }
        // The header shows the balance as a double, so the BigDecimal text goes through
        // Double.valueOf, e.g. "875.00" becomes "₹ 875.0".
        String header = "₹ " + Double.valueOf(store.find("distributor1").balance.toString());
        // The header updates after the dialog, so the exact text is waited for before it is
        // asserted.
        Portal.waitUntil(() -> ((TextView) screen.findViewById(R.id.bal_current)).getText().toString().equals(header));
        assertEquals(header, ((TextView) screen.findViewById(R.id.bal_current)).getText().toString());
    }

    @Test
    public void debitAboveTheDownlineBalanceIsRefused() {
        Store store = Portal.server().store;
        BigDecimal retail;
        synchronized (store) {
            // The DMR balance is captured because the test switches the screen to debit and to the
            // DMR wallet before submitting.
            retail = store.find("retailer1").dmrbalance;
        }
        Activity screen = Screens.menu(Screens.home("distributor1", "dist@123"), "Credit / Debit");
        Screens.click(screen, R.id.debit);
        Screens.click(screen, R.id.dmr);
        // The amount asked for is one more than the retailer's DMR balance, e.g. 251 against 250:
        // the smallest whole amount above what it holds.
        ReportsSteps.fill(screen, "9000000001", "UPI", retail.add(BigDecimal.ONE).toPlainString(), "Take back", "1111");
        Screens.click(screen, R.id.btn_credit_debit);
        Portal.waitUntil(() -> Screens.dialogText().contains("balance"));

        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Amount is more than the user's balance"));
        synchronized (store) {
            // A refused debit must leave the DMR balance exactly as it was captured.
            assertEquals(retail, store.find("retailer1").dmrbalance);
        }
    }

    @Test
    public void validationMessagesAndRefusals() {
        Activity screen = Screens.menu(Screens.home("distributor1", "dist@123"), "Credit / Debit");
        // Picking the "Payment Mode" entry leaves no mode chosen, and the dialog check further
        // down relies on that.
        ReportsSteps.pick(screen, R.id.select_paymentmode, "Payment Mode");
        // Each submit with one more field filled shows the next field's message. The order of
        // these steps therefore follows the order in which the screen checks its fields.
        assertEquals("Please enter your user name", submit(screen, R.id.errorinputUserName));
        Screens.type(screen, R.id.input_username, "retailer");
        // "retailer" is refused as a user name, while the number typed next is accepted.
        assertEquals("Please enter a valid user name", submit(screen, R.id.errorinputUserName));
        Screens.type(screen, R.id.input_username, "9000000001");
        Screens.click(screen, R.id.btn_credit_debit);
        // The payment-mode message comes in a dialog, not in an error TextView, so it is read
        // through Screens.dialogText rather than submit.
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Please select a payment mode"));
        ReportsSteps.pick(screen, R.id.select_paymentmode, "UPI");
        assertEquals("Please enter amount", submit(screen, R.id.errorinputAmount));
        Screens.type(screen, R.id.input_amount, "10");
        assertEquals("Please enter remarks", submit(screen, R.id.errorinputInfo));
        Screens.type(screen, R.id.input_info, "Test");
        assertEquals("Please enter your new PIN", submit(screen, R.id.errorinputpinsecure));

        // With every field filled, only the PIN is wrong, and the answer arrives later in a
        // dialog, hence the wait.
        ReportsSteps.fill(screen, "9000000001", "UPI", "10", "Test", "9999");
        Screens.click(screen, R.id.btn_credit_debit);
        Portal.waitUntil(() -> Screens.dialogText().contains("PIN"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Invalid PIN"));
    }

    @Test
    public void debitIsHiddenWhenReverseBalanceIsNotAllowed() {
        // For distributor2 the menu entry is "Credit". The debit option is GONE and the toolbar
        // carries the same title.
        Activity screen = Screens.menu(Screens.home("distributor2", "dist2@123"), "Credit");
        assertEquals(View.GONE, screen.findViewById(R.id.debit).getVisibility());
        assertEquals("Credit", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /**
     * Taps submit and returns the given error view's text only while that view is VISIBLE,
     * otherwise an empty string.
     */
    private static String submit(Activity screen, int error) {
        Screens.click(screen, R.id.btn_credit_debit);
        TextView message = screen.findViewById(error);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
    }
}
