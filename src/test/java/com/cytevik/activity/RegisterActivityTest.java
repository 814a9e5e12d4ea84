/*
 * Signs up a new retailer from the login screen's register link, then logs in with the password
 * the replacement server generated for that mobile number. The flow reuses LoginActivityTest's
 * openLogin and logIn, and reads the password back through Portal.server().lastPassword.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Signing up from the login screen's register link, then logging in with the password the portal sent. */
@RunWith(PortalTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registeredUserCanLogInWithTheSentPassword() {
        Activity login = LoginActivityTest.openLogin();
        Screens.click(login, R.id.link_register);
        Activity register = Screens.next(login);
        assertEquals(RegisterActivity.class, register.getClass());

        // The mobile number is also the username used to log in afterwards.
        String mobile = "9123456780";
        Screens.type(register, R.id.input_shopname, "Mani Stores");
        Screens.type(register, R.id.input_number, mobile);
        Screens.type(register, R.id.input_email, "mani@example.com");
        Screens.type(register, R.id.input_name, "Mani Raj");
        Screens.type(register, R.id.input_address, "7 Bazaar Street");
        Screens.type(register, R.id.input_taluk, "Hosur");
        Screens.type(register, R.id.input_district, "Krishnagiri");
        Screens.type(register, R.id.input_pincode, "635109");
        Screens.click(register, R.id.btn_reg);

        // The registration reply arrives after the tap, so the dialog is polled for before
        // asserting.
        Portal.waitUntil(() -> Screens.dialogText().contains("Registration successful"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Registration successful"));

        // OK on the dialog leads back to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The confirm tap must come before Screens.next, since it is what opens the login screen
        // again.
        Activity again = Screens.next(register);
        assertEquals(LoginActivity.class, again.getClass());

        // The password is read from the server's record for this number, because the register form
        // never asks for one.
        Activity main = LoginActivityTest.logIn(again, mobile, Portal.server().lastPassword(mobile));
        assertEquals(CustomActivity.class, main.getClass());
    }
}
