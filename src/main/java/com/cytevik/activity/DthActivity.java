/*
 * Runs a DTH recharge screen for one operator, whose code, name, icon id and an optional number
 * and amount arrive as intent extras. onCreate reads those extras and looks the operator up in the
 * session's operator JSON and in AppData.operators. From these it sets the number and amount
 * limits, the error texts, and up to two extra fields, each shown as a text box or as a searchable
 * dropdown dialog. FieldTextWatcher checks input as it is typed. The recharge button runs the
 * validators in order, asks for confirmation, and then gotoPay either opens the PIN screen or
 * posts the recharge itself. Network answers come back through onResult and onRechargeResult.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.listener.RechargeCallback;
import listener.ResponseListener;
import app.state.AppData;
import app.state.ImageLoaderHelper;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import dthinfo.CustomerInfoApi;
import dthinfo.DthHeavyApi;
import model.PlanInfo;
import app.api.RechargeResponseHandler;
import app.core.RequestCallback;
import app.session.SessionStore;
import app.listener.BalanceListener;
import app.ui.dialog.DialogKit;
import base.BaseActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cytevik.R;
import com.cytevik.model.RechargeBean;
import com.cytevik.plan.activity.PlanActivity;
import com.cytevik.secure.TransactionPinActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DthActivity extends BaseActivity implements View.OnClickListener, RechargeCallback, ResponseListener, BalanceListener, RequestCallback {


    /**
     * Used as the Crashlytics log marker in the catch blocks below, sometimes with a short suffix
     * that tells which handler failed.
     */
    public static final String TAG = DthActivity.class.getSimpleName();
    /**
     * Replaced in onCreate by the typeKey2 extra when extras exist; Bundle.get gives null if that
     * key is absent.
     */
    public String serviceName="Recharge";
    public String opName="";
    /**
     * opCode is the operator code from the intent. It filters AppData.fieldOneContents,
     * AppData.fieldTwoContents and AppData.operators, selects the plan and custinfo entries, and
     * is sent as the operator parameter. customerId is both the icon key given to
     * ImageLoaderHelper and the oiconKey extra for the PIN screen.
     */
    public String opCode ="",customerId ="";
    /**
     * inputNumber and inputAmount carry optional prefill values from the intent; onCreate writes
     * them into the form only when they differ from "".
     */
    public String inputNumber="";
    public String inputAmount="";
    public String typeX = "DTH";
    /**
     * selectedOpCircle and planName are filled by getPlanData from the matching operator JSON
     * entry. The plan button is shown only when both are non-empty, and both are passed on to
     * PlanActivity. planName also heads the summary text sent to the PIN screen.
     */
    public String selectedOpCircle="";
    public String planName = "";
    /**
     * custName and custNameX both receive the same custinfo value in getCustName. They replace the
     * operator placeholder in the customer-info URL and the heavy-refresh URL respectively.
     */
    public String custName = "";
    public String custNameX = "";
    /**
     * Inclusive bounds on the trimmed length of the number, replaced by the operator's mnlengthmin
     * and mnlengthmax in onCreate. Example: with 10 and 12, numbers of 10, 11 or 12 characters
     * pass.
     */
    public int minField = 1;
    public int maxField = 16;
    /**
     * minAmount is inclusive and maxAmount is exclusive in validateAmount. With the defaults, 1
     * passes and 100000 is rejected, while 99999.5 passes. onCreate replaces both with the
     * operator's minamt and maxamt.
     */
    public int minAmount = 1;
    public int maxAmount = 100000;
    /**
     * Copied from the operator's isEnablefetchbill setting in onCreate.
     */
    public boolean fetchBillsetting = false;

    // field1/field2: the extra field is shown; "s" = dropdown, "i" = text box
    public boolean field1 = false;
    public boolean field1s = false;
    public boolean field1i = false;
    public boolean field2 = false;
    public boolean field2s = false;
    public boolean field2i = false;
    /**
     * A required flag is only checked in the mode that is active. validateField1 and
     * validateField2 cover dropdown mode, and validateInputField1 and validateInputField2 cover
     * text-box mode, so a required but hidden field never blocks a recharge.
     */
    public boolean field1Required = false;
    public boolean field2Required = false;
    /**
     * field2title holds the label of extra field one and field3title the label of extra field two.
     * Each serves as the search hint in its dialog and as the warning text when a required
     * dropdown is left empty.
     */
    public String field2title="";
    public String field3title="";

    /**
     * Each message starts as "invalid " and gets the operator's label appended in onCreate, so it
     * stays bare when no enabled operator matches opCode.
     */
    public String numberText = "invalid ";
    public String msgfield1="invalid ";
    public String msgfield2="invalid ";
    public String amountText = "invalid ";

    /**
     * These callback fields all point at this activity once onCreate runs, and they are handed to
     * the network helpers so that answers arrive in onRechargeResult, onResult or send.
     */
    public RequestCallback rC = null;
    public Context context;
    public RechargeCallback rechargeCallback;
    public ResponseListener myCustomerInfoListener;
    public BalanceListener rechargeStatusListener;
    /**
     * Created as non-cancelable in onCreate, so the user cannot dismiss it. It is shown before
     * each request and hidden only when a result callback runs.
     */
    public ProgressDialog progressDialog;
    public TextView marqueeText,balanceText,operatorText;
    public ImageView iconView;

    /**
     * field1Layout wraps the dropdown for extra field one and field2Layout wraps the text box for
     * extra field one. field2sLayout and field2iLayout are the dropdown and the text box for extra
     * field two.
     */
    public LinearLayout field1Layout,field2Layout,field2sLayout,field2iLayout;

    /**
     * inputFieldOne and inputFieldTwos show the names picked in the two dropdown dialogs.
     * inputFieldOnei and inputFieldThree hold the typed text for extra fields one and two.
     */
    public EditText
            inputFieldTwos, inputFieldOnei, inputFieldOne, inputFieldThree;

    /**
     * field2ErrorTitle is the inline error under the text box of field one, and field3ErrorTitle
     * is the one under the text box of field two.
     */
    public TextView field2ErrorTitle,field3ErrorTitle;

    /**
     * Rows of the customer-info card that onResult fills from the "SUCCESS" response records.
     */
    public TextView tv, tv1, tv2, tv3, tv4;

    public TextView tv10;


    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;

    /**
     * lv, adapter, search and selectedTextView are rebuilt each time either dropdown dialog opens,
     * so they always belong to the dialog opened most recently.
     */
    public ListView lv;

    public AlertDialog.Builder alertDialogBuilder;

    public ArrayAdapter<String> adapter;
    public TextView selectedTextView;
    public AppHelper preferences;
    public SessionStore session;
    /**
     * Rebuilt from the session's DTH operator JSON on every call to getPlanData or getCustName.
     */
    public List<PlanInfo> plans;

    public EditText search;
    public Button recharge;
    public EditText input_number, input_amount;
    public TextView errorMobileNumberTitle, errorinputAmountTitle;

    /**
     * Names offered in the two dropdown dialogs. findBankName and findBankName2 rebuild them from
     * AppData for the current opCode, and the search watchers replace them with the filtered list.
     */
    public ArrayList<String> ifscNameArray;
    public ArrayList<String> ifscNameArray2;

    // values of the entries picked in the two dropdown dialogs
    public String fieldOneValue;
    /**
     * Both stay null until a row is clicked in the matching dialog, and nothing in this activity
     * resets them after a recharge, so a later recharge reuses the last pick.
     */
    public String fieldTwoValue;

    /**
     * Asks the view for focus and, only if focus was granted, switches the window to always show
     * the soft keyboard.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }



    /**
     * Builds and shows the searchable pick list for extra field one. findBankName fills
     * ifscNameArray with names for opCode, the search watcher narrows that list, and a row click
     * maps the name back to its entry in AppData.fieldOneContents. Selection happens on the row
     * click only: both buttons have empty listeners, and AlertDialog dismisses itself on a button
     * press. The dialog stays open after a row is picked.
     */
    public  void showDialog(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);
            // The list has to be rebuilt before the adapter is made, because the adapter is
            // constructed over the fresh list object.
            findBankName();
            selectedTextView = (TextView) view.findViewById(R.id.ifsc_select);
            lv = (ListView) view.findViewById(R.id.banklist);
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifscNameArray);
            search = (EditText) view.findViewById(R.id.search_field);
            search.setHint(field2title);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable theWatchedText) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    // An empty query restores the full list for the operator and binds a new
                    // adapter to it.
                    if (s.length() == 0) {
                        findBankName();
                        lv.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, ifscNameArray));

                    } else {
                        // Every keystroke starts again from the full list, so deleting characters
                        // widens the results instead of filtering a list that was already
                        // narrowed. Names are lowercased before the match but the query is used as
                        // typed; for example, "al" keeps "Alpha" and drops "Beta".
                        findBankName();
                        ArrayList<String> arrSort1 = new ArrayList<String>(ifscNameArray.size());
                        for (int i = 0; i < ifscNameArray.size(); i++) {
                            String cheeseName = ifscNameArray.get(i);
                            if (cheeseName.toLowerCase().contains(s)) {
                                arrSort1.add(cheeseName);
                            }
                        }
                        // After this swap ifscNameArray is exactly the list the ListView shows,
                        // which keeps the positions used by onItemClick in step with the visible
                        // rows.
                        ifscNameArray.clear();
                        ifscNameArray = arrSort1;

                        lv.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, ifscNameArray));
                    }

                    adapter.notifyDataSetChanged();

                }

            });
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // position indexes ifscNameArray, which matches the list on screen. The picked
                    // name goes to inputFieldOne, which validateField1 checks. The value goes to
                    // fieldOneValue, which rechargeNow sends. If nothing matches, every field
                    // keeps its previous content.
                    if (AppData.fieldOneContents!=null && AppData.fieldOneContents.size()>0){
                        for(int i=0; i<AppData.fieldOneContents.size(); i++){
                            // A clicked name is mapped back to its value by name equality among
                            // entries for the current operator. If several of those share a name, the
                            // first one in AppData.fieldOneContents wins.
                            if (AppData.fieldOneContents.get(i).getId().equals(opCode) && AppData.fieldOneContents.get(i).getName().equals(ifscNameArray.get(position))){
                                inputFieldOne.setText(AppData.fieldOneContents.get(i).getName());
                                fieldOneValue = AppData.fieldOneContents.get(i).getValue();
                                selectedTextView.setText(AppData.fieldOneContents.get(i).getValue());
                                return;
                            }
                        }
                    }

                }
            });
            // Both buttons only close the dialog; the pick has already been stored by the row
            // click.
            alertDialogBuilder = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialogBuilder.create().show();
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Mirrors showDialog for extra field two, using findBankName2, ifscNameArray2,
     * AppData.fieldTwoContents, inputFieldTwos, fieldTwoValue and the field3title hint. It writes
     * the same lv, adapter, search and selectedTextView fields that showDialog uses.
     */
    public  void showDialog2(Context context) {
        try {
            View view = View.inflate(context, R.layout.abc_unit, null);
            findBankName2();
            selectedTextView = (TextView) view.findViewById(R.id.ifsc_select);
            lv = (ListView) view.findViewById(R.id.banklist);
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ifscNameArray2);
            search = (EditText) view.findViewById(R.id.search_field);
            search.setHint(field3title);
            search.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable theWatchedText) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    if (s.length() == 0) {
                        findBankName2();
                        lv.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, ifscNameArray2));

                    } else {
                        // As in showDialog, each keystroke filters the full list again from
                        // scratch, and the query is matched against lowercased names.
                        findBankName2();
                        ArrayList<String> arrSort3 = new ArrayList<String>(ifscNameArray2.size());
                        for (int i = 0; i < ifscNameArray2.size(); i++) {
                            String cheeseName = ifscNameArray2.get(i);
                            if (cheeseName.toLowerCase().contains(s)) {
                                arrSort3.add(cheeseName);
                            }
                        }
                        ifscNameArray2.clear();
                        // Keeps ifscNameArray2 equal to the rows now on screen, so that position
                        // lookups in onItemClick stay correct.
                        ifscNameArray2 = arrSort3;

                        lv.setAdapter(new ArrayAdapter<String>(DthActivity.this.context, android.R.layout.simple_list_item_1, ifscNameArray2));
                    }

                    adapter.notifyDataSetChanged();

                }

            });
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    if (AppData.fieldTwoContents!=null && AppData.fieldTwoContents.size()>0){
                        for(int i=0; i<AppData.fieldTwoContents.size(); i++){
                            // A name is mapped back to its value by the first entry in
                            // fieldTwoList with that name for the current operator.
                            if (AppData.fieldTwoContents.get(i).getId().equals(opCode) && AppData.fieldTwoContents.get(i).getName().equals(ifscNameArray2.get(position))){
                                // The name goes to inputFieldTwos, which validateField2 checks,
                                // and the value goes to fieldTwoValue, which is sent as the second
                                // custom field.
                                inputFieldTwos.setText(AppData.fieldTwoContents.get(i).getName());
                                fieldTwoValue = AppData.fieldTwoContents.get(i).getValue();
                                selectedTextView.setText(AppData.fieldTwoContents.get(i).getValue());
                                return;
                            }
                        }
                    }

                }
            });
            alertDialogBuilder = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialogBuilder.create().show();
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Always assigns a new list, so a null or empty AppData.fieldOneContents gives an empty list
     * rather than null. Source order is kept because ab counts the names added so far, which makes
     * each insert an append. Example: entry ids [X, Y, X] with opCode X give the names of entries
     * 0 and 2, in that order.
     */
    public final void findBankName() {
        ifscNameArray = new ArrayList<String>();
        if (AppData.fieldOneContents!=null && AppData.fieldOneContents.size()>0){
            int ab=0;
            for (int i=0; i<AppData.fieldOneContents.size(); i++){
                if (AppData.fieldOneContents.get(i).getId().equals(opCode)){
                    ifscNameArray.add(ab, AppData.fieldOneContents.get(i).getName());
                    ab++;
                }
            }
        }
    }


    /**
     * Same filter as findBankName, applied to AppData.fieldTwoContents and ifscNameArray2, and it
     * also never leaves the list null.
     */
    public final void findBankName2() {
        ifscNameArray2 = new ArrayList<String>();
        if (AppData.fieldTwoContents!=null && AppData.fieldTwoContents.size()>0){
            int ab=0;
            for (int i=0; i<AppData.fieldTwoContents.size(); i++){
                if (AppData.fieldTwoContents.get(i).getId().equals(opCode)){
                    ifscNameArray2.add(ab, AppData.fieldTwoContents.get(i).getName());
                    ab++;
                }
            }
        }
    }


    /**
     * Sends a validated recharge. When the dthCategory preference and the session's enable-pin
     * flag are both "true", it hands everything to TransactionPinActivity. Otherwise it posts
     * straight to rechargeUrl, and the answer arrives in onRechargeResult through
     * rechargeCallback. Offline, only a warning dialog is shown.
     */
    private void gotoPay(String mobile,String amount, String selectedOperator, String f1, String f2) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                if (AppHelper.getPreference(AppConstants.dthCategory).equals("true") && session.getEnablePin().equals("true")) {
                    // Summary text for the PIN screen. planName is empty when the operator had no
                    // plan entry, which gives an "Operator : " line with nothing after it.
                    String transmode="Operator : "+planName+"\nDTH Number : "+mobile+"\nAmount "+AppConstants.rupeeSymbol+amount;
                    Intent intent = new Intent(context,TransactionPinActivity.class);
                    intent.putExtra(AppConstants.typeKey, AppConstants.dthCategory);
                    intent.putExtra(AppConstants.mobileParam, mobile);
                    intent.putExtra(AppConstants.operatorParam, selectedOperator);
                    intent.putExtra(AppConstants.amountParam, amount);
                    // On this path custom fields 3 to 10 are always "0", the customer mobile and
                    // view-bill data are empty, and customerId travels as the icon key.
                    intent.putExtra(AppConstants.customerMobileParam, "");
                    intent.putExtra(AppConstants.customField1, f1);
                    intent.putExtra(AppConstants.customField2, f2);
                    intent.putExtra(AppConstants.customField3, "0");
                    intent.putExtra(AppConstants.customField4, "0");
                    intent.putExtra(AppConstants.customField5, "0");
                    intent.putExtra(AppConstants.customField6, "0");
                    intent.putExtra(AppConstants.customField7, "0");
                    intent.putExtra(AppConstants.customField8, "0");
                    intent.putExtra(AppConstants.customField9, "0");
                    intent.putExtra(AppConstants.customField10, "0");
                    intent.putExtra(AppConstants.oiconKey, customerId);
                    intent.putExtra(AppConstants.textParam, transmode);
                    intent.putExtra(AppConstants.viewBillDataKey, "");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The number and amount are cleared right after the hand-off because the PIN
                    // screen now holds them; no result comes back to this screen on this path.
                    input_number.setText("");
                    input_amount.setText("");
                } else {
                    // The progress dialog is cancelable only through hideProgress in
                    // onRechargeResult, so the request has to end in that callback.
                    progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                    showProgress();
                    // The posted form carries the user's API token, the number, the operator code,
                    // the amount, the two extra field values and the format flag.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                    params.put(AppConstants.mobileParam, mobile);
                    params.put(AppConstants.operatorParam, selectedOperator);
                    params.put(AppConstants.amountParam, amount);
                    params.put(AppConstants.customField1, f1);
                    params.put(AppConstants.customField2, f2);
                    params.put(AppConstants.formatParam, AppConstants.jsonKey);
                    RechargeResponseHandler.getInstance(context).sendRequest(rechargeCallback, AppConstants.rechargeUrl, params);
                }
            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the session's operator JSON into PlanInfo objects and picks the entry whose code
     * equals opName (onCreate passes opCode). It copies that entry's plan and code into planName
     * and selectedOpCircle, then shows or hides the plan button. It must run after setContentView
     * because it calls findViewById. A missing key in any JSON item throws JSONException, which is
     * logged and stops the rest of the method.
     */
    public final void getPlanData(String opName){
        try {
            plans=new ArrayList<PlanInfo>();
            // A JSON string of length 0 or 1 is skipped without parsing, which leaves plans empty.
            if(session.getDthOperatorsJson().length()>1) {
                JSONArray allplan = new JSONArray(session.getDthOperatorsJson());
                for (int i = 0; i < allplan.length(); i++) {
                    JSONObject item = allplan.getJSONObject(i);
                    PlanInfo plinfo=new PlanInfo();
                    plinfo.setOperator(item.getString("operator"));
                    plinfo.setCode(item.getString("code"));
                    plinfo.setCustInfo(item.getString("custinfo"));
                    plinfo.setPlan(item.getString("plan"));
                    plans.add(plinfo);
                }
            }
            if (plans!=null && plans.size()>0){
                for (int i=0; i<plans.size(); i++){
                    // The loop does not stop at the first hit, so when several entries share the
                    // code, the last one decides planName.
                    if(plans.get(i).getCode().equals(opName)){
                        planName=plans.get(i).getPlan();
                        selectedOpCircle=plans.get(i).getCode();
                    }
                }
                // INVISIBLE keeps the button's space in the layout, so the row does not shift when
                // the operator has no plan.
                if(selectedOpCircle.length()>0 && planName.length()>0){
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                }
                else{
                    findViewById(R.id.mdi_dthplan).setVisibility(View.INVISIBLE);
                }
                return;
            }
            // Reached only when the session held no operators. Both values are reset, and the plan
            // button keeps whatever visibility the layout gave it.
            selectedOpCircle = "";
            planName = "";

        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless, for example when a result
     * arrives after the dialog was already dismissed.
     */
    private void showProgress () {
        if (! progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress () {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }




    /**
     * Rejects a null or empty opCode with a warning dialog. An exception during the check also
     * counts as invalid.
     */
    private boolean validateOperator() {
        try {
            if (opCode == null || opCode.equals("")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op_again)).show();
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Runs the validators in a fixed order through short-circuit &&, so only the first failing
     * check shows its message: operator, number, field one dropdown, field one text, field two
     * dropdown, field two text, amount. If all pass, a confirmation dialog shows the amount,
     * operator name and number. Cancel clears the number and amount; Continue sends through
     * gotoPay.
     */
    private void rechargeNow() {
        try {
            if (validateOperator()
                    && validateNumber()
                    && validateField1()
                    && validateInputField1()
                    && validateField2()
                    && validateInputField2()
                    && validateAmount()
                    ) {

                // The dialog title is AppConstants.rupeeSymbol followed by the trimmed amount, and
                // the icon is the operator image already loaded into iconView.
                new DialogKit.ConfirmDialogBuilder(this).setIcon(iconView.getDrawable()).setTitle(AppConstants.rupeeSymbol + input_amount.getText().toString().trim()).setSubTitle(opName)
                        .setBody(input_number.getText().toString().trim()).setNegativeTextColor(R.color.red)
                        .setNegativeText(getResources().getString(R.string.cancel)).setNegativeListener(new DialogKit.CancelListener() {
                    @Override
                    public void onClick2(View dialogView, Dialog dialog) {
                        dialog.dismiss();
                        input_number.setText("");
                        input_amount.setText("");
                    }
                }).setPositiveText(getResources().getString(R.string.Continue))
                        .setPositiveTextColor(R.color.green).setPositiveListener(new DialogKit.ConfirmListener() {
                    @Override
                    public void onClick3(View dialogView, Dialog dialog) {
                        dialog.dismiss();
                        // each shown extra field sends either the picked dropdown value or its typed text
                        if (field1 && field2) {
                            if (field1s && field2s) {
                                gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                        , fieldOneValue, fieldTwoValue);
                                return;
                            }
                            if (field1s && field2i) {
                                gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                        , fieldOneValue, inputFieldThree.getText().toString().trim());
                                return;
                            }
                            if (field1i && field2s) {
                                gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                        , inputFieldOnei.getText().toString().trim(), fieldTwoValue);
                                return;
                            }
                            // The four combinations of the two fields share the same number and
                            // amount arguments; only the custom field values differ between them.
                            if (field1i && field2i) {
                                gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                        , inputFieldOnei.getText().toString().trim(), inputFieldThree.getText().toString().trim());
                            }
                            return;
                        }
                        if (field1) {
                            if (field1i) {
                                gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                        , inputFieldOnei.getText().toString().trim(), "");
                                return;
                            }
                            if (field1s) {
                                gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                        , fieldOneValue, "");
                                return;
                            }
                            // Fallback for a shown field one with neither mode flag set: both
                            // custom fields go out empty.
                            gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                    , "", "");
                            return;
                        }
                        if (field2) {
                            if (field2i) {
                                gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                        , "", inputFieldThree.getText().toString().trim());
                                return;
                            }
                            if (field2s) {
                                gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                        , "", fieldTwoValue);
                                return;
                            }
                            // Same fallback for field two when neither field2i nor field2s is set.
                            gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                    , "", "");
                            return;
                        }
                        // No extra field is shown, so both custom fields are sent as empty
                        // strings.
                        gotoPay(input_number.getText().toString().trim(), input_amount.getText().toString().trim(), opCode
                                , "", "");
                    }
                }).build().show();
            }
            // Runs whether or not validation passed, and it runs after the validators, so it
            // replaces the ALWAYS_VISIBLE mode that a failing validator set through focusView.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Parses the same operator JSON as getPlanData and keeps the custinfo of the last entry whose
     * code equals opName and whose custinfo is non-empty. A non-empty result shows the
     * customer-info and heavy-refresh buttons. When it is empty, the customer-info button becomes
     * INVISIBLE and the heavy button GONE. It returns custName, or "" when the session held no
     * operators or parsing failed.
     */
    public final String getCustName(String opName) {
        try {
            plans=new ArrayList<PlanInfo>();
            if(session.getDthOperatorsJson().length()>1) {
                JSONArray items = new JSONArray(session.getDthOperatorsJson());
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    PlanInfo plinfo = new PlanInfo();
                    plinfo.setOperator(item.getString("operator"));
                    plinfo.setCode(item.getString("code"));
                    plinfo.setCustInfo(item.getString("custinfo"));
                    plinfo.setPlan(item.getString("plan"));
                    plans.add(plinfo);
                }
            }

            if (plans!=null && plans.size()>0){
                for (int i=0; i<plans.size(); i++){
                    // Entries with an empty custinfo are skipped, so custName keeps its earlier
                    // value, initially "", when the matching entry lacks one.
                    if(plans.get(i).getCode().equals(opName) && plans.get(i).getCustInfo().length()>0){
                        custName=plans.get(i).getCustInfo();
                        custNameX=plans.get(i).getCustInfo();
                    }
                }
                if(custName.length()>0){
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.VISIBLE);
                }
                else{
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.INVISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.GONE);
                }
                return custName;
            }
            // Reached only when no operators were parsed; the button visibility is left untouched
            // here.
            custName = "";
            return "";

        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }


    /**
     * This fetches customer info from a fully built URL. The response arrives in onResult
     * with result "SUCCESS" or an error result.
     */
    public final void getCustInfo(String URL) {

        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                // The map is empty because onClick has already put the token, number and operator
                // into the URL. The listener is this activity, so the answer lands in onResult.
                HashMap<String, String> o_SC_map = new HashMap<String, String>();
                CustomerInfoApi.getInstance(context).sendRequest(myCustomerInfoListener, URL, o_SC_map);
            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * This fetches DTH heavy data. The response arrives in onResult under the "DTHH"
     * result.
     */
    public final void getDthData(String URL) {

        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                HashMap<String, String> o_SC_map = new HashMap<String, String>();
                // Both lookups share myCustomerInfoListener, so onResult tells them apart only by
                // the result string it receives.
                DthHeavyApi.getInstance(context).sendRequest(myCustomerInfoListener, URL, o_SC_map);

            } else {

                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Applies only to a required field one in text-box mode. Empty trimmed text shows msgfield1
     * under the field and focuses it; any text hides the error. It returns true when the check
     * does not apply, and false if an exception occurs.
     */
    public final boolean validateInputField1() {

        try {

            if (field1Required && field1i) {
                if (inputFieldOnei.getText().toString().trim().length() < 1) {

                    field2ErrorTitle.setText(msgfield1);
                    field2ErrorTitle.setVisibility(View.VISIBLE);
                    focusView(inputFieldOnei);
                    return false;
                } else {
                    field2ErrorTitle.setVisibility(View.GONE);
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VTO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same rule as validateInputField1 for field two's text box, using msgfield2 and
     * field3ErrorTitle.
     */
    public final boolean validateInputField2() {

        try {

            if (field2Required && field2i) {
                if (inputFieldThree.getText().toString().trim().length() < 1) {

                    field3ErrorTitle.setText(msgfield2);
                    field3ErrorTitle.setVisibility(View.VISIBLE);
                    focusView(inputFieldThree);
                    return false;
                } else {
                    field3ErrorTitle.setVisibility(View.GONE);
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Applies only to a required field one in dropdown mode. It checks the name that the dialog
     * wrote into inputFieldOne, not fieldOneValue, and shows the field's label in a warning dialog
     * rather than as an inline error.
     */
    public final boolean validateField1() {

        try {
            if (field1Required && field1s && inputFieldOne.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(field2title).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDO");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Dropdown counterpart for field two. It checks the picked name in inputFieldTwos and warns
     * with field3title.
     */
    public final boolean validateField2() {

        try {
            if (field2Required && field2s && inputFieldTwos.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(field3title).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " VDT");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Accepts a trimmed length from minField to maxField inclusive. Example: with 10 and 12, a
     * nine-character number fails, ten to twelve pass, and thirteen fails. A failure shows
     * numberText and focuses the field; a pass also focuses the number field. If an exception
     * occurs it returns true, so the check does not block.
     */
    private boolean validateNumber() {

        try {
            if (input_number.getText().toString().trim().length() < minField) {

                errorMobileNumberTitle.setText(numberText);
                errorMobileNumberTitle.setVisibility(View.VISIBLE);
                focusView(input_number);
                return false;
            } else if (input_number.getText().toString().trim().length() > maxField) {

                errorMobileNumberTitle.setText(numberText);
                errorMobileNumberTitle.setVisibility(View.VISIBLE);
                focusView(input_number);
                return false;
            } else {
                errorMobileNumberTitle.setVisibility(View.GONE);
            }
            focusView(input_number);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Parses the trimmed amount as a double and rejects values below minAmount or at or above
     * maxAmount. Example: with 10 and 5000, "9.5" fails, "10" and "4999.99" pass, and "5000"
     * fails. Empty or non-numeric text throws NumberFormatException, which is caught, shows
     * amountText and returns false.
     */
    private boolean validateAmount() {

        try {
            if (Double.parseDouble(input_amount.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                errorinputAmountTitle.setText(amountText);
                errorinputAmountTitle.setVisibility(View.VISIBLE);
                focusView(input_amount);
                return false;
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) >= Double.parseDouble(Integer.toString(maxAmount))) {

                errorinputAmountTitle.setText(amountText);
                errorinputAmountTitle.setVisibility(View.VISIBLE);
                focusView(input_amount);
                return false;
            } else {

                errorinputAmountTitle.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            errorinputAmountTitle.setText(amountText);
            errorinputAmountTitle.setVisibility(View.VISIBLE);
            focusView(input_amount);
        }
        return false;
    }


    /**
     * Writes the received value into the amount field, moves the cursor to its end and focuses it;
     * a null or empty value changes nothing. The minAmount and maxAmount arguments are not read
     * here. Setting the text also triggers the amount watcher, which validates it and updates the
     * button label.
     */
    @Override
    public void onUpdate(String opID, String minAmount, String maxAmount) {
        try {
            if (opID != null && opID.length() > 0) {
                input_amount.setText(opID);
                input_amount.setSelection(input_amount.length());
                focusView(input_amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles answers from both lookups after closing the progress dialog. "SUCCESS" fills the
     * customer card, "DTHH" shows a message dialog, and "FAILED", "ERROR" or any other result
     * shows the message in an alert and hides the card. Any exception, for example from malformed
     * JSON, also hides the card.
     */
    @Override
    public void onResult(String result, String message) {

        try {

            hideProgress();
            if (result.equals("SUCCESS")) {
                // The card is shown before parsing and hidden again when the status is not "1", so
                // only a confirmed answer leaves it on screen.
                findViewById(R.id.card_view).setVisibility(View.VISIBLE);

                JSONObject jObj = new JSONObject(message);
                String mTel="";
                if (jObj.has("tel"))
                    mTel = jObj.getString("tel");
                String opid="";
                if (jObj.has("operator"))
                    opid = jObj.getString("operator");

                // status defaults to "0", so a response without a status key counts as not found.
                String status = "0";
                if (jObj.has("status"))
                    status = jObj.getString("status");

                if (!status.equals("1")){
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                    return;
                }

                if (jObj.has("records")){
                    // getString turns the records value into JSON text, which is then parsed again
                    // into an array, whether the value was an array or a string holding one.
                    JSONArray jArr= new JSONArray(jObj.getString("records"));
                    for (int i=0 ;i < jArr.length();i++){
                        JSONObject jObj2 = jArr.getJSONObject(i);
                        String recha="";
                        if (jObj2.has("MonthlyRecharge"))
                            recha = jObj2.getString("MonthlyRecharge");

                        String adid="";
                        if (jObj2.has("Balance"))
                            adid = jObj2.getString("Balance");

                        String cname="";
                        if (jObj2.has("customerName"))
                            cname = jObj2.getString("customerName");

                        String pstatus="";
                        if (jObj2.has("status"))
                            pstatus = jObj2.getString("status");

                        // Only NextRechargeDate falls back to "N/A" when missing; the other fields
                        // fall back to an empty string.
                        String planr="";
                        if (jObj2.has("NextRechargeDate"))
                            planr = jObj2.getString("NextRechargeDate");
                        else
                            planr="N/A";

                        String plann="";
                        if (jObj2.has("planname"))
                            plann = jObj2.getString("planname");



                        // Every record writes the same six rows, so with several records the card
                        // shows the last one.
                        tv.setText("Name : "+ cname);
                        tv1.setText("=> Balance (\u20B9) : "+adid);
                        tv4.setText("=> NextRechargeDate : "+planr);
                        tv3.setText("=> Plan Name : "+plann);
                        tv2.setText("=> Status : "+pstatus);
                        tv10.setText("=> MonthlyRecharge (\u20B9) : "+recha);
                    }
                }


            }
            else if (result.equals("DTHH")) {

                JSONObject jObj = new JSONObject(message);
                String mTel="";
                if (jObj.has("tel"))
                    mTel = jObj.getString("tel");
                String opid="";
                if (jObj.has("operator"))
                    opid = jObj.getString("operator");

                String status = "0";
                if (jObj.has("status"))
                    status = jObj.getString("status");

                // Any status other than "1" ends the DTHH branch silently: no dialog appears and
                // the card keeps its state.
                if (status.equals("1")){

                    if (jObj.has("records")){


                        // The JSON type of records picks the path. An array uses its elements, and
                        // any other value is parsed as an object through its string form.
                        if (jObj.get("records") instanceof JSONArray) {
                            JSONArray jArr = new JSONArray(jObj.getString("records"));
                            String msg="";
                            // msg is overwritten on each pass, so the dialog shows the desc of the
                            // last record. An empty array, or a last record without desc, gives an
                            // empty message.
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jObj2 = jArr.getJSONObject(i);

                                if (jObj2.has("desc"))
                                    msg = jObj2.getString("desc");
                                else
                                    msg = "";

                            }

                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(msg).show();
                        }
                        else {
                            JSONObject   jObj2 = new JSONObject(jObj.getString("records"));

                            String msg="";
                            if (jObj2.has("desc"))
                                msg = jObj2.getString("desc");

                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(msg).show();
                        }
                    }
                    else {
                        // Without a records key the whole raw response text becomes the dialog
                        // message.
                        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.success)).setContentText(message).show();
                    }


                }


            }

            else if (result.equals("FAILED")) {
                // FAILED uses the error style while ERROR and unknown results use the warning
                // style; all three hide the card.
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
                findViewById(R.id.card_view).setVisibility(View.GONE);

            }
            else if (result.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
                findViewById(R.id.card_view).setVisibility(View.GONE);

            }

        }catch (Exception e) {
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG );
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }


    }

    /**
     * Finishes a direct recharge sent by gotoPay. For "RECHARGE" with a bean, the statuses
     * SUCCESS, PENDING and FAILED store the bean's balance in the session and redraw it. Any other
     * bean status only shows an error, and every bean case clears the number and amount. "ERROR"
     * shows the given message; any other service status shows the generic server text.
     */
    @Override
    public void onRechargeResult(String serviceStatus, String message, RechargeBean rechargeBean) {
        try {
            hideProgress();
            if (serviceStatus.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    // The balance is shown through Double.toString, so a stored balance of 150 is
                    // shown as "150.0".
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(getString(R.string.pending)).setContentText(rechargeBean.getRemark()).show();
                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    session.setUserBalance(rechargeBean.getBalance());
                    balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(rechargeBean.getStatus()).setContentText(rechargeBean.getRemark()).show();
                }
                input_number.setText("");
                input_amount.setText("");
            }
            else if (serviceStatus.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
            else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Refreshes the balance label from the given session store; the URL and header arguments are
     * not read here.
     */
    @Override
    public void send(SessionStore mySessionStore, String balanceUrl, String operatorUrl, Map headers) {
        try {

            balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(mySessionStore.getUserBalance()).toString());

        }catch(Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * One handler for every button registered in onCreate, dispatched by view id. Each case has
     * its own try block, so a failure in one action is logged without reaching the outer catch.
     */
    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {
                case R.id.recharge:
                    rechargeNow();
                    break;

                case R.id.mdi_customerinfo:
                    try {
                        if (validateNumber()) {
                            // Takes the session's DTH info URL template and replaces the token,
                            // number and operator placeholders, then encodes spaces as %20 and
                            // prefixes siteRootUrl. replaceAll treats each key as a regular
                            // expression, and "$" or "\" in a replacement value is special.
                            // Example: a custinfo of "A B" becomes "A%20B".
                            String url = AppConstants.siteRootUrl +session.getDthInfoUrl().replaceAll(AppConstants.mplanTokenKey,session.getUserApiToken()).replaceAll(AppConstants.mplanNoKey,input_number.getText().toString().trim()).replaceAll(AppConstants.mplanOpKey,custName).replaceAll(" ","%20");
                            getCustInfo(url);
                        }
                        // The keyboard is hidden even when the number failed validation, which
                        // overrides the visible mode set by focusView.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_dthheavy:
                    try {
                        if (validateNumber()) {
                            // Built the same way from the heavy-refresh template, with custNameX
                            // in place of custName; getCustName gives both the same value.
                            String url = AppConstants.siteRootUrl +session.getDthHeavyUrl().replaceAll(AppConstants.mplanTokenKey,session.getUserApiToken()).replaceAll(AppConstants.mplanNoKey,input_number.getText().toString().trim()).replaceAll(AppConstants.mplanOpKey,custNameX).replaceAll(" ","%20");
                            getDthData(url);
                        }
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_dthplan:
                    try {

                        // Opens the plan list for this operator with its plan code, plan name and
                        // the current number, only once the number passes validation.
                        if (validateNumber()) {
                            Intent planDetailIntent = new Intent(context, PlanActivity.class);
                            planDetailIntent.putExtra(AppConstants.typeKey2, AppConstants.dthType);
                            planDetailIntent.putExtra(AppConstants.opcodeKey, selectedOpCircle);
                            planDetailIntent.putExtra(AppConstants.opnameKey, planName);
                            planDetailIntent.putExtra(AppConstants.inputnumberKey, input_number.getText().toString().trim());
                            ((Activity) context).startActivity(planDetailIntent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(input_amount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // The pick dialogs open only when AppData has entries for that field. Failures
                // here are printed but not sent to Crashlytics.
                case R.id.search:
                    try {
                        if (AppData.fieldOneContents != null && AppData.fieldOneContents.size() > 0) {
                            showDialog(context);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_two:
                    try {
                        if (AppData.fieldTwoContents != null && AppData.fieldTwoContents.size() > 0) {
                            showDialog2(context);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }




    /**
     * The order matters. setContentView must run before getPlanData and getCustName, because they
     * call findViewById. The callback fields must be set before any request is sent. The operator
     * loop must run last, because it configures views looked up just above it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so that the keyboard stays hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);

        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = DthActivity.this;
        rechargeCallback = DthActivity.this;
        myCustomerInfoListener = DthActivity.this;
        rechargeStatusListener = DthActivity.this;
        AppConstants.hdHelper = DthActivity.this;
        rC = DthActivity.this;
        AppConstants.vdHelper = DthActivity.this;
        session = new SessionStore(context);
        preferences = new AppHelper(context);
        // Created as non-cancelable, so a request can only be ended on screen by its result
        // callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);



        try {
            // Without extras no operator is chosen: opCode stays "", so validateOperator rejects
            // the recharge and no plan or customer-info setup runs.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                serviceName=(String) b.get(AppConstants.typeKey2);
                opCode = (String) b.get(AppConstants.opcodeKey);
                customerId = (String) b.get(AppConstants.oiconKey);
                opName = (String) b.get(AppConstants.opnameKey);
                inputNumber = (String) b.get(AppConstants.numberKey);
                inputAmount = (String) b.get(AppConstants.amountKey);
                // Both calls depend on opCode, which was set just above.
                getPlanData(opCode);
                getCustName(opCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprepaid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.TITLE_DTH_HOME));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice HTML is rendered on one line, and setSelected(true) is what lets a marquee
        // TextView start scrolling.
        marqueeText.setText(Html.fromHtml(session.getNoticesHtml()));
        marqueeText.setSelected(true);
        balanceText = (TextView) findViewById(R.id.balance);
        balanceText.setText(AppConstants.rupeeSymbol + Double.valueOf(session.getUserBalance()).toString());
        iconView = (ImageView) findViewById(R.id.icon);
        ImageLoaderHelper.displayImage(iconView, customerId, null);
        operatorText = (TextView) findViewById(R.id.input_op);
        operatorText.setText(opName);
        input_number = (EditText) findViewById(R.id.input_number);
        // Prefills the number and puts the cursor at its end so the user can keep typing.
        if(!Objects.equals(inputNumber, "")){
            input_number.setText(inputNumber);
            input_number.setSelection(inputNumber.length());
        }
        focusView(input_number);
        errorMobileNumberTitle = (TextView) findViewById(R.id.errorNumber);
        input_amount = (EditText) findViewById(R.id.input_amount);
        // When an amount is prefilled it gets focus here, but the focusView call further down
        // hands focus back to the number field.
        if(!Objects.equals(inputAmount, "")){
            input_amount.setText(inputAmount);
            input_amount.setSelection(inputAmount.length());
            focusView(input_amount);
        }
        errorinputAmountTitle = (TextView) findViewById(R.id.errorinputAmount);
        recharge = (Button) findViewById(R.id.recharge);

        // The dropdown triggers search and search_two are registered later, inside the operator
        // block.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(this);

        // These watchers give live validation as text changes; the two extra text boxes get theirs
        // in the operator loop.
        input_number.addTextChangedListener(new FieldTextWatcher(input_number));
        input_amount.addTextChangedListener(new FieldTextWatcher(input_amount));
        tv    = (TextView) findViewById(R.id.CustomerName);
        tv2 = (TextView) findViewById(R.id.planstatus);
        tv3 = (TextView) findViewById(R.id.planname);
        tv1 = (TextView) findViewById(R.id.planbal);
        tv10 = (TextView) findViewById(R.id.planmonthlyrecharge);
        tv4 = (TextView) findViewById(R.id.nextrechargedate);

        // Runs after the amount prefill, so the number field ends up focused even when an amount
        // was passed in.
        focusView(input_number);

        try{

            field1Layout=(LinearLayout)findViewById(R.id.show_drop_field_one);
            inputFieldOne=(EditText)findViewById(R.id.drop_field_one);
            findViewById(R.id.search).setOnClickListener(this);

            field2Layout=(LinearLayout)findViewById(R.id.field1);
            inputFieldOnei=(EditText)findViewById(R.id.input_field1);
            field2ErrorTitle=(TextView)findViewById(R.id.errorinputfield1);

            field2sLayout=(LinearLayout)findViewById(R.id.show_drop_field_two);
            inputFieldTwos=(EditText)findViewById(R.id.drop_field_two);
            findViewById(R.id.search_two).setOnClickListener(this);

            field2iLayout=(LinearLayout)findViewById(R.id.field2);
            inputFieldThree=(EditText)findViewById(R.id.input_field2);
            field3ErrorTitle=(TextView)findViewById(R.id.errorinputfield2);

            // Applies every enabled operator whose providercode equals opCode. The loop does not
            // break, so with several matches the later ones overwrite hints, limits and texts. A
            // flag set to true by an earlier match stays true unless a later match clears it. With
            // no match, the defaults and the layout's visibility remain.
            if (AppData.operators != null && AppData.operators.size() > 0) {
                for (int i = 0; i < AppData.operators.size(); i++) {
                    if (AppData.operators.get(i).getProvidercode().equals(opCode) && AppData.operators.get(i).getIsenabled().equals("true")) {
                        input_number.setHint(AppData.operators.get(i).getMnlabel());
                        minField = AppData.operators.get(i).getMnlengthmin();
                        maxField = AppData.operators.get(i).getMnlengthmax();

                        // Data types other than ALPHANUMERIC and NUMERIC leave the number's input
                        // type as the layout defines it.
                        if (AppData.operators.get(i).getMndatatype().equals("ALPHANUMERIC")){
                            input_number.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        else if (AppData.operators.get(i).getMndatatype().equals("NUMERIC")){
                            input_number.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }



                        input_amount.setHint(AppData.operators.get(i).getAmtlabel());
                        minAmount = AppData.operators.get(i).getMinamt();
                        maxAmount = AppData.operators.get(i).getMaxamt();

                        // Field one becomes a text box, a dropdown or hidden, depending on
                        // showfield1 and field1type; any other type hides it.
                        if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("textbox")){

                            field1 = true;
                            field1i = true;
                            field2Layout.setVisibility(View.VISIBLE);
                            inputFieldOnei.setHint(AppData.operators.get(i).getField1label());

                            if (AppData.operators.get(i).getField1datatype().equals("ALPHANUMERIC")){
                                inputFieldOnei.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            else if (AppData.operators.get(i).getField1datatype().equals("NUMERIC")){
                                inputFieldOnei.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            else{
                                inputFieldOnei.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field1Required = AppData.operators.get(i).isField1ismandatory();
                        }
                        else if (AppData.operators.get(i).getShowfield1().equals("true") && AppData.operators.get(i).getField1type().equals("dropdown")){
                            field1 = true;
                            field1s = true;
                            field1Layout.setVisibility(View.VISIBLE);

                            field2title = AppData.operators.get(i).getField1label();
                            inputFieldOne.setHint(field2title);
                            // Fills ifscNameArray now; showDialog rebuilds it anyway when the
                            // dialog opens.
                            findBankName();

                            field1Required = AppData.operators.get(i).isField1ismandatory();
                        }
                        else{
                            // Hiding clears both mode flags and both layouts, so no check or value
                            // for field one applies.
                            field1 = false;
                            field1i = false;
                            field2Layout.setVisibility(View.GONE);
                            field1s = false;
                            field1Layout.setVisibility(View.GONE);
                        }

                        // Same three-way choice for field two, driven by showfield2 and
                        // field2type.
                        if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("textbox")){
                            field2 = true;
                            field2i = true;
                            field2iLayout.setVisibility(View.VISIBLE);
                            inputFieldThree.setHint(AppData.operators.get(i).getField2label());

                            if (AppData.operators.get(i).getField2datatype().equals("ALPHANUMERIC")){
                                inputFieldThree.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            else if (AppData.operators.get(i).getField2datatype().equals("NUMERIC")){
                                inputFieldThree.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            else {
                                inputFieldThree.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            field2Required = AppData.operators.get(i).isField2ismandatory();
                        }
                        else if (AppData.operators.get(i).getShowfield2().equals("true") && AppData.operators.get(i).getField2type().equals("dropdown")){
                            field2 = true;
                            field2s = true;
                            field2sLayout.setVisibility(View.VISIBLE);

                            field3title= AppData.operators.get(i).getField2label();
                            inputFieldTwos.setHint(field3title);
                            findBankName2();

                            field2Required = AppData.operators.get(i).isField2ismandatory();
                        }
                        else{
                            field2 = false;
                            field2s = false;
                            field2sLayout.setVisibility(View.GONE);
                            field2i = false;
                            field2iLayout.setVisibility(View.GONE);
                        }

                        fetchBillsetting = AppData.operators.get(i).isEnablefetchbill();
                        // Each message is "invalid " followed by the operator's label; for
                        // example, a number label of "Subscriber ID" gives "invalid Subscriber
                        // ID".
                        numberText = "invalid " + AppData.operators.get(i).getMnlabel();
                        msgfield1 = "invalid " + AppData.operators.get(i).getField1label();
                        msgfield2 = "invalid " + AppData.operators.get(i).getField2label();
                        amountText = "invalid " + AppData.operators.get(i).getAmtlabel();
                        // Attached once for each matching operator, so a second match adds a
                        // second watcher to the same box.
                        inputFieldOnei.addTextChangedListener(new FieldTextWatcher(inputFieldOnei));
                        inputFieldThree.addTextChangedListener(new FieldTextWatcher(inputFieldThree));


                    }
                }}

        }catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }//End of Create




    /**
     * One watcher class shared by several fields, which picks its action by the id of the view it
     * was built for. It validates while the user types. Emptying a field hides its error instead
     * of flagging it, so a cleared form shows no errors.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (view.getId()) {

                case R.id.input_number:
                    try {

                        if (!input_number.getText().toString().trim().isEmpty()) {
                            // Validating while typing also calls focusView, which keeps the
                            // keyboard visible.
                            validateNumber();

                        } else {
                            errorMobileNumberTitle.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_field1:
                    try {
                        if (!inputFieldOnei.getText().toString().trim().isEmpty()) {
                            validateInputField1();
                        } else {
                            field2ErrorTitle.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                case R.id.input_field2:
                    try {
                        if (!inputFieldThree.getText().toString().trim().isEmpty()) {
                            validateInputField2();
                        } else {
                            field3ErrorTitle.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;


                // A trimmed "0" is cleared at once, and that clearing re-enters this watcher with
                // empty text, which hides the error and resets the button label. Other amounts are
                // validated and shown on the button, for example "250" gives the recharge text
                // followed by the rupee symbol and 250. Only a lone "0" is cleared, not "00".
                case R.id.input_amount:
                    if (!input_amount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (input_amount.getText().toString().trim().equals("0")){
                            input_amount.setText("");
                        }
                        else {
                            recharge.setText(getString(R.string.recharges )+ "  "+AppConstants.rupeeSymbol+input_amount.getText().toString().trim());
                        }
                    } else {
                        errorinputAmountTitle.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.recharges));
                    }
                    break;

            }

        }
    }



}
