package com.cytevik.qrcodescanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cytevik.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import logging.AppLogger;

/**
 * Reads a QR code from an image and returns its text to the caller (started for a result).
 * The image is the Uri this screen is started with (intent data), or one the user picks
 * (ACTION_GET_CONTENT). On success: RESULT_OK with the text under {@link #GOT_RESULT}; when the
 * image can't be read or holds no QR code: RESULT_CANCELED with the reason under
 * {@link #ERROR_DECODING_IMAGE}; back or cancel: RESULT_CANCELED without data.
 */
public class QrCodeActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = QrCodeActivity.class.getSimpleName();
    /** Result extra with the decoded text (the callers read this exact, misspelt key). */
    public static final String GOT_RESULT = "got_qr_scan_relult";
    /** Result extra with the decoding error. */
    public static final String ERROR_DECODING_IMAGE = "error_decoding_image";

    private static final int REQUEST_PICK_IMAGE = 1;
    /** Larger images are scaled down to about this size (pixels) before decoding. */
    private static final int MAX_IMAGE_SIDE = 1600;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        findViewById(R.id.btn_pick_qr_image).setOnClickListener(this);
        findViewById(R.id.btn_cancel_qr_scan).setOnClickListener(this);
        // Decode only on first creation: a recreated screen still carries the same intent data and
        // would decode it again.
        if (savedInstanceState == null && getIntent().getData() != null) {
            decodeAndFinish(getIntent().getData());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pick_qr_image) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // The chooser's pick comes back to onActivityResult under REQUEST_PICK_IMAGE.
            startActivityForResult(Intent.createChooser(pick, getString(R.string.qr_pick_image)), REQUEST_PICK_IMAGE);
        } else if (v.getId() == R.id.btn_cancel_qr_scan) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves this screen open, so the user can pick again or cancel.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeAndFinish(data.getData());
        }
    }

    /**
     * Always finishes, whatever the outcome, so each decode sets exactly one result.
     */
    private void decodeAndFinish(Uri imageUri) {
        Intent result = new Intent();
        try {
            String text = decode(imageUri);
            result.putExtra(GOT_RESULT, text);
            setResult(RESULT_OK, result);
        } catch (NotFoundException e) {
            result.putExtra(ERROR_DECODING_IMAGE, getString(R.string.qr_not_found));
            setResult(RESULT_CANCELED, result);
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            result.putExtra(ERROR_DECODING_IMAGE, getString(R.string.qr_image_unreadable));
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    /** Returns the text of the QR code in the image; NotFoundException when there is none. */
    private String decode(Uri imageUri) throws IOException, NotFoundException {
        Bitmap bitmap = loadBitmap(imageUri);
        if (bitmap == null) {
            // Thrown so an undecodable file gets the unreadable-image result from the general
            // catch.
            throw new IOException("Not an image: " + imageUri);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1600 x 1200 bitmap needs 1,920,000 ints, about 7.7 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the bitmap is freed before the slower decoding.
        bitmap.recycle();
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are accepted, so other barcodes in the image are not returned; TRY_HARDER
        // trades speed for a more thorough search.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // Photos with uneven light sometimes read only with the global threshold.
            result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        }
        return result.getText();
    }

    /** Decodes the image, scaled down by a power of two when a side exceeds MAX_IMAGE_SIDE. */
    private Bitmap loadBitmap(Uri imageUri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This pass reads only the size and allocates no pixels; the stream is opened again below
        // because this one is consumed and closed.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // If the bounds pass fails, outWidth is -1, the loop does not run and the full decode
        // returns null.
        int sampleSize = 1;
        // Example: 4000 x 3000 gives 4000/2 = 2000 > 1600, then 4000/4 = 1000, so sampleSize is 4
        // and the bitmap is about 1000 x 750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
