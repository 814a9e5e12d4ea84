/*
 * Binds each TransactionDetail in the supplied list to a row inflated from list_sptransaction, and
 * sends a tap on the row's re-transfer view to SPReTransferActivity. The holder finds all nine
 * views once. bindRow then fills them on every bind, so a recycled row never keeps another row's
 * text, colour or button state. Binding and the click handler both read the same items list by
 * position and cast each entry to TransactionDetail. Both catch any failure and pass it to
 * AppLogger, so it never reaches RecyclerView.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.spdmr.sptransfer.SPReTransferActivity;

import java.util.List;

import app.config.AppConstants;
import logging.AppLogger;
import transaction.TransactionDetail;

/**
 * Rows of the SPaisa transfer history (AppData.transactionList, filled with TransactionDetail by
 * app.remittance.api.TransactionListHandler). A row the server marks as re-initiable shows a
 * re-transfer button, which opens SPReTransferActivity with the row's agent transaction id and
 * amount.
 */
public class TransactionAdapter extends RecyclerView.Adapter {
    public final static String TAG = "TransactionAdapter";
    public final Context context;
    /**
     * Read by position on every bind and click, and each entry is cast to TransactionDetail, so an
     * entry of any other type fails the cast and is only logged.
     */
    public List items;

    public TransactionAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_sptransaction, parent, false);
        return new TransactionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((TransactionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * "true" or "1" in Reinitiate shows the re-transfer button.
     */
    private boolean canReinitiate(TransactionDetail item) {
        // A null Reinitiate gives false in both tests; "TRUE" also matches, but "01" or " 1" do
        // not.
        return "true".equalsIgnoreCase(item.getReinitiate()) || "1".equals(item.getReinitiate());
    }

    public void bindRow(TransactionViewHolder holder, int position) {
        try {
            TransactionDetail item = (TransactionDetail) items.get(position);
            holder.statusView.setText(item.getStatus());
            // Status is compared ignoring case, so "Success" and "success" are both green; null or
            // any other text is shown in black.
            if ("SUCCESS".equalsIgnoreCase(item.getStatus())) {
                holder.statusView.setTextColor(Color.parseColor("#8BC34A"));
            } else if ("PENDING".equalsIgnoreCase(item.getStatus())) {
                holder.statusView.setTextColor(Color.parseColor("#03A9F4"));
            } else if ("FAILED".equalsIgnoreCase(item.getStatus())) {
                holder.statusView.setTextColor(Color.parseColor("#F44336"));
            } else {
                holder.statusView.setTextColor(Color.BLACK);
            }
            // The amount is appended as it is, so a null amount shows as the symbol followed by
            // "null".
            holder.amountView.setText(AppConstants.rupeeSymbol + item.getAmount());
            holder.accountView.setText("A/C Number : " + item.getBenefAccNo());
            holder.agentIdView.setText("Agent Txn ID : " + item.getAgentTransId());
            holder.mrIdView.setText("MR Txn ID : " + item.getMrTransId());
            holder.topupIdView.setText("Topup Txn ID : " + item.getTopupTransId());
            holder.timeView.setText(item.getTransDateTime());
            holder.remarkView.setText(item.getRemark());
            // Set on every bind, in both directions, because a recycled holder may still show the
            // button from an earlier row.
            holder.retransferView.setVisibility(canReinitiate(item) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Any failure, such as an entry that is not a TransactionDetail, leaves the row with
            // only the views set before it.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView statusView, amountView, accountView, agentIdView, mrIdView, topupIdView, timeView, remarkView, retransferView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.status);
            amountView = itemView.findViewById(R.id.amt);
            accountView = itemView.findViewById(R.id.acno);
            agentIdView = itemView.findViewById(R.id.agentid);
            mrIdView = itemView.findViewById(R.id.mrid);
            topupIdView = itemView.findViewById(R.id.topupid);
            timeView = itemView.findViewById(R.id.timestamp);
            remarkView = itemView.findViewById(R.id.remark);
            retransferView = itemView.findViewById(R.id.retransfer);
            // Only the re-transfer view gets this listener, so onClick fires for it alone; the id
            // test below still checks it.
            retransferView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.retransfer) {
                    // getAdapterPosition is the row's current place in the list; NO_POSITION (-1)
                    // while the row is being removed makes get throw, and the catch logs it.
                    TransactionDetail item = (TransactionDetail) items.get(getAdapterPosition());
                    // context must be an Activity: the start and transition calls cast it, and any
                    // other Context ends in the catch with nothing opened.
                    Intent intent = new Intent(context, SPReTransferActivity.class);
                    // The agent id and amount go out under agentParam and amtParam exactly as the
                    // row holds them, unformatted.
                    intent.putExtra(AppConstants.agentParam, item.getAgentTransId());
                    intent.putExtra(AppConstants.amtParam, item.getAmount());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            } catch (Exception e) {
                AppLogger.getInstance().log(TAG);
                AppLogger.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
