/*
 * Opens the settlement screen from a home tile and exercises its account list against the portal's
 * store: adding an account through the add dialog and bank picker, settling part of the balance to
 * it by RTGS, and deleting it after a confirmation. The helpers share one pattern: find a row's
 * view holder after forcing a layout, click a button, then idle so dialogs and replies land. setUp
 * records the agent's balance before each test, and the expected available amount and the
 * unchanged balance after refusals are derived from it.
 */
package com.cytevik.ekosettlement.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;

import portal.Eko;
import portal.Store;
import support.ClareSteps;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Eko settlement: the user's settlement accounts, adding one, settling to one, deleting one. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class EkoSettlementActivityTest {

    /**
     * The agent's record in the server's store; it is read under the store's lock whenever it is
     * compared after a server change.
     */
    private Store.User agent;
    /**
     * Balance at setUp, the base for every expected amount in the tests.
     */
    private BigDecimal balance;

    @Before
    public void setUp() {
        ClareSteps.setUp();
        agent = Portal.server().store.find("ekoagent1");
        balance = agent.balance;
    }

    private static Activity open() {
        Activity settlement = Screens.tile(Screens.home("ekoagent1", "eko@123"), 53);
        assertEquals(EkoSettlementActivity.class, settlement.getClass());
        // Waits for the adapter because the account list is filled after the screen opens.
        Portal.waitUntil(() -> rows(settlement).getAdapter() != null);
        return settlement;
    }

    private static RecyclerView rows(Activity settlement) {
        RecyclerView list = settlement.findViewById(R.id.activity_listview);
        // RecyclerView binds rows only during layout, so a fixed 1080 by 1920 measure and layout
        // is forced on every call; without it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The text of a row: bank, account number, IFSC. */
    private static String row(Activity settlement, int i) {
        // Fails with a null holder if row i is not bound in that forced layout, so only rows
        // fitting the 1920-pixel height can be read.
        View v = rows(settlement).findViewHolderForAdapterPosition(i).itemView;
        return ((TextView) v.findViewById(R.id.accountname)).getText() + " " + ((TextView) v.findViewById(R.id.accountnumber)).getText()
                + " " + ((TextView) v.findViewById(R.id.ifsc)).getText();
    }

    /** Taps a button (transfer, del) of a row. */
    private static void tap(Activity settlement, int i, int button) {
        rows(settlement).findViewHolderForAdapterPosition(i).itemView.findViewById(button).performClick();
        Screens.idle();
    }

    private static void addAccount(Activity settlement, String account, String bank, String ifsc) {
        Screens.click(settlement, R.id.add);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ac_no)).setText(account);
        // A null bank skips the picker entirely, which the empty-form test uses to leave the
        // fields blank.
        if (bank != null) {
            add.findViewById(R.id.search).performClick();
            ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
            // Clicks every item equal to the name; an unknown name selects nothing, and the picker
            // is dismissed either way.
            for (int i = 0; i < banks.getAdapter().getCount(); i++)
                if (banks.getAdapter().getItem(i).equals(bank)) banks.performItemClick(null, i, i);
            ShadowDialog.getLatestDialog().dismiss();
        }
        ((EditText) add.findViewById(R.id.ifsc)).setText(ifsc);
        add.findViewById(R.id.btn_submit).performClick();
        Screens.idle();
    }

    private static void settle(Activity settlement, int row, String amount, int mode) {
        tap(settlement, row, R.id.transfer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(mode).performClick();
        ((EditText) dialog.findViewById(R.id.amt)).setText(amount);
        dialog.findViewById(R.id.btn_submit).performClick();
        Screens.idle();
    }

    @Test
    public void anAccountIsAddedSettledToAndDeleted() {
        Activity settlement = open();
        // setScale(2) renders the balance with two decimals, e.g. 1000 as 1000.00, and throws if
        // the balance has more than two decimal places.
        assertEquals("Available to settle: ₹ " + balance.setScale(2), ((TextView) settlement.findViewById(R.id.bal)).getText().toString());
        assertEquals(2, rows(settlement).getAdapter().getItemCount());
        assertEquals("State Bank of India 60001234567 SBIN0005678", row(settlement, 0));

        addAccount(settlement, "60009998887", "Indian Bank", "IDIB000V055");
        Portal.waitUntil(() -> Screens.dialogText().contains("Settlement account 60009998887 added"));
        // The new account only shows after a pull to refresh, so the test pulls and then waits for
        // a third row.
        ClareSteps.pull(settlement.<SwipeRefreshLayout>findViewById(R.id.swirefersh));
        Portal.waitUntil(() -> rows(settlement).getAdapter().getItemCount() == 3);
        assertEquals("Indian Bank 60009998887 IDIB000V055", row(settlement, 2));

        // Row 2 is the account just added, after the two listed at start.
        settle(settlement, 2, "500", R.id.rtgs);
        Portal.waitUntil(() -> Screens.dialogText().contains("settled to A/C 60009998887 by RTGS"));
        BigDecimal left = balance.subtract(new BigDecimal("500"));
        Portal.waitUntil(() -> ((TextView) settlement.findViewById(R.id.bal)).getText().toString().equals("Available to settle: ₹ " + left.setScale(2)));
        synchronized (Portal.server().store) {
            // compareTo ignores scale, so 500 and 500.00 count as equal.
            assertEquals(0, left.compareTo(agent.balance));
            Store.Txn t = Portal.server().store.transactions.get(Portal.server().store.transactions.size() - 1);
            assertTrue(t.uid.equals("ekoagent1") && t.mn.equals("60009998887") && t.providertype.equals("RTGS"));
        }

        tap(settlement, 2, R.id.del);
        // Delete first asks for confirmation with the app's own string; nothing is removed before
        // confirm.
        assertTrue(Screens.dialogText(), Screens.dialogText().contains(settlement.getString(R.string.del_settlement)));
        DmrSteps.confirm();
        Portal.waitUntil(() -> Screens.dialogText().contains("Settlement account 60009998887 deleted"));
        Portal.waitUntil(() -> rows(settlement).getAdapter().getItemCount() == 2);
        synchronized (Portal.server().store) {
            // The account must be gone from the server's store, not only from the list.
            assertTrue(Eko.of(Portal.server().store).accounts.stream().noneMatch(a -> a.accountno.equals("60009998887")));
        }
    }

    @Test
    public void theDialogsMessagesAndTheServersRefusals() {
        Activity settlement = open();
        addAccount(settlement, "", null, "");
        // Empty account and IFSC fields show inline errors and keep the dialog open, so it is
        // dismissed by hand.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.errorac_no).getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.errorifsc).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // Adding the first listed account again is refused as a duplicate.
        addAccount(settlement, "60001234567", "State Bank of India", "SBIN0005678");
        Portal.waitUntil(() -> Screens.dialogText().contains("Account already added"));

        settle(settlement, 0, "", R.id.imps);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.erroramt).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // One more than the balance must be refused and leave the balance unchanged.
        settle(settlement, 0, balance.add(BigDecimal.ONE).toPlainString(), R.id.upi);
        Portal.waitUntil(() -> Screens.dialogText().contains("Insufficient balance to settle"));
        synchronized (Portal.server().store) {
            assertEquals(balance, agent.balance);
        }
    }
}
