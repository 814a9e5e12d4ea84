/*
 * Tests setting a transaction PIN through ForgotMpinActivity for the seeded pinuser1, which has
 * none. pinPrompt logs in and waits until the stored session reports PIN enabled. It then
 * relaunches the app, and the main screen opens the PIN prompt. The first test sends the OTP,
 * verifies it, and checks the new PIN in the store. It then relaunches twice and unlocks
 * PinActivity with that PIN. The second test covers empty and short PINs, an empty OTP and a wrong
 * OTP.
 */
package com.cytevik.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.cytevik.R;
import com.cytevik.activity.CustomActivity;
import com.cytevik.splash.SplashActivity;

import app.session.SessionStore;
import support.AccountSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Setting the transaction PIN: pinuser1 (seed-account.json) has none and its login reply asks createpin. */
@RunWith(PortalTestRunner.class)
public class ForgotMpinActivityTest {

    /**
     * Digit buttons are indexed by their value, so DIGITS[c - '0'] maps the character '5' to
     * button_5.
     */
    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    /** Logs in, lets the main screen fetch the PIN settings, and starts the app again: the main screen then asks for a PIN. */
    private static Activity pinPrompt() {
        Activity home = Screens.home("pinuser1", "pin@123");
        // Polls until the session's enable-PIN value is the string "true", which shows the main
        // screen has fetched the PIN settings.
        Portal.waitUntil(() -> new SessionStore(home).getEnablePin().equals("true"));
        // A fresh launch takes two next screens to reach the main screen, and that screen must be
        // CustomActivity before the prompt can follow.
        Activity start = Screens.next(Screens.next(Screens.launch()));
        assertEquals(CustomActivity.class, start.getClass());
        Activity prompt = Screens.nextScreen(start);
        assertEquals(ForgotMpinActivity.class, prompt.getClass());
        return prompt;
    }

    @Test
    public void newPinIsSetByOtpAndThenOpensThePinLock() {
        Activity mpin = pinPrompt();
        Screens.type(mpin, R.id.input_pin, "5678");
        Screens.click(mpin, R.id.btn_forgot);
        Portal.waitUntil(() -> mpin.findViewById(R.id.otp_verify).getVisibility() == View.VISIBLE);
        // After the OTP request the verify section is visible and the create-PIN section is gone.
        assertEquals(View.GONE, mpin.findViewById(R.id.cr_pin).getVisibility());
        assertEquals("OTP sent to 9000000106", ShadowToast.getTextOfLatestToast());

        // The OTP is read from the server by the account's mobile, 9000000106, the number the
        // toast named.
        Screens.type(mpin, R.id.input_otp, Portal.server().lastOtp("9000000106"));
        Screens.click(mpin, R.id.btn_verify);
        assertTrue(AccountSteps.dialogWith("Transaction PIN set successfully").contains("Success"));
        // The store now holds the PIN typed before the OTP step, so the PIN is saved only after
        // verification.
        assertEquals("5678", AccountSteps.user("pinuser1").pin);

        // The next start refreshes the stored login (createpin now false); the one after asks for the PIN.
        assertEquals(CustomActivity.class, Screens.next(Screens.next(Screens.launch())).getClass());
        Activity lock = Screens.launch();
        assertEquals(PinActivity.class, lock.getClass());
        // Drains every intent the lock has started; each must lack an explicit component, meaning
        // the lock opened no app screen on its own.
        for (android.content.Intent i; (i = shadowOf(lock).getNextStartedActivity()) != null; ) {
            assertEquals("the lock held the start: " + i, null, i.getComponent());
        }
        for (char c : "5678".toCharArray()) {
            Screens.click(lock, DIGITS[c - '0']);
        }
        // Four correct digits let the lock open SplashActivity.
        assertEquals(SplashActivity.class, Screens.nextScreen(lock).getClass());
    }

    @Test
    public void shortPinEmptyOrWrongOtpAreRefused() {
        Activity mpin = pinPrompt();
        TextView pinError = mpin.findViewById(R.id.errorinputpin);

        Screens.click(mpin, R.id.btn_forgot);
        // An empty PIN and a three-digit PIN both show the same enter_new_pin message.
        assertEquals(mpin.getString(R.string.enter_new_pin), pinError.getText().toString());
        Screens.type(mpin, R.id.input_pin, "567");
        Screens.click(mpin, R.id.btn_forgot);
        assertEquals(View.VISIBLE, pinError.getVisibility());
        assertEquals(mpin.getString(R.string.enter_new_pin), pinError.getText().toString());

        Screens.type(mpin, R.id.input_pin, "5678");
        Screens.click(mpin, R.id.btn_forgot);
        Portal.waitUntil(() -> mpin.findViewById(R.id.btn_verify).getVisibility() == View.VISIBLE);
        Screens.click(mpin, R.id.btn_verify);
        // Verifying with an empty OTP shows err_msg_rbl_otp next to the field.
        assertEquals(mpin.getString(R.string.err_msg_rbl_otp), ((TextView) mpin.findViewById(R.id.errorinputotp)).getText().toString());
        String otp = Portal.server().lastOtp("9000000106");
        // Picks a code sure to differ from the last one sent: "111111" if that was "000000",
        // otherwise "000000".
        Screens.type(mpin, R.id.input_otp, otp.equals("000000") ? "111111" : "000000");
        Screens.click(mpin, R.id.btn_verify);
        assertTrue(AccountSteps.dialogWith("Invalid OTP").contains("Invalid OTP"));
        // The stored PIN is still the empty string, so a rejected OTP saves nothing.
        assertEquals("", AccountSteps.user("pinuser1").pin);
    }
}
