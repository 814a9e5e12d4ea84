/*
 * Robolectric tests of Add Users, run as distributor2. The first test creates a retailer, checks
 * the stored user's fields, then logs in with the password the server recorded for it. The second
 * walks the screen's messages in the order it checks them, ending on the server's refusal of a
 * mobile that is already registered. The helper error taps submit before reading a layout's error,
 * so each call is one submit.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/** distributor2 creates a retailer, who then logs in with the password sent to it. */
@RunWith(PortalTestRunner.class)
public class CreateUserActivityTest {

    @Test
    public void createdRetailerLogsInWithTheSentPassword() {
        Activity screen = Screens.menu(Screens.home("distributor2", "dist2@123"), "Add Users");
        // Picking Retailer is stored as the role Vendor, as the check on the stored user below
        // shows.
        ReportsSteps.pick(screen, R.id.role, "Retailer");
        fill(screen, "Priya Nair", "9000000077", "5 North Street, Madurai", "priya@example.com");
        Screens.click(screen, R.id.btn_add);
        // Creation answers after the submit, so the test waits for the dialog.
        Portal.waitUntil(() -> Screens.dialogText().contains("created"));

        assertTrue(Screens.dialogText(), Screens.dialogText().contains("User 9000000077 created"));
        String password;
        synchronized (Portal.server().store) {
            Store.User u = Portal.server().store.find("9000000077");
            // The full name is split at the space into firstname Priya and lastname Nair, and the
            // parent is the distributor who created the user.
            assertEquals("distributor2 Vendor Priya Nair 3", u.parent + " " + u.role + " " + u.firstname + " " + u.lastname + " " + u.flags.get("packageid"));
            password = Portal.server().lastPassword("9000000077");
        }
        assertNotNull(password);
        // Logging in with the recorded password is the proof that the user received it.
        Screens.home("9000000077", password);
    }

    @Test
    public void validationMessagesAndRefusals() {
        Activity screen = Screens.menu(Screens.home("distributor2", "dist2@123"), "Add Users");
        // Without a role the screen refuses with a dialog before it checks any field.
        Screens.click(screen, R.id.btn_add);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Please select a user type"));
        ReportsSteps.pick(screen, R.id.role, "Retailer");
        // Each error call submits again and shows only the first failing field's message, in this
        // order: name, mobile, address, email.
        assertEquals("Please enter name", error(screen, R.id.input_layout_first));
        fill(screen, "Priya Nair", "900000", "", "");
        assertEquals("Please enter a valid 10 digit mobile number", error(screen, R.id.input_layout_number));
        fill(screen, "Priya Nair", "9000000001", "", "");
        assertEquals("Please enter address", error(screen, R.id.input_layout_address));
        fill(screen, "Priya Nair", "9000000001", "5 North Street", "priya@");
        assertEquals("Please enter a valid email address", error(screen, R.id.input_layout_email));
        // Every field is valid, but 9000000001 is already taken, so the refusal comes from the
        // server.
        fill(screen, "Priya Nair", "9000000001", "5 North Street", "priya@example.com");
        Screens.click(screen, R.id.btn_add);
        Portal.waitUntil(() -> Screens.dialogText().contains("already"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Mobile number already registered"));
    }

    private static void fill(Activity screen, String name, String mobile, String address, String email) {
        Screens.type(screen, R.id.input_first, name);
        Screens.type(screen, R.id.input_number, mobile);
        Screens.type(screen, R.id.input_address, address);
        Screens.type(screen, R.id.input_email, email);
    }

    /**
     * Submits, then reads the layout's error. It returns an empty string when no error is shown.
     */
    private static String error(Activity screen, int layout) {
        Screens.click(screen, R.id.btn_add);
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? "" : error.toString();
    }
}
