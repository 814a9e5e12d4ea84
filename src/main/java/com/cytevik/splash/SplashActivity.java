/*
 * Runs the launch screen: it shows an optional background image from the stored session and the
 * app version, plays intro animations, then picks the next screen. With a complete stored login,
 * the token is checked through SessionManager, and onResult sends the user to the main, profile or
 * login screen. Otherwise a one-shot Timer runs SplashTimerTask after AppConstants.timeoutMillis
 * and opens login. The timer and its task are created in onCreate and shared by every place that
 * schedules it, and onDestroy cancels the timer so no navigation fires once the activity is gone.
 */
package com.cytevik.splash;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;
import com.cytevik.activity.CustomActivity;
import com.cytevik.activity.LoginActivity;
import com.cytevik.activity.ProfileActivity;
import com.cytevik.font.RobotoTextView;

import app.api.SessionManager;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import listener.ResponseListener;
import app.session.SessionStore;
import app.state.ImageLoaderHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as its own ResponseListener, so token verification results arrive in onResult.
 */
public class SplashActivity extends AppCompatActivity implements ResponseListener {

    public static final String TAG = "SplashActivity";
    /**
     * Holds this activity; goToLogin and onResult cast it back to Activity to finish it and set
     * the transition animations.
     */
    public Context context;
    public SessionStore session;
    public AppHelper dataStore;
    public CoordinatorLayout coordinatorLayout;
    public TextView loadingText;
    public ImageView logoImage;
    public ImageView kenBurnsImage;
    public ObjectAnimator fadeAnimator;
    public Timer timer;
    public Timer delayTimer = new Timer();
    public RobotoTextView versionText;
    /**
     * Set to this in onCreate and passed to sendRequest as the receiver of the result.
     */
    public ResponseListener resultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_android_loading);
        // A separate SessionStore built on the activity handles the window insets, while the field
        // below is built on the application context.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        this.context = this;
        this.resultCallback = this;
        this.session = new SessionStore(getApplicationContext());
        this.dataStore = new AppHelper(getApplicationContext());
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator1);
        this.kenBurnsImage = (ImageView) findViewById(R.id.ken_burns_images);
        try {
            // If getImage() returns null, equals throws, and the catch below logs the error; the
            // splash then goes on with no background image.
            if (this.session.getImage().equals("true") && this.session.getImg() != null && !this.session.getImg().equals("") && !this.session.getImg().equals("NO") && this.session.getImg() != null) {
                // The stored value is a path appended to the site URL, so it is loaded only when
                // it is neither empty nor "NO".
                String url = AppConstants.siteUrl + this.session.getImg();
                ImageLoaderHelper.displayImage(this.kenBurnsImage, url, null);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        this.logoImage = (ImageView) findViewById(R.id.logo);
        this.loadingText = (TextView) findViewById(R.id.loading);
        this.versionText = (RobotoTextView) findViewById(R.id.splash_version);
        try {
            // The label reads versionPrefix followed by versionName, for example the prefix then
            // "2.3". A lookup failure leaves the label unset but does not stop the splash.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.versionText.setText(AppConstants.versionPrefix + pInfo.versionName);
        } catch (Exception e2) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e2);
            e2.printStackTrace();
        }
        // The timer and task must exist before either branch, because both branches and
        // loginWithNetworkCheck schedule this same task.
        this.timer = new Timer();
        this.timerTask = new SplashTimerTask();
        try {
            // A stored login session is verified online; otherwise the login screen follows after a delay
            if (this.session.getDeviceId() != null && !this.session.getDeviceId().equals("0") && this.session.getUserLogin() != null && this.session.getUserLogin().length() > 0 && this.session.getUserLogin().equals("login") && this.session.hasPlanUrls()) {
                SessionStore sessionStore = this.session;
                // Replaces the device id with the user name followed by the id, so a user name
                // "user" and id "12" store "user12".
                sessionStore.setDeviceId(sessionStore.getUserName() + this.session.getId());
                // Online, navigation depends entirely on onResult; with no network the
                // timed fallback to login is scheduled after the alert.
                loginWithNetworkCheck();
                playIntroAnimations();
                return;
            }
            // This is the no-session path: login opens after the timeout, no matter what happens
            // to the animations.
            this.timer.schedule(this.timerTask, AppConstants.timeoutMillis);
            playIntroAnimationsAgain();
        } catch (Exception e3) {
            // If anything in the checks throws, the same timed fallback is used, so the user is
            // not left on the splash.
            this.timer.schedule(this.timerTask, AppConstants.timeoutMillis);
            playIntroAnimationsAgain();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e3);
            e3.printStackTrace();
        }
    }

    /**
     * Used on the verification path; its steps match playIntroAnimationsAgain, which is used on
     * the fallback paths.
     */
    public final void playIntroAnimations() {
        try {
            animateLogoFromTop();
            fadeInLoading();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void playIntroAnimationsAgain() {
        try {
            animateLogoFromTopAgain();
            fadeInLoadingAgain();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void animateLogoFromTop() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
            this.logoImage.startAnimation(animation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void fadeInLoading() {
        try {
            // The loading text fades from transparent to opaque over 1700 ms after a 500 ms delay,
            // so it is fully visible about 2200 ms after the start.
            this.fadeAnimator = ObjectAnimator.ofFloat(this.loadingText, "alpha", 0.0f, 1.0f);
            this.fadeAnimator.setDuration(1700L);
            this.fadeAnimator.setStartDelay(500L);
            this.fadeAnimator.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void animateLogoFromTopAgain() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
            this.logoImage.startAnimation(animation);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void fadeInLoadingAgain() {
        try {
            this.fadeAnimator = ObjectAnimator.ofFloat(this.loadingText, "alpha", 0.0f, 1.0f);
            this.fadeAnimator.setDuration(1700L);
            this.fadeAnimator.setStartDelay(500L);
            this.fadeAnimator.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final void loginWithNetworkCheck() {
        try {
            // Only a connected device sends the verification request; this method then returns
            // without scheduling the timer, so navigation waits for onResult.
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                HashMap<String, String> params = new HashMap<>();
                // The result arrives through onResult on this activity.
                SessionManager.getInstance(getApplicationContext()).sendRequest(this.resultCallback, this.session.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
                return;
            }
            // No request is sent offline, so this alert is shown and the login screen follows after a delay.
            new SweetAlertDialog(this.context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            // This is the only scheduling on the verification path, used when there is no network.
            this.timer.schedule(this.timerTask, AppConstants.timeoutMillis);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Used by the timer task and by the failure cases of onResult. Finishing the splash keeps it
     * out of the back stack, and the transition is set right after the finish.
     */
    public void goToLogin() {
        try {
            Intent home1 = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(home1);
            ((Activity) this.context).finish();
            ((Activity) this.context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing leads to onDestroy, which cancels any pending timed move to the login screen.
        finish();
    }

    // Moves on to the login screen once the splash delay has passed
    public class SplashTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread, so starting the activity is posted
            // to the UI thread.
            SplashActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling ends the timer thread. The task runs once, so the timer is not
                    // used again.
                    SplashActivity.this.timer.cancel();
                    SplashActivity.this.goToLogin();
                }
            });
        }
    }

    /**
     * Assigned in onCreate before any scheduling.
     */
    public SplashTimerTask timerTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending task from opening login after the activity has been destroyed.
        this.timer.cancel();
    }

    @Override
    public void onResult(String key, String value) {
        try {
            if (key.equals("SUCCESS")) {
                // Unless both checkGst and forceGst are "true", a successful result goes straight
                // to CustomActivity.
                if (this.session.getCheckGst().equals("true")) {
                    if (this.session.getForceGst().equals("true")) {
                        if (this.session.getAadhaarPanValidation().equals("true")) {
                            // With validation on, a missing Aadhaar number or a missing PAN is
                            // enough to send the user to ProfileActivity with the PAN flag set.
                            // For example, an empty Aadhaar with PAN "ABC" goes to the profile.
                            if (this.session.getAadhaarNumber().equals("") || this.session.getAadhaarNumber().length() < 1 || this.session.getPanCard().length() < 1 || this.session.getPanCard().equals("")) {
                                Intent intent = new Intent(this.context, ProfileActivity.class);
                                intent.putExtra(AppConstants.panCardKey, true);
                                ((Activity) this.context).startActivity(intent);
                                finish();
                                ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                return;
                            }
                            startActivity(new Intent(this, CustomActivity.class));
                            finish();
                            return;
                        }
                        // With validation off, the profile opens only when both values are empty.
                        // So an empty Aadhaar with PAN "ABC" goes to CustomActivity instead.
                        if (this.session.getAadhaarNumber().equals("") && this.session.getAadhaarNumber().length() < 1 && this.session.getPanCard().length() < 1 && this.session.getPanCard().equals("")) {
                            Intent intent2 = new Intent(this.context, ProfileActivity.class);
                            intent2.putExtra(AppConstants.panCardKey, true);
                            ((Activity) this.context).startActivity(intent2);
                            finish();
                            ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            return;
                        }
                        startActivity(new Intent(this, CustomActivity.class));
                        finish();
                        return;
                    }
                    startActivity(new Intent(this, CustomActivity.class));
                    finish();
                    return;
                }
                startActivity(new Intent(this, CustomActivity.class));
                finish();
                return;
            }
            // This path opens login directly and applies the same transition as goToLogin.
            if (key.equals("LOGINOTP")) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (key.equals("FAILED")) {
                goToLogin();
            } else if (key.equals("ERROR")) {
                goToLogin();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            // Any exception, such as a null key or null session value, ends on the login screen
            // rather than leaving the splash showing.
            goToLogin();
        }
    }
}
