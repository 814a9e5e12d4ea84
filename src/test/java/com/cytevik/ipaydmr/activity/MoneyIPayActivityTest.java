/*
 * Checks where a sender lookup by mobile from the money transfer search screen leads: a verified
 * sender to the dashboard, a new number to registration, a pending one to the verify screen, and a
 * badly registered one to an error dialog whose confirm opens the activation code screen. The last
 * test checks the inline errors for an empty and a short number.
 */
package com.cytevik.ipaydmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import support.DmrSteps;
import support.IPaySteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Job 1: find a sender by mobile from the money-transfer tile, and the routes by the sender's state. */
@RunWith(PortalTestRunner.class)
public class MoneyIPayActivityTest {

    @Test
    public void aVerifiedSenderOpensTheSenderDashboard() {
        Activity search = IPaySteps.search();
        // The search screen shows the agent's DMR wallet as a double.
        assertTrue(Screens.text(search), Screens.text(search).contains("DMR ₹ 10000.0"));

        Activity tabs = DmrSteps.find(search, "9811111111");

        assertEquals(IPayTabsActivity.class, tabs.getClass());
    }

    @Test
    public void eachOtherStateOpensItsScreen() {
        Activity search = IPaySteps.search();
        assertEquals(IPayCreateSenderActivity.class, DmrSteps.find(search, "9876500001").getClass());
        assertEquals(IPayCreateSenderIsVerifiedActivity.class, DmrSteps.find(search, "9822222222").getClass());

        Screens.type(search, R.id.customer_no, "9833333333");
        Screens.click(search, R.id.validate);
        // Waits for the error dialog, which arrives after the server replies.
        Portal.waitUntil(() -> Screens.dialogText().contains("IRN"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Remitter not registered correctly"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(IPayCreateSenderActCodeActivity.class, Screens.nextScreen(search).getClass());
    }

    @Test
    public void anEmptyOrShortNumberIsRefusedOnTheScreen() {
        Activity search = IPaySteps.search();
        // Forces the validate button visible so it can be clicked with no number typed.
        search.findViewById(R.id.validate).setVisibility(View.VISIBLE);

        Screens.click(search, R.id.validate);
        assertTrue(Screens.text(search), Screens.text(search).contains(search.getString(R.string.err_msg_cust_number)));
        Screens.type(search, R.id.customer_no, "98111");
        // Made visible again before the second click, so the screen's own state cannot hide it.
        search.findViewById(R.id.validate).setVisibility(View.VISIBLE);
        Screens.click(search, R.id.validate);
        assertTrue(Screens.text(search), Screens.text(search).contains(search.getString(R.string.err_msg_cust_numberp)));
    }
}
