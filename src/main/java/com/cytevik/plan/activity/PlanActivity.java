/*
 * Shows a plan screen whose spinner holds one entry chosen from the launch extras, then places the
 * matching plan fragment into container_mplan when that entry is selected. onCreate reads title,
 * mobile, operatorCode, circleCode and rechargeType from the intent, and one populate method
 * rebuilds planItems and the adapter. The selection listener reads planItems back by position and
 * compares the chosen title against the same string resources, so a populate method and its
 * listener branch must use matching resources. Failures in each step are printed and recorded with
 * Crashlytics rather than rethrown.
 */
package com.cytevik.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import app.config.AppConstants;

import app.model.SpinnerItem;

import java.util.ArrayList;

import app.syreren.DthPlanFragment;
import app.syreren.SyreRenFragment;
import app.syreren.RechargePlanFragment;

import app.plans.CustomSpinnerAdapter;

import app.session.SessionStore;

import app.data.DataStore;

public class PlanActivity extends AppCompatActivity {

    public static final String TAG = "PlanActivity";
    public Context context;
    public SessionStore windowStyler;
    public ProgressDialog progressDialog;
    public Toolbar toolbar;
    public Spinner spinner;
    /**
     * This is a raw list. The listener casts each entry to SpinnerItem, so any other element type
     * would throw ClassCastException inside that listener's catch.
     */
    public ArrayList planItems;
    /**
     * These start empty, but onCreate overwrites them with whatever the extras hold, which is null
     * for a key that is absent.
     */
    public String mobile = "";
    public String operatorCode = "";
    public String circleCode = "";
    public String rechargeType = "";
    public String title = "Mobile Plans";

    /**
     * Each populate method replaces planItems with a fresh one-entry list and a new adapter. The
     * spinner therefore only ever offers position 0.
     */
    public final void populateRofferItems() {
        try {
            planItems = new ArrayList<>();
            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
            CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(context, R.id.custome_txt, planItems,
                    0, 0, 0);
            spinner.setAdapter(customSpinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void populateSimpleItems() {
        try {
            planItems = new ArrayList<>();
            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
            CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(context, R.id.custome_txt, planItems,
                    0, 0, 0);
            spinner.setAdapter(customSpinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void populateDthItems() {
        try {
            planItems = new ArrayList<>();
            planItems.add(0, new SpinnerItem(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));
            CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(context, R.id.custome_txt, planItems,
                    0, 0, 0);
            spinner.setAdapter(customSpinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the soft keyboard hidden when this screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        windowStyler = new SessionStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each field is read from the key it is later written back under: mobile from
                // opcodeKey, operatorCode from opnameKey and circleCode from inputnumberKey. The
                // fragments therefore receive these values unchanged.
                title = (String) bundle.get(AppConstants.typeKey2);
                mobile = (String) bundle.get(AppConstants.opcodeKey);
                operatorCode = (String) bundle.get(AppConstants.opnameKey);
                circleCode = (String) bundle.get(AppConstants.inputnumberKey);
                rechargeType = (String) bundle.get(AppConstants.simpleRofferKey);
            }
            spinner = (Spinner) findViewById(R.id.Spinner_type);
            // The constant comes first in this comparison, so a null title just matches no branch.
            // In that case no adapter is set and no fragment ever loads.
            if (AppConstants.mobileType.equals(title)) {
                // A null rechargeType makes this call throw. The outer catch then records the
                // exception, and the selection listener below is never attached.
                if (rechargeType.equals(AppConstants.simpleType)) {
                    populateSimpleItems();
                } else if (rechargeType.equals(AppConstants.rofferType)) {
                    populateRofferItems();
                } else {
                    populateSimpleItems();
                }
            } else if (AppConstants.dthType.equals(title)) {
                populateDthItems();
            }
            // Once the spinner is laid out, it reports its initial selection of position 0 to this
            // listener. The matching fragment therefore loads without the user tapping the
            // spinner.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // From here on, title holds the spinner label rather than the launch value
                        // from the extras.
                        title = ((SpinnerItem) planItems.get(position)).getTitle();
                        if (title.equals(getResources().getString(R.string.plan_simple))) {
                            // The shared plan list is cleared before a new mobile plan fragment
                            // starts. The DTH branch below leaves it untouched.
                            DataStore.planList = new ArrayList<>();
                            Bundle b = new Bundle();
                            b.putString(AppConstants.opcodeKey, mobile);
                            b.putString(AppConstants.opnameKey, operatorCode);
                            RechargePlanFragment beneficiaryFragment = RechargePlanFragment.newInstance();
                            beneficiaryFragment.setArguments(b);
                            // replace removes whatever fragment was in the container. commit is
                            // asynchronous, so the new fragment appears after this method returns.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan,
                                    beneficiaryFragment).commit();
                        } else if (title.equals(getResources().getString(R.string.plan_roffer))) {
                            DataStore.planList = new ArrayList<>();
                            Bundle b = new Bundle();
                            b.putString(AppConstants.opcodeKey, mobile);
                            b.putString(AppConstants.opnameKey, operatorCode);
                            // Only the roffer fragment also receives circleCode.
                            b.putString(AppConstants.inputnumberKey, circleCode);
                            SyreRenFragment beneficiaryFragment = SyreRenFragment.newInstance();
                            beneficiaryFragment.setArguments(b);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan,
                                    beneficiaryFragment).commit();
                        } else if (title.equals(getResources().getString(R.string.plan_dth))) {
                            Bundle b = new Bundle();
                            b.putString(AppConstants.opcodeKey, mobile);
                            b.putString(AppConstants.opnameKey, operatorCode);
                            DthPlanFragment frag = DthPlanFragment.newInstance();
                            frag.setArguments(b);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan,
                                    frag).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            // TAG is logged first, so the recorded exception carries this activity's name in its
            // Crashlytics log.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
