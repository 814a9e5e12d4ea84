/*
 * Covers the RBL entry path from tile 16: a known mobile opens the dashboard tabs, an unknown one
 * opens registration, and a bad mobile is stopped before any lookup. DmrSteps.sender logs in,
 * opens the tile, and looks up the given mobile, returning whatever screen follows. The mobiles
 * used are seeded or chosen to be absent from the seed.
 */
package com.cytevik.rbldmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import support.DmrSteps;
import support.PortalTestRunner;
import support.Screens;

/** RBL's way in: the main screen's tile, the sender lookup, then the dashboard or the registration. */
@RunWith(PortalTestRunner.class)
public class RBLMoneyActivityTest {

    @Test
    public void aRegisteredSenderOpensTheDashboard() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100001");
        assertEquals(RBLTabsActivity.class, tabs.getClass());
        DmrSteps.list(tabs, 0, 2);
        String text = Screens.text(tabs);
        // Name and monthly limit appear on consecutive lines, as do the beneficiary's name, bank,
        // IFSC and account number below.
        assertTrue(text, text.contains("Anil Verma\nAvailable Monthly Limit ₹ 25000.0"));
        assertTrue(text, text.contains("Meena Verma\nHDFC Bank\nHDFC0001234\n50100200300"));
    }

    @Test
    public void anUnknownSenderOpensTheRegistration() {
        Activity register = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100099");
        assertEquals(RBLCreateSenderActivity.class, register.getClass());
        // The unknown mobile is carried over into the registration screen's username field.
        assertEquals("9811100099", ((EditText) register.findViewById(R.id.input_username)).getText().toString());
    }

    @Test
    public void theMobileIsCheckedBeforeTheLookup() {
        Activity lookup = Screens.tile(Screens.home("rblagent", "rbl@123"), 16);
        // Errors are read from the TextInputLayout wrapper, which shows them below the field, not
        // from the EditText.
        TextInputLayout layout = lookup.findViewById(R.id.input_layout_customernumber);
        Screens.click(lookup, R.id.validate);
        assertEquals("Please enter customer mobile number", layout.getError().toString());
        Screens.type(lookup, R.id.customer_no, "98111");
        Screens.click(lookup, R.id.validate);
        // Five digits pass the empty check but fail the ten-digit length rule.
        assertEquals("Please enter a valid 10 digit mobile number", layout.getError().toString());
    }
}
