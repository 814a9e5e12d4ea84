/*
 * Runs mobile recharge from the main screen's Mobile tile against the portal test server. The
 * tests check the operator found for the number, the confirm dialog, the wallet debit and the
 * stored transaction. Further tests turn on the category's PIN flag, send a fifth PIN tap, point
 * the recharge at an address that gives no reply, and tap twice before restoring the screen from
 * saved state. The last test checks the form's messages and the server's refusal when the balance
 * is short.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.config.AppConstants;
import app.ui.dialog.DialogKit;
import com.cytevik.R;
import com.cytevik.secure.TransactionPinActivity;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** Mobile recharge from the main screen's Mobile tile. */
@RunWith(PortalTestRunner.class)
public class PrepaidActivityTest {

    /** From the Mobile tile: number (operator looked up), amount, recharge, confirm; returns the screen that opens. */
    private static Activity rechargeToPin(Activity home, String number, String amount) {
        Activity prepaid = Screens.tile(home, 1);
        Screens.type(prepaid, R.id.input_prepaidnumber, number);
        // The amount is typed only after the operator lookup has shown Airtel.
        Portal.waitUntil(() -> Screens.text(prepaid).contains("Airtel"));
        Screens.type(prepaid, R.id.input_amount, amount);
        Screens.click(prepaid, R.id.recharge);
        RechargeSteps.confirm();
        // When the PIN flag is on, this is the transaction PIN screen; callers check its class.
        return Screens.next(prepaid);
    }

    private static void typePin(Activity pin, String digits) {
        // Each digit key is found by its resource name, "button_" plus the digit, so the PIN pad's
        // ids must keep that pattern.
        for (char c : digits.toCharArray())
            pin.findViewById(pin.getResources().getIdentifier("button_" + c, "id", pin.getPackageName())).performClick();
        // This lets the work the taps started finish before the caller reads the reply dialog.
        Screens.idle();
    }

    @Test
    public void rechargesTheNumberOnTheOperatorFoundForItAndDebitsTheWallet() {
        BigDecimal before = RechargeSteps.balance();
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity prepaid = Screens.tile(home, 1);

        Screens.type(prepaid, R.id.input_prepaidnumber, "9876543210");
        Portal.waitUntil(() -> Screens.text(prepaid).contains("Airtel"));
        Screens.type(prepaid, R.id.input_amount, "199");
        Screens.click(prepaid, R.id.recharge);
        RechargeSteps.confirm();

        String dialog = RechargeSteps.dialogWith("SUCCESS");
        assertTrue(dialog, dialog.contains("Airtel 9876543210 recharged with Rs 199.00"));
        // after is the expected balance; for example, 1000.00 minus 199 gives 801.00.
        BigDecimal after = before.subtract(new BigDecimal("199"));
        assertEquals(0, after.compareTo(RechargeSteps.balance()));
        Store.Txn txn = RechargeSteps.lastTxn();
        assertEquals("9876543210 Airtel SUCCESS", txn.mn + " " + txn.providername + " " + txn.status);
        assertEquals(0, new BigDecimal("199").compareTo(txn.amt));
        // The main screen prints the wallet as a double, so 801.00 shows as "Wallet ₹ 801.0".
        assertTrue(Screens.text(home), Screens.text(home).contains("Wallet ₹ " + after.doubleValue()));
    }

    @Test
    public void withThePinFlagOnTheRechargeAsksForThePinAndTheServerChecksIt() {
        // This turns on the PIN flag for the Prepaid category, so the recharge stops at the
        // transaction PIN screen.
        RechargeSteps.categoryPin("Prepaid", "true");
        BigDecimal before = RechargeSteps.balance();
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);

        Activity pin = rechargeToPin(home, "9876543210", "49");
        assertEquals(TransactionPinActivity.class, pin.getClass());
        // The server refuses 1357, and that refusal must leave the balance untouched.
        typePin(pin, "1357");
        String refusal = RechargeSteps.dialogWith("FAILED");
        assertTrue(refusal, refusal.contains("Invalid transaction PIN"));
        assertEquals(0, before.compareTo(RechargeSteps.balance()));

        // The flow starts again from the same main screen; 2468 is accepted and 49 is debited.
        pin = rechargeToPin(home, "9876543210", "49");
        typePin(pin, "2468");
        String done = RechargeSteps.dialogWith("SUCCESS");
        assertTrue(done, done.contains("recharged with Rs 49.00"));
        assertEquals(0, before.subtract(new BigDecimal("49")).compareTo(RechargeSteps.balance()));
    }

    @Test
    public void aTapAfterTheWholePinSendsTheRechargeOnlyOnce() throws InterruptedException {
        RechargeSteps.categoryPin("Prepaid", "true");
        BigDecimal before = RechargeSteps.balance();
        Activity pin = rechargeToPin(Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD), "9876543210", "49");
        // Five digits are typed, so the fifth tap lands after the four-digit PIN is already
        // complete and must not send a second recharge.
        typePin(pin, "24680");
        assertTrue(RechargeSteps.dialogWith("SUCCESS").contains("recharged with Rs 49.00"));
        // The pause gives any second request time to reach the server before the balance is read,
        // so a double debit would show.
        Thread.sleep(500);
        assertEquals(0, before.subtract(new BigDecimal("49")).compareTo(RechargeSteps.balance()));
    }

    @Test
    public void aRechargeThatGetsNoReplyEndsWithTheServerErrorDialog() {
        Activity prepaid = Screens.tile(Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD), 1);
        // The URL is changed after the screen opens and before the recharge, so only the recharge
        // request goes to a local address that gives no reply.
        AppConstants.rechargeUrl = "http://127.0.0.1:1/recharge";
        Screens.type(prepaid, R.id.input_prepaidnumber, "9876543210");
        Portal.waitUntil(() -> Screens.text(prepaid).contains("Airtel"));
        Screens.type(prepaid, R.id.input_amount, "199");
        Screens.click(prepaid, R.id.recharge);
        RechargeSteps.confirm();
        assertTrue(RechargeSteps.dialogWith(AppConstants.serverErrorMessage).contains(AppConstants.serverErrorMessage));
    }

    @Test
    public void aDoubleTapOpensOneConfirmDialogAndARestoredScreenKeepsItsText() {
        Activity prepaid = Screens.tile(Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD), 1);
        Screens.type(prepaid, R.id.input_prepaidnumber, "9876543210");
        Portal.waitUntil(() -> Screens.text(prepaid).contains("Airtel"));
        Screens.type(prepaid, R.id.input_amount, "199");
        // The first tap is a bare performClick and the second goes through Screens.click, so both
        // taps reach the button before the dialog is read.
        prepaid.findViewById(R.id.recharge).performClick();
        Screens.click(prepaid, R.id.recharge);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains(AppConstants.rupeeSymbol + "199\n"));

        // The screen's state is saved while the confirm dialog is open, then a new PrepaidActivity
        // is built from the same intent and that Bundle.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(prepaid, state);
        PrepaidActivity again = Robolectric.buildActivity(PrepaidActivity.class, prepaid.getIntent()).setup(state).get();
        Screens.idle();
        // The restored dialog fragment is found by DialogKit.TAG, and its title must still read
        // the rupee symbol and 199.
        Dialog restored = ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag(DialogKit.TAG)).getDialog();
        assertEquals(AppConstants.rupeeSymbol + "199", ((TextView) restored.findViewById(R.id.title)).getText().toString());
        DialogKit.getInstance().dismissAllowingStateLoss();
        Screens.idle();
    }

    @Test
    public void showsTheFormsMessagesAndTheServersRefusalOfAShortBalance() {
        // The balance is changed under the store's lock, as the other tests do whenever they
        // change server state.
        synchronized (Portal.server().store) {
            RechargeSteps.user().balance = new BigDecimal("500.00");
        }
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity prepaid = Screens.tile(home, 1);
        Screens.type(prepaid, R.id.input_prepaidnumber, "9123456789");
        Screens.idle();
        // For this number the recharge button stays hidden, so no recharge can be sent.
        assertEquals(View.GONE, prepaid.findViewById(R.id.recharge).getVisibility());

        Screens.type(prepaid, R.id.input_prepaidnumber, "9876543210");
        Portal.waitUntil(() -> Screens.text(prepaid).contains("Airtel"));
        Screens.type(prepaid, R.id.input_prepaidnumber, "987654321");
        // A nine-digit number shows the number error.
        assertEquals("invalid Number", shownText(prepaid, R.id.errorprepaidNumber));
        Screens.type(prepaid, R.id.input_prepaidnumber, "9876543210");
        Screens.click(prepaid, R.id.recharge);
        // An empty amount shows the amount error, and so do 5 and 10001 below; 199 and 999 pass
        // the form.
        assertEquals("invalid Amount", shownText(prepaid, R.id.errorinputAmount));
        Screens.type(prepaid, R.id.input_amount, "5");
        assertEquals("invalid Amount", shownText(prepaid, R.id.errorinputAmount));
        Screens.type(prepaid, R.id.input_amount, "10001");
        assertEquals("invalid Amount", shownText(prepaid, R.id.errorinputAmount));

        // 999 passes the form but is more than the 500 set above, so the server refuses it and the
        // balance stays at 500.
        Screens.type(prepaid, R.id.input_amount, "999");
        Screens.click(prepaid, R.id.recharge);
        RechargeSteps.confirm();
        String refusal = RechargeSteps.dialogWith("FAILED");
        assertTrue(refusal, refusal.contains("Insufficient balance"));
        assertEquals(0, new BigDecimal("500").compareTo(RechargeSteps.balance()));
    }

    private static String shownText(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // A hidden error view counts as no message, so text left behind in a gone view does not
        // match.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
