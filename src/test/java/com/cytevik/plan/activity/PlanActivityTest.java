/*
 * Checks that plan and R-offer browsing from the prepaid recharge screen feed back into its amount
 * field. The test types a number, waits for the operator to be detected, picks a circle in the
 * plan browser, and taps the first plan. It then opens the R-offers and taps the first one. The
 * amount holds 299 after the plan and 179 after the offer, so the second pick overwrites the
 * first.
 */
package com.cytevik.plan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import support.Portal;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** Plans and R-offers browsed from the mobile recharge; a tapped plan's amount goes back to it. */
@RunWith(PortalTestRunner.class)
public class PlanActivityTest {

    @Test
    public void aPlanOfTheCircleAndAnROfferOfTheNumberFillTheAmount() {
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity prepaid = Screens.tile(home, 1);
        Screens.type(prepaid, R.id.input_prepaidnumber, "9876543210");
        // The browse button is used only after the operator name shows, since the plan list
        // depends on the detected operator.
        Portal.waitUntil(() -> Screens.text(prepaid).contains("Airtel"));

        Screens.click(prepaid, R.id.mdi_browseplan);
        Activity plans = Screens.next(prepaid);
        ((Spinner) plans.findViewById(R.id.select_circle)).setSelection(1);
        Portal.waitUntil(() -> Screens.text(plans).contains("2GB/day, unlimited calls"));
        String shown = Screens.text(plans);
        assertTrue(shown, shown.contains("FULLTT") && shown.contains("DATA"));
        assertTrue(shown, shown.contains("719"));
        // findViewById returns the first view with this id, so this taps the first row of the plan
        // list.
        plans.findViewById(R.id.liner).performClick();
        Screens.idle();
        assertTrue(plans.isFinishing());
        assertEquals("299", ((EditText) prepaid.findViewById(R.id.input_amount)).getText().toString());

        Screens.click(prepaid, R.id.mdi_roffer);
        Activity offers = Screens.next(prepaid);
        Portal.waitUntil(() -> Screens.text(offers).contains("Special offer for this number"));
        assertTrue(Screens.text(offers), Screens.text(offers).contains("6GB data for 1 day"));
        // Again the first offer row; its amount replaces the 299 written by the plan above.
        offers.findViewById(R.id.liner).performClick();
        Screens.idle();
        assertEquals("179", ((EditText) prepaid.findViewById(R.id.input_amount)).getText().toString());
    }
}
