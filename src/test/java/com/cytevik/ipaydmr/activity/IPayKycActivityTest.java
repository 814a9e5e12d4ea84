/*
 * Drives a sender's KYC from the dashboard: enter the Aadhaar number and get an OTP, type the OTP,
 * pick a picture of the card from the gallery, and submit. A successful upload marks the sender's
 * documents UPLOADED, stores the number, and after a fresh lookup the dashboard reads pending
 * approval. The second test walks the screen's checks in order and ends with a wrong OTP that
 * leaves the documents REQUIRED.
 */
package com.cytevik.ipaydmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.cytevik.R;

import support.DmrSteps;
import support.IPaySteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/**
 * Job 10: the sender's KYC from the dashboard banner: Aadhaar, OTP, Aadhaar picture; the sender's
 * dashboard then says the KYC is pending (the dashboard draws the banner from the sender last looked up).
 */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class IPayKycActivityTest {

    private static final String SENDER = "9811111111";

    @Before
    public void setUp() {
        // Grants storage reading up front so picking the picture is not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** From the dashboard's KYC banner, the KYC screen with the Aadhaar number sent for an OTP. */
    private static Activity kycWithOtpSent(Activity search) {
        Activity tabs = DmrSteps.find(search, SENDER);
        // Lets the sender lookup finish before the KYC banner is tapped.
        IPaySteps.settle();
        Screens.click(tabs, R.id.ipaykyc);
        Activity kyc = Screens.nextScreen(tabs);
        assertEquals(IPayKycActivity.class, kyc.getClass());
        Screens.type(kyc, R.id.input_aadhaar, "456745674567");
        Screens.click(kyc, R.id.btn_continue);
        DmrSteps.dialog("OTP sent to " + SENDER);
        ShadowDialog.getLatestDialog().dismiss();
        return kyc;
    }

    /** Picks a picture of the Aadhaar card from the gallery. */
    private static void pickPicture(Activity kyc) {
        Screens.click(kyc, R.id.gallery2);
        // The gallery is opened for a result; its intent is kept so the answer goes back to that
        // same request.
        Intent pick = shadowOf(kyc).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers a few bytes for the picture's content URI so the screen can open it through
        // its content resolver.
        shadowOf(kyc.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2}));
        // Answers the pick with RESULT_OK and the URI as data.
        shadowOf(kyc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Screens.idle();
    }

    @Test
    public void theSendersAadhaarIsUploadedWithItsOtpAndTheBannerSaysPending() {
        Activity search = IPaySteps.search();
        Activity kyc = kycWithOtpSent(search);
        Screens.type(kyc, R.id.input_otp, Portal.server().lastOtp(SENDER));
        pickPicture(kyc);
        Screens.click(kyc, R.id.btn_submit);
        DmrSteps.dialog("KYC documents uploaded, pending approval");
        DmrSteps.confirm();
        assertEquals(IPayTabsActivity.class, Screens.nextScreen(kyc).getClass());
        // Only a new lookup brings the upload into the banner.
        Activity tabs = DmrSteps.find(search, SENDER);
        IPaySteps.settle();

        assertEquals("UPLOADED", IPaySteps.ipay().senders.get(SENDER).kycdocs);
        assertEquals("456745674567", IPaySteps.ipay().senders.get(SENDER).aadhaar);
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains("Suresh Babu Your KYC details Pending For Approval"));
    }

    @Test
    public void missingAadhaarOtpOrPictureAndAWrongOtpAreRefused() {
        // Opens the sender's dashboard directly, without the search screen.
        Activity tabs = IPaySteps.sender(SENDER);
        Screens.click(tabs, R.id.ipaykyc);
        Activity kyc = Screens.nextScreen(tabs);
        Screens.click(kyc, R.id.btn_continue);
        assertTrue(Screens.text(kyc), Screens.text(kyc).contains(kyc.getString(R.string.err_msg_aadhaar)));
        // Four digits get a different error from an empty field.
        Screens.type(kyc, R.id.input_aadhaar, "4567");
        Screens.click(kyc, R.id.btn_continue);
        assertTrue(Screens.text(kyc), Screens.text(kyc).contains(kyc.getString(R.string.err_msg_v_aadhaar)));
        Screens.type(kyc, R.id.input_aadhaar, "456745674567");
        Screens.click(kyc, R.id.btn_continue);
        DmrSteps.dialog("OTP sent");
        ShadowDialog.getLatestDialog().dismiss();

        // Submitting before typing the OTP shows the OTP error first.
        Screens.click(kyc, R.id.btn_submit);
        assertTrue(Screens.text(kyc), Screens.text(kyc).contains(kyc.getString(R.string.err_msg_otp)));
        // Chosen to differ from the last OTP sent, so it never matches.
        Screens.type(kyc, R.id.input_otp, "000000".equals(Portal.server().lastOtp(SENDER)) ? "111111" : "000000");
        Screens.click(kyc, R.id.btn_submit);
        // Without a picture the screen stops with a toast, before the wrong OTP is ever checked.
        assertEquals(kyc.getString(R.string.err_msg_aadhaar_img), ShadowToast.getTextOfLatestToast());
        pickPicture(kyc);
        Screens.click(kyc, R.id.btn_submit);
        assertTrue(DmrSteps.dialog("Invalid OTP"), Screens.dialogText().contains("Invalid OTP"));
        // A refused upload leaves the documents at REQUIRED.
        assertEquals("REQUIRED", IPaySteps.ipay().senders.get(SENDER).kycdocs);
    }
}
