/*
 * Sends money from a sender's dashboard through the transfer screen and checks the effects on the
 * portal model: the new transfer record, the sender's consumed monthly amount and the agent's DMR
 * wallet. setUp snapshots those three under the store's lock so each test compares against the
 * state before it ran. The tests cover an IMPS transfer, amount checks that stop a transfer before
 * any dialog, and a sender registered through the screens who adds a beneficiary and pays it by
 * NEFT.
 */
package com.cytevik.ipaydmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;

import portal.IPay;
import portal.Store;
import support.DmrSteps;
import support.IPaySteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Job 8: send money to an active beneficiary; the amount checks of the transfer screen. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class IPayTransferActivityTest {

    private static final String SENDER = "9811111111", ACCOUNT = "30087654321", NEW = "9876500002";
    private Store.User agent;
    private BigDecimal dmr, consumed;
    /**
     * Size of the transfer list at setUp, which is also the index the test's own transfer lands
     * at.
     */
    private int transfers;

    @Before
    public void setUp() {
        agent = IPaySteps.user("ipayagent1");
        synchronized (Portal.server().store) {
            dmr = agent.dmrbalance;
            consumed = IPaySteps.ipay().senders.get(SENDER).consumed;
            transfers = IPaySteps.ipay().transfers.size();
        }
    }

    /** From the sender dashboard, taps transfer on the beneficiary's row. */
    static Activity transferScreen() {
        Activity tabs = IPaySteps.sender(SENDER);
        DmrSteps.click(IPaySteps.row(tabs, ACCOUNT), R.id.trans);
        Activity transfer = Screens.nextScreen(tabs);
        assertEquals(IPayTransferActivity.class, transfer.getClass());
        return transfer;
    }

    @Test
    public void anImpsTransferSucceedsAndMovesTheLimitAndTheDmrWallet() {
        Activity transfer = transferScreen();
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("Available Monthly Limit ₹ 20000.0"));

        Screens.type(transfer, R.id.input_amt, "500");
        Screens.click(transfer, R.id.btn_transfer);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Gopal Krishnan ( 30087654321 )"));
        DmrSteps.confirm();
        String said = DmrSteps.dialog("bank ref");
        // Polls until the new limit is shown, since the screen updates after the reply.
        Portal.waitUntil(() -> Screens.text(transfer).contains("19500.0"));

        IPay.Transfer made = IPaySteps.ipay().transfers.get(transfers);
        // The bank reference in the message must match the one stored on the new transfer record.
        assertTrue(said, said.contains("SUCCESS\n₹ 500.00 to Gopal Krishnan (30087654321) by IMPS, bank ref " + made.optxn));
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("Available Monthly Limit ₹ 19500.0"));
        assertEquals(consumed.add(new BigDecimal("500")), IPaySteps.ipay().senders.get(SENDER).consumed);
        // A 500 transfer debits 510.00 from the wallet, 10 more than the amount, while the limit
        // counts only the 500: 20000 becomes 19500.
        assertEquals(dmr.subtract(new BigDecimal("510.00")), agent.dmrbalance);
    }

    @Test
    public void emptyTooSmallTooLargeAndOverTheLimitAmountsAreRefused() {
        Activity transfer = transferScreen();
        Screens.click(transfer, R.id.btn_transfer);
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains(transfer.getString(R.string.err_msg_rbl_amt)));
        Screens.type(transfer, R.id.input_amt, "50");
        // Typing alone shows the range hint for too small an amount; too large gets a different
        // message.
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("Send from ₹ 100 to ₹ 25000 in one transfer"));
        Screens.type(transfer, R.id.input_amt, "30000");
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("Amount must be between 100 and 25000"));
        // 20001 is inside the per-transfer range but over the 20000 monthly limit, so the click
        // opens no dialog and the wallet is untouched.
        Screens.type(transfer, R.id.input_amt, "20001");
        Screens.click(transfer, R.id.btn_transfer);
        assertTrue(Screens.text(transfer), Screens.text(transfer).contains("Available Monthly Limit ₹ 20000"));
        assertEquals("", Screens.dialogText());
        assertEquals(dmr, agent.dmrbalance);
    }

    @Test
    public void aSenderRegisteredThroughTheScreensAddsABeneficiaryAndSendsMoneyByNeft() {
        Activity form = IPaySteps.sender(NEW);
        Screens.type(form, R.id.input_first, "Divya");
        Screens.type(form, R.id.input_surname, "Nair");
        Screens.type(form, R.id.input_address, "682001");
        Screens.click(form, R.id.btn_sendotp);
        DmrSteps.dialog("OTP sent");
        DmrSteps.confirm();
        Activity tabs = IPaySteps.otp(form, R.id.btn_add, NEW, "verified");
        IPaySteps.settle();

        View add = IPaySteps.addTab(tabs);
        // Picking the bank for the account number returns the bank name it fills in.
        assertEquals("State Bank of India", IPaySteps.pickBank(add, "12345678901"));
        DmrSteps.type(add, R.id.input_name, "Ravi Teja");
        DmrSteps.click(add, R.id.btn_add);
        Activity otp = Screens.nextScreen(tabs);
        DmrSteps.dialog(otp.getString(R.string.otp_send));
        // The new beneficiary needs its own OTP, on a separate screen, before it can be paid.
        Activity back = IPaySteps.otp(otp, R.id.btn_otc, NEW, "activated");
        IPaySteps.settle();
        DmrSteps.click(IPaySteps.row(back, "12345678901"), R.id.trans);
        Activity transfer = Screens.nextScreen(back);

        Screens.type(transfer, R.id.input_amt, "1000");
        Screens.click(transfer, R.id.neft);
        Screens.click(transfer, R.id.btn_transfer);
        DmrSteps.confirm();
        String said = DmrSteps.dialog("NEFT");
        // NEFT is reported PENDING, not SUCCESS, yet the limit and wallet move at once.
        assertTrue(said, said.contains("PENDING\n₹ 1000.00 to Ravi Teja (12345678901) by NEFT, to be settled in the next NEFT batch"));
        IPay.Transfer made = IPaySteps.ipay().transfers.get(transfers);
        // Joins four fields into one string so a mismatch shows them all.
        assertEquals(NEW + " PENDING NEFT SBIN0000001", made.sender + " " + made.status + " " + made.type + " " + made.ifsc);
        assertEquals(new BigDecimal("1000"), IPaySteps.ipay().senders.get(NEW).consumed);
        // 1000 by NEFT costs 1010.00, the same 10 over the amount as the IMPS case.
        assertEquals(dmr.subtract(new BigDecimal("1010.00")), agent.dmrbalance);
    }
}
