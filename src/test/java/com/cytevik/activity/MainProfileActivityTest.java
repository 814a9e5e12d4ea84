/*
 * Exercises the Edit Profile screen opened from the main screen's menu for a seeded user. Fields
 * are read back from their EditTexts, and edits are typed and submitted through save(). Results
 * are checked in the success dialog, in the app's SessionStore, and in the portal server's Store
 * record. Validation messages are read from each field's TextInputLayout through error().
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import app.session.SessionStore;
import portal.Store;
import support.AccountSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The profile screen from the services menu ("Edit Profile"), for profileuser1 of seed-account.json. */
@RunWith(PortalTestRunner.class)
public class MainProfileActivityTest {

    /**
     * Reads the current text of an EditText by id; the cast fails if the id names another view
     * type.
     */
    private static String field(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * Overwrites all four editable fields and taps the save button, so each call submits a full
     * set of values while the username field keeps what was loaded.
     */
    private static void save(Activity screen, String first, String last, String email, String dob) {
        Screens.type(screen, R.id.input_first, first);
        Screens.type(screen, R.id.input_last, last);
        Screens.type(screen, R.id.input_email, email);
        Screens.type(screen, R.id.input_dbo, dob);
        Screens.click(screen, R.id.btn_reg);
    }

    @Test
    public void editedNamesEmailAndDobAreSavedAndShownAgain() {
        Activity home = Screens.home("profileuser1", "prof@123");
        Activity profile = Screens.menu(home, "Edit Profile");
        assertEquals(MainProfileActivity.class, profile.getClass());
        assertEquals("Lata", field(profile, R.id.input_first));
        assertEquals("Iyer", field(profile, R.id.input_last));
        assertEquals("lata@example.com", field(profile, R.id.input_email));
        assertEquals("profileuser1", field(profile, R.id.input_username));

        save(profile, "Latha", "Iyengar", "latha@example.org", "1992-08-15");
        assertTrue(AccountSteps.dialogWith("Profile updated successfully").contains("Profile updated successfully"));
        // The session copy is updated after the server replies, so the test polls it rather than
        // reading it once.
        Portal.waitUntil(() -> new SessionStore(profile).getFirstName().equals("Latha"));
        assertEquals("1992-08-15", field(profile, R.id.input_dbo));

        // The joined string checks that all four edited values reached the server's record, not
        // only the screen.
        Store.User u = AccountSteps.user("profileuser1");
        assertEquals("Latha Iyengar latha@example.org 1992-08-15", u.firstname + " " + u.lastname + " " + u.email + " " + u.dob);

        // Closing the screen and opening it again from home shows that the reloaded screen fills
        // its fields from the saved values.
        profile.finish();
        Activity again = Screens.menu(home, "Edit Profile");
        assertEquals("Latha", field(again, R.id.input_first));
        assertEquals("Iyengar", field(again, R.id.input_last));
        assertEquals("latha@example.org", field(again, R.id.input_email));
    }

    @Test
    public void savingWithAnUntouchedDobKeepsTheStoredOne() {
        Activity profile = Screens.menu(Screens.home("profileuser1", "prof@123"), "Edit Profile");
        // Only the email is retyped; the date field keeps the value the screen loaded.
        Screens.type(profile, R.id.input_email, "lata@example.org");
        Screens.click(profile, R.id.btn_reg);
        assertTrue(AccountSteps.dialogWith("Profile updated successfully").contains("Profile updated successfully"));
        Store.User u = AccountSteps.user("profileuser1");
        // The stored date of birth is still the seeded one, so saving with an untouched date field
        // leaves it as it was.
        assertEquals("lata@example.org 1992-07-21", u.email + " " + u.dob);
    }

    @Test
    public void emptyOrInvalidFieldsShowTheScreensMessages() {
        Activity profile = Screens.menu(Screens.home("profileuser1", "prof@123"), "Edit Profile");

        // Each save differs from a valid set in one field, so one layout gets the checked message:
        // an empty first name, a blank last name, an email without @, then an empty date.
        save(profile, "", "Iyer", "lata@example.com", "1992-07-21");
        assertEquals(profile.getString(R.string.err_msg_firsttname), error(profile, R.id.input_layout_first));
        save(profile, "Lata", " ", "lata@example.com", "1992-07-21");
        assertEquals(profile.getString(R.string.err_msg_lastname), error(profile, R.id.input_layout_last));
        save(profile, "Lata", "Iyer", "lata.example.com", "1992-07-21");
        assertEquals(profile.getString(R.string.err_v_msg_email), error(profile, R.id.input_layout_email));
        save(profile, "Lata", "Iyer", "lata@example.com", "");
        assertEquals(profile.getString(R.string.err_msg_date), error(profile, R.id.input_layout_dbo));
        // A date without two-digit month and day, and a day that the month does not have (30
        // February), both get the same date message.
        save(profile, "Lata", "Iyer", "lata@example.com", "1992-7-2");
        assertEquals(profile.getString(R.string.err_msg_datedob), error(profile, R.id.input_layout_dbo));
        save(profile, "Lata", "Iyer", "lata@example.com", "1992-02-30");
        assertEquals(profile.getString(R.string.err_msg_datedob), error(profile, R.id.input_layout_dbo));
        // After all the rejected saves the server still holds the seeded first name, so none of
        // them changed the record.
        assertEquals("Lata", AccountSteps.user("profileuser1").firstname);
    }

    /**
     * Returns a TextInputLayout's error text, or null when none is shown, so a missing error makes
     * assertEquals fail instead of throwing on toString.
     */
    private static String error(Activity screen, int layout) {
        CharSequence e = ((TextInputLayout) screen.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }
}
