/*
 * Runs a mobile recharge screen for one operator, whose code, name and icon arrive as intent
 * extras. The operator's amount choices are read from the shared AppData.operators entry, parsed
 * into AppData.amountList, and shown by name in a spinner; picking one sets the amount to send.
 * The recharge button checks the operator, then the number, then the amount, asks for
 * confirmation, and posts the request through RechargeResponseHandler with this activity as
 * callback. onRechargeResult hides the progress dialog, stores and shows the returned balance,
 * reports the outcome, and resets the form. A contact picker can fill the number field after
 * removing a leading zero or country prefix.
 */
package com.cytevik.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;
import com.cytevik.model.AmtContent;
import com.cytevik.model.RechargeBean;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import base.BaseActivity;
import app.state.AppData;
import app.state.ImageLoaderHelper;
import app.ui.dialog.DialogKit;
import app.api.RechargeResponseHandler;
import app.session.SessionStore;
import app.listener.RechargeCallback;
import logging.AppLogger;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the recharge button and contact icon, and as the
 * RechargeCallback that receives the server reply.
 */
public class ROfferActivity extends BaseActivity implements View.OnClickListener, RechargeCallback {

    private static final String TAG = ROfferActivity.class.getSimpleName();

    Context context;
    SessionStore session;
    Spinner spinner;
    EditText editText;
    TextView error;
    Button recharge;
    Toolbar toolbar;
    CoordinatorLayout coordinatorLayout;
    /**
     * Spinner labels, rebuilt on each loadAmounts call from the names in AppData.amountList, or
     * the single placeholder "Select" when there are none.
     */
    public ArrayList<String> ops = new ArrayList<>();
    ProgressDialog progressDialog;
    RechargeCallback rechargeCallback;

    TextView marqueetext, balance, input_op;
    ImageView operatorIcon;
    AppHelper helper;

    /**
     * The value to send, derived from the selected spinner label; validateAmount rejects the
     * recharge while it is still empty.
     */
    String amount = "";
    /**
     * Raw text of the selected spinner entry, before helper.getAmountValue turns it into amount.
     */
    String selectedamount = "";
    /**
     * Default kept only when the intent has no extras; otherwise it is replaced by the typeKey2
     * extra, which becomes null if that key is absent.
     */
    String type = "Recharge";
    String operatorName = "", operatorID = "", operatorImage = "";
    String category = "MOBILE";
    String latitude = "",
            longitude= "", pincode= "", extra_number= "";

    /**
     * After loading, the same list object as AppData.amountList, so the activity and the shared
     * state refer to one list.
     */
    List<AmtContent> listAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on launch; focusInput later switches the mode to always
        // visible once the number field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffer);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = ROfferActivity.this;
        rechargeCallback = this;
        session = new SessionStore(context);
        helper = new AppHelper(context);
        progressDialog = new ProgressDialog(this);
        // A non-cancelable dialog keeps the user from sending another request while one is
        // pending. It is hidden only in onRechargeResult.
        progressDialog.setCancelable(false);


        try {
            // Missing extras come back as null from the casts, so operatorID can be null;
            // validateOperator treats that like an empty code and blocks the recharge.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                type = (String) b.get(AppConstants.typeKey2);
                operatorID = (String) b.get(AppConstants.opcodeKey);
                operatorImage = (String) b.get(AppConstants.oiconKey);
                operatorName = (String) b.get(AppConstants.opnameKey);

                // Starts the shared amount list empty so that, if no operator matches in
                // loadAmounts, the spinner shows only the placeholder.
                listAmt = new ArrayList<>();
                AppData.amountList = listAmt;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

        coordinatorLayout = this.findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.cashbackRechargeLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The notice HTML is shown on one line, and setSelected(true) is what lets a single-line
        // TextView run its marquee scroll.
        marqueetext.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueetext.setSelected(true);

        balance = findViewById(R.id.balance);
        // Double.toString always adds a decimal part, so a stored balance of 150 shows as the
        // rupee symbol followed by 150.0.
        balance.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());

        operatorIcon = findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(operatorIcon, operatorImage, null);

        input_op = findViewById(R.id.input_op);
        input_op.setText(operatorName);

        editText = findViewById(R.id.input_prepaidnumber);
        error = findViewById(R.id.errorprepaidNumber);
        spinner = findViewById(R.id.amt);
        recharge = (Button) findViewById(R.id.recharge);
        // Both the recharge button and the contact icon go to onClick, which tells them apart by
        // view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);

        // Checks the number on every edit, so the error text updates while the user types.
        editText.addTextChangedListener(new NumberTextWatcher(editText));

        // Fills the spinner before its listener is attached; amount stays empty until a selection
        // callback converts a label.
        loadAmounts(operatorID);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {

                    // The label is the entry's name; helper.getAmountValue turns it into the value
                    // sent as the amount parameter.
                    selectedamount = spinner.getSelectedItem().toString();
                    if (selectedamount != null && selectedamount.length() > 0) {
                        amount = helper.getAmountValue(context, selectedamount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        focusInput(editText);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.mdi_clipboard_account:
                    try {
                        // Request code 1 is the one onActivityResult checks to read the picked
                        // contact's phone number; the field is cleared so only the picked number
                        // remains.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);
                        editText.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  mdi_clipboard_account");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;

                case R.id.recharge:
                    try {
                        // Checked in a fixed order, and each failed check shows its own message
                        // and stops there, so the user sees only the first problem.
                        if (validateOperator()) {
                            if (validateNumber()) {
                                if (validateAmount()) {

                                    // Shows the amount as the title, the operator as the subtitle
                                    // and the trimmed number as the body; only the positive button
                                    // sends the request.
                                    new DialogKit.ConfirmDialogBuilder(this)
                                            .setIcon(operatorIcon.getDrawable())
                                            .setTitle(AppConstants.rupeeSymbol + amount)
                                            .setSubTitle(operatorName)
                                            .setBody(editText.getText().toString().trim())
                                            .setNegativeTextColor(R.color.red)
                                            .setNegativeText(getResources().getString(R.string.cancel))
                                            .setNegativeListener(new DialogKit.CancelListener() {
                                                @Override
                                                public void onClick2(View v, Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveText(getResources().getString(R.string.Continue))
                                            .setPositiveTextColor(R.color.green)
                                            .setPositiveListener(new DialogKit.ConfirmListener() {
                                                @Override
                                                public void onClick3(View v, Dialog dialog) {
                                                    dialog.dismiss();
                                                    // The two optional fields are sent as the literal
                                                    // text "null", not as Java null.
                                                    doRecharge(editText.getText().toString().trim(),
                                                            amount, operatorID, "null", "null");
                                                }
                                            })
                                            .build()
                                            .show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  rechclk()");
                        AppLogger.getInstance().recordException(e);
                    }

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  onClk");
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Builds the form parameters and sends them with the session's API token; when there is no
     * connection it only shows a warning and sends nothing.
     */
    private void doRecharge(String number, String amount, String operatorID, String subID, String yourRefID) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileParam, number);
                params.put(AppConstants.operatorParam, operatorID);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.customField1, subID);
                params.put(AppConstants.customField2, yourRefID);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The reply arrives through onRechargeResult on this activity, which hides the
                // progress dialog.
                RechargeResponseHandler.getInstance(context).sendRequest(rechargeCallback, AppConstants.rechargeUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oRC");
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guards let show and hide be called in any order without showing or dismissing
     * the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRechargeResult(final String httpCode, String responseBody, final RechargeBean data) {
        try {
            // Hidden before any branch, so the dialog shown in doRecharge is dismissed whatever
            // the reply is.
            hideProgress();
            if (httpCode.equals("RECHARGE") && data != null) {
                if (data.getStatus().equals("SUCCESS")) {
                    // For SUCCESS, PENDING and FAILED the balance in the reply is saved to the
                    // session first and then read back for display; any other status leaves the
                    // shown balance unchanged.
                    session.setUserBalance(data.getBalance());
                    balance.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitleText(data.getEc())
                            .setContentText(data.getRemark())
                            .show();

                } else if (data.getStatus().equals("PENDING")) {
                    session.setUserBalance(data.getBalance());
                    balance.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.pending))
                            .setContentText(data.getRemark())
                            .show();
                } else if (data.getStatus().equals("FAILED")) {
                    session.setUserBalance(data.getBalance());
                    balance.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitleText(data.getEc())
                            .setContentText(data.getRemark())
                            .show();
                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE)
                            .setTitleText(data.getEc())
                            .setContentText(data.getRemark())
                            .show();
                }

                // After every RECHARGE reply, whatever its status, the number is cleared and the
                // spinner is rebuilt, so the next recharge starts from a fresh form.
                editText.setText("");
                loadAmounts(operatorID);

            } else if (httpCode.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(responseBody)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oR");
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Works on the trimmed text: length 0 gives the empty-number message, lengths 1 to 9 give the
     * invalid-number message, and 10 or more passes. For example, "98765" fails and "9876543210"
     * passes.
     */
    private boolean validateNumber() {
        try {
            if (editText.getText().toString().trim().length() < 1) {
                error.setText(getString(R.string.err_msg_number));
                error.setVisibility(View.VISIBLE);
                focusInput(editText);
                return false;
            } else if ((editText.getText().toString().trim().length() <= 9)) {

                error.setText(getString(R.string.err_v_msg_number));
                error.setVisibility(View.VISIBLE);
                focusInput(editText);
                return false;
            } else {
                error.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateNumber");
            AppLogger.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Text watcher for the number field; only onTextChanged does anything.
     */
    private class NumberTextWatcher implements TextWatcher {
        private View view;

        private NumberTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }


        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Only the prepaid number field's id is handled; any other view passes through
            // unchanged.
            switch (view.getId()) {
                case R.id.input_prepaidnumber:
                    try {
                        // An empty field hides the error instead of showing the empty-number
                        // message, so that message appears only when the recharge button is
                        // pressed.
                        if (!editText.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            error.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG + "  input_pn");
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
            }
        }
    }

    /**
     * Parses the matching operator's amount JSON into AmtContent entries and binds their names to
     * the spinner.
     */
    public void loadAmounts(String operatorID) {
        try {
            AmtContent amtContent;
            // The operator's amount list is looked up by provider code in the shared
            // AppData.operators. If no operator matches, AppData.amountList keeps whatever it
            // held before.
            if (AppData.operators != null && AppData.operators.size() > 0) {
                // The loop does not stop at the first match, so if several operators share a
                // provider code, the last one's amounts are used.
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getProvidercode().equals(operatorID)) {

                        String amtcon = AppData.operators.get(i).getAmtcontent();

                        listAmt = new ArrayList<>();
                        AppData.amountList = listAmt;

                        // amount content is a JSON array of {name, value} entries
                        if (!amtcon.equalsIgnoreCase("") && amtcon.length() > 0) {
                            // Malformed JSON, or an entry with no "name" or "value", throws a
                            // JSONException that goes to the catch below; the entries read before
                            // the failure stay in the shared list, but the spinner keeps its
                            // previous adapter. An array of three entries gives three AmtContent
                            // items in array order.
                            JSONArray arrayList = new JSONArray(amtcon);
                            int operatorLen = arrayList.length();

                            for (int j1 = 0; j1 < operatorLen; j1++) {
                                JSONObject job1 = arrayList.getJSONObject(j1);
                                amtContent = new AmtContent();

                                amtContent.setName(job1.getString("name"));
                                amtContent.setValue(job1.getString("value"));
                                listAmt.add(amtContent);
                            }
                        }
                        AppData.amountList = listAmt;
                    }
                }
            }
            
            Log.e("Constant.AMT_CONT", "" + AppData.amountList.size());

            // For example, two parsed entries give two spinner labels in the same order; an empty
            // list gives the single "Select" entry.
            if (AppData.amountList != null && AppData.amountList.size() > 0) {
                ops = new ArrayList<>();
                for (int i = 0; i < AppData.amountList.size(); i++) {
                    // Inserting at index i on a fresh list appends, so label positions match the
                    // positions in AppData.amountList.
                    ops.add(i, ((AmtContent) AppData.amountList.get(i)).getName());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ops);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinner.setAdapter(adapter);
            } else {
                ops = new ArrayList<>();
                ops.add(0, "Select");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ops);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                spinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * A null or empty operator code shows a warning asking the user to choose the operator again;
     * any exception during the check also blocks the recharge.
     */
    private boolean validateOperator() {
        try {
            if (ROfferActivity.this.operatorID == null
                    || ROfferActivity.this.operatorID.equals("")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateOP");
            AppLogger.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * amount is empty until the spinner listener has converted a selection, so this blocks the
     * recharge until that happens.
     */
    private boolean validateAmount() {
        try {
            if (ROfferActivity.this.amount.length() < 1) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.err_msg_selamount)).show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  validateAmount");
            AppLogger.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus; otherwise the
     * earlier soft-input mode stays.
     */
    private void focusInput(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Handles the contact picker started with request code 1, reading the phone number column from
     * the first row of the returned URI.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(reqCode, resultCode, data);

            switch (reqCode) {
                case (1):
                    if (resultCode == RESULT_OK) {
                        Uri contactData = data.getData();
                        Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
                        // The text "null" marks that the cursor had no row, and the number field
                        // is then left as it is.
                        String number = "null";
                        if (c.moveToFirst()) {
                            number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        c.close();
                        if (!number.equals("null")) {
                            // Spaces and dashes are removed before the length check, so "+91
                            // 98765-43210" becomes "+919876543210" (13 characters) and passes the
                            // more-than-8 test.
                            number = number.replace(" ", "");
                            number = number.replace("-", "");
                            if (number.length() > 8) {
                                // strip a leading zero or the +91 / +910 country prefix
                                String zero = number.substring(0, 1);
                                String cc4 = number.substring(0, 3);
                                String cc5 = number.substring(0, 4);
                                if (zero.equals("0")) {
                                    editText.setText(number.substring(1));
                                } else if (cc5.equals("+910")) {
                                    editText.setText(number.substring(4));
                                } else if (cc4.equals("+91")) {
                                    editText.setText(number.substring(3));
                                } else {
                                    editText.setText(number);
                                }
                            } else {
                                // A number of 8 or fewer characters after cleanup is not put in
                                // the field; a toast shows it with an error message instead.
                                Toast.makeText(context, getString(R.string.err_msg_number_contact) + number, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + "  oAR");
            AppLogger.getInstance().recordException(e);
        }
    }

}
