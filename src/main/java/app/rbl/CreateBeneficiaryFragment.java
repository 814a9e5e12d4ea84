/*
 * Runs a form that registers a bank beneficiary for a remitter whose identifier comes from the
 * session store. onCreate must run before onCreateView because the view setup reads the session
 * store created there. The add button validates the five fields and posts a registration request,
 * and its reply arrives in onResult. The validate button first asks for confirmation, then posts a
 * verification request whose reply arrives in onRechargeResult. A bank-picker dialog fills the
 * IFSC field from the shared bank list, and the static AppConstants.ifscType and listener fields
 * are state shared with the rest of the app.
 */
package app.rbl;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.api.SessionManager;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.network.FundTransferService;
import app.network.NameDetailsHandler;
import app.network.RechargeResponseHandler;
import app.network.SessionResponseHandler;
import app.session.SessionStore;
import app.state.AppData;
import app.state2.SharedData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;
import com.cytevik.model.RechargeBean;
import com.cytevik.rbldmr.activity.RBLOTPActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import listener.ItemActionListener;
import app.listener.RechargeCallback;
import listener.ResponseListener;

import dialog.MessageDialog;

public class CreateBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeCallback {
    public View rootView;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Created in onCreate and first read in onCreateView to prefill the username field, so it is
     * null if a view is built before onCreate has run.
     */
    public SessionStore sessionManager;
    public AppHelper appPreferences;
    public EditText usernameInput, nameInput, mobileInput, ifscInput,accountNumberInput;
    /**
     * Made non-cancelable in onCreate, so once shown it stays up until hideProgress runs from
     * onResult or onRechargeResult.
     */
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public RechargeCallback callbackListener;
    public TextView usernameError, nameError, mobileError, ifscError,accountNumberError,ifscSelect;
    /**
     * Sent unchanged by the validate flow as the operator and amount parameters of
     * submitBeneficiary.
     */
    public String transactionCode = "166", transactionType = "1";

    /**
     * Copied from static AppConstants fields once in onCreate, so listeners assigned there later
     * are not seen; any of them may be null, and onResult checks each before use.
     */
    public ItemActionListener callbackA, callbackB, callbackC, qrCallback;
    public ListView bankListView;
    public AlertDialog.Builder bankDialog;
    public ArrayAdapter bankAdapter;
    /**
     * Replaced, not only mutated, by loadBankNames and by the search filter, so it always holds
     * the names currently shown in bankListView.
     */
    public ArrayList bankNames;
    public EditText searchField;

    /**
     * Used as the Crashlytics log message written before each recorded exception.
     */
    public static final String TAG = "a";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard closed when the form opens; focusAndShowKeyboard switches this to
        // always visible when a validator flags a field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_rbl_createbene, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinator);

        usernameInput = rootView.findViewById(R.id.input_username);
        // Prefills the remitter identifier from the session, so the username validator usually
        // passes without user input.
        usernameInput.setText(sessionManager.getRblCustomer());
        usernameError = rootView.findViewById(R.id.errorinputUserName);
        nameInput = rootView.findViewById(R.id.input_name);
        nameError = rootView.findViewById(R.id.errorinputName);
        mobileInput = rootView.findViewById(R.id.input_mobile);
        mobileError = rootView.findViewById(R.id.errorinputMobile);
        ifscInput = rootView.findViewById(R.id.input_ifsc);
        ifscError = rootView.findViewById(R.id.errorinputIfsc);
        accountNumberInput = rootView.findViewById(R.id.input_number);
        accountNumberError = rootView.findViewById(R.id.errorinputNumber);


        // Each watcher keeps its own field, so one class can serve all five inputs.
        usernameInput.addTextChangedListener(new InputWatcher(usernameInput));
        nameInput.addTextChangedListener(new InputWatcher(nameInput));
        mobileInput.addTextChangedListener(new InputWatcher(mobileInput));
        accountNumberInput.addTextChangedListener(new InputWatcher(accountNumberInput));
        ifscInput.addTextChangedListener(new InputWatcher(ifscInput));

        // Posts the keep-alive request each time the view is created; its reply goes to onResult
        // like the other ResponseListener requests.
        fetchCustomerDetails();


        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.btn_validate).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls getActivity() before super.onCreate, so it relies on the fragment already being
        // attached to its activity.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        // The fragment serves as both callback types: network helpers report ResponseListener
        // replies to onResult and RechargeCallback replies to onRechargeResult.
        responseListener = this;
        callbackListener = this;
        callbackA = AppConstants.apiListenerB;
        callbackB = AppConstants.apiListenerC;
        callbackC = AppConstants.apiListenerD;
        qrCallback = AppConstants.apiListenerE;


        // Resets the shared IFSC type to "IFSC" on each creation; addBeneficiary later overwrites
        // it with the entered code.
        AppConstants.ifscType = "IFSC";
        sessionManager =  new SessionStore(getActivity());
        appPreferences = new AppHelper(getActivity());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }


    /**
     * Live validation for one input. afterTextChanged picks the validator by the watched view's
     * id, so the ids in the switch must match the ones set in onCreateView.
     */
    public class InputWatcher implements TextWatcher {
        public View view;

        public InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // An empty or all-space field only hides its error instead of showing the
                        // required message, so clearing a field never pops an error or moves
                        // focus; a non-empty one runs the full validator, which can focus the
                        // field and show the keyboard.
                        if (!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            usernameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_name:
                        if (!nameInput.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_mobile:
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_ifsc:
                        if (!ifscInput.getText().toString().trim().isEmpty()) {
                            validateIfsc();
                        } else {
                            ifscError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_number:
                        if (!accountNumberInput.getText().toString().trim().isEmpty()) {
                            validateAccountNumber();
                        } else {
                            accountNumberError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Sends only the API token, the stored RBL session id and the format key, and shows no
     * progress dialog. When offline it shows a warning dialog and sends nothing.
     */
    private void fetchCustomerDetails() {
        Map<String, String> params = null;
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                SessionResponseHandler.getInstance(getActivity()).sendRequest(responseListener, AppConstants.rblKeepAliveUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the five form values to the beneficiary registration URL. The progress dialog shown
     * here is dismissed only in onResult, which also handles the "BR0" reply that opens the OTP
     * screen.
     */
    private void addBeneficiary(String remitterCode, String name, String mobile, String accountNumber, String ifsc) {
        Map<String, String> params = null;
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                // Overwrites the shared IFSC type with the code being registered before the
                // request goes out.
                AppConstants.ifscType = ifsc;
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put("RemitterCode", remitterCode);
                params.put("Name", name);
                params.put("Mobile", mobile);
                params.put("BankAccountNumber", accountNumber);
                params.put("BankIfscode", ifsc);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                FundTransferService.getInstance(getActivity()).sendRequest(responseListener, AppConstants.rblBeneficiaryRegistrationUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both helpers check isShowing first, so a repeated show or an extra dismiss from several
     * replies does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Validate path: after confirmation it sends the verification request through
                // submitBeneficiary, not through addBeneficiary.
                case R.id.btn_validate:
                    try {
                        // The && chain stops at the first failing validator, so only that field's
                        // error is shown and focused; for example, an empty name leaves the
                        // mobile, account and IFSC checks unrun.
                        if (validateUsername() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getActivity().getResources().getString(R.string.title)).setContentText(AppConstants.deductWarningMessage).setCancelText(getActivity().getResources().getString(R.string.no))
                                    .setConfirmText(getActivity().getResources().getString(R.string.yes)).showCancelButton(true).setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissDialog();
                                }
                            }).setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dialog) {
                                    dialog.dismissDialog();
                                    // Combines pairs with underscores, e.g. a name of "A" and a
                                    // mobile of "9876543210" give "A_9876543210", and IFSC plus
                                    // account give "<ifsc>_<account>".
                                    String rblCustomer = nameInput.getText().toString().trim() + "_" + mobileInput.getText().toString().trim();
                                    String bankDetails = ifscInput.getText().toString().trim() + "_" + accountNumberInput.getText().toString().trim();

                                    // The username goes into the first argument, the name_mobile
                                    // string into the third custom argument and the IFSC_account
                                    // string into the fourth, in that order.
                                    submitBeneficiary(usernameInput.getText().toString().trim(), transactionCode, transactionType, rblCustomer, bankDetails);
                                }
                            }).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_add:
                    try {
                        // Add path: the same five checks in the same order, then a direct
                        // registration with no confirmation dialog.
                        if (validateUsername() && validateName() && validateMobile() && validateAccountNumber() && validateIfsc()) {
                            addBeneficiary(usernameInput.getText().toString().trim(),nameInput.getText().toString().trim(),mobileInput.getText().toString().trim(),accountNumberInput.getText().toString().trim(),ifscInput.getText().toString().trim());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.search:
                    try{
                        showBankPicker(getActivity());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Trimmed length 0 gives the required-field message and lengths 1 to 9 give the invalid-number
     * message, so at least 10 characters pass; e.g. "98765" fails with the second message. Any
     * exception counts as invalid.
     */
    private boolean validateMobile() {
        try {
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.err_msg_rbl_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(mobileInput);
                return false;
            }else if (mobileInput.getText().toString().trim().length() <= 9){
                mobileError.setText(getString(R.string.err_msg_rbl_valid_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(mobileInput);
                return false;
            } else {
                mobileError.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.err_msg_rbl_acount_name));
                nameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(nameInput);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validateAccountNumber() {
        try {
            if (accountNumberInput.getText().toString().trim().length() < 1) {
                accountNumberError.setText(getString(R.string.err_msg_rbl_acount_number));
                accountNumberError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(accountNumberInput);
                return false;
            } else {
                accountNumberError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Same two-step length rule as validateMobile: blank fails with one message, 1 to 9 trimmed
     * characters fail with the other, and 10 or more pass.
     */
    private boolean validateUsername() {
        try {

            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameError.setText(getString(R.string.err_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            }else if (usernameInput.getText().toString().trim().length() <= 9){
                usernameError.setText(getString(R.string.err_v_msg_usernamep));
                usernameError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(usernameInput);
                return false;
            } else
                usernameError.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    private boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscError.setText(getString(R.string.err_msg_rbl_ifsc_code));
                ifscError.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(ifscInput);
                return false;
            } else {
                ifscError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }



    /**
     * focus and show keyboard
     */
    private void focusAndShowKeyboard(View v) {
        // The soft-input mode changes only when focus is actually granted; if requestFocus returns
        // false the keyboard state is left as it was.
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onResult(String resultCode, String message) {
        try {
            hideProgress();

            // "BR0" means the registration was accepted. The four beneficiary fields are cleared
            // but the remitter field is kept, and the reference number and beneficiary code for
            // the OTP screen are read from SharedData.configStore, not from this reply.
            if (resultCode.equals("BR0")) {
                nameInput.setText("");
                mobileInput.setText("");
                accountNumberInput.setText("");
                ifscInput.setText("");

                Intent intent = new Intent(getActivity(), RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", SharedData.configStore.getTransactionRefNo());
                intent.putExtra("BeneficiaryCode", SharedData.configStore.getBeneficiaryCode());

                getActivity().startActivity(intent);
                // The host activity is finished right after the OTP screen starts, so this form
                // does not remain in the back stack.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (resultCode.equals("SUCCESS")) {
                if (callbackC != null)
                    callbackC.onItemAction(sessionManager, null, "1", "2");
                if (callbackA != null)
                    callbackA.onItemAction(sessionManager, null, "1", "2");
                if (callbackB != null)
                    callbackB.onItemAction(sessionManager, null, "1", "2");
            } else if (resultCode.equals("QR0")) {
                if (qrCallback != null)
                    qrCallback.onItemAction(sessionManager, null, "1", "2");
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
            // Runs after every branch, including after "BR0" has finished the activity, so each
            // reply handled here triggers a new keep-alive request.
            fetchCustomerDetails();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRechargeResult(String resultCode, String message, RechargeBean bean) {
        try {
            hideProgress();
            // Only "RVB0" with a non-null bean reaches the status checks; "RVB0" with a null bean
            // falls to the final else and shows the message as a warning.
            if (resultCode.equals("RVB0") && bean != null) {
                // Success reloads limits and registration details, then writes the name returned
                // in field1 into the name field, which in turn runs the name watcher.
                if (bean.getStatus().equals("SUCCESS")) {

                    fetchAccountLimits();
                    fetchMobileDetails();
                    nameInput.setText(bean.getField1());
                    new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitleText(bean.getStatus()).setContentText(bean.getRemark()).show();

                } else if (bean.getStatus().equals("PENDING")) {
                    fetchAccountLimits();
                    new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE).setTitleText(bean.getStatus()).setContentText(bean.getRemark()).show();

                } else if (bean.getStatus().equals("FAILED")) {
                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitleText(bean.getStatus()).setContentText(bean.getRemark()).show();

                } else {
                    new MessageDialog(getActivity(), MessageDialog.ERROR_TYPE).setTitleText(bean.getStatus()).setContentText(bean.getRemark()).show();

                }
            } else if (resultCode.equals("ERROR")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
         }

    }

    /**
     * Looks up the registration for the session's RBL customer at the query URL; the reply goes to
     * onResult through the shared ResponseListener.
     */
    public final void fetchMobileDetails() {
        Map<String, String> params = null;
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                // Uses the stored customer value, the same one prefilled into the username field,
                // not the current contents of that field.
                params.put("Mobile", sessionManager.getRblCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                NameDetailsHandler.getInstance(getActivity()).sendRequest(responseListener, AppConstants.rblQueryRegistrationUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    /**
     * Sends an empty parameter map; the session user name and the fixed "1" and true arguments are
     * passed to SessionManager, and the reply arrives in onResult.
     */
    private void fetchAccountLimits() {
        Map<String, String> params = null;
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                params = new HashMap<>();
                SessionManager.getInstance(getActivity()).sendRequest(responseListener, sessionManager.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        }  catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public void showBankPicker(Context context) {
        try {
            // Builds a new dialog, list and adapter on each call, so opening the picker again
            // starts from the full unfiltered list.
            View view = View.inflate(context, R.layout.abc_dialog, null);

            // Must run before the adapter is built so the adapter is backed by the full, freshly
            // loaded name list.
            loadBankNames();

            ifscSelect = view.findViewById(R.id.ifsc_select);
            bankListView = view.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, bankNames);


            searchField = view.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Each keystroke reloads the full list before filtering, so deleting
                    // characters widens the results instead of narrowing an earlier filtered list.
                    if (s.length() == 0) {
                        loadBankNames();
                        bankListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    } else {
                        loadBankNames();
                        // Keeps names containing the typed text in any case; e.g. typing "north"
                        // keeps "North Bank" and drops "South Bank".
                        ArrayList filteredList = new ArrayList(bankNames.size());
                        for (int i = 0; i < bankNames.size(); i++) {
                            String str = (String) bankNames.get(i);
                            // case-insensitive match against the typed text
                            if (str.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(str);
                            }
                        }
                        // The field is pointed at the filtered list so a click position in the new
                        // adapter maps to the same name in onItemClick.
                        bankNames.clear();
                        bankNames = filteredList;
                        bankListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            bankListView.setAdapter(bankAdapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Scans the shared bank list for the first entry whose name equals the clicked
                    // one, so with duplicate names the first entry's IFSC wins.
                    if (AppData.bankList != null && AppData.bankList.size() > 0) {
                        for (int j = 0; j < AppData.bankList.size(); j++) {
                            if (AppData.bankList.get(j).getBankname().equals(bankNames.get(i))) {
                                // Setting the IFSC field also runs its InputWatcher, so
                                // validateIfsc clears any IFSC error right away.
                                ifscInput.setText(AppData.bankList.get(j).getIfsc());
                                ifscSelect.setText(AppData.bankList.get(j).getIfsc());
                                break;
                            }
                        }
                    }
                }
            });


            // Both buttons only dismiss the dialog, so a code picked from the list stays in the
            // IFSC field even after Cancel.
            bankDialog = new AlertDialog.Builder(context).
                    setView(view).setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            bankDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Always assigns a new list, empty when the shared bank list is null or empty, so callers
     * never see names left over from an earlier filter.
     */
    private void loadBankNames() {
        bankNames = new ArrayList();
        if (AppData.bankList != null && AppData.bankList.size() > 0) {
            for (int i = 0; i < AppData.bankList.size(); i++) {
                bankNames.add(i, AppData.bankList.get(i).getBankname());
            }
        }
    }

    /**
     * Parameter names do not match the values passed by onClick: the first receives the username,
     * the fourth the name_mobile string and the fifth the IFSC_account string.
     */
    public final void submitBeneficiary(String rblCustomer, String transactionCode, String transactionType, String rblBenecode, String rblBank) {
        Map<String, String> params = null;
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                // The values go into the generic mobile, operator, amount and custom-field
                // parameters of the recharge endpoint, in that order.
                params.put(AppConstants.mobileParam, rblCustomer);
                params.put(AppConstants.operatorParam, transactionCode);
                params.put(AppConstants.amountParam, transactionType);
                params.put(AppConstants.customField1, rblBenecode);
                params.put(AppConstants.customField2, rblBank);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Uses the RechargeCallback instead of the ResponseListener, so this reply goes to
                // onRechargeResult, which also hides the progress dialog shown above.
                RechargeResponseHandler.getInstance(getActivity()).sendRequest(callbackListener, AppConstants.rblRechargeRblUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
