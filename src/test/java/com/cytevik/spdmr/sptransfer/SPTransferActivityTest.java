/*
 * Checks a transfer to a seeded customer's first saved beneficiary, judged by the portal's store
 * afterwards. transfer() walks from the sender lookup to that beneficiary's transfer screen and
 * asserts it opened. One test sends 800 by NEFT, then checks the success dialog, that the agent's
 * DMR wallet and the customer's limit each fell by exactly 800, and the newest transaction record.
 * The other checks the empty-amount error and that an amount under the server's minimum is refused
 * only after confirmation.
 */
package com.cytevik.spdmr.sptransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.SPaisa;
import portal.Store;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Sending money to a SPaisa beneficiary: from its row's Transfer, amount and mode, confirm. */
@RunWith(PortalTestRunner.class)
public class SPTransferActivityTest {

    private static final String CUSTOMER = "9822200002";

    private static Activity transfer() {
        Activity tabs = DmrSteps.sender("spagent", "sp@123", 17, CUSTOMER);
        // Row 0, the first beneficiary in the list, is used, so both tests act on the same account
        // number.
        DmrSteps.click(DmrSteps.row(DmrSteps.list(tabs, 0, 1), 0), R.id.trans);
        Activity transfer = Screens.nextScreen(tabs);
        assertEquals(SPTransferActivity.class, transfer.getClass());
        return transfer;
    }

    @Test
    public void sendsTheAmountByNeftAndTheLimitAndWalletMove() {
        Store.User agent = Portal.server().store.find("spagent");
        SPaisa.Customer fatima = SPaisa.of(Portal.server().store).customerOf(CUSTOMER);
        // The starting figures are captured before the transfer. The same agent and customer
        // objects are read again afterwards, so the test expects the transfer to change those
        // objects' fields. compareTo is used so that a scale difference such as 800 against 800.00
        // doesn't fail the check.
        BigDecimal wallet = agent.dmrbalance, limit = fatima.limit;
        Activity transfer = transfer();
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("A/C Number : 60700800901"));
        Screens.type(transfer, R.id.input_amt, "800");
        Screens.click(transfer, R.id.neft);
        Screens.click(transfer, R.id.btn_transfer);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Amount 800"));
        DmrSteps.confirm();

        assertTrue(DmrSteps.dialog("transfer"), Screens.dialogText().contains("Success\nNEFT transfer of 800 to Imran Khan done, ref "));
        assertEquals(0, wallet.subtract(new BigDecimal("800")).compareTo(agent.dmrbalance));
        assertEquals(0, limit.subtract(new BigDecimal("800")).compareTo(fatima.limit));
        // The newest transaction is taken to be the one at the end of the customer's list.
        SPaisa.Txn sent = fatima.transactions.get(fatima.transactions.size() - 1);
        assertEquals("SUCCESS 800 60700800901", sent.status + " " + sent.amount + " " + sent.acno);
    }

    @Test
    public void checksTheAmountAndShowsTheServersRefusal() {
        Activity transfer = transfer();
        Screens.click(transfer, R.id.btn_transfer);
        assertEquals("Please enter amount", ((TextInputLayout) transfer.findViewById(R.id.input_layout_amount)).getError().toString());
        Screens.type(transfer, R.id.input_amt, "50");
        Screens.click(transfer, R.id.btn_transfer);
        // 50 passes the screen's own non-empty check, so the refusal shown next comes from the
        // server after confirming.
        DmrSteps.confirm();
        assertTrue(DmrSteps.dialog("Minimum"), Screens.dialogText().contains("Minimum transfer amount is ₹ 100"));
    }
}
