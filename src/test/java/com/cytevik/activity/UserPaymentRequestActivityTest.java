/*
 * retailer3 raises a top-up request from its own screens. distributor2 then accepts or rejects it
 * from the User Payment Requests list, confirming in a dialog. Accepting moves the amount from
 * distributor2's balance to retailer3's. Either way, retailer3's request list, reopened
 * afterwards, shows the new status. A request has to exist before the distributor opens the list,
 * so each test creates its own first.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/** distributor2 accepts or rejects retailer3's top-up requests; retailer3 then sees the status. */
@RunWith(PortalTestRunner.class)
public class UserPaymentRequestActivityTest {

    @Test
    public void acceptCreditsTheRetailerAndMarksTheRequest() {
        Store store = Portal.server().store;
        Activity retailer = Screens.home("retailer3", "retail3@123");
        // The request screen is finished once submitted so it does not stay open under the later
        // screens.
        ReportsSteps.requestTopUp(retailer, "650", "UPI", "ICICI Bank - 000405012345", "UPI ref 99120").finish();
        BigDecimal dist, retail;
        // Balances are taken after the request and before the accept, so the assertions measure
        // only the accept.
        synchronized (store) {
            dist = store.find("distributor2").balance;
            retail = store.find("retailer3").balance;
        }

        Activity screen = Screens.menu(Screens.home("distributor2", "dist2@123"), "User Payment Requests");
        // The list loads from the server, so the test waits for the request's amount before acting
        // on row 0.
        Portal.waitUntil(() -> Screens.text(screen).contains("650.00"));
        ReportsSteps.clickRow(screen, 0, R.id.accept);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Portal.waitUntil(() -> ReportsSteps.dialogs().contains("Credited"));
        assertTrue(ReportsSteps.dialogs(), ReportsSteps.dialogs().contains("Credited 650.00 to retailer3"));

        synchronized (store) {
            // Both sides are scaled to two decimals because BigDecimal equality also compares
            // scale. For example, 1000 − 650 = 350 is compared as 350.00.
            assertEquals(dist.subtract(new BigDecimal("650")).setScale(2), store.find("distributor2").balance.setScale(2));
            assertEquals(retail.add(new BigDecimal("650")).setScale(2), store.find("retailer3").balance.setScale(2));
        }
        assertTrue(mine().contains("Amount : 650.00\nPayment Mode : UPI\nType : main\nStatus : ACCEPTED"));
    }

    @Test
    public void rejectMarksTheRequest() {
        Activity retailer = Screens.home("retailer3", "retail3@123");
        ReportsSteps.requestTopUp(retailer, "300", "Cash", "State Bank of India - 30012345678", "Cash at branch").finish();

        Activity screen = Screens.menu(Screens.home("distributor2", "dist2@123"), "User Payment Requests");
        Portal.waitUntil(() -> Screens.text(screen).contains("300.00"));
        ReportsSteps.clickRow(screen, 0, R.id.reject);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Portal.waitUntil(() -> ReportsSteps.dialogs().contains("rejected"));
        // The message names the request's id, taken from the newest request in the store.
        assertTrue(ReportsSteps.dialogs(), ReportsSteps.dialogs().contains("Request " + last().prid + " rejected"));

        assertTrue(mine().contains("Amount : 300.00\nPayment Mode : Cash\nType : main\nStatus : REJECTED"));
    }

    /** The retailer's "my requests" list, opened again from its main screen. */
    private static String mine() {
        // Logging in again as retailer3 reloads the list, so it shows the status after the
        // distributor's action.
        Activity list = Screens.menu(Screens.home("retailer3", "retail3@123"), "Payment Request");
        Portal.waitUntil(() -> Screens.text(list).contains("Status : "));
        return Screens.text(list);
    }

    private static Store.Request last() {
        synchronized (Portal.server().store) {
            // The last element is the newest request, which the test just created and acted on.
            return Portal.server().store.requests.get(Portal.server().store.requests.size() - 1);
        }
    }
}
