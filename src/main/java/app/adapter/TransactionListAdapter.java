/*
 * Shows transactions as read-only RecyclerView rows and narrows them with a text filter. The
 * caller's list is shown directly and rebuilt in place by filter from allItems, a copy made at
 * construction. bindRow writes each TransactionBean field with a label and reformats the
 * timestamp. Rows have no actions, so this adapter sends nothing to the network.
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
import com.cytevik.model.TransactionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.session.SessionStore;
import logging.AppLogger;

public class TransactionListAdapter extends RecyclerView.Adapter {
    public final static String logTag = "s";
    public List allItems;
    public SessionStore session;
    public final Context context;
    /**
     * The caller's list, held by reference. filter clears and refills it, so the caller sees the
     * filtered rows too.
     */
    public List items;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;

    /**
     * allItems must be copied here, before any filter call empties items. Items must hold
     * TransactionBean objects; otherwise the casts in bindRow and filter throw, and those
     * exceptions are caught and logged.
     */
    public TransactionListAdapter(Context context, List Items) {
        this.context = context;
        items = Items;
        session = new SessionStore(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList();
        allItems.addAll(items);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_transaction, parent, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
        bindRow(transactionViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does a case-insensitive substring match in the default locale over amount, mobile number,
     * provider name, status, request id and transaction id. The else-if chain adds each row once,
     * at its first matching field, and an empty query restores all rows. For example, "12" keeps
     * every row whose mobile number contains 12. A null searched field throws, leaving items
     * partly rebuilt and the view not notified.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (TransactionBean vn : (List<TransactionBean>) allItems) {
                    if (vn.getAmt().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getMn().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getProvidername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getReqid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    } else if (vn.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(vn);
                    }
                }
            }
            // A full refresh, because after filtering any position may hold a different row.
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }


    /**
     * Any exception, including a pos beyond a list that shrank, is logged and leaves the rest of
     * the row unchanged. The operator transaction id is shown here but is not searched by filter.
     */
    public void bindRow(TransactionViewHolder viewholder, final int pos) {
        try {
            if (items.size() > 0 && items != null) {
                viewholder.providerName.setText("Provider Name : " + ((TransactionBean) items.get(pos)).getProvidername());
                viewholder.mobileNumber.setText("Mobile Number : " + ((TransactionBean) items.get(pos)).getMn());
                viewholder.amount.setText("Recharge Amount : " + ((TransactionBean) items.get(pos)).getAmt());
                viewholder.opTransId.setText("OP Trans. ID : " + ((TransactionBean) items.get(pos)).getOptranid());
                viewholder.transStatus.setText("Transaction Status : " + ((TransactionBean) items.get(pos)).getStatus());
                viewholder.requestId.setText("Req. ID : " + ((TransactionBean) items.get(pos)).getReqid());
                viewholder.transId.setText("Trans. ID : " + ((TransactionBean) items.get(pos)).getTranid());
                String time;
                try {
                    // Whether to parse depends on the session's stored time value, not on this
                    // row's timestamp. Unless that value is the literal "null", the row's
                    // timestamp is parsed from its 'T'-separated form and shown in the device
                    // locale as weekday, day, month name, year and 24-hour time. A session time of
                    // Java null throws here, and the catch then shows the raw timestamp.
                    if (!session.getTime().equals("null")) {
                        SimpleDateFormat originalformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = originalformat.parse(((TransactionBean) items.get(pos)).getTimestamp());
                        SimpleDateFormat outputformat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        time = "Time : " + outputformat.format(date);
                        viewholder.time.setText(time);
                    } else {
                        time = "Time : " + ((TransactionBean) items.get(pos)).getTimestamp();
                        viewholder.time.setText(time);
                    }
                } catch (Exception e) {
                    // Any parse failure falls back to the raw timestamp text, so the time view is
                    // still filled.
                    time = "Time : " + ((TransactionBean) items.get(pos)).getTimestamp();
                    viewholder.time.setText(time);
                    AppLogger.getInstance().log(logTag);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(logTag);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Looks up the eight text views once per inflated row, so binding only has to set their text.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView providerName, mobileNumber, amount, opTransId, transStatus, requestId, transId, time;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            providerName = itemView.findViewById(R.id.provider_name);
            mobileNumber = itemView.findViewById(R.id.mobile_no);
            amount = itemView.findViewById(R.id.amount);
            opTransId = itemView.findViewById(R.id.op_transid);
            transStatus = itemView.findViewById(R.id.trans_status);
            requestId = itemView.findViewById(R.id.reqid);
            transId = itemView.findViewById(R.id.tranid);
            time = itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
