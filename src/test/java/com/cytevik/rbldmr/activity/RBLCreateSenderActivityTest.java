/*
 * Registers an RBL sender that the lookup on tile 16 did not find, and checks the registration
 * form's validation. setUp picks a fresh random mobile, so the lookup always lands on the
 * registration screen. The first test fills the form, uses the date picker, and checks what the
 * portal store keeps. It confirms the success dialog and checks that a second lookup of the same
 * mobile opens the dashboard. The second test submits after each correction and reads the error of
 * the next missing field.
 */
package com.cytevik.rbldmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import portal.Rbl;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Registering an RBL sender that the lookup did not find. */
@RunWith(PortalTestRunner.class)
public class RBLCreateSenderActivityTest {

    private String mobile;

    @Before
    public void setUp() {
        // Builds a 10-digit mobile: "97" plus 10000000 + floor(random × 89999999), which ranges
        // from 10000000 to 99999998, so it is always eight digits.
        mobile = "97" + (10000000 + (int) (Math.random() * 89999999));
    }

    /**
     * Looks up the test's mobile from the given lookup screen and insists the result is the
     * registration screen, not a dashboard.
     */
    private Activity registration(Activity lookup) {
        Activity register = DmrSteps.find(lookup, mobile);
        assertEquals(RBLCreateSenderActivity.class, register.getClass());
        return register;
    }

    @Test
    public void registersTheSenderWhoThenOpensTheDashboard() {
        Activity lookup = Screens.tile(Screens.home("rblagent", "rbl@123"), 16);
        Activity register = registration(lookup);
        Screens.type(register, R.id.input_first, "Nisha");
        Screens.type(register, R.id.input_last, "Rao");
        Screens.click(register, R.id.female);
        Screens.click(register, R.id.calendar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May; after OK the field shows 20-05-1992
        // in day-month-year form.
        picker.updateDate(1992, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("20-05-1992", ((TextView) register.findViewById(R.id.input_birth)).getText().toString());
        // The address field takes the pincode, which the store later holds as the sender's
        // pincode.
        Screens.type(register, R.id.input_address, "632005");
        Screens.click(register, R.id.btn_add);

        assertTrue(DmrSteps.dialog("registered"), Screens.dialogText().contains("Remitter Nisha Rao registered successfully"));
        Rbl.Sender sender = Rbl.of(Portal.server().store).sender(mobile);
        // The store keeps gender as upper-case FEMALE and the date of birth in the same
        // day-month-year form the field shows.
        assertEquals("FEMALE 20-05-1992 632005", sender.gender + " " + sender.dob + " " + sender.pincode);
        DmrSteps.confirm();
        assertTrue(register.isFinishing());

        // The same mobile looked up again now opens RBLTabsActivity with the new sender's name and
        // the 25000.0 monthly limit.
        Activity tabs = DmrSteps.find(lookup, mobile);
        assertEquals(RBLTabsActivity.class, tabs.getClass());
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains("Nisha Rao\nAvailable Monthly Limit ₹ 25000.0"));
    }

    @Test
    public void checksTheFormAndShowsTheServersRefusal() {
        Activity register = registration(Screens.tile(Screens.home("rblagent", "rbl@123"), 16));
        // Each press reports only the first missing field, in the order first name, last name,
        // birth date, address.
        Screens.click(register, R.id.btn_add);
        assertEquals("Please enter first name", ((TextView) register.findViewById(R.id.errorinputFirst)).getText().toString());
        Screens.type(register, R.id.input_first, "Nisha");
        Screens.click(register, R.id.btn_add);
        assertEquals("Please enter last name", ((TextView) register.findViewById(R.id.errorinputLast)).getText().toString());
        Screens.type(register, R.id.input_last, "Rao");
        // A year-first date is refused; only the day-month-year form typed next is accepted.
        Screens.type(register, R.id.input_birth, "1992-05-20");
        Screens.click(register, R.id.btn_add);
        assertEquals("Please enter a valid date of birth", ((TextView) register.findViewById(R.id.errorinputBirth)).getText().toString());
        Screens.type(register, R.id.input_birth, "20-05-1992");
        Screens.click(register, R.id.btn_add);
        assertEquals("Please enter address", ((TextView) register.findViewById(R.id.errorinputAddress)).getText().toString());
        Screens.type(register, R.id.input_address, "6320");
        Screens.click(register, R.id.btn_add);
        // A four-digit pincode passes the field checks but is refused in a dialog, and no sender
        // is stored for the mobile.
        assertTrue(DmrSteps.dialog("pincode"), Screens.dialogText().contains("Enter a valid 6 digit pincode"));
        assertNull(Rbl.of(Portal.server().store).sender(mobile));
    }
}
