/*
 * Drives the agent's iPay KYC flow under Robolectric: each test logs in as the seeded agent, opens
 * tile 13, and moves from the details screen to the OTP screen. setUp must run before every test.
 * It grants fine location, enables the GPS provider with a current last-known fix, and binds
 * LocationUpdatesService to a real binder, so the screens' location work gets an answer. The
 * approval test checks the flag the portal store keeps and that the same tile then leads to
 * MoneyIPayActivity. The refusal test walks each field's message before sending an OTP chosen to
 * be wrong.
 */
package com.cytevik.ipaykyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.ipaydmr.activity.MoneyIPayActivity;
import com.cytevik.service.LocationUpdatesService;

import portal.Store;
import support.DmrSteps;
import support.IPaySteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Job 11: the agent's iPay KYC (tile 13 while it is mandatory and not approved): details, OTP, approved; the tile then opens the sender search. */
@RunWith(PortalTestRunner.class)
public class KYCIPayActivityTest {

    /**
     * The store's record for the agent, looked up in setUp and read after each flow to check the
     * isipaykycapproved flag.
     */
    private Store.User agent;

    @Before
    public void setUp() {
        agent = IPaySteps.user("ipayagent2");
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission on the shadow application makes the app's runtime permission
        // checks for fine location pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(11.1085);
        here.setLongitude(77.3411);
        // The fix is stamped with the current time, so it reads as a fresh reading rather than one
        // from time zero.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Registering the binder from a Robolectric-built LocationUpdatesService means a
        // bindService call for that component connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class),
                Robolectric.setupService(LocationUpdatesService.class).onBind(null));
    }

    /** Taps the button with the given text in the popup shown last. */
    private static void tapPopup(String label) {
        // The search starts at the decor view of the most recent dialog, so the popup must already
        // be showing when this is called.
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Button button = find(root, label);
        button.performClick();
        Screens.idle();
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals label exactly; it
     * returns null when nothing matches, and tapPopup would then fail on performClick with a
     * NullPointerException.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), label);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void theAgentsKycIsApprovedWithTheOtpAndTheTileThenOpensTheSenderSearch() {
        Activity home = Screens.home("ipayagent2", "ipay@456");
        Activity kyc = Screens.tile(home, 13);
        assertEquals(KYCIPayActivity.class, kyc.getClass());
        // The stored PAN, Aadhaar and email appear prefilled on consecutive lines; the screen text
        // is passed as the failure message so a mismatch prints what was shown.
        assertTrue(Screens.text(kyc), Screens.text(kyc).contains("UVWXY3456Z\n345634563457\nmanoj@example.com"));

        Screens.click(kyc, R.id.btn_reg);
        Activity otp = Screens.nextScreen(kyc);
        assertEquals(KycOtpIPayActivity.class, otp.getClass());
        // The OTP is read back from the portal server's last code for this user, so it always
        // matches what was sent.
        Screens.type(otp, R.id.input_otp, Portal.server().lastOtp("ipayagent2"));
        Screens.click(otp, R.id.btn_reg);
        DmrSteps.dialog("KYC approved");
        IPaySteps.settle();
        // The OK label comes from the app's own string resource, so find matches the button text
        // whatever the locale.
        tapPopup(otp.getString(R.string.ok));

        assertTrue(otp.isFinishing());
        assertEquals("true", agent.flags.get("isipaykycapproved"));
        // Reopening tile 13 from the same home screen now opens the money screen instead of KYC,
        // because approval changed what the tile leads to.
        assertEquals(MoneyIPayActivity.class, Screens.tile(home, 13).getClass());
    }

    @Test
    public void wrongDetailsAndAWrongOtpAreRefused() {
        Activity kyc = Screens.tile(Screens.home("ipayagent2", "ipay@456"), 13);
        Screens.type(kyc, R.id.input_pancard, "");
        Screens.click(kyc, R.id.btn_reg);
        // An empty PAN shows err_msg_pan only once the button is pressed.
        assertTrue(Screens.text(kyc), Screens.text(kyc).contains(kyc.getString(R.string.err_msg_pan)));
        Screens.type(kyc, R.id.input_pancard, "UVWXY34");
        // The short PAN shows err_msg_v_pan right after typing, with no click, so the field is
        // validated as its text changes.
        assertTrue(Screens.text(kyc), Screens.text(kyc).contains(kyc.getString(R.string.err_msg_v_pan)));
        Screens.type(kyc, R.id.input_pancard, "UVWXY3456Z");
        Screens.type(kyc, R.id.input_aadhaar, "3456");
        assertTrue(Screens.text(kyc), Screens.text(kyc).contains(kyc.getString(R.string.err_msg_v_aadhaar)));
        Screens.type(kyc, R.id.input_aadhaar, "345634563457");
        Screens.type(kyc, R.id.input_email, "manoj@");
        assertTrue(Screens.text(kyc), Screens.text(kyc).contains(kyc.getString(R.string.err_v_msg_email)));
        Screens.type(kyc, R.id.input_email, "manoj@example.com");

        Screens.click(kyc, R.id.btn_reg);
        Activity otp = Screens.nextScreen(kyc);
        // The OTP typed is sure to differ from the one sent: if the server's last code is "000000"
        // it types "111111", otherwise "000000".
        Screens.type(otp, R.id.input_otp, "000000".equals(Portal.server().lastOtp("ipayagent2")) ? "111111" : "000000");
        Screens.click(otp, R.id.btn_reg);
        assertTrue(DmrSteps.dialog("Invalid OTP"), Screens.dialogText().contains("Invalid OTP"));
        // After the refusal the flag is still the string "false", so a wrong OTP does not approve
        // the KYC.
        assertEquals("false", agent.flags.get("isipaykycapproved"));
    }
}
