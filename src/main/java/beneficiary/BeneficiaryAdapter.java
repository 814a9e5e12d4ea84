/*
 * Shows beneficiaries in a RecyclerView and lets the user validate, transfer to, or delete each
 * one. Validation and deletion ask for confirmation in a dialog, then send a request through a
 * singleton handler, passing this adapter as the ResponseListener. onResult then either opens the
 * OTP screen or shows the message, and always follows up with a keep-alive request. The click
 * handlers store transactionRefNo and beneficiaryCode in fields because onResult reads them later.
 * filter rebuilds the displayed list from a snapshot taken when the adapter was built.
 */
package beneficiary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;
import com.cytevik.rbldmr.activity.RBLOTPActivity;
import com.cytevik.rbldmr.activity.RBLTransferActivity;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.ResultStatusHandler;
import app.network.SessionResponseHandler;
import app.network.SessionUpdateService;
import app.session.SessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.model.Beneficiary;

import listener.ItemActionListener;
import listener.ResponseListener;

public class BeneficiaryAdapter extends RecyclerView.Adapter implements ResponseListener {

    public static final String TAG = BeneficiaryAdapter.class.getSimpleName();
    public final Context context;
    public SessionStore sessionManager;
    public List beneficiaries;
    /**
     * Always this adapter. All three handlers (deactivate, resend OTP, keep-alive) therefore
     * report back into onResult below.
     */
    public ResponseListener callback;
    public ItemActionListener successListener;
    public ItemActionListener failureListener;
    public Intent intent;
    public ProgressDialog progressDialog;
    /**
     * Written by the confirm handlers just before a request is sent, and read in onResult when the
     * response is RSBR0, so the OTP screen gets the matching reference.
     */
    public String transactionRefNo = "";
    public LayoutInflater inflater;
    /**
     * Copy of the list as it was at construction; filter rebuilds from it, so beneficiaries added
     * to the source list later do not show up in searches.
     */
    public List fullList;
    public List backupList;
    public String beneficiaryCode = "";

    /**
     * The beneficiaries list is kept by reference, not copied, so filter's clear and re-add change
     * the caller's list as well.
     */
    public BeneficiaryAdapter(final Context context, List beneficiaries, ItemActionListener successListener, ItemActionListener failureListener) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.callback = this;
        sessionManager = new SessionStore(context);
        this.successListener = successListener;
        this.failureListener = failureListener;
        // Not cancelable, so the user cannot dismiss the wait dialog while a request is in flight.
        // Only hideProgress at the start of onResult removes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fullList = new ArrayList();
        this.fullList.addAll(this.beneficiaries);
        this.backupList = new ArrayList();
        this.backupList.addAll(this.beneficiaries);
    }

    /**
     * Sends the deactivation request for one beneficiary. The API token, RBL session and remitter
     * code come from the session store; only the beneficiary code comes from the caller. When
     * offline, a warning dialog is shown and no progress dialog or request is started.
     */
    private void deleteBeneficiary(String beneficiaryCode) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("RemitterCode", sessionManager.getRblCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                SessionUpdateService.getInstance(context).sendRequest(callback, AppConstants.rblDeactivateBeneficiaryUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))


                        .show();
            }
        } catch (Exception e) {
            // Failures are logged to Crashlytics and swallowed, so callers never see an exception
            // from this method.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keep-alive call for the RBL session, sent after every result. No progress dialog is shown,
     * so it runs in the background of whatever screen is current.
     */
    private void refreshRemitter() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                SessionResponseHandler.getInstance(context).sendRequest(callback, AppConstants.rblKeepAliveUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn)).


                        show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checking isShowing makes repeated calls harmless: dismissing a dialog that is not showing is
     * skipped.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Skips show when the dialog is already visible, so back-to-back requests do not re-show it.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }


    /**
     * Asks the server to resend the beneficiary OTP for the given transaction reference and code.
     * Shows the wait dialog first. The response comes back through callback to onResult, where
     * RSBR0 leads to the OTP screen.
     */
    public final void validateBeneficiaryAccount(String transactionRefNo, String beneficiaryCode) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put("SessionID", sessionManager.getRblSession());
                params.put("TransactionRefNo", transactionRefNo);
                params.put("BeneficiaryCode", beneficiaryCode);
                params.put("RemitterCode", sessionManager.getRblCustomer());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                ResultStatusHandler.getInstance(context).sendRequest(callback, AppConstants.rblResendBeneficiaryOtpUrl, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))


                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public BeneficiaryViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_rblbenef, viewGroup, false);

        return new BeneficiaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates BeneficiaryViewHolder
        // instances.
        bindBeneficiary((BeneficiaryViewHolder) holder, i);
    }

    /**
     * The query is lowercased, and nickname, bank, IFSC and account number are checked in that
     * order. The else-if chain adds a beneficiary at most once even if several fields match. For
     * example, "sbi" matches a bank of "SBI Bank" and the row is added once. An empty query
     * restores every entry from fullList.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            beneficiaries.clear();
            if (charText.length() == 0) {
                beneficiaries.addAll(fullList);
            } else {
                for (Beneficiary beneficiary : (List<Beneficiary>) fullList) {
                    if (beneficiary.getNickname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiary);
                    } else if (beneficiary.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiary);
                    } else if (beneficiary.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiary);
                    } else if (beneficiary.getAccountNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        beneficiaries.add(beneficiary);
                    }
                }
            }
            // The whole list is rebuilt, so a full rebind is used rather than per-item change
            // notifications.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The status must equal "ACTIVE" exactly, case-sensitive. Then the active icon and transfer
     * action show and validate is hidden; any other status shows validate instead. The position
     * tags are set, but onClick reads getAdapterPosition instead.
     */
    public void bindBeneficiary(final BeneficiaryViewHolder holder, int position) {
        try {
            if (beneficiaries.size() > 0) {
                if (beneficiaries != null) {
                    holder.nicknameView.setText(((Beneficiary) beneficiaries.get(position)).getNickname());
                    if (((Beneficiary) beneficiaries.get(position)).getStatus().equals("ACTIVE")) {
                        holder.activeIcon.setVisibility(View.VISIBLE);
                        holder.transferView.setVisibility(View.VISIBLE);
                        holder.validateView.setVisibility(View.GONE);
                    } else {
                        holder.activeIcon.setVisibility(View.GONE);
                        holder.transferView.setVisibility(View.GONE);
                        holder.validateView.setVisibility(View.VISIBLE);
                    }
                    holder.bankView.setText(((Beneficiary) beneficiaries.get(position)).getBank());
                    holder.ifscView.setText(((Beneficiary) beneficiaries.get(position)).getIfsc());
                    holder.accountNumberView.setText(((Beneficiary) beneficiaries.get(position)).getAccountNumber());

                    holder.validateView.setTag(position);
                    holder.transferView.setTag(position);
                    holder.deleteView.setTag(position);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the filtered list, not fullList, so the count shrinks while a search is active.
        return beneficiaries.size();
    }


    /**
     * Opens the OTP screen for the RSBR0 and DB0 codes, otherwise shows the message; then refreshes the session.
     */
    @Override
    public void onResult(String statuscode, String message) {
        // Hides the wait dialog before branching, so neither navigation nor the message dialog
        // leaves it on screen. RSBR0 forwards the stored transactionRefNo. DB0 sends "0" as the
        // reference with the same beneficiary code. Both start the OTP screen and finish the host,
        // which requires the context to be an Activity. Any other code just shows the server's
        // message.
        try {
            hideProgress();
            if (statuscode.equals("RSBR0")) {
                intent = new Intent(context, RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", transactionRefNo);
                intent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (statuscode.equals("DB0")) {
                intent = new Intent(context, RBLOTPActivity.class);
                intent.putExtra("TransactionRefNo", "0");
                intent.putExtra("BeneficiaryCode", beneficiaryCode);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)

                        .show();
            }
            // Runs after every branch, including after the host Activity has been finished, so the
            // session keep-alive is always sent.
            refreshRemitter();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One listener serves the validate, transfer and delete buttons and dispatches on the clicked
     * view's id.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nicknameView;
        public ImageView activeIcon;
        public TextView bankView;
        public TextView ifscView;
        public TextView accountNumberView;
        public TextView validateView;
        public TextView transferView;
        public TextView deleteView;

        public BeneficiaryViewHolder(View itemView) {
            super(itemView);
            this.nicknameView = itemView.findViewById(R.id.nickname);
            this.activeIcon = itemView.findViewById(R.id.active);
            this.bankView = itemView.findViewById(R.id.bank);
            this.ifscView = itemView.findViewById(R.id.ifsc);
            this.accountNumberView = itemView.findViewById(R.id.accountnumber);
            this.validateView = itemView.findViewById(R.id.validates);
            this.transferView = itemView.findViewById(R.id.trans);
            this.deleteView = itemView.findViewById(R.id.del);
            itemView.findViewById(R.id.validates).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {


                switch (v.getId()) {

                    case R.id.validates: {
                        new SweetAlertDialog(BeneficiaryAdapter.this.context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(BeneficiaryAdapter.this.context.getResources().getString(R.string.title))
                                .setContentText("Are you sure to active this beneficiary account?")
                                .setCancelText(BeneficiaryAdapter.this.context.getResources().getString(R.string.no))
                                .setConfirmText(BeneficiaryAdapter.this.context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog alertDialog) {
                                        alertDialog.dismissWithAnimation();

                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog alertDialog) {
                                        alertDialog.dismissWithAnimation();

                                        // The row position is read when the user confirms, not
                                        // when the button was tapped. The values are kept in
                                        // adapter fields so onResult can forward them to the OTP
                                        // screen.
                                        transactionRefNo = ((Beneficiary) BeneficiaryAdapter.this.beneficiaries.get(getAdapterPosition())).getTransactionRefNo();
                                        beneficiaryCode = ((Beneficiary) BeneficiaryAdapter.this.beneficiaries.get(getAdapterPosition())).getBeneficiaryCode();
                                        validateBeneficiaryAccount(transactionRefNo, beneficiaryCode);
                                    }
                                }).show();


                    }
                    break;

                    case R.id.trans: {

                        // Transfer has no confirmation step. It passes the code, acknowledgement
                        // number, nickname, account number, bank and IFSC to the transfer screen
                        // and finishes the current Activity.
                        Intent intent = new Intent(BeneficiaryAdapter.this.context, RBLTransferActivity.class);
                        intent.putExtra(AppConstants.benCodeKey, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getBeneficiaryCode());
                        intent.putExtra(AppConstants.orgAckNoKey, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getOrgAckNo());
                        intent.putExtra(AppConstants.acNameKey, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getNickname());
                        intent.putExtra(AppConstants.acNoKey, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getAccountNumber());
                        intent.putExtra(AppConstants.bankKey, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getBank());
                        intent.putExtra(AppConstants.ifscKey, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getIfsc());
                        ((Activity) BeneficiaryAdapter.this.context).startActivity(intent);
                        ((Activity) BeneficiaryAdapter.this.context).finish();
                        ((Activity) BeneficiaryAdapter.this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


                    }
                    break;

                    case R.id.del: {


                        new SweetAlertDialog(BeneficiaryAdapter.this.context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(BeneficiaryAdapter.this.context.getResources().getString(R.string.are))
                                .setContentText(BeneficiaryAdapter.this.context.getResources().getString(R.string.del))
                                .setCancelText(BeneficiaryAdapter.this.context.getResources().getString(R.string.no))
                                .setConfirmText(BeneficiaryAdapter.this.context.getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog alertDialog) {
                                        alertDialog.dismissWithAnimation();

                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog alertDialog) {
                                        alertDialog.dismissWithAnimation();

                                        // transactionRefNo is also updated here, although
                                        // deleteBeneficiary sends only the code. onResult uses it
                                        // if the delete response is RSBR0.
                                        transactionRefNo = ((Beneficiary) BeneficiaryAdapter.this.beneficiaries.get(getAdapterPosition())).getTransactionRefNo();
                                        beneficiaryCode = ((Beneficiary) BeneficiaryAdapter.this.beneficiaries.get(getAdapterPosition())).getBeneficiaryCode();
                                        deleteBeneficiary(beneficiaryCode);
                                    }
                                }).show();
                    }
                    break;

                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }



}
