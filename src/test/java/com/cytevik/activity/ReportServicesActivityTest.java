package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.cytevik.R;
import com.cytevik.model.HomeTabBean;

import app.session.SessionStore;
import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The services menu opened from the main screen: logout and logout from all devices. */
@RunWith(PortalTestRunner.class)
public class ReportServicesActivityTest {

    private static Activity login(String uid, String password) {
        // Screens.home waits for the settings that decide the menu's entries, so the menu is built once.
        return Screens.home(uid, password);
    }

    /** From the main screen's report button, clicks the menu tile with the given label; returns the screen it leads to. */
    private static Activity logOutWith(Activity home, String label) {
        home.findViewById(R.id.fab_report).performClick();
        Activity menu = Screens.nextScreen(home);
        assertEquals(ReportServicesActivity.class, menu.getClass());
        GridView grid = menu.findViewById(R.id.gridviewtabmore);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((HomeTabBean) grid.getAdapter().getItem(i)).getName().trim().equals(label)) {
                grid.performItemClick(null, i, i);
                assertTrue(menu.isFinishing());
                return Screens.nextScreen(home);
            }
        }
        throw new AssertionError("no tile " + label + " in\n" + Screens.text(menu));
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        Activity home = login("retailer1", "retail@123");
        String token = new SessionStore(home).getUserApiToken();

        Activity next = logOutWith(home, "Logout");

        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(home.isFinishing());
        // A reply of an earlier step may show its toast in the same pass, so any toast shown counts.
        Portal.waitUntil(() -> ShadowToast.showedToast("Logged out"));
        assertTrue(ShadowToast.showedToast("Logged out"));
        assertEquals("logout", new SessionStore(home).getUserLogin());
        synchronized (Portal.server().store) {
            assertFalse(Portal.server().store.tokens.containsKey(token));
        }
    }

    @Test
    public void logoutAllEndsEverySessionOfTheUser() {
        Store store = Portal.server().store;
        String otherDevice;
        synchronized (store) {
            otherDevice = store.login(store.find("distributor1"), "other-device", "");
        }
        Activity home = login("distributor1", "dist@123");
        String token = new SessionStore(home).getUserApiToken();

        Activity next = logOutWith(home, "Logout from All Devices");

        assertEquals(LoginActivity.class, next.getClass());
        // A reply of an earlier step may show its toast in the same pass, so any toast shown counts.
        Portal.waitUntil(() -> ShadowToast.showedToast("Logged out from all devices"));
        assertTrue(ShadowToast.showedToast("Logged out from all devices"));
        synchronized (store) {
            assertFalse(store.tokens.containsKey(token));
            assertFalse(store.tokens.containsKey(otherDevice));
        }
    }
}
