/*
 * Runs the prepaid mobile recharge screen. The user picks or looks up an operator, enters a
 * number, an amount and up to two operator-defined extra fields, and submits a recharge. Operator
 * rules such as lengths, amount range, field kinds and labels come from the shared
 * AppData.operators list; applyOperatorSettings applies them after onOperatorSelected or
 * selectProvider has set providerCode. Typing a 10-character number sends a lookup whose reply
 * reaches onResult and then selectProvider. The recharge button runs the validators in a fixed
 * order and shows a confirmation; proceedRechargeRequest then either hands off to a PIN screen or
 * posts the request, and the reply arrives in onRechargeResult. The public fields are the state
 * these steps share, so the operator flags must be set before validation or submission reads them.
 */
package com.cytevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.dialog.DialogKit;

import app.api.OpCodeRequest;
import app.api.RechargeResponseHandler;

import base.BaseActivity;

import listener.PaymentResponseListener;
import app.listener.RechargeCallback;
import listener.ResponseListener;

import com.cytevik.R;
import com.cytevik.model.FieldOneContent;
import com.cytevik.model.FieldTwoContent;
import com.cytevik.model.GetOperatorBean;
import com.cytevik.model.ProviderTypes;
import com.cytevik.model.RechargeBean;
import com.cytevik.plan.activity.PlanActivity;
import com.cytevik.secure.TransactionPinActivity;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logging.AppLogger;

import app.model.OperatorInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.RequestCallback;

import app.session.SessionStore;

import app.state.AppData;
import app.state.ImageLoaderHelper;

import app.listener.BalanceListener;

/**
 * The activity implements several callback interfaces itself, so it can pass this as the listener
 * for lookup, recharge and balance replies. The fields below hold both the views and the
 * per-operator rules that later steps read.
 */
public class PrepaidActivity extends BaseActivity implements View.OnClickListener, RechargeCallback, BalanceListener, RequestCallback, ResponseListener, PaymentResponseListener {

    public SessionStore sessionManager;
    public RechargeCallback operatorListener;
    public BalanceListener callbackListener;
    public ResponseListener detailsListener;
    public Context context;
    /**
     * Filled by loadOperators with one OperatorInfo for each entry of the stored mobile operator
     * JSON, and rebuilt from scratch on every call.
     */
    public List operatorList;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public MessageDialog progressHelper;
    public TextView marqueeText, balance;
    public ImageView icon;
    public TextView input_op, input_op_circle, errorinputAmount, errorinputfield1, errorinputfield2;
    public TextView errorprepaidNumber;
    public EditText edTxt_prepaidnumber, edTxt_1, edTxt_amount, edTxt_2, drop_field_1, drop_field_2, search;
    public Button prepaidrecharge;
    public static final String TAG = "PrepaidActivity";
    public LinearLayout edittext_1, drop_1, drop_2, edittext_2;
    public Toolbar toolbar;
    /**
     * Compared with each provider type in refreshBalance to decide which wallet balance is shown.
     */
    public final String providerType = AppConstants.prepaidCategory;
    /**
     * providerCode is what the recharge request sends as the operator. opCode and opName come from
     * the separate plan-operator JSON through loadOperators and feed the plan screens and the PIN
     * summary, so they can be empty while providerCode is set. simple and roffer decide whether
     * the two plan buttons are shown.
     */
    public String providerName = "", providerCode = "", providerIcon = "", simple = "", roffer = "", opName = "", opCode = "";
    /**
     * Defaults used until applyOperatorSettings finds an enabled operator. Both ranges are
     * inclusive: with 1 and 10, a number of 1 to 10 characters passes validateNumber.
     */
    public int mobileLenMin = 1, mobileLenMax = 10, amountMin = 1, amountMax = 100000;
    public boolean enablefetchbill = false;
    /**
     * titleOne and titleTwo say whether extra field one or two is shown at all, and the flag pairs
     * below say which kind it is. Whenever applyOperatorSettings sets a title flag, it sets
     * exactly one of the matching kind flags, and the Continue handler relies on that to choose
     * the value it sends.
     */
    public boolean titleOne = false, titleTwo = false;
    public boolean drpDwnLstOne = false, drpDwnLstTwo = false;
    public boolean edTxt_1TextSwichable = false, edTxt_2TextSwichable = false;
    /**
     * Read only together with a kind flag. A mandatory textbox is checked by validateFieldOne or
     * validateFieldTwo, and a mandatory dropdown by validateFieldOneOptional or
     * validateFieldTwoOptional.
     */
    public boolean mandatoryOne = false, mandatoryTwo = false;
    /**
     * Dropdown labels. They are reused as the search hint in the picker dialog and as the message
     * shown when a mandatory dropdown is left empty.
     */
    public String labelOne = "", labelTwo = "";
    /**
     * Each error text starts as a bare prefix and is rebuilt from the operator's labels; an amount
     * label of Amount gives "invalid Amount".
     */
    public String errMobile = "invalid ";
    public String errOne = "invalid ";
    public String errTwo = "invalid ", errAmount = "invalid ";

    /**
     * onCreate points both of these back at this activity.
     */
    public RequestCallback resultListener = null;
    public PaymentResponseListener callbackResultListener = null;

    public AlertDialog.Builder dialog;
    public ArrayAdapter aAdapter_one;
    public ListView banklist;
    public TextView ifsc_select;
    /**
     * Names shown in the picker dialogs, rebuilt by loadFieldOneOptions and loadFieldTwoOptions.
     * While a search is active they hold only the filtered names, so list positions index the
     * visible rows.
     */
    public ArrayList<String> fieldOneOptions, fieldTwoOptions;

    /**
     * The value, not the display name, of the dropdown entry last tapped; this is what gets sent
     * as the custom field. It stays null until an entry is tapped.
     */
    public String selectedvalue_one, selectedvalue_two;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard is hidden by default. focusView at the end of onCreate can switch the mode
        // to visible if the number field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        // Every listener field refers to this same instance. The network helpers receive them as
        // callbacks, so their replies come back to onResult, onRechargeResult and the other
        // overrides here.
        context = this;
        detailsListener = this;
        operatorListener = this;
        callbackListener = this;
        resultListener = this;
        callbackResultListener = this;
        // Static slots in AppConstants are pointed at this activity, replacing whatever instance
        // they held before.
        AppConstants.dialogHelper = this;
        AppConstants.hdHelper = this;
        AppConstants.vdHelper = this;
        sessionManager = new SessionStore(context);
        // One non-cancelable progress dialog is reused for both the operator lookup and the direct
        // recharge. showProgress and hideProgress keep it from being shown or dismissed twice.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_MOBILE_HOME));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.marqueetext);

        // The notice strip is shown only when the session holds notice HTML. Marking the view as
        // selected is what lets a single-line TextView run its marquee scroll.
        if (sessionManager.getNoticesHtml().length() > 0) {
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setSingleLine(true);
            marqueeText.setText(Html.fromHtml(sessionManager.getNoticesHtml()));
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }

        balance = (TextView) findViewById(R.id.balance);
        // The balance is drawn before any operator is chosen, so it depends only on provider types
        // and session flags.
        refreshBalance();
        icon = (ImageView) findViewById(R.id.icon);
        input_op = (TextView) findViewById(R.id.input_op);
        input_op_circle = (TextView) findViewById(R.id.input_op_circle);
        // The circle label stays hidden until a lookup reply in onResult shows it.
        findViewById(R.id.input_op_circle).setVisibility(View.GONE);
        edTxt_prepaidnumber = (EditText) findViewById(R.id.input_prepaidnumber);
        errorprepaidNumber = (TextView) findViewById(R.id.errorprepaidNumber);

        edTxt_amount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);

        // Only the number and amount watchers are attached here. The extra-field watchers are
        // attached in applyOperatorSettings, once those views have been looked up.
        edTxt_prepaidnumber.addTextChangedListener(new FieldTextWatcher(edTxt_prepaidnumber));
        edTxt_amount.addTextChangedListener(new FieldTextWatcher(edTxt_amount));


        prepaidrecharge = (Button) findViewById(R.id.recharge);
        // The recharge button stays hidden until applyOperatorSettings runs for a chosen operator.
        findViewById(R.id.recharge).setVisibility(View.GONE);
        findViewById(R.id.recharge).setOnClickListener(this);

        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        focusView(edTxt_prepaidnumber);

        // A number lookup in the operator list opens this screen with the operator it found.
        Bundle b = getIntent().getExtras();
        if (b != null && b.get(AppConstants.opcodeKey) != null) {
            onOperatorSelected((String) b.get(AppConstants.opcodeKey), (String) b.get(AppConstants.oiconKey), (String) b.get(AppConstants.opnameKey), "", "");
            // The number is set after the operator, and setting it fires the number watcher. A
            // 10-character number here therefore also starts a network lookup, which may replace
            // the operator passed in.
            edTxt_prepaidnumber.setText((String) b.get(AppConstants.numberKey));
        }
    }

    /**
     * Shows the balance of the wallet that the prepaid provider type uses. When provider types are
     * loaded, each entry whose type matches decides it; the loop has no break, so the last
     * matching entry wins. Without provider types, the session's separate-DMR flag decides. Values
     * pass through Double, so a stored 100.50 is shown after AppConstants.rupeeSymbol as 100.5. If
     * a balance is not numeric, the parse throws, the exception is caught and the label keeps its
     * old text.
     */
    public void refreshBalance() {
        try {
            if (AppData.providerTypes != null && AppData.providerTypes.size() > 0) {
                for (int i = 0; i < AppData.providerTypes.size(); i++) {
                    if (AppData.providerTypes.get(i).getProvidertype().equals(providerType)) {
                        if (AppData.providerTypes.get(i).getUsemainwallet().equals("true")) {
                            balance.setText(AppConstants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());
                        } else {
                            balance.setText(AppConstants.rupeeSymbol + Double.valueOf(sessionManager.getDmrUserBalance()).toString());
                        }
                    }
                }

            } else {
                if (sessionManager.getSeparateDmrBalance().equals("true")) {
                    balance.setText(AppConstants.rupeeSymbol + Double.valueOf(sessionManager.getDmrUserBalance()).toString());
                } else {
                    balance.setText(AppConstants.rupeeSymbol + Double.valueOf(sessionManager.getUserBalance()).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fills the amount only when a non-empty amount arrives, then puts the cursor at its end and
     * focuses the field; categoryId and categoryName are not read. Setting the text fires the
     * amount watcher, which validates the amount and relabels the recharge button.
     */
    @Override
    public void onUpdate(String inputAmount, String categoryId, String categoryName) {
        try {
            if (inputAmount != null && inputAmount.length() > 0) {
                edTxt_amount.setText(inputAmount);
                edTxt_amount.setSelection(edTxt_amount.length());
                focusView(edTxt_amount);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Records the chosen operator and applies its rules; type and group are ignored. opName and
     * opCode are cleared first because loadOperators only overwrites them on a match. Without the
     * clear, plan-operator values from the previous choice would survive for an operator that has
     * none.
     */
    @Override
    public void onOperatorSelected(String code, String imageURL, String name, String type, String group) {
        try {

            providerCode = code;
            providerName = name;
            providerIcon = imageURL;
            opName = "";
            opCode = "";
            applyOperatorSettings();


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Applies the selected operator's rules to the form. It looks up the extra-field views, then
     * scans AppData.operators for every enabled entry whose code equals providerCode. From that
     * entry it copies the number and amount limits, input types, hints, extra-field kinds,
     * mandatory flags and error texts. If no entry matches, the earlier limits and flags stay as
     * they were, and the recharge button still becomes visible.
     */
    public void applyOperatorSettings() {
        try {
            loadOperators(providerCode);
            findViewById(R.id.recharge).setVisibility(View.VISIBLE);
            // The icon and name come from providerIcon and providerName even when no enabled
            // operator entry matches below.
            ImageLoaderHelper.displayImage(icon, providerIcon, null);
            input_op.setText(providerName);
            drop_1 = (LinearLayout) findViewById(R.id.show_drop_field_one);
            drop_field_1 = (EditText) findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);
            edittext_1 = (LinearLayout) findViewById(R.id.field1);
            edTxt_1 = (EditText) findViewById(R.id.input_field1);
            errorinputfield1 = (TextView) findViewById(R.id.errorinputfield1);
            drop_2 = (LinearLayout) findViewById(R.id.show_drop_field_two);
            drop_field_2 = (EditText) findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);
            edittext_2 = (LinearLayout) findViewById(R.id.field2);
            edTxt_2 = (EditText) findViewById(R.id.input_field2);
            errorinputfield2 = (TextView) findViewById(R.id.errorinputfield2);

            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getProvidercode().equals(providerCode) && AppData.operators.get(i).getIsenabled().equals("true")) {
                        edTxt_prepaidnumber.setHint(AppData.operators.get(i).getMnlabel());
                        mobileLenMin = AppData.operators.get(i).getMnlengthmin();
                        mobileLenMax = AppData.operators.get(i).getMnlengthmax();
                        // An unrecognised number data type leaves the number field's input type
                        // unchanged. The extra fields below instead fall back to plain text.
                        if (AppData.operators.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            edTxt_prepaidnumber.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (AppData.operators.get(i).getMndatatype().equals("NUMERIC")) {
                            edTxt_prepaidnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        edTxt_amount.setHint(AppData.operators.get(i).getAmtlabel());
                        // The amount range is held as ints, but validateAmount compares decimal
                        // input against it, so a range of 10 to 5000 accepts 10.5.
                        amountMin = AppData.operators.get(i).getMinamt();
                        amountMax = AppData.operators.get(i).getMaxamt();

                        // Field one takes one of three shapes: a textbox when shown with type
                        // textbox, a searchable dropdown when shown with type dropdown, or hidden
                        // otherwise. A show flag other than the exact string true, or any other
                        // type, hides the field and clears its mandatory flag.
                        if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("textbox")) {
                            titleOne = true;
                            edTxt_1TextSwichable = true;
                            drpDwnLstOne = false;
                            edittext_1.setVisibility(View.VISIBLE);
                            edTxt_1.setHint(AppData.operators.get(i).getField1label());
                            if (AppData.operators.get(i).getField1datatype().equals("ALPHANUMERIC")) {
                                edTxt_1.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField1datatype().equals("NUMERIC")) {
                                edTxt_1.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                edTxt_1.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            mandatoryOne = AppData.operators.get(i).isField1ismandatory();
                        } else if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("dropdown")) {
                            titleOne = true;
                            drpDwnLstOne = true;
                            edTxt_1TextSwichable = false;
                            drop_1.setVisibility(View.VISIBLE);
                            labelOne = AppData.operators.get(i).getField1label();
                            drop_field_1.setHint(labelOne);
                            loadFieldOneOptions();
                            mandatoryOne = AppData.operators.get(i).isField1ismandatory();
                        } else {
                            titleOne = false;
                            edTxt_1TextSwichable = false;
                            edittext_1.setVisibility(View.GONE);
                            drpDwnLstOne = false;
                            drop_1.setVisibility(View.GONE);
                            mandatoryOne = false;
                        }


                        // Field two follows the same three-way choice as field one.
                        if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("textbox")) {
                            titleTwo = true;
                            edTxt_2TextSwichable = true;
                            drpDwnLstTwo = false;
                            edittext_2.setVisibility(View.VISIBLE);
                            edTxt_2.setHint(AppData.operators.get(i).getField2label());
                            if (AppData.operators.get(i).getField2datatype().equals("ALPHANUMERIC")) {
                                edTxt_2.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (AppData.operators.get(i).getField2datatype().equals("NUMERIC")) {
                                edTxt_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                edTxt_2.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            mandatoryTwo = AppData.operators.get(i).isField2ismandatory();
                        } else if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("dropdown")) {
                            titleTwo = true;
                            drpDwnLstTwo = true;
                            edTxt_2TextSwichable = false;
                            drop_2.setVisibility(View.VISIBLE);
                            labelTwo = AppData.operators.get(i).getField2label();
                            drop_field_2.setHint(labelTwo);
                            loadFieldTwoOptions();
                            mandatoryTwo = AppData.operators.get(i).isField2ismandatory();
                        } else {
                            titleTwo = false;
                            drpDwnLstTwo = false;
                            drop_2.setVisibility(View.GONE);
                            edTxt_2TextSwichable = false;
                            edittext_2.setVisibility(View.GONE);
                            mandatoryTwo = false;

                        }
                        enablefetchbill = AppData.operators.get(i).isEnablefetchbill();
                        // The error texts are built even for hidden fields; validators show them
                        // only for fields that are visible and mandatory.
                        errMobile = "invalid " + AppData.operators.get(i).getMnlabel();
                        errOne = "invalid " + AppData.operators.get(i).getField1label();
                        errTwo = "invalid " + AppData.operators.get(i).getField2label();
                        errAmount = "invalid " + AppData.operators.get(i).getAmtlabel();
                        // The extra-field watchers are attached here because this method is where
                        // their views are first looked up.
                        edTxt_1.addTextChangedListener(new FieldTextWatcher(edTxt_1));
                        edTxt_2.addTextChangedListener(new FieldTextWatcher(edTxt_2));

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Collects, in list order, the name of every field-one entry whose id equals providerCode. cnt
     * always equals the list size, so each add appends. With no entries, or none for this
     * provider, the list is empty but not null.
     */
    private void loadFieldOneOptions() {
        fieldOneOptions = new ArrayList<>();
        int cnt = 0;
        if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
            for (int i = 0; i < AppData.fieldOneContents.size(); i++) {
                if (AppData.fieldOneContents.get(i).getId().equals(providerCode)) {
                    fieldOneOptions.add(cnt, AppData.fieldOneContents.get(i).getName());
                    cnt = cnt + 1;
                }
            }
        }
    }

    /**
     * Same as loadFieldOneOptions, over the field-two entries.
     */
    private void loadFieldTwoOptions() {
        fieldTwoOptions = new ArrayList<>();
        int cnt = 0;
        if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
            for (int i = 0; i < AppData.fieldTwoContents.size(); i++) {
                if (AppData.fieldTwoContents.get(i).getId().equals(providerCode)) {
                    fieldTwoOptions.add(cnt, AppData.fieldTwoContents.get(i).getName());
                    cnt = cnt + 1;
                }

            }
        }
    }


    /**
     * Builds a searchable picker for field one. The list starts with every option for the
     * provider. Each change to the search text reloads the full list and keeps the names that
     * contain the text, ignoring case: with North, Northeast and South, typing NOR leaves North
     * and Northeast. A selection takes effect when a row is tapped, not when Select is pressed;
     * both buttons only close the dialog.
     */
    public void showFieldOneDialog(Context con) {
        try {

            View homeView = View.inflate(con, R.layout.abc_unit, null);
            loadFieldOneOptions();
            ifsc_select = (TextView) homeView.findViewById(R.id.ifsc_select);
            banklist = (ListView) homeView.findViewById(R.id.banklist);
            aAdapter_one = new ArrayAdapter(con, android.R.layout.simple_list_item_1, fieldOneOptions);
            search = (EditText) homeView.findViewById(R.id.search_field);
            search.setHint(labelOne);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    if (cs.length() == 0) {
                        loadFieldOneOptions();
                        banklist.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldOneOptions));
                    } else {
                        loadFieldOneOptions();
                        ArrayList<String> filteredList = new ArrayList<String>(fieldOneOptions.size());
                        for (int i = 0; i < fieldOneOptions.size(); i++) {
                            String text = fieldOneOptions.get(i);
                            if (text.toLowerCase().contains(cs.toString().toLowerCase())) {
                                filteredList.add(text);
                            }
                        }
                        fieldOneOptions.clear();
                        // The filtered list replaces fieldOneOptions, so the row positions passed
                        // to the click handler index the same list that the new adapter shows.
                        fieldOneOptions = filteredList;
                        banklist.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldOneOptions));
                    }
                    aAdapter_one.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                              int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
            banklist.setAdapter(aAdapter_one);
            banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                        for (int i = 0; i < AppData.fieldOneContents.size(); i++) {
                            // The tapped name is mapped back to its entry by name among entries for
                            // the current provider code. If two share a name, the first one's value is used.
                            if (AppData.fieldOneContents.get(i).getId().equals(providerCode) && AppData.fieldOneContents.get(i).getName().equals(fieldOneOptions.get(position))) {
                                // The name goes into the field the user sees, and the entry's
                                // value is kept for the request and also shown in the dialog's
                                // label.
                                drop_field_1.setText(AppData.fieldOneContents.get(i).getName());
                                selectedvalue_one = AppData.fieldOneContents.get(i).getValue();
                                ifsc_select.setText(AppData.fieldOneContents.get(i).getValue());
                                break;
                            }
                        }
                    }

                }
            });


            dialog = new AlertDialog.Builder(con)
                    .setView(homeView)

                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
            AlertDialog dialog2 = dialog.create();
            dialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Same picker as showFieldOneDialog, for field two, writing into drop_field_2 and
     * selectedvalue_two. It reuses the shared dialog fields, so only one picker's views are held
     * at a time.
     */
    public void showFieldTwoDialog(Context con) {
        try {

            View homeView = View.inflate(con, R.layout.abc_unit, null);
            loadFieldTwoOptions();
            ifsc_select = (TextView) homeView.findViewById(R.id.ifsc_select);
            banklist = (ListView) homeView.findViewById(R.id.banklist);
            aAdapter_one = new ArrayAdapter(con, android.R.layout.simple_list_item_1, fieldTwoOptions);
            search = (EditText) homeView.findViewById(R.id.search_field);
            search.setHint(labelTwo);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    if (cs.length() == 0) {
                        loadFieldTwoOptions();
                        banklist.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldTwoOptions));
                    } else {
                        loadFieldTwoOptions();
                        ArrayList<String> filteredList = new ArrayList<String>(fieldTwoOptions.size());
                        for (int i = 0; i < fieldTwoOptions.size(); i++) {
                            String text = fieldTwoOptions.get(i);
                            if (text.toLowerCase().contains(cs.toString().toLowerCase())) {
                                filteredList.add(text);
                            }
                        }
                        fieldTwoOptions.clear();
                        fieldTwoOptions = filteredList;
                        banklist.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fieldTwoOptions));
                    }
                    aAdapter_one.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                              int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
            banklist.setAdapter(aAdapter_one);
            banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                        for (int i = 0; i < AppData.fieldTwoContents.size(); i++) {
                            // As in the field-one picker, the tapped name maps back to the first
                            // entry for this provider that has that name.
                            if (AppData.fieldTwoContents.get(i).getId().equals(providerCode) && AppData.fieldTwoContents.get(i).getName().equals(fieldTwoOptions.get(position))) {
                                drop_field_2.setText(AppData.fieldTwoContents.get(i).getName());
                                selectedvalue_two = AppData.fieldTwoContents.get(i).getValue();
                                ifsc_select.setText(AppData.fieldTwoContents.get(i).getValue());
                                break;
                            }
                        }
                    }

                }
            });


            dialog = new AlertDialog.Builder(con)
                    .setView(homeView)

                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
            AlertDialog dialog2 = dialog.create();
            dialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Handles the operator lookup reply; the progress dialog is closed first for every reply type.
     * For OPCODE, a reply of null, empty or [] is ignored; otherwise its opid picks the operator
     * and its state becomes the circle label. A reply that fails to parse or lacks any of the four
     * keys is dropped without a message, because getString throws before the circle is shown. Any
     * other type shows the generic server error.
     */
    @Override
    public void onResult(String type, String response) {
        try {
            hideProgress();
            if (type.equals("OPCODE")) {
                try {
                    if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                        JSONObject jObj1 = new JSONObject(response);

                        String code = jObj1.getString("code");
                        String provider = jObj1.getString("provider");
                        String state = jObj1.getString("state");
                        String id = jObj1.getString("opid");
                        findViewById(R.id.input_op_circle).setVisibility(View.VISIBLE);
                        // opid, not code, is what selectProvider matches against provider codes.
                        selectProvider(id, state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {


                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }


    }

    /**
     * Switches to the first enabled prepaid operator whose code equals the looked-up id, and shows
     * state as its circle. applyOperatorSettings sets the icon and name again. opName and opCode
     * are cleared for the same reason as in onOperatorSelected. With no match nothing changes, so
     * the operator chosen before stays.
     */
    public final void selectProvider(String item, String state) {
        try {

            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getProvidercode().equals(item) && AppData.operators.get(i).getProvidertype().equals(AppConstants.prepaidCategory)
                            && AppData.operators.get(i).getIsenabled().equals("true")) {
                        providerCode = AppData.operators.get(i).getProvidercode();
                        providerName = AppData.operators.get(i).getProvidername();

                        providerIcon = AppData.operators.get(i).getProvidericon();
                        ImageLoaderHelper.displayImage(icon, providerIcon, null);
                        input_op.setText(AppData.operators.get(i).getProvidername());
                        input_op_circle.setText("" + state);
                        opName = "";
                        opCode = "";
                        applyOperatorSettings();
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This asks the server which operator and circle a number belongs to. The progress dialog
     * stays up until onResult hides it.
     */
    private void requestOperatorDetails(String mobileno) {
        try {
            // When offline, only a warning is shown and no progress dialog appears, so nothing is
            // left waiting for onResult.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // The token, number and reply format go to the lookup endpoint. detailsListener is
                // this activity, so the reply lands in onResult.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.mobileParam, mobileno);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                OpCodeRequest.getInstance(context).sendRequest(detailsListener, AppConstants.getOperatorUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the outcome of a direct recharge. SUCCESS, PENDING and FAILED each store the balance
     * carried by the reply before a dialog is shown; any other status shows the remark but leaves
     * the stored balance alone. PENDING uses the success style, while FAILED and unknown statuses
     * use the error style. Each dialog's OK button closes it and finishes the screen.
     */
    @Override
    public void onRechargeResult(String type, String responseMessage, RechargeBean rechargeBean) {
        try {
            hideProgress();

            if (type.equals("RECHARGE") && rechargeBean != null) {

                if (rechargeBean.getStatus().equals("SUCCESS")) {

                    // The balance from the reply is stored first, so the refreshBalance call below
                    // can show it.
                    sessionManager.setUserBalance(rechargeBean.getBalance());
                    progressHelper =
                            new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                                    .setTitle(rechargeBean.getStatus())
                                    .setMessage(rechargeBean.getRemark())
                                    .setPositiveLabel(context.getResources().getString(R.string.ok))
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog messageDialog) {
                                            messageDialog.dismiss();
                                            finish();
                                        }
                                    });
                    progressHelper.show();

                } else if (rechargeBean.getStatus().equals("PENDING")) {

                    sessionManager.setUserBalance(rechargeBean.getBalance());

                    progressHelper =
                            new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                                    .setTitle(rechargeBean.getStatus())
                                    .setMessage(rechargeBean.getRemark())
                                    .setPositiveLabel(context.getResources().getString(R.string.ok))
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog messageDialog) {
                                            messageDialog.dismiss();
                                            finish();
                                        }
                                    });
                    progressHelper.show();

                } else if (rechargeBean.getStatus().equals("FAILED")) {

                    sessionManager.setUserBalance(rechargeBean.getBalance());

                    progressHelper =
                            new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                    .setTitle(rechargeBean.getStatus())
                                    .setMessage(rechargeBean.getRemark())
                                    .setPositiveLabel(context.getResources().getString(R.string.ok))
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog messageDialog) {
                                            messageDialog.dismiss();
                                            finish();
                                        }
                                    });
                    progressHelper.show();

                } else {

                    progressHelper =
                            new MessageDialog(context, MessageDialog.ERROR_TYPE)
                                    .setTitle(rechargeBean.getStatus())
                                    .setMessage(rechargeBean.getRemark())
                                    .setPositiveLabel(context.getResources().getString(R.string.ok))
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog messageDialog) {
                                            messageDialog.dismiss();
                                            finish();
                                        }
                                    });
                    progressHelper.show();

                }


                // Closes the result dialog and the screen after ten seconds
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        progressHelper.dismiss();
                        finish();

                    }
                }.start();

                // The form is cleared and the balance label is redrawn from the session while the
                // result dialog is still up.
                edTxt_prepaidnumber.setText("");
                edTxt_amount.setText("");
                refreshBalance();

            } else {

                // Without a usable RECHARGE reply, an ERROR type shows the handler's own message
                // and anything else shows the generic server error.
                if (type.equals("ERROR")) {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitle(getString(R.string.oops))
                            .setMessage(responseMessage).show();
                } else {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitle(getString(R.string.oops))
                            .setMessage(getString(R.string.server)).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oR");
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Only redraws the balance; the session, url, parameters and headers passed in are not read
     * here.
     */
    @Override
    public void send(SessionStore sessionManager, String url, String paramString, Map headerParams) {
        try {
            refreshBalance();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Handles a contact picked under request code 1. It reads the NUMBER column of the first row,
     * removes spaces and dashes, and strips a leading prefix before filling the number field. The
     * string "null" marks the no-number case, so a contact with no row leaves the field untouched.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);

            switch (reqCode) {
                case (1):

                    if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                        String contactNumber = "null";

                        if (c.moveToFirst()) {
                            contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        c.close();

                        if (!contactNumber.equals("null")) {
                            contactNumber = contactNumber.replace(" ", "");
                            contactNumber = contactNumber.replace("-", "");

                            // Only numbers longer than 8 characters are used, which also keeps the
                            // 4-character substring below in range. Shorter numbers are reported
                            // with a toast.
                            if (contactNumber.length() > 8) {

                                String zerostr = contactNumber.substring(0, 1);
                                String pinstr = contactNumber.substring(0, 3);
                                String splStr = contactNumber.substring(0, 4);
                                // The checks run in this order so that +910 is tried before +91,
                                // which would otherwise leave a leading 0. For example, +91
                                // 98765-43210 becomes +919876543210 and then 9876543210, and
                                // 098765 43210 becomes 9876543210.
                                if (zerostr.equals("0")) {
                                    edTxt_prepaidnumber.setText(contactNumber.substring(1));
                                } else if (splStr.equals("+910")) {
                                    edTxt_prepaidnumber.setText(contactNumber.substring(4));
                                } else if (pinstr.equals("+91")) {
                                    edTxt_prepaidnumber.setText(contactNumber.substring(3));
                                } else {
                                    edTxt_prepaidnumber.setText(contactNumber);
                                }

                                if (edTxt_prepaidnumber != null) {

                                    // Puts the cursor after the filled number. Filling a
                                    // 10-character number also fires the number watcher and starts
                                    // a lookup.
                                    edTxt_prepaidnumber.setSelection(edTxt_prepaidnumber.length());
                                }
                            } else {

                                Toast.makeText(context, getString(R.string.err_msg_number_contact) + contactNumber, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oAR");
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Dispatches taps for the operator list, the two plan buttons, the two dropdown pickers and
     * the recharge button. Each case has its own try, so a failure in one case is logged under
     * that case's tag.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        try {


            switch (view.getId()) {
                case (R.id.mdi_clipboard_account):
                    try {
                        findViewById(R.id.input_op_circle).setVisibility(View.GONE);
                        Intent myIntent1 = new Intent(context, OperatorsActivity.class);
                        myIntent1.putExtra(AppConstants.titleKey, context.getResources().getString(R.string.TITLE_MOBILE_HOME));
                        myIntent1.putExtra(AppConstants.typeKey2, AppConstants.prepaidCategory);
                        ((Activity) context).startActivity(myIntent1);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().logException(e);
                    }
                    break;

                case (R.id.mdi_browseplan):
                    try {
                        // Both plan buttons need a number within the length limits and send opCode
                        // and opName from the plan-operator list; they differ only in the simple
                        // or roffer type. The keyboard is hidden whether or not validation passed.
                        if (validateNumber()) {

                            Intent myIntent = new Intent(context, PlanActivity.class);
                            myIntent.putExtra(AppConstants.typeKey2, AppConstants.mobileType);
                            myIntent.putExtra(AppConstants.simpleRofferKey, AppConstants.simpleType);
                            myIntent.putExtra(AppConstants.opcodeKey, opCode);
                            myIntent.putExtra(AppConstants.opnameKey, opName);
                            myIntent.putExtra(AppConstants.inputnumberKey, edTxt_prepaidnumber.getText().toString().trim());
                            ((Activity) context).startActivity(myIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm1 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.hideSoftInputFromWindow(edTxt_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().logException(e);
                    }
                    break;
                case (R.id.mdi_roffer):
                    try {
                        if (validateNumber()) {
                            Intent myIntent = new Intent(context, PlanActivity.class);
                            myIntent.putExtra(AppConstants.typeKey2, AppConstants.mobileType);
                            myIntent.putExtra(AppConstants.simpleRofferKey, AppConstants.rofferType);
                            myIntent.putExtra(AppConstants.opcodeKey, opCode);
                            myIntent.putExtra(AppConstants.opnameKey, opName);
                            myIntent.putExtra(AppConstants.inputnumberKey, edTxt_prepaidnumber.getText().toString().trim());
                            ((Activity) context).startActivity(myIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm12 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm12.hideSoftInputFromWindow(edTxt_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().logException(e);
                    }
                    break;

                // A picker opens only when some field-one entries exist. If none of them belong to
                // the current provider, the picker opens with an empty list.
                case (R.id.search):
                    try {
                        if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                            showFieldOneDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case (R.id.search_two):
                    try {
                        if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                            showFieldTwoDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case (R.id.recharge):
                    try {
                        // The validators run in this order and stop at the first failure, so only
                        // that field's error shows: operator, number, mandatory dropdown one,
                        // mandatory textbox one, dropdown two, textbox two, amount.
                        if (validateOperator() && validateNumber() && validateFieldOneOptional()
                                && validateFieldOne() && validateFieldTwoOptional()
                                && validateFieldTwo() && validateAmount()) {
                            new DialogKit.ConfirmDialogBuilder(this)
                                    .setIcon(icon.getDrawable())
                                    .setTitle(AppConstants.rupeeSymbol + edTxt_amount.getText().toString().trim())
                                    .setSubTitle(providerName)
                                    .setBody(edTxt_prepaidnumber.getText().toString().trim())
                                    .setNegativeTextColor(R.color.red)
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setNegativeListener(new DialogKit.CancelListener() {
                                        @Override
                                        public void onClick2(View view, Dialog dialog) {
                                            // Cancel clears the number and the amount. The number
                                            // watcher then sees empty text and hides the number
                                            // error.
                                            dialog.dismiss();
                                            edTxt_prepaidnumber.setText("");
                                            edTxt_amount.setText("");

                                        }
                                    })
                                    .setPositiveText(getResources().getString(R.string.Continue))
                                    .setPositiveTextColor(R.color.green)
                                    .setPositiveListener(new DialogKit.ConfirmListener() {
                                        @Override
                                        public void onClick3(View view, Dialog dialog) {
                                            dialog.dismiss();


                                            // Each shown field contributes a value: a dropdown
                                            // sends its stored selected value, a textbox its
                                            // trimmed text and a hidden field an empty string. For
                                            // example, with field one a dropdown and field two
                                            // hidden, only titleOne is set, so the call gets
                                            // selectedvalue_one and an empty string. The inner
                                            // else branches send empty strings.
                                            if (titleOne && titleTwo) {
                                                if (drpDwnLstOne && drpDwnLstTwo) {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            selectedvalue_one, selectedvalue_two);
                                                } else if (drpDwnLstOne && edTxt_2TextSwichable) {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            selectedvalue_one, edTxt_2.getText().toString().trim());
                                                } else if (edTxt_1TextSwichable && drpDwnLstTwo) {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            edTxt_1.getText().toString().trim(), selectedvalue_two);
                                                } else if (edTxt_1TextSwichable && edTxt_2TextSwichable) {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            edTxt_1.getText().toString().trim(), edTxt_2.getText().toString().trim());
                                                }
                                            } else if (titleOne) {
                                                if (edTxt_1TextSwichable) {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            edTxt_1.getText().toString().trim(), "");
                                                } else if (drpDwnLstOne) {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            selectedvalue_one, "");
                                                } else {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            "", "");
                                                }

                                            } else if (titleTwo) {
                                                if (edTxt_2TextSwichable) {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            "", edTxt_2.getText().toString().trim());
                                                } else if (drpDwnLstTwo) {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            "", selectedvalue_two);
                                                } else {
                                                    proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                            edTxt_amount.getText().toString().trim(), providerCode,
                                                            "", "");
                                                }

                                            } else {
                                                proceedRechargeRequest(edTxt_prepaidnumber.getText().toString().trim(),
                                                        edTxt_amount.getText().toString().trim(), providerCode,
                                                        "", "");
                                            }


                                        }
                                    })
                                    .build().show();
                        }
                        // The keyboard is hidden after every recharge tap, whether the
                        // confirmation opened or a validator stopped it.
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edTxt_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  rechclk()");
                        AppLogger.getInstance().logException(e);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  onClk");
            AppLogger.getInstance().logException(e);
        }

    }

    /**
     * One watcher class serves all four inputs. It branches on the id of the view it was built
     * with and reacts in onTextChanged, so each keystroke validates the field it belongs to. Empty
     * text hides that field's error instead of reporting it.
     */
    public class FieldTextWatcher implements TextWatcher {

        public View view;

        public FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            switch (view.getId()) {
                case R.id.input_amount:
                    // A non-empty amount is validated on each keystroke. An amount of exactly 0 is
                    // wiped, which fires this watcher again with empty text and hides the error.
                    // Any other amount becomes part of the button label: 199 gives the recharges
                    // string, two spaces, the rupee symbol constant and 199.
                    if (!edTxt_amount.getText().toString().trim().isEmpty()) {

                        validateAmount();
                        if (edTxt_amount.getText().toString().trim().equals("0")) {
                            edTxt_amount.setText("");
                        } else {
                            prepaidrecharge.setText(getString(R.string.recharges) + "  " + AppConstants.rupeeSymbol + edTxt_amount.getText().toString().trim());
                        }

                    } else {
                        errorinputAmount.setVisibility(View.GONE);
                    }
                    break;
                // The extra text fields are checked while typing only when non-empty; their
                // watchers exist once applyOperatorSettings has run.
                case R.id.input_field1:
                    try {
                        if (!edTxt_1.getText().toString().trim().isEmpty()) {

                            validateFieldOne();

                        } else {
                            errorinputfield1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  input_pn");
                        AppLogger.getInstance().logException(e);
                    }
                    break;
                case R.id.input_field2:
                    try {
                        if (!edTxt_2.getText().toString().trim().isEmpty()) {

                            validateFieldTwo();

                        } else {
                            errorinputfield2.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  input_pn");
                        AppLogger.getInstance().logException(e);
                    }
                    break;
                case R.id.input_prepaidnumber:
                    try {
                        if (!edTxt_prepaidnumber.getText().toString().trim().isEmpty()) {
                            String num = edTxt_prepaidnumber.getText().toString().toLowerCase(Locale.getDefault());
                            // A lookup starts only when the text is exactly 10 characters long.
                            // Any other non-empty length goes through local length validation
                            // instead. The lookup result arrives in onResult with type "OPCODE".
                            if (num.length() == 10) {
                                requestOperatorDetails(num);
                            } else {
                                validateNumber();
                            }

                        } else {
                            errorprepaidNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  input_pn");
                        AppLogger.getInstance().logException(e);
                    }
                    break;

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Checks the trimmed number length against the inclusive operator range. With min and max both
     * 10, 98765 and 98765432101 fail while 9876543210 passes. The number field gets focus in every
     * outcome, so even a passing call moves focus there.
     */
    private boolean validateNumber() {
        try {
            if (edTxt_prepaidnumber.getText().toString().trim().length() < mobileLenMin) {
                errorprepaidNumber.setText(errMobile);
                errorprepaidNumber.setVisibility(View.VISIBLE);
                focusView(edTxt_prepaidnumber);
                return false;
            } else if (edTxt_prepaidnumber.getText().toString().trim().length() > mobileLenMax) {
                errorprepaidNumber.setText(errMobile);
                errorprepaidNumber.setVisibility(View.VISIBLE);
                focusView(edTxt_prepaidnumber);
                return false;
            } else {
                errorprepaidNumber.setVisibility(View.GONE);
                focusView(edTxt_prepaidnumber);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateNumber");
            AppLogger.getInstance().logException(e);
        }
        return true;
    }

    /**
     * An empty amount fails. Otherwise the trimmed text is parsed as a double and compared with
     * the inclusive int range: with amountMin 10 and amountMax 5000, 5 fails, 5000 passes and
     * 5000.5 fails. A failure shows errAmount and focuses the amount field; a pass only hides the
     * error.
     */
    private boolean validateAmount() {
        try {
            if (edTxt_amount.getText().toString().trim().length() > 0) {
                if (Double.parseDouble(edTxt_amount.getText().toString().trim()) < Double.parseDouble(Integer.toString(amountMin))) {
                    errorinputAmount.setText(errAmount);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    focusView(edTxt_amount);
                    return false;
                } else if (Double.parseDouble(edTxt_amount.getText().toString().trim()) > Double.parseDouble(Integer.toString(amountMax))) {
                    errorinputAmount.setText(errAmount);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    focusView(edTxt_amount);
                    return false;
                } else {
                    errorinputAmount.setVisibility(View.GONE);
                    return true;
                }

            } else {
                errorinputAmount.setText(errAmount);
                errorinputAmount.setVisibility(View.VISIBLE);
                focusView(edTxt_amount);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateAmount");
            AppLogger.getInstance().logException(e);
        }
        return true;
    }

    /**
     * Switches the keyboard mode to always visible only when the view actually took focus.
     */
    private void focusView(View v_login) {
        if (v_login.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateOperator() {
        try {
            if (providerCode.equals("") && providerCode.equals(null) && providerCode == null) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getResources().getString(R.string.oops))
                        .setMessage(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateOP");
            AppLogger.getInstance().logException(e);
        }
        return false;
    }

    /**
     * Only a mandatory textbox field one is checked, and it passes with at least one non-space
     * character. Hidden, optional or dropdown fields pass here. The watcher also calls this on
     * each keystroke.
     */
    private boolean validateFieldOne() {
        try {
            if (mandatoryOne && edTxt_1TextSwichable) {
                if (edTxt_1.getText().toString().trim().length() < 1) {
                    errorinputfield1.setText(errOne);
                    errorinputfield1.setVisibility(View.VISIBLE);
                    focusView(edTxt_1);
                    return false;
                } else {
                    errorinputfield1.setVisibility(View.GONE);
                    return true;
                }
            } else {

                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + " VTO");
            AppLogger.getInstance().logException(e);

        }
        return false;
    }

    /**
     * Same rule as validateFieldOne, for field two.
     */
    private boolean validateFieldTwo() {
        try {

            if (mandatoryTwo && edTxt_2TextSwichable) {
                if (edTxt_2.getText().toString().trim().length() < 1) {
                    errorinputfield2.setText(errTwo);
                    errorinputfield2.setVisibility(View.VISIBLE);
                    focusView(edTxt_2);
                    return false;

                } else {
                    errorinputfield2.setVisibility(View.GONE);

                    return true;
                }
            } else {

                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + " VDT");
            AppLogger.getInstance().logException(e);

        }
        return false;
    }

    /**
     * Checks a mandatory dropdown field one by the text of drop_field_1, which only a tap on a
     * picker row fills. When that text is empty, a dialog shows the field's label as its message.
     * Other field shapes pass.
     */
    private boolean validateFieldOneOptional() {
        try {
            if (mandatoryOne && drpDwnLstOne) {
                if (drop_field_1.getText().toString().trim().length() < 1) {

                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitle(context.getResources().getString(R.string.oops))
                            .setMessage(labelOne).show();
                    return false;
                } else {

                    return true;
                }
            } else {

                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + " VDO");
            AppLogger.getInstance().logException(e);

        }
        return false;
    }

    /**
     * Same check as validateFieldOneOptional, for field two.
     */
    private boolean validateFieldTwoOptional() {
        try {

            if (mandatoryTwo && drpDwnLstTwo) {
                if (drop_field_2.getText().toString().trim().length() < 1) {

                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitle(context.getResources().getString(R.string.oops))
                            .setMessage(labelTwo).show();
                    return false;
                } else {

                    return true;
                }
            } else {

                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + " VDT");
            AppLogger.getInstance().logException(e);

        }
        return false;
    }

    /**
     * Sends a confirmed recharge one of two ways. If both the prepaid PIN preference and the
     * session's PIN setting are the string true, all values go to the PIN screen and this screen
     * finishes. Otherwise the request is posted directly behind the progress dialog. When offline,
     * only a warning is shown.
     */
    private void proceedRechargeRequest(String mobileNo, String rechargeAmount, String operator, String fld1, String fld2) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {

                if (AppHelper.getPreference(AppConstants.prepaidCategory).equals("true") && sessionManager.getEnablePin().equals("true")) {

                    // Summary text for the PIN screen: Operator : X, a newline, Mobile Number :
                    // 9876543210, a newline, then Amount, the rupee symbol constant and 199.
                    // opName comes from the plan-operator list, so it can be empty even when
                    // providerCode is set.
                    String textParam = "Operator : " + opName + "\nMobile Number : " + mobileNo + "\nAmount " +AppConstants.rupeeSymbol  + rechargeAmount;

                    Intent intent = new Intent(context, TransactionPinActivity.class);
                    intent.putExtra(AppConstants.typeKey, AppConstants.prepaidCategory);
                    intent.putExtra(AppConstants.mobileParam, mobileNo);
                    intent.putExtra(AppConstants.operatorParam, operator);
                    intent.putExtra(AppConstants.amountParam, rechargeAmount);
                    intent.putExtra(AppConstants.customerMobileParam, "");
                    intent.putExtra(AppConstants.customField1, fld1);
                    intent.putExtra(AppConstants.customField2, fld2);
                    // On the PIN path, custom fields 3 to 10 are always sent as "0".
                    intent.putExtra(AppConstants.customField3, "0");
                    intent.putExtra(AppConstants.customField4, "0");
                    intent.putExtra(AppConstants.customField5, "0");
                    intent.putExtra(AppConstants.customField6, "0");
                    intent.putExtra(AppConstants.customField7, "0");
                    intent.putExtra(AppConstants.customField8, "0");
                    intent.putExtra(AppConstants.customField9, "0");
                    intent.putExtra(AppConstants.customField10, "0");
                    intent.putExtra(AppConstants.oiconKey, providerIcon);
                    intent.putExtra(AppConstants.textParam, textParam);
                    intent.putExtra(AppConstants.viewBillDataKey, "");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                    edTxt_prepaidnumber.setText("");
                    edTxt_amount.setText("");
                } else {

                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);

                    showProgress();

                    // The direct request sends only custom fields 1 and 2. The reply comes back
                    // through onRechargeResult via operatorListener.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                    params.put(AppConstants.mobileParam, mobileNo);
                    params.put(AppConstants.operatorParam, operator);
                    params.put(AppConstants.amountParam, rechargeAmount);
                    params.put(AppConstants.customField1, fld1);
                    params.put(AppConstants.customField2, fld2);
                    params.put(AppConstants.formatParam, AppConstants.jsonKey);
                    RechargeResponseHandler.getInstance(context).sendRequest(operatorListener, AppConstants.rechargeUrl, params);
                }


            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Rebuilds operatorList from the session's operator JSON array; each object needs operator,
     * code, simple and roffer keys, and stored text of length 0 or 1 is skipped. The entry whose
     * code equals providerCode sets opCode, opName, simple and roffer; the loop has no break, so
     * the last such entry wins. A missing key throws out of the whole method, leaving the plan
     * buttons as they were.
     */
    private void loadOperators(String providerCode) {
        try {
            int i;
            operatorList = new ArrayList<>();
            if (sessionManager.getMobileOperatorsJson().length() > 1) {
                JSONArray jsonArray = new JSONArray(sessionManager.getMobileOperatorsJson());
                for (i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonNews = jsonArray.getJSONObject(i);
                    OperatorInfo news = new OperatorInfo();
                    news.setOperatorName(jsonNews.getString("operator"));
                    news.setOperatorCode(jsonNews.getString("code"));
                    news.setSimpleValue(jsonNews.getString("simple"));
                    news.setRofferValue(jsonNews.getString("roffer"));
                    operatorList.add(news);
                }
            }
            if (operatorList != null && operatorList.size() > 0) {
                for (i = 0; i < operatorList.size(); i++) {
                    if (((OperatorInfo) operatorList.get(i)).getOperatorCode().equals(providerCode)) {
                        opCode = ((OperatorInfo) operatorList.get(i)).getOperatorCode();
                        opName = ((OperatorInfo) operatorList.get(i)).getOperatorName();
                        simple = ((OperatorInfo) operatorList.get(i)).getSimpleValue();
                        roffer = ((OperatorInfo) operatorList.get(i)).getRofferValue();
                    }
                }
                // This check depends on callers clearing opCode and opName first: without a match
                // they stay empty and both plan buttons are hidden. With a match, each button
                // shows only if its value is non-empty.
                if (opCode.length() > 0 && opName.length() > 0) {
                    if (simple.length() > 0) {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    }
                    if (roffer.length() > 0) {
                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }
            } else {
                // With no operators at all, the plan-operator values are cleared and the plan
                // buttons keep their current visibility.
                opCode = opName = "";
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().logException(e);
            return;
        }
    }

    /**
     * Shows the shared progress dialog only if it is not already up, so two requests in a row do
     * not stack it.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses the dialog only when it is showing, since onResult and onRechargeResult call this
     * for every reply.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
    }



}
