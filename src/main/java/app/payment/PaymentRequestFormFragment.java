/*
 * Collects a deposit request in four checked fields and posts it with the user's API token.
 * onCreateView fills both spinners with their placeholders, then starts the payment-mode and
 * bank-list fetches; each answers onResult with "MODE" or "BANK", which rebuilds that spinner from
 * AppData. Spinner rows sit one position after their bean, so submit maps position p to list index
 * p - 1 and the validators reject position 0. A "PAY" result clears the form, and every other
 * result is shown as a warning.
 */
package app.payment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytevik.R;
import com.cytevik.model.BankBean;
import com.cytevik.model.PaymentModeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.BankListFetcher;
import app.api.ErrorStatusResponseHandler;
import app.api.PaymentModeFetcher;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;

/**
 * First tab of PaymentRequestActivity: asks the upline for a wallet top-up. The user gives the
 * amount, the payment mode (paymentModesUrl), the company bank account paid into (banksUrl), the
 * payment details and, when the DMR balance is separate, the wallet. The request goes to
 * paymentRequestUrl; ErrorStatusResponseHandler reports "PAY" on success.
 */
public class PaymentRequestFormFragment extends Fragment implements View.OnClickListener, ResponseListener {
    /**
     * Logged through AppLogger before each caught exception is recorded.
     */
    public static final String TAG = "PaymentRequestForm";
    /**
     * Position 0 text of each spinner; a selection at 0 means nothing was chosen.
     */
    public static final String PAYMENT_MODE_LABEL = "Payment Mode";
    public static final String BANK_LABEL = "Select Bank";
    /**
     * Set to this fragment in onCreate and passed to the fetchers and the request handler, so
     * their replies come back through onResult.
     */
    public ResponseListener listener;
    public SessionStore session;
    /**
     * One dialog reused for all loads; the user cannot cancel it, and onResult closes it.
     */
    public ProgressDialog progressDialog;
    public EditText amountInput, infoInput;
    public TextView amountError, infoError;
    public Spinner paymentModeSpinner, bankSpinner;
    public RadioGroup walletGroup;
    public LinearLayout walletView;
    /** Spinner position i + 1 holds row i of AppData.paymentModeList / the bank list. */
    public List<PaymentModeBean> paymentModes = new ArrayList<>();
    /**
     * Both lists are replaced, never edited, by showPaymentModes and showBanks, so they match the
     * spinner adapters built at the same time.
     */
    public List<BankBean> banks = new ArrayList<>();
    /**
     * Sent as the wallet type with every request; it stays "main" unless the user picks the DMR
     * button, which is only visible with a separate DMR balance.
     */
    public String walletType = "main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the form opens; focusView switches the same window to
        // always-visible when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        // Supplies the API token for every call and the separate-DMR flag read in onCreateView.
        session = new SessionStore(getActivity());
        listener = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_payment_request, container, false);

        amountInput = view.findViewById(R.id.input_amount);
        amountError = view.findViewById(R.id.errorinputAmount);
        infoInput = view.findViewById(R.id.input_info);
        infoError = view.findViewById(R.id.errorinputInfo);
        paymentModeSpinner = view.findViewById(R.id.select_paymentmode);
        bankSpinner = view.findViewById(R.id.select_bank);
        walletView = view.findViewById(R.id.dmr_view);
        walletGroup = view.findViewById(R.id.radiogroupdmr);

        ((RadioButton) view.findViewById(R.id.main)).setText(AppConstants.mainPrefix);
        ((RadioButton) view.findViewById(R.id.dmr)).setText(AppConstants.dmrPrefix);

        // The wallet choice is only offered when the DMR balance is separate; otherwise "main"
        // is always sent.
        if (session.getSeparateDmrBalance().equals("true")) {
            walletView.setVisibility(View.VISIBLE);
            walletGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        // The field is read at submit, so the last button checked wins; with the
                        // wallet row hidden this listener is never set.
                        walletType = "main";
                    } else if (checkedId == R.id.dmr) {
                        walletType = "dmr";
                    }
                }
            });
        } else {
            walletView.setVisibility(View.GONE);
        }

        // Both spinners start with their placeholder until the lists arrive.
        showPaymentModes();
        showBanks();

        view.findViewById(R.id.btn_submit).setOnClickListener(this);

        // Both fetches start together; only the mode fetch shows the progress dialog, and
        // whichever reply arrives first closes it through onResult.
        loadPaymentModes();
        loadBanks();
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_submit) {
                // The checks run in this order and stop at the first failure, so only one problem
                // is reported per tap. Spinner positions are one past the list index: with the
                // second mode selected, position 2 reads paymentModes.get(1).
                if (validateAmount() && validatePaymentMode() && validateBank() && validateInfo()) {
                    sendPaymentRequest(amountInput.getText().toString().trim(),
                            paymentModes.get(paymentModeSpinner.getSelectedItemPosition() - 1).getId(),
                            banks.get(bankSpinner.getSelectedItemPosition() - 1).getId(),
                            infoInput.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            // Any exception is logged and recorded, and the tap then has no visible effect.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            // Closed for every result code, including the list loads.
            hideProgress();
            if (result.equals("MODE")) {
                // Replacing the adapter puts the spinner back at the placeholder.
                showPaymentModes();
            } else if (result.equals("BANK")) {
                showBanks();
            } else if (result.equals("PAY")) {
                // The form is cleared only once the server has taken the request.
                amountInput.setText("");
                infoInput.setText("");
                // Position 0 is the placeholder, so both spinners read as unselected again.
                paymentModeSpinner.setSelection(0);
                bankSpinner.setSelection(0);
                amountError.setVisibility(View.GONE);
                infoError.setVisibility(View.GONE);
                new MessageDialog(getActivity(), MessageDialog.SUCCESS_TYPE)
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .show();
            } else {
                // "ELSE", "FAILED", "ERROR" and any other code carry the message to show.
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void loadPaymentModes() {
        try {
            // Offline, no request is sent and no progress dialog appears; the user gets the
            // network warning instead.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                PaymentModeFetcher.getInstance(getActivity()).fetch(listener, AppConstants.paymentModesUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void loadBanks() {
        try {
            // Offline this returns silently; loadPaymentModes, called just before in onCreateView,
            // already shows the network warning.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                BankListFetcher.getInstance(getActivity()).fetch(listener, AppConstants.banksUrl, params);
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void sendPaymentRequest(String amount, String paymentModeId, String bankId, String info) {
        try {
            // Checked again at submit, apart from the loads; offline, the filled form is kept and
            // a warning is shown.
            if (NetworkUtils.INSTANCE.isConnected(getActivity())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // All values go as strings; the amount is the trimmed text as typed, with no
                // numeric check beyond being non-empty.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.paymentModeId, paymentModeId);
                params.put(AppConstants.bankId, bankId);
                params.put(AppConstants.paymentInfo, info);
                params.put(AppConstants.typeKey, walletType);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                ErrorStatusResponseHandler.getInstance(getActivity()).sendRequest(listener, AppConstants.paymentRequestUrl, params);
            } else {
                new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /** Placeholder at position 0, then every mode of AppData.paymentModeList. */
    private void showPaymentModes() {
        // A fresh list is built together with the names, so index i here and spinner position i +
        // 1 always describe the same mode.
        paymentModes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        names.add(PAYMENT_MODE_LABEL);
        // When no list has been loaded yet, only the placeholder is shown, as on first view
        // creation.
        if (AppData.paymentModeList != null) {
            for (Object item : AppData.paymentModeList) {
                // Every item is cast to PaymentModeBean; the spinner text is its getPaymentmode
                // value.
                paymentModes.add((PaymentModeBean) item);
                names.add(((PaymentModeBean) item).getPaymentmode());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        paymentModeSpinner.setAdapter(adapter);
    }

    /** Placeholder at position 0, then every company account BankListFetcher put in AppData.bankList. */
    private void showBanks() {
        // Rebuilt from scratch like the mode list, so a bank list reloaded with fewer entries
        // leaves no stale positions behind.
        banks = new ArrayList<>();
        List<String> names = new ArrayList<>();
        names.add(BANK_LABEL);
        if (AppData.bankList != null) {
            for (Object item : AppData.bankList) {
                // AppData.bankList also holds the DMR bank names (BankListBean) after those
                // screens ran; only the company accounts can take a deposit.
                if (item instanceof BankBean) {
                    banks.add((BankBean) item);
                    // Each row reads as bank name, " - ", account number: a bank X with account
                    // 1234 shows "X - 1234".
                    names.add(((BankBean) item).getBankname() + " - " + ((BankBean) item).getAccountnumber());
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        bankSpinner.setAdapter(adapter);
    }

    private boolean validateAmount() {
        // Only emptiness is checked: "  " fails after trim, while "0" or "abc" passes to the
        // server.
        if (amountInput.getText().toString().trim().length() < 1) {
            amountError.setText(getString(R.string.err_msg_amount));
            amountError.setVisibility(View.VISIBLE);
            focusView(amountInput);
            return false;
        }
        amountError.setVisibility(View.GONE);
        return true;
    }

    private boolean validatePaymentMode() {
        // Below 1 covers the placeholder at 0 and no selection at all, which Spinner reports as
        // -1.
        if (paymentModeSpinner.getSelectedItemPosition() < 1) {
            new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                    .setTitle(getString(R.string.oops))
                    .setMessage(getString(R.string.select_payment))
                    .show();
            return false;
        }
        return true;
    }

    private boolean validateBank() {
        if (bankSpinner.getSelectedItemPosition() < 1) {
            new MessageDialog(getActivity(), MessageDialog.WARNING_TYPE)
                    .setTitle(getString(R.string.oops))
                    .setMessage(getString(R.string.select_bank_id))
                    .show();
            return false;
        }
        return true;
    }

    private boolean validateInfo() {
        // Same rule as the amount: only trimmed emptiness fails.
        if (infoInput.getText().toString().trim().length() < 1) {
            infoError.setText(getString(R.string.err_v_msg_info));
            infoError.setVisibility(View.VISIBLE);
            focusView(infoInput);
            return false;
        }
        infoError.setVisibility(View.GONE);
        return true;
    }

    private void focusView(View view) {
        // The keyboard mode only changes when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The isShowing guards here and in hideProgress make repeated calls harmless: a second show
     * while visible, or a dismiss while hidden, is skipped.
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
}
