/*
 * Shows a history of transfers in a RecyclerView, lets the user narrow the list by a search
 * string, share a row as text and claim a refund for rows whose status is CLAIMREFUND. The
 * constructor keeps the caller's list as the displayed list and copies it into fullList, from
 * which filter rebuilds the displayed list. A row click either sends a refund request straight
 * away or opens RBLRefundActivity with the row's fields. The adapter is its own ResponseListener,
 * so the network reply arrives in onResult, which closes the progress dialog, shows the outcome
 * and then sends a keep-alive request.
 */
package app.rbl.beneficiary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.rbldmr.activity.RBLRefundActivity;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.network.SessionResponseHandler;
import app.network.VrtavResponseHandler;
import app.session.SessionStore;

import app.model.Transaction;
import callback.ResultCallback;
import listener.ItemActionListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RblHistoryAdapter extends RecyclerView.Adapter implements ResponseListener {

    /**
     * Tag passed to AppLogger before each recorded exception; filter appends " FILTER" to it.
     */
    public static final String TAG = "b";
    public final Context context;
    /**
     * Unfiltered copy made in the constructor; filter reads only from this list, so matches are
     * always searched against every original row.
     */
    public List<Transaction> fullList;
    public List<Transaction> snapshotList;
    /**
     * List the RecyclerView draws and the one getItemCount counts; it is the same object the
     * caller passed in, so filter's clear and add calls change the caller's list as well.
     */
    public List<Transaction> transactions;
    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public String searchText = "";
    public LayoutInflater inflater;
    public String pendingRefundRef = "";
    public ItemActionListener refundListener;
    public ItemActionListener shareListener;
    public SessionStore session;

    /**
     * The context must be an Activity, because the refund click casts it to Activity to start and
     * finish screens.
     */
    public RblHistoryAdapter(Context context, List<Transaction> transactions, ItemActionListener refundListener, ItemActionListener shareListener) {
        this.context = context;
        this.transactions = transactions;
        // Requests sent from this adapter name it as the listener, so their replies come back to
        // onResult below.
        responseListener = this;
        this.session = new SessionStore(context);
        this.refundListener = refundListener;
        this.shareListener = shareListener;
        // Not cancelable, so the user cannot dismiss it while a refund request is running; only
        // hideProgress in onResult closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fullList = new ArrayList<>();
        fullList.addAll(this.transactions);
        snapshotList = new ArrayList<>();
        snapshotList.addAll(this.transactions);
    }

    /**
     * Holds one row's views; the refund and share views both route clicks to the same onClick,
     * which tells them apart by view id.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView bankName, accountNumber, ifscCode, transferType, amountText, statusText, transactionId, timestampText, refundButton;
        public ImageView shareButton;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            bankName = (TextView) itemView.findViewById(R.id.bank);
            accountNumber = (TextView) itemView.findViewById(R.id.accountnumber);
            ifscCode = (TextView) itemView.findViewById(R.id.ifsc);
            amountText = (TextView) itemView.findViewById(R.id.amt);
            statusText = (TextView) itemView.findViewById(R.id.status);
            transactionId = (TextView) itemView.findViewById(R.id.tranid);
            transferType = (TextView) itemView.findViewById(R.id.transfertype);
            timestampText = (TextView) itemView.findViewById(R.id.timestamp);
            refundButton = (TextView) itemView.findViewById(R.id.refund);
            shareButton = (ImageView) itemView.findViewById(R.id.share);
            itemView.findViewById(R.id.refund).setOnClickListener(this);
            itemView.findViewById(R.id.share).setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.refund) {
                    // A refund is sent directly only when the status is CLAIMREFUND and the ben
                    // code is null, empty or the literal text "null"; for example CLAIMREFUND with
                    // ben code "null" calls sendRefundRequest, while CLAIMREFUND with any real ben
                    // code opens the refund screen instead.
                    if (transactions.get(getAdapterPosition()).getStatus().equals("CLAIMREFUND") &&
                            (transactions.get(getAdapterPosition()).getBenCode() == null ||
                                    transactions.get(getAdapterPosition()).getBenCode().equals("") ||
                                    transactions.get(getAdapterPosition()).getBenCode().equals("null"))) {
                        sendRefundRequest(transactions.get(getAdapterPosition()).getTranId());
                    } else {
                        // The refund screen gets the transaction id, original ack number, ben
                        // code, amount, transfer type, account number, bank and IFSC of the
                        // clicked row; the current activity is then finished, so the history
                        // screen is closed behind it.
                        Intent intent_refund = new Intent(context, RBLRefundActivity.class);
                        intent_refund.putExtra(AppConstants.tranIdKey, transactions.get(getAdapterPosition()).getTranId());
                        intent_refund.putExtra(AppConstants.orgAckNoKey, transactions.get(getAdapterPosition()).getOrgAckNo());
                        intent_refund.putExtra(AppConstants.benCodeKey, transactions.get(getAdapterPosition()).getBenCode());
                        intent_refund.putExtra(AppConstants.amountFieldKey, transactions.get(getAdapterPosition()).getAmount());
                        intent_refund.putExtra(AppConstants.transferTypeKey, transactions.get(getAdapterPosition()).getTransferType());
                        intent_refund.putExtra(AppConstants.acNoKey, transactions.get(getAdapterPosition()).getAccountNumber());
                        intent_refund.putExtra(AppConstants.bankKey, transactions.get(getAdapterPosition()).getBank());
                        intent_refund.putExtra(AppConstants.ifscKey, transactions.get(getAdapterPosition()).getIfsc());
                        ((Activity) context).startActivity(intent_refund);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }
                } else if (id == R.id.share) {
                    try {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // Builds one label and value pair per line, the amount prefixed with the
                        // rupee symbol, and the timestamp passed through formatTimestamp so a bad
                        // timestamp is shared as it was received.
                        String shareBody = AppConstants.bankNameLabel + transactions.get(getAdapterPosition()).getBank() + "\n" + AppConstants.bankAccountNumberLabel + transactions.get(getAdapterPosition()).getAccountNumber() + "\n" + AppConstants.bankIfscLabel + transactions.get(getAdapterPosition()).getIfsc() + "\n" + AppConstants.transferTypeLabel + transactions.get(getAdapterPosition()).getTransferType() + "\n" + AppConstants.statusLabel + transactions.get(getAdapterPosition()).getStatus() + "\n" + AppConstants.amountLabel + AppConstants.rupeeSymbol + transactions.get(getAdapterPosition()).getAmount() + "\n" + AppConstants.transIdLabel + transactions.get(getAdapterPosition()).getTranId() + "\n" + AppConstants.timestampLabel + formatTimestamp((transactions.get(getAdapterPosition()).getTimestamp())) + "\n";
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                    } catch (Exception e) {
                        // Any failure while building or starting the share chooser is shown as a
                        // centered short toast and logged.
                        Toast toast;
                        toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        e.printStackTrace();
                        AppLogger.getInstance().log(TAG);
                        AppLogger.getInstance().recordException(e);
                    }
                }
            } catch (Exception e) {
                AppLogger.getInstance().log(TAG);
                AppLogger.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a local date-time in the yyyy-MM-dd'T'HH:mm:ss form and rewrites it as day-month-year
     * with a 12-hour clock and AM/PM marker; on any exception, including a null or unparseable
     * input, the input is returned unchanged.
     */
    private String formatTimestamp(String dateStr) {
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = originalFormat.parse(dateStr);
            SimpleDateFormat customFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            return customFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            return dateStr;
        }
    }

    /**
     * Only when the device is connected: shows the progress dialog, then posts the API token,
     * session id, remitter code, original transaction reference and the JSON format flag to the
     * refund-validation URL, with the reply going to onResult. When offline it shows a warning
     * dialog and never opens the progress dialog.
     */
    public final void sendRefundRequest(String tranId) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put("SessionID", session.getRblSession());
                map.put("RemitterCode", session.getRblCustomer());
                map.put("OriginalTransactionRefNo", tranId);
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                VrtavResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.rblValidateRefundAcVerifyUrl, map);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Checks isShowing first so calling it when no request is pending is harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the API token, session id and JSON format flag to the keep-alive URL without showing
     * progress; offline it shows the same network warning as the refund request.
     */
    private void requestStatusCheck() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put("SessionID", session.getRblSession());
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                SessionResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.rblKeepAliveUrl, map);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            hideProgress();
            // Only the code VRTAV0 counts as success; any other code, including an empty one,
            // shows the server message as a warning.
            if (code.equals("VRTAV0")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(message)
                        .show();
                // The callback is a shared field in AppConstants, so whichever screen set it last
                // is told of the success with the value 1 and two empty strings.
                ResultCallback resultCallback = AppConstants.resultCallback;
                if (resultCallback != null)
                    resultCallback.onResult(1, "", "");
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
            // Runs after both success and failure, so the session is refreshed whatever the refund
            // outcome was.
            requestStatusCheck();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * The guard stops a second show call when a request is already in progress.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindTransaction((HistoryViewHolder) holder, position);
    }

    /**
     * Fills a recycled holder from the displayed list; nothing is bound when the list is empty, so
     * the holder keeps whatever text it had.
     */
    public void bindTransaction(HistoryViewHolder holder, int position) {
        try {
            if (transactions.size() > 0 && transactions != null) {
                holder.bankName.setText(transactions.get(position).getBank());
                holder.accountNumber.setText(transactions.get(position).getAccountNumber());
                holder.ifscCode.setText(transactions.get(position).getIfsc());
                holder.transferType.setText(transactions.get(position).getTransferType());
                holder.amountText.setText(AppConstants.rupeeSymbol + transactions.get(position).getAmount());
                holder.transactionId.setText(transactions.get(position).getTranId());

                try {
                    // SUCCESS, PENDING and FAILED each get their own text color; any other status,
                    // CLAIMREFUND included, is drawn in black.
                    if (transactions.get(position).getStatus().equals("SUCCESS")) {
                        holder.statusText.setTextColor(Color.parseColor("#8BC34A"));
                        holder.statusText.setText(transactions.get(position).getStatus());
                    } else if (transactions.get(position).getStatus().equals("PENDING")) {
                        holder.statusText.setTextColor(Color.parseColor("#03A9F4"));
                        holder.statusText.setText(transactions.get(position).getStatus());
                    } else if (transactions.get(position).getStatus().equals("FAILED")) {
                        holder.statusText.setTextColor(Color.parseColor("#F44336"));
                        holder.statusText.setText(transactions.get(position).getStatus());
                    } else {
                        holder.statusText.setTextColor(Color.BLACK);
                        holder.statusText.setText(transactions.get(position).getStatus());
                    }

                    // A timestamp stored as the literal text "null" is shown raw; any other value
                    // is parsed and reformatted like formatTimestamp, and a parse failure drops to
                    // the inner catch, which also shows the raw value.
                    if (!transactions.get(position).getTimestamp().equals("null")) {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date parsedDate = inputFormat.parse(transactions.get(position).getTimestamp());
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.timestampText.setText(outputFormat.format(parsedDate));
                    } else {
                        holder.timestampText.setText(transactions.get(position).getTimestamp());
                    }

                    // INVISIBLE rather than GONE keeps the button's space, so rows line up whether
                    // or not a refund can be claimed.
                    if (transactions.get(position).getStatus().equals("CLAIMREFUND")) {
                        holder.refundButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.refundButton.setVisibility(View.INVISIBLE);
                    }

                    // The tags record the bound position, but onClick looks the row up through
                    // getAdapterPosition instead.
                    holder.refundButton.setTag(position);
                    holder.shareButton.setTag(position);
                } catch (Exception e) {
                    holder.timestampText.setText(transactions.get(position).getTimestamp());
                    e.printStackTrace();
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rblhistory, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * The query is lowercased with the default locale and compared against each field lowercased
     * the same way, so matching ignores case.
     */
    public void filter(String searchText) {
        try {
            searchText = searchText.toLowerCase(Locale.getDefault());
            transactions.clear();

            // An empty query puts every row of fullList back into the displayed list.
            if (searchText.length() == 0) {
                transactions.addAll(fullList);
            } else {
                // Each row is added at most once, when the first of status, bank, IFSC, account
                // number, transaction id or amount contains the query; for example the query
                // "fail" matches the status FAILED and the row is not tested against its other
                // fields.
                for (Transaction item : fullList) {
                    if (item.getStatus().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        transactions.add(item);
                    } else if (item.getBank().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        transactions.add(item);
                    } else if (item.getIfsc().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        transactions.add(item);
                    } else if (item.getAccountNumber().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        transactions.add(item);
                    } else if (item.getTranId().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        transactions.add(item);
                    } else if (item.getAmount().toLowerCase(Locale.getDefault()).contains(searchText)) {
                        transactions.add(item);
                    }
                }
            }

            // The whole list is redrawn because rows may have been removed or restored anywhere in
            // it.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG + " FILTER");
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
