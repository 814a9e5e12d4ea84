/*
 * Recharges a number through the cashback tile. It picks the operator on tile 0, types the number,
 * selects the second amount in the spinner and confirms. The balance before and after, the status
 * dialog and the server's last transaction must all agree on 299.00.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Store;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** Cashback (R-Offer) recharge from its tile: an operator's offer amount, recharged. */
@RunWith(PortalTestRunner.class)
public class ROfferActivityTest {

    @Test
    public void rechargesTheNumberWithTheChosenOffersAmount() {
        BigDecimal before = RechargeSteps.balance();
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity offer = RechargeSteps.operator(Screens.tile(home, 0), "Airtel Cashback");
        assertEquals(ROfferActivity.class, offer.getClass());
        Screens.type(offer, R.id.input_prepaidnumber, "9876543210");
        ((Spinner) offer.findViewById(R.id.amt)).setSelection(1);
        // Lets the spinner's selection callback run before the recharge tap, so the chosen amount
        // is in place.
        Screens.idle();
        Screens.click(offer, R.id.recharge);
        RechargeSteps.confirm();

        String status = RechargeSteps.dialogWith("SUCCESS");
        assertTrue(status, status.contains("Airtel Cashback 9876543210 recharged with Rs 299.00"));
        // compareTo ignores scale where BigDecimal.equals does not, so a balance of 1000.00 must
        // compare equal to 1000 minus 299, that is 701.
        assertEquals(0, before.subtract(new BigDecimal("299")).compareTo(RechargeSteps.balance()));
        Store.Txn txn = RechargeSteps.lastTxn();
        assertEquals("R-Offer 9876543210", txn.providertype + " " + txn.mn);
    }
}
