/*
 * Collects a beneficiary's name, mobile, bank, account and IFSC, checks them in that order, and
 * posts them with the session's API token and customer id through StatusResponseHandler, which
 * answers this fragment's onResult. The bank field and bankCode can only be filled from a
 * searchable picker built over AppData.bankList, and picking a bank also fills the IFSC field. A
 * non-cancelable progress dialog is shown just before the request and hidden first thing in
 * onResult, whatever the status. A success clears every field and bankCode, so the next
 * beneficiary needs a fresh bank pick.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;
import com.cytevik.ekodmr.eko.AddBeneMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remit.response.StatusResponseHandler;
import app.session.SessionStore;
import app.state.AppData;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;

/**
 * The "Add" tab of AddBeneMain (Eko money transfer): adds a beneficiary for the session customer.
 * Name, mobile, bank (picked from AppData.bankList, which AddBeneMain loads on open), account number
 * and IFSC go to ekoAddReceipientUrl; on success the host reloads the beneficiary list.
 */
public class AddBeneFragment extends Fragment implements View.OnClickListener, ResponseListener {

    public static final String TAG = "AddBeneFragment";
    public View rootView;
    public TextInputLayout nameLayout;
    public EditText nameInput;
    public TextInputLayout mobileLayout;
    public EditText mobileInput;
    public TextInputLayout bankLayout;
    public EditText bankInput;
    public TextInputLayout accountLayout;
    public EditText accountInput;
    public TextInputLayout ifscLayout;
    public EditText ifscInput;
    public ProgressDialog progressDialog;
    public SessionStore session;
    public ResponseListener listener;
    public ListView bankListView;
    public EditText searchField;
    public TextView ifscSelectView;
    /**
     * Names the picker shows. The search filter replaces this with the matching subset, so a
     * tapped position indexes this list and not AppData.bankList.
     */
    public ArrayList<String> bankNames;
    /**
     * Set only by picking a bank in the picker; the request needs it.
     */
    public String bankCode = "";

    public AddBeneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and starts the window with the keyboard hidden.
        // requestFocusWithKeyboard later switches the same window to always visible when a field
        // fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The fragment is its own result listener, and addBeneficiary passes this field as the
        // callback.
        listener = this;
        session = new SessionStore(getActivity());
        // One dialog is reused for every request, and showProgress and hideProgress check
        // isShowing so repeated calls do nothing extra.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ekoaddbenef, container, false);
        nameLayout = rootView.findViewById(R.id.input_layout_name);
        nameInput = rootView.findViewById(R.id.input_name);
        mobileLayout = rootView.findViewById(R.id.input_layout_mobile);
        mobileInput = rootView.findViewById(R.id.input_mobile);
        bankLayout = rootView.findViewById(R.id.input_layout_bank);
        bankInput = rootView.findViewById(R.id.input_bank);
        accountLayout = rootView.findViewById(R.id.input_layout_number);
        accountInput = rootView.findViewById(R.id.input_number);
        ifscLayout = rootView.findViewById(R.id.input_layout_ifsc);
        ifscInput = rootView.findViewById(R.id.input_ifsc);
        // The bank field is filled only from the picker, so tapping it opens the picker.
        bankInput.setOnClickListener(this);
        // The IFSC icon opens the same picker, because the IFSC comes from the chosen bank.
        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        try {
            // Only these three ids do anything, and any other clicked view is ignored.
            int id = view.getId();
            if (id == R.id.input_bank || id == R.id.mdi_ifsc) {
                showBankPicker(getActivity());
            } else if (id == R.id.btn_addbenef) {
                // Validation stops at the first failing field, which shows its error and takes focus.
                if (validateName() && validateMobile() && validateBank() && validateAccount() && validateIfsc()) {
                    // bankCode, not the text in the bank field, is sent as the bank id.
                    addBeneficiary(nameInput.getText().toString().trim(),
                            mobileInput.getText().toString().trim(),
                            bankCode,
                            accountInput.getText().toString().trim(),
                            ifscInput.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so a failed click simply has no further
            // effect.
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    public final void addBeneficiary(String name, String mobile, String bankId, String account, String ifsc) {
        try {
            // With no connection, only a warning dialog appears. The progress dialog is never
            // shown, so there is nothing to hide.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                // A new map is built for each call, so no values carry over from an earlier
                // request.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.custIdParam, session.getCustomerId());
                params.put(AppConstants.recipientNameParam, name);
                params.put(AppConstants.recipientMobileParam, mobile);
                params.put(AppConstants.bankIdParam, bankId);
                params.put(AppConstants.accountKey, account);
                params.put(AppConstants.ifscParam, ifsc);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Eko-style reply: the status ("0" = added) and the server message come back in
                // onResult.
                StatusResponseHandler.getInstance(getActivity()).sendRequest(listener, AppConstants.ekoAddReceipientUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String status, String message) {
        // Progress is hidden before the status is examined, so a network failure ("ERROR") or any
        // other status also ends the wait.
        try {
            hideProgress();
            // Only the exact string "0" counts as added, and every other status shows the server
            // message in a warning dialog.
            if (status.equals("0")) {
                // Added: clear the form, then let the host reload the list, which moves to the
                // beneficiaries tab.
                nameInput.setText("");
                mobileInput.setText("");
                bankInput.setText("");
                accountInput.setText("");
                ifscInput.setText("");
                // Resetting bankCode makes validateBank fail until a bank is picked again, even if
                // the bank field were refilled some other way.
                bankCode = "";
                new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setPositiveText(getString(R.string.ok))
                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                // The reload runs only when the host is AddBeneMain. Under any
                                // other activity, the OK button just closes the dialog.
                                if (getActivity() instanceof AddBeneMain) {
                                    ((AddBeneMain) getActivity()).loadBeneficiaryList();
                                }
                            }
                        })
                        .show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    private boolean validateName() {
        // The text is trimmed first, so a name made only of spaces fails.
        if (nameInput.getText().toString().trim().length() < 1) {
            nameLayout.setError(getString(R.string.err_msg_acount_name));
            requestFocusWithKeyboard(nameInput);
            return false;
        }
        nameLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * The mobile number must have at least 10 characters after trimming.
     */
    private boolean validateMobile() {
        // For example, "  987654321 " trims to 9 characters and reaches the second branch, showing
        // the valid-mobile error, while 10 characters pass. Neither branch checks for digits or a
        // maximum length.
        if (mobileInput.getText().toString().trim().length() < 1) {
            mobileLayout.setError(getString(R.string.err_msg_rbl_mobile));
            requestFocusWithKeyboard(mobileInput);
            return false;
        } else if (mobileInput.getText().toString().trim().length() <= 9) {
            mobileLayout.setError(getString(R.string.err_msg_rbl_valid_mobile));
            requestFocusWithKeyboard(mobileInput);
            return false;
        }
        mobileLayout.setErrorEnabled(false);
        return true;
    }

    private boolean validateBank() {
        // Both the code and the visible text must be set. bankCode is filled only by a picker tap,
        // so typed or restored text alone does not pass.
        if (bankCode.length() < 1 || bankInput.getText().toString().trim().length() < 1) {
            // Unlike the other checks, this one requests no focus, since the field is meant to be
            // filled only from the picker.
            bankLayout.setError(getString(R.string.select_banks));
            return false;
        }
        bankLayout.setErrorEnabled(false);
        return true;
    }

    private boolean validateAccount() {
        if (accountInput.getText().toString().trim().length() < 1) {
            accountLayout.setError(getString(R.string.err_msg_acount_number));
            requestFocusWithKeyboard(accountInput);
            return false;
        }
        accountLayout.setErrorEnabled(false);
        return true;
    }

    private boolean validateIfsc() {
        if (ifscInput.getText().toString().trim().length() < 1) {
            ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
            requestFocusWithKeyboard(ifscInput);
            return false;
        }
        ifscLayout.setErrorEnabled(false);
        return true;
    }

    private void requestFocusWithKeyboard(View view) {
        // The keyboard mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Rebuilds the name list from AppData.bankList in the same order; empty when no banks are loaded.
     */
    private void loadBankNames() {
        // A fresh list is built each time, replacing any filtered subset left by the search field.
        bankNames = new ArrayList<String>();
        if (AppData.bankList != null) {
            for (int i = 0; i < AppData.bankList.size(); i++) {
                bankNames.add(AppData.bankList.get(i).getBankName());
            }
        }
    }

    /**
     * Searchable bank list; tapping a name fills the bank field, the bank code and the bank's IFSC.
     */
    public void showBankPicker(Context context) {
        try {
            View alertView = View.inflate(context, R.layout.abc_dialog, null);
            // Reloading here clears any earlier filter, so the picker opens with every loaded
            // bank.
            loadBankNames();
            ifscSelectView = alertView.findViewById(R.id.ifsc_select);
            bankListView = alertView.findViewById(R.id.banklist);
            bankListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames));
            searchField = alertView.findViewById(R.id.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Always filters the full list, so deleting characters widens the results again.
                    loadBankNames();
                    ArrayList<String> matches = new ArrayList<String>();
                    for (String bank : bankNames) {
                        // The match is a case-insensitive substring test against the whole query,
                        // so typing "BANK" keeps any name containing "bank" anywhere.
                        if (bank.toLowerCase().contains(s.toString().toLowerCase())) {
                            matches.add(bank);
                        }
                    }
                    bankNames = matches;
                    // A new adapter is set on each keystroke, so list positions always match the
                    // current bankNames.
                    bankListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped name is looked up by exact equality in AppData.bankList, and the
                    // first match wins when names repeat. If no entry matches, nothing is filled.
                    for (int i = 0; i < AppData.bankList.size(); i++) {
                        if (AppData.bankList.get(i).getBankName().equals(bankNames.get(position))) {
                            bankInput.setText(AppData.bankList.get(i).getBankName());
                            bankCode = AppData.bankList.get(i).getBankCode();
                            ifscInput.setText(AppData.bankList.get(i).getIfsc());
                            // This shows the chosen IFSC inside the picker, which stays open after
                            // a tap until OK is pressed.
                            ifscSelectView.setText(AppData.bankList.get(i).getIfsc());
                            // This clears any bank error left from an earlier failed validation.
                            bankLayout.setErrorEnabled(false);
                            break;
                        }
                    }
                }
            });
            // OK only dismisses the dialog, because the selection was already applied when the
            // name was tapped.
            new AlertDialog.Builder(context)
                    .setView(alertView)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The isShowing check stops a second show on a dialog that is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismissing only when showing makes this call harmless if no request was started.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
