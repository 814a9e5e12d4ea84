/*
 * Opens the home screen for a signed-in retailer, taps tiles by their ids and checks what follows:
 * the dialog with the server's answer, the server's stored state, or the intent that gets started.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;
import com.cytevik.model.HomeTabBean;

import support.Portal;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** The main screen's tiles that send a request or leave the app: call me, talk to us, AEPS. */
@RunWith(PortalTestRunner.class)
public class HomeFragmentTest {

    /**
     * Clicks every grid position whose HomeTabBean has this id, so an absent id clicks nothing. It
     * then waits on Screens.idle before returning.
     */
    private static void tap(Activity home, int id) {
        GridView grid = home.findViewById(R.id.gridviewtab);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((HomeTabBean) grid.getAdapter().getItem(i)).getId() == id) grid.performItemClick(null, i, i);
        Screens.idle();
    }

    @Test
    public void callMeShowsTheServersAnswerAndTalkToUsOpensWhatsApp() {
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        tap(home, 1000);
        String answer = RechargeSteps.dialogWith("We will call you");
        assertTrue(answer, answer.contains("Request received. We will call you on 9000000011 shortly"));
        // Read while holding the store's monitor, since the store is shared with the running
        // server.
        synchronized (Portal.server().store) {
            assertTrue(Portal.server().store.callbacks.contains(RechargeSteps.UID));
        }

        // Drains the activities already started, so the next read returns the one launched by tile
        // 1003.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        tap(home, 1003);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The number goes in the phone parameter, and the text parameter is left empty.
        assertEquals("https://api.whatsapp.com/send?phone=9000000099&text=", view.getDataString());
    }

    @Test
    public void aepsShowsTheServersRefusal() {
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        tap(home, 52);
        String refusal = RechargeSteps.dialogWith("AEPS");
        assertTrue(refusal, refusal.contains("AEPS is not active for recharge1: complete the AEPS onboarding (Eko KYC) first"));
    }
}
