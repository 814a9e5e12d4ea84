/*
 * Lets the user pay someone either by typing a ten-character number or by scanning a QR code, and
 * looks that number up on the server before moving on. Both paths end in sendNumberRequest. The
 * text watcher calls it once the field holds exactly ten characters, and onActivityResult calls it
 * with the username read from the scanner's JSON result. This activity registers itself as the
 * ResponseListener, so the server reply comes back to onResult. A "200" status opens the next
 * screen with the reply message, and any other status shows a dialog. The progress dialog is shown
 * before each request and hidden at the start of onResult.
 */
package com.cytevik.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.R;
import com.cytevik.qrcodescanner.QrCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.ProfileLoader;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import androidx.core.app.ActivityCompat;
import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;
import app.session.SessionStore;

public class ScanPayActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    public final String TAG = "QRCScanner-MainActivity";
    public Context context;
    public SessionStore windowHelper;
    public AppHelper sessionHelper;
    public ProgressDialog progressDialog;
    public EditText numberField;
    /**
     * Holds this activity so the loader reports the lookup reply to onResult.
     */
    public ResponseListener callback;
    public TextView errorText;
    public Toolbar toolbar;
    /**
     * Names of the extras read from the scanner's result Intent: resultKey carries the scanned
     * text on success, and errorKey is checked on a non-OK result. They have to match the keys the
     * scanner activity writes.
     */
    public final String resultKey = "got_qr_scan_relult";
    public final String errorKey = "error_decoding_image";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        new SessionStore(ScanPayActivity.this).applyWindowInsets(getWindow(), getWindow().getDecorView()) ;

        context = ScanPayActivity.this;
        callback = this;
        windowHelper = new SessionStore(context);
        sessionHelper = new AppHelper(context);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a lookup is pending; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);
        toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        numberField = (EditText) findViewById(R.id.input_number);
        // focusAndShowKeyboard switches the window to ALWAYS_VISIBLE, but the ALWAYS_HIDDEN call
        // at the end of onCreate runs later and wins, so the screen opens with the keyboard
        // closed; reordering these calls changes that.
        focusAndShowKeyboard(numberField);
        errorText = (TextView) findViewById(R.id.errorNumber);
        findViewById(R.id.QRCODE_IMG).setOnClickListener(this);
        findViewById(R.id.my_QRCode).setOnClickListener(this);
        // The watcher gets the field so it can check the id of the view it watches.
        numberField.addTextChangedListener(new NumberInputWatcher(numberField));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            int clickCase = v.getId();
            switch (clickCase) {
                case R.id.QRCODE_IMG:
                    try {
                        // Building the popup does not wait for the user, so the second permission
                        // check below runs at once and is still false; the scanner opens only on a
                        // later tap, after permission has been granted.
                        if (!hasCameraPermission()) {
                            new PopupBuilder.PopupBuilderConfig(context)
                                    .setBackgroundColor(Color.parseColor(AppConstants.whiteColor))
                                    .setTitle(getString(R.string.camera_permission))
                                    .setMessage(getString(R.string.camera_des))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                                    .setPositiveText(getResources().getString(R.string.grant_permission))
                                    .setPositiveColor(Color.parseColor(AppConstants.greenColor))
                                    .setStyle(PopupStyle.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.camera), PopupIconVisibility.Visible)
                                    .onPositiveClicked(new PopupAction() {

                                        @Override
                                        public void onAction() {
                                            // Checked again because the permission may have been
                                            // granted between showing the popup and this tap.
                                            if (!isCameraPermitted(ScanPayActivity.this)) {
                                                requestCameraPermissionFor(ScanPayActivity.this);
                                            }
                                        }
                                    }).onNegativeClicked(new PopupAction() {

                                        @Override
                                        public void onAction() {
                                        }
                                    })
                                    .build();
                        }

                        if (hasCameraPermission()) {
                            Intent go2QrCodeActivity = new Intent(context, QrCodeActivity.class);
                            // Request code 101 is the one onActivityResult matches to read the
                            // scanned text.
                            startActivityForResult(go2QrCodeActivity, 101);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG);
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.my_QRCode:
                    try {
                        // Opens QRCodeActivity with a slide transition; no result is expected
                        // back.
                        Intent i2 = new Intent(context, QRCodeActivity.class);
                        startActivity(i2);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }


    /**
     * Returns false and shows an error under the field for an empty trimmed value or one of 1 to 9
     * characters; 10 or more characters hide the error and return true. For example "12345" shows
     * err_v_msg_number. If reading the views throws, the exception is logged and true is still
     * returned.
     */
    private boolean validateNumber() {
        try {
            if (numberField.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberField);
                return false;
            } else if (numberField.getText().toString().trim().length() <= 9) {
                errorText.setText(getString(R.string.err_v_msg_number));
                errorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(numberField);
                return false;
            }
            errorText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Switches the window to keep the keyboard visible only when the view actually took focus;
     * nothing is hidden otherwise.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Request Number Verify from API ...
    public final void sendNumberRequest(String number) {
        // Sends the stored API token, the number as the uid parameter and the format parameter to
        // the name-by-username endpoint; the reply is delivered to onResult through callback. With
        // no network only a warning dialog is shown and no progress appears.
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before the request is sent; onResult hides it whatever status comes back.
                showProgress();
                Map<String, String> mainParams = new HashMap();
                mainParams.put(AppConstants.apiTokenKey, windowHelper.getUserApiToken());
                mainParams.put(AppConstants.uidKey, number);
                mainParams.put(AppConstants.formatParam, AppConstants.jsonKey);
                ProfileLoader.getInstance(context).request(callback, AppConstants.nameByUsernameUrl, mainParams);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String status, String message) {
        // "200" means the number was found, and message is passed on as the opcode extra; "FAILED"
        // shows an error-type dialog, and every other status shows a warning with the server
        // message.
        try {
            // Hidden first so the dialog closes on every branch, including the ones that only show
            // a message.
            hideProgress();
            if (status.equals("200")) {
                Intent i2 = new Intent(context, QRScannerActivity.class);
                i2.putExtra(AppConstants.opcodeKey, message);
                // The type extra is the string "false", not a boolean.
                i2.putExtra(AppConstants.typeKey, "false");
                ((Activity) context).startActivity(i2);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("201")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    private void hideProgress() {
        // Both progress helpers act only when the state differs, so repeated show or hide calls
        // are harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // Checks whether the camera permission has been granted.
    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    // Request permission for camera...
    public final void requestCameraPermission() {
        // Either branch asks for CAMERA alone with request code 1.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.CAMERA},
                    1
            );
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.CAMERA},
                    1
            );
        }
    }

    /**
     * Runs validation on each edit of the number field, which shows or clears the error, and
     * submits once the trimmed text is exactly ten characters.
     */
    public class NumberInputWatcher implements TextWatcher {

        public View view;

        public NumberInputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Only input_number is acted on; any other view it is attached to is ignored.
            if (view.getId() == R.id.input_number) {
                try {
                    if (!numberField.getText().toString().trim().isEmpty()) {
                        // The result is ignored; the call runs for its effect on the error text
                        // and focus.
                        checkNumberValid(ScanPayActivity.this);
                        // Exactly ten: typing the tenth digit sends the request, while an eleventh
                        // digit fails this test, so nothing is sent and the field only keeps
                        // focus.
                        if (numberField.getText().toString().trim().length() == 10) {
                            // A number equal to the user name stored in the session is not sent
                            // and only a generic toast appears.
                            if (!getNumberField(ScanPayActivity.this).getText().toString().trim().equals(getWindowHelper(ScanPayActivity.this).getUserName())) {
                                submitNumber(ScanPayActivity.this, numberField.getText().toString().trim());
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            focusView(ScanPayActivity.this, numberField);
                        }
                    } else {
                        // An empty field clears the error without validating, so deleting all the
                        // text does not show the empty-number message.
                        errorText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * These static helpers let the inner watcher and popup actions reach instance members; each
     * one simply delegates to the matching instance method or field.
     */
    public static void submitNumber(ScanPayActivity scanPayActivity, String number) {
        scanPayActivity.sendNumberRequest(number);
    }

    public static void focusView(ScanPayActivity scanPayActivity, View view) {
        scanPayActivity.focusAndShowKeyboard(view);
    }

    public static boolean checkNumberValid(ScanPayActivity scanPayActivity) {
        return scanPayActivity.validateNumber();
    }

    public static SessionStore getWindowHelper(ScanPayActivity scanPayActivity) {
        return scanPayActivity.windowHelper;
    }

    public static EditText getNumberField(ScanPayActivity scanPayActivity) {
        return scanPayActivity.numberField;
    }

    public static boolean isCameraPermitted(ScanPayActivity scanPayActivity) {
        return scanPayActivity.hasCameraPermission();
    }

    public static void requestCameraPermissionFor(ScanPayActivity scanPayActivity) {
        scanPayActivity.requestCameraPermission();
    }

    public static TextView getErrorText(ScanPayActivity scanPayActivity) {
        return scanPayActivity.errorText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result is handled only for request 101 with non-null data; a non-OK result,
        // whatever its request code, shows the decoding popup when the errorKey extra is present.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    String str = data.getStringExtra(resultKey);
                    try {
                        if (str != null) {
                            // The scanned text must be a JSON object; a parse error falls into the
                            // catch and shows a generic toast.
                            JSONObject json = new JSONObject(str.toString());
                            // Defaults to "0", one character long, so a code without a username
                            // field falls through to the toast that shows the raw scanned text.
                            // For example {"username":"ABCDEFGHIJ"} yields ten characters and
                            // sends the request.
                            String qrCodeResult = "0";
                            if (json.has("username")) {
                                qrCodeResult = json.getString("username");
                            }

                            if (qrCodeResult.length() == 10) {
                                sendNumberRequest(qrCodeResult);
                            } else {
                                Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }

                }
            }
        } else {
            // A non-OK result includes the user backing out; without the error extra nothing is
            // shown.
            if (data != null) {
                String errorStr = data.getStringExtra(errorKey);
                if (errorStr != null) {
                    new PopupBuilder.PopupBuilderConfig(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                            .setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.qc_code_error))
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                            .setStyle(PopupStyle.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                            .onPositiveClicked(new PopupAction() {

                                // Both popup buttons take no action.
                                @Override
                                public void onAction() {
                                }
                            }).onNegativeClicked(new PopupAction() {

                                @Override
                                public void onAction() {
                                }
                            })
                            .build();
                }
            }
        }

    }

}
