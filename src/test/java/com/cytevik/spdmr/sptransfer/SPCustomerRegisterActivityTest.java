/*
 * Tests SPaisa customer registration from tile 17 for a random mobile that the lookup cannot find.
 * The first test fills the name and reaches the OTC screen. It asks for the code again and shows
 * that a stale or wrong code is refused with nothing stored. Only the latest code registers the
 * customer, and after that the lookup opens the beneficiary tabs. The second test reads the form's
 * errors from their TextInputLayouts.
 */
package com.cytevik.spdmr.sptransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.SPaisa;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Registering a SPaisa customer, confirmed by the one-time code (OTC) sent to the customer. */
@RunWith(PortalTestRunner.class)
public class SPCustomerRegisterActivityTest {

    private String mobile;

    @Before
    public void setUp() {
        // "96" plus an eight-digit number from 10000000 to 99999998, giving a fresh ten-digit
        // mobile each run.
        mobile = "96" + (10000000 + (int) (Math.random() * 89999999));
    }

    @Test
    public void registersTheCustomerOnTheOtcSentAgain() {
        Activity lookup = Screens.tile(Screens.home("spagent", "sp@123"), 17);
        Activity register = DmrSteps.find(lookup, mobile);
        assertEquals(SPCustomerRegisterActivity.class, register.getClass());
        Screens.type(register, R.id.input_first, "Rekha");
        Screens.type(register, R.id.input_last, "Iyer");
        Screens.click(register, R.id.btn_reg_cust);

        Activity otc = Screens.nextScreen(register);
        assertEquals(SPOTCActivity.class, otc.getClass());
        // The first code is kept before the resend so it can be tried after a new one is issued.
        String first = Portal.server().lastOtp(mobile);
        Screens.click(otc, R.id.re_otc);
        assertTrue(DmrSteps.dialog("OTC"), Screens.dialogText().contains("OTC sent again to " + mobile));
        String again = Portal.server().lastOtp(mobile);
        // If the resend produced a new code, the first one is typed as the stale code; if not,
        // "000000" stands in as a wrong code.
        Screens.type(otc, R.id.input_otc, first.equals(again) ? "000000" : first);
        Screens.click(otc, R.id.btn_otc);
        assertTrue(DmrSteps.dialog("OTC"), Screens.dialogText().contains("Invalid OTC"));
        // After the invalid OTC the store has no customer for the mobile.
        assertNull(SPaisa.of(Portal.server().store).customerOf(mobile));
        // The latest code sent is accepted, which completes the registration.
        Screens.type(otc, R.id.input_otc, again);
        Screens.click(otc, R.id.btn_otc);
        assertTrue(DmrSteps.dialog("registered"), Screens.dialogText().contains("Customer Rekha Iyer registered"));
        assertEquals("Rekha Iyer", SPaisa.of(Portal.server().store).customerOf(mobile).first + " " + SPaisa.of(Portal.server().store).customerOf(mobile).last);
        DmrSteps.confirm();
        assertTrue(otc.isFinishing());

        // A new lookup of the same mobile now goes to SPAddBeneAndBeneDataTabsActivity instead of
        // registration.
        assertEquals(SPAddBeneAndBeneDataTabsActivity.class, DmrSteps.find(lookup, mobile).getClass());
    }

    @Test
    public void checksTheForm() {
        Activity register = DmrSteps.sender("spagent", "sp@123", 17, mobile);
        Screens.click(register, R.id.btn_reg_cust);
        // The empty form reports the first-name error on its TextInputLayout.
        assertEquals("Please enter customer first name", ((TextInputLayout) register.findViewById(R.id.input_layout_first)).getError().toString());
        Screens.type(register, R.id.input_first, "Rekha");
        Screens.click(register, R.id.btn_reg_cust);
        assertEquals("Please enter customer last name", ((TextInputLayout) register.findViewById(R.id.input_layout_last)).getError().toString());
        // The mobile is changed to five digits while the last name is still empty, and the error
        // then shows on the mobile's layout.
        Screens.type(register, R.id.input_customer_no, "96111");
        Screens.click(register, R.id.btn_reg_cust);
        assertEquals("Please enter a valid 10 digit mobile number", ((TextInputLayout) register.findViewById(R.id.input_layout_customer_no)).getError().toString());
    }
}
