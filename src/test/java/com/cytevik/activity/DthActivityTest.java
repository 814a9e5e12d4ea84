/*
 * Walks one DTH recharge end to end: the operator from tile index 2, the subscriber lookup, a
 * heavy refresh, and a plan picked on the plan screen that fills in the amount. The recharge is
 * confirmed next. The same number is then looked up again to check that the server added the
 * recharge to the subscriber's balance.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;
import com.cytevik.plan.activity.PlanActivity;

import support.Portal;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** DTH recharge from the DTH tile: subscriber info, heavy refresh, a plan's amount, recharge. */
@RunWith(PortalTestRunner.class)
public class DthActivityTest {

    @Test
    public void showsTheSubscriberRefreshesAndRechargesWithAPlansAmount() {
        BigDecimal before = RechargeSteps.balance();
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity dth = RechargeSteps.operator(Screens.tile(home, 2), "Tata Sky");
        assertEquals(DthActivity.class, dth.getClass());
        Screens.type(dth, R.id.input_number, "1234567890");

        Screens.click(dth, R.id.mdi_customerinfo);
        // Subscriber details load after the click, so the test waits for them before reading the
        // screen text.
        Portal.waitUntil(() -> Screens.text(dth).contains("Meena Raj"));
        String info = Screens.text(dth);
        assertTrue(info, info.contains("Name : Meena Raj\n=> Balance (₹) : 42.50\n"));
        assertTrue(info, info.contains("=> NextRechargeDate : 2024-02-05\n=> Plan Name : Hindi Basic\n"));

        Screens.click(dth, R.id.mdi_dthheavy);
        String heavy = RechargeSteps.dialogWith("Heavy refresh");
        assertTrue(heavy, heavy.contains("Heavy refresh sent to Meena Raj (1234567890)"));

        Screens.click(dth, R.id.mdi_dthplan);
        Activity plans = Screens.next(dth);
        assertEquals(PlanActivity.class, plans.getClass());
        Portal.waitUntil(() -> Screens.text(plans).contains("Hindi Basic"));
        assertTrue(Screens.text(plans), Screens.text(plans).contains("Hindi Basic"));
        // Tapping a plan row must close the plan screen and leave that plan's 740 in the DTH
        // form's amount field.
        plans.findViewById(R.id.three).performClick();
        Screens.idle();
        assertTrue(plans.isFinishing());
        assertEquals("740", ((android.widget.EditText) dth.findViewById(R.id.input_amount)).getText().toString());

        Screens.click(dth, R.id.recharge);
        RechargeSteps.confirm();
        String done = RechargeSteps.dialogWith("SUCCESS");
        assertTrue(done, done.contains("Tata Sky 1234567890 recharged with Rs 740.00"));
        // The wallet must fall by exactly the plan amount of 740.
        assertEquals(0, before.subtract(new BigDecimal("740")).compareTo(RechargeSteps.balance()));
        Screens.type(dth, R.id.input_number, "1234567890");
        Screens.click(dth, R.id.mdi_customerinfo);
        // The subscriber balance goes from 42.50 to 782.50, which is 42.50 + 740.
        Portal.waitUntil(() -> Screens.text(dth).contains("782.50"));
        assertTrue(Screens.text(dth), Screens.text(dth).contains("=> Balance (₹) : 782.50\n"));
    }
}
