/*
 * Tests for registering a new Eko sender. form() looks up NEW_SENDER from the Eko money screen and
 * expects the registration form. fill() completes the form and submits it. The happy path then
 * reaches the OTP screen, resends the OTP, enters the latest code, lands on the sender's tabs, and
 * checks the stored sender. The second test walks through the form's field messages, the pincode
 * refusal, and a wrong OTP.
 */
package com.cytevik.ekodmr.eko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;

import portal.Eko;
import support.DmrSteps;
import support.EkoSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Registering an Eko sender: the form, the OTP screen (with resend), then the sender's tabs. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CreateCustomerActivityTest {

    /**
     * A number the lookup does not know, so it opens the registration form.
     */
    private static final String NEW_SENDER = "9877700002";

    private static Activity form() {
        Activity register = DmrSteps.find(EkoSteps.money("ekoagent1", "eko@123"), NEW_SENDER);
        assertEquals(CreateCustomerActivity.class, register.getClass());
        return register;
    }

    /**
     * fill never touches the mobile field, so the registration uses whatever that field already
     * holds.
     */
    private static void fill(Activity register, String pincode) {
        Screens.type(register, R.id.inputName, "Farida Begum");
        Screens.type(register, R.id.inputAddress, "22 Fort Street");
        Screens.type(register, R.id.inputCity, "Vellore");
        Screens.type(register, R.id.inputState, "Tamil Nadu");
        Screens.type(register, R.id.inputDistrict, "Vellore");
        Screens.type(register, R.id.inputArea, "Fort");
        Screens.type(register, R.id.inputPincode, pincode);
        Screens.click(register, R.id.btn_reg_cust);
    }

    @Test
    public void aNewSenderIsRegisteredWithTheOtpSentToThem() {
        Activity register = form();
        fill(register, "632004");
        Activity otc = Screens.nextScreen(register);
        assertEquals(OTCActivity.class, otc.getClass());
        // The first code is kept so the test can show that the resend produces a different one.
        String first = Portal.server().lastOtp(NEW_SENDER);

        Screens.click(otc, R.id.re_otc);
        Portal.waitUntil(() -> Screens.dialogText().contains("OTP sent again to " + NEW_SENDER));
        String otp = Portal.server().lastOtp(NEW_SENDER);
        assertNotEquals(first, otp);
        // Dismisses the resend dialog before the OTP is typed.
        DmrSteps.confirm();

        Screens.type(otc, R.id.input_otc, otp);
        Screens.click(otc, R.id.btn_otc);
        Portal.waitUntil(() -> Screens.dialogText().contains("Customer Farida Begum verified"));
        DmrSteps.confirm();
        // A verified sender goes on to the beneficiary tabs.
        assertEquals(AddBeneMain.class, Screens.nextScreen(otc).getClass());
        synchronized (Portal.server().store) {
            Eko.Sender s = Eko.of(Portal.server().store).senders.get(NEW_SENDER);
            // The stored record has state "2", plus the name and pincode typed into the form.
            assertEquals("2", s.state);
            assertEquals("Farida Begum", s.name);
            assertEquals("632004", s.pincode);
        }
    }

    @Test
    public void theFormAndTheOtpScreenShowTheirMessagesAndTheServersRefusals() {
        Activity register = form();
        // Submitting an empty form shows the name message first.
        Screens.click(register, R.id.btn_reg_cust);
        assertEquals("Please enter name", ((TextView) register.findViewById(R.id.errorinputName)).getText().toString());
        Screens.type(register, R.id.inputName, "Farida Begum");
        Screens.click(register, R.id.btn_reg_cust);
        assertEquals("Please enter address", ((TextView) register.findViewById(R.id.errorinputAddress)).getText().toString());
        // A five-digit mobile gets the 10-digit message under the mobile field.
        Screens.type(register, R.id.inputCust_No, "98777");
        Screens.click(register, R.id.btn_reg_cust);
        assertEquals("Please enter a valid 10 digit mobile number", ((TextView) register.findViewById(R.id.errorinputCustno)).getText().toString());
        Screens.type(register, R.id.inputCust_No, NEW_SENDER);

        // The two-digit pincode is refused in a dialog, not under the field. The test waits for
        // that dialog.
        fill(register, "63");
        Portal.waitUntil(() -> Screens.dialogText().contains("6 digit pincode"));
        fill(register, "632004");
        Activity otc = Screens.nextScreen(register);
        Screens.click(otc, R.id.btn_otc);
        // String.valueOf turns a null error into "null", so a missing error fails the equality
        // check instead of throwing.
        assertEquals("Please enter OTC", String.valueOf(((TextInputLayout) otc.findViewById(R.id.input_layout_otc)).getError()));
        // Chooses a code that differs from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        Screens.type(otc, R.id.input_otc, "000000".equals(Portal.server().lastOtp(NEW_SENDER)) ? "111111" : "000000");
        Screens.click(otc, R.id.btn_otc);
        Portal.waitUntil(() -> Screens.dialogText().contains("Wrong OTP"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Wrong OTP"));
    }
}
