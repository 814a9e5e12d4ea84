/*
 * Shows the signed-in user's name, user name and a QR code image, and lets the user create the
 * code and then share it. The image is cached in the session as a Base64 string. onCreate decodes
 * and shows it when the stored string is longer than one character, and chooses whether the create
 * or the share button is visible. The create button leads through onClick to showQrCode, which
 * builds a JSON text from session fields, draws it with generateQrBitmap, shows it, stores it with
 * encodeBitmapToBase64 and swaps the buttons. shareQrCode captures what the image view currently
 * draws and passes it to ShareHelper.
 */
package com.cytevik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.session.SessionStore;

import com.cytevik.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import util.ShareHelper;

public class QRCodeActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView nameView, userIdView;
    public Context context;
    public SessionStore session;
    public ImageView qrImageView;
    public Bitmap qrBitmap;
    public ProgressDialog progressDialog;
    public LinearLayout saveView;
    public Toolbar toolbar;
    public final static String TAG = QRCodeActivity.class.getSimpleName();

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_qrcode);
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(this.getWindow(), this.getWindow().getDecorView());
        context = this;
        session = new SessionStore(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_qrcode));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveView = (LinearLayout) findViewById(R.id.idForSaveView);
        nameView = (TextView) findViewById(R.id.name);
        // Joins the first and last name with a single space.
        nameView.setText(session.getFirstName() + " " + session.getLastName());
        qrImageView = (ImageView) findViewById(R.id.QRCODE_IMG);
        userIdView = (TextView) findViewById(R.id.userid);
        userIdView.setText(session.getUserName());
        // A length above one counts as a stored code, so an empty string means none. If the bytes
        // are not an image, decodeByteArray yields null and the image view is left empty.
        if (session.getQr().length() > 1) {
            byte[] decodedString = Base64.decode(session.getQr(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            qrImageView.setImageBitmap(bitmap);
        }
        findViewById(R.id.btn_QR).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // Visibility follows the same check: with a stored code only the share button shows, and
        // without one only the create button shows.
        if (session.getQr().length() > 1) {
            findViewById(R.id.btn_QR).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }
    }

    /**
     * Resource ids are used as switch cases, which lint flags because they are not final constants
     * in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // Other view ids fall through with no action; exceptions from either action are logged
            // rather than closing the screen.
            switch (v.getId()) {
                case R.id.btn_QR:
                    showQrCode();
                    break;

                case R.id.btn_share:
                    shareQrCode();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    public void showQrCode() {
        try {
            // Builds a text such as {"userfirst":…,"userlast":…,"username":…,"outletname":…}; it
            // is built even when the stored code is reused.
            JsonObject paramBuilder = new JsonObject();
            paramBuilder.addProperty("userfirst", session.getFirstName());
            paramBuilder.addProperty("userlast", session.getLastName());
            paramBuilder.addProperty("username", session.getUserName());
            paramBuilder.addProperty("outletname", session.getOutlet());
            String str = paramBuilder.toString();
            // There are three cases: a stored code is redisplayed; otherwise a code is generated
            // only when the API token is non-empty; with no token, only a toast is shown.
            if (session.getQr().length() > 1) {
                byte[] decodedString = Base64.decode(session.getQr(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                qrImageView.setImageBitmap(bitmap);
            } else if (!session.getUserApiToken().isEmpty()) {
                // The create button is hidden before generation and shown again if generation
                // yields null.
                findViewById(R.id.btn_QR).setVisibility(View.GONE);
                qrBitmap = generateQrBitmap(str);
                if (qrBitmap != null) {
                    qrImageView.setImageBitmap(qrBitmap);
                    String base64 = encodeBitmapToBase64(qrBitmap);
                    // Saving the Base64 form lets later visits restore the image in onCreate
                    // without generating it again.
                    session.setQr(base64);
                    findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_QR).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_share).setVisibility(View.GONE);
                    // Clearing the stored code keeps the length check false, so the create button
                    // stays the active choice.
                    session.setQr("");
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Convert bitmap into base64 string encoding
     *
     * @param bitmap bitmap file
     * @return returns string encoded bitmap
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 80 is lossy and has no alpha channel; NO_WRAP keeps the Base64
                // output on one line with no newlines.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                // get base 64 string
                return Base64.encodeToString(byteArray, Base64.NO_WRAP).toString();

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // Null input or a failed compression gives an empty string, which the length checks treat
        // as no stored code.
        return "";
    }


    /**
     * Generates a QR code bitmap from the given text.
     *
     * @param qrDetails A string that contains the qr details
     */
    public final Bitmap generateQrBitmap(String qrDetails) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix;
            try {
                // Encodes into a 700 by 700 matrix with no hints. An IllegalArgumentException from
                // the writer makes the method return null, which showQrCode uses to restore the
                // create button.
                bitMatrix = writer.encode(qrDetails,
                        BarcodeFormat.QR_CODE,
                        700, 700, null);

            } catch (IllegalArgumentException e) {
                return null;
            }
            // The pixel array is filled row by row at index y*w + x; for example, with w = 700,
            // the module at x = 3, y = 2 lands at 1403.
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    // Set modules take the black color resource, and all others are plain white.
                    pixels[offset + x] = bitMatrix.get(x, y) ?
                            getSafeColor(context, R.color.black) : Color.WHITE;
                }
            }
            // ARGB_4444 uses 16 bits per pixel.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, 700, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        // After any other exception, the method returns whatever the qrBitmap field currently
        // holds: null, or an earlier code.
        return qrBitmap;
    }

    /**
     * Tries ContextCompat first; if that throws, it logs and falls back to Resources.getColor,
     * which is not guarded here.
     */
    public static final int getSafeColor(Context context, int colorRes) {
        try {
            return ContextCompat.getColor(context, colorRes);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return context.getResources().getColor(colorRes);
    }

    public final void shareQrCode() {
        try {
            // The drawing cache holds what the view renders, so the shared image is the view's
            // current content rather than the qrBitmap field.
            qrImageView.buildDrawingCache();
            Bitmap bm = qrImageView.getDrawingCache();
            // The name is the current millisecond count, an underscore and the app name, so shares
            // made at different milliseconds get different names.
            String name = System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name);
            String title = "Share QR Code";
            String description = context.getResources().getString(R.string.accept_share);
            ShareHelper.shareBitmap(this, bm, name, title, description);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
