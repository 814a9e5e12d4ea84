/*
 * Covers topping up a wallet in two ways, judging each by the balances the store holds afterwards.
 * On the UPI-app path, the order number is read from the tr parameter of the link inside the
 * chooser, the bank's notice is posted, and the app's result is fed back. A credit happens only
 * once the notice has arrived, and a repeated notice adds nothing. On the gateway path, the page
 * loaded for the order is checked, pay or cancel is posted for its session, and the bridge method
 * the page would call is invoked. The last test closes a page whose load failed after its callback
 * was cleared.
 */
package com.cytevik.usingupi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.cytevik.R;

import bridge.PaymentJsBridge;
import in.ixreto.lib.PaymentSdk;
import in.ixreto.lib.PaymentWebViewActivity;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;
import support.UpiSteps;

/**
 * Add money to a wallet: through a UPI app (tile 511, UsingUPIActivity: order, "Pay with..." on
 * its UPI link, the app's answer, the portal's callback), and through the payment gateway's page
 * (tile 510, UsingMobRobUPIActivity: the server's stand-in page with Pay and Cancel; Robolectric's
 * WebView runs no script, so the test does the page's part: it posts what the button posts and
 * calls the bridge method the page's script calls).
 */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AddMoneyTest {

    /**
     * meena.balance and meena.dmrbalance are the starting main and DMR figures, compared against
     * the live meena.user fields.
     */
    @Rule
    public final UpiSteps.Wallets meena = new UpiSteps.Wallets("9800000001");

    /** Orders the amount and returns the "Pay with..." request the screen starts on the order's UPI link. */
    private static ShadowActivity.IntentForResult order(Activity add, String amount) {
        // Called first so that the request read below belongs to this order; the second test
        // orders twice on one screen.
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
        // The answer echoes the order in txnRef with responseCode 00 and Status SUCCESS. The
        // pending test shows this answer alone credits nothing without the bank's notice.
        Intent answer = new Intent().putExtra("response", "txnId=YBL7781&responseCode=00&Status=SUCCESS&txnRef=" + order);
        shadowOf(add).receiveResult(payWith.intent, Activity.RESULT_OK, answer);
        // The screen reports the outcome in a dialog after handling the result, so the test waits
        // for dialog text.
        Portal.waitUntil(() -> !Screens.dialogText().isEmpty());
    }

    @Test
    public void addsMoneyThroughAUpiApp() throws Exception {
        Activity add = Screens.tile(Screens.home("9800000001", "upi@123"), 511);
        ShadowActivity.IntentForResult payWith = order(add, "500");
        Uri link = ((Intent) payWith.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("upi", link.getScheme());
        assertEquals("mobileportal.pg@icici", link.getQueryParameter("pa"));
        // The link carries the amount with two decimals, e.g. "500" typed becomes am=500.00.
        assertEquals("500.00", link.getQueryParameter("am"));
        // tr is the order number that both the bank's notice and the app's txnRef refer to.
        String order = link.getQueryParameter("tr");

        // The bank's notice that the customer paid the order's collect.
        UpiSteps.post("/gateway/upi/notify", Map.of("orderid", order, "status", "SUCCESS", "utr", "412345678901"));
        upiAppAnswers(add, payWith, order);

        assertTrue(Screens.dialogText(), Screens.dialogText().startsWith("SUCCESS\nRs 500.00 added to your main wallet\n"));
        // This path credits balance, the main wallet, as the dialog text also states.
        assertEquals(meena.balance.add(new BigDecimal("500")), meena.user.balance);
    }

    @Test
    public void asksForAnAmountAndAnswersPendingUntilTheBankConfirms() throws Exception {
        Activity add = Screens.tile(Screens.home("9800000001", "upi@123"), 511);
        Screens.click(add, R.id.btn_add);
        assertTrue(Screens.text(add), Screens.text(add).contains(add.getString(R.string.err_msg_rbl_amt)));

        Screens.type(add, R.id.input_amount, "50");
        Screens.click(add, R.id.btn_add);
        // 50 is below the range the portal accepts, so the order itself comes back FAILED with the
        // range in its message.
        Portal.waitUntil(() -> Screens.dialogText().contains("FAILED"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Amount must be between Rs 100 and Rs 10000"));

        ShadowActivity.IntentForResult payWith = order(add, "200");
        String order = ((Intent) payWith.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getQueryParameter("tr");
        upiAppAnswers(add, payWith, order);
        Portal.waitUntil(() -> Screens.dialogText().contains("PENDING"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("PENDING\nPayment pending for order " + order));
        // The app's SUCCESS answer alone leaves the main balance untouched; the dialog reports
        // PENDING for the order.
        assertEquals(meena.balance, meena.user.balance);

        // The bank's notice comes after the return: the order is credited then, once.
        UpiSteps.post("/gateway/upi/notify", Map.of("orderid", order, "status", "SUCCESS", "utr", "412345678902"));
        // The same order and UTR are posted twice. The assert below proves the second post adds
        // nothing, leaving 200 credited in total.
        UpiSteps.post("/gateway/upi/notify", Map.of("orderid", order, "status", "SUCCESS", "utr", "412345678902"));
        assertEquals(meena.balance.add(new BigDecimal("200")), meena.user.balance);
    }

    /** Orders the amount and returns the payment page the screen opens; checks it shows the gateway's page for the order. */
    private static WebView paymentPage(Activity add, String amount) throws Exception {
        Screens.type(add, R.id.input_amount, amount);
        Screens.click(add, R.id.btn_add);
        Activity page = Screens.nextScreen(add);
        assertEquals(PaymentWebViewActivity.class, page.getClass());
        // getWeb exposes the activity's WebView, so the test can read the URL it loaded and reach
        // its JavaScript interface.
        WebView web = PaymentWebViewActivity.getWeb((PaymentWebViewActivity) page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Portal.server().url() + "/gateway/iframe_pay/"));
        // The page is fetched over HTTP directly, and its HTML must show the amount with two
        // decimals plus both buttons.
        String html = UpiSteps.get(url);
        assertTrue(html, html.contains("Amount Rs " + amount + ".00") && html.contains(">Pay</button>") && html.contains(">Cancel</button>"));
        return web;
    }

    private static String session(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // The session is the last path segment before the query, e.g.
        // ".../gateway/iframe_pay/ab12?x=1" gives "ab12".
        return url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'));
    }

    private static PaymentJsBridge bridge(WebView web) {
        // PgBridge is the name under which the bridge object was added to the WebView for the
        // page's script.
        return (PaymentJsBridge) shadowOf(web).getJavascriptInterface("PgBridge");
    }

    @Test
    public void addsMoneyWhenTheUserPaysOnThePage() throws Exception {
        Activity add = Screens.tile(Screens.home("9800000001", "upi@123"), 510);
        // Switching to dmr before ordering sends this payment to the DMR wallet, which is why only
        // dmrbalance grows below.
        Screens.click(add, R.id.dmr);
        WebView web = paymentPage(add, "250");

        // The server's JSON reply to pay is what the bridge receives, and the transaction id is
        // later read from that same reply.
        String paid = UpiSteps.post("/gateway/pay", Map.of("session_id", session(web)));
        bridge(web).onPaymentSuccess(paid);
        // Lets the work posted by the callback run before the dialog and the page's state are
        // checked.
        Screens.idle();

        String transaction = new JSONObject(paid).getString("transactionId");
        assertTrue(Screens.dialogText(), Screens.dialogText().startsWith("Success\n" + transaction + "\n"));
        // A successful payment must also close the page activity.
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
        // A cancelled session can't be paid later; the server answers with statuscode FAILED.
        String again = UpiSteps.post("/gateway/pay", Map.of("session_id", session(web)));
        assertTrue(again, again.contains("\"statuscode\":\"FAILED\""));
    }

    /** Opens the payment page with no callback stored, as a recreated process restores it, and fails its load. */
    private static PaymentWebViewActivity restoredPageThatFailsToLoad(Activity add) throws Exception {
        PaymentWebViewActivity page = (PaymentWebViewActivity) paymentPage(add, "300").getContext();
        // Cleared after the page has opened, so only the page's own error and back handling are
        // left to close it.
        PaymentSdk.clear();
        // A proxy that returns true for every call makes isForMainFrame true, so the error counts
        // as the page's own load failing.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(AddMoneyTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> true);
        // An HTTP 502 is delivered straight to the page's WebViewClient, which puts the page on
        // its error path.
        shadowOf(PaymentWebViewActivity.getWeb(page)).getWebViewClient().onReceivedHttpError(PaymentWebViewActivity.getWeb(page),
                mainFrame, new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", Map.of(), null));
        return page;
    }

    @Test
    public void aPageRestoredAfterItsProcessDiedClosesOnItsErrorViewAndOnBack() throws Exception {
        Activity add = Screens.tile(Screens.home("9800000001", "upi@123"), 510);
        PaymentWebViewActivity page = restoredPageThatFailsToLoad(add);
        PaymentWebViewActivity.getErrorView(page).performClick();
        assertTrue(page.isFinishing());

        // A second page is opened from the same screen for the back press, because the first page
        // is already finishing.
        page = restoredPageThatFailsToLoad(add);
        page.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(page.isFinishing());
        // Neither way of closing may credit the main wallet.
        assertEquals(meena.balance, meena.user.balance);
    }
}
