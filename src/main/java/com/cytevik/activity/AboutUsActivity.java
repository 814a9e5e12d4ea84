/*
 * Shows an about screen with a toolbar, a fixed HTML paragraph, the installed version name and two
 * buttons. onCreate wires both buttons to onClick. onClick either opens a store listing for this
 * package through an ACTION_VIEW intent or starts MainActivity to show the log. The log button is
 * visible only when AppConstants.enabled is true. The context field is set in onCreate, and
 * onClick depends on it.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytevik.MainActivity;
import com.cytevik.R;

import app.config.AppConstants;
import app.session.SessionStore;
import logging.AppLogger;

public class AboutUsActivity
        extends base.BaseActivity implements View.OnClickListener {

    public Context context;

    public Toolbar toolbar;

    public TextView versionView,
            logView;

    public static final String LOG_TAG = "AboutUsActivity";


    /**
     * Closes the screen and does nothing else; the toolbar's back arrow is routed here too.
     */
    @Override
    public void onBackPressed() {

        finish();

    }


    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {

                case R.id.btn_update:
                    Intent playstr = new Intent(Intent.ACTION_VIEW);
                    // The package name is appended to marketUrl to form the listing address.
                    playstr.setData(Uri.parse(AppConstants.marketUrl + context.getPackageName()));
                    startActivity(playstr);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    break;

                case R.id.log:
                    // Opens the log viewer with the same slide animation pair used for the store
                    // link.
                    startActivity(new Intent(context, MainActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    break;

                default:

                    break;

            }

        } catch (Exception e) {

            // If anything in the switch throws, for example opening the market address, the same
            // package is opened through playStoreUrl instead and the exception is logged.
            Intent playstr = new Intent(Intent.ACTION_VIEW);
            playstr.setData(Uri.parse(AppConstants.playStoreUrl + context.getPackageName()));
            startActivity(playstr);
            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            AppLogger.getInstance().debug(LOG_TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // hide keyboard until user clicks a view
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_aboutus);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;


        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(AppConstants.aboutUsTitle);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Goes through onBackPressed, so the back arrow and the system back key behave the
                // same.
                AboutUsActivity.this.onBackPressed();

            }
        });

        TextView htmlTextView = (TextView) findViewById(R.id.para);

        htmlTextView.setText(Html.fromHtml("<b>Nimbus Topup is a company specializes in Mobile, " +
                "Data Card and DTH recharge technologies. Nimbus Topup is India's first 24/7 recharge " +
                "platform that provides recharge facilities of all the telecom service providers, " +
                "Data Card and DTH operators through the Internet and Mobile channels. It is amongst the " +
                "Top three privately owned, operator independent, neutral recharge website servicing " +
                "more than a thousand plus registered mobile customers.</b>"));

        versionView = (TextView) findViewById(R.id.ver);
        logView = (TextView) findViewById(R.id.log);

        try {

            PackageManager manager = getPackageManager();
            // Flag 0 asks for no extra package details, since only versionName is read. If the
            // lookup fails, the stack trace is printed and the version view keeps its layout text.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);

            versionView.setText(AppConstants.versionPrefix + info.versionName);

        } catch (Exception e) {

            e.printStackTrace();

        }

        findViewById(R.id.btn_update).setOnClickListener(this);

        findViewById(R.id.log).setOnClickListener(this);

        // When enabled is false the log button is GONE, so it cannot be tapped even though its
        // click listener is set above.
        if (AppConstants.enabled) {

            logView.setVisibility(View.VISIBLE);

        } else {

            logView.setVisibility(View.GONE);

        }

    }

}
