/*
 * Robolectric tests for the screen behind home tile 15 when logged in as clare1. One test enters a
 * known sender's mobile number and checks the next screen lists that sender's two beneficiaries.
 * The other checks the error shown for an empty number and for a short one. Each test gets the
 * screen through open(), which also checks the activity class, so a navigation change fails there
 * and not in a content assertion.
 */
package com.cytevik.clare.clareactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;

import app.fragments.BeneficiaryListFragment;
import support.ClareSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Tile 15: the DMR balance and the lookup of a sender by mobile. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ClareMoneyActivityTest {

    @Before
    public void setUp() {
        ClareSteps.setUp();
    }

    private static Activity open() {
        // Logs in as clare1 and taps tile 15. The class check below makes the test fail here if
        // the tile opens a different activity.
        Activity clare = Screens.tile(Screens.home("clare1", "clare@123"), 15);
        assertEquals(ClareMoneyActivity.class, clare.getClass());
        return clare;
    }

    @Test
    public void findsTheSenderAndShowsTheirBeneficiaries() {
        Activity clare = open();
        // The trailing newline means the balance line must end right after "20000.0", so a value
        // such as 20000.05 does not match. Passing the whole screen text as the message shows what
        // was rendered when the check fails.
        assertTrue(Screens.text(clare), Screens.text(clare).contains("DMR ₹ 20000.0\n"));

        Screens.type(clare, R.id.customer_no, "9811111111");
        Screens.click(clare, R.id.validate);
        // The cast throws if validate opens any activity other than the tabs screen.
        MoneyIconTextTabsActivity tabs = (MoneyIconTextTabsActivity) Screens.nextScreen(clare);
        BeneficiaryListFragment list = ClareSteps.fragment(tabs, BeneficiaryListFragment.class);
        // Beneficiaries arrive asynchronously, so the test waits for MEENA SUNDAR's row before
        // reading the screen text.
        Portal.waitUntil(() -> Screens.text(tabs).contains("MEENA SUNDAR"));

        String text = Screens.text(tabs);
        assertTrue(text, text.contains("( 9811111111 )"));
        assertTrue(text, text.contains("A/C Name : PRAKASH VELU\nBank Name : State Bank of India\nA/C No. : 20011122233\nIFSC Code : SBIN0001111\nMobile No. : 9833333333\n"));
        assertTrue(text, text.contains("A/C Name : MEENA SUNDAR\nUPI Handle. : meena@okhdfc\nMobile No. : 9844444444\n"));
        // Two rows: the bank beneficiary and the UPI beneficiary checked above.
        assertEquals(2, list.listView.getAdapter().getCount());
    }

    @Test
    public void asksForATenDigitNumber() {
        Activity clare = open();
        TextInputLayout field = clare.findViewById(R.id.input_layout_customernumber);
        Screens.click(clare, R.id.validate);
        assertEquals("Please enter customer mobile number", field.getError().toString());

        Screens.type(clare, R.id.customer_no, "981111");
        Screens.click(clare, R.id.validate);
        assertEquals("Please enter a valid 10 digit mobile number", field.getError().toString());
        // Drains every intent the screen started. Any intent aimed at a component means a bad
        // number got through to another screen. Intents with no component are allowed.
        Intent started;
        while ((started = shadowOf(clare).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }
    }
}
