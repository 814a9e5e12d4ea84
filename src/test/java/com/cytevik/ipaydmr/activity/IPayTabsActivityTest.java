/*
 * Runs the iPay sender screen against the portal test server. The tests cover the limits and KYC
 * banner on the dashboard, searching and refreshing the beneficiary list, and a charged account
 * check from a row. They also cover deleting a beneficiary with the sender's OTP and sharing a
 * transfer from the history tab. Several tests change the live sender held in the server's iPay
 * state under the store's lock, then check that the screen shows the change.
 */
package com.cytevik.ipaydmr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;

import app.payments.ui.BeneficiaryListFragment;
import app.payments.ui.RemitterListFragment;
import portal.IPay;
import portal.PortalServer;
import portal.Store;
import support.DmrSteps;
import support.IPaySteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Jobs 3, 4, 6, 7, 9: the sender dashboard, its beneficiary list and row actions, and the transfer history. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class IPayTabsActivityTest {

    private static final String SENDER = "9811111111";
    private Store.User agent;
    private BigDecimal dmr;

    @Before
    public void setUp() {
        agent = IPaySteps.user("ipayagent1");
        dmr = agent.dmrbalance;
    }

    /**
     * This is the sender as the test server holds it now, so a change made here is what the next
     * reply reports.
     */
    private static IPay.Sender sender() {
        return IPaySteps.ipay().senders.get(SENDER);
    }

    @Test
    public void theDashboardShowsTheSendersLimitsAndTheKycBanner() {
        synchronized (Portal.server().store) {
            // The server's limit is 25000 for a sender whose kycstatus is not "1", so 7000
            // consumed leaves 18000 remaining.
            sender().consumed = new BigDecimal("7000");
        }
        // Op 504 on calculatediscount is answered with an empty JSON body; the screen must then
        // show its "Data not available" dialog and still draw the limits.
        Portal.server().op(PortalServer.V5 + "calculatediscount", "504", p -> new PortalServer.Raw("application/json", new byte[0]));
        Activity tabs = IPaySteps.sender(SENDER);
        // The server sends the limits as whole numbers, and the screen prints them with one
        // decimal, so 18000 shows as 18000.0.
        Portal.waitUntil(() -> Screens.text(tabs).contains("Remaining\n₹ 18000.0"));
        assertTrue(Screens.dialogText(), DmrSteps.dialog("Data not").contains("Data not available at this time"));

        assertTrue(Screens.text(tabs), Screens.text(tabs).contains("Suresh Babu ( +91 9811111111 )\nTotal Limit\n₹ 25000.0\n"
                + "Consumed\n₹ 7000.0\nRemaining\n₹ 18000.0\nUpload KYC to increase limit\n"));
        Screens.click(tabs, R.id.ipaykyc);
        assertEquals(IPayKycActivity.class, Screens.nextScreen(tabs).getClass());
    }

    @Test
    public void theListIsSearchedAndPullingItShowsWhatTheServerNowHolds() throws Exception {
        Activity tabs = IPaySteps.sender(SENDER);
        View row = IPaySteps.row(tabs, "laksh");
        // Before the change, this beneficiary is not yet active: the validate button shows and the
        // transfer button is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.validates).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.trans).getVisibility());

        synchronized (Portal.server().store) {
            // Only the server's copy changes here; the screen shows the change only after the
            // refresh below.
            sender().beneficiaries.get(1).status = "1";
        }
        SwipeRefreshLayout pull = IPaySteps.tab(tabs, BeneficiaryListFragment.class).findViewById(R.id.swirefersh);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, in place of a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Running idle inside the wait lets the refresh reply reach the list before each poll
        // checks the first row.
        Portal.waitUntil(() -> {
            Screens.idle();
            RecyclerView rows = IPaySteps.tab(tabs, BeneficiaryListFragment.class).findViewById(R.id.activity_listview);
            return rows.getChildAt(0).findViewById(R.id.trans).getVisibility() == View.VISIBLE;
        });
        RecyclerView rows = IPaySteps.tab(tabs, BeneficiaryListFragment.class).findViewById(R.id.activity_listview);
        // After the refresh, the list holds one row, and that row now shows the transfer button.
        assertEquals(1, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.trans).getVisibility());
        assertTrue(Screens.text(tabs), Screens.text(tabs).contains("Lakshmi Narayan\nIndian Bank\nIDIB000H001\n6012345678"));
    }

    @Test
    public void aRowsAccountIsCheckedAndTheCheckIsCharged() {
        Activity tabs = IPaySteps.sender(SENDER);
        // The row is picked by its account number.
        DmrSteps.click(IPaySteps.row(tabs, "30087654321"), R.id.btn_validate);
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("This will deduct ₹ 3.00 from your wallet"));
        DmrSteps.confirm();

        String said = DmrSteps.dialog("Account verified");
        assertTrue(said, said.contains("SUCCESS\nAccount verified: Gopal Krishnan (State Bank of India)"));
        assertEquals(dmr.subtract(new BigDecimal("3")), agent.dmrbalance);
    }

    @Test
    public void aBeneficiaryIsDeletedWithTheOtpSentToTheSender() {
        Activity tabs = IPaySteps.sender(SENDER);
        DmrSteps.click(IPaySteps.row(tabs, "6012345678"), R.id.del);
        DmrSteps.confirm();
        Activity otp = Screens.nextScreen(tabs);
        assertEquals(IPayOTPActivity.class, otp.getClass());

        Activity back = IPaySteps.otp(otp, R.id.btn_otc, SENDER, "Lakshmi Narayan deleted");
        // Waiting for another beneficiary's name makes sure the list has been reloaded before the
        // deleted one is checked for absence.
        Portal.waitUntil(() -> {
            Screens.idle();
            return Screens.text(back).contains("Gopal Krishnan");
        });

        assertFalse(Screens.text(back), Screens.text(back).contains("Lakshmi Narayan"));
        // The server's state must have lost the account too, not just the screen.
        assertTrue(sender().beneficiaries.stream().noneMatch(b -> b.account.equals("6012345678")));
    }

    @Test
    public void theHistoryShowsTheSendersTransfersAndSharesOneAsText() {
        Activity tabs = IPaySteps.sender(SENDER);
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The pager is moved to item 1, and the test waits until RemitterListFragment's list has
        // rows.
        Portal.waitUntil(() -> {
            Screens.idle();
            return ((RecyclerView) IPaySteps.tab(tabs, RemitterListFragment.class).findViewById(R.id.activity_listview)).getChildCount() > 0;
        });
        View row = ((RecyclerView) IPaySteps.tab(tabs, RemitterListFragment.class).findViewById(R.id.activity_listview)).getChildAt(0);
        DmrSteps.click(row, R.id.share);

        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        // As with the receipt, the shared text is on the target intent inside the chooser.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("State Bank of India") && shared.contains("30087654321") && shared.contains("312345678901")
                && shared.contains("T0901") && shared.contains("5000.00") && shared.contains("01-12-2026 11:20 AM"));
    }
}
