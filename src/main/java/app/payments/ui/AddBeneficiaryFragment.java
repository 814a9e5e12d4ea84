/*
 * Collects a payee's account number, bank, IFSC code and name, checks them on screen, and sends
 * lookup, name-check and registration requests whose answers come back through onResult and
 * onRechargeResult. Tapping the search icon checks the account number and posts it for bank
 * details; a "LOAD" or "LOAD2" result then opens a searchable bank list, and picking a bank fills
 * the bank name and IFSC fields and selectedBankId. The validate button confirms with the user and
 * posts a request whose SUCCESS answer fills the name field. The add button runs the field checks
 * in a fixed order and registers the payee; an "ADD" result leads either to a success dialog or to
 * the OTP activity. loadMode, selectedBankId and the static AppConstants.ifscType carry state
 * across these steps.
 */
package app.payments.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.cytevik.R;
import com.cytevik.ipaydmr.activity.IPayOTPActivity;
import com.cytevik.ipaydmr.activity.IPayTabsActivity;
import com.cytevik.model.RechargeBean;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.remit.BankListManager;
import app.remit.BeneficiaryManager;
import app.remit.RechargeHandler;
import app.remit.RemitterHandler;
import app.session.SessionStore;
import app.holder.BeneficiaryHolder;
import dialog.MessageDialog;
import listener.ItemActionListener;
import app.listener.RechargeCallback;
import listener.ResponseListener;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, its own ResponseListener for the bank-list, remitter and
 * registration requests, and its own RechargeCallback for the name-check request, so every answer
 * lands in this class.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener,ResponseListener,RechargeCallback {
    private static final String TAG = AddBeneficiaryFragment.class.getSimpleName();
    SessionStore session;
    private AppHelper preferences;
    private ProgressDialog progressDialog;
    private ResponseListener responseListener;
    private RechargeCallback transactionListener;
    /**
     * The four ItemActionListener fields are copied in onCreate from static AppConstants slots.
     * onResult notifies them only for a "TXN" result, and skips any that is null.
     */
    private ItemActionListener primaryTxnHandler;
    private ItemActionListener secondaryTxnHandler;
    private ItemActionListener tertiaryTxnHandler;
    private ItemActionListener quaternaryTxnHandler;

    private CoordinatorLayout coordinatorLayout;
    private EditText nameInput, ifscInput;
    private EditText accountNumberInput, bankIdInput;
    private TextView nameErrorText, ifscErrorText;
    private TextView numberErrorText;
    private Button validateButton;

    /**
     * Raw list of bank display names. It is rebuilt from BeneficiaryHolder.banks by loadBankNames
     * and is replaced by a filtered copy while the bank search field holds text, so list positions
     * always refer to the list currently shown.
     */
    private ArrayList bankNames;
    private View rootView;
    private TextView bankErrorText;
    private ListView bankList;
    private ArrayAdapter bankAdapter;
    private EditText searchField;
    private ImageView searchIcon;
    /**
     * Id of the bank last picked in the bank dialog. It starts as "0", which checkBankSelected
     * accepts because it only rejects null.
     */
    private String selectedBankId = "0";
    private LinearLayout ifscLayout;
    private AlertDialog.Builder bankDialog;
    private TextView ifscView;
    private TextView noteText;


    /**
     * Sent by submitBeneficiary as the operator and amount parameters of the name-check request.
     */
    private String serviceCode ="504";
    private String channelCode ="1";
    /**
     * Decides how a bank pick is applied. Only a "LOAD2" result in onResult sets it to "2"; in
     * that mode the pick uses the bank's IFSC alias and toggles the IFSC row and the validate
     * button. Otherwise it uses the branch IFSC.
     */
    private String loadMode = "0";

    public AddBeneficiaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens. focusAndShowKeyboard later
        // switches the mode to always-visible when a field fails a check.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // assigning the response listeners
        responseListener = this;
        // The listeners are held as fields so that request methods pass the fragment itself as the
        // callback target.
        transactionListener = this;

        // assigning transaction response listeners
        primaryTxnHandler = AppConstants.apiListenerB;
        secondaryTxnHandler = AppConstants.apiListenerC;

        tertiaryTxnHandler = AppConstants.apiListenerG;
        quaternaryTxnHandler = AppConstants.apiListenerH;

        // Resets the shared static IFSC type on each creation. addBeneficiary overwrites it with
        // the entered IFSC code just before posting.
        AppConstants.ifscType  = "IFSC";

        // initializing the session
        session = new SessionStore(getActivity());

        // initializing the preferences
        preferences = new AppHelper(getActivity());

        // initializing the progress dialog
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss the spinner while a request is pending. Only
        // hideProgress, called at the top of both result callbacks, closes it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Repeated here because the view can be rebuilt without a new onCreate.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Inflate the layout for this fragment
                rootView = inflater.inflate(R.layout.fragment_ipay_createbene, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinator);

        nameInput =  rootView.findViewById(R.id.input_name);
        nameErrorText =  rootView.findViewById(R.id.errorinputName);

        bankIdInput =  rootView.findViewById(R.id.input_bankid);
        bankErrorText =  rootView.findViewById(R.id.errorinputbank);


        ifscLayout =  rootView.findViewById(R.id.ifsc);
        noteText =  rootView.findViewById(R.id.note);
        ifscInput =  rootView.findViewById(R.id.input_ifsc);
        searchIcon =  rootView.findViewById(R.id.search);
        searchIcon.setVisibility(View.VISIBLE);
        ifscErrorText =  rootView.findViewById(R.id.errorinputIfsc);

        accountNumberInput =  rootView.findViewById(R.id.input_number);
        numberErrorText =  rootView.findViewById(R.id.errorinputNumber);
        // One watcher per field re-runs that field's check as the user types, so error labels
        // clear as soon as the input becomes acceptable.
        nameInput.addTextChangedListener(new FieldTextWatcher(nameInput));
        accountNumberInput.addTextChangedListener(new FieldTextWatcher(accountNumberInput));
        ifscInput.addTextChangedListener(new FieldTextWatcher(ifscInput));
        validateButton =  rootView.findViewById(R.id.btn_validate);

        // The search icon, validate button and add button all route to onClick, which tells them
        // apart by view id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);

        return rootView;
    }

    /**
     * Posts the user's API token and the stored customer mobile for remitter details. It is called
     * after a successful name check, and its answer arrives in onResult. Unlike the other request
     * methods, it shows no progress dialog.
     */
    private void refreshStatus() {
        try {
            // Every request method checks connectivity first and shows a warning dialog instead of
            // posting when the device is offline.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                // making the request parameters
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put("mobile", session.getIpayCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // posting the remitter details request
                RemitterHandler.getInstance(getActivity()).sendRequest(responseListener, AppConstants.ipayRemitterDetailsUrl, params);

            } else {
                // display the network alert dialog
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

    }

    @Override
    public void onClick(View v) {
        try {

            switch (v.getId()) {

                // Checks run in this order: account number (at least 5 characters), bank name
                // field, selected bank id, IFSC, then name. The nested ifs stop at the first
                // failure, and that failing check moves focus to its own field, so only one field
                // is focused at a time.
                case R.id.btn_add:
                    try {
                        if (validateNumberField()) {
                            if  (validateBankId() == true) {
                                if  (checkBankSelected() == true) {
                                    if (validateIfscField()) {
                                            if (validateNameField()) {
                                                // The customer mobile from the session is passed as
                                                // both the remitter mobile and the payee mobile. The
                                                // bank id comes from the dialog pick, not from the
                                                // text in the bank field.
                                                addBeneficiary(selectedBankId,nameInput.getText().toString().trim(),session.getIpayCustomer(),
                                                        accountNumberInput.getText().toString().trim(),ifscInput.getText().toString().trim());
                                            }
                                    }
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Skips the bank checks and needs only account number, IFSC and name before it
                // asks the user to confirm with the session's stored message.
                case R.id.btn_validate:
                    try {
                        if (validateNumberField()) {
                            if (validateIfscField()) {
                                if (validateNameField()) {
                                    new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                                            .setTitleText(getActivity().getResources().getString(R.string.title))
                                            .setContentText(session.getBeneficiaryMessage())
                                            .setCancelText(getActivity().getResources().getString(R.string.no))
                                            .setConfirmText(getActivity().getResources().getString(R.string.yes))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog alertDialog) {
                                                    alertDialog.dismissAnimated();
                                                }
                                            })
                                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                                @Override
                                                public void onClick(MessageDialog alertDialog) {
                                                    alertDialog.dismissAnimated();
                                                    // Runs only on the confirm button. The request id is
                                                    // the current millisecond clock as a decimal string,
                                                    // so two confirmations in the same millisecond would
                                                    // share an id.
                                                    submitBeneficiary(session.getIpayCustomer(), serviceCode, channelCode, System.currentTimeMillis()+"", accountNumberInput.getText().toString().trim(), ifscInput.getText().toString().trim());
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Clears any IFSC left from an earlier bank pick before a new lookup. The IFSC
                // watcher then sees empty text and hides its error label.
                case R.id.search:
                    try {
                         ifscInput.setText("");
                        if (validateNumberField()) {
                            verifyAccount(accountNumberInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * The isShowing guards make showProgress and hideProgress safe to call repeatedly, for example
     * hideProgress in a callback that had no spinner open.
     */
    private void hideProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

    }

    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Copies each bank's name in list order, so index i in bankNames matches index i in
     * BeneficiaryHolder.banks until a search filters the list. A null or empty holder leaves an
     * empty list.
     */
    private void loadBankNames() {
        bankNames = new ArrayList<>();
        if(BeneficiaryHolder.banks != null && BeneficiaryHolder.banks.size() > 0) {
            for (int i = 0; i < BeneficiaryHolder.banks.size(); i++) {
                bankNames.add(i, BeneficiaryHolder.banks.get(i).getBankName());
            }
        }
    }

    /**
     * Shared watcher that decides what to re-check from the id of the view it was built for.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Empty text only hides that field's error instead of reporting it, so clearing a field
         * while typing shows no error. The error is shown again when the button checks run.
         */
        public void afterTextChanged(Editable editable) {

            try {

                switch (view.getId()) {
                    case R.id.input_name:
                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            validateNameField();
                        } else {
                            nameErrorText.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_ifsc:
                        if (!ifscInput.getText().toString().trim().isEmpty()) {
                            validateIfscField();
                        } else {
                            ifscErrorText.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        if (!accountNumberInput.getText().toString().trim().isEmpty()) {
                            // Any edit to the account number reveals the IFSC row and note and
                            // wipes the IFSC. A bank's IFSC picked for an earlier number therefore
                            // cannot stay attached to a changed number.
                            ifscLayout.setVisibility(View.VISIBLE);
                            noteText.setVisibility(View.VISIBLE);
                            ifscInput.setText("");
                            validateNumberField();
                        } else {
                            numberErrorText.setVisibility(View.GONE);
                        }

                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().recordException(e);
            }
        }
    }

    /**
     * Accepts any name with at least one non-space character. The visible error label follows the
     * result, and on failure the name field gets focus.
     */
    private boolean validateNameField() {
        try {
            String userName = nameInput.getText().toString().trim();
            if (userName.length() < 1) {
                nameErrorText.setText(getString(R.string.err_msg_rbl_acount_name));
                nameErrorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(nameInput);
                return false;
            }
            else {
                nameErrorText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Validates the account number,
     * returns true if the field is valid
     * else false
     */
    private boolean validateNumberField() {
        try {
            String number = accountNumberInput.getText().toString().trim();
            // The length is measured after trimming. For example, "  1234 " trims to "1234" (4
            // characters) and fails, while "12345" passes.
            if (number.length() < 5) {
                numberErrorText.setText(getString(R.string.err_msg_rbl_acount_number));
                numberErrorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(accountNumberInput);
                return false;
            }
            else {
                numberErrorText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the IFSC is non-empty after trimming; its format is not checked.
     */
    private boolean validateIfscField() {
        try {
            String ifscCode = ifscInput.getText().toString().trim();
            if (ifscCode.length() < 1) {
                ifscErrorText.setText(getString(R.string.err_msg_ifsc));
                ifscErrorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(ifscInput);
                return false;
            }
            else {
                ifscErrorText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Shows the spinner, then posts the token and account number for bank details. onResult
     * handles the answer, opening the bank dialog for "LOAD" or "LOAD2" if the number still passes
     * its check.
     */
    public final void verifyAccount(String number) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
            showProgress();
                // making the request parameters
                Map<String, String> params = new HashMap<>();
                    params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The account number is sent as already trimmed by the caller.
                params.put(AppConstants.accountKey, number);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // posting the account verification request
                BankListManager.getInstance(getActivity()).sendRequest(responseListener, AppConstants.ipayBankDetailsUrl, params);

            } else {
                // display the network alert dialog
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

    }


    /**
     * Dispatches on the result tag. Any tag not matched here falls through to a warning dialog
     * that shows the response text.
     */
    @Override
    public void onResult(String tag, String response) {
        try {

            hideProgress();

            // The form is cleared before the response is inspected, so the fields are empty
            // whichever dialog or screen follows.
            if (tag.equals("ADD")) {

                nameInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");
                // A response of exactly "1" counts as finished. Any other response is passed to
                // the OTP activity as the beneficiary id, with an empty OTP reference, and this
                // activity finishes.
                if (response.equals("1")) {
                    new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                            .setTitleText(getActivity().getResources().getString(R.string.success))
                            .setContentText("Transaction Successful")
                            .setConfirmText(getActivity().getResources().getString(R.string.ok))
                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog alertDialog) {
                                    alertDialog.dismiss();
                                    startActivity(new Intent(getActivity(), IPayTabsActivity.class));
                                    getActivity().finish();
                                }
                            })
                            .show();
                } else {
                    Intent otpActivity = new Intent(getActivity(), IPayOTPActivity.class);
                    otpActivity.putExtra("beneficiary_id", response);
                    otpActivity.putExtra("otpReference", "");
                    otpActivity.putExtra("false", "false");
                    getActivity().startActivity(otpActivity);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);

                }

            } else if (tag.equals("TXN")) {

                // Notifies the static handlers in the order quaternary, tertiary, primary,
                // secondary, each with the session, a null item and the same two string arguments.
                if(quaternaryTxnHandler!=null)
                    quaternaryTxnHandler.onItemAction(session, null, "1", "2");

                if(tertiaryTxnHandler!=null)
                    tertiaryTxnHandler.onItemAction(session, null, "1", "2");

                if(primaryTxnHandler!=null)
                    primaryTxnHandler.onItemAction(session, null, "1", "2");

                if(secondaryTxnHandler!=null)
                    secondaryTxnHandler.onItemAction(session, null, "1", "2");

            } else if(tag.equals("LOAD") ) {
                // The account number is checked again because it may have been edited while the
                // lookup was in flight.
                if(validateNumberField()) {
                    showBankDialog(getActivity());
                }
            } else if(tag.equals("LOAD2") ) {
                // Set before the check, so loadMode becomes "2" even when the bank dialog is not
                // opened.
                loadMode = "2";
                if(validateNumberField()) {
                    showBankDialog(getActivity());
                }
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Handles the name-check answer. Only the "RVB0" tag with a non-null bean reads the status;
     * every other case shows the response text as a warning.
     */
    @Override
    public void onRechargeResult(String tag, final String response, RechargeBean rechargeBean) {
        try {

            hideProgress();
            if (tag.equals("RVB0") && rechargeBean != null) {

                // The status strings are compared case-sensitively, so for example "success" falls
                // into the final error branch. The FAILED and unknown branches show the same error
                // dialog.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // The remitter details are refreshed, and the name returned in field1 replaces
                    // whatever the user typed.
                    refreshStatus();
                    nameInput.setText(rechargeBean.getField1());
                    new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();

                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.Accepted))
                            .setContentText(rechargeBean.getRemark())
                            .show();

                } else if (rechargeBean.getStatus().equals("FAILED")) {

                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();


                } else {
                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();

                }

            } else if (tag.equals("ERROR")) {


                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * The channel code is sent under the amount key, the account number and IFSC go in the two
     * custom fields, and the answer arrives in onRechargeResult.
     */
    private void submitBeneficiary(String mobile, String service,String channel, String id, String accountNumber, String ifsc) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // making the request parameters
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileParam,mobile);
                params.put(AppConstants.operatorParam,service);
                params.put(AppConstants.amountParam, channel);
                params.put(AppConstants.requestIdKey, id);
                params.put(AppConstants.customField1, accountNumber);
                params.put(AppConstants.customField2, ifsc);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // posting the account validation request
                RechargeHandler.getInstance(getActivity()).sendRequest(transactionListener, AppConstants.ipayRechargeUrl, params);

            } else {
                // display the network alert dialog
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Takes the bank id first and the account number fourth. Posts a registration request whose
     * answer reaches onResult, which handles it under the "ADD" tag.
     */
    public final void addBeneficiary( String id,String name, String mobile, String number,String ifsc) {
        try {

            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {

                // The entered IFSC code overwrites the shared static value set to "IFSC" in
                // onCreate.
                AppConstants.ifscType = ifsc;
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // making the request parameters
                Map<String, String> params = new HashMap<>();
                    params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                    params.put("mobile", mobile);
                params.put("bankid", id);
                params.put("benificiary_name", name);
                params.put("benificiary_mobile", mobile);
                params.put("benificiary_account_no", number);
                params.put("benificiary_ifsc", ifsc);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // posting the beneficiary registration request
                BeneficiaryManager.getInstance(getActivity()).sendRequest(responseListener, AppConstants.ipayBeneficiaryRegisterUrl, params);

            } else {
                // display the network alert dialog
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Shows the searchable bank selection dialog.
     */
    public void showBankDialog(Context context) {

        // Builds a new dialog, list and adapter on every call, so each opening starts from the
        // full bank list.
        try {
            View dialogueView = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();


            // initializing the views
            ifscView =  dialogueView.findViewById(R.id.ifsc_select);
            bankList =  dialogueView.findViewById(R.id.banklist);
             // The first adapter wraps the bankNames list object that exists at this point. The
             // search watcher later installs new adapters on other list objects.
             bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField =  dialogueView.findViewById(R.id.search_field);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke rebuilds the full list before filtering, so deleting
                    // characters widens the results again. An empty query shows every bank.
                    if (s.length()==0)
                    {
                        loadBankNames();
                        bankList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    else
                    {
                        loadBankNames();
                        ArrayList <String>filteredValues =new ArrayList(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String val = bankNames.get(i).toString();
                            // Case-insensitive substring match. For example, with banks "Alpha
                            // Trust" and "Beta Savings", the query "TA" keeps only "Beta Savings".
                            if (val.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredValues.add(val);
                            }
                        }
                        bankNames.clear();;
                        // bankNames now refers to the filtered list, which the item click handler
                        // indexes by position.
                        bankNames = filteredValues;
                        bankList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // configuring the views
            bankList.setAdapter(bankAdapter);

            // Maps the clicked row back to a bank record by comparing names. The first record with
            // an equal name wins because of the break. The pick fills the form at once; the dialog
            // buttons do not need to be pressed.
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (BeneficiaryHolder.banks != null && BeneficiaryHolder.banks.size() > 0) {
                        for (int i = 0; i < BeneficiaryHolder.banks.size(); i++) {
                            if (BeneficiaryHolder.banks.get(i).getBankName().equals(bankNames.get(position))) {

                                // In mode "2", the bank's ifscRequired flag "1" shows the IFSC row
                                // and note; any other value hides them.
                                if(loadMode.equals("2") ) {
                                    if(BeneficiaryHolder.banks.get(i).getIfscRequired().equals("1")) {
                                        ifscLayout.setVisibility(View.VISIBLE);
                                        noteText.setVisibility(View.VISIBLE);
                                    } else{
                                        ifscLayout.setVisibility(View.GONE);
                                        noteText.setVisibility(View.GONE);
                                    }
                                    bankIdInput.setText(BeneficiaryHolder.banks.get(i).getBankName());
                                    // The IFSC alias fills the IFSC field and the dialog's label.
                                    // That text change re-runs the IFSC check through the field
                                    // watcher.
                                    ifscInput.setText(BeneficiaryHolder.banks.get(i).getIfscAlias());
                                    ifscView.setText(BeneficiaryHolder.banks.get(i).getIfscAlias());
                                    selectedBankId = BeneficiaryHolder.banks.get(i).getId();
                                    // The validate button is shown only when the bank's
                                    // verification flag is "1"; otherwise it is made invisible but
                                    // still takes up its space.
                                    if (BeneficiaryHolder.banks.get(i).getIsVerificationAvailable().equals("1")) {
                                        validateButton.setVisibility(View.VISIBLE);
                                    } else {
                                        validateButton.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    // Outside mode "2", the branch IFSC is used, and the IFSC row
                                    // and validate button keep whatever visibility they already
                                    // had.
                                    bankIdInput.setText(BeneficiaryHolder.banks.get(i).getBankName());
                                    ifscInput.setText(BeneficiaryHolder.banks.get(i).getBranchIfsc());
                                    ifscView.setText(BeneficiaryHolder.banks.get(i).getBranchIfsc());
                                    selectedBankId = BeneficiaryHolder.banks.get(i).getId();
                                }
                                break;
                            }
                        }
                    }
                }
            });
            // building the alert dialog
             bankDialog = new AlertDialog.Builder(context)
                    .setView(dialogueView)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        // Both buttons only close the dialog, which AlertDialog does by default
                        // after a button click, because the selection was already applied on item
                        // click.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // do nothing
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // do nothing
                        }
                    });
            AlertDialog dialog = bankDialog.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }


    }

    /**
     * Shows a warning and returns false only when selectedBankId is null. Any non-null id,
     * including the starting "0", passes.
     */
    public final boolean checkBankSelected() {
        try {
            if (selectedBankId == null) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_bank_id))
                        .show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The keyboard mode changes only if the view actually took focus, so the keyboard stays hidden
     * when focus is refused.
     */
    private void focusAndShowKeyboard(View v) {

        if(v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates the selected bank,
     * returns true if the field is valid
     * else false
     */
    public final boolean validateBankId() {
        // Checks the bank name text that the dialog fills. The id used for the request is checked
        // separately by checkBankSelected.
        try {
            String bankId = bankIdInput.getText().toString().trim();
            if (bankId.length() < 1) {
                bankErrorText.setText(getString(R.string.select_banks));
                bankErrorText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(bankIdInput);
                return false;
            }
            else {
                bankErrorText.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            return false;
        }
    }


}
