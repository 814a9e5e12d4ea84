/*
 * Opens a sender's tabs, switches to the transfer history tab and checks the text of its rows: for
 * one sender the last two rows give status, operator reference, bank, account, IFSC, amount, time
 * and the refund text, and for a second sender the list ends up empty.
 */
package com.cytevik.ekodmr.eko;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.ui.TransactionFragment;
import support.EkoSteps;
import support.Portal;
import support.PortalTestRunner;

/** The sender's transfer history tab. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TransactionFragmentTest {

    @Test
    public void theHistoryListsTheSendersTransfersWithStatusBankAccountAmountAndTime() {
        AddBeneMain tabs = EkoSteps.beneficiaries("ekoagent1", "eko@123", "9811111111");
        // Waits for the tab to exist and hold at least two rows; reading the list earlier could
        // make rows.size() - 2 a negative index.
        Portal.waitUntil(() -> EkoSteps.tab(tabs, TransactionFragment.class) != null
                && EkoSteps.rows(EkoSteps.tab(tabs, TransactionFragment.class).listView).size() >= 2);
        List<String> rows = EkoSteps.rows(EkoSteps.tab(tabs, TransactionFragment.class).listView);
        assertEquals("Status : FAILED\nOP Txn. : \nBank : HDFC Bank\nAccount No. : 50100012345678\nIFSC : HDFC0000123\n"
                + "Amount : ₹ 1200.00\nTime : 2024-03-06 16:45:00\nRefund\n", rows.get(rows.size() - 2));
        assertEquals("Status : SUCCESS\nOP Txn. : 400012345678\nBank : State Bank of India\nAccount No. : 30001234567\n"
                + "IFSC : SBIN0001234\nAmount : ₹ 2000.00\nTime : 2024-03-05 11:20:00\nRefund\n", rows.get(rows.size() - 1));

        // The next sender looked up has no transfers: the tab shows none, not the last sender's.
        AddBeneMain other = EkoSteps.beneficiaries("ekoagent1", "eko@123", "9844444444");
        // Polls until empty, so rows left over from the earlier sender would keep this wait from
        // passing.
        Portal.waitUntil(() -> EkoSteps.rows(EkoSteps.tab(other, TransactionFragment.class).listView).isEmpty());
        assertEquals(List.of(), EkoSteps.rows(EkoSteps.tab(other, TransactionFragment.class).listView));
    }
}
