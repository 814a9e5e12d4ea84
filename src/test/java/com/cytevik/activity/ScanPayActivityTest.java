/*
 * Drives scan and pay (tile 56) for two UPI wallets held as JUnit rules: 9800000001 pays and
 * 9800000002 receives. Typing a full number looks the payee up and opens the payment screen. The
 * tests then pay and check both balances and the newest ledger entries. One path reaches the same
 * screen by scanning a picked QR image returned through two result hand-offs. Another shows and
 * shares the user's own QR. A last test walks through the input checks that block a payment.
 */
package com.cytevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.math.BigDecimal;
import java.util.List;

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

/** Scan and pay (tile 56): pay another retailer by number or by their QR, and show my QR. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanPayActivityTest {

    /**
     * Each rule holds the wallet's user and a balance value, which the tests use as the amount
     * before their own payments.
     */
    @Rule
    public final UpiSteps.Wallets meena = new UpiSteps.Wallets("9800000001");
    @Rule
    public final UpiSteps.Wallets kiran = new UpiSteps.Wallets("9800000002");

    /** Types the number on the scan-and-pay screen and returns the payment screen its lookup opens. */
    private static Activity payScreenFor(Activity scan, String number) {
        // Typing the number is what triggers the lookup. Only a full, known number other than the
        // user's own opens a payment screen (see the refusals test).
        Screens.type(scan, R.id.input_number, number);
        return Screens.nextScreen(scan);
    }

    private static List<Store.Entry> statement(Store.User u) {
        synchronized (Portal.server().store) {
            // The filter keeps ledger order, so a user's last element is their newest entry. The
            // list is built while the lock is held.
            return Portal.server().store.ledger.stream().filter(e -> e.uid.equals(u.uid)).toList();
        }
    }

    @Test
    public void paysAnotherRetailerByNumber() {
        Activity scan = Screens.tile(Screens.home("9800000001", "upi@123"), 56);
        Activity payScreen = payScreenFor(scan, "9800000002");
        assertEquals(QRScannerActivity.class, payScreen.getClass());
        assertTrue(Screens.text(payScreen), Screens.text(payScreen).contains("Kiran Traders\nKiran Rao\n9800000002\n"));

        UpiSteps.payAndConfirm(payScreen, "150", "Stock payment", "paid to");

        // For example, a starting balance of 1000 leaves 850. The dialog shows it with setScale(2)
        // as 850.00, which throws if the value has more than two decimals.
        BigDecimal left = meena.balance.subtract(new BigDecimal("150"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("Rs 150.00 paid to Kiran Rao (9800000002). Your balance Rs " + left.setScale(2)));
        assertEquals(left, meena.user.balance);
        assertEquals(kiran.balance.add(new BigDecimal("150")), kiran.user.balance);
        // Both entries are the newest for their user. The payer's entry names the payee as the
        // other side and the payee's names the payer.
        Store.Entry debit = statement(meena.user).get(statement(meena.user).size() - 1);
        Store.Entry credit = statement(kiran.user).get(statement(kiran.user).size() - 1);
        assertEquals("9800000002", debit.other);
        assertEquals(new BigDecimal("150"), debit.debit);
        assertEquals("9800000001", credit.other);
        assertEquals(new BigDecimal("150"), credit.credit);
        // The screen shows the balance as a double's text, for example 850.0, and updates after
        // the reply, hence the wait.
        Portal.waitUntil(() -> Screens.text(payScreen).contains("₹ " + left.doubleValue()));
        assertTrue(Screens.text(payScreen), Screens.text(payScreen).contains("₹ " + left.doubleValue()));
    }

    @Test
    public void paysByTheQrOfAnotherRetailer() throws Exception {
        // The camera permission is granted first so the scan button opens the scanner screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scan = Screens.tile(Screens.home("9800000001", "upi@123"), 56);
        Screens.click(scan, R.id.QRCODE_IMG);
        // The scan screen starts the scanner for a result, and that captured intent is opened as
        // its own screen.
        ShadowActivity.IntentForResult scanRequest = UpiSteps.startedForResult(scan);
        Activity scanner = Screens.open(scanRequest.intent);

        Screens.click(scanner, R.id.btn_pick_qr_image);
        ShadowActivity.IntentForResult pick = UpiSteps.startedForResult(scanner);
        String kiransQr = "{\"userfirst\":\"Kiran\",\"userlast\":\"Rao\",\"username\":\"9800000002\",\"outletname\":\"Kiran Traders\"}";
        // A picture holding Kiran's QR JSON is handed back as the picker's result. The scanner
        // decodes it and finishes.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(UpiSteps.qrPicture(kiransQr)));
        assertTrue(scanner.isFinishing());
        // The scanner's result goes back to the scan screen, which then opens the payment screen
        // for the decoded number.
        UpiSteps.returnResult(scan, scanRequest, scanner);

        Activity payScreen = Screens.nextScreen(scan);
        assertEquals(QRScannerActivity.class, payScreen.getClass());
        assertTrue(Screens.text(payScreen), Screens.text(payScreen).contains("Kiran Traders\nKiran Rao\n9800000002\n"));
        UpiSteps.payAndConfirm(payScreen, "75", "Scanned", "paid to");
        assertEquals(kiran.balance.add(new BigDecimal("75")), kiran.user.balance);
    }

    @Test
    public void showsAndSharesMyQr() throws Exception {
        UpiSteps.pictureStore();
        Activity scan = Screens.tile(Screens.home("9800000001", "upi@123"), 56);
        Screens.click(scan, R.id.my_QRCode);
        Activity myQr = Screens.nextScreen(scan);
        assertEquals(QRCodeActivity.class, myQr.getClass());
        assertTrue(Screens.text(myQr), Screens.text(myQr).contains("Meena Iyer\n9800000001\n"));

        Screens.click(myQr, R.id.btn_QR);
        // The QR is read back from the image view after it is generated, so the test checks the
        // encoded JSON and not just that an image is present.
        String qr = UpiSteps.readQr(myQr.findViewById(R.id.QRCODE_IMG));
        assertEquals("{\"userfirst\":\"Meena\",\"userlast\":\"Iyer\",\"username\":\"9800000001\",\"outletname\":\"Meena Stores\"}", qr);

        Screens.click(myQr, R.id.btn_share);
        // The share goes through a chooser that wraps an ACTION_SEND with a JPEG stream. That
        // image must decode to the same QR text.
        Intent chooser = UpiSteps.chooser(myQr);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(qr, UpiSteps.readQr((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void refusesShortAndUnknownNumbersAndEmptyAmountOrRemark() {
        Activity scan = Screens.tile(Screens.home("9800000001", "upi@123"), 56);
        View error = scan.findViewById(R.id.errorNumber);

        // Five digits show the number error, and clearing the field hides it again.
        Screens.type(scan, R.id.input_number, "98000");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(Screens.text(scan), Screens.text(scan).contains(scan.getString(R.string.err_v_msg_number)));
        Screens.type(scan, R.id.input_number, "");
        assertEquals(View.GONE, error.getVisibility());

        // The user's own number gives a toast and opens no payment screen.
        Screens.type(scan, R.id.input_number, "9800000001");
        assertEquals(scan.getString(R.string.something), ShadowToast.getTextOfLatestToast());

        // An unknown number is refused by the server, so the test waits for its dialog.
        Screens.type(scan, R.id.input_number, "9899999999");
        Portal.waitUntil(() -> Screens.dialogText().contains("No user found"));
        assertTrue(Screens.dialogText(), Screens.dialogText().contains("No user found with 9899999999"));

        Activity payScreen = payScreenFor(scan, "9800000002");
        // Paying with no amount shows the amount error. With an amount but no remark, the remark
        // error shows instead.
        Screens.click(payScreen, R.id.btn_pay);
        assertTrue(Screens.text(payScreen), Screens.text(payScreen).contains(payScreen.getString(R.string.err_msg_amount)));
        Screens.type(payScreen, R.id.input_amount, "20");
        Screens.click(payScreen, R.id.btn_pay);
        assertTrue(Screens.text(payScreen), Screens.text(payScreen).contains(payScreen.getString(R.string.err_v_msg_info)));
        // Neither refused payment may move Kiran's balance.
        assertEquals(kiran.balance, kiran.user.balance);
    }
}
