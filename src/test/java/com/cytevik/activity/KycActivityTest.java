/*
 * Drives the KYC form against the in-process portal for three seeded accounts and checks both the
 * screen and the user record the Store holds afterwards. kycuser1 starts REJECTED with documents.
 * kycuser2 starts REQUIRED and is used for the single verify buttons and the agent OTP approval.
 * kycuser3 has KYC enforced at login. The helpers work together: pick taps a picture tile and
 * supplies an image, enterOtp fills the latest dialog, and verify runs one button's round trip up
 * to its verified mark. Native graphics mode lets the downloaded image decode to a real bitmap
 * with a size.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.cytevik.R;

import app.config.AppConstants;
import portal.Store;
import support.AccountSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The KYC form from the services menu, for kycuser1 (seed-account.json: REJECTED with a remark and seeded documents). */
@RunWith(PortalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycActivityTest {

    /**
     * Reads a TextView's current text. The kyc_status view holds the your_kyc string followed by
     * the status word.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps a picture tile, then supplies an image for it. The upload tests fill all four tiles
     * this way.
     */
    private static void pick(Activity kyc, int tile) {
        Screens.click(kyc, tile);
        AccountSteps.pickPicture(kyc);
    }

    @Test
    public void rejectedKycIsResubmittedAndGoesToScreening() throws Exception {
        Activity kyc = Screens.menu(Screens.home("kycuser1", "kyc@123"), "KYC");
        assertEquals(KycActivity.class, kyc.getClass());
        // The status arrives after the screen opens, so the test waits for the word before reading
        // the whole text.
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("REJECTED"));
        assertEquals(kyc.getString(R.string.your_kyc) + " REJECTED", text(kyc, R.id.kyc_status));
        assertEquals("Aadhaar copy is not readable", text(kyc, R.id.kyc_reason));
        assertEquals("456745674566", text(kyc, R.id.input_aadhaarnumber));

        // The seeded Aadhaar copy is downloaded from siteUrl + its path into its tile.
        assertEquals(View.GONE, kyc.findViewById(R.id.aadhaar_front_hide).getVisibility());
        ImageView front = kyc.findViewById(R.id.aadhaar_front_img);
        // The image is set after the screen opens, so the test waits for it before checking its
        // bitmap width.
        Portal.waitUntil(() -> front.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) front.getDrawable()).getBitmap().getWidth());

        Screens.type(kyc, R.id.input_gst, "33ABCPM4567K1Z2");
        // All four pictures are supplied before upload. The missing-fields test below shows that
        // the screen asks for pictures the user has not picked.
        pick(kyc, R.id.aadhaar_front_click);
        pick(kyc, R.id.aadhaar_back_click);
        pick(kyc, R.id.profile_click);
        pick(kyc, R.id.pan_click);
        Screens.click(kyc, R.id.btn_upload);

        assertTrue(AccountSteps.dialogWith("under screening").contains("KYC submitted. Your documents are under screening"));
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("SCREENING"));
        assertEquals(kyc.getString(R.string.your_kyc) + " SCREENING", text(kyc, R.id.kyc_status));
        // After upload the form is locked: name and Aadhaar fields are disabled, and the upload
        // button is INVISIBLE rather than GONE.
        assertFalse(kyc.findViewById(R.id.input_firstname).isEnabled());
        assertFalse(kyc.findViewById(R.id.input_aadhaarnumber).isEnabled());
        assertEquals(View.INVISIBLE, kyc.findViewById(R.id.btn_upload).getVisibility());

        // The server side of the same upload: SCREENING status, the GSTIN, and a stored file path
        // under /images/kyc/ that carries the user and the field name.
        Store.User u = AccountSteps.user("kycuser1");
        assertEquals("SCREENING", u.kycstatus);
        assertEquals("33ABCPM4567K1Z2", u.kyc.get("gstin"));
        String frontPath = u.kyc.get("aadhaarfilepath");
        assertTrue(frontPath, frontPath.startsWith("/images/kyc/kycuser1-aadhaarfilepath-"));
        // The uploaded file is fetched back from siteUrl plus its path and must be served as JPEG.
        HttpURLConnection uploaded = (HttpURLConnection) new URL(AppConstants.siteUrl + frontPath).openConnection();
        assertEquals("image/jpeg", uploaded.getContentType());
    }

    @Test
    public void mandatoryKycHoldsTheLoginOnTheKycFormUntilApproved() {
        Activity kyc = Screens.login("kycuser3", "kyc@789");
        assertEquals(KycActivity.class, kyc.getClass());
        // This account's login lands on the KYC screen with the JAI extra under typeKey2 and a
        // visible logout button, instead of the main screen.
        assertEquals("JAI", kyc.getIntent().getStringExtra(AppConstants.typeKey2));
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("REQUIRED"));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.logout).getVisibility());

        Screens.type(kyc, R.id.input_aadhaarnumber, "987654321012");
        Screens.type(kyc, R.id.input_pan, "GANRA1234R");
        pick(kyc, R.id.aadhaar_front_click);
        pick(kyc, R.id.aadhaar_back_click);
        pick(kyc, R.id.profile_click);
        pick(kyc, R.id.pan_click);
        Screens.click(kyc, R.id.btn_upload);
        AccountSteps.dialogWith("under screening");
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("SCREENING"));
        // Confirming the screening dialog opens the KYC screen again, not the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        Activity again = Screens.next(kyc);
        assertEquals(KycActivity.class, again.getClass());
        Portal.waitUntil(() -> text(again, R.id.kyc_status).endsWith("SCREENING"));
        assertEquals(again.getString(R.string.your_kyc) + " SCREENING", text(again, R.id.kyc_status));
        // The Store must hold the new Aadhaar number together with the SCREENING status.
        assertEquals("987654321012 SCREENING", AccountSteps.user("kycuser3").kyc.get("aadhaarnumber") + " " + AccountSteps.user("kycuser3").kycstatus);

        Screens.click(again, R.id.logout);
        // Logout from this screen leads back to the login screen.
        assertEquals(LoginActivity.class, Screens.next(again).getClass());
    }

    /** Types the OTP into the KYC OTP dialog and submits it. */
    private static void enterOtp(String otp) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_otp)).setText(otp);
        dialog.findViewById(R.id.btn_submit).performClick();
        Screens.idle();
    }

    /** Taps a verify button and waits for the result dialog with the given text, then for the refresh to show the item verified. */
    private static void verify(Activity kyc, int button, String otpTo, String result, int verifiedMark) {
        Screens.click(kyc, button);
        // A null otpTo means the check asks for no OTP and answers directly with its result
        // dialog.
        if (otpTo != null) {
            AccountSteps.dialogWith("OTP sent");
            // The OTP used is the one the server last sent to that mobile number or email.
            enterOtp(Portal.server().lastOtp(otpTo));
        }
        String shown = AccountSteps.dialogWith(result);
        assertTrue(shown, shown.contains(result));
        // The verified mark appears after the dialog, so the test waits for it.
        Portal.waitUntil(() -> kyc.findViewById(verifiedMark).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, kyc.findViewById(verifiedMark).getVisibility());
    }

    @Test
    public void singleChecksVerifyEachItem() {
        Activity kyc = Screens.menu(Screens.home("kycuser2", "kyc@456"), "KYC");
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("REQUIRED"));

        Screens.click(kyc, R.id.verify_mob);
        AccountSteps.dialogWith("OTP sent to 9000000105");
        // Enters an OTP that cannot match the one sent: 111111 if the sent code is 000000,
        // otherwise 000000. This makes the failure path run.
        enterOtp("000000".equals(Portal.server().lastOtp("9000000105")) ? "111111" : "000000");
        assertTrue(AccountSteps.dialogWith("Invalid OTP").contains("FAILED"));
        // A second tap sends a new OTP, and the correct code now verifies the number.
        verify(kyc, R.id.verify_mob, "9000000105", "Mobile number verified", R.id.mob_verify);

        Screens.type(kyc, R.id.input_email, "meena@telecom.example");
        verify(kyc, R.id.verify_email, "meena@telecom.example", "Email verified", R.id.email_verify);
        Screens.type(kyc, R.id.input_aadhaarnumber, "555566667772");
        // The Aadhaar OTP goes to the account's mobile number, not to the typed Aadhaar number.
        verify(kyc, R.id.verify_aadhaar, "9000000105", "Aadhaar verified", R.id.aadhaar_verify);
        Screens.type(kyc, R.id.input_pan, "MEENA1234P");
        // PAN, GSTIN, bank and voter checks ask for no OTP. The bank check takes the IFSC as well
        // as the account number.
        verify(kyc, R.id.verify_pan, null, "PAN MEENA1234P verified", R.id.pan_verify);
        Screens.type(kyc, R.id.input_gst, "33MEENA1234P1Z9");
        verify(kyc, R.id.verify_gst, null, "GSTIN 33MEENA1234P1Z9 verified", R.id.gst_verify);
        Screens.type(kyc, R.id.input_bank, "123456789012");
        Screens.type(kyc, R.id.input_ifsc, "SBIN0001234");
        verify(kyc, R.id.verify_bank, null, "Bank account 123456789012 verified", R.id.bank_verify);
        Screens.type(kyc, R.id.input_voter, "ABC1234567");
        verify(kyc, R.id.verify_voter, null, "Voter ID ABC1234567 verified", R.id.voter_verify);

        Store.User u = AccountSteps.user("kycuser2");
        assertEquals("meena@telecom.example 555566667772 SBIN0001234", u.email + " " + u.kyc.get("aadhaarnumber") + " " + u.kyc.get("ifsc"));
        // Each verified item is stored under its name plus "verified", holding the string "true".
        for (String item : new String[] {"mobile", "email", "aadhaar", "pancard", "gstin", "bankac", "voteridnumber"}) {
            assertEquals(item, "true", u.kyc.get(item + "verified"));
        }
    }

    @Test
    public void ekoAgentKycIsApprovedByOtp() {
        synchronized (Portal.server().store) {
            // The approval flag is cleared before the screen opens, so opening KYC starts the
            // agent OTP step.
            AccountSteps.user("kycuser2").flags.put("isekokycapproved", "false");
        }
        Activity kyc = Screens.menu(Screens.home("kycuser2", "kyc@456"), "KYC");

        // The OTP dialog appears on its own when the screen opens; no button is tapped.
        AccountSteps.dialogWith("for agent KYC");
        String otp = Portal.server().lastOtp("9000000105");
        enterOtp(otp.equals("000000") ? "111111" : "000000");
        // After a wrong code the dialog asks again, and the correct code is entered into it.
        AccountSteps.dialogWith("Invalid OTP, please enter the OTP again");
        enterOtp(Portal.server().lastOtp("9000000105"));

        String shown = AccountSteps.dialogWith("Agent KYC approved");
        assertTrue(shown, shown.contains("Agent KYC approved"));
        assertEquals("true", AccountSteps.user("kycuser2").flags.get("isekokycapproved"));
    }

    @Test
    public void missingFieldsAndPicturesShowTheScreensMessages() {
        Activity kyc = Screens.menu(Screens.home("kycuser1", "kyc@123"), "KYC");
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("REJECTED"));

        // Each upload tap shows only the first failing check, so the fields are fixed one at a
        // time: Aadhaar number, PAN, first name, then pictures.
        Screens.type(kyc, R.id.input_aadhaarnumber, "4567");
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_kyc_aadhaar), error(kyc, R.id.input_layout_aadhaar));
        Screens.type(kyc, R.id.input_aadhaarnumber, "456745674566");
        // This PAN is refused, while the one typed next is accepted; the two differ only in the
        // last character.
        Screens.type(kyc, R.id.input_pan, "ABCPM45678");
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_kyc_valid_pan), error(kyc, R.id.input_layout_pan));
        Screens.type(kyc, R.id.input_pan, "ABCPM4567K");
        Screens.type(kyc, R.id.input_firstname, "");
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_first_name), error(kyc, R.id.input_layout_firstname));
        Screens.type(kyc, R.id.input_firstname, "Anil");
        Screens.click(kyc, R.id.btn_upload);
        // Picture errors come as toasts, not field errors. The front picture is requested even
        // though this account has seeded documents.
        assertEquals(kyc.getString(R.string.err_msg_kyc_aadhaar_front_img), ShadowToast.getTextOfLatestToast());
        pick(kyc, R.id.aadhaar_front_click);
        pick(kyc, R.id.aadhaar_back_click);
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_kyc_profile_img), ShadowToast.getTextOfLatestToast());
        // None of the refused uploads reached the server, so the status stays REJECTED.
        assertEquals("REJECTED", AccountSteps.user("kycuser1").kycstatus);
    }

    /**
     * Returns null when no error is set, so a comparison with an expected message then fails
     * against null.
     */
    private static String error(Activity screen, int layout) {
        CharSequence e = ((com.google.android.material.textfield.TextInputLayout) screen.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }
}
