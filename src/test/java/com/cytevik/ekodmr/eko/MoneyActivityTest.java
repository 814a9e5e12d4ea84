/*
 * Tests for the Eko tile's money screen, under the ekoagent1 and ekoagent2 logins. A known sender
 * opens the beneficiary tabs with a transfer limit and rows. An unknown or unverified sender opens
 * the registration form, and 9822222222 opens KycActivity. Empty and short numbers are refused on
 * the screen. For ekoagent2, the first opening of tile 14 runs an agent KYC OTP check. A second
 * opening reports that KYC is already approved and sends no new OTP.
 */
package com.cytevik.ekodmr.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.activity.KycActivity;

import app.ui.BeneficiaryFragment;
import portal.Eko;
import portal.Store;
import support.DmrSteps;
import support.EkoSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The Eko tile's screen: find a sender by number, and the agent's Eko KYC when it is not approved. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MoneyActivityTest {

    @Test
    public void aKnownSenderOpensTheirBeneficiariesAndTransferLimit() {
        Activity money = EkoSteps.money("ekoagent1", "eko@123");
        String text = Screens.text(money);
        Store.User agent = Portal.server().store.find("ekoagent1");
        // The expected balance is formatted through doubleValue, matching how the screen renders
        // it.
        assertTrue(text, text.contains("DMR ₹ " + agent.dmrbalance.doubleValue()));
        assertTrue(text, text.contains("Services are running normally"));
        assertTrue(text, text.contains("Eko transfers: Rs 100 to Rs 25000 a transfer"));

        AddBeneMain tabs = (AddBeneMain) DmrSteps.find(money, "9811111111");
        // The tabs build their fragments asynchronously, so the test waits for both the fragment
        // and its list view to exist.
        Portal.waitUntil(() -> EkoSteps.tab(tabs, BeneficiaryFragment.class) != null
                && EkoSteps.tab(tabs, BeneficiaryFragment.class).listView != null);
        String remaining;
        synchronized (Portal.server().store) {
            Eko eko = Eko.of(Portal.server().store);
            // The expected limit text is computed from the Eko data's remaining amount for this
            // sender, with three spaces after the rupee sign. This keeps the check tied to the
            // seeded data.
            remaining = "₹   " + eko.remaining(eko.senders.get("9811111111")).doubleValue();
        }
        assertEquals(remaining, ((TextView) tabs.findViewById(R.id.ekolimit)).getText().toString());
        List<String> rows = EkoSteps.rows(EkoSteps.tab(tabs, BeneficiaryFragment.class).listView);
        // Meena Kumari is in the first row and Suresh Babu is in the second.
        assertTrue(rows.toString(), rows.get(0).contains("Name : Meena Kumari\n"));
        assertTrue(rows.toString(), rows.get(1).contains("Name : Suresh Babu\n"));
    }

    @Test
    public void anUnknownOrUnverifiedSenderOpensRegistrationAndOneNeedingKycOpensKyc() {
        Activity money = EkoSteps.money("ekoagent1", "eko@123");
        Activity register = DmrSteps.find(money, "9877700001");
        assertEquals(CreateCustomerActivity.class, register.getClass());
        // The looked-up number is carried into the registration form.
        assertEquals("9877700001", ((EditText) register.findViewById(R.id.inputCust_No)).getText().toString());

        Activity unverified = DmrSteps.find(money, "9833333333");
        assertEquals(CreateCustomerActivity.class, unverified.getClass());
        // The unverified sender's stored name arrives prefilled.
        assertEquals("Ramesh Iyer", ((EditText) unverified.findViewById(R.id.inputName)).getText().toString());

        assertEquals(KycActivity.class, DmrSteps.find(money, "9822222222").getClass());
    }

    @Test
    public void anEmptyOrShortNumberIsRefusedOnTheScreen() {
        Activity money = EkoSteps.money("ekoagent1", "eko@123");
        TextInputLayout layout = money.findViewById(R.id.input_layout_customernumber);
        Screens.click(money, R.id.validate);
        assertEquals("Please enter customer mobile number", String.valueOf(layout.getError()));
        Screens.type(money, R.id.customer_no, "98111");
        Screens.click(money, R.id.validate);
        assertEquals("Please enter a valid 10 digit mobile number", String.valueOf(layout.getError()));
    }

    @Test
    public void anAgentWithoutEkoKycVerifiesTheOtpOnOpenAndIsNotAskedAgain() {
        Store.User agent = Portal.server().store.find("ekoagent2");
        Activity home = Screens.home("ekoagent2", "eko@123");
        assertEquals(MoneyActivity.class, Screens.tile(home, 14).getClass());
        Portal.waitUntil(() -> Screens.dialogText().contains("OTP sent to 9000000152 for agent KYC"));
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.input_otp)).setText("1");
        otp.findViewById(R.id.btn_submit).performClick();
        assertTrue(otp.isShowing());
        String sent = Portal.server().lastOtp("9000000152");
        ((EditText) otp.findViewById(R.id.input_otp)).setText("000000".equals(sent) ? "111111" : "000000");
        otp.findViewById(R.id.btn_submit).performClick();
        // A wrong code replaces the dialog, so the test then works with the latest dialog.
        Portal.waitUntil(() -> Screens.dialogText().startsWith("Invalid OTP, please enter the OTP again"));
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.input_otp)).setText(sent);
        again.findViewById(R.id.btn_submit).performClick();
        Portal.waitUntil(() -> Screens.dialogText().contains("Agent KYC approved"));
        synchronized (Portal.server().store) {
            assertEquals("true", agent.flags.get("isekokycapproved"));
        }

        // Opens tile 14 again after approval.
        MoneyActivity money = (MoneyActivity) Screens.tile(home, 14);
        // Waits for the screen's progress dialog to close before reading the message.
        Portal.waitUntil(() -> !money.progressDialog.isShowing());
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Agent KYC is already approved"));
        // No new OTP was sent: the last code for the number is still the one from the first
        // opening.
        assertEquals(sent, Portal.server().lastOtp("9000000152"));
        assertFalse(Screens.dialogText(), Screens.dialogText().contains("OTP"));
        assertTrue(Screens.text(money).contains("DMR ₹ 1000.0"));
    }
}
