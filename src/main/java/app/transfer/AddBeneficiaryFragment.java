/*
 * Collects a beneficiary's account holder name, account number and IFSC for the logged-in
 * customer, validates them, and posts them to the add-beneficiary URL through
 * StatusResponseHandler. The IFSC can be typed or picked from a searchable dialog of
 * AppData.bankList names, and tapping a bank copies its IFSC into the form. A submit shows a
 * non-cancelable progress dialog, and onResult hides it. A result Id of "0" opens SPOTCActivity
 * and finishes the host activity; any other Id shows a warning with the returned message.
 * AppConstants.ifscType is shared static state written in onCreate and submitBeneficiary and read
 * in onResult.
 */
package app.transfer;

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

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;
import com.cytevik.model.BankListBean;
import com.cytevik.spdmr.sptransfer.SPOTCActivity;

import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import app.remittance.api.StatusResponseHandler;
import app.session.SessionStore;
import app.state.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
/**
 * @description : form for adding a beneficiary bank account.
 */
public class AddBeneficiaryFragment extends Fragment implements View.OnClickListener, ResponseListener {

    public static final String TAG = "a";
    public EditText usernameInput;
    public TextInputLayout usernameLayout;
    public EditText nameInput;
    public TextInputLayout nameLayout;
    public EditText numberInput;
    public TextInputLayout numberLayout;
    public EditText ifscInput;
    public TextInputLayout ifscLayout;
    public ProgressDialog progressDialog;
    public SessionStore session;
    public View rootView;
    /**
     * Points at this fragment and is the listener passed with each submit request.
     */
    public ResponseListener listener;
    public AppHelper sessionManager;
    public EditText searchField;
    public ListView bankList;
    public ArrayAdapter bankAdapter;
    /**
     * Bank names for the picker, rebuilt from AppData.bankList by loadBankNames and swapped for a
     * filtered list while searching. Item positions in the dialog index into whichever list is
     * current.
     */
    public ArrayList bankNames;
    public TextView ifscText;
    public CoordinatorLayout coordinatorLayout;
    public AlertDialog.Builder bankDialog;

    public AddBeneficiaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super so the keyboard stays hidden when the form first appears. onCreateView
        // sets it again for a recreated view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        listener = AddBeneficiaryFragment.this;
        // Resets the shared static ifscType each time the fragment is created, because
        // submitBeneficiary overwrites it with the entered code.
        AppConstants.ifscType = "IFSC";
        session = new SessionStore(getActivity());
        sessionManager = new AppHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Non-cancelable, so the user cannot dismiss it while a submit is pending. It is closed by
        // hideProgress in onResult.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_spaddbenef, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator);
        usernameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_username);
        usernameInput = (EditText) rootView.findViewById(R.id.input_username);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_name);
        nameInput = (EditText) rootView.findViewById(R.id.input_name);
        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_number);
        numberInput = (EditText) rootView.findViewById(R.id.input_number);
        ifscLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_ifsc);
        ifscInput = (EditText) rootView.findViewById(R.id.input_ifsc);
        rootView.findViewById(R.id.btn_addbenef).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_ifsc).setOnClickListener(this);
        // Prefills the customer's number from the session. onClick does not clear this field after
        // a submit, so onResult can still read it.
        usernameInput.setText(session.getCustomer());
        return rootView;
    }

    /**
     * Creates a new list on each call, so every caller starts from the full set in
     * AppData.bankList order. A null or empty bank list gives an empty picker.
     */
    private void loadBankNames(){
        bankNames = new ArrayList();
        List<BankListBean> lis = AppData.bankList;
        if (lis != null) {
            if (lis.size() > 0) {
                for (int i = 0; i < AppData.bankList.size(); i++) {
                    bankNames.add(i, AppData.bankList.get(i).getBankname());
                }
            }
        }
    }

    private void showProgress() {
        // Guarded so repeated calls do not show the dialog twice. hideProgress is guarded the same
        // way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only checks that the trimmed name is non-empty. On failure it sets the layout error, moves
     * focus to the field and asks for the keyboard. Any exception counts as invalid.
     */
    private boolean validateName() {
        try {
            if (nameInput.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.err_msg_acount_name));
                requestFocusWithKeyboard(nameInput);
                return false;
            } else {
                nameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same pattern as validateName: only checks that the trimmed account number is non-empty.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_acount_number));
                requestFocusWithKeyboard(numberInput);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                usernameLayout.setError(getString(R.string.err_msg_usernamep));
                requestFocusWithKeyboard(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                usernameLayout.setError(getString(R.string.err_v_msg_usernamep));
                requestFocusWithKeyboard(usernameInput);
                return false;
            } else {
                usernameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same pattern as validateName: only checks that the trimmed IFSC is non-empty, not its
     * format.
     */
    private boolean validateIfsc() {
        try {
            if (ifscInput.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.err_msg_ifsc_code));
                requestFocusWithKeyboard(ifscInput);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void requestFocusWithKeyboard(View view) {
        // The keyboard mode changes only if focus was actually taken. It overrides the
        // always-hidden mode set in onCreate.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends one add-beneficiary request when a network is available. Otherwise it shows a
     * no-network warning and sends nothing. The progress dialog is shown before sending and hidden
     * in onResult.
     */
    public final void submitBeneficiary(String strMobile, String strName, String strAccountno, String strIfsc){
        try {
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                // Stores the entered IFSC in the shared static, which onResult later uses as an
                // extra key.
                AppConstants.ifscType = strIfsc;
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map map = new HashMap();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                // The session value is "d" followed by the current milliseconds, so 1234 ms gives
                // "d1234" and each request carries a new value.
                map.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                map.put(AppConstants.numberKey, strMobile);
                map.put(AppConstants.benAccountNumberKey, strAccountno);
                // Nickname and beneficiary mobile are sent as empty strings. Only the customer
                // number, account number, IFSC and name come from the form.
                map.put(AppConstants.benNickKey, "");
                map.put(AppConstants.benIfscKey, strIfsc);
                map.put(AppConstants.benNameKey, strName);
                map.put(AppConstants.benMobileKey, "");
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                // The fragment itself is the listener for this request. Nothing else in this
                // method waits for the reply.
                StatusResponseHandler.getInstance(getActivity()).send(listener, AppConstants.addBeneficiaryUrl, map);

            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view){
        try {
            switch (view.getId()) {
                case R.id.mdi_ifsc:
                    try {
                        showIfscDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.btn_addbenef:
                    try {
                        // Because of short-circuiting, only the first invalid field, checked in
                        // the order username, name, number, IFSC, gets an error and focus.
                        if (validateUsername() && validateName() && validateNumber() && validateIfsc()) {
                            submitBeneficiary(usernameInput.getText().toString().trim(),
                                    nameInput.getText().toString().trim(),
                                    numberInput.getText().toString().trim(),
                                    ifscInput.getText().toString().trim());
                            // The trimmed values were already passed above, so clearing does not
                            // change what was sent. These three fields are cleared whenever
                            // validation passes, even if submitBeneficiary found no network; the
                            // username field is kept.
                            nameInput.setText("");
                            numberInput.setText("");
                            ifscInput.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    public void showIfscDialog(Context context) {
        try {
            // Each call inflates a new dialog view and reloads the bank names, so earlier search
            // text is not carried over.
            View view = View.inflate(context, R.layout.abc_dialog, null);
            loadBankNames();
            ifscText = (TextView) view.findViewById(R.id.ifsc_select);
            bankList = (ListView) view.findViewById(R.id.banklist);
            bankAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, bankNames);
            searchField = (EditText) view.findViewById(R.id.search_field);
            searchField
                    .addTextChangedListener(new TextWatcher() {

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Empty search text restores the full bank list.
                            if (s.length() == 0) {
                                loadBankNames();
                                bankList
                                        .setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));

                            } else {
                                // Filtering always starts from the full list, so deleting
                                // characters widens the match again. For example, "sta" keeps any
                                // name containing "STA", "Sta" or "sta", because both sides are
                                // lowercased.
                                loadBankNames();
                                ArrayList tempArrayList = new ArrayList(bankNames.size());
                                for (int i = 0; i < bankNames.size(); i++) {
                                    String spc_name = (String) bankNames.get(i);
                                    if (spc_name.toLowerCase().contains(s.toString().toLowerCase())) {
                                        tempArrayList.add(spc_name);
                                    }
                                }
                                bankNames.clear();
                                // bankNames now refers to the filtered list, which onItemClick
                                // indexes by position.
                                bankNames = tempArrayList;
                                bankList.setAdapter(
                                        new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                            }
                            bankAdapter.notifyDataSetChanged();
                        }

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {

                        }
                    });

            bankList.setAdapter(bankAdapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Maps the tapped name back to its bank by exact name match in AppData.bankList.
                // For duplicate names the first match wins, and if nothing matches the IFSC fields
                // stay unchanged.
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    if (AppData.bankList != null) {
                        if (AppData.bankList.size() > 0) {
                            for (int i = 0; i < AppData.bankList.size(); i++) {
                                if (AppData.bankList.get(i).getBankname().equals(bankNames.get(position))) {
                                    // Writes into the form immediately, so the IFSC is applied
                                    // even if the dialog is then cancelled.
                                    ifscInput.setText(AppData.bankList.get(i).getIfsc());
                                    ifscText.setText(AppData.bankList.get(i).getIfsc());
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            bankDialog = new AlertDialog.Builder(context);
            bankDialog
                    .setView(view)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            bankDialog.create().show();
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String Id, String type){
        try {
            hideProgress();
            // "0" is the only success result. It opens SPOTCActivity with type and the customer
            // number, then finishes the host activity with a custom transition.
            if (Id.equals("0")) {
                final Intent intent = new Intent(getActivity(), SPOTCActivity.class);
                intent.putExtra(AppConstants.otcType, type);
                intent.putExtra(AppConstants.custType, usernameInput.getText().toString().trim());
                // The key here is the current value of the shared ifscType, which
                // submitBeneficiary set to the submitted IFSC. The value is empty.
                intent.putExtra(AppConstants.ifscType, "");
                startActivity(intent);
                getActivity().finish();
                // Called after finish so the slide animation applies to leaving this screen.
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (Id.equals("FAILED")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(type)
                        .show();
            } else if (Id.equals("ERROR")) {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(type)
                        .show();
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(type)
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

}
