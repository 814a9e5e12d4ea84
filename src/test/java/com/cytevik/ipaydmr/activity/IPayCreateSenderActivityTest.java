/*
 * Covers the sender registration screens reached from a mobile number. A new sender gets an OTP
 * and is verified into the tabs screen, a pending sender is verified on the verify screen, and a
 * sender refused earlier goes through an error dialog, is resubmitted and verified. The last test
 * checks the form's inline errors in order (name, surname, pincode), a short pincode refused in a
 * dialog, and a wrong OTP leaving the sender unverified. Results are checked both on screen and in
 * the sender records of the portal model.
 */
package com.cytevik.ipaydmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import support.IPaySteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Job 2: register a sender with the OTP sent to it; verify a pending one; resubmit one the provider refused. */
@RunWith(PortalTestRunner.class)
public class IPayCreateSenderActivityTest {

    /**
     * A number with no sender yet, so looking it up opens the registration form.
     */
    private static final String NEW = "9876500001";

    /** Fills the sender form and asks for the OTP; returns the message shown. */
    private static String submit(Activity form, String name, String surname, String pincode) {
        Screens.type(form, R.id.input_first, name);
        Screens.type(form, R.id.input_surname, surname);
        Screens.type(form, R.id.input_address, pincode);
        Screens.click(form, R.id.btn_sendotp);
        // Lets the OTP request finish before the dialog is read.
        IPaySteps.settle();
        return Screens.dialogText();
    }

    /** Types the OTP the sender got, confirms, and returns the screen the success message opens. */
    private static Activity verify(Activity form, String mobile) {
        // Every registration path here finishes through the same OTP helper, expecting a message
        // containing verified.
        return IPaySteps.otp(form, R.id.btn_add, mobile, "verified");
    }

    @Test
    public void aNewSenderIsRegisteredWithTheOtpSentToIt() {
        Activity form = IPaySteps.sender(NEW);
        assertEquals(IPayCreateSenderActivity.class, form.getClass());

        // The returned text only serves as the failure message; the condition reads the dialog
        // again.
        assertTrue(submit(form, "Priya", "Menon", "600042"), Screens.dialogText().contains("OTP sent to " + NEW));
        ShadowDialog.getLatestDialog().dismiss();
        Activity tabs = verify(form, NEW);

        assertEquals(IPayTabsActivity.class, tabs.getClass());
        Portal.waitUntil(() -> Screens.text(tabs).contains("Priya Menon"));
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains("Priya Menon ( +91 " + NEW + " )"));
        // The verified flag is kept as the string 1, and 0 while unverified.
        assertEquals("1", IPaySteps.ipay().senders.get(NEW).verified);
    }

    @Test
    public void aPendingSenderIsVerifiedWithItsOtp() {
        Activity form = IPaySteps.sender("9822222222");
        assertEquals(IPayCreateSenderIsVerifiedActivity.class, form.getClass());
        // The details are typed on the verify screen too before the OTP is entered.
        Screens.type(form, R.id.input_first, "Farida");
        Screens.type(form, R.id.input_surname, "Begum");
        Screens.type(form, R.id.input_address, "641601");

        assertEquals(IPayTabsActivity.class, verify(form, "9822222222").getClass());
        assertEquals("1", IPaySteps.ipay().senders.get("9822222222").verified);
    }

    @Test
    public void aRefusedRegistrationIsSubmittedAgainAndVerified() {
        Activity search = IPaySteps.search();
        Screens.type(search, R.id.customer_no, "9833333333");
        Screens.click(search, R.id.validate);
        // The refused sender's lookup shows a dialog mentioning IRN; confirming it opens the
        // registration form.
        Portal.waitUntil(() -> Screens.dialogText().contains("IRN"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Activity form = Screens.nextScreen(search);

        submit(form, "Rahul", "Verma", "560001");
        // Resubmitting moves on to the verify screen, where the details are entered again.
        Activity pending = Screens.nextScreen(form);
        assertEquals(IPayCreateSenderIsVerifiedActivity.class, pending.getClass());
        Screens.type(pending, R.id.input_first, "Rahul");
        Screens.type(pending, R.id.input_surname, "Verma");
        Screens.type(pending, R.id.input_address, "560001");

        assertEquals(IPayTabsActivity.class, verify(pending, "9833333333").getClass());
        assertEquals("Verma", IPaySteps.ipay().senders.get("9833333333").surname);
    }

    @Test
    public void missingFieldsAWrongPincodeAndAWrongOtpAreRefused() {
        Activity form = IPaySteps.sender(NEW);
        // Empties name and pincode so the first send shows the name error; each later click fixes
        // one more field and exposes the next error.
        Screens.type(form, R.id.input_first, "");
        Screens.type(form, R.id.input_address, "");
        Screens.click(form, R.id.btn_sendotp);
        assertTrue(Screens.text(form), Screens.text(form).contains(form.getString(R.string.err_msg_remitter_name)));
        Screens.type(form, R.id.input_first, "Priya");
        Screens.click(form, R.id.btn_sendotp);
        assertTrue(Screens.text(form), Screens.text(form).contains(form.getString(R.string.err_msg_remitter_surname)));
        Screens.type(form, R.id.input_surname, "Menon");
        Screens.click(form, R.id.btn_sendotp);
        assertTrue(Screens.text(form), Screens.text(form).contains(form.getString(R.string.err_msg_pincode)));

        // A 4-digit pincode is refused in a dialog rather than inline.
        assertTrue(submit(form, "Priya", "Menon", "6000"), Screens.dialogText().contains("Enter a valid 6 digit pincode"));
        ShadowDialog.getLatestDialog().dismiss();
        submit(form, "Priya", "Menon", "600042");
        ShadowDialog.getLatestDialog().dismiss();
        Screens.click(form, R.id.btn_add);
        assertTrue(Screens.text(form), Screens.text(form).contains(form.getString(R.string.err_msg_otp)));
        // Picks 111111 if the last OTP sent was 000000 and 000000 otherwise, so the typed code
        // never matches.
        Screens.type(form, R.id.input_otp, "000000".equals(Portal.server().lastOtp(NEW)) ? "111111" : "000000");
        Screens.click(form, R.id.btn_add);
        Portal.waitUntil(() -> Screens.dialogText().contains("Invalid OTP"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Invalid OTP"));
        assertEquals("0", IPaySteps.ipay().senders.get(NEW).verified);
    }
}
