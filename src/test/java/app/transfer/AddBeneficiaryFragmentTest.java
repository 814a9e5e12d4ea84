/*
 * Robolectric tests of the SPaisa dashboard's Add Beneficiary tab for the agent spagent. The first
 * test looks the customer up from home tile 17 and fills the form, picking the bank from a dialog.
 * It confirms on the OTC screen with the code the server last sent the customer, then checks the
 * stored beneficiary and a freshly loaded list. The second test walks the form's field errors and
 * ends on the server's refusal of an unknown IFSC.
 */
package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.spdmr.sptransfer.SPOTCActivity;

import portal.SPaisa;
import support.DmrSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The SPaisa dashboard's Add Beneficiary tab: a beneficiary added on the customer's OTC. */
@RunWith(PortalTestRunner.class)
public class AddBeneficiaryFragmentTest {

    /**
     * The customer's mobile, used for the lookup and to read the OTC sent to it.
     */
    private static final String CUSTOMER = "9822200002";

    @Test
    public void addsABeneficiaryOnTheCustomersOtc() {
        // The lookup screen is kept so the customer can be found again at the end, which reloads
        // the beneficiary list.
        Activity lookup = Screens.tile(Screens.home("spagent", "sp@123"), 17);
        Activity tabs = DmrSteps.find(lookup, CUSTOMER);
        DmrSteps.list(tabs, 0, 1);
        View add = DmrSteps.tab(tabs, 2);
        // An 11-digit account from 80000000000 to just under 90000000000, so a run is unlikely to
        // hit an existing one.
        String account = String.valueOf(80000000000L + (long) (Math.random() * 9999999999L));
        DmrSteps.type(add, R.id.input_name, "Salma Begum");
        DmrSteps.type(add, R.id.input_number, account);
        // The IFSC icon opens the bank dialog. Position 3 fills UTIB0000001 for Axis Bank, and the
        // positive button applies the choice.
        DmrSteps.click(add, R.id.mdi_ifsc);
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.banklist);
        banks.performItemClick(null, 3, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the looper so the chosen IFSC is written to the field before it is read.
        Screens.idle();
        assertEquals("UTIB0000001", ((TextView) add.findViewById(R.id.input_ifsc)).getText().toString());
        DmrSteps.click(add, R.id.btn_addbenef);

        Activity otc = Screens.nextScreen(tabs);
        assertEquals(SPOTCActivity.class, otc.getClass());
        Screens.type(otc, R.id.input_otc, Portal.server().lastOtp(CUSTOMER));
        Screens.click(otc, R.id.btn_otc);
        assertTrue(DmrSteps.dialog("added"), Screens.dialogText().contains("Beneficiary Salma Begum added"));
        SPaisa.Customer fatima = SPaisa.of(Portal.server().store).customerOf(CUSTOMER);
        // The new beneficiary is taken as the last one in the customer's stored list.
        SPaisa.Bene added = fatima.beneficiaries.get(fatima.beneficiaries.size() - 1);
        assertEquals(account + " UTIB0000001 Axis Bank", added.acno + " " + added.ifsc + " " + added.bank);
        DmrSteps.confirm();

        // Expects as many rows as the store holds beneficiaries, so the new one is the last row.
        RecyclerView list = DmrSteps.list(DmrSteps.find(lookup, CUSTOMER), 0, fatima.beneficiaries.size());
        String row = DmrSteps.text(DmrSteps.row(list, fatima.beneficiaries.size() - 1));
        assertTrue(row, row.contains("Nick Name : Salma Begum\nBank : Axis Bank\nA/C Number : " + account));
    }

    @Test
    public void checksTheFormAndShowsTheServersRefusal() {
        Activity tabs = DmrSteps.sender("spagent", "sp@123", 17, CUSTOMER);
        DmrSteps.list(tabs, 0, 1);
        View add = DmrSteps.tab(tabs, 2);
        // The errors appear on each field's TextInputLayout, one per tap, in this order: name,
        // account, IFSC.
        DmrSteps.click(add, R.id.btn_addbenef);
        assertEquals("Please enter account holder name", ((TextInputLayout) add.findViewById(R.id.input_layout_name)).getError().toString());
        DmrSteps.type(add, R.id.input_name, "Salma Begum");
        DmrSteps.click(add, R.id.btn_addbenef);
        assertEquals("Please enter account number", ((TextInputLayout) add.findViewById(R.id.input_layout_number)).getError().toString());
        DmrSteps.type(add, R.id.input_number, "80800900100");
        DmrSteps.click(add, R.id.btn_addbenef);
        assertEquals("Please enter IFSC code", ((TextInputLayout) add.findViewById(R.id.input_layout_ifsc)).getError().toString());
        // An unknown IFSC gets past the form, so the refusal comes from the server as a dialog.
        DmrSteps.type(add, R.id.input_ifsc, "ZZZZ0000001");
        DmrSteps.click(add, R.id.btn_addbenef);
        assertTrue(DmrSteps.dialog("IFSC"), Screens.dialogText().contains("Invalid IFSC code"));
    }
}
