/*
 * Checks the main screen opened by a real login against the in-process portal. It covers the
 * header's user and balances, the banner pager, the service tiles in order, and a refresh that
 * re-reads the balance from the server. The retailer1 record is looked up in setUp and changed
 * under the Store's monitor, before or after login, so each test sets the server state its
 * assertions expect. The fixed qualifiers give every run the same screen size.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.cytevik.R;
import com.cytevik.model.HomeTabBean;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;

/** The main screen after a login: header, banners, service tiles, and its refresh button. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CustomActivityTest {

    private Store.User retailer1;

    @Before
    public void setUp() {
        retailer1 = Portal.server().store.find("retailer1");
    }

    /** Logs in through the login screen and returns the main screen it opens, once its requests are answered. */
    private static Activity login(String uid, String password) {
        Activity home = Screens.login(uid, password);
        // The login must land directly on the main screen; any other screen opened first fails
        // here.
        assertEquals(CustomActivity.class, home.getClass());
        return home;
    }

    @Test
    public void showsTheUserTheBalanceTheBannersAndTheEnabledServices() {
        synchronized (Portal.server().store) {
            // The postpaid flag is set to false before login, so the tile list asserted below is
            // the one for that setting.
            retailer1.flags.put("enablepostpaid", "false");
        }
        Activity home = login("retailer1", "retail@123");
        // The slider's pager is its first child. Banners arrive after the screen opens, so the
        // test waits for the expected two.
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildAt(0);
        Portal.waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);

        String text = Screens.text(home);
        // Balances appear as doubles: Wallet 1500.0 and DMR 250.0.
        assertTrue(text, text.contains("Ravi Kumar\nretailer1\nWallet ₹ 1500.0\nDMR ₹ 250.0\n"));
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals("[Send Money, Mobile, DTH, Electricity, CashBack, Broadband, Landline, Data Card, DTH Connection, Gas, Water, "
                + "Insurance, IPay Money, Eko Money, Money Transfer, RBL Money, SP Money, Utilities, Wallet, FASTag, Google Play, Miscellaneous, LPG Gas, "
                + "Credit Card, AEPS, Eko Settlement, UPI Pay, Scan & Pay, Add Money by UPI, Recharge Reports, DMR History, Call Me, "
                + "Talk to Us]", tiles(home).toString());
    }

    /** The labels of the main screen's service tiles, in their order. */
    private static List<String> tiles(Activity home) {
        GridView grid = home.findViewById(R.id.gridviewtab);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((HomeTabBean) grid.getAdapter().getItem(i)).getName());
        }
        return labels;
    }

    @Test
    public void refreshShowsTheBalanceTheServerNowHolds() {
        Activity home = login("retailer1", "retail@123");
        synchronized (Portal.server().store) {
            // The server balance is raised after login, so the screen keeps its old value until
            // refresh. 1500 + 500 gives the 2000.0 waited for below.
            retailer1.balance = retailer1.balance.add(new BigDecimal("500"));
        }

        Screens.click(home, R.id.refresh_fab);
        Portal.waitUntil(() -> Screens.text(home).contains("Wallet ₹ 2000.0"));

        // The trailing newline shows that 2000.0 is the whole value, not the start of a longer
        // number.
        assertTrue(Screens.text(home), Screens.text(home).contains("Wallet ₹ 2000.0\n"));
    }
}
