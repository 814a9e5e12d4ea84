/*
 * Opens the support screens from retailer1's services menu and checks what each one shows or
 * sends. Feedback is submitted through a category spinner and text field, then read back from the
 * portal's stored feedback. Contact details are refreshed from the server and the dial button
 * opens a tel: link. Each policy entry loads a site URL that the test also fetches over HTTP.
 * About Us shows the version, opens the app store and shows its log button only while a static
 * flag is set. Each DTH button places a call to its own number.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.cytevik.MainActivity;
import com.cytevik.R;

import app.config.AppConstants;
import portal.Account;
import support.AccountSteps;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** Feedback, contact us, policies, about us and DTH toll-free numbers, from the services menu (retailer1). */
@RunWith(PortalTestRunner.class)
public class SupportScreensTest {

    /**
     * Each call logs in again and opens the entry from a fresh main screen.
     */
    private static Activity open(String entry) {
        return Screens.menu(Screens.home("retailer1", "retail@123"), entry);
    }

    private static void send(Activity feedback, int category, String text) {
        Spinner spinner = feedback.findViewById(R.id.feedback);
        // The category is chosen by position. The screen is then idled so the spinner's selection
        // is handled before the text is typed.
        spinner.setSelection(category);
        Screens.idle();
        Screens.type(feedback, R.id.input_text, text);
        Screens.click(feedback, R.id.btn_submit);
    }

    @Test
    public void feedbackIsSentAndKept() {
        Activity feedback = open("Share Feedback");
        assertEquals(FeedbackActivity.class, feedback.getClass());
        // Position 2 is stored as the category "Complaint".
        send(feedback, 2, "Recharge of 9876543210 took ten minutes");
        assertTrue(AccountSteps.dialogWith("Thank you for your feedback").contains("Thank you for your feedback"));
        synchronized (Portal.server().store) {
            List<Account.Feedback> kept = Account.feedback(Portal.server().store);
            assertEquals(1, kept.size());
            // The stored timestamp is reused because equality compares every field of the feedback
            // value.
            assertEquals(new Account.Feedback("retailer1", "Complaint", "Recharge of 9876543210 took ten minutes",
                    kept.get(0).timestamp()), kept.get(0));
        }
    }

    @Test
    public void feedbackNeedsTextAndCategory() {
        Activity feedback = open("Share Feedback");
        // Text of only a space counts as empty and puts the error on the text field's layout.
        send(feedback, 1, " ");
        assertEquals(feedback.getString(R.string.err_msg_text),
                String.valueOf(((TextInputLayout) feedback.findViewById(R.id.input_layout_text)).getError()));
        // Position 0 is not a category: with valid text, the dialog asks the user to select one.
        send(feedback, 0, "Good service");
        assertTrue(Screens.dialogText().contains(feedback.getString(R.string.select_feed)));
    }

    @Test
    public void contactUsShowsTheRefreshedSupportDetailsAndDials() {
        Activity home = Screens.home("retailer1", "retail@123");
        // The portal changes its support hours (here for this user: its flags override the settings).
        synchronized (Portal.server().store) {
            AccountSteps.user("retailer1").flags.put("supporthrs", "8 AM - 8 PM");
        }
        Activity contact = Screens.menu(home, "Contact Us");
        assertEquals(ContactUsActivity.class, contact.getClass());
        TextView hours = contact.findViewById(R.id.support_hour);
        // The support details are refreshed from the server after the screen opens, so the test
        // waits for the new hours.
        Portal.waitUntil(() -> hours.getText().toString().equals("8 AM - 8 PM"));
        assertEquals("8 AM - 8 PM", hours.getText().toString());
        assertEquals("9000000099", ((TextView) contact.findViewById(R.id.customer_care_no)).getText().toString());
        assertEquals("support@mobileportal.example", ((TextView) contact.findViewById(R.id.support_email)).getText().toString());
        assertEquals("1 Main Road, Chennai 600001", ((TextView) contact.findViewById(R.id.support_address)).getText().toString());

        // The customer care button opens a tel: URI with ACTION_VIEW, not a direct call.
        Screens.click(contact, R.id.btn_customer);
        Intent dial = AccountSteps.external(contact);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:9000000099", dial.getDataString());
    }

    @Test
    public void policiesLoadTheServersPages() throws Exception {
        Activity home = Screens.home("retailer1", "retail@123");
        // Each pair is a menu label and the path the policy screen appends to the site URL.
        String[][] pages = {{"Terms and Conditions", "/terms-conditions"}, {"Privacy Policy", "/privacy-policy"},
                {"Refund Policy", "/refund-policy"}};
        for (String[] page : pages) {
            Activity policy = Screens.menu(home, page[0]);
            assertEquals(PolicyActivity.class, policy.getClass());
            String url = shadowOf((WebView) policy.findViewById(R.id.content)).getLastLoadedUrl();
            assertEquals(AppConstants.siteUrl + page[1], url);
            // The page is fetched over HTTP to check that the server really serves an HTML page
            // with that heading.
            HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
            assertTrue(get.getContentType().startsWith("text/html"));
            assertTrue(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + page[0] + "</h1>"));
            // Finishing the policy screen lets the next entry open from the same main screen.
            policy.finish();
        }
    }

    @Test
    public void aboutUsShowsTheVersionOpensTheStoreAndHidesTheLog() {
        Activity about = open("About Us");
        assertEquals(AboutUsActivity.class, about.getClass());
        assertEquals("Version 1.9", ((TextView) about.findViewById(R.id.ver)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.log).getVisibility());

        Screens.click(about, R.id.btn_update);
        Intent store = AccountSteps.external(about);
        assertEquals("market://details?id=" + about.getPackageName(), store.getDataString());

        // The flag is static, so it is reset in finally to keep it from leaking into later tests.
        AppConstants.enabled = true;
        try {
            // A new screen is opened because the log button's visibility is decided when the
            // screen is created.
            Activity debug = Screens.open(new Intent(about, AboutUsActivity.class));
            assertEquals(View.VISIBLE, debug.findViewById(R.id.log).getVisibility());
            Screens.click(debug, R.id.log);
            assertEquals(MainActivity.class, Screens.nextScreen(debug).getClass());
        } finally {
            AppConstants.enabled = false;
        }
    }

    @Test
    public void dthTollFreeNumbersAreCalled() {
        Activity tollfree = open("DTH Toll-free Numbers");
        assertEquals(DthTollfreeActivity.class, tollfree.getClass());
        // This first result is dropped, so each check in the loop sees only the intent started by
        // that button's click.
        AccountSteps.external(tollfree);
        int[] buttons = {R.id.airteldth_one, R.id.airteldth_two, R.id.bigtv_one, R.id.bigtv_two, R.id.dishtv_one,
                R.id.dishtv_two, R.id.videocon_one, R.id.videocon_two, R.id.sundirect_one, R.id.sundirect_two,
                R.id.tatasky_one, R.id.tatasky_two};
        // The numbers are in the same order as the buttons, so index i pairs each button with its
        // number.
        List<String> numbers = List.of("12150", "18605006500", "18002009001", "08030332249", "18602583474", "18002583474",
                "18001370444", "09115691156", "18001037575", "08213940757", "18002086633", "18601206633");
        for (int i = 0; i < buttons.length; i++) {
            Screens.click(tollfree, buttons[i]);
            Intent call = AccountSteps.external(tollfree);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + numbers.get(i), call.getDataString());
        }
    }
}
