/*
 * Shows saved beneficiaries in a RecyclerView list and lets the user validate, delete or start a
 * transfer from each row. The delete and validate buttons open a confirmation dialog. Confirming
 * calls deleteBeneficiaryRequest or validateBeneficiaryRequest, which show a blocking progress
 * dialog and pass the adapter itself as the reply listener. onResult then hides the progress and,
 * depending on the status string, notifies both ItemActionListeners, opens another screen or shows
 * an alert. The transfer button skips all of this and starts SPTransferActivity straight away with
 * the row's fields, and the context is cast to Activity whenever a screen is started, so it must
 * be one.
 */
package app.beneficiary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.remittance.api.MoneyRemittanceHandler;
import app.remittance.api.DeleteResponseHandler;

import com.cytevik.R;
import com.cytevik.spdmr.sptransfer.SPOTCActivity;
import com.cytevik.spdmr.sptransfer.SPTransferActivity;

import app.config.NetworkUtils;
import app.config.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.SessionManager;
import app.session.SessionStore;
import app.state.AppData;

import app.model.Beneficiary;

import listener.ItemActionListener;
import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implementing ResponseListener lets the request methods hand this same object to the network
 * handlers, so replies come back to the adapter that owns the progress dialog, the session and the
 * listeners.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter implements ResponseListener {
    /**
     * Written as a Crashlytics log line just before each recorded exception, so every report from
     * this class carries the same breadcrumb.
     */
    public static final String TAG = "a";
    public final Context context;
    /**
     * The caller's list object itself, not a copy; binding, getItemCount and every click handler
     * index into it by position.
     */
    public List items;
    /**
     * The two listeners get identical arguments, and both are called after SUCCESS, ERROR and any
     * unrecognised status, but not after DEL or 101; a null listener is skipped.
     */
    public ItemActionListener successListener;
    public ItemActionListener failListener;
    public LayoutInflater inflater;
    /**
     * Made non-cancelable in the constructor so the user can't dismiss it while a delete or
     * validate request is pending; only onResult hides it again.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds this adapter; each request method passes it as the listener, so the reply is delivered
     * to onResult below.
     */
    public ResponseListener self;
    public int selectedPosition = 0;
    /**
     * Supplies the API token for every request, the user name for reloadBeneficiaries, the
     * customer value sent as the number field, and the first argument passed to both listeners.
     */
    public SessionStore session;
    /**
     * Both are separate lists filled with the contents of items at construction, so later changes
     * to items do not show up in them.
     */
    public List filteredItems;
    public List originalItems;

    /**
     * The context must be able to show dialogs, because the ProgressDialog is built from it here
     * and shown later from the request methods.
     */
    public BeneficiaryAdapter(Context context, List items, ItemActionListener successListener, ItemActionListener failListener) {
        this.context = context;
        this.items = items;
        self = this;
        session = new SessionStore(context);
        this.successListener = successListener;
        this.failListener = failListener;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalItems = new ArrayList();
        originalItems.addAll(items);
        filteredItems = new ArrayList();
        filteredItems.addAll(this.items);
    }

    /**
     * Runs only after an ERROR reply. It sends the user name to the verify token URL with an empty
     * field map, passing this adapter as the listener, and unlike the other two requests it shows
     * no progress dialog.
     */
    private void reloadBeneficiaries() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                HashMap<String, String> jsonFields = new HashMap<String, String>();
                SessionManager.getInstance(context).sendRequest(self, session.getUserName(), "1", true, AppConstants.verifyTokenUrl, jsonFields);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context
                        .getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard lets onResult call this for every reply, including replies that arrive
     * when no dialog was shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The guard keeps a second request, sent while one is still pending, from showing the same
     * dialog again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends a delete for one beneficiary through DeleteResponseHandler, and the reply reaches
     * onResult, which hides the progress shown here. When offline it only shows a warning and no
     * progress, so nothing is left waiting for a reply.
     */
    public final void deleteBeneficiaryRequest(String number, String beneficiaryCode, String bankIfsc) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> jsonFields = new HashMap<String, String>();
                jsonFields.put(AppConstants.apiTokenKey, this.session.getUserApiToken());
                // The session value is built fresh on each call as "d" followed by the current
                // time in milliseconds, so requests made in different milliseconds never carry the
                // same value.
                jsonFields.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                // number is the customer value the click handler reads from the session, not a
                // field of the row.
                jsonFields.put(AppConstants.numberKey, number);
                jsonFields.put(AppConstants.beneIfscKey, bankIfsc);
                jsonFields.put(AppConstants.beneCodeKey, beneficiaryCode);
                jsonFields.put(AppConstants.formatParam, AppConstants.jsonKey);
                DeleteResponseHandler.getInstance(context).send(self, AppConstants.deleteBeneficiaryUrl, jsonFields);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Takes the same fields and does the same progress and offline handling as
     * deleteBeneficiaryRequest, but posts to the validate URL through MoneyRemittanceHandler; a
     * 101 reply to it is shown as account details in onResult.
     */
    public final void validateBeneficiaryRequest(String number, String beneficiaryCode, String bankIfsc) {
        try {

            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> jsonFields = new HashMap<String, String>();
                jsonFields.put(AppConstants.apiTokenKey, this.session.getUserApiToken());
                jsonFields.put(AppConstants.sessionKey, "d" + System.currentTimeMillis());
                jsonFields.put(AppConstants.numberKey, number);
                jsonFields.put(AppConstants.beneIfscKey, bankIfsc);
                jsonFields.put(AppConstants.beneCodeKey, beneficiaryCode);
                jsonFields.put(AppConstants.formatParam, AppConstants.jsonKey);

                MoneyRemittanceHandler.getInstance(context).sendRequest(self, AppConstants.validateBeneficiaryUrl, jsonFields);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the five labelled text fields of a row from the Beneficiary at that position; each
     * "Label : value" pair is built by concatenation, so a null field shows as "Label : null". The
     * items are cast on every read, so the list must hold only Beneficiary objects; otherwise the
     * cast throws into the catch and a recycled row keeps the text of its previous item.
     */
    public void bindBeneficiary(BeneficiaryViewHolder holder, int position) {
        try {
            if (items.size() > 0 && items != null) {
                holder.bankText.setText("Bank : " + ((Beneficiary) items.get(position)).getBankname());
                holder.nicknameText.setText("Nick Name : " + ((Beneficiary) items.get(position)).getNickname());
                holder.accountNumberText.setText("A/C Number : " + ((Beneficiary) items.get(position)).getAccountNumber());
                holder.ifscText.setText("IFSC Code : " + ((Beneficiary) items.get(position)).getIfsc());
                holder.typeText.setText("A/C Type : " + ((Beneficiary) items.get(position)).getAccountType());

                // Positions are stored on all three buttons. The click handlers read the item
                // through getAdapterPosition() instead.
                holder.validateButton.setTag(Integer.valueOf(position));
                holder.transferButton.setTag(Integer.valueOf(position));
                holder.deleteButton.setTag(Integer.valueOf(position));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Inflates list_spbenef with attachToRoot false because RecyclerView attaches the row view
     * itself; viewType is ignored, so every row uses this one layout.
     */
    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spbenef, parent, false);
        return new BeneficiaryViewHolder(view);
    }

    /**
     * Counts the same list that binding and the click handlers index, so every position
     * RecyclerView hands out is in range of items.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Branches on exact status strings. The progress is hidden first, so it closes even when
     * status is null and the equals call throws into the catch.
     */
    @Override
    public void onResult(String status, String message) {

        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                if (successListener != null) {
                    // Every branch that notifies passes the session, a null value and the fixed
                    // strings "1" and "2" to both listeners.
                    successListener.onItemAction(this.session, null, "1", "2");
                }
                if (failListener != null) {
                    failListener.onItemAction(this.session, null, "1", "2");
                }
            } else if (status.equals("DEL")) {
                // A DEL status leaves this screen for SPOTCActivity, passing the reply message as
                // the otcType extra, an empty ifscType and the session customer as custType.
                Intent intent = new Intent(context, SPOTCActivity.class);
                intent.putExtra(AppConstants.otcType, message);
                intent.putExtra(AppConstants.ifscType, "");
                intent.putExtra(AppConstants.custType, this.session.getCustomer());
                // With CLEAR_TOP, if SPOTCActivity is already in the task, the activities above it
                // are closed instead of a new copy being stacked on top; the current activity is
                // then finished and the slide transition applied.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (status.equals("101")) {
                // "101" shows the shared AppData.preferences, not the reply message, joined
                // with lineBreakHtml. Listeners are not notified in this case. A null
                // preferences throws into the catch.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(message)
                        .setContentText(
                                "Account Name : " + AppData.preferences.getAccountName() + AppConstants.lineBreakHtml +
                                        "Account No : " + AppData.preferences.getAccountNumber() + AppConstants.lineBreakHtml +
                                        "IFSC : " + AppData.preferences.getIfsc() + AppConstants.lineBreakHtml +
                                        "Bank : " + AppData.preferences.getBank() + AppConstants.lineBreakHtml +
                                        "Branch : " + AppData.preferences.getBranch() + AppConstants.lineBreakHtml +
                                        "Address : " + AppData.preferences.getAddress() + AppConstants.lineBreakHtml +
                                        "State : " + AppData.preferences.getState() + AppConstants.lineBreakHtml +
                                        "City : " + AppData.preferences.getCity() + AppConstants.lineBreakHtml +
                                        "Message : " + AppData.preferences.getMessage())
                        .show();
            } else if (status.equals("ERROR")) {
                // An ERROR reply first starts reloadBeneficiaries and then gives the same alert
                // and listener calls as an unrecognised status.
                reloadBeneficiaries();
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (successListener != null) {
                    successListener.onItemAction(this.session, null, "1", "2");
                }
                if (failListener != null) {
                    failListener.onItemAction(this.session, null, "1", "2");
                }
            } else {
                // Any other status, including an empty string, shows the reply message as a
                // warning and then notifies both listeners.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
                if (successListener != null) {
                    successListener.onItemAction(this.session, null, "1", "2");
                }
                if (failListener != null) {
                    failListener.onItemAction(this.session, null, "1", "2");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBeneficiary((BeneficiaryViewHolder) holder, position);
    }

    /**
     * This is an inner class, not a static one, so its click handlers can reach the adapter's
     * context, items, session and request methods.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nicknameText;
        public TextView accountNumberText;
        public TextView ifscText;
        public TextView typeText;
        public TextView transferButton;
        public TextView validateButton;
        public TextView deleteButton;
        public TextView bankText;

        public BeneficiaryViewHolder(View beneficiaryItemView) {
            super(beneficiaryItemView);
            bankText = beneficiaryItemView.findViewById(R.id.bank);
            nicknameText = beneficiaryItemView.findViewById(R.id.nickname);
            accountNumberText = beneficiaryItemView.findViewById(R.id.accountnumber);
            ifscText = beneficiaryItemView.findViewById(R.id.ifsc);
            typeText = beneficiaryItemView.findViewById(R.id.type);
            validateButton = beneficiaryItemView.findViewById(R.id.validates);
            transferButton = beneficiaryItemView.findViewById(R.id.trans);
            deleteButton = beneficiaryItemView.findViewById(R.id.del);
            // The holder is the one click listener for all three buttons, and onClick tells them
            // apart by view id.
            beneficiaryItemView.findViewById(R.id.validates).setOnClickListener(this);
            beneficiaryItemView.findViewById(R.id.trans).setOnClickListener(this);
            beneficiaryItemView.findViewById(R.id.del).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {
                // Delete first asks for confirmation, and nothing is sent if the user taps No.
                if (v.getId() == R.id.del) {
                    String title, message, no, yes;
                    title = context.getResources().getString(R.string.are);
                    message = context.getResources().getString(R.string.del);
                    no = context.getResources().getString(R.string.no);
                    yes = context.getResources().getString(R.string.yes);

                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(title)
                            .setContentText(message)
                            .setCancelText(no)
                            .setConfirmText(yes)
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
                                    // The row is looked up with getAdapterPosition() when Yes is
                                    // tapped, not when the dialog opened, so it reflects the row's
                                    // position at that moment.
                                    deleteBeneficiaryRequest(session.getCustomer(), ((Beneficiary) items.get(BeneficiaryViewHolder.this.getAdapterPosition())).getBeneficiaryCode(),
                                            ((Beneficiary) items.get(BeneficiaryViewHolder.this.getAdapterPosition())).getIfsc());
                                }
                            }).show();
                } else if (v.getId() == R.id.validates) {
                    String title, message, no, yes;
                    title = context.getResources().getString(R.string.title);
                    // The validate dialog takes its body text from AppConstants rather than from a
                    // string resource, unlike the delete dialog.
                    message = AppConstants.validateBeneficiaryWarning;
                    no = context.getResources().getString(R.string.no);
                    yes = context.getResources().getString(R.string.yes);

                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(title)
                            .setContentText(message)
                            .setCancelText(no)
                            .setConfirmText(yes)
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
                                    // Validation uses the same customer number and confirm-time
                                    // row lookup as delete.
                                    validateBeneficiaryRequest(session.getCustomer(), ((Beneficiary) items.get(BeneficiaryViewHolder.this.getAdapterPosition())).getBeneficiaryCode(),
                                            ((Beneficiary) items.get(BeneficiaryViewHolder.this.getAdapterPosition())).getIfsc());
                                }
                            }).show();
                } else if (v.getId() == R.id.trans) {
                    // Transfer starts without a confirmation and without a network check, passing
                    // the row's code, nickname, account number and IFSC as extras. Unlike the DEL
                    // reply path, this screen is not finished, so Back returns to the list.
                    Intent intent = new Intent(context, SPTransferActivity.class);
                    // Reads the tapped row from items, the list shown.
                    intent.putExtra(AppConstants.beneCodeParam, ((Beneficiary) items.get(getAdapterPosition())).getBeneficiaryCode());
                    intent.putExtra(AppConstants.acNameParam, ((Beneficiary) items.get(getAdapterPosition())).getNickname());
                    intent.putExtra(AppConstants.acNoParam, ((Beneficiary) items.get(getAdapterPosition())).getAccountNumber());
                    intent.putExtra(AppConstants.ifscParam, ((Beneficiary) items.get(getAdapterPosition())).getIfsc());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
