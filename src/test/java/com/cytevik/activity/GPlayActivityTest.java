/*
 * Recharges an app-store account for a number from tile index 28, which opens its screen directly
 * without an operator list. It checks the balance shown before and after, the success dialog, the
 * wallet drop and the server's last transaction.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Store;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** Google Play recharge from its tile. */
@RunWith(PortalTestRunner.class)
public class GPlayActivityTest {

    @Test
    public void rechargesTheGooglePlayAccountOfTheNumber() {
        BigDecimal before = RechargeSteps.balance();
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity gplay = Screens.tile(home, 28);
        assertEquals(GPlayActivity.class, gplay.getClass());
        // The screen shows the balance as a double after the rupee sign, e.g. 5000.00 shows as "₹
        // 5000.0".
        assertEquals("₹ " + before.doubleValue(), ((TextView) gplay.findViewById(R.id.balance)).getText().toString());
        Screens.type(gplay, R.id.input_number, "9000000033");
        Screens.type(gplay, R.id.input_amount, "100");
        Screens.click(gplay, R.id.recharge);
        RechargeSteps.confirm();

        String status = RechargeSteps.dialogWith("SUCCESS");
        assertTrue(status, status.contains("Google Play 9000000033 recharged with Rs 100.00"));
        assertEquals(0, before.subtract(new BigDecimal("100")).compareTo(RechargeSteps.balance()));
        // The balance shown on this screen must also drop by 100 once the recharge succeeds.
        assertEquals("₹ " + before.subtract(new BigDecimal("100")).doubleValue(), ((TextView) gplay.findViewById(R.id.balance)).getText().toString());
        Store.Txn txn = RechargeSteps.lastTxn();
        assertEquals("Google Play Store 9000000033", txn.providertype + " " + txn.mn);
    }
}
