/*
 * Fetches and shows the user's own receive-payment QR image and lets them share it as a picture.
 * On start and whenever the main or DMR toggle is tapped, requestQrCode posts the wallet type with
 * the API token. The reply arrives in onResult, where a QR status loads the returned value into
 * the image and keeps it in qrData. The DMR toggle row is shown only when the session flag is the
 * string "true", and the download button renders the QR layout to a bitmap and hands it to
 * ShareHelper.
 */
package com.cytevik.usingupi.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.api.QrCodeRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.state.ImageLoaderHelper;
import listener.ResponseListener;
import app.session.SessionStore;
import util.ShareHelper;

import java.util.HashMap;

public class AcceptPaymentActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {


    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables
        // referenced from resources can be used through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = "AcceptPaymentActivity";
    public Toolbar toolbar;
    public Context context;
    public ImageView qrImage;
    public SessionStore sessionStore;
    public ResponseListener responseListener;
    public TextView outletText, callText, webText;
    public ProgressDialog progressDialog;
    public Button mainButton, dmrButton;
    /**
     * Last non-empty QR value received; it stays empty until the first QR reply.
     */
    public String qrData = "";
    public RelativeLayout qrLayout;
    public LinearLayout saveView, dmrView;
    /**
     * Wallet sent as the type parameter; it starts as "main", which the first request in onCreate
     * uses, and the toggles switch it between "main" and "dmr".
     */
    public String walletType = "main";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_acceptpayment);

        // This store, bound to the activity, is used only to apply window insets to the decor
        // view; the sessionStore field below uses the application context instead.
        SessionStore sessionstore = new SessionStore(this);
        sessionstore.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        responseListener = this;
        sessionStore = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_accept_payment));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        qrLayout = (RelativeLayout)findViewById(R.id.file);
        qrLayout.setDrawingCacheEnabled(true);
        saveView = (LinearLayout)findViewById(R.id.idForSaveView);

        qrImage = (ImageView) findViewById(R.id.QR_CODE);
        outletText = (TextView) findViewById(R.id.outlet);
        outletText.setText(sessionStore.getFirstName() + " " + sessionStore.getLastName());
        callText = (TextView) findViewById(R.id.call);
        callText.setText("Customer Care Number " + sessionStore.getContact());
        webText = (TextView) findViewById(R.id.web);
        webText.setText(AppConstants.wwwHost);

        dmrView = (LinearLayout) findViewById(R.id.dmr_view);
        mainButton = (Button) findViewById(R.id.main);
        dmrButton = (Button) findViewById(R.id.dmr);
        // The starting toggle look matches the default "main" wallet: the selected button gets
        // black text and the edittext-icon background, the other gets white text and the selector
        // background, and onClick swaps the two.
        mainButton.setTextColor(Color.BLACK);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
        dmrButton.setTextColor(Color.WHITE);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        if (sessionStore.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
        } else {
            dmrView.setVisibility(View.GONE);
        }

        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        // Loads the QR for the default main wallet as soon as the screen is built.
        requestQrCode(walletType);
        findViewById(R.id.download).setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {

        // Back, including the toolbar arrow that calls this, just finishes the activity.
        finish();
    }
    /**
     * When offline, only a warning is shown and the current image stays. When online, the
     * non-cancelable progress dialog stays up until onResult dismisses it.
     */
    public final void requestQrCode(String type) {

        try {
            HashMap<String, String> params = new HashMap<>();
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getString(R.string.please_wait));
                showProgressDialog();
                params.put(AppConstants.apiTokenKey, sessionStore.getUserApiToken());
                params.put(AppConstants.typeKey, type);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                QrCodeRequest.getInstance(getApplicationContext()).sendRequest(responseListener, AppConstants.generateMyQrIciciUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    // Draws the view onto a bitmap, on a white background when the view has none
    public final Bitmap getBitmapFromView(View v) {
         // Returns null when the bitmap cannot be made, for example when the view has not been
         // laid out yet and its width or height is zero, since createBitmap rejects sizes that are
         // not positive; the exception is logged.
         Bitmap b = null;
        try {
            b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Drawable bgDrawable =v.getBackground();
            if (bgDrawable!=null)
                bgDrawable.draw(c);
            else
                c.drawColor(Color.WHITE);
            v.draw(c);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return b;
    }

    private void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onResult(String status, String errorCode) {
        try {
            hideProgressDialog();
            if (status.equals("QR")) {

                // An empty value leaves the previous image and qrData unchanged and shows no
                // dialog.
                if (errorCode.length() > 0) {
                    qrData = errorCode;
                    ImageLoaderHelper.displayImageReloaded(qrImage, errorCode, null);

                }

            } else if (status.equals("FAILED")) {

                // FAILED and every other status show the same dialog, titled with the raw status
                // and with errorCode as the message.
                new SweetAlertDialog(context,
                        1)
                        .setTitleText(status)
                        .setContentText(errorCode)
                        .show();
            } else {
                new SweetAlertDialog(context,
                        1)
                        .setTitleText(status)
                        .setContentText(errorCode)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.main:
                    try {
                        // Each toggle requests the QR again even if that wallet is already
                        // selected, then restyles both buttons; the restyling happens right after
                        // the request is sent, not when the reply arrives.
                        walletType = "main";

                        requestQrCode(walletType);
                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;
                case R.id.dmr:
                    try {

                        walletType = "dmr";
                        requestQrCode(walletType);
                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    break;

                case R.id.download:

                    // The shared file name is the current time in milliseconds, an underscore and
                    // the app name, so repeated shares get distinct names; the text passed with it
                    // asks the payer to use any UPI app.
                    qrLayout.buildDrawingCache();
                    ShareHelper.shareBitmap(AcceptPaymentActivity.this,
                            getBitmapFromView(qrLayout),
                            System.currentTimeMillis() + "_" + context.getResources().getString(R.string.app_name),
                            "QR Code",
                            "Please use any UPI app to pay me.");
                    break;
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled: the map starts with READ_EXTERNAL_STORAGE marked
        // granted, then each returned permission overwrites its entry with the actual result,
        // paired by index.
        if (requestCode == 1) {
            try {
                HashMap<String, Integer> permissionResult = new HashMap<>();
                permissionResult.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    permissionResult.put(permissions[i], grantResults[i]);

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


}
