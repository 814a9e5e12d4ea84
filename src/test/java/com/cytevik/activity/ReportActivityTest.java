/*
 * Checks the Account Statement screen's day book for retailer3 against movements posted straight
 * into the shared portal store. The test first posts the day's ledger entries while holding the
 * store's lock, then logs in and opens the screen. It waits for the report to fill in, then
 * compares every main-wallet and DMR total as one space-joined string, so a failure shows all
 * figures at once. Each expected total follows from the opening balance plus that day's postings.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The day book (main and DMR) of retailer3, computed by the server from the day's movements. */
@RunWith(PortalTestRunner.class)
public class ReportActivityTest {

    @Test
    public void dayBookSumsTheDaysMovements() {
        Store store = Portal.server().store;
        // The store is shared with the server side, so postings are made only while holding its
        // monitor.
        synchronized (store) {
            // The day's movements as the portal's other services post them.
            Store.User u = store.find("retailer3"), up = store.find("distributor2");
            // This debit belongs to distributor2, so it must not show in any of retailer3's
            // totals. Its transfer-out total stays 0.00.
            store.post(up, false, new BigDecimal("-500"), "Balance transferred to retailer3: Cash deposit", "retailer3", "Cash");
            store.post(u, false, new BigDecimal("500"), "Balance received from distributor2: Cash deposit", "distributor2", "Cash");
            store.post(u, false, new BigDecimal("-199"), "Recharge Airtel 9876500001", "", "");
            store.post(u, false, new BigDecimal("-49"), "Recharge Jio 9876500002", "", "");
            store.post(u, false, new BigDecimal("49"), "Refund of recharge Jio 9876500002", "", "");
            store.post(u, false, new BigDecimal("3.98"), "Commission on recharge Airtel 9876500001", "", "");
            // The one posting with true as its second argument appears only in the DMR figures:
            // DMR 300.00 − 100 = 200.00, with 100.00 as the DMR total.
            store.post(u, true, new BigDecimal("-100"), "Money transfer to 1234567890", "", "");
        }
        Activity screen = Screens.menu(Screens.home("retailer3", "retail3@123"), "Account Statement");
        // The report arrives from the server after the screen opens, so the test waits until the
        // DMR closing balance has text before reading any field.
        Portal.waitUntil(() -> !text(screen, R.id.dmr_closingbalance).isEmpty());

        assertEquals("retailer3", text(screen, R.id.user));
        // Main closing is 900 + 500 − 199 − 49 + 49 + 3.98 = 1204.98. The recharge total is 199 +
        // 49 = 248.00, the refund is 49.00 and the commission is 3.98.
        assertEquals("900.00 1204.98 500.00 0.00 248.00 49.00 3.98 0.00", text(screen, R.id.main_openingbal) + " "
                + text(screen, R.id.main_closingbalance) + " " + text(screen, R.id.main_addbalance) + " "
                + text(screen, R.id.main_baltransfer) + " " + text(screen, R.id.main_totalrecharge) + " "
                + text(screen, R.id.main_addoldrefund) + " " + text(screen, R.id.main_commission) + " "
                + text(screen, R.id.main_surcharge));
        assertEquals("300.00 200.00 100.00", text(screen, R.id.dmr_openingbal) + " "
                + text(screen, R.id.dmr_closingbalance) + " " + text(screen, R.id.dmr_totalrecharge));
    }

    /**
     * A missing id or a view that is not a TextView fails here with an exception, not with an
     * assertion message.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
