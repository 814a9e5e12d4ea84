/*
 * Shows an account statement in a RecyclerView, one row per PaymentBean with credit, debit,
 * balance, summary and a reformatted time. Rows load in pages: binding the last row can call
 * requestPayments, which posts the date range, offset and row count with this adapter as the
 * ResponseListener. onResult then appends the current AppData.paymentList to both the displayed
 * list and fullList. The static AppConstants.trueFlag gates paging and is switched by onResult.
 * filter narrows the displayed list from fullList, and while the result is shorter than fullList,
 * paging stays off.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.model.PaymentBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.api.PaymentListRequest;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;

public class PaymentAdapter extends RecyclerView.Adapter implements ResponseListener {

    public final Context context;
    public static final String TAG = "a";
    public ProgressDialog progressDialog;
    public List<PaymentBean> payments;
    /**
     * Always this adapter, held so requestPayments can pass it as the listener for the statement
     * reply.
     */
    public ResponseListener callback;
    public SessionStore session;
    /**
     * The range given to the constructor is sent unchanged with every page request.
     */
    public String fromDate, toDate;
    /**
     * All rows loaded so far: the rows passed to the constructor plus pages appended by onResult;
     * filter() always rebuilds from it.
     */
    public List<PaymentBean> fullList;
    public List<PaymentBean> copyList;
    public LayoutInflater inflater;

    public PaymentAdapter(Context context, List<PaymentBean> payments, String fromDate, String toDate) {
        this.context = context;
        this.payments = payments;
        this.callback = this;
        this.fromDate = fromDate;
        this.toDate = toDate;

        session = new SessionStore(this.context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fullList = new ArrayList<PaymentBean>();
        fullList.addAll(payments);
        copyList = new ArrayList<PaymentBean>();
        copyList.addAll(payments);
    }


    /**
     * offset and rows are passed as strings because the request takes a string map. The dialog is
     * not cancelable, so it stays until onResult hides it.
     */
    private void requestPayments(String offset, String rows, String fromDate, String toDate) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The request carries the session token, both dates, offset, rows and the format
                // key. offset is the number of rows already shown.
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                PaymentListRequest.getInstance(context).sendRequest(callback, AppConstants.myStatementNewUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * Both helpers check isShowing first, so a second load or reply never shows the dialog twice
     * or dismisses one that is hidden.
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

    public class PaymentViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCredit, tvDebit, tvTime, tvBalance, tvSummary ;


        public PaymentViewHolder(View view) {
            super(view);

            this.tvCredit = (TextView) view.findViewById(R.id.cr);
            this.tvDebit = (TextView) view.findViewById(R.id.dr);
            this.tvBalance = (TextView) view.findViewById(R.id.bal);
            this.tvSummary = (TextView) view.findViewById(R.id.info);
            this.tvTime = (TextView) view.findViewById(R.id.time);


        }

    }


    public void bindPayment(final PaymentViewHolder holder, final int position) {

        try {
            if (payments.size() > 0) {
                if (payments != null) {
                    // Credit, debit and balance are reparsed as Double, so "5" shows as "5.0"; a
                    // value that does not parse is shown raw.
                    holder.tvCredit.setText(formatAmount(payments.get(position).getCredit()));
                    holder.tvDebit.setText(formatAmount(payments.get(position).getDebit()));
                    holder.tvBalance.setText(formatAmount(payments.get(position).getBalance()));
                    holder.tvSummary.setText(payments.get(position).getSummary());
                    try {
                        // A timestamp that is the literal text "null" is shown as is. Otherwise it
                        // is parsed as yyyy-MM-dd'T'HH:mm:ss and shown in 12-hour form, so
                        // 14:05:30 becomes 02:05:PM with the seconds dropped. A value that fails
                        // to parse, or a null timestamp, reaches the inner catch and is shown raw.
                        if (!payments.get(position).getTimestamp().equals("null")) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date date = formatter.parse(payments.get(position).getTimestamp());
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:aa");
                            holder.tvTime.setText(dateFormat.format(date));
                        } else {
                            holder.tvTime.setText(payments.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        holder.tvTime.setText(payments.get(position).getTimestamp());
                        AppLogger.getInstance().debug(TAG);
                        AppLogger.getInstance().error(e);
                        e.printStackTrace();
                    }

                }
            }

            // Binding the last row requests the next page when more data may follow.
            if (position == getItemCount() - 1) {
                // Example: with 50 rows held, binding position 49 sends offset "50", which asks
                // for the rows after those already loaded.
                String offset = Integer.toString(getItemCount());
                String rows = AppConstants.fiftyString;
                // Paging starts only once at least 50 rows are held and the shared trueFlag flag
                // is on. Binding the last row again before the reply arrives sends another
                // request.
                if (AppConstants.trueFlag && getItemCount() >= 50 && payments.size() == fullList.size()) {
                    requestPayments(offset, rows, fromDate, toDate);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }

    /**
     * Double.valueOf trims surrounding whitespace, so " 1e3 " shows as "1000.0". A null value
     * throws NullPointerException, which is not caught here and ends in bindPayment's catch.
     */
    private String formatAmount(String value) {
        try {
            return Double.valueOf(value).toString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    @Override
    public PaymentAdapter.PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_account, parent, false);
        return new PaymentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so the last-row check in bindPayment refers to the filtered
        // list whenever a query is active.
        return payments.size();
    }

    /**
     * Handles replies to requestPayments. Only "PAYMENT" with at least zeroInt rows extends
     * the list; "ELSE" turns off paging for every user of AppConstants.trueFlag.
     */
    @Override
    public void onResult(String type, String message) {
        try {
            hideProgress();
            if (type.equals("PAYMENT")) {
                if (AppData.paymentList.size() >= AppConstants.zeroInt) {
                    // The page is appended to both lists so that a later empty filter keeps it.
                    // Setting the flag back on lets the next last-row bind request another page.
                    payments.addAll(AppData.paymentList);
                    fullList.addAll(AppData.paymentList);
                    AppConstants.trueFlag = true;
                    notifyDataSetChanged();
                }
            } else {
                if (type.equals("ELSE")) {
                    // Clearing the static flag stops further page requests until a PAYMENT reply
                    // sets it again. No dialog is shown for this type.
                    AppConstants.trueFlag = false;
                } else {
                    // ERROR shows the message from the reply, and any other type shows the generic
                    // server string.
                    if (type.equals("ERROR")) {
                        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(message)
                                .show();
                    } else {
                        new MessageDialog(context, MessageDialog.WARNING_TYPE)
                                .setTitle(context.getString(R.string.oops))
                                .setMessage(context.getString(R.string.server))
                                .show();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPayment((PaymentViewHolder) holder, position);
    }

    /**
     * Matches only credit, debit and balance, in that order, as lowercased substrings, so "50"
     * matches a credit of 1500 or a balance of 50.75; summary and time are never searched. An
     * empty query restores fullList, which also lets paging resume because both lists are the same
     * size again. On an exception, the partly rebuilt list is not notified.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            payments.clear();
            if (charText.length() == 0) {
                payments.addAll(fullList);
            } else {
                for (PaymentBean val : fullList) {
                    if (val.getCredit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        payments.add(val);
                    } else if (val.getDebit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        payments.add(val);
                    } else if (val.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        payments.add(val);
                    }
                }

            }
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }
}
