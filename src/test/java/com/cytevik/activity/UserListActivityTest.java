/*
 * Exercises a distributor's Vendor List. A search by number shows the matching user's row with
 * their balance and actions. The row's send-password action, once confirmed, stores a new password
 * as sent to that user. The row's Credit / Debit action opens the credit screen with the number
 * filled in and credits it. An empty search is refused with a message.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/** A distributor's vendors: list with balances, search, send password, credit from a row. */
@RunWith(PortalTestRunner.class)
public class UserListActivityTest {

    @Test
    public void searchesAUserAndSendsItANewPassword() {
        Activity screen = Screens.menu(Screens.home("distributor2", "dist2@123"), "Vendor List");
        // The list loads from the server, so the test waits for a known row before searching.
        Portal.waitUntil(() -> Screens.text(screen).contains("Kavin Raj"));
        Screens.type(screen, R.id.user_name, "9000000014");
        // The balance in the row text must match the store's value with two decimals.
        String rows = ReportsSteps.list(screen, R.id.search);
        String balance;
        synchronized (Portal.server().store) {
            balance = Portal.server().store.find("retailer3").balance.setScale(2).toPlainString();
        }
        // The number 9000000014 belongs to the store user retailer3, whose balance the row must
        // show.
        assertTrue(rows, rows.contains("Kavin Raj\n9000000014\n" + balance + "\nSend password\nCredit / Debit"));

        ReportsSteps.clickRow(screen, 0, R.id.liner_forgot);
        // The action asks for confirmation, and only the confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Portal.waitUntil(() -> Screens.dialogText().contains("password"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("New password sent to your registered mobile number"));
        Store store = Portal.server().store;
        synchronized (store) {
            Store.User u = store.find("retailer3");
            // The password recorded as sent must equal the user's current password, so the reset
            // both changed it and sent it.
            assertEquals(u.password, store.lastSent("retailer3", "Password"));
        }
    }

    @Test
    public void rowCreditDebitCreditsThatUser() {
        Activity screen = Screens.menu(Screens.home("distributor1", "dist@123"), "Vendor List");
        Portal.waitUntil(() -> Screens.text(screen).contains("Kavya Rao"));
        Screens.type(screen, R.id.user_name, "9000000171");
        assertTrue(ReportsSteps.list(screen, R.id.search), Screens.text(screen).contains("Kavya Rao\n9000000171\n"));
        // Row 0 is the only result of the number search, so its Credit / Debit button acts on that
        // user.
        ReportsSteps.clickRow(screen, 0, R.id.list_add_reverse);
        Activity credit = Screens.nextScreen(screen);

        assertEquals(CreditAndDebitActivity.class, credit.getClass());
        assertEquals("9000000171", ((AutoCompleteTextView) credit.findViewById(R.id.input_username)).getText().toString());
        // Filling the form uses the same number that the row already put into the username field.
        ReportsSteps.fill(credit, "9000000171", "Cash", "15", "Top-up", "1111");
        Screens.click(credit, R.id.btn_credit_debit);
        Portal.waitUntil(() -> Screens.dialogText().contains("Credited"));
        // The confirmation names the account as ipayagent1 and shows the amount with two decimals.
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Credited 15.00 to ipayagent1"));
    }

    @Test
    public void emptySearchShowsItsMessage() {
        Activity screen = Screens.menu(Screens.home("distributor2", "dist2@123"), "Vendor List");
        // Searching with an empty name field shows a message dialog.
        Screens.click(screen, R.id.search);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Please enter user name"));
    }
}
