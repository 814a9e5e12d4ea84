/*
 * Tests an RBL money transfer to the first beneficiary of seeded sender 9811100003, reached
 * through the dashboard's Transfer button. The NEFT test reads the agent's wallet and the sender's
 * limit from the portal store before sending. After confirming, it checks that both dropped by
 * exactly 1200 and that the last recorded transfer matches. The validation test types amounts
 * against the minimum, the maximum and the sender's remaining limit.
 */
package com.cytevik.rbldmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Rbl;
import portal.Store;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Sending money to an RBL beneficiary: from its row's Transfer, amount and mode, confirm. */
@RunWith(PortalTestRunner.class)
public class RBLTransferActivityTest {

    private static final String SENDER = "9811100003";

    private static Activity transfer() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, SENDER);
        // Opens the first row of the beneficiary list and taps its Transfer button.
        DmrSteps.click(DmrSteps.row(DmrSteps.list(tabs, 0, 1), 0), R.id.trans);
        Activity transfer = Screens.nextScreen(tabs);
        assertEquals(RBLTransferActivity.class, transfer.getClass());
        return transfer;
    }

    @Test
    public void sendsTheAmountByNeftAndTheLimitAndWalletMove() {
        Store.User agent = Portal.server().store.find("rblagent");
        Rbl.Sender sender = Rbl.of(Portal.server().store).sender(SENDER);
        // BigDecimal is immutable, so these keep the values from before the transfer for the
        // comparisons below.
        BigDecimal wallet = agent.dmrbalance, limit = sender.limit;
        Activity transfer = transfer();
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("Deepa S"));
        Screens.type(transfer, R.id.input_amt, "1200");
        Screens.click(transfer, R.id.neft);
        Screens.click(transfer, R.id.btn_transfer);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Amount ₹ 1200"));
        DmrSteps.confirm();

        assertTrue(DmrSteps.dialog("SUCCESS"), Screens.dialogText().contains("SUCCESS\nNEFT transfer of 1200 to Deepa S done, UTR "));
        // compareTo is used because equals also checks scale: new BigDecimal("1200") and 1200.00
        // are equal by compareTo but not by equals.
        assertEquals(0, wallet.subtract(new BigDecimal("1200")).compareTo(agent.dmrbalance));
        assertEquals(0, limit.subtract(new BigDecimal("1200")).compareTo(sender.limit));
        // The newest transfer is the last in the sender's list, and it must be this NEFT success
        // to beneficiary RB1004.
        Rbl.Transfer sent = sender.transfers.get(sender.transfers.size() - 1);
        assertEquals("SUCCESS NEFT RB1004 1200", sent.status + " " + sent.type + " " + sent.bencode + " " + sent.amount);
        // doubleValue prints a limit like 23800 as "23800.0", the format the screen uses; the wait
        // is needed because the refreshed limit arrives after the dialog.
        String left = "Available Monthly Limit ₹ " + sender.limit.doubleValue();
        Portal.waitUntil(() -> Screens.text(transfer).contains(left));
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains(left));
    }

    @Test
    public void checksTheAmountAgainstTheSettingsAndTheSendersLimit() {
        Activity transfer = transfer();
        TextView error = transfer.findViewById(R.id.errorinputAmt);
        Screens.click(transfer, R.id.btn_transfer);
        assertEquals("Please enter amount", error.getText().toString());
        Screens.type(transfer, R.id.input_amt, "50");
        // Messages update as the amount is typed: 50 is below the 100 minimum and 6000 is above
        // the 5000 maximum.
        assertEquals("Minimum transfer amount is ₹ 100", error.getText().toString());
        Screens.type(transfer, R.id.input_amt, "6000");
        assertEquals("Maximum transfer amount is ₹ 5000", error.getText().toString());
        Screens.type(transfer, R.id.input_amt, "4000");
        // stripTrailingZeros().toPlainString() prints a limit of 25000.00 as "25000", matching the
        // message text.
        String limit = Rbl.of(Portal.server().store).sender(SENDER).limit.stripTrailingZeros().toPlainString();
        assertEquals("Available Monthly Limit ₹ " + limit, error.getText().toString());
        Screens.click(transfer, R.id.btn_transfer);
        // With the limit message showing, the button opens no dialog, so the 4000 transfer is held
        // back.
        assertEquals("", Screens.dialogText());
    }
}
