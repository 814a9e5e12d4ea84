package com.cytevik.usingupi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;

import app.payment3.OrderResponseHandler;
import bridge.PaymentJsBridge;
import in.ixreto.lib.PaymentWebViewActivity;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;
import support.UpiSteps;

/**
 * Add money through the payment page (tile 510): the gateway's page (the server's stand-in) with
 * Pay and Cancel. Robolectric's WebView runs no script, so the test does the page's part: it posts
 * what the button posts and calls the bridge method the page's script calls.
 */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class UsingMobRobUPIActivityTest {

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

    /** Orders the amount and returns the payment page the screen opens; checks it shows the gateway's page for the order. */
    private static WebView paymentPage(Activity add, String amount) throws Exception {
        Screens.type(add, R.id.input_amount, amount);
        Screens.click(add, R.id.btn_add);
        Activity page = Screens.nextScreen(add);
        assertEquals(PaymentWebViewActivity.class, page.getClass());
        WebView web = PaymentWebViewActivity.getWeb((PaymentWebViewActivity) page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Portal.server().url() + "/gateway/iframe_pay/"));
        String html = UpiSteps.get(url);
        assertTrue(html, html.contains("Amount Rs " + amount + ".00") && html.contains(">Pay</button>") && html.contains(">Cancel</button>"));
        return web;
    }

    private static String session(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        return url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
    }

    private static PaymentJsBridge bridge(WebView web) {
        return (PaymentJsBridge) shadowOf(web).getJavascriptInterface("PgBridge");
    }

    @Test
    public void addsMoneyWhenTheUserPaysOnThePage() throws Exception {
        Activity add = Screens.tile(Screens.home("9800000001", "upi@123"), 510);
        Screens.click(add, R.id.dmr);
        WebView web = paymentPage(add, "250");

        String paid = UpiSteps.post("/gateway/pay", Map.of("session_id", session(web)));
        bridge(web).onPaymentSuccess(paid);
        Screens.idle();

        String transaction = new JSONObject(paid).getString("transactionId");
        assertTrue(Screens.dialogText(), Screens.dialogText().startsWith("Success\n" + transaction + "\n"));
        assertTrue(((Activity) web.getContext()).isFinishing());
        assertEquals(meena.dmrbalance.add(new BigDecimal("250")), meena.user.dmrbalance);
        assertEquals(meena.balance, meena.user.balance);
    }

    @Test
    public void asksForAnAmountAndCreditsNothingWhenTheUserCancels() throws Exception {
        Activity add = Screens.tile(Screens.home("9800000001", "upi@123"), 510);
        Screens.click(add, R.id.btn_add);
        assertTrue(Screens.text(add), Screens.text(add).contains(add.getString(R.string.err_msg_rbl_amt)));

        WebView web = paymentPage(add, "300");
        UpiSteps.post("/gateway/cancel", Map.of("session_id", session(web)));
        bridge(web).onPaymentCancel();
        Screens.idle();

        assertTrue(Screens.dialogText(), Screens.dialogText().startsWith("User Cancel\nCancelled\n"));
        assertEquals(meena.balance, meena.user.balance);
        assertEquals(meena.dmrbalance, meena.user.dmrbalance);
        String again = UpiSteps.post("/gateway/pay", Map.of("session_id", session(web)));
        assertTrue(again, again.contains("\"statuscode\":\"FAILED\""));
    }
}
