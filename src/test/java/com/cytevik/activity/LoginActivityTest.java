/*
 * Drives the login screen through the Robolectric runner against the replacement portal server.
 * openLogin starts LoginActivity, and logIn types both fields, taps login and hands back the
 * screen that follows. Each test then asserts on that screen, on a dialog, or on the OTP the
 * server recorded. Tests call openLogin before logIn, and RegisterActivityTest reuses both
 * helpers.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.cytevik.R;

import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Logging in from the login screen, against the portal server's replacement. */
@RunWith(PortalTestRunner.class)
public class LoginActivityTest {

    /**
     * Package-private so other tests can start from the same login screen; the intent is built on
     * the application that Robolectric supplies.
     */
    static Activity openLogin() {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Returns what Screens.next yields after the tap, so callers get the following screen rather
     * than the login one. The wrong-password test repeats these steps without Screens.next, since
     * it asserts on a dialog over the same screen.
     */
    static Activity logIn(Activity login, String uid, String password) {
        Screens.type(login, R.id.input_username, uid);
        Screens.type(login, R.id.input_password, password);
        Screens.click(login, R.id.btn_login);
        return Screens.next(login);
    }

    @Test
    public void loginOpensTheMainScreenWithTheUsersNameAndBalance() {
        Activity main = logIn(openLogin(), "retailer1", "retail@123");

        assertEquals(CustomActivity.class, main.getClass());
        // The balance arrives after the screen opens, so the test waits for 1500 to appear before
        // reading the text; reading at once could miss it.
        Portal.waitUntil(() -> Screens.text(main).contains("1500"));
        String shown = Screens.text(main);
        assertTrue(shown, shown.contains("Ravi"));
        assertTrue(shown, shown.contains("1500"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = openLogin();
        Screens.type(login, R.id.input_username, "retailer1");
        Screens.type(login, R.id.input_password, "wrong");
        Screens.click(login, R.id.btn_login);

        // Waits until the server's rejection text shows in a dialog before asserting on it.
        Portal.waitUntil(() -> Screens.dialogText().contains("Invalid username or password"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Invalid username or password"));
    }

    @Test
    public void emptyFieldsShowTheScreensMessageAndSendNothing() {
        Activity login = openLogin();
        Screens.click(login, R.id.btn_login);
        // With both fields empty the username message shows; after only the username is filled,
        // the password message shows instead.
        assertTrue(Screens.text(login), Screens.text(login).contains(login.getString(R.string.err_msg_name)));

        Screens.type(login, R.id.input_username, "retailer1");
        Screens.click(login, R.id.btn_login);
        assertTrue(Screens.text(login), Screens.text(login).contains(login.getString(R.string.err_msg_password)));
        // No request went out: no progress dialog is up.
        assertEquals("", Screens.dialogText());
    }

    @Test
    public void otpLoginOpensTheMainScreenAfterTheOtp() {
        Activity otp = logIn(openLogin(), "retailer2", "otp@123");
        assertEquals(OTPActivity.class, otp.getClass());

        // The OTP is read back from what the server recorded for retailer2 when the password login
        // went through.
        Screens.type(otp, R.id.input_otp, Portal.server().lastOtp("retailer2"));
        Screens.click(otp, R.id.btn_otp);
        Activity main = Screens.next(otp);

        assertEquals(CustomActivity.class, main.getClass());
    }
}
