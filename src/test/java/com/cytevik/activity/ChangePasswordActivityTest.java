/*
 * Robolectric tests of Change Password, opened from the home menu for pwduser1. The helper fill
 * types the old, new and confirm fields and taps the submit button R.id.recharge. A successful
 * change closes both the change screen and home, opens LoginActivity and stores the new password.
 * After that, only the new password logs in. Empty, mismatched or wrong input is refused, and a
 * wrong old password leaves the stored password unchanged.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import support.AccountSteps;
import support.PortalTestRunner;
import support.Screens;

/** Change password from the services menu (pwduser1 / pwd@123 in seed-account.json). */
@RunWith(PortalTestRunner.class)
public class ChangePasswordActivityTest {

    private static void fill(Activity screen, String old, String now, String confirm) {
        Screens.type(screen, R.id.input_old, old);
        Screens.type(screen, R.id.input_new, now);
        Screens.type(screen, R.id.input_conf, confirm);
        Screens.click(screen, R.id.recharge);
    }

    @Test
    public void newPasswordLogsOutAndOnlyTheNewOneLogsIn() {
        Activity home = Screens.home("pwduser1", "pwd@123");
        Activity change = Screens.menu(home, "Change Password");
        assertEquals(ChangePasswordActivity.class, change.getClass());

        fill(change, "pwd@123", "fresh@789", "fresh@789");
        // A successful change moves straight to login. Both earlier screens must be finishing.
        Activity login = Screens.next(change);

        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(change.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals("fresh@789", AccountSteps.user("pwduser1").password);

        // The old password must now fail with the server's message.
        Screens.type(login, R.id.input_username, "pwduser1");
        Screens.type(login, R.id.input_password, "pwd@123");
        Screens.click(login, R.id.btn_login);
        assertTrue(AccountSteps.dialogWith("Invalid username or password").contains("Invalid username or password"));

        assertEquals(CustomActivity.class, Screens.login("pwduser1", "fresh@789").getClass());
    }

    @Test
    public void emptyMismatchedAndWrongOldPasswordAreRefused() {
        Activity change = Screens.menu(Screens.home("pwduser1", "pwd@123"), "Change Password");

        // Each submit shows the first failing field's error, in this order: old, new, then a
        // confirm that differs from the new password.
        fill(change, "", "a", "a");
        assertEquals(change.getString(R.string.err_msg_old), error(change, R.id.input_layout_old));
        fill(change, "pwd@123", "", "");
        assertEquals(change.getString(R.string.err_msg_new), error(change, R.id.input_layout_new));
        fill(change, "pwd@123", "abc123", "abc124");
        assertEquals(change.getString(R.string.err_msg_conf), error(change, R.id.input_layout_conf));

        // The form accepts this, so the refusal comes from the server, and the stored password
        // must still be the old one.
        fill(change, "wrong@1", "abc123", "abc123");
        assertTrue(AccountSteps.dialogWith("Old password is incorrect").contains("Old password is incorrect"));
        assertEquals("pwd@123", AccountSteps.user("pwduser1").password);
    }

    /**
     * Returns null when the layout shows no error, so a missing message fails the equality check
     * against the expected string.
     */
    private static String error(Activity screen, int layout) {
        CharSequence e = ((TextInputLayout) screen.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }
}
