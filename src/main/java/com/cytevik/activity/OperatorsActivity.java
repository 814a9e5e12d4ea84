/*
 * Shows a grid of operators for one service type, read from the launching intent, and sends the
 * user on to the next screen once an operator is chosen. The grid is built from the global
 * AppData.operators: only entries of that type whose enabled flag is the string "true" are kept.
 * An operator can be chosen in two ways. Tapping a tile goes through ItemClickListener, which
 * reads the tapped operator from operatorList and picks the next screen from serviceType. Typing a
 * number and pressing check sends a lookup through OpCodeRequest; onResult reads the returned
 * "opid", and selectOperator narrows operatorList and opens the next screen. operatorList is state
 * shared by all these paths: filterOperatorsByType and selectOperator replace it, the grid adapter
 * and the position getters read it, and clearing the number field rebuilds it in full.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.adapter.OperatorGridAdapter;
import app.api.OpCodeRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import com.cytevik.R;
import com.cytevik.model.ClickOperatorBean;
import com.cytevik.model.GetOperatorBean;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import listener.PaymentResponseListener;
import listener.ResponseListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Serves as its own click listener for the check button and as the ResponseListener for the
 * lookup, so the network reply arrives on this same instance in onResult.
 */
public class OperatorsActivity extends AppCompatActivity implements OnClickListener, ResponseListener {
    public GridView gridView;
    public EditText numberField;
    /**
     * Raw list of ClickOperatorBean entries. It is replaced, never edited in place, by
     * filterOperatorsByType and selectOperator, and the position-based getters index into it. A
     * tap only resolves to the tile the user sees while this field holds the list the grid adapter
     * was last built with.
     */
    public List operatorList;
    /**
     * These defaults stay in use when the intent carries no extras. title goes to the toolbar;
     * serviceType selects the operator filter, the lookup parameters and the screen opened after a
     * choice. category is only passed to the grid adapter and nothing here changes it. The three
     * provider fields hold the most recently chosen operator and are written by both a tile tap
     * and a lookup match.
     */
    public String title = "Operator",serviceType= "Recharge", category = "Prepaid", providerCode = "", providerIcon = "", providerName = "",
            enabledFlag = "true";
    /**
     * Set to this activity in onCreate and cast to Activity whenever a screen is started, so it
     * has to remain an activity context.
     */
    public Context context;
    public Toolbar toolbar;
    /**
     * Non-cancelable dialog shown while a lookup is in flight and closed at the start of onResult.
     */
    public ProgressDialog progressDialog;
    public OperatorGridAdapter operatorAdapter;
    /**
     * Bound to the application context; in this class it only supplies the user API token for the
     * lookup request.
     */
    public SessionStore walletHelper;
    /**
     * Always this activity; passed to OpCodeRequest so that the reply comes back to onResult.
     */
    public ResponseListener responseListener;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Logged to Crashlytics just before each recorded exception, so that reports can be traced
     * back to this screen.
     */
    public static final String TAG = OperatorsActivity.class.getSimpleName();

    static {
        // Turns on AppCompat's loading of vector drawables from resources. It sits in a static
        // block, so it runs once when the class loads, before any instance inflates its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Sets up the views first, then reads the title and service type from the intent, and only
     * then fills operatorList and builds the grid. The filter has to run before setupGrid because
     * the adapter is created around whatever list operatorList holds at that moment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens, even though the number field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_operators);
        // Uses a separate SessionStore bound to this activity for the window insets, since it is
        // handed this activity's window and decor view; walletHelper below uses the application
        // context instead.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = OperatorsActivity.this;
        responseListener = OperatorsActivity.this;
        walletHelper = new SessionStore(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // Back presses and outside touches cannot close the dialog; it stays up until onResult
        // calls hideProgress.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title starts as the default serviceType and is replaced by the intent title further
        // down, once the extras have been read.
        toolbar.setTitle(serviceType);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));

        // Makes the toolbar back arrow act like the system back action.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        numberField = (EditText) findViewById(R.id.number);
        // The watcher only reacts when the field becomes empty; it then rebuilds the full operator
        // list for the current type.
        numberField.addTextChangedListener(new NumberWatcher(numberField));

        // Only the check button uses this activity as its click listener; onClick filters clicks
        // by that id.
        findViewById(R.id.check).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridview);

        // A single try guards everything from reading the extras to the visibility change. On an
        // exception, the steps that already ran stay in effect and the rest are skipped.
        try {
            // Without extras, the defaults "Operator" and "Recharge" stay in place. If extras are
            // present but lack a key, get returns null. A null title gives an empty toolbar title.
            // A null serviceType makes the filter return an empty list, because equals(null) is
            // false, and then the DTH check below throws a NullPointerException that the catch
            // records. A non-String value makes the cast throw, and that is caught the same way.
            Bundle intent = getIntent().getExtras();
            if (intent != null) {
                title = (String) intent.get(AppConstants.titleKey);
                serviceType = (String) intent.get(AppConstants.typeKey2);
            }

            toolbar.setTitle(title);
            // Builds operatorList for this type before setupGrid hands it to the adapter.
            filterOperatorsByType(serviceType);
            setupGrid();

            // The view with id "no" is made visible only for the DTH type and hidden for every
            // other type.
            if (serviceType.equals(AppConstants.dthCategory)) {
                findViewById(R.id.no).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.no).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // The error is printed, tagged with TAG and recorded in Crashlytics; the activity
            // stays open with whatever state it had reached.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles only the check button. A click from any other view that shares this listener falls
     * through and does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.check) {

            try {
                // The length test uses the untrimmed text, but the trimmed text is what gets sent.
                // For example, "  98" has length 4, passes, and sends "98". "12" has length 2 and
                // sends nothing. Three spaces pass the test and send an empty string.
                if (numberField.getText().toString().length() > 2) {
                    // The trimmed number is sent; the response comes back through onResult
                    // because responseListener is this activity.
                    sendOperatorRequest(numberField.getText().toString().trim());
                }

                // This runs after the if, so the keyboard closes on every press of check, whether
                // or not a request was sent.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(numberField.getWindowToken(),
                        0);
                // Sets the window's soft-input state back to always hidden, the same state
                // onCreate sets.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } catch (Exception e) {
                // This handler only prints the exception; unlike the other handlers here, it does
                // not report to Crashlytics.
                e.printStackTrace();
            }

        }
    }

    /**
     * Creates a new adapter around the current operatorList on every call instead of updating the
     * existing adapter, and attaches the item listener again each time. Any path that replaces
     * operatorList has to call this for the grid to show the new list.
     */
    private void setupGrid() {
        try {
            // The adapter keeps the list object it receives here. If operatorList is reassigned
            // later, the field points to a different object until setupGrid runs again.
            operatorAdapter = new OperatorGridAdapter(context, operatorList, category);
            operatorAdapter.notifyDataSetChanged();
            gridView.setAdapter(operatorAdapter);
            // Each rebuild gets a fresh ItemClickListener, which reads operatorList by position at
            // tap time.
            gridView.setOnItemClickListener(new ItemClickListener());

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * An inner class, so it reads and writes the activity's fields directly. It resolves the
     * tapped position through operatorList and then walks an if-else chain on serviceType using
     * equals. The first matching type wins, and a type that matches no branch does nothing. Every
     * branch except prepaid leaves this screen open underneath the screen it starts.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The position indexes operatorList. For an empty list or an out-of-range position the
            // getters return "", and those empty strings are passed on as the operator details.
            providerCode = getProviderCodeAt(position);
            providerIcon = getProviderIconAt(position);
            providerName = getProviderNameAt(position);

            // For prepaid, the choice goes back through the static AppConstants.dialogHelper
            // callback with two empty trailing arguments, and finish returns to the previous
            // screen instead of opening a new one. If dialogHelper is null, the screen still
            // finishes but no result is delivered.
            if (serviceType.equals(AppConstants.prepaidCategory)) {
                PaymentResponseListener listener = AppConstants.dialogHelper;

                if (listener != null)
                    listener.onOperatorSelected(providerCode, providerIcon, providerName, "", "");

                finish();
            } else if (serviceType.equals(AppConstants.dthCategory)) {

                // DTH is the only tap branch that passes the typed number, trimmed and possibly
                // empty, along with an empty amount extra.
                Intent intent = new Intent(context, DthActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.numberKey, numberField.getText().toString().trim());
                intent.putExtra(AppConstants.amountKey, "");

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.rOfferLabel)) {
                // The cashback recharge screen reads the same operator extras as its siblings.
                Intent intent = new Intent(context, ROfferActivity.class);
                // This branch adds no title extra; the started screen receives only the type and
                // the three operator extras.
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.dataCardCategory)) {
                // The bill and service types below open ElectricityActivity, each with its own title
                // text; which screen is reached is set only by serviceType, not by the operator.
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                // The title extra is resolved from a string resource through context at tap time,
                // so it follows the device's current language.
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_DATACARD_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.broadbandCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_BROADBAND_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.postpaidCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_POSTPAID_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.landlineCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_LANDLINE_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.electricityCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.gasCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_GAS_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.waterBillCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_WATER_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.insurancePaymentApiLabel)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_INSURANCE_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.dthConnectionLabel)) {
                // The DTH connection screen receives the type and operator extras only, with no
                // title or number.
                Intent intent = new Intent(context, DTHCActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.utilitiesCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_UTILITIES_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.walletsCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_WALLET_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.fastTagCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_FASTAG_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.loanRepaymentCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_LOAN_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.fastTagCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_FASTAG_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.cableTvCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_CABLETV_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.clubsAssociationsCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.creditCardBillCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_CREDITCARD_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.educationFeesCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.healthInsuranceCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.hospitalCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_HOSPITAL_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.housingSocietyCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.lifeInsuranceCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.lpgGasCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_LPGGAS_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.municipalServicesCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.municipalTaxesCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.mutualFundCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_MUTUALFUND_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.subscriptionFeesCategory)) {
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (serviceType.equals(AppConstants.miscCategory)) {
                // The main screen's miscellaneous tile lists this type; its bills are paid like the others.
                Intent intent = new Intent(context, ElectricityActivity.class);
                intent.putExtra(AppConstants.typeKey2, serviceType);
                intent.putExtra(AppConstants.opcodeKey, providerCode);
                intent.putExtra(AppConstants.oiconKey, providerIcon);
                intent.putExtra(AppConstants.opnameKey, providerName);
                // The title extra here is the type constant itself rather than a string resource,
                // so the started screen shows that value as its title without localization.
                intent.putExtra(AppConstants.titleKey, AppConstants.miscCategory);

                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }

        }
    }

    /**
     * The dismiss is guarded, so calling this while the dialog is already closed does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The show is guarded, so the dialog is never shown a second time while it is already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Receives the lookup reply. It closes the progress dialog, checks the result tag, parses the
     * JSON body, and narrows the grid to the matched operator. Any other tag shows a server
     * warning.
     */
    @Override
    public void onResult(String result, String response) {
        try {
            // The dialog is closed before any parsing, so it goes away even when the reply is an
            // error or cannot be parsed.
            hideProgress();

            // "OPCODE" is the only tag that is parsed; any other tag shows the generic server
            // warning below. A null result makes equals throw, and the outer catch records it.
            if (result.equals("OPCODE")) {
                try {
                    // The textual markers "null", "", and "[]" are skipped silently, with no
                    // message and no change to the grid. Any other body must be a JSON object;
                    // array text such as "[{...}]" makes the JSONObject constructor throw into the
                    // inner catch.
                    if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                        JSONObject jsonObj = new JSONObject(response);

                        // these fields must be present, a missing one throws
                        jsonObj.getString("code");
                        jsonObj.getString("provider");
                        jsonObj.getString("state");
                        // The "opid" value is matched against each operator's provider code in
                        // selectOperator. For example, a reply carrying "opid":"X1" while
                        // serviceType is T leads to selectOperator(T, "X1").
                        String operatorCode = jsonObj.getString("opid");

                        // Only operators that match both the current service type and the returned
                        // "opid", and whose enabled flag is "true", survive; a response for an
                        // unknown or disabled operator puts back the previous operatorList, so the
                        // grid is not rebuilt and still matches the list it had before the lookup.
                        List previousList = operatorList;
                        // selectOperator replaces operatorList and may start the next screen
                        // before it returns. Its size serves only as a match count: with one
                        // match, the grid is rebuilt to that single tile.
                        int status = selectOperator(serviceType, operatorCode).size();
                        if (status > 0) {
                            setupGrid();
                        } else {
                            operatorList = previousList;
                        }
                    }
                } catch (Exception d) {
                    // JSON errors are thrown before selectOperator runs, so they leave
                    // operatorList and the grid unchanged. They are only printed, with no message
                    // to the user and no Crashlytics report.
                    d.printStackTrace();
                }
            } else {
                // Shown for every tag other than "OPCODE"; the body is not read in that case.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            // Catches failures outside the JSON parsing, such as a null result tag, and records
            // them.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts the operator lookup for the entered number; the request goes to the shared
     * OpCodeRequest instance and the reply arrives in onResult.
     */
    public final void sendOperatorRequest(String mobile) {
        try {

            // Without a connection, no request is sent and no progress dialog appears; the user
            // sees only a network warning.
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                // The message is set before show, so the dialog opens with it already in place.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // Always sends the session API token, the number, and the format parameter. The
                // provider type "dth" is added only for the DTH type. A DTH lookup therefore sends
                // four parameters; any other type sends three.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, walletHelper.getUserApiToken());
                params.put(AppConstants.mobileParam, mobile);
                if (serviceType.equals(AppConstants.dthCategory)) {
                    params.put(AppConstants.providerTypeParam, "dth");
                }
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Goes through the shared OpCodeRequest instance. The progress dialog shown above
                // stays up until onResult hides it.
                OpCodeRequest.getInstance(context).sendRequest(responseListener, AppConstants.getOperatorUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            // Errors while building or sending the request are recorded. If the dialog was already
            // shown, nothing in this method closes it.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list of the enabled operators whose provider type equals type, in the same
     * order as AppData.operators, stores it in operatorList, and returns that same object. For
     * example, with A (type X, "true"), B (type X, "false") and C (type Y, "true"), filtering by X
     * gives [A].
     */
    public final List filterOperatorsByType(String type) {

        // The field is reassigned before the loop, so after an empty source list or an exception
        // it holds a new list that may be empty or partial.
        operatorList = new ArrayList();
        try {
            // A null or empty global operator list leaves the result empty.
            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int j = 0; j < AppData.operators.size(); j++) {
                    // An entry with a null provider type or enabled value makes equals throw. The
                    // catch then ends the loop, keeping the matches already added and dropping any
                    // later entries.
                    if (AppData.operators.get(j).getProvidertype().equals(type)) {
                        if (AppData.operators.get(j).getIsenabled().equals(enabledFlag)) //true
                        {
                            GetOperatorBean getOperatorBean = AppData.operators.get(j);

                            // Each match is copied field by field into a new ClickOperatorBean, so
                            // the list entries are separate objects from the ones in
                            // AppData.operators.
                            ClickOperatorBean beans = new ClickOperatorBean();
                            beans.setProvidercode(getOperatorBean.getProvidercode());
                            beans.setProvidername(getOperatorBean.getProvidername());
                            beans.setProvidericon(getOperatorBean.getProvidericon());
                            beans.setProvidersmscode(getOperatorBean.getProvidersmscode());
                            beans.setIsenabled(getOperatorBean.getIsenabled());
                            beans.setProvidertype(getOperatorBean.getProvidertype());

                            operatorList.add(beans);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returned after the catch, so a caller receives whatever was collected before an error.
        return operatorList;

    }

    /**
     * Keeps entries whose provider code equals code, whose type equals type, and whose enabled
     * value is "true". For each match it also sets the provider fields and starts the next screen.
     * The screen is chosen by the serviceType field, not the type parameter; onResult passes
     * serviceType, so the two agree. If several entries match, each one adds a row and starts its
     * own screen.
     */
    public final List selectOperator(String type, String code) {

        // The field is replaced at the start; onResult keeps the previous reference so it can
        // restore the list when nothing matches.
        operatorList = new ArrayList();
        try {
            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int j = 0; j < AppData.operators.size(); j++) {
                    // The code is compared first. An entry with a null provider code throws, and
                    // the catch ends the loop with the matches found so far.
                    if (AppData.operators.get(j).getProvidercode().equals(code)) {
                        if (AppData.operators.get(j).getProvidertype().equals(type)) {
                            if (AppData.operators.get(j).getIsenabled().equals(enabledFlag)) //true
                            {
                                GetOperatorBean getOperatorBean = AppData.operators.get(j);

                                ClickOperatorBean beans = new ClickOperatorBean();
                                beans.setProvidercode(getOperatorBean.getProvidercode());
                                beans.setProvidername(getOperatorBean.getProvidername());
                                beans.setProvidericon(getOperatorBean.getProvidericon());
                                beans.setProvidersmscode(getOperatorBean.getProvidersmscode());
                                beans.setIsenabled(getOperatorBean.getIsenabled());
                                beans.setProvidertype(getOperatorBean.getProvidertype());

                                operatorList.add(beans);

                                // These are overwritten for each match, so after the loop they
                                // hold the last matching entry.
                                providerCode = getOperatorBean.getProvidercode();
                                providerIcon = getOperatorBean.getProvidericon();
                                providerName = getOperatorBean.getProvidername();

                                // The screen opens as soon as a match is found inside the loop,
                                // before the method returns to onResult; the grid refresh there
                                // happens afterwards behind the new screen.
                                if (serviceType.equals(AppConstants.prepaidCategory)) {
                                    // Prepaid opens PrepaidActivity here, with the trimmed number
                                    // and an empty amount. A tile tap takes a different route: it
                                    // returns the choice through dialogHelper and finishes.
                                    Intent intent = new Intent(context, PrepaidActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.numberKey, numberField.getText().toString().trim());
                                    intent.putExtra(AppConstants.amountKey, "");

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.dthCategory)) {
                                    // DTH receives the same extras as the tile-tap path, including
                                    // the number typed for the lookup.
                                    Intent intent = new Intent(context, DthActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.numberKey, numberField.getText().toString().trim());
                                    intent.putExtra(AppConstants.amountKey, "");

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.dataCardCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_DATACARD_HOME));

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.broadbandCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_BROADBAND_HOME));

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.postpaidCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_POSTPAID_HOME));

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.landlineCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_LANDLINE_HOME));
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.electricityCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_ELECTRICITY_HOME));

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.gasCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_GAS_HOME));
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.waterBillCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_WATER_HOME));
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.insurancePaymentApiLabel)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_INSURANCE_HOME));

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.dthConnectionLabel)) {
                                    // The DTH connection screen receives only the type and
                                    // operator extras on this path as well.
                                    Intent intent = new Intent(context, DTHCActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.utilitiesCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_UTILITIES_HOME));

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.walletsCategory)) {
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_WALLET_HOME));

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else if (serviceType.equals(AppConstants.fastTagCategory)) {
                                    // This is the last branch on this path. For types the tap
                                    // dispatch handles but this chain does not, such as
                                    // rOfferLabel, cableTvCategory or miscCategory, a match still
                                    // fills the list and provider fields, but no screen opens;
                                    // onResult then rebuilds the grid.
                                    Intent intent = new Intent(context, ElectricityActivity.class);
                                    intent.putExtra(AppConstants.typeKey2, serviceType);
                                    intent.putExtra(AppConstants.opcodeKey, providerCode);
                                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                                    intent.putExtra(AppConstants.opnameKey, providerName);
                                    intent.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_FASTAG_HOME));

                                    ((Activity) context).startActivity(intent);
                                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Returns the matches, or an empty list when none pass all three checks.
        return operatorList;

    }

    /**
     * Returns "" when operatorList is null or empty. An out-of-range position or an entry that is
     * not a ClickOperatorBean throws; the exception is recorded and "" is returned. For example,
     * with three entries, position 5 gives "".
     */
    public final String getProviderCodeAt(int position) {
        String value = "";
        try {
            if (operatorList != null && operatorList.size() > 0) {
                value = ((ClickOperatorBean) operatorList.get(position)).getProvidercode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return value;
    }

    /**
     * Uses the same guard and empty-string fallback as getProviderCodeAt, but returns the icon
     * value.
     */
    public final String getProviderIconAt(int position) {
        String value = "";
        try {
            if (operatorList != null && operatorList.size() > 0) {
                value = ((ClickOperatorBean) operatorList.get(position)).getProvidericon();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return value;
    }

    /**
     * Uses the same guard and empty-string fallback as getProviderCodeAt, but returns the name
     * value.
     */
    public final String getProviderNameAt(int position) {
        String value = "";
        try {
            if (operatorList != null && operatorList.size() > 0) {
                value = ((ClickOperatorBean) operatorList.get(position)).getProvidername();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return value;
    }

    /**
     * Holds the view it watches so it can check the id. Only the number field's id is handled; a
     * watcher attached to any other view does nothing.
     */
    public class NumberWatcher implements TextWatcher {

        public View view;

        public NumberWatcher(View view) {
            this.view = view;
        }

        /**
         * Runs on every edit, but only a field that has just become empty triggers any work.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int id = view.getId();

            if (id == R.id.number) {
                try {
                    // Only the length of this lowercased text is used; its content is never
                    // compared with anything.
                    String searchString = numberField.getText().toString().toLowerCase(Locale.getDefault());
                    int registerCount = searchString.length();
                    // an emptied number field shows the full operator list again
                    if (registerCount == 0) {
                        // Rebuilds operatorList from AppData for the current serviceType. The grid
                        // is rebuilt only when the result is non-empty. For example, after a
                        // lookup narrows the grid to one tile, clearing the field brings back
                        // every enabled operator of that type.
                        int status = filterOperatorsByType(serviceType).size();
                        if (status > 0) {
                            setupGrid();
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        /**
         * Left empty on purpose; the watcher only acts in onTextChanged.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Left empty; the emptied-field check has already run in onTextChanged before this
         * callback.
         */
        public void afterTextChanged(Editable editable) {
        }
    }
}
