/*
 * Shows a read-only list of past transfers under sticky headers, grouped in blocks of 100
 * positions like the beneficiary list. getView binds each TransferRecord into a cached row:
 * reference and transaction ids, IFSC, amount, RRN, a status coloured by its value, and a
 * timestamp reformatted for display. Clicks have no effect; the adapter only renders.
 */
package app.transfers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytevik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import bank.model.TransferRecord;
import android.widget.BaseAdapter;
import app.config.AppConstants;
import app.session.SessionStore;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import logging.AppLogger;

/**
 * The class implements OnClickListener, but getView attaches it to no view and its onClick body is
 * empty.
 */
public class TransferHistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {
    public static final String TAG = "c";
    public int selectedIndex = 0;
    public final Context context;
    public ProgressDialog progressDialog;
    public LayoutInflater inflater;
    /**
     * Backing list read by getCount, getItem and getView. Its elements are cast to TransferRecord.
     */
    public List transactions;
    public List filteredList;
    public List snapshotList;
    public SessionStore session;

    public TransferHistoryAdapter(Context ctx, List trans) {
        this.context = ctx;
        this.transactions = trans;


        session = new SessionStore(ctx);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filteredList = new ArrayList();
        filteredList.addAll(this.transactions);
        snapshotList = new ArrayList();
        snapshotList.addAll(this.transactions);
    }


    // Rows are grouped under a shared header in blocks of 100 positions.
    @Override
    public long getHeaderId(int i) {
        // For example, position 99 gives header 0 and position 100 gives header 1.
        return i / 100;
    }

    @Override
    public View getHeaderView(int position, View convertView,
                              ViewGroup parent) {

        View row;

        // A header is inflated only without a recycled view and is never bound, so every header
        // looks identical.
        if (convertView == null) {
            row = LayoutInflater.from(context).inflate(R.layout.list_header, parent, false);
            TransferHeaderHolder holder=new TransferHeaderHolder();
            row.setTag(holder);
        }
        else
        {
            TransferHeaderHolder holder=(TransferHeaderHolder)convertView.getTag();
            row=convertView;
        }

        return row;

    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds views found once per inflated row and reused through the view's tag.
     */
    public static class TransferViewHolder {
        public TextView accountNameView, accountNumberView, ifscView, amountView, statusView, costView, rrnView, timeView;

    }

    public static class TransferHeaderHolder {

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TransferViewHolder holder = null;
        // Inflation and view lookup happen only for a new row; recycled rows take their holder
        // from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_clare_trans, parent, false);
            holder = new TransferViewHolder();

            holder.accountNameView = (TextView) view.findViewById(R.id.acname);
            holder.accountNumberView = (TextView) view.findViewById(R.id.acno);
            holder.ifscView = (TextView) view.findViewById(R.id.ifsc);
            holder.amountView = (TextView) view.findViewById(R.id.amt);
            holder.costView = (TextView) view.findViewById(R.id.yourcost);
            holder.statusView = (TextView) view.findViewById(R.id.status);
            holder.rrnView = (TextView) view.findViewById(R.id.rrn);
            holder.timeView = (TextView) view.findViewById(R.id.time);


            view.setTag(holder);
        } else {
            holder = (TransferViewHolder) view.getTag();
        }

        try {
            if (transactions.size() > 0) {
                if (transactions != null) {
                    // The reference id and transaction id go into the acname and acno views.
                    holder.accountNameView.setText(((TransferRecord) transactions.get(position)).getReferenceId());
                    holder.accountNumberView.setText(((TransferRecord) transactions.get(position)).getTransactionId());
                    holder.ifscView.setText(((TransferRecord) transactions.get(position)).getIfsc());
                    holder.amountView.setText(AppConstants.rupeeSymbol + ((TransferRecord) transactions.get(position)).getAmt());

                    // The cost text is still set, but INVISIBLE keeps its space in the layout,
                    // unlike GONE.
                    holder.costView.setText(AppConstants.rupeeSymbol + ((TransferRecord) transactions.get(position)).getBeneficiary());
                    holder.costView.setVisibility(View.INVISIBLE);

                    holder.rrnView.setText("RRN " + ((TransferRecord) transactions.get(position)).getRemark());

                    // Status matching is exact and case-sensitive, so "success" in lower case
                    // falls through to black text. Every branch shows the status text unchanged;
                    // only the colour differs.
                    if (((TransferRecord) transactions.get(position)).getStatus().equals("SUCCESS")) {
                        holder.statusView.setText(((TransferRecord) transactions.get(position)).getStatus());
                        holder.statusView.setTextColor(Color.parseColor("#ff007700"));
                    } else if (((TransferRecord) transactions.get(position)).getStatus().equals("PENDING")) {
                        holder.statusView.setText(((TransferRecord) transactions.get(position)).getStatus());
                        holder.statusView.setTextColor(Color.parseColor("#0093C4"));
                    } else if (((TransferRecord) transactions.get(position)).getStatus().equals("FAILED")) {
                        holder.statusView.setText(((TransferRecord) transactions.get(position)).getStatus());
                        holder.statusView.setTextColor(Color.parseColor("#ffff0000"));
                    } else {
                        holder.statusView.setText(((TransferRecord) transactions.get(position)).getStatus());
                        holder.statusView.setTextColor(Color.BLACK);
                    }


                    try {

                        // A literal "null" string, not a null reference, is shown as-is without
                        // parsing. A real null makes equals throw and is handled by the inner
                        // catch.
                        if(!((TransferRecord) transactions.get(position)).getTimestamp().equals("null"))
                        {
                            // The input format is ISO-like with no zone or fraction. For example,
                            // "2020-01-02T13:05:00" is shown as "2020-01-02 13:05:00". The 24-hour
                            // "HH" pattern keeps whether the time is morning or afternoon.
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(((TransferRecord) transactions.get(position)).getTimestamp());
                            // Both formats use the default time zone, so parsing and formatting
                            // cancel out and the clock values are not shifted. Parsing stops after
                            // the seconds, so trailing text such as a fraction is dropped rather
                            // than rejected.
                            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String outputDateStr = outputFormat.format(date);
                            holder.timeView.setText(outputDateStr);

                        }else {
                            holder.timeView.setText(((TransferRecord) transactions.get(position)).getTimestamp());
                        }


                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        // A timestamp that fails to parse is shown as received, and the failure is
                        // logged.
                        holder.timeView.setText(((TransferRecord) transactions.get(position)).getTimestamp());
                        AppLogger.getInstance().log(TAG);
                        AppLogger.getInstance().recordException(e);
                    }


                }
            }
        } catch (Exception e) {
            // A failure outside the timestamp block is logged, and the row is returned with
            // whatever was bound before the failure.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The body is empty, so clicks that reach this listener have no effect.
     */
    @Override
    public void onClick(View v) {


    }
}
