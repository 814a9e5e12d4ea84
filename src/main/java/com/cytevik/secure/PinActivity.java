/*
 * Shows a lock screen where the user taps a PIN on a ten-digit pad and the app checks it with the
 * server. onCreate first reads the session to decide whether to go straight to the splash screen,
 * and then builds the pad. Digits go into PinPFCodeView, which reports how many are held so the
 * delete button can be shown or hidden. Once four digits are present, or the done button is
 * pressed, the code is posted through ValidityRequest, and onResult routes to the splash or login
 * screen by the returned value and then clears the entered code.
 */
package com.cytevik.secure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.core.ValidityRequest;
import app.session.SessionStore;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;
import listener.ResponseListener;
import logging.AppLogger;

import com.cytevik.R;
import com.cytevik.activity.AboutUsActivity;
import com.cytevik.activity.LoginActivity;
import com.cytevik.splash.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class PinActivity extends BaseActivity implements View.OnClickListener,ResponseListener{

    public static final String TAG = AboutUsActivity.class.getSimpleName();

    public PinPFCodeView codeView;
    /**
     * Hidden until at least one digit is entered; updateDeleteButton keeps its visibility in line
     * with the digit count.
     */
    public View deleteButton;

    public TextView  welcomeText, titleText;

    /**
     * Holds this activity; goToSplash and onResult cast it back to Activity in order to finish it.
     */
    public Context context;
    public ResponseListener listener;
    public SessionStore session;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        SessionStore loginSession = new SessionStore(PinActivity.this);
        loginSession.applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        listener = this;
        progressDialog = new ProgressDialog(PinActivity.this);
       progressDialog.setCancelable(false);
        session = new SessionStore(getApplicationContext());
        // The lock screen is kept only when all of these hold: createpin is false, the enable-PIN
        // flag is "true", the API token is not "00", and the PIN-for-login flag is not "false".
        // Every other combination calls goToSplash.
        if (!session.getLoginResponse().isCreatepin()) {

            if (session.getEnablePin().equals("true")) {
                if (!session.getUserApiToken().equals("00")) {
                    if (session.getEnablePinForLogin().equals("false")) {
                        goToSplash();
                    }
                } else {
                    goToSplash();
                }
            } else {
                goToSplash();
            }
        } else {
            goToSplash();
        }

        // finish() in goToSplash does not stop this method, so the layout below is still built
        // even when the splash screen has been started.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pin);

        codeView = (PinPFCodeView) findViewById(R.id.code_view);

        // Must run after setContentView, because it looks up the ten digit buttons in that layout.
        bindNumberButtons();
        welcomeText = (TextView) findViewById(R.id.text_wel);
       // Greets by outlet name when one is stored, otherwise shows the generic welcome text.
       if (session.getOutlet().length() > 0) {
           welcomeText.setText("Hello, " + session.getOutlet());
       } else {
           welcomeText.setText(getString(R.string.welcome));
       }
        titleText = (TextView) findViewById(R.id.title_text_view);
        titleText.setText(getString(R.string.lock_screen_title_pin));

        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setOnLongClickListener(deleteLongClickListener);
// Lets the user submit by hand; onClick applies the same four-character minimum as the automatic
// submit.
findViewById(R.id.button_done).setOnClickListener(this);
    }
    /**
     * Starts the splash screen, finishes this activity and sets the slide transition. onCreate and
     * a result of "1" in onResult both end up here.
     */
    public final void goToSplash() {
        try {

            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } catch (Exception e) {

            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.button_done:
                    // More than three means at least four characters; a shorter code only shows a
                    // toast and sends nothing.
                    if (codeView.getCode().length() > 3) {
                        sendPinVerify(codeView.getCode());
                    } else {
                        Toast.makeText(PinActivity.this, "Enter Pin", Toast.LENGTH_SHORT).show();
                    }

                    break;


            }
        } catch (Exception e) {

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Posts the token and the entered PIN; the reply comes back to onResult, which dismisses the
     * dialog shown here.
     */
    public final void sendPinVerify(String pin) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("pin", pin);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                ValidityRequest.getInstance(context).sendRequest(listener, AppConstants.verifyPinUrl, params);
            } else {
                // Offline path: a popup whose buttons only close it, and the entered code is kept
                // so the user can retry.
                new PopupBuilder.PopupBuilderConfig(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.no_network))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                        .setStyle(PopupStyle.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                        .setPositiveAction(new PopupAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .setNegativeAction(new PopupAction() {
                            @Override
                            public void onAction() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String event, String result) {
  try {
      dismissProgress();
        if (event.equals("PIN")) {
           // "1" sends the user on to the splash screen.
           if (result.equals("1")) {
                goToSplash();
            } else if (result.equals("2")) {
               startActivity(new Intent(getApplicationContext(), LoginActivity.class));
               ((Activity) context).finish();
               ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                Toast.makeText(this, "Pin validation error", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any event other than "PIN" shows the result text as an error popup.
            new PopupBuilder.PopupBuilderConfig(context)
                    .setBackgroundColor(Color.parseColor(AppConstants.yellowColor))
                    .setTitle(getString(R.string.oops))
                    .setMessage(result)
                    .setNegativeText(getResources().getString(R.string.cancel))
                    .setNegativeColor(Color.parseColor(AppConstants.greyColor))
                    .setPositiveText(getResources().getString(R.string.ok))
                    .setPositiveColor(Color.parseColor(AppConstants.yellowColor))
                    .setStyle(PopupStyle.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), PopupIconVisibility.Visible)
                    .setPositiveAction(new PopupAction() {
                        @Override
                        public void onAction() {

                        }
                    })
                    .setNegativeAction(new PopupAction() {
                        @Override
                        public void onAction() {

                        }
                    })
                    .build();
        }


        // Runs on every branch, so the next attempt always starts from an empty code.
        this.codeView.clear();
  } catch (Exception e) {

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }



    /**
     * All ten digit buttons share this listener and take the digit from the button's label text.
     */
    public final View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String s = ((TextView) v).getText().toString();

                // Only single-character labels count as digits, so any other text is ignored.
                if (s.length() != 1) {
                    return;
                }

                // appendDigit leaves the code as it is once it is full, so after four digits a
                // further tap changes nothing but still reaches the check below and sends again.
                int dotCount = codeView.appendDigit(s);

              updateDeleteButton(dotCount);
            }
            // verify as soon as the full pin has been entered
            if (codeView.getCode().length() > 3) {
                sendPinVerify(codeView.getCode());

            }
        }


    };

    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // deleteLast returns 0 when the code is already empty, which hides the button.
            int dotCount = codeView.deleteLast();
            updateDeleteButton(dotCount);
        }
    };

    public final View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            codeView.clear();
            updateDeleteButton(0);
            // Returning true consumes the long press, so the plain click that deletes one digit
            // does not also fire.
            return true;
        }
    };

    /**
     * Shows and enables the button for a count above zero and hides it for zero; the counts come
     * from PinPFCodeView after each change.
     */
    public final void updateDeleteButton(int dotCount) {
       try { if (dotCount > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        if (dotCount > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(true);
        }} catch (Exception e) {
           e.printStackTrace();
       }
    }


    public final void bindNumberButtons() {
        findViewById(R.id.button_0).setOnClickListener(numberClickListener);
        findViewById(R.id.button_1).setOnClickListener(numberClickListener);
        findViewById(R.id.button_2).setOnClickListener(numberClickListener);
        findViewById(R.id.button_3).setOnClickListener(numberClickListener);
        findViewById(R.id.button_4).setOnClickListener(numberClickListener);
        findViewById(R.id.button_5).setOnClickListener(numberClickListener);
        findViewById(R.id.button_6).setOnClickListener(numberClickListener);
        findViewById(R.id.button_7).setOnClickListener(numberClickListener);
        findViewById(R.id.button_8).setOnClickListener(numberClickListener);
        findViewById(R.id.button_9).setOnClickListener(numberClickListener);
    }


    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
