/*
 * Checks the collect-QR screen by decoding the image it actually displays. The main wallet's UPI
 * link must appear first. Tapping dmr must switch the image to the DMR wallet's link. Download
 * must hand a send intent through a chooser, and the picture attached to it must decode to that
 * same DMR link.
 */
package com.cytevik.usingupi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.cytevik.R;

import support.Portal;
import support.PortalTestRunner;
import support.Screens;
import support.UpiSteps;

/** Accept payment (the tile shown when showqrcode is "true"): the user's collect QR for either wallet, downloaded and shared. */
@RunWith(PortalTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcceptPaymentActivityTest {

    /** The QR the screen shows, once the picture the server serves has loaded. */
    private static String shownQr(ImageView image, String expected) {
        // A one-element array lets the lambda pass back the last value it decoded.
        String[] read = new String[1];
        Portal.waitUntil(() -> {
            try {
                read[0] = UpiSteps.readQr(image);
            } catch (Exception e) {
                // Decoding throws while the picture is still loading. That counts as "not yet",
                // and the wait keeps polling.
                read[0] = null;
            }
            // The wait ends only on the expected link, so an image still showing the previous
            // wallet's QR keeps it polling.
            return expected.equals(read[0]);
        });
        return read[0];
    }

    @Test
    public void showsDownloadsAndSharesTheCollectQrOfEitherWallet() throws Exception {
        UpiSteps.pictureStore();
        Activity accept = Screens.tile(Screens.home("9800000001", "upi@123"), 512);
        ImageView image = accept.findViewById(R.id.QR_CODE);
        String main = "upi://pay?pa=rt9800000001@icici&pn=Meena%20Stores&cu=INR";
        assertEquals(main, shownQr(image, main));

        Screens.click(accept, R.id.dmr);
        String dmr = "upi://pay?pa=rt9800000001.dmr@icici&pn=Meena%20Stores&cu=INR";
        assertEquals(dmr, shownQr(image, dmr));

        Screens.click(accept, R.id.download);
        Intent share = UpiSteps.chooser(accept).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Please use any UPI app to pay me.", share.getStringExtra(Intent.EXTRA_TEXT));
        // The shared file must hold the DMR QR, because that wallet was selected last.
        assertEquals(dmr, UpiSteps.readQr((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}
