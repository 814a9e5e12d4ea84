/*
 * Robolectric tests of the Eko sender's beneficiary list at a 360x800 dp screen size. The helper
 * list waits until BeneficiaryFragment and its listView exist, because the tabs load them after
 * the screen opens. The first test filters the list through searchField, then adds a recipient
 * straight into the store and pulls to refresh. The second deletes a row, confirms twice, and
 * checks the new tabs screen and the store.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;
import com.cytevik.ekodmr.eko.AddBeneMain;

import portal.Eko;
import support.ClareSteps;
import support.DmrSteps;
import support.EkoSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The Eko sender's beneficiary list: search, pull to refresh, delete. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BeneficiaryFragmentTest {

    /**
     * Polls because the fragment and its list view appear only after the tabs finish loading.
     */
    private static BeneficiaryFragment list(AddBeneMain tabs) {
        Portal.waitUntil(() -> EkoSteps.tab(tabs, BeneficiaryFragment.class) != null
                && EkoSteps.tab(tabs, BeneficiaryFragment.class).listView != null);
        return EkoSteps.tab(tabs, BeneficiaryFragment.class);
    }

    @Test
    public void theListIsSearchedByNameBankAccountOrIfscAndRefreshedByAPull() {
        BeneficiaryFragment list = list(EkoSteps.beneficiaries("ekoagent1", "eko@123", "9811111111"));
        EditText search = list.searchField;
        // The filter matches the bank, IFSC, account digits or name regardless of case. For
        // example, hdfc leaves only Suresh Babu's row.
        search.setText("hdfc");
        List<String> rows = EkoSteps.rows(list.listView);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Name : Suresh Babu"));
        search.setText("SBIN0001234");
        assertTrue(EkoSteps.rows(list.listView).toString(), EkoSteps.rows(list.listView).get(0).contains("Name : Meena Kumari"));
        search.setText("5010001");
        assertTrue(EkoSteps.rows(list.listView).toString(), EkoSteps.rows(list.listView).get(0).contains("Name : Suresh Babu"));
        search.setText("meena");
        assertEquals(1, EkoSteps.rows(list.listView).size());
        // An empty filter restores both of the sender's recipients.
        search.setText("");
        assertEquals(2, EkoSteps.rows(list.listView).size());

        // Written straight into the store under its lock, so only a refresh from the server can
        // bring it onto the screen.
        Eko.Recipient added = new Eko.Recipient();
        added.id = "19";
        added.name = "Kiran Raj";
        added.account = "12345678901";
        added.bank = "ICICI Bank";
        added.ifsc = "ICIC0000111";
        synchronized (Portal.server().store) {
            Eko.of(Portal.server().store).senders.get("9811111111").recipients.add(added);
        }
        ClareSteps.pull(list.refreshLayout);
        // The pull reloads from the server. The new recipient becomes row 2, and the spinner stops
        // once the rows arrive.
        Portal.waitUntil(() -> EkoSteps.rows(list.listView).size() == 3);
        assertTrue(EkoSteps.rows(list.listView).get(2).contains("Name : Kiran Raj"));
        assertTrue(!list.refreshLayout.isRefreshing());
    }

    @Test
    public void aDeletedBeneficiaryIsGoneFromTheList() {
        Eko.Sender divya;
        synchronized (Portal.server().store) {
            divya = Eko.of(Portal.server().store).senders.get("9844444444");
        }
        AddBeneMain tabs = EkoSteps.beneficiaries("ekoagent1", "eko@123", "9844444444");
        BeneficiaryFragment list = list(tabs);
        // Builds row 0's view from the adapter, with the wrapped list as its parent, and taps its
        // delete button.
        list.listView.getAdapter().getView(0, null, list.listView.getWrappedList()).findViewById(R.id.del).performClick();
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Do you want to delete this beneficiary?"));
        DmrSteps.confirm();
        Portal.waitUntil(() -> Screens.dialogText().contains("Recipient deleted"));
        DmrSteps.confirm();
        // After the second confirm, a fresh AddBeneMain opens, and its list is awaited anew.
        AddBeneMain again = (AddBeneMain) Screens.nextScreen(tabs);
        Portal.waitUntil(() -> EkoSteps.rows(list(again).listView).size() == 1);
        List<String> rows = EkoSteps.rows(list(again).listView);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Name : Priya Nair"));
        synchronized (Portal.server().store) {
            // divya was read before the delete, so this checks that the server removed the
            // recipient from that same list.
            assertEquals(1, divya.recipients.size());
        }
    }
}
