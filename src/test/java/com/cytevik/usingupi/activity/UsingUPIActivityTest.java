package com.cytevik.usingupi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.cytevik.R;

import app.payment3.OrderResponseHandler;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;
import support.UpiSteps;

/** Add money through a UPI app (tile 511): order, "Pay with..." on its UPI link, the app's answer, the portal's callback. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class UsingUPIActivityTest {

    private UpiSteps.Wallets meena;

    @Before
    public void setUp() {
        Screens.freshRequests();
        OrderResponseHandler.instance = null;
        meena = new UpiSteps.Wallets("9800000001");
    }

    @After
    public void tearDown() {
        meena.restore();
    }

    /** Orders the amount and returns the "Pay with..." request the screen starts on the order's UPI link. */
    private static ShadowActivity.IntentForResult order(Activity add, String amount) {
        UpiSteps.forgetStarted(add);
        Screens.type(add, R.id.input_amount, amount);
        Screens.click(add, R.id.btn_add);
        ShadowActivity.IntentForResult payWith = UpiSteps.startedForResult(add);
        assertEquals(Intent.ACTION_CHOOSER, payWith.intent.getAction());
        assertEquals("Pay with...", payWith.intent.getStringExtra(Intent.EXTRA_TITLE));
        return payWith;
    }

    /** The UPI app returns to the screen with its answer, as a UPI app does. */
    private static void upiAppAnswers(Activity add, ShadowActivity.IntentForResult payWith, String order) {
        Intent answer = new Intent().putExtra("response", "txnId=YBL7781&responseCode=00&Status=SUCCESS&txnRef=" + order);
        shadowOf(add).receiveResult(payWith.intent, Activity.RESULT_OK, answer);
        Portal.waitUntil(() -> !Screens.dialogText().isEmpty());
    }

    @Test
    public void addsMoneyThroughAUpiApp() throws Exception {
        Activity add = Screens.tile(Screens.home("9800000001", "upi@123"), 511);
        ShadowActivity.IntentForResult payWith = order(add, "500");
        Uri link = ((Intent) payWith.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("upi", link.getScheme());
        assertEquals("mobileportal.pg@icici", link.getQueryParameter("pa"));
        assertEquals("500.00", link.getQueryParameter("am"));
        String order = link.getQueryParameter("tr");

        // The bank's notice that the customer paid the order's collect.
        UpiSteps.post("/gateway/upi/notify", Map.of("orderid", order, "status", "SUCCESS", "utr", "412345678901"));
        upiAppAnswers(add, payWith, order);

        assertTrue(Screens.dialogText(), Screens.dialogText().startsWith("SUCCESS\nRs 500.00 added to your main wallet\n"));
        assertEquals(meena.balance.add(new BigDecimal("500")), meena.user.balance);
    }

    @Test
    public void asksForAnAmountAndAnswersPendingUntilTheBankConfirms() {
        Activity add = Screens.tile(Screens.home("9800000001", "upi@123"), 511);
        Screens.click(add, R.id.btn_add);
        assertTrue(Screens.text(add), Screens.text(add).contains(add.getString(R.string.err_msg_rbl_amt)));

        Screens.type(add, R.id.input_amount, "50");
        Screens.click(add, R.id.btn_add);
        Portal.waitUntil(() -> Screens.dialogText().contains("FAILED"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Amount must be between Rs 100 and Rs 10000"));

        ShadowActivity.IntentForResult payWith = order(add, "200");
        String order = ((Intent) payWith.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getQueryParameter("tr");
        upiAppAnswers(add, payWith, order);
        Portal.waitUntil(() -> Screens.dialogText().contains("PENDING"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("PENDING\nPayment pending for order " + order));
        assertEquals(meena.balance, meena.user.balance);
    }
}
