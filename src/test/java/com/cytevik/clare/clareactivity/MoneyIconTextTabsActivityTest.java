/*
 * Tests for the sender's tabs screen: the beneficiary list at tab 0, transfer history at tab 1,
 * and the Add form. Most tests use NEW_SENDER. When a test needs a sender record to exist, it
 * creates one in the store first, either directly or by adding a beneficiary through the screen.
 * The local type and click helpers act on a fragment's root view, so they reach fields inside the
 * Add form. addAndList completes an add and refreshes the list. saved() reads the result back from
 * the store.
 */
package com.cytevik.clare.clareactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import app.fragments.AddBeneficiaryFragment;
import app.fragments.BeneficiaryListFragment;
import portal.Clare;
import portal.Store;
import support.ClareSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The sender's tabs: beneficiaries (delete), add a beneficiary (bank or UPI, verified), transfer history. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MoneyIconTextTabsActivityTest {

    /**
     * At the end of the refusal test, sender(NEW_SENDER, false) must still return null. This means
     * no sender record for this number is created along that path.
     */
    private static final String NEW_SENDER = "9866666666";
    private Store store;
    private Clare clare;

    @Before
    public void setUp() {
        ClareSteps.setUp();
        store = Portal.server().store;
        // A Clare view over the same store the server uses, so store changes show up here.
        clare = Clare.of(store);
    }

    /**
     * Sets the text directly on the view found under root, without idling afterwards.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so that click handlers and posted work run before the next assertion.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        Screens.idle();
    }

    /** Adds through the Add tab (the tabs open on it for a sender with no beneficiary); returns the list tab after a pull. */
    private static String addAndList(MoneyIconTextTabsActivity tabs, View add, String name) {
        click(add, R.id.btn_addbenef);
        Portal.waitUntil(() -> Screens.dialogText().contains("Beneficiary " + name + " added"));
        // Dismisses the "added" dialog before switching tabs.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(0).select();
        Screens.idle();
        // Pulls to refresh so the list picks up the new beneficiary.
        ClareSteps.pull(ClareSteps.fragment(tabs, BeneficiaryListFragment.class).refreshLayout);
        Portal.waitUntil(() -> Screens.text(tabs).contains("A/C Name : " + name));
        return Screens.text(tabs);
    }

    /**
     * Reads the sender's beneficiaries under the store lock. If no sender record exists, the field
     * read throws, so callers use it only after one has been created.
     */
    private List<Clare.Bene> saved() {
        synchronized (store) {
            return clare.sender(NEW_SENDER, false).beneficiaries;
        }
    }

    @Test
    public void deletesABeneficiaryAfterTheConfirmation() {
        // Seeds the store directly. Passing true to sender creates the record for NEW_SENDER,
        // which gets one bank beneficiary.
        synchronized (store) {
            Clare.Bene b = new Clare.Bene();
            b.bid = "901";
            b.acname = "LATHA GANESH";
            b.acno = "60022233344";
            b.ifsc = "CNRB0002222";
            b.bankname = "Canara Bank";
            clare.sender(NEW_SENDER, true).beneficiaries.add(b);
        }
        MoneyIconTextTabsActivity tabs = ClareSteps.tabs("clare1", "clare@123", NEW_SENDER);
        View list = ClareSteps.fragment(tabs, BeneficiaryListFragment.class).getView();
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains("A/C Name : LATHA GANESH\nBank Name : Canara Bank\n"));

        // Taps the delete button inside LATHA GANESH's row.
        ClareSteps.inRow(list, "A/C Name : LATHA GANESH", R.id.ben_del).performClick();
        Screens.idle();
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Do you want to delete this beneficiary?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Portal.waitUntil(() -> Screens.dialogText().contains("Beneficiary deleted"));

        // The list redraws asynchronously after the success dialog, so the test waits for the name
        // to disappear.
        Portal.waitUntil(() -> !Screens.text(tabs).contains("LATHA GANESH"));
        assertFalse(Screens.text(tabs), Screens.text(tabs).contains("LATHA GANESH"));
        // The deletion also reaches the store, leaving the seeded sender with no beneficiaries.
        assertTrue(saved().isEmpty());
    }

    @Test
    public void addsABankBeneficiaryWithTheNameTheBankVerified() {
        MoneyIconTextTabsActivity tabs = ClareSteps.tabs("clare1", "clare@123", NEW_SENDER);
        View add = ClareSteps.fragment(tabs, AddBeneficiaryFragment.class).getView();
        type(add, R.id.input_number, "50100012345678");
        type(add, R.id.input_ifsc, "HDFC0001234");
        // Asks the server to verify the account number and IFSC entered above.
        click(add, R.id.verify);
        Portal.waitUntil(() -> Screens.dialogText().contains("Account verified"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("SUCCESS\nAccount verified: MEENA SUNDAR"));
        // The verified name is copied into the form's name field.
        assertEquals("MEENA SUNDAR", ((TextView) add.findViewById(R.id.input_name)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The mobile number is typed after the verification dialog has been dismissed.
        type(add, R.id.input_mobile, "9877777777");

        String text = addAndList(tabs, add, "MEENA SUNDAR");
        assertTrue(text, text.contains("A/C Name : MEENA SUNDAR\nBank Name : HDFC Bank\nA/C No. : 50100012345678\nIFSC Code : HDFC0001234\nMobile No. : 9877777777\n"));
        Clare.Bene b = saved().get(0);
        // One joined string checks the stored name, account, IFSC and mobile together.
        assertEquals("MEENA SUNDAR 50100012345678 HDFC0001234 9877777777", b.acname + " " + b.acno + " " + b.ifsc + " " + b.benemobile);
    }

    @Test
    public void addsAUpiBeneficiaryWithTheNameTheUpiIdVerified() {
        MoneyIconTextTabsActivity tabs = ClareSteps.tabs("clare1", "clare@123", NEW_SENDER);
        View add = ClareSteps.fragment(tabs, AddBeneficiaryFragment.class).getView();
        // Switches the form to UPI mode before the handle is typed.
        click(add, R.id.upi);
        type(add, R.id.input_upi, "arjun@ybl");
        click(add, R.id.verifyupi);
        Portal.waitUntil(() -> Screens.dialogText().contains("UPI ID verified"));
        assertEquals("ARJUN MANI", ((TextView) add.findViewById(R.id.input_name)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        type(add, R.id.input_upi, "arjun@ybl");
        type(add, R.id.input_mobile, "9888888888");

        String text = addAndList(tabs, add, "ARJUN MANI");
        assertTrue(text, text.contains("A/C Name : ARJUN MANI\nUPI Handle. : arjun@ybl\nMobile No. : 9888888888\n"));
        // The stored record keeps the UPI handle.
        assertEquals("arjun@ybl", saved().get(0).upihandle);
    }

    @Test
    public void theAddFormsMessagesAndTheServersRefusals() {
        MoneyIconTextTabsActivity tabs = ClareSteps.tabs("clare1", "clare@123", NEW_SENDER);
        View add = ClareSteps.fragment(tabs, AddBeneficiaryFragment.class).getView();
        // Each tap on Add shows the first missing field's message; the field is then filled.
        String[] messages = {"Please enter account number", "Please enter IFSC code", "Please enter account holder name",
                "Please enter mobile number", "Please enter a valid 10 digit mobile number"};
        // The arrays are parallel: index i gives the message, its error view, the field to fill,
        // and the value. The mobile field appears twice. "98777" triggers the 10-digit message,
        // and the second pass replaces it with a valid number.
        int[] errors = {R.id.errorinputnumber, R.id.errorinputifsc, R.id.errorinputname, R.id.errorinputmobile, R.id.errorinputmobile};
        int[] fields = {R.id.input_number, R.id.input_ifsc, R.id.input_name, R.id.input_mobile, R.id.input_mobile};
        String[] values = {"77700011122", "ABCD0000001", "RAVI", "98777", "9877777777"};
        // Trace: the first tap shows the account number message and fills 77700011122. Then comes
        // IFSC, then name, then mobile with 98777. The fifth tap shows the 10-digit message and
        // sets 9877777777.
        for (int i = 0; i < messages.length; i++) {
            click(add, R.id.btn_addbenef);
            assertEquals(messages[i], ClareSteps.shown(add, errors[i]));
            type(add, fields[i], values[i]);
        }
        // Every field now passes the form's own checks. The server refuses the add over the IFSC.
        click(add, R.id.btn_addbenef);
        Portal.waitUntil(() -> Screens.dialogText().contains("Invalid IFSC code ABCD0000001"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Verifying these account details fails on the server.
        click(add, R.id.verify);
        Portal.waitUntil(() -> Screens.dialogText().contains("No account found with these details"));
        // The dialog starts with the status word FAILED.
        assertTrue(Screens.dialogText(), Screens.dialogText().startsWith("FAILED\n"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        click(add, R.id.upi);
        // Verifying in UPI mode with no handle is refused under the field, without a dialog.
        click(add, R.id.verifyupi);
        assertEquals("Please enter UPI ID", ClareSteps.shown(add, R.id.errorinputupi));
        synchronized (store) {
            // None of the refusals created a sender record.
            assertEquals(null, clare.sender(NEW_SENDER, false));
        }
    }

    @Test
    public void showsTheSendersTransfers() {
        // 9811111111 is a sender that already has transfers.
        MoneyIconTextTabsActivity tabs = ClareSteps.tabs("clare1", "clare@123", "9811111111");
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(1).select();
        Portal.waitUntil(() -> Screens.text(tabs).contains("RRN 400912345678"));
        String text = Screens.text(tabs);
        // The row's lines, in order: amount, status, beneficiary name, account, IFSC, RRN, and
        // time.
        assertTrue(text, text.contains("₹ 1500.00\nSUCCESS\nPRAKASH VELU\n20011122233\nSBIN0001111\nRRN 400912345678\n2024-02-01 11:20:00\n"));
    }
}
