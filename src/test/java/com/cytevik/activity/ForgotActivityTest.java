/*
 * Opens the login screen through LoginActivityTest.openLogin, follows the forgot-password link and
 * requests a new password for retailer1. It then logs in with the old password on the same login
 * screen and expects the portal to refuse it. That shows the reset replaced the stored password.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Forgot password from the login screen's link: the portal sends a new password and the old one stops working. */
@RunWith(PortalTestRunner.class)
public class ForgotActivityTest {

    @Test
    public void forgotSendsANewPasswordAndTheOldOneStopsWorking() {
        Activity login = LoginActivityTest.openLogin();
        Screens.click(login, R.id.link_forgot);
        Activity forgot = Screens.next(login);
        assertEquals(ForgotActivity.class, forgot.getClass());

        Screens.type(forgot, R.id.input_username, "retailer1");
        Screens.click(forgot, R.id.btn_forgot);
        Portal.waitUntil(() -> Screens.dialogText().contains("New password sent"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("New password sent"));

        Screens.type(login, R.id.input_username, "retailer1");
        Screens.type(login, R.id.input_password, "retail@123");
        Screens.click(login, R.id.btn_login);
        // Both dialogs come from server answers, so each is waited for before its assertion.
        Portal.waitUntil(() -> Screens.dialogText().contains("Invalid username or password"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Invalid username or password"));
    }
}
