/*
 * Opens the report button's menu once as a distributor and once as a retailer, flattening each
 * menu into newline-separated tile labels. It then checks that the distributor-only entries appear
 * for the distributor and not for the retailer, and that the common entries appear for the
 * retailer.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;
import com.cytevik.model.HomeTabBean;

import support.PortalTestRunner;
import support.Screens;

/** The report button's menu offers the distributor entries to a distributor only. */
@RunWith(PortalTestRunner.class)
public class ReportsMenuTest {

    @Test
    public void distributorEntriesFollowTheRole() {
        String distributor = menu(Screens.home("distributor1", "dist@123"));
        String retailer = menu(Screens.home("retailer1", "retail@123"));

        // Matching on the label plus a newline stops a label from matching a longer entry that
        // begins with it.
        for (String entry : new String[] {"Add Users", "Credit / Debit", "Vendor List", "User Payment Requests", "Downline History"}) {
            assertTrue(entry + " not in\n" + distributor, distributor.contains(entry + "\n"));
            assertFalse(entry + " in\n" + retailer, retailer.contains(entry + "\n"));
        }
        for (String entry : new String[] {"Account Statement", "Recharge Reports", "DMR History", "Account Fills", "Fund Received", "Commission", "Bank Details"}) {
            assertTrue(entry + " not in\n" + retailer, retailer.contains(entry + "\n"));
        }
    }

    /**
     * Each tile name is trimmed and followed by a newline, so the last entry is newline-terminated
     * like the others.
     */
    private static String menu(Activity home) {
        home.findViewById(R.id.fab_report).performClick();
        // The click starts the menu screen, so the grid is looked up on the next screen started
        // from home.
        GridView grid = Screens.nextScreen(home).findViewById(R.id.gridviewtabmore);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            entries.append(((HomeTabBean) grid.getAdapter().getItem(i)).getName().trim()).append('\n');
        }
        return entries.toString();
    }
}
