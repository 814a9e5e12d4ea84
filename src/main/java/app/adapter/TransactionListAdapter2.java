/*
 * Binds a list of BankAccount records into rows of a sticky-header list, each row showing status,
 * operator transaction id, bank, IFSC, account number, amount and time, plus a refund control.
 * Rows are grouped under headers in blocks of 100 positions, and header views come from a fixed
 * layout with no per-row content. Views are cached in TransactionViewHolder so recycled rows skip
 * the lookups. Tapping a refund control reads the row position stored in its tag and opens
 * ResendRf with the tid and operator transaction id taken from AppData.transactionList at that
 * index.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.cytevik.R;
import com.cytevik.ekodmr.eko.ResendRf;
import app.config.AppConstants;
import logging.AppLogger;
import bank.model.BankAccount;
import app.state.AppData;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionListAdapter2 extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {

    /**
     * Logged through AppLogger just before each caught exception.
     */
    public static final String TAG = "t";
    public final Context context;
    public LayoutInflater inflater;
    public int selectedIndex = 0;
    public List transactions;

    @Override
    public long getHeaderId(int i) {
        // Integer division puts positions 0 to 99 under header id 0 and 100 to 199 under id 1, so
        // position 250 gets header 2.
        return (long) (i / 100);
    }

    @Override
    public int getCount() {
        return this.transactions.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getItem(int position) {
        return this.transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TransactionListAdapter2(Context context, List transactions) {
        this.context = context;
        this.transactions = transactions;
        // Used for row views; header views are inflated through LayoutInflater.from instead.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_header, viewGroup, false);
            // The holder has no fields, so every header shows the layout exactly as inflated.
            convertView.setTag(new HeaderViewHolder());
        } else {
            HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionViewHolder _view;
        if (convertView == null) {
            // A row layout is inflated and its views are looked up only on this first pass;
            // recycled rows get their holder back from the tag.
            convertView = inflater.inflate(R.layout.list_ekotransactions, parent, false);
            _view = new TransactionViewHolder();


            _view.statusText = (TextView) convertView.findViewById(R.id.status);
            _view.optxnText = (TextView) convertView.findViewById(R.id.optxn);
            _view.bankText = (TextView) convertView.findViewById(R.id.bank);
            _view.accountText = (TextView) convertView.findViewById(R.id.acno);
            _view.ifscText = (TextView) convertView.findViewById(R.id.ifsc);
            _view.amountText = (TextView) convertView.findViewById(R.id.amount);
            _view.timestampText = (TextView) convertView.findViewById(R.id.timestamp);
            _view.refundButton = (TextView) convertView.findViewById(R.id.refund);

            // The adapter itself is the one listener for every row's refund control, so rows are
            // told apart only by the position tag set during binding.
            _view.refundButton.setOnClickListener(this);


            convertView.setTag(_view);

        } else {

            _view = (TransactionViewHolder) convertView.getTag();
        }

        try {
            if (transactions.size() > 0 && transactions != null) {
                // The comparison is exact and case-sensitive. SUCCESS and every status other than
                // FAILED share one color, and FAILED is shown in red.
                if (((BankAccount) transactions.get(position)).getStatus().equals("SUCCESS")) {
                    _view.statusText.setText("Status : " + ((BankAccount) transactions.get(position)).getStatus());
                    _view.statusText.setTextColor(Color.parseColor("#ff007700"));
                } else if (((BankAccount) transactions.get(position)).getStatus().equals("FAILED")) {
                    _view.statusText.setText("Status : " + ((BankAccount) transactions.get(position)).getStatus());
                    _view.statusText.setTextColor(Color.RED);
                } else {
                    _view.statusText.setText("Status : " + ((BankAccount) transactions.get(position)).getStatus());
                    _view.statusText.setTextColor(Color.parseColor("#ff007700"));
                }


                _view.optxnText.setText("OP Txn. : " + ((BankAccount) transactions.get(position)).getOpTxnId());
                _view.bankText.setText("Bank : " + ((BankAccount) transactions.get(position)).getBank());
                _view.ifscText.setText("IFSC : " + ((BankAccount) transactions.get(position)).getIfsc());
                _view.accountText.setText("Account No. : " + ((BankAccount) transactions.get(position)).getAccountNo());
                _view.amountText.setText("Amount : " + AppConstants.rupeeSymbol + ((BankAccount) transactions.get(position)).getAmount());

                // Rewritten on every bind, because a recycled view can move to a different
                // position and onClick relies on this tag.
                _view.refundButton.setTag(position);


                try {
                    // The literal text "null" counts as no timestamp and is shown as it is,
                    // without parsing.
                    if (!((BankAccount) transactions.get(position)).getTimestamp().equals("null")) {
                        // Parsing expects the form yyyy-MM-dd'T'HH:mm:ss. The output uses HH, a
                        // 24-hour clock, so an hour of 13 is shown as 13.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(((BankAccount) transactions.get(position)).getTimestamp());
                        // The output keeps the same fields and only swaps the T separator for a
                        // space.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String format2 = format.format(date);
                        _view.timestampText.setText("Time : " + format2);
                    } else {
                        _view.timestampText.setText("Time : " + ((BankAccount) transactions.get(position)).getTimestamp());
                    }

                } catch (Exception e2) {
                    // A timestamp in any other form fails to parse and lands here. A real null
                    // fails at the equals call above, and both cases fall back to showing the raw
                    // value.
                    e2.printStackTrace();
                    _view.timestampText.setText("Time : " + ((BankAccount) transactions.get(position)).getTimestamp());
                    AppLogger.getInstance().logTag(TAG);
                    AppLogger.getInstance().logException(e2);
                }
            }


        } catch (Exception e) {
            // Any other failure while binding, such as an element that is not a BankAccount, is
            // logged, and the view is still returned.
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
        }


        return convertView;
    }

    @Override
    public void onClick(View view) {
        try {
            // This is the Integer stored by getView; only the refund id is acted on.
            int position = ((Integer) view.getTag()).intValue();
            switch (view.getId()) {
                case R.id.refund:
                    // The context is cast to Activity to start the screen and set the slide
                    // animation, and a failing cast is caught and logged below.
                    Intent ii3 = new Intent(this.context, ResendRf.class);
                    ii3.putExtra(AppConstants.tidParam, ((BankAccount) AppData.transactionList.get(position)).getTid());
                    ii3.putExtra(AppConstants.txnParam, ((BankAccount) AppData.transactionList.get(position)).getOpTxnId());
                    ((Activity) this.context).startActivity(ii3);
                    ((Activity) this.context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    return;
                default:
                    return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
        }

    }

    /**
     * Holds the row's views so getView can rebind a recycled row without calling findViewById
     * again.
     */
    public static class TransactionViewHolder {
        public TextView bankText, accountText, ifscText, timestampText, statusText, optxnText, amountText;
        public TextView refundButton;

        public TransactionViewHolder() {
        }
    }


    public static class HeaderViewHolder {

        public HeaderViewHolder() {
        }
    }
}
