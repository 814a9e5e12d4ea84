/*
 * Exercises the bill-payment screen that billScreen reaches through a bill tile and an operator
 * choice. One test picks a region and tries a consumer number with no bill, then one with a bill.
 * It checks the fetched details and pays from the wallet. The other test uses a biller without
 * bill fetch to check the form's field errors and the server's refusal to fetch. The error helper
 * returns an empty string when no error is set.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.RechargeSteps;
import support.Screens;

/** Bill payment: a bill tile, the operator, the form built from its settings, bill fetch and pay. */
@RunWith(PortalTestRunner.class)
public class ElectricityActivityTest {

    /** From the main screen: the tile, then the operator; returns the bill screen. */
    private static Activity billScreen(int tile, String operator) {
        Activity home = Screens.home(RechargeSteps.UID, RechargeSteps.PASSWORD);
        Activity bill = RechargeSteps.operator(Screens.tile(home, tile), operator);
        // Both tiles used here must lead to this same screen class.
        assertEquals(ElectricityActivity.class, bill.getClass());
        return bill;
    }

    private static String error(Activity screen, int layout) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        return error == null ? "" : error.toString();
    }

    @Test
    public void fetchesTheBillOfTheConsumerAndPaysItFromTheWallet() {
        BigDecimal before = RechargeSteps.balance();
        Activity bill = billScreen(8, "TNEB");
        // The region is picked through the search button before the consumer number is entered.
        Screens.click(bill, R.id.search);
        RechargeSteps.pick("Chennai");
        Screens.type(bill, R.id.input_accountnumber, "0123456780");
        Screens.click(bill, R.id.view_bill);
        // The first number has no bill due and gets only a dialog; the second fills in the bill
        // details.
        String noBill = RechargeSteps.dialogWith("No bill");
        assertTrue(noBill, noBill.contains("No bill due for consumer number 0123456780"));
        Screens.type(bill, R.id.input_accountnumber, "0123456789");
        Screens.click(bill, R.id.view_bill);
        Portal.waitUntil(() -> Screens.text(bill).contains("K Ramesh"));

        String shown = Screens.text(bill);
        assertTrue(shown, shown.contains("K Ramesh\n₹ 845.00\nBill Number : EB2401-778\n"));
        // The fetched 845.00 appears as the max bill amount and again in the amount field, so the
        // payment below types no amount.
        assertTrue(shown, shown.contains("Bill Due Date : 2024-02-10\nMax Bill Amt : 845.00\n845.00\n"));
        Screens.type(bill, R.id.text_field_mobile, "9000000011");
        Screens.click(bill, R.id.pay_btn);

        String dialog = RechargeSteps.dialogWith("SUCCESS");
        assertTrue(dialog, dialog.contains("TNEB 0123456789 recharged with Rs 845.00"));
        // The wallet must fall by 845; compareTo ignores BigDecimal scale.
        assertEquals(0, before.subtract(new BigDecimal("845")).compareTo(RechargeSteps.balance()));
        Store.Txn txn = RechargeSteps.lastTxn();
        assertEquals("TNEB Electricity 0123456789", txn.providername + " " + txn.providertype + " " + txn.mn);
    }

    @Test
    public void showsTheFormsMessagesAndTheServersAnswerForABillerWithoutBillFetch() {
        Activity bill = billScreen(29, "Town Cable Fee");
        Screens.click(bill, R.id.view_bill);
        // An empty consumer number is refused on the form itself, so the error is read at once
        // without waiting.
        assertEquals("Please fill in this field", error(bill, R.id.input_layout_accountnumber));

        Screens.type(bill, R.id.input_accountnumber, "40417");
        Screens.click(bill, R.id.view_bill);
        String noFetch = RechargeSteps.dialogWith("Bill fetch");
        assertTrue(noFetch, noFetch.contains("Bill fetch is not available for Town Cable Fee"));

        Screens.type(bill, R.id.text_field_mobile, "90000");
        Screens.click(bill, R.id.pay_btn);
        // The mobile number is checked before the amount. A short number therefore shows its own
        // error, and the amount error appears only after the number is fixed.
        assertEquals("Please enter a valid 10 digit mobile number", error(bill, R.id.input_layout_field_mobile));
        Screens.type(bill, R.id.text_field_mobile, "9000000011");
        Screens.click(bill, R.id.pay_btn);
        assertEquals("Please enter amount", error(bill, R.id.input_layout_amount));
    }
}
