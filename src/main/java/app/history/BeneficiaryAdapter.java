/*
 * Shows a list of money-transfer beneficiaries in a RecyclerView and runs the actions on each row.
 * Each row offers validate, delete, transfer and activate buttons, and a click resolves the row's
 * Beneficiary through the adapter position. Validate sends a request through RechargeHandler and
 * delete sends one through OtpManager. Both requests pass this adapter as the callback, so their
 * replies come back into onRechargeResult and onResult. Transfer and activate open another screen
 * and finish the host activity. The progress dialog is shown before each request and hidden only
 * in those callbacks, and beneficiaryId carries the deleted row's id from the click to onResult.
 */
package app.history;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.ipaydmr.activity.IPayOTPActivity;
import com.cytevik.ipaydmr.activity.IPayTabsActivity;
import com.cytevik.ipaydmr.activity.IPayTransferActivity;
import com.cytevik.model.RechargeBean;

import app.config.AppConstants;
import app.config.NetworkUtils;

import app.remit.OtpManager;
import app.remit.RechargeHandler;

import app.model.Beneficiary;

import app.session.SessionStore;

import listener.ItemActionListener;
import app.listener.RechargeCallback;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The adapter is its own ResponseListener and RechargeCallback, so every network reply it triggers
 * is handled here and not by the host screen.
 */
public class BeneficiaryAdapter extends RecyclerView.Adapter implements ResponseListener, RechargeCallback {

    public final Context context;
    /**
     * This is the caller's list object, not a copy, so filter clears and refills the list the
     * caller passed in. getItemCount and onBindViewHolder read it, so the screen shows whatever
     * filter left in it.
     */
    public List beneficiaries;
    /**
     * A copy of the references taken at construction. filter rebuilds beneficiaries from this list
     * alone, so an empty query restores exactly the rows present when the adapter was created.
     */
    public List unfilteredBeneficiaries;
    public List snapshotBeneficiaries;
    public ResponseListener responseListener;
    /**
     * Holds the same object as responseListener, but it is handed to RechargeHandler, whose
     * replies arrive in onRechargeResult.
     */
    public RechargeCallback addResponseListener;
    /**
     * beneficiaryId is written by the delete confirmation just before deleteBeneficiary runs, and
     * read later in onResult to tell the OTP screen which beneficiary the reply belongs to.
     */
    public String agentCode="", beneficiaryId="";
    public SessionStore sessionManager;
    public ItemActionListener actionListener;
    public ItemActionListener fallbackListener;
    public static final String TAG = "a";
    /**
     * The dialog is not cancelable, so the user cannot dismiss it while a request is running. It
     * stays up until onResult or onRechargeResult hides it.
     */
    public ProgressDialog progressDialog;
    public LayoutInflater layoutInflater;
    /**
     * In the validate flow, productCode is sent as the operator parameter and mode as the amount
     * parameter of addBeneficiary.
     */
    public String productCode = "504", mode = "1";
    /**
     * Only onResult assigns this field. The activate button builds a local intent with the same
     * name instead.
     */
    public Intent otpIntent;
    /**
     * The context must be an Activity, because the click and result handlers cast it to start
     * screens and finish the host.
     */
    public BeneficiaryAdapter(Context ctx, List list, ItemActionListener actionListener, ItemActionListener fallbackListener) {
        this.context = ctx;
        this.beneficiaries = list;

        responseListener = this;
        addResponseListener = this;

        sessionManager = new SessionStore(ctx);

        this.actionListener = actionListener;
        this.fallbackListener = fallbackListener;
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(false);
        layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Both copies are shallow: they hold the same Beneficiary objects as the caller's list.
        unfilteredBeneficiaries = new ArrayList();
        unfilteredBeneficiaries.addAll(beneficiaries);

        snapshotBeneficiaries = new ArrayList();
        snapshotBeneficiaries.addAll(beneficiaries);

    }

    /**
     * The isShowing check lets both callbacks call this without dismissing a dialog that is
     * already closed.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The check keeps a second request started during a running one from calling show again on the
     * same dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public BeneficiaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipaybenef, parent, false);

        return new BeneficiaryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    /**
     * Finds the row's views once per holder and sends clicks on all four buttons to a single
     * onClick.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView nicknameView, bankView, ifscView, accountNumberView;
        public TextView validateButton, deleteButton, transferButton,activateButton;
        public ImageView activeIcon;
        public BeneficiaryViewHolder(View itemView) {
            super(itemView);

            nicknameView = itemView.findViewById(R.id.nickname);
            activeIcon = itemView.findViewById(R.id.active);
            bankView= itemView.findViewById(R.id.bank);
            ifscView= itemView.findViewById(R.id.ifsc);
            accountNumberView= itemView.findViewById(R.id.accountnumber);
            validateButton= itemView.findViewById(R.id.btn_validate);
            transferButton= itemView.findViewById(R.id.trans);
            deleteButton= itemView.findViewById(R.id.del);
            activateButton= itemView.findViewById(R.id.validates);

            // Listeners are attached by view id, and onClick switches on those same ids. A new
            // button needs both an entry here and a case below.
            itemView.findViewById(R.id.btn_validate).setOnClickListener(this);
            itemView.findViewById(R.id.del).setOnClickListener(this);
            itemView.findViewById(R.id.trans).setOnClickListener(this);
            itemView.findViewById(R.id.validates).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The try covers only the code that runs during the click. The dialog listeners run
            // later, when the user taps, and are outside it. For example, getAdapterPosition can
            // return -1 for a row being removed, and the get call then throws.
            try {
            switch (v.getId()) {
                case R.id.btn_validate:
                    // Validation needs a non-empty account, IFSC and name. If any is empty, an
                    // error dialog is shown instead and no request is sent. A null field throws,
                    // and the catch below logs it.
                    if (((Beneficiary) beneficiaries.get(getAdapterPosition())).getAccount().length() > 0 && ((Beneficiary) beneficiaries.get(getAdapterPosition())).getIfsc().length() > 0 && ((Beneficiary) beneficiaries.get(getAdapterPosition())).getName().length() > 0) {
                        new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.title)).setMessage(sessionManager.getBeneficiaryMessage()).setNegativeButton(context.getResources().getString(R.string.no)).setPositiveButton(context.getResources().getString(R.string.yes))
                                .showCancelButton(true).setNegativeListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {

                                dialog.closeDialog();

                            }
                        }).setPositiveListener(new MessageDialog.DialogButtonListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.closeDialog();
                                // The row is looked up again through getAdapterPosition() when the user confirms,
                                // not when the dialog opens, so a list change in between can point
                                // to another beneficiary. The request id is the current time in
                                // milliseconds, so two confirmations within the same millisecond
                                // reuse the same id.
                                addBeneficiary(sessionManager.getIpayCustomer(), productCode, mode, "" + System.currentTimeMillis(),
                                        ((Beneficiary) beneficiaries.get(getAdapterPosition())).getAccount(), ((Beneficiary) beneficiaries.get(getAdapterPosition())).getIfsc());
                            }
                        }).show();
                    }  else {
                        new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.something_try)).show();
                    }
                    break;
                case R.id.del:
                    // Deletion runs only after a confirmation. The id is stored in the
                    // beneficiaryId field so that onResult can still use it once the reply
                    // arrives.
                    new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.are)).setMessage(context.getResources().getString(R.string.del)).setNegativeButton(context.getResources().getString(R.string.no)).setPositiveButton(context.getResources().getString(R.string.yes))
                            .showCancelButton(true).setNegativeListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {

                            dialog.closeDialog();

                        }
                    }).setPositiveListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.closeDialog();

                            // The field must be set before deleteBeneficiary is called, because a
                            // "SEND" reply in onResult reads it to build the OTP intent.
                            beneficiaryId = ((Beneficiary) beneficiaries.get(getAdapterPosition())).getId();
                            deleteBeneficiary(beneficiaryId);

                        }
                    }).show();
                    break;
                case R.id.trans:
                    // Five row values are copied into the intent as extras. startActivity runs
                    // before finish, and overridePendingTransition comes last so the slide
                    // animation applies to this switch.
                    Intent transfer = new Intent(context, IPayTransferActivity.class);
                    transfer.putExtra(AppConstants.benCodeField, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getId());
                    transfer.putExtra(AppConstants.acNameField, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getName());
                    transfer.putExtra(AppConstants.acNoField, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getAccount());
                    transfer.putExtra(AppConstants.bankField, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getBank());
                    transfer.putExtra(AppConstants.ifscField, ((Beneficiary) beneficiaries.get(getAdapterPosition())).getIfsc());
                    ((Activity) context).startActivity(transfer);
                    ((Activity)context).finish();
                    ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
                case R.id.validates:

                    // Activation does not send a request here. It opens the OTP screen directly
                    // for the selected beneficiary.
                    new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.title)).setMessage("Are you sure to active this beneficiary account?").setNegativeButton(context.getResources().getString(R.string.no)).setPositiveButton(context.getResources().getString(R.string.yes))
                            .showCancelButton(true).setNegativeListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {

                            dialog.closeDialog();

                        }
                    }).setPositiveListener(new MessageDialog.DialogButtonListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.closeDialog();
                            Intent otpIntent = new Intent(context, IPayOTPActivity.class);
                            otpIntent.putExtra("beneficiary_id", ((Beneficiary) beneficiaries.get(getAdapterPosition())).getId());
                            // An empty otpReference and the "false" extra set to "false" mark this
                            // launch. The SEND reply in onResult opens the same screen with a real
                            // reference and "true".
                            otpIntent.putExtra("otpReference", "");
                            otpIntent.putExtra("false", "false");
                            ((Activity)context).startActivity(otpIntent);
                            ((Activity)context).finish();
                            ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                        }
                    }).show();
                    break;
            }
            } catch (Exception e) {
                // A failed click is logged with the TAG label and swallowed, so the row stays
                // clickable.
                AppLogger.getInstance().debug(TAG);
                AppLogger.getInstance().logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills one row from beneficiaries at the given position. Status "1" shows the validate
     * button, active icon and transfer button and hides activate; any other status shows the
     * reverse. The delete button is never hidden here, so it appears for every status.
     */
    public void bindBeneficiaryView(final BeneficiaryViewHolder vholder, final int position) {
        try {
            // The size check skips binding when the list is empty. A null status or field throws
            // and is logged, which leaves that row's views as they were.
            if (beneficiaries.size() > 0 && beneficiaries != null) {

                vholder.nicknameView.setText(((Beneficiary) beneficiaries.get(position)).getName());

                if (((Beneficiary) beneficiaries.get(position)).getStatus().equals("1")) {
                    vholder.validateButton.setVisibility(View.VISIBLE);
                    vholder.activeIcon.setVisibility(View.VISIBLE);
                    vholder.transferButton.setVisibility(View.VISIBLE);
                    vholder.activateButton.setVisibility(View.GONE);
                }
                else {
                    vholder.validateButton.setVisibility(View.GONE);
                    vholder.activeIcon.setVisibility(View.GONE);
                    vholder.transferButton.setVisibility(View.GONE);
                    vholder.activateButton.setVisibility(View.VISIBLE);
                }
                vholder.bankView.setText(((Beneficiary) beneficiaries.get(position)).getBank());
                vholder.ifscView.setText(((Beneficiary) beneficiaries.get(position)).getIfsc());
                vholder.accountNumberView.setText(((Beneficiary) beneficiaries.get(position)).getAccount());

                // Each button is tagged with the bind-time position, while onClick looks the row
                // up again through getAdapterPosition when clicked.
                vholder.validateButton.setTag(position);
                vholder.deleteButton.setTag(position);
                vholder.transferButton.setTag(position);
                vholder.activateButton.setTag(position);
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Assumes every holder is a BeneficiaryViewHolder, which holds because onCreateViewHolder only
     * creates that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBeneficiaryView((BeneficiaryViewHolder) holder, position);
    }

    /**
     * Builds the parameter map and posts it to ipayRechargeUrl. The reply comes back through
     * addResponseListener into onRechargeResult. The account goes in customField1 and the IFSC in
     * customField2.
     */
    public final void addBeneficiary(String mobileNo, String operator, String amount, String requestId, String ac, String iff) {
        try {
            // With no connection, no progress is shown and only a network error dialog appears, so
            // no callback follows.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                // The progress dialog is shown before the request is sent, so a fast reply cannot
                // hide it before it appears.
                showProgress();
                Map<String, String> paramap = new HashMap<>();
                paramap.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                paramap.put(AppConstants.mobileParam, mobileNo);
                paramap.put(AppConstants.operatorParam, operator);
                paramap.put(AppConstants.amountParam, amount);
                paramap.put(AppConstants.requestIdKey, requestId);
                paramap.put(AppConstants.customField1, ac);
                paramap.put(AppConstants.customField2, iff);
                paramap.put(AppConstants.formatParam, AppConstants.jsonKey);
                RechargeHandler.getInstance(context).sendRequest(addResponseListener, AppConstants.ipayRechargeUrl, paramap);

            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Posts the remitter id from the session and the given beneficiary id to the remove URL.
     * OtpManager reports back to onResult through responseListener.
     */
    public final void deleteBeneficiary(String beneficiaryId) {

        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> paramap = new HashMap<>();
                paramap.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                paramap.put("remitter_id", sessionManager.getIpayId());
                paramap.put("beneficiary_id", beneficiaryId);
                paramap.put(AppConstants.formatParam, AppConstants.jsonKey);

                OtpManager.getInstance(context).sendRequest(responseListener, AppConstants.ipayBeneficiaryRemoveUrl, paramap);

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Handles the delete reply in three ways. "SEND" opens the OTP screen with the stored
     * beneficiaryId and the message as the OTP reference. "0" shows a success dialog whose OK
     * button returns to IPayTabsActivity. Any other code shows the message as a warning.
     */
    @Override
    public void onResult(String resultMessage, String message) {
        try {
            // The progress dialog is hidden before anything else, so it closes even when the
            // comparison below throws on a null result code.
            hideProgress();
            if (resultMessage.equals("SEND")) {
                otpIntent = new Intent(context, IPayOTPActivity.class);
                otpIntent.putExtra("beneficiary_id", beneficiaryId);
                otpIntent.putExtra("otpReference", message);
                // This "true" value, together with a non-empty reference, separates this launch
                // from the activate button's launch, which sends "false" and an empty reference.
                otpIntent.putExtra("false", "true");
                ((Activity)context).startActivity(otpIntent);
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (resultMessage.equals("0")) {

                new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(context.getResources().getString(R.string.success)).setMessage(message).setPositiveButton(context.getResources().getString(R.string.ok)).setPositiveListener(new MessageDialog.DialogButtonListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dialog.dismiss();
                        // The tabs screen is started before finish, so the app has a screen to
                        // show when this one closes.
                        context.startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).finish();

                    }
                }).show();

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(message).show();

            }
        } catch(Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Handles the validate reply. Only "RVB0" with a non-null bean looks at the bean's status; any
     * other code, including "ERROR", shows the message in a warning dialog.
     */
    @Override
    public void onRechargeResult(String resultMessage, String message, RechargeBean recharge) {
        try {
            hideProgress();

            if (resultMessage.equals("RVB0") && recharge != null) {
                // SUCCESS shows a success dialog titled with the status. PENDING also uses a
                // success dialog, but titled with the Accepted string. FAILED and any unrecognised
                // status show an error dialog, all with the bean's remark as the message.
                if (recharge.getStatus().equals("SUCCESS")) {

                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(recharge.getStatus()).setMessage(recharge.getRemark()).show();

                } else if (recharge.getStatus().equals("PENDING")) {

                    new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(context.getString(R.string.Accepted)).setMessage(recharge.getRemark()).show();

                } else if (recharge.getStatus().equals("FAILED")) {

                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(recharge.getStatus()).setMessage(recharge.getRemark()).show();

                } else {
                    new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(recharge.getStatus()).setMessage(recharge.getRemark()).show();

                }
            } else if (resultMessage.equals("ERROR")) {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(message).show();

            } else {

                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getString(R.string.oops)).setMessage(message).show();

            }

        } catch(Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Rebuilds beneficiaries from unfilteredBeneficiaries and redraws the list. Matching is a
     * case-insensitive substring test on name, then bank, then IFSC, then account.
     */
    public void filter(String query) {
        try {
            // Lowercasing with the default locale on both sides keeps the comparison consistent. A
            // null query throws here, before the list is cleared, so the shown rows stay
            // unchanged.
            query = query.toLowerCase(Locale.getDefault());
            // The visible list is emptied first and then refilled from the untouched copy, so
            // repeated calls never narrow an already filtered list.
            beneficiaries.clear();
            // An empty query restores every row from the copy taken at construction.
            if (query.length() == 0) {
                beneficiaries.addAll(unfilteredBeneficiaries);
            }
            else {
                for (int i = 0; i < unfilteredBeneficiaries.size(); i++) {
                    Beneficiary beneficiary = (Beneficiary) unfilteredBeneficiaries.get(i);

                    // The else-if chain adds each beneficiary at most once. For example, the query
                    // "hdfc" against name "Ravi" and bank "HDFC Bank" fails the name test, matches
                    // on bank and adds the row a single time, even if the IFSC also contains
                    // "hdfc".
                    if (beneficiary.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        beneficiaries.add(beneficiary);
                    } else if (beneficiary.getBank().toLowerCase(Locale.getDefault()).contains(query)) {
                        beneficiaries.add(beneficiary);
                    } else if (beneficiary.getIfsc().toLowerCase(Locale.getDefault()).contains(query)) {
                        beneficiaries.add(beneficiary);
                    } else if (beneficiary.getAccount().toLowerCase(Locale.getDefault()).contains(query)) {
                        beneficiaries.add(beneficiary);
                    }
                }
            }
            // Redraws the whole list, because filtering can add and remove rows anywhere in it.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG + " FILTER");
            AppLogger.getInstance().logException(e);
        }
    }
}
