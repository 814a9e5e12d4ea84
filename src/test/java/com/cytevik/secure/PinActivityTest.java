/*
 * Tests the app lock for the seeded distributor1, whose settings require a PIN at login. The test
 * logs in and waits for the session's PIN-for-login flag. It clears the main screen's pending
 * starts and relaunches the app to get PinActivity. A wrong PIN leaves the lock open with a toast;
 * the right one finishes it and goes through the splash screen to the main screen.
 */
package com.cytevik.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.cytevik.R;
import com.cytevik.activity.CustomActivity;
import com.cytevik.splash.SplashActivity;

import app.session.SessionStore;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The app lock: a logged-in user whose settings ask for a PIN at login (distributor1 in the seed). */
@RunWith(PortalTestRunner.class)
public class PinActivityTest {

    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    /**
     * Taps one digit button per character; only the characters 0 to 9 are valid, since any other
     * character indexes outside DIGITS.
     */
    private static void enter(Activity pin, String code) {
        for (char c : code.toCharArray()) {
            Screens.click(pin, DIGITS[c - '0']);
        }
    }

    @Test
    public void startAsksForThePinAndTheRightOneOpensTheMainScreen() {
        Activity home = Screens.login("distributor1", "dist@123");
        assertEquals(CustomActivity.class, home.getClass());
        // The flag is saved after the login reply is handled, so it is polled before being
        // asserted.
        Portal.waitUntil(() -> new SessionStore(home).getEnablePinForLogin().equals("true"));
        assertEquals("true", new SessionStore(home).getEnablePinForLogin());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the main screen's notification permission request
        }

        Activity pin = Screens.launch();
        assertEquals(PinActivity.class, pin.getClass());
        // The lock starts no other screen by itself; it waits for the PIN.
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertTrue(Screens.text(pin), Screens.text(pin).startsWith("Hello, Shah Distributors\nEnter your PIN\n"));

        enter(pin, "1234");
        // A wrong PIN is reported by a toast, and the wait lets the validation reply arrive.
        Portal.waitUntil(() -> "Pin validation error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pin validation error", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());

        // The correct PIN opens SplashActivity and finishes the lock, and the splash then leads to
        // the main screen.
        enter(pin, "1111");
        Activity splash = Screens.next(pin);
        assertEquals(SplashActivity.class, splash.getClass());
        assertTrue(pin.isFinishing());
        assertEquals(CustomActivity.class, Screens.next(splash).getClass());
    }
}
