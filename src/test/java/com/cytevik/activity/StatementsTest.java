package com.cytevik.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.math.BigDecimal;

import org.junit.Before;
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

    @Before
    public void setUp() {
        ReportsSteps.fresh();
    }

    @Test
    public void mainWalletCreditShowsInBothStatements() {
        Activity home = Screens.home("distributor1", "dist@123");
        ReportsSteps.credit(home, "9000000001", "main", "75");
        String statement = ReportsSteps.list(home, "Account Fills");
        String transfers = ReportsSteps.list(home, "Fund Transfer");
        Activity retailer = Screens.home("retailer1", "retail@123");
        String retailStatement = ReportsSteps.list(retailer, "Account Fills");
        String received = ReportsSteps.list(retailer, "Fund Received");

        BigDecimal dist = balance("distributor1", false), retail = balance("retailer1", false);
        assertShows(statement, "Balance transferred to retailer1: Weekly top-up", "75.0", dist.doubleValue() + "");
        assertShows(transfers, "retailer1", "₹ 75.0", "₹ " + retail.setScale(2));
        assertShows(retailStatement, "Balance received from distributor1: Weekly top-up", "75.0", retail.doubleValue() + "");
        assertShows(received, "distributor1", "₹ 75.0", "₹ " + retail.setScale(2));
    }

    @Test
    public void dmrWalletCreditShowsInBothDmrStatements() {
        Activity home = Screens.home("distributor1", "dist@123");
        ReportsSteps.credit(home, "9000000001", "dmr", "40");
        String statement = ReportsSteps.list(home, "DMR Account Fills");
        String transfers = ReportsSteps.list(home, "DMR Fund Transfer");
        Activity retailer = Screens.home("retailer1", "retail@123");
        String retailStatement = ReportsSteps.list(retailer, "DMR Account Fills");
        String received = ReportsSteps.list(retailer, "DMR Fund Received");

        BigDecimal dist = balance("distributor1", true), retail = balance("retailer1", true);
        assertShows(statement, "Balance transferred to retailer1: Weekly top-up", "40.0", dist.doubleValue() + "");
        assertShows(transfers, "retailer1", "₹ 40.0", "₹ " + retail.setScale(2));
        assertShows(retailStatement, "Balance received from distributor1: Weekly top-up", "40.0", retail.doubleValue() + "");
        assertShows(received, "distributor1", "₹ 40.0", "₹ " + retail.setScale(2));
    }

    private static BigDecimal balance(String uid, boolean dmr) {
        Store store = Portal.server().store;
        synchronized (store) {
            return dmr ? store.find(uid).dmrbalance : store.find(uid).balance;
        }
    }

    private static void assertShows(String screen, String... lines) {
        for (String line : lines) {
            assertTrue(line + " not in\n" + screen, ("\n" + screen).contains("\n" + line + "\n"));
        }
    }
}
