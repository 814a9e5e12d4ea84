/*
 * Tests paying to a UPI ID from a wallet holder's login, with the portal's store as the record of
 * what happened. Before each test the store's transaction count is noted and a location fix is
 * set. upiPay opens the screen and grants the location permission it asks for, verified turns a
 * typed ID into the payment screen, and lastTransaction requires exactly one new transaction. The
 * cases are a typed ID, an ID decoded from a QR picture that comes back through the scanner's
 * image picker, and refusals for an empty ID, an unknown ID and an empty amount.
 */
package com.cytevik.upiqrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.cytevik.R;

import portal.Store;
import support.Portal;
import support.PortalTestRunner;
import support.Screens;
import support.UpiSteps;

/** Pay to a UPI ID (tile 55): typed and verified, or read from a scanned UPI QR. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UPIPayActivityTest {

    /**
     * The tests use meena.dmrbalance as the balance before the test and meena.user.dmrbalance as
     * the live one.
     */
    @Rule
    public final UpiSteps.Wallets meena = new UpiSteps.Wallets("9800000001");
    /**
     * The size of the store's transaction list at setUp, so the payment made by a test is expected
     * at exactly this index.
     */
    private int transactions;

    @Before
    public void setUp() {
        // Read under the store's monitor, which lastTransaction also takes, so the count and the
        // later lookup see the list consistently.
        synchronized (Portal.server().store) {
            transactions = Portal.server().store.transactions.size();
        }
        UpiSteps.locationOn(9.9252, 78.1198);
    }

    /** Opens the screen from its tile and lets it have the location it asks for. */
    private static Activity upiPay() {
        Activity upi = Screens.tile(Screens.home("9800000001", "upi@123"), 55);
        // The screen first asks for permission in a dialog. Tapping its grant button and then
        // allowing the request lets the screen continue.
        UpiSteps.tapInDialog(upi.getString(R.string.grant_permission));
        UpiSteps.allowPermission(upi);
        return upi;
    }

    /** Verifies the typed UPI ID and returns the payment screen it opens. */
    private static Activity verified(Activity upi, String vpa) {
        Screens.type(upi, R.id.input_upiid, vpa);
        Screens.click(upi, R.id.verify);
        Activity pay = Screens.nextScreen(upi);
        assertEquals(UPIQRScanActivity.class, pay.getClass());
        return pay;
    }

    private Store.Txn lastTransaction() {
        synchronized (Portal.server().store) {
            // Exactly one transaction must have been added. For example, 12 before the payment
            // means a size of 13, with the new entry at index 12.
            assertEquals(transactions + 1, Portal.server().store.transactions.size());
            return Portal.server().store.transactions.get(transactions);
        }
    }

    @Test
    public void paysToATypedUpiId() {
        Activity upi = upiPay();
        Activity pay = verified(upi, "citygrocers@okaxis");
        assertTrue(Screens.text(upi), Screens.text(upi).contains("Pay to City Grocers"));
        assertTrue(Screens.text(pay), Screens.text(pay).contains("City Grocers\ncitygrocers@okaxis\n"));

        UpiSteps.payAndConfirm(pay, "120", "Groceries", "sent to");

        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Rs 120.00 sent to City Grocers (citygrocers@okaxis). UTR "));
        // BigDecimal.equals also compares scale, so this check needs the stored balance to keep
        // the same scale as the computed one.
        assertEquals(meena.dmrbalance.subtract(new BigDecimal("120")), meena.user.dmrbalance);
        Store.Txn t = lastTransaction();
        assertEquals("citygrocers@okaxis", t.mn);
        assertEquals("SUCCESS", t.status);
        // The balance on the payment screen updates after the dialog appears, so the test waits
        // for the new figure before asserting it.
        Portal.waitUntil(() -> Screens.text(pay).contains("₹ " + meena.user.dmrbalance.doubleValue()));
        assertTrue(Screens.text(pay), Screens.text(pay).contains("₹ " + meena.user.dmrbalance.doubleValue()));
    }

    @Test
    public void paysToAScannedUpiQr() throws Exception {
        // Camera and storage permissions are granted first, for the scanner screen and for picking
        // a QR picture from storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity upi = upiPay();
        Screens.click(upi, R.id.QRCODE_IMG);
        ShadowActivity.IntentForResult scanRequest = UpiSteps.startedForResult(upi);
        Activity scanner = Screens.open(scanRequest.intent);
        Screens.click(scanner, R.id.btn_pick_qr_image);
        ShadowActivity.IntentForResult pick = UpiSteps.startedForResult(scanner);
        Intent picked = new Intent().setData(UpiSteps.qrPicture("upi://pay?pa=anand.k@ybl&pn=Anand%20Krishnan&cu=INR"));
        // The picture is delivered as the result of the picker intent the scanner started.
        // returnResult then passes the scanner's result back to the pay screen's pending request.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        UpiSteps.returnResult(upi, scanRequest, scanner);

        Activity pay = Screens.nextScreen(upi);
        assertEquals(UPIQRScanActivity.class, pay.getClass());
        assertTrue(Screens.text(pay), Screens.text(pay).contains("Anand Krishnan\nanand.k@ybl\n"));
        UpiSteps.payAndConfirm(pay, "60", "Tea stall", "sent to");

        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Rs 60.00 sent to Anand Krishnan (anand.k@ybl)"));
        assertEquals(meena.dmrbalance.subtract(new BigDecimal("60")), meena.user.dmrbalance);
        assertEquals("anand.k@ybl", lastTransaction().mn);
    }

    @Test
    public void refusesAnEmptyOrUnknownUpiIdAndAnEmptyAmount() {
        Activity upi = upiPay();
        Screens.click(upi, R.id.verify);
        assertTrue(Screens.text(upi), Screens.text(upi).contains(upi.getString(R.string.err_msg_upi)));

        Screens.type(upi, R.id.input_upiid, "nobody@upi");
        Screens.click(upi, R.id.verify);
        // The unknown-ID reply arrives as a toast after the server call, so the test waits until a
        // toast exists.
        Portal.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("UPI ID nobody@upi not found", ShadowToast.getTextOfLatestToast());

        Activity pay = verified(upi, "citygrocers@okaxis");
        Screens.click(pay, R.id.btn_pay);
        assertTrue(Screens.text(pay), Screens.text(pay).contains(pay.getString(R.string.err_msg_amount)));
        // After all three refusals the DMR wallet must be unchanged.
        assertEquals(meena.dmrbalance, meena.user.dmrbalance);
    }
}
