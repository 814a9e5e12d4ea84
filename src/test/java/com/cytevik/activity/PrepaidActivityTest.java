package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** Mobile recharge from the main screen's Mobile tile. */
@RunWith(PortalTestRunner.class)
public class PrepaidActivityTest {

    @Before
    public void setUp() {
        RechargeSteps.freshRequests();
    }

    @Test
    public void rechargesTheNumberOnTheOperatorFoundForItAndDebitsTheWallet() {
        BigDecimal before = RechargeSteps.balance();
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity prepaid = Screens.tile(home, 1);

        Screens.type(prepaid, R.id.input_prepaidnumber, "9876543210");
        Portal.waitUntil(() -> Screens.text(prepaid).contains("Airtel"));
        Screens.type(prepaid, R.id.input_amount, "199");
        Screens.click(prepaid, R.id.recharge);
        RechargeSteps.confirm();

        String dialog = RechargeSteps.dialogWith("SUCCESS");
        assertTrue(dialog, dialog.contains("Airtel 9876543210 recharged with Rs 199.00"));
        BigDecimal after = before.subtract(new BigDecimal("199"));
        assertEquals(0, after.compareTo(RechargeSteps.balance()));
        Store.Txn txn = RechargeSteps.lastTxn();
        assertEquals("9876543210 Airtel SUCCESS", txn.mn + " " + txn.providername + " " + txn.status);
        assertEquals(0, new BigDecimal("199").compareTo(txn.amt));
        assertTrue(Screens.text(home), Screens.text(home).contains("Wallet ₹ " + after.doubleValue()));
    }
}
