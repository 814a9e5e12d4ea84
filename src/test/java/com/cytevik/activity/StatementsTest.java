/*
 * Makes a credit from distributor1 to retailer1 through the screens, for either the main or the
 * DMR wallet. It then reads four lists as text: both users' account statements, the distributor's
 * fund transfers and the retailer's funds received. Each list must contain the transfer's remark
 * or counterparty, the amount and the balance read from the store afterwards, each on a line of
 * its own.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.ReportsSteps;
import support.Screens;

/**
 * A credit from distributor1 to retailer1 made through the screens, seen in both users' account
 * statements and in the fund transfer (distributor) and fund received (retailer) statements.
 */
@RunWith(PortalTestRunner.class)
public class StatementsTest {

    @Test
    public void mainWalletCreditShowsInBothStatements() {
        creditShowsInBothStatements("main", "", "75");
    }

    @Test
    public void dmrWalletCreditShowsInBothDmrStatements() {
        // The menu prefix "DMR " selects the DMR versions of the same four lists.
        creditShowsInBothStatements("dmr", "DMR ", "40");
    }

    /** Credits retailer1's wallet from distributor1's screens, then opens the (DMR) statements of both. */
    private static void creditShowsInBothStatements(String wallet, String menu, String amount) {
        Activity home = Screens.home("distributor1", "dist@123");
        ReportsSteps.credit(home, "9000000001", wallet, amount);
        String statement = ReportsSteps.list(home, menu + "Account Fills");
        String transfers = ReportsSteps.list(home, menu + "Fund Transfer");
        Activity retailer = Screens.home("retailer1", "retail@123");
        String retailStatement = ReportsSteps.list(retailer, menu + "Account Fills");
        String received = ReportsSteps.list(retailer, menu + "Fund Received");

        boolean dmr = wallet.equals("dmr");
        // The balances are read after every list has loaded, so they are the values the lists
        // should show.
        BigDecimal dist = balance("distributor1", dmr), retail = balance("retailer1", dmr);
        // The amount appears as a double's text, so "75" becomes 75.0 and "40" becomes 40.0.
        String shown = Double.valueOf(amount).toString();
        assertShows(statement, "Balance transferred to retailer1: Weekly top-up", shown, dist.doubleValue() + "");
        // The transfer lists show rupee amounts with two decimals, while the statements use the
        // plain double text.
        assertShows(transfers, "retailer1", "₹ " + shown, "₹ " + retail.setScale(2));
        assertShows(retailStatement, "Balance received from distributor1: Weekly top-up", shown, retail.doubleValue() + "");
        assertShows(received, "distributor1", "₹ " + shown, "₹ " + retail.setScale(2));
    }

    private static BigDecimal balance(String uid, boolean dmr) {
        Store store = Portal.server().store;
        synchronized (store) {
            return dmr ? store.find(uid).dmrbalance : store.find(uid).balance;
        }
    }

    private static void assertShows(String screen, String... lines) {
        for (String line : lines) {
            // A newline is put before the screen text and around the value, so each value must
            // fill a whole line, including the first. A match also needs a newline after the
            // value.
            assertTrue(line + " not in\n" + screen, ("\n" + screen).contains("\n" + line + "\n"));
        }
    }
}
