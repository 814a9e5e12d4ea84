/*
 * Runs the RBL sender screen's transactions tab against the portal test server. The tests cover a
 * sender's transfers listed and shared as text, and an empty history that must not keep the
 * previous sender's rows. They also cover a history that arrives after the beneficiary list, and a
 * refund claimed with the remitter's OTP. setUp keeps the agent's wallet, sender 9811100002's
 * limit and that sender's first transfer, which the refund test compares after the server changes
 * them.
 */
package app.rbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.cytevik.R;
import com.cytevik.rbldmr.activity.RBLRefundActivity;
import com.cytevik.rbldmr.activity.RBLTabsActivity;

import portal.PortalServer;
import portal.Rbl;
import portal.Store;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The RBL dashboard's Transactions tab: the sender's transfers, a receipt to share, a refund to claim. */
@RunWith(PortalTestRunner.class)
public class RemitBeneficiaryFragmentTest {

    private Store.User agent;
    private BigDecimal wallet;
    private Rbl.Transfer returned;
    private Rbl.Sender sender;
    private BigDecimal limit;

    @Before
    public void setUp() {
        agent = Portal.server().store.find("rblagent");
        wallet = agent.dmrbalance;
        sender = Rbl.of(Portal.server().store).sender("9811100002");
        limit = sender.limit;
        // This is the transfer that the refund test claims; its status is read again after the
        // refund.
        returned = sender.transfers.get(0);
    }

    @Test
    public void listsTheTransfersAndSharesAReceipt() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100001");
        android.view.View row = DmrSteps.row(DmrSteps.list(tabs, 1, 1), 0);
        String text = DmrSteps.text(row);
        assertTrue(text, text.contains("HDFC Bank\n50100200300\nHDFC0001234\nIMPS\n₹ 1500\nRT5001\n01-12-2026 11:20 AM\nSUCCESS"));
        DmrSteps.click(row, R.id.share);
        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        // The share button starts a chooser, and the receipt text sits on the target intent
        // wrapped inside it under EXTRA_INTENT.
        String receipt = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(receipt, receipt.contains("50100200300") && receipt.contains("RT5001") && receipt.contains("1500"));

        // The next sender looked up has no transfers: the tab shows none, not the last sender's.
        Activity other = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100003");
        // The toast alone could come from an earlier reply, so the wait also requires the tab to
        // have dropped its list view.
        Portal.waitUntil(() -> "transaction record not found!".equals(ShadowToast.getTextOfLatestToast())
                && DmrSteps.tab(other, 1).findViewById(R.id.activity_listview) == null);
        assertFalse(DmrSteps.text(DmrSteps.tab(other, 1)), DmrSteps.text(DmrSteps.tab(other, 1)).contains("RT5001"));
    }

    @Test
    public void transfersThatComeAfterTheBeneficiaryListStillShow() {
        // The real history handler is kept aside so it can be put back once the first load has
        // been answered with an empty list.
        PortalServer.Handler history = Portal.server().route("/ws/rbldmr/gethistory");
        Portal.server().on("/ws/rbldmr/gethistory", p -> new ArrayList<>());
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100001");
        DmrSteps.list(tabs, 0, 1);
        Portal.waitUntil(() -> "transaction record not found!".equals(ShadowToast.getTextOfLatestToast()));
        // Once the real handler is restored, fetching again must fill the tab even though the
        // first answer came back empty after the beneficiary list had loaded.
        Portal.server().on("/ws/rbldmr/gethistory", history);
        ((RBLTabsActivity) tabs).fetchTransactions();
        RecyclerView list = DmrSteps.list(tabs, 1, 1);
        assertNotNull(DmrSteps.text(DmrSteps.tab(tabs, 1)), list);
        assertTrue(DmrSteps.text(DmrSteps.row(list, 0)).contains("RT5001"));
    }

    @Test
    public void refundsAReturnedTransferOnTheSendersOtp() {
        Activity tabs = DmrSteps.sender("rblagent", "rbl@123", 16, "9811100002");
        android.view.View row = DmrSteps.row(DmrSteps.list(tabs, 1, 1), 0);
        assertTrue(DmrSteps.text(row), DmrSteps.text(row).contains("₹ 2000\nRT5002"));
        DmrSteps.click(row, R.id.refund);
        Activity refund = Screens.nextScreen(tabs);
        assertEquals(RBLRefundActivity.class, refund.getClass());
        assertTrue(DmrSteps.dialog("OTP"), Screens.dialogText().contains("Refund OTP sent to the remitter's mobile"));

        // The OTP is the one the test server last sent to this remitter's mobile.
        Screens.type(refund, R.id.input_otp, Portal.server().lastOtp("9811100002"));
        Screens.click(refund, R.id.btn_refund);
        assertTrue(DmrSteps.dialog("refunded"), Screens.dialogText().contains("Amount 2000 refunded"));
        assertEquals("REFUNDED", returned.status);
        // compareTo ignores scale, so 2000 and 2000.00 compare as equal; both the agent's wallet
        // and the sender's limit go up by the refunded 2000.
        assertEquals(0, wallet.add(new BigDecimal("2000")).compareTo(agent.dmrbalance));
        assertEquals(0, limit.add(new BigDecimal("2000")).compareTo(sender.limit));
        DmrSteps.confirm();
        assertEquals(RBLTabsActivity.class, Screens.nextScreen(refund).getClass());
    }
}
