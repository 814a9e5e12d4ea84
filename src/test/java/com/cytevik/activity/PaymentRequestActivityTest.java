/*
 * Follows a payment request from the form through the server to the request list and its delete
 * action. The request is sent through ReportsSteps.requestTopUp and read back as the last entry of
 * the server's request list. Its id ties together the sent message, the list row and the deletion
 * message. A second test walks the form's validation messages in order.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/** retailer3 asks distributor2 for a top-up, sees it in its requests and deletes it. */
@RunWith(PortalTestRunner.class)
public class PaymentRequestActivityTest {

    @Test
    public void asksForATopUpSeesItAndDeletesIt() {
        Activity home = Screens.home("retailer3", "retail3@123");
        Activity form = ReportsSteps.requestTopUp(home, "2000", "Bank Transfer", "HDFC Bank - 50200012345678", "NEFT UTR 4471");

        // The new request is taken as the last one in the server's list, so nothing else may add a
        // request between submission and this read.
        Store.Request request = last();
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Payment request " + request.prid + " of 2000.00 sent to distributor2"));
        // The joined fields show the stored record: mode and bank are picked by label but stored
        // as ids (2 and 2), the amount stays as typed, and the status starts at PENDING.
        assertEquals("retailer3 2000 2 2 NEFT UTR 4471 PENDING", request.uid + " " + request.amt + " " + request.paymentmodeid + " "
                + request.bankid + " " + request.paymentinfo + " " + request.status);
        // Closing the form returns to home so the menu can open the request list.
        form.finish();

        Activity list = Screens.menu(home, "Payment Request");
        Portal.waitUntil(() -> Screens.text(list).contains("Status : PENDING"));
        String mine = Screens.text(list);
        assertTrue(mine, mine.contains("Amount : 2000.00\nPayment Mode : Bank Transfer\nType : main\nStatus : PENDING"));

        // Row 0 is this user's only request; its delete icon opens a confirm dialog, which is
        // tapped next.
        ReportsSteps.clickRow(list, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Portal.waitUntil(() -> ReportsSteps.dialogs().contains("deleted"));
        assertTrue(ReportsSteps.dialogs(), ReportsSteps.dialogs().contains("Request " + request.prid + " deleted"));
        synchronized (Portal.server().store) {
            // The deleted record object is no longer in the server's list.
            assertFalse(Portal.server().store.requests.contains(request));
        }
    }

    @Test
    public void validationMessages() {
        Activity form = Screens.menu(Screens.home("retailer3", "retail3@123"), "Payment Request");
        // Submit checks amount, then payment mode, then bank, then remarks, so each tap after one
        // more field is filled shows the next message. Amount and remarks use inline error views,
        // while mode and bank use dialogs.
        Screens.click(form, R.id.btn_submit);
        assertEquals("Please enter amount", ((TextView) form.findViewById(R.id.errorinputAmount)).getText().toString());
        Screens.type(form, R.id.input_amount, "500");
        Screens.click(form, R.id.btn_submit);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Please select a payment mode"));
        ReportsSteps.pick(form, R.id.select_paymentmode, "Cash");
        Screens.click(form, R.id.btn_submit);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Please select a bank"));
        ReportsSteps.pick(form, R.id.select_bank, "State Bank of India - 30012345678");
        Screens.click(form, R.id.btn_submit);
        assertEquals("Please enter remarks", ((TextView) form.findViewById(R.id.errorinputInfo)).getText().toString());
    }

    /**
     * Reads the newest request under the store's lock; an empty list makes get(-1) throw.
     */
    private static Store.Request last() {
        synchronized (Portal.server().store) {
            return Portal.server().store.requests.get(Portal.server().store.requests.size() - 1);
        }
    }
}
