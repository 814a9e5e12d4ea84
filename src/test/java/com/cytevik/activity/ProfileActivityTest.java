/*
 * Exercises the profile gate that a user with GST checks enabled meets, and the profile screen
 * behind it. The main screen must be opened first so the GST flag reaches SessionStore; after that
 * both a new launch and a new login route to ProfileActivity. Document numbers are typed, pictures
 * attached through attach(), and saved values checked in the server's Store record, including its
 * kyc map. error() reads field messages.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.cytevik.R;

import app.session.SessionStore;
import portal.Store;
import support.AccountSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/**
 * The GST/Aadhaar/PAN profile gate for gstuser1 (seed-account.json: checkgst, forcegst and
 * validateaadharandpan on, no Aadhaar or PAN yet) and its profile screen.
 */
@RunWith(PortalTestRunner.class)
public class ProfileActivityTest {

    /** Taps the attachment icon at the right end of a document field and picks a picture. */
    private static void attach(Activity profile, int field) {
        // The ACTION_UP at one pixel left of the field's right edge and y = 1 sits at the field's
        // right end where the attachment icon is; the picture is then supplied by
        // AccountSteps.pickPicture.
        EditText input = profile.findViewById(field);
        input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                input.getRight() - 1, 1, 0));
        AccountSteps.pickPicture(profile);
    }

    @Test
    public void gateAtSplashAndLoginThenSkipOrSaveDocuments() {
        // A first login on the device: the portal's GST settings reach it from the main screen.
        Activity home = Screens.home("gstuser1", "gst@123");
        // Polls until the GST flag reaches the session, since the gate routing below depends on
        // it.
        Portal.waitUntil(() -> new SessionStore(home).getCheckGst().equals("true"));

        Activity splash = Screens.next(Screens.launch());
        Activity gate = Screens.next(splash);
        assertEquals(ProfileActivity.class, gate.getClass());
        // Skip lets the user past the gate to the main screen.
        Screens.click(gate, R.id.btn_skip);
        assertEquals(CustomActivity.class, Screens.next(gate).getClass());

        // Logging in again routes to the gate rather than the main screen while the documents are
        // still missing.
        Activity profile = Screens.login("gstuser1", "gst@123");
        assertEquals(ProfileActivity.class, profile.getClass());
        Screens.type(profile, R.id.input_aadhaar, "234567890124");
        Screens.type(profile, R.id.input_pancard, "KIRAN1234D");
        Screens.type(profile, R.id.input_gstin, "33KIRAN1234D1Z5");
        Screens.type(profile, R.id.input_first, "Kiran Kumar");
        Screens.type(profile, R.id.input_email, "kiran@traders.example");
        Screens.type(profile, R.id.input_dbo, "1987-12-02");
        Screens.click(profile, R.id.btn_reg);
        // With numbers typed but no pictures attached, the save is refused with the Aadhaar
        // picture message.
        assertEquals(profile.getString(R.string.err_msg_aadhaar_img), error(profile, R.id.input_layout_aadhaar));

        attach(profile, R.id.input_aadhaar);
        attach(profile, R.id.input_pancard);
        Screens.click(profile, R.id.btn_reg);
        // Once both pictures are attached the save goes through and the main screen follows.
        assertEquals(CustomActivity.class, Screens.nextScreen(profile).getClass());

        Store.User u = AccountSteps.user("gstuser1");
        assertEquals("234567890124 KIRAN1234D 33KIRAN1234D1Z5", u.kyc.get("aadhaarnumber") + " " + u.kyc.get("pancard") + " " + u.kyc.get("gstin"));
        assertEquals("Kiran Kumar kiran@traders.example 1987-12-02", u.firstname + " " + u.email + " " + u.dob);
        // Each uploaded picture's path is stored by the server under its kyc image folder.
        assertTrue(u.kyc.get("aadhaarfilepath").startsWith("/images/kyc/"));
        assertTrue(u.kyc.get("pancardfilepath").startsWith("/images/kyc/"));

        // The portal verifies the PAN; the profile screen from the menu then locks it and keeps Aadhaar open.
        synchronized (Portal.server().store) {
            // Marks the PAN verified straight in the server's record, under the store's lock, so
            // the next profile load sees it.
            u.kyc.put("pancardverified", "true");
        }
        Activity menuProfile = Screens.menu(Screens.home("gstuser1", "gst@123"), "Edit Profile");
        assertEquals(ProfileActivity.class, menuProfile.getClass());
        // The PAN field is disabled only once the screen has loaded the server's profile, so the
        // test waits for it.
        Portal.waitUntil(() -> !menuProfile.findViewById(R.id.input_pancard).isEnabled());
        assertFalse(menuProfile.findViewById(R.id.input_pancard).isEnabled());
        assertTrue(menuProfile.findViewById(R.id.input_aadhaar).isEnabled());
        assertEquals("KIRAN1234D", ((EditText) menuProfile.findViewById(R.id.input_pancard)).getText().toString());
        assertEquals("1987-12-02", ((EditText) menuProfile.findViewById(R.id.input_dbo)).getText().toString());
        assertEquals("kiran@traders.example", ((EditText) menuProfile.findViewById(R.id.input_email)).getText().toString());
    }

    @Test
    public void documentNumbersAreChecked() {
        Screens.home("gstuser1", "gst@123");
        Portal.waitUntil(() -> new SessionStore(RuntimeEnvironment.getApplication()).getCheckGst().equals("true"));
        Activity profile = Screens.login("gstuser1", "gst@123");
        assertEquals(ProfileActivity.class, profile.getClass());

        // An empty Aadhaar number gives the required-field message; a twelve-digit number the
        // screen rejects gives the validity message.
        Screens.click(profile, R.id.btn_reg);
        assertEquals(profile.getString(R.string.err_msg_aadhaar), error(profile, R.id.input_layout_aadhaar));
        Screens.type(profile, R.id.input_aadhaar, "234567890123");
        Screens.click(profile, R.id.btn_reg);
        assertEquals(profile.getString(R.string.err_msg_v_aadhaar), error(profile, R.id.input_layout_aadhaar));
    }

    /**
     * Same null-safe read of a TextInputLayout error as in MainProfileActivityTest.
     */
    private static String error(Activity screen, int layout) {
        CharSequence e = ((com.google.android.material.textfield.TextInputLayout) screen.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }
}
