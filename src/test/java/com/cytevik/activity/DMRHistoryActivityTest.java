/*
 * Searches retailer3's money-transfer history for March 2024 by account number and FAILED status.
 * Only the failed transfer of that account may be listed. The 2500 row and the row for the other
 * number must both be filtered out.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/** Money-transfer history of retailer3 (seeded March 2024 transfers). */
@RunWith(PortalTestRunner.class)
public class DMRHistoryActivityTest {

    @Test
    public void listsTheMoneyTransfersOfTheDatesByStatus() {
        Activity screen = Screens.menu(Screens.home("retailer3", "retail3@123"), "DMR History");
        String rows = ReportsSteps.search(screen, "01-03-2024", "31-03-2024", "50100012345678", "FAILED");

        assertTrue(rows, rows.contains("IMPS Money Transfer 50100012345678 1000.00"));
        assertFalse(rows, rows.contains("2500"));
        assertFalse(rows, rows.contains("9876500012"));
    }
}
