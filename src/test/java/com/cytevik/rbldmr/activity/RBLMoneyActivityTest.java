package com.cytevik.rbldmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import support.DmrSteps;
import support.PortalTestRunner;
import support.Screens;

/** RBL's way in: the main screen's tile, the sender lookup, then the dashboard or the registration. */
@RunWith(PortalTestRunner.class)
public class RBLMoneyActivityTest {

    @Before
    public void setUp() {
        DmrSteps.freshRequests();
    }

    @Test
    public void aRegisteredSenderOpensTheDashboard() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100001");
        assertEquals(RBLTabsActivity.class, tabs.getClass());
        String text = Screens.text(tabs);
        assertTrue(text, text.contains("Anil Verma\nAvailable Monthly Limit ₹ 25000.0"));
    }
}
