/*
 * Shows a list of bank accounts and lets the user send a transfer to one or delete it. Each row
 * shows the account's bank, number and IFSC code. Tapping transfer opens a dialog for an amount
 * and a transfer mode, then calls submitTransfer. Tapping delete asks for confirmation, then calls
 * deleteAccount. Both requests show a shared progress dialog and pick their URL by whether the
 * Context is an EkoSettlementActivity. Their replies come back to onResult, which hides the
 * progress dialog, shows the outcome in an alert, and then calls the optional
 * AppConstants.utilHelper hook.
 */
package app.settlement;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;
import com.cytevik.ekosettlement.act.EkoSettlementActivity;
import app.config.NetworkUtils;
import app.api2.SecondaryRequestHandler;
import app.api2.TertiaryRequestHandler;
import app.session.SessionStore;

import listener.ResponseListener;

import bank.model.BankAccount;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SettlementAdapter extends RecyclerView.Adapter implements ResponseListener {

    public static final String TAG = "a";
    public final Context context;
    public List allAccounts;
    public List displayedAccounts;
    public LayoutInflater inflater;
    public ResponseListener callback;
    public ProgressDialog pdialog;
    public SessionStore sprovider;
    /**
     * Backing list for binding, item count and click lookups; it is the caller's list itself, not
     * a copy.
     */
    public List accounts;
    /**
     * Shared by every transfer dialog. Each new dialog starts from IMPS until the user changes
     * the radio selection.
     */
    public String transferMode = "IMPS";

    /**
     * The Context must be able to show dialogs, since both the progress dialog and the alerts are
     * built from it.
     */
    public SettlementAdapter(Context context, List accounts) {
        this.context = context;
        this.accounts = accounts;

        // Requests report back to this adapter, which hides the progress dialog in onResult.
        callback=this;
        sprovider = new SessionStore(context);

        pdialog = new ProgressDialog(context);
        this.pdialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // These two lists are copies made at construction, so later changes to accounts do not
        // appear in them.
        this.displayedAccounts = new ArrayList();
        this.displayedAccounts.addAll(this.accounts);

        this.allAccounts = new ArrayList();
        this.allAccounts.addAll(this.accounts);
    }

    /**
     * key is the id of the account being paid; it is captured by the submit handler and sent as
     * the beneficiary id.
     */
    private void showTransferDialog(final String key) {

        try {
            final Dialog settlement_dialog = new Dialog(context);
            settlement_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the dialog closes only through the cancel or submit buttons.
            settlement_dialog.setCancelable(false);
            settlement_dialog.getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);
            settlement_dialog.setContentView(R.layout.settlement_transfer);


            TextView title = (TextView) settlement_dialog.findViewById(R.id.title);

            final RadioGroup radiogroup = (RadioGroup) settlement_dialog.findViewById(R.id.radiogroup);
            // Reset before the listener is attached, so a mode picked in an earlier dialog does
            // not carry over.
            transferMode = "IMPS";


            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A checked id other than these four leaves transferMode unchanged.
                    if (checkedId == R.id.imps) {
                        transferMode = "IMPS";

                    } else if (checkedId == R.id.neft) {
                        transferMode = "NEFT";

                    } else if (checkedId == R.id.rtgs) {
                        transferMode = "RTGS";

                    } else if (checkedId == R.id.upi) {
                        transferMode = "UPI";

                    }
                }

            });

            final EditText text = (EditText) settlement_dialog.findViewById(R.id.amt);


            final TextView erroramt = (TextView) settlement_dialog.findViewById(R.id.erroramt);
            Button cancel = (Button) settlement_dialog.findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog without sending anything; transferMode keeps whatever was
                    // last chosen until the next dialog resets it.
                    settlement_dialog.dismiss();
                }
            });


            Button btn_submit = (Button) settlement_dialog.findViewById(R.id.btn_submit);

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only blank input is rejected, and the dialog stays open with the error label
                    // shown. Example: "  250 " passes and is sent as "250", while "   " shows
                    // erroramt. The text is not checked to be numeric here.
                    if (text.getText().toString().trim().length() < 1) {
                        erroramt.setVisibility(View.VISIBLE);

                    } else {
                        settlement_dialog.dismiss();
                        erroramt.setVisibility(View.GONE);
                        submitTransfer(key, text.getText().toString().trim(), transferMode);

                    }
                }
            });
            settlement_dialog.show();


        } catch (Exception e) {
            // The tag is logged as a breadcrumb first, so the recorded exception can be traced to
            // this adapter.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Both helpers check isShowing, so repeated calls do nothing rather than showing or dismissing
     * twice.
     */
    private void hideProgress() {
        if (pdialog.isShowing())
            pdialog.dismiss();
    }

    private void showProgress() {
        if (!pdialog.isShowing())
            pdialog.show();
    }

    public void deleteAccount(String beneficiaryId) {
        try {
            // When offline, no request is sent and no progress dialog is shown; only a warning
            // alert appears.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                pdialog.setMessage("Please wait...");
                // The progress dialog stays up until onResult hides it when the request handler
                // reports back.
                showProgress();
                Map params = new HashMap();
                params.put(AppConstants.apiTokenKey, sprovider.getUserApiToken());
                params.put(AppConstants.idKey, beneficiaryId);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The callback is this adapter, so the reply arrives in onResult below.
                SecondaryRequestHandler.getInstance(context).sendRequest(callback, context instanceof EkoSettlementActivity ? AppConstants.ekoDeleteSettlementAccountUrl : AppConstants.deleteSettlementAccountUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends the account id, amount, stored location, mode and format through
     * TertiaryRequestHandler. The result arrives in onResult.
     */
    public void submitTransfer(final String key, String amount, String mode) {
        try {
            // Same offline handling as deleteAccount: a warning alert appears and nothing is sent.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                pdialog.setMessage("Please wait...");
                showProgress();
                Map params = new HashMap();
                params.put(AppConstants.apiTokenKey, sprovider.getUserApiToken());
                params.put(AppConstants.beneidKey, key);
                params.put(AppConstants.amountParam, amount);
                params.put(AppConstants.latlongKey, sprovider.getDeviceLocation());
                params.put(AppConstants.modeKey, mode);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // Eko screens use their own settlement URL; every other Context uses the default
                // one.
                TertiaryRequestHandler.getInstance(context).sendRequest(callback, context instanceof EkoSettlementActivity ? AppConstants.ekoDoSettlementUrl : AppConstants.doSettlementUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params, but not attached, because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settlement_list, parent, false);
        return new AccountViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAccount((AccountViewHolder) holder, position);
    }

    public void bindAccount(AccountViewHolder accountViewHolder, int position) {
        try {
            // Each row reads the account at the same index in accounts, so position must be within
            // accounts.size().
            if (accounts.size() > 0 && accounts != null) {

                // The cast requires every element of accounts to be a BankAccount; any other type
                // throws, and the error is caught and recorded below.
                BankAccount banks = (BankAccount) accounts.get(position);

                accountViewHolder.bankName.setText(banks.getBank());

                accountViewHolder.accountNumber.setText(banks.getAccountNumber());

                accountViewHolder.ifsc.setText(banks.getIfsc());


                // These tags are set, but the click handler reads the position through getAdapterPosition()
                // instead.
                accountViewHolder.transferButton.setTag(position);

                accountViewHolder.deleteButton.setTag(position);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The row count comes from accounts, so accounts must be non-null before the list is laid
        // out.
        return accounts.size();
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Hidden first, so the spinner always goes away before any alert is built from the
            // reply.
            hideProgress();
            // Only "SUCCESS" gets the success style. "FAILED" and any other status, such as
            // "ERROR", get a warning alert with the status as its title.
            if (status.equals("SUCCESS")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            }

            // Runs after every reply, success or not, and only when the static hook has been set
            // elsewhere.
            if (AppConstants.utilHelper != null) {
                AppConstants.utilHelper.onAction("", "", "");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds the row views and handles taps on the row's transfer and delete views.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView bankName;
        public TextView accountNumber;
        public TextView ifsc;

        public TextView transferButton;
        public TextView deleteButton;

        public AccountViewHolder(View v) {
            super(v);
            bankName = (TextView) v.findViewById(R.id.accountname);
            accountNumber = (TextView) v.findViewById(R.id.accountnumber);
            ifsc = (TextView) v.findViewById(R.id.ifsc);


            transferButton = (TextView) v.findViewById(R.id.transfer);
            deleteButton = (TextView) v.findViewById(R.id.del);

            // Both views send their clicks to onClick below, which tells them apart by view id.
            v.findViewById(R.id.transfer).setOnClickListener(this);
            v.findViewById(R.id.del).setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            try {

                int id = view.getId();
                if (id == R.id.del) {
                    try {
                        // Nothing is deleted until the user confirms; the No button only dismisses
                        // the alert.
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getResources().getString(R.string.are))
                                .setContentText(context.getResources().getString(R.string.del_settlement))
                                .setCancelText(context.getResources().getString(R.string.no))
                                .setConfirmText(context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        // The account is looked up through getAdapterPosition() when the user
                                        // confirms, not when the delete button was tapped.
                                        deleteAccount(((BankAccount) accounts.get(getAdapterPosition())).getId());
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();

                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else if (id == R.id.transfer) {
                    // The account id is read at tap time through getAdapterPosition and passed on
                    // as the transfer key.
                    showTransferDialog(((BankAccount) accounts.get(getAdapterPosition())).getId());
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();

            }
        }


    }


}
