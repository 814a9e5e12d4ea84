/*
 * Checks two read-only screens from retailer1's menu: the commission chart of the user's package,
 * and the company bank list with its search box. The chart test waits for the expandable list's
 * adapter, opens the first and third groups, and reads their rows and each row's slab spinner. The
 * bank test filters by a city and checks that only the matching bank remains.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Commission chart (the user's package) and company bank details with their search box. */
@RunWith(PortalTestRunner.class)
public class InfoScreensTest {

    @Test
    public void commissionChartOfTheUsersPackage() {
        Activity screen = Screens.menu(Screens.home("retailer1", "retail@123"), "Commission");
        // instanceof is false for null, so this also waits for the list view itself to exist.
        Portal.waitUntil(() -> screen.findViewById(R.id.expandable_lv_social_list_view) instanceof ExpandableListView
                && ((ExpandableListView) screen.findViewById(R.id.expandable_lv_social_list_view)).getExpandableListAdapter() != null);
        ExpandableListView list = screen.findViewById(R.id.expandable_lv_social_list_view);
        // Only expanded groups create child rows. Group 1 stays closed, which is why the DTH
        // header is followed directly by the Electricity group.
        list.expandGroup(0);
        list.expandGroup(2);
        Screens.idle();

        String chart = Screens.text(screen);
        assertTrue(chart, chart.contains("Mobile\nAirtel\n % 2.00\nJio\n % 1.50\nVi\n % 3.00\n"));
        assertTrue(chart, chart.contains("DTH\n⚡\nElectricity\nTNEB\n"));
        String slabs = "";
        // Slabs are collected from every visible row. Rows without a slab spinner, or without an
        // adapter, are skipped by the inner loop's condition.
        for (int i = 0; i < list.getChildCount(); i++) {
            Spinner slab = list.getChildAt(i).findViewById(R.id.list_slab);
            for (int k = 0; slab != null && slab.getAdapter() != null && k < slab.getAdapter().getCount(); k++) {
                slabs += slab.getAdapter().getItem(k) + "\n";
            }
        }
        assertTrue(slabs, slabs.contains("1 to 1000 =  ₹ 2\n1001 to 5000 =  ₹ 5\n5001 to 100000 =  % 0.10\n"));
    }

    @Test
    public void bankDetailsAndTheirSearch() {
        Activity screen = Screens.menu(Screens.home("retailer1", "retail@123"), "Bank Details");
        Portal.waitUntil(() -> Screens.text(screen).contains("HDFC"));
        Screens.click(screen, R.id.search_btn);
        Screens.type(screen, R.id.search_field, "madurai");
        Screens.idle();

        String banks = Screens.text(screen);
        assertTrue(banks, banks.contains("Bank : ICICI Bank\nAccount Name : Mobile Portal Pvt Ltd\nAccount No. : 000405012345\nIFSC Code : ICIC0000789"));
        assertFalse(banks, banks.contains("HDFC"));
    }
}
