/*
 * Books a new DTH connection as the shared recharge user, going from tile index 7 through the
 * operator list, the booking form and the confirm step. It checks the status dialog, that the
 * wallet drops by exactly the booked amount, and that the server's last transaction records the
 * booking as pending.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Store;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** A new DTH connection booked from the DTH connection tile. */
@RunWith(PortalTestRunner.class)
public class DTHCActivityTest {

    @Test
    public void booksAConnectionAndShowsTheServersStatus() {
        BigDecimal before = RechargeSteps.balance();
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity booking = RechargeSteps.operator(Screens.tile(home, 7), "Tata Sky HD Connection");
        assertEquals(DTHCActivity.class, booking.getClass());
        Screens.type(booking, R.id.input_number, "9000000022");
        Screens.type(booking, R.id.input_amount, "1500");
        Screens.click(booking, R.id.recharge);
        RechargeSteps.confirm();

        String status = RechargeSteps.dialogWith("Connection booked");
        assertTrue(status, status.contains("Connection booked for 9000000022, installation within 48 hours"));
        // compareTo is used instead of equals so that values such as 3500 and 3500.00 count as
        // equal. For example, a start of 5000 must now read 3500.
        assertEquals(0, before.subtract(new BigDecimal("1500")).compareTo(RechargeSteps.balance()));
        Store.Txn txn = RechargeSteps.lastTxn();
        assertEquals("DTH CONNECTION PENDING", txn.providertype + " " + txn.status);
    }
}
