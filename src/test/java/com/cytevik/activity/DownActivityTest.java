/*
 * Opens distributor2's downline history, picks a downline user and sets an April 2024 date range
 * before searching. The checks confirm that only that user's transaction appears.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.R;

import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/** Downline transactions: distributor2 picks retailer3 and the dates. */
@RunWith(PortalTestRunner.class)
public class DownActivityTest {

    @Test
    public void showsThePickedDownlineUsersTransactionsOfTheDates() {
        Activity screen = Screens.menu(Screens.home("distributor2", "dist2@123"), "Downline History");
        // Here the view with id status holds the downline user names, not statuses.
        ReportsSteps.pick(screen, R.id.status, "Kavin Raj");
        Screens.type(screen, R.id.inputDate1, "01-04-2024");
        Screens.type(screen, R.id.inputDate2, "30-04-2024");
        String rows = ReportsSteps.list(screen, R.id.icon_search);

        assertTrue(rows, rows.contains("Airtel ( Mobile ) \nKavin Raj\nSUCCESS\n9876500012\n₹ 155.0"));
        // A row for the other number would mean the user filter was not applied.
        assertFalse(rows, rows.contains("9876500011"));
    }
}
