/*
 * Shows payment requests as RecyclerView rows with accept and reject buttons, and turns a
 * confirmed action into network calls whose replies come back to this same adapter through
 * onResult. Accepting takes two steps: the credit call goes first, and only a "CRDR" result makes
 * onResult send the status update for the request id saved in pendingPrid; an "ACCEPT" result then
 * fires the action callback. Rejecting is a single status update, after which "REJECT" fires the
 * callback and shows a success dialog. filter narrows the shown list by rebuilding it from a copy
 * taken at construction.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.model.RequestsListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.api.AcceptRequestHandler;
import app.api.CreditRequest;
import app.api.RejectRequestHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import dialog.MessageDialog;
import listener.ActionCallback;
import listener.ResponseListener;
import logging.AppLogger;

public class RequestListAdapter extends RecyclerView.Adapter implements ResponseListener{
    public final static String logTag= "q";
    /**
     * Copy of the rows taken once, in the constructor. filter reads from it and never changes it,
     * so rows added to the caller's list later drop out on the next filter call.
     */
    public List allItems;
    public List backupItems;
    public final Context context;
    /**
     * The caller's own list, held by reference. filter clears and refills it in place, so the
     * caller sees the filtered contents too. Every position used by binding and by clicks indexes
     * into this list.
     */
    public List items;
    public LayoutInflater inflater;
    /**
     * Always this adapter. It is passed to the request helpers so their replies arrive at onResult
     * below.
     */
    public ResponseListener listener;
    public ActionCallback actionCallback;
    public SessionStore session;
    public ProgressDialog progressDialog;
    public int pendingCount = 0;
    /**
     * Request id of the row last confirmed for acceptance. The accept confirm handler writes it
     * before the credit call, and the CRDR branch of onResult reads it; this is the only link
     * between the two steps.
     */
    public String pendingPrid = null;

    /**
     * Items must be non-null and must hold RequestsListBean objects. The copies into allItems and
     * backupItems must be made here, before any filter call clears items.
     */
    public RequestListAdapter(Context context, List Items, ActionCallback callback) {
        this.context = context;
        items=Items;
        listener=this;
        actionCallback = callback;
        session=new SessionStore(context);
        progressDialog = new ProgressDialog(context);
        // Non-cancelable, so the wait dialog cannot be dismissed while a request runs. In this
        // class only hideProgress, called at the start of onResult, closes it.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList();
        allItems.addAll(items);
        backupItems = new ArrayList();
        backupItems.addAll(items);
    }

    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_request, parent, false);

        return new RequestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RequestViewHolder requestViewHolder = (RequestViewHolder) holder;
        bindRow(requestViewHolder, position);
    }
    /**
     * Fills one row from the item at pos and puts each field's label before its value. Any
     * exception, such as a pos past the end after the list shrank, is logged and leaves the
     * remaining views untouched.
     */
    public void bindRow(RequestViewHolder viewholder, final int pos) {

        try {
            if (items.size()>0 && items!=null) {
                viewholder.username.setText("User Name : "+((RequestsListBean) items.get(pos)).getUserName());
                viewholder.name.setText("Name : "+((RequestsListBean) items.get(pos)).getName());
                viewholder.paymentMode.setText("Payment Mode : "+((RequestsListBean) items.get(pos)).getPaymentmode());
                viewholder.amt.setText("Amount : "+((RequestsListBean) items.get(pos)).getAmt());
                viewholder.type.setText("Type : "+((RequestsListBean) items.get(pos)).getType());
                viewholder.bank.setText("Bank : "+((RequestsListBean) items.get(pos)).getBank());
                viewholder.accountNumber.setText("Account No. : "+((RequestsListBean) items.get(pos)).getAccountnumber());
                String time;
                try {
                    // A timestamp equal to the literal string "null" is shown as is. A Java null
                    // instead throws here, and the inner catch then shows "Time : null", because
                    // string concatenation renders null that way.
                    if (!((RequestsListBean) items.get(pos)).getTimestamp().equals("null")) {
                        // Expects the timestamp as date and time joined by a 'T', with no zone or
                        // fraction. Any other shape throws ParseException, and the catch below
                        // shows the raw text.
                        SimpleDateFormat originalformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = originalformat.parse(((RequestsListBean) items.get(pos)).getTimestamp());
                        // Both formatters use the device's default locale, so the weekday
                        // abbreviation and the full month name appear in the device language. The
                        // output reads weekday, day, month name, year, then 24-hour time.
                        SimpleDateFormat outputformat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        time = "Time : " + outputformat.format(date);
                        viewholder.time.setText(time);
                    } else {
                        time = "Time : " + ((RequestsListBean) items.get(pos)).getTimestamp();
                        viewholder.time.setText(time);
                    }
                }catch (Exception e){
                    // Fallback for an unparseable or null timestamp: the raw value is shown with
                    // the same label, so the time view always gets text.
                    time = "Time : " + ((RequestsListBean) items.get(pos)).getTimestamp();
                    viewholder.time.setText(time);
                    AppLogger.getInstance().log(logTag);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the rows currently shown, which may be a filtered subset, not allItems.
        return items.size();
    }

    //Filter
    public void filter(String charText) {
        // Does a case-insensitive substring search in the default locale over amount, account
        // number, type, bank, user name and name. The else-if chain adds each row at most once, at
        // the first field that matches. For example, a query of "50" keeps a row whose amount is
        // "500" even if no other field contains it. A null in any searched field throws, which
        // skips notifyDataSetChanged and leaves items holding only the rows matched before that
        // point.
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            // An empty query restores every row from allItems in its original order.
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (RequestsListBean vn : (List<RequestsListBean>) allItems) {
                    if (vn.getAmt().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getType().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getUserName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    }
                }
            }
            // After a rebuild any position may hold a different row, so the whole list is
            // refreshed.
            notifyDataSetChanged();
        }catch (Exception e){
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's views and handles its two buttons. As an inner class it reads the adapter's
     * items and context and calls its send methods directly.
     */
    public class RequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView username;
        public TextView name;
        public TextView amt;
        public TextView type;
        public TextView bank;
        public TextView accountNumber;
        public TextView paymentMode;
        public TextView time;
        public TextView acceptButton;
        public TextView rejectButton;

        public RequestViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            username = (TextView) itemLayoutView.findViewById(R.id.username);
            name = (TextView) itemLayoutView.findViewById(R.id.name);
            amt = (TextView) itemLayoutView.findViewById(R.id.amt);
            paymentMode = (TextView) itemLayoutView.findViewById(R.id.mode);
            type= (TextView) itemLayoutView.findViewById(R.id.type);
            time= (TextView) itemLayoutView.findViewById(R.id.time);
            bank = (TextView) itemLayoutView.findViewById(R.id.bank);
            accountNumber = (TextView) itemLayoutView.findViewById(R.id.accountnumber);
            acceptButton=(TextView) itemLayoutView.findViewById(R.id.accept);
            rejectButton = (TextView) itemLayoutView.findViewById(R.id.reject);
            // The holder is the listener for both buttons, so onClick tells them apart by view id.
            itemLayoutView.findViewById(R.id.accept).setOnClickListener(this);
            itemLayoutView.findViewById(R.id.reject).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                int i = v.getId();
                // Each button only opens a confirmation dialog. Nothing is sent unless the user
                // confirms, and cancelling just closes the dialog.
                if (i == R.id.accept) {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.accept_my))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dlg) {
                                    dlg.close();
                                }
                            })
                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dlg) {
                                    dlg.close();
                                    // The position is read when the user confirms, not when the
                                    // button was clicked, so it points at whichever row now sits
                                    // there in items. pendingPrid is set before the request so
                                    // that onResult can find it later.
                                    pendingPrid = ((RequestsListBean) items.get(getAdapterPosition())).getPrid();
                                    // Sends only the credit call; the request's status is updated
                                    // later, from onResult. "Accept" goes in as the payment info
                                    // value, and the payment mode is sent by id.
                                    sendAcceptRequest(
                                            ((RequestsListBean) items.get(getAdapterPosition())).getUserName(),
                                            ((RequestsListBean) items.get(getAdapterPosition())).getAmt(),
                                            "Accept",
                                            ((RequestsListBean) items.get(getAdapterPosition())).getPaymentmodeid(),
                                            ((RequestsListBean) items.get(getAdapterPosition())).getType()
                                    );

                                }
                            })
                            .show();

                } else if (i == R.id.reject) {
                    new MessageDialog(context, MessageDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.are))
                            .setContentText(context.getResources().getString(R.string.reject_my))
                            .setCancelText(context.getResources().getString(R.string.no))
                            .setConfirmText(context.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dlg) {
                                    dlg.close();
                                }
                            })
                            .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                @Override
                                public void onClick(MessageDialog dlg) {
                                    dlg.close();
                                    // Rejecting sends only the request id with status "2", to the
                                    // same status endpoint that the accept path later calls with
                                    // status "1".
                                    sendRejectRequest(
                                            ((RequestsListBean) items.get(getAdapterPosition())).getPrid(),
                                            "2"
                                    );
                                }
                            })
                            .show();

                }
            }catch (Exception e){
                AppLogger.getInstance().log(logTag);
                AppLogger.getInstance().logException(e);
                e.printStackTrace();
            }
        }
    }
    /**
     * Checking isShowing makes show and dismiss safe to call repeatedly, so callers need not track
     * whether the dialog is up.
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

    /**
     * First step of accepting. Posts the user name, amount, payment mode id, info text and type,
     * along with the session's API token, to the add-balance endpoint through CreditRequest; the
     * reply arrives at onResult. With no connection, only a warning dialog appears and no progress
     * is shown.
     */
    public final void sendAcceptRequest(String username, String amt, String status, String paymentMode, String type) {
        try {
            if(NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.uidKey, username);
                params.put(AppConstants.amountParam, amt);
                params.put(AppConstants.paymentModeId, paymentMode);
                params.put(AppConstants.paymentInfo, status);
                params.put(AppConstants.typeKey,type);
                // Every request method in this class adds this entry so the server is asked for a
                // JSON reply.
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                CreditRequest httpRequest = CreditRequest.getInstance(context);
                httpRequest.sendRequest(listener, AppConstants.addBalanceUrl, params);

            }else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the reject status update through RejectRequestHandler. Its result string is handled in
     * onResult together with the accept results.
     */
    public final void sendRejectRequest(String prid, String status) {
        try {
            if(NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.prIdKey, prid);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                RejectRequestHandler httpRequest = RejectRequestHandler.getInstance(context);
                httpRequest.sendRequest(listener, AppConstants.updatePaymentRequestStatusUrl, params);
            }else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Second step of accepting, called from onResult. Marks the request with status "1" on the
     * same status endpoint used for rejection, but through AcceptRequestHandler. The id arrives as
     * sid and is sent under the request-id key.
     */
    public final void sendCrdrRequest(String sid, String status) {
        try {
            if(NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.prIdKey, sid);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);


                AcceptRequestHandler httpRequest = AcceptRequestHandler.getInstance(context);
                httpRequest.sendRequest(listener, AppConstants.updatePaymentRequestStatusUrl, params);
            }else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String msg) {
        try {
            // The wait dialog is closed before branching, so every outcome, unknown results
            // included, clears it unless a branch starts a new request.
            hideProgress();
            if (result.equals("CRDR")) {
                // Balance was credited; now update the status of the accepted request
                String id = pendingPrid;
                if (id != null) {
                    // sendCrdrRequest shows the progress dialog again right after it was hidden,
                    // and the success dialog below opens while that second call runs.
                    sendCrdrRequest(id, "1");
                } else {
                    // No accepted id was recorded, so "0" is sent as the request id; the status
                    // call still goes out.
                    sendCrdrRequest("0", "1");
                }
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(msg)
                        .show();
            } else if (result.equals("ACCEPT")) {
                // No dialog here; for an accept, the success dialog was already shown in the CRDR
                // branch. Three nulls are passed, so the callback learns only that an action
                // finished, not which row it was.
                if (actionCallback != null) {
                    actionCallback.onAction(null,null,null);
                }
            } else if (result.equals("REJECT")) {
                if (actionCallback != null) {
                    actionCallback.onAction(null,null,null);
                }
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(msg)
                        .show();
            } else if (result.equals("FAILED")) {
                // FAILED, ERROR and any other result all show the same warning with the reply's
                // message, and none of them fires the callback.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else if (result.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            }
        }catch (Exception e){
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
