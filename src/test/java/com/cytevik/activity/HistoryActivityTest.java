/*
 * Uses retailer3's seeded March 2024 recharge transactions to check the recharge report's filters
 * and its row actions. The first test filters by dates, number and status, then files a complaint
 * on the top row. It checks that the complaint reaches the Store and that the row then shows a
 * refund request. The second test fetches the invoice page the print action links to and checks
 * the text the share action sends. complaint scans the Store's transactions and is called under
 * the Store's monitor.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/** Recharge history of retailer3 (seeded March 2024 transactions): filters, complaint. */
@RunWith(PortalTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void filtersByDatesNumberAndStatusThenRaisesAComplaint() {
        Activity screen = Screens.menu(Screens.home("retailer3", "retail3@123"), "Recharge Reports");
        String rows = ReportsSteps.search(screen, "01-03-2024", "31-03-2024", "9876500012", "SUCCESS");
        // The search returns the listed rows as text. The filters must drop both the failed row
        // and the other number's row.
        assertTrue(rows, rows.contains("Jio Mobile 9876500012 239.00") && rows.contains("OP. ID : JIO7781203"));
        assertFalse(rows, rows.contains("FAILED"));
        assertFalse(rows, rows.contains("AT4410099"));

        ReportsSteps.clickRow(screen, 0, R.id.request_refund);
        // Refund first opens a confirm dialog. The reason form appears only after confirming,
        // which is why the latest dialog is read again after idling.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Screens.idle();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btn_submit).performClick();
        // An empty reason is refused with a toast, before any request is made.
        assertEquals("Please enter a reason", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.input_reason)).setText("Recharge not received");
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        // The current adapter is kept so the wait below can tell the reloaded list from the one
        // already shown.
        RecyclerView.Adapter<?> before = list.getAdapter();
        form.findViewById(R.id.btn_submit).performClick();
        // After the complaint the screen loads its list again (all numbers and statuses).
        Portal.waitUntil(() -> ReportsSteps.dialogs().contains("Complaint registered") && list.getAdapter() != before);

        assertTrue(ReportsSteps.dialogs(), ReportsSteps.dialogs().contains("Complaint registered for T3003"));
        synchronized (Portal.server().store) {
            assertEquals("Recharge not received", complaint("T3003"));
        }
        // Searching again with the same filters shows the complained transaction with its new
        // refund state.
        rows = ReportsSteps.search(screen, "01-03-2024", "31-03-2024", "9876500012", "SUCCESS");
        assertTrue(rows, rows.contains("Refund Requested"));
    }

    @Test
    public void showsAndSharesTheInvoice() throws Exception {
        Activity screen = Screens.menu(Screens.home("retailer3", "retail3@123"), "Recharge Reports");
        // The test expects T3001 as row 0 for this date range.
        ReportsSteps.search(screen, "01-03-2024", "05-03-2024", "", "ALL");

        ReportsSteps.clickRow(screen, 0, R.id.print);
        // Print starts a view intent for the portal's public invoice URL. The test then fetches
        // that URL itself to check the page content.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Portal.server().url() + "/Public/Invoice/T3001", view.getDataString());
        String page = new String(new URL(view.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Kavin Recharge Point") && page.contains("T3001") && page.contains("9876500011")
                && page.contains("199.00") && page.contains("AT4410021"));

        ReportsSteps.clickRow(screen, 0, R.id.share);
        // Share wraps the send intent in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Transaction ID : T3001") && text.contains("Airtel Mobile 9876500011 199.00"));
    }

    /**
     * Returns the complaint of the first transaction with this id, or null when none matches.
     */
    private static String complaint(String tranid) {
        for (Store.Txn t : Portal.server().store.transactions) {
            if (t.tranid.equals(tranid)) {
                return t.complaint;
            }
        }
        return null;
    }
}
