/*
 * Robolectric tests of the Eko sender's Add tab, run at a 360x800 dp screen size as agent
 * ekoagent1. The helper fill types the form, picks the bank by its label in the bank dialog,
 * submits and idles the looper. Each test then waits with Portal.waitUntil, because the server's
 * answer arrives only after the submit. The first test follows a new recipient into the
 * beneficiary list and the store. The second walks the form's field errors, then the server's
 * refusals.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.ekodmr.eko.AddBeneMain;

import portal.Eko;
import support.DmrSteps;
import support.EkoSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The Eko sender's Add tab: a new beneficiary with a bank from the provider's list. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AddBeneFragmentTest {

    /**
     * The sender's mobile, used to open the beneficiary tabs and to find its recipients in the
     * store.
     */
    private static final String SENDER = "9844444444";

    /** Opens the sender's Add tab by tapping it. */
    private static AddBeneFragment addTab(AddBeneMain tabs) {
        tabs.tabLayout.getTabAt(0).select();
        Screens.idle();
        return EkoSteps.tab(tabs, AddBeneFragment.class);
    }

    /**
     * Each call submits the form once. A null bank skips the dialog, and a null ifsc leaves that
     * field as it was. Every list row whose label equals bank is clicked. If no label matches,
     * nothing is picked, but the dialog is still dismissed.
     */
    private static void fill(AddBeneFragment add, String name, String mobile, String bank, String account, String ifsc) {
        add.nameInput.setText(name);
        add.mobileInput.setText(mobile);
        if (bank != null) {
            add.bankInput.performClick();
            ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
            for (int i = 0; i < banks.getAdapter().getCount(); i++)
                if (banks.getAdapter().getItem(i).equals(bank)) banks.performItemClick(null, i, i);
            ShadowDialog.getLatestDialog().dismiss();
        }
        add.accountInput.setText(account);
        if (ifsc != null) add.ifscInput.setText(ifsc);
        add.rootView.findViewById(R.id.btn_addbenef).performClick();
        Screens.idle();
    }

    @Test
    public void aBeneficiaryAddedWithABankFromTheListShowsInTheList() {
        AddBeneMain tabs = EkoSteps.beneficiaries("ekoagent1", "eko@123", SENDER);
        AddBeneFragment add = addTab(tabs);
        // No IFSC is typed. The row below shows ICIC0000001, filled from the chosen bank.
        fill(add, "Asha Menon", "9822000009", "ICICI Bank", "33334444555", null);
        Portal.waitUntil(() -> Screens.dialogText().contains("Recipient Asha Menon added"));
        DmrSteps.confirm();
        // Waits for the list fragment to exist and show three rows. The new recipient follows the
        // two already stored.
        Portal.waitUntil(() -> EkoSteps.tab(tabs, BeneficiaryFragment.class) != null
                && EkoSteps.rows(EkoSteps.tab(tabs, BeneficiaryFragment.class).listView).size() == 3);
        List<String> rows = EkoSteps.rows(EkoSteps.tab(tabs, BeneficiaryFragment.class).listView);
        assertTrue(rows.get(2), rows.get(2).startsWith("Name : Asha Menon\nBank : ICICI Bank\nA/C Number : 33334444555\nIFSC Code : ICIC0000001\nMobile No. : 9822000009\n"));
        // Reads the store while holding its monitor, as every other store read in these tests
        // does.
        synchronized (Portal.server().store) {
            Eko.Recipient r = Eko.of(Portal.server().store).senders.get(SENDER).recipients.get(2);
            // bankcode is the code the server stored for the bank picked from the list.
            assertEquals("Asha Menon|9822000009|12|33334444555|ICIC0000001",
                    r.name + "|" + r.mobile + "|" + r.bankcode + "|" + r.account + "|" + r.ifsc);
        }
    }

    @Test
    public void theFormsMessagesAndTheServersRefusals() {
        AddBeneFragment add = addTab(EkoSteps.beneficiaries("ekoagent1", "eko@123", SENDER));
        fill(add, "", "", null, "", null);
        // getError may be null, and String.valueOf turns that into the string null, so the
        // assertion fails with a readable value.
        assertEquals("Please enter account holder name", String.valueOf(add.nameLayout.getError()));
        fill(add, "Asha Menon", "98220", null, "", null);
        assertEquals("Please enter a valid mobile number", String.valueOf(add.mobileLayout.getError()));
        fill(add, "Asha Menon", "9822000009", null, "", null);
        assertEquals("Please select a bank", String.valueOf(add.bankLayout.getError()));
        fill(add, "Asha Menon", "9822000009", "ICICI Bank", "", null);
        assertEquals("Please enter account number", String.valueOf(add.accountLayout.getError()));

        // This name, account and IFSC match a recipient the sender already has, so the server
        // refuses it.
        fill(add, "Priya Nair", "9822000004", "ICICI Bank", "10009876543", "ICIC0000456");
        Portal.waitUntil(() -> Screens.dialogText().contains("Recipient already added"));
        // A six-character IFSC passes the form but is refused by the server.
        fill(add, "Asha Menon", "9822000009", "ICICI Bank", "33334444555", "ICIC12");
        Portal.waitUntil(() -> Screens.dialogText().contains("Enter a valid IFSC code"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Enter a valid IFSC code"));
    }
}
