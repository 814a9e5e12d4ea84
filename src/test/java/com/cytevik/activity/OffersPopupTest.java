/*
 * Checks that the offer fetched at login is stored in SessionStore and then shown as a popup when
 * the main screen opens on a later start. Screens.launch followed by two Screens.next calls walks
 * the route a new start takes to the main screen. A user without the offer gets no showing popup.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import app.session.SessionStore;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The offers popup of the main screen: getofferdata has the offer on for offeruser1 only (seed-account.json). */
@RunWith(PortalTestRunner.class)
public class OffersPopupTest {

    @Test
    public void mainScreenShowsTheOfferFetchedForTheUser() {
        Activity home = Screens.home("offeruser1", "offer@123");
        // The offer flag is written into the session after the fetch completes, so the test polls
        // before asserting.
        Portal.waitUntil(() -> new SessionStore(home).getOffersEnable().equals("true"));
        assertEquals("true", new SessionStore(home).getOffersEnable());

        // The fetched offer is shown when the main screen opens next (the app's next start).
        Activity again = Screens.next(Screens.next(Screens.launch()));
        assertEquals(CustomActivity.class, again.getClass());
        // The latest dialog is the popup; its title and the HTML loaded into its WebView both come
        // from the fetched offer.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Festival offer", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("<p>Extra 0.5% commission on mobile recharges this week.</p>",
                shadowOf((WebView) popup.findViewById(R.id.content)).getLastLoadData().data);
    }

    @Test
    public void otherUsersGetNoOffer() {
        Activity home = Screens.home("retailer1", "retail@123");
        // This user's session still receives the offer's title, so waiting for it shows the fetch
        // finished while the enable flag stays false.
        Portal.waitUntil(() -> new SessionStore(home).getTitle().equals("Festival offer"));
        assertEquals("false", new SessionStore(home).getOffersEnable());
        Screens.next(Screens.next(Screens.launch()));
        // Passes when no dialog was ever created or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
