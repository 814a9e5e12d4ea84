/*
 * Walks the SPaisa entry flow through the shared UI steps and checks each result against the
 * portal server's store. A mobile the store knows must land on the beneficiary tabs, which show
 * the card balance, that customer's transfer limit and a saved beneficiary. A mobile it does not
 * know must land on registration with the number carried over. The lookup screen must report field
 * errors for an empty number and for a short one.
 */
package com.cytevik.spdmr.sptransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.SPaisa;
import support.DmrSteps;
import support.PortalTestRunner;
import support.Screens;

/** SPaisa's way in: the main screen's tile, the customer lookup, then the dashboard or the registration. */
@RunWith(PortalTestRunner.class)
public class SPMoneyActivityTest {

    @Test
    public void aKnownCustomerOpensTheDashboardWithCardBalanceAndLimit() {
        // The customer record comes from the live store, so the expected limit follows the seeded
        // data rather than a fixed figure. doubleValue gives the form the screen prints, e.g. a
        // limit of 25000 shows as "25000.0".
        SPaisa.Customer fatima = SPaisa.of(support.Portal.server().store).customerOf("9822200002");
        Activity tabs = DmrSteps.sender("spagent", "sp@123", 17, "9822200002");
        assertEquals(SPAddBeneAndBeneDataTabsActivity.class, tabs.getClass());
        DmrSteps.list(tabs, 0, 1);
        String text = Screens.text(tabs);
        assertTrue(text, text.contains("Card Balance ₹ 500.0\n"));
        assertTrue(text, text.contains("Transfer Limit Available ₹ " + fatima.limit.doubleValue() + "\n"));
        assertTrue(text, text.contains("Nick Name : Imran Khan\nBank : ICICI Bank\nA/C Number : 60700800901"));
    }

    @Test
    public void anUnknownCustomerOpensTheRegistration() {
        Activity register = DmrSteps.sender("spagent", "sp@123", 17, "9822200099");
        assertEquals(SPCustomerRegisterActivity.class, register.getClass());
        // The number used at lookup must arrive prefilled in the registration form's mobile field.
        assertEquals("9822200099", ((EditText) register.findViewById(R.id.input_customer_no)).getText().toString());
    }

    @Test
    public void theMobileIsCheckedBeforeTheLookup() {
        Activity lookup = Screens.tile(Screens.home("spagent", "sp@123"), 17);
        TextInputLayout layout = lookup.findViewById(R.id.input_layout_customernumber);
        Screens.click(lookup, R.id.validate);
        assertEquals("Please enter customer mobile number", layout.getError().toString());
        // Five digits get past the empty check but fail the length rule, so the second click shows
        // a different error on the same layout.
        Screens.type(lookup, R.id.customer_no, "98222");
        Screens.click(lookup, R.id.validate);
        assertEquals("Please enter a valid 10 digit mobile number", layout.getError().toString());
    }
}
