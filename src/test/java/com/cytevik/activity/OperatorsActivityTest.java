/*
 * Drives the operator lookup. A number typed on the operator screen is checked with the server,
 * and the screen for the operator it names opens with the number filled in. The first half starts
 * from tile 2 and lands on the DTH screen. The second half reaches the same lookup from the
 * prepaid screen's clipboard icon and lands back on the prepaid screen.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** The operator screen's number lookup: the server names the number's operator and its screen opens. */
@RunWith(PortalTestRunner.class)
public class OperatorsActivityTest {

    @Test
    public void aSubscriberIdOpensTheRechargeOfItsOperator() {
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity operators = Screens.tile(home, 2);
        Screens.type(operators, R.id.number, "1234567890");
        Screens.click(operators, R.id.check);

        Activity dth = Screens.nextScreen(operators);
        assertEquals(DthActivity.class, dth.getClass());
        String shown = Screens.text(dth);
        // The DTH screen's text shows the operator's name and the number on consecutive lines.
        assertTrue(shown, shown.contains("Tata Sky\n1234567890\n"));

        Activity prepaid = Screens.tile(home, 1);
        Screens.click(prepaid, R.id.mdi_clipboard_account);
        operators = Screens.nextScreen(prepaid);
        Screens.type(operators, R.id.number, "7000077777");
        Screens.click(operators, R.id.check);

        Activity found = Screens.nextScreen(operators);
        assertEquals(PrepaidActivity.class, found.getClass());
        assertEquals("Jio", ((TextView) found.findViewById(R.id.input_op)).getText().toString());
        assertEquals("7000077777", ((TextView) found.findViewById(R.id.input_prepaidnumber)).getText().toString());
        // The prepaid screen comes back with the operator and number filled and its recharge
        // button visible.
        assertEquals(View.VISIBLE, found.findViewById(R.id.recharge).getVisibility());
    }
}
