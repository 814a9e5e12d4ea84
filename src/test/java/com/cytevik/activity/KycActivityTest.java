package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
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

    @Before
    public void setUp() {
        AccountSteps.freshRequests();
    }

    @After
    public void restore() {
        synchronized (Portal.server().store) {
            Store.User u = AccountSteps.user("kycuser1");
            u.kycstatus = "REJECTED";
            u.kycremark = "Aadhaar copy is not readable";
            u.kyc.put("aadhaarfilepath", "/images/kyc/kycuser1-aadhaar.png");
            u.kyc.put("pancardfilepath", "/images/kyc/kycuser1-pan.png");
            u.kyc.put("gstin", "");
            u.kyc.put("voteridnumber", "");
            Store.User gated = AccountSteps.user("kycuser3");
            gated.kycstatus = "REQUIRED";
            gated.kyc.clear();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pick(Activity kyc, int tile) {
        Screens.click(kyc, tile);
        AccountSteps.pickPicture(kyc);
    }

    @Test
    public void rejectedKycIsResubmittedAndGoesToScreening() throws Exception {
        Activity kyc = Screens.menu(Screens.home("kycuser1", "kyc@123"), "KYC");
        assertEquals(KycActivity.class, kyc.getClass());
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("REJECTED"));
        assertEquals(kyc.getString(R.string.your_kyc) + " REJECTED", text(kyc, R.id.kyc_status));
        assertEquals("Aadhaar copy is not readable", text(kyc, R.id.kyc_reason));
        assertEquals("456745674566", text(kyc, R.id.input_aadhaarnumber));

        // The seeded Aadhaar copy is shown from siteUrl + its path, which the server serves.
        assertEquals(View.GONE, kyc.findViewById(R.id.aadhaar_front_hide).getVisibility());
        HttpURLConnection get = (HttpURLConnection) new URL(AppConstants.siteUrl + "/images/kyc/kycuser1-aadhaar.png").openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals("image/png", get.getContentType());

        Screens.type(kyc, R.id.input_gst, "33ABCPM4567K1Z2");
        pick(kyc, R.id.aadhaar_front_click);
        pick(kyc, R.id.aadhaar_back_click);
        pick(kyc, R.id.profile_click);
        pick(kyc, R.id.pan_click);
        Screens.click(kyc, R.id.btn_upload);

        assertTrue(AccountSteps.dialogWith("under screening").contains("KYC submitted. Your documents are under screening"));
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("SCREENING"));
        assertEquals(kyc.getString(R.string.your_kyc) + " SCREENING", text(kyc, R.id.kyc_status));
        assertFalse(kyc.findViewById(R.id.input_firstname).isEnabled());
        assertFalse(kyc.findViewById(R.id.input_aadhaarnumber).isEnabled());
        assertEquals(View.INVISIBLE, kyc.findViewById(R.id.btn_upload).getVisibility());

        Store.User u = AccountSteps.user("kycuser1");
        assertEquals("SCREENING", u.kycstatus);
        assertEquals("33ABCPM4567K1Z2", u.kyc.get("gstin"));
        String front = u.kyc.get("aadhaarfilepath");
        assertTrue(front, front.startsWith("/images/kyc/kycuser1-aadhaarfilepath-"));
        HttpURLConnection uploaded = (HttpURLConnection) new URL(AppConstants.siteUrl + front).openConnection();
        assertEquals("image/jpeg", uploaded.getContentType());
    }

    @Test
    public void mandatoryKycHoldsTheLoginOnTheKycFormUntilApproved() {
        Activity kyc = Screens.login("kycuser3", "kyc@789");
        assertEquals(KycActivity.class, kyc.getClass());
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
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        Activity again = Screens.next(kyc);
        assertEquals(KycActivity.class, again.getClass());
        Portal.waitUntil(() -> text(again, R.id.kyc_status).endsWith("SCREENING"));
        assertEquals(again.getString(R.string.your_kyc) + " SCREENING", text(again, R.id.kyc_status));
        assertEquals("987654321012 SCREENING", AccountSteps.user("kycuser3").kyc.get("aadhaarnumber") + " " + AccountSteps.user("kycuser3").kycstatus);

        Screens.click(again, R.id.logout);
        assertEquals(LoginActivity.class, Screens.next(again).getClass());
    }

    @Test
    public void missingFieldsAndPicturesShowTheScreensMessages() {
        Activity kyc = Screens.menu(Screens.home("kycuser1", "kyc@123"), "KYC");
        Portal.waitUntil(() -> text(kyc, R.id.kyc_status).endsWith("REJECTED"));

        Screens.type(kyc, R.id.input_aadhaarnumber, "4567");
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_kyc_aadhaar), error(kyc, R.id.input_layout_aadhaar));
        Screens.type(kyc, R.id.input_aadhaarnumber, "456745674566");
        Screens.type(kyc, R.id.input_pan, "ABCPM45678");
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_kyc_valid_pan), error(kyc, R.id.input_layout_pan));
        Screens.type(kyc, R.id.input_pan, "ABCPM4567K");
        Screens.type(kyc, R.id.input_firstname, "");
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_first_name), error(kyc, R.id.input_layout_firstname));
        Screens.type(kyc, R.id.input_firstname, "Anil");
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_kyc_aadhaar_front_img), ShadowToast.getTextOfLatestToast());
        pick(kyc, R.id.aadhaar_front_click);
        pick(kyc, R.id.aadhaar_back_click);
        Screens.click(kyc, R.id.btn_upload);
        assertEquals(kyc.getString(R.string.err_msg_kyc_profile_img), ShadowToast.getTextOfLatestToast());
        assertEquals("REJECTED", AccountSteps.user("kycuser1").kycstatus);
    }

    private static String error(Activity screen, int layout) {
        CharSequence e = ((com.google.android.material.textfield.TextInputLayout) screen.findViewById(layout)).getError();
        return e == null ? null : e.toString();
    }
}
