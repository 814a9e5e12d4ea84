/*
 * Shows fund transfer statement rows in a RecyclerView, with text search and a share action on
 * each row. When the last row is bound, a request for the next page is sent if at least 50 rows
 * are shown, no search text is set and the global AppConstants.trueFlag is on. The offset of that
 * page is the current row count. FundTransferLoader answers through onResult, which either appends
 * AppData.fundTransferList to items or clears trueFlag to stop paging. filter rebuilds items in
 * place from the originalItems snapshot, and while search text is set, no page requests are sent.
 * Most exceptions are caught and logged through AppLogger instead of being thrown.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.api.FundTransferLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;
import com.cytevik.R;
import com.cytevik.model.FundTransferBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FundTransferAdapter extends RecyclerView.Adapter implements ResponseListener {

    public final Context context;

    public LayoutInflater inflater;
    public List<FundTransferBean> backupItems;
    /**
     * The caller's list itself, not a copy: filter clears and refills it and onResult appends to
     * it, so the caller sees the same changes.
     */
    public List<FundTransferBean> items;
    public ActionListener listener;
    public int count = 0;
    /**
     * Last search text, already lowercased; while it is non-empty, bindItem sends no page
     * requests.
     */
    public String filterText = "";

    public ProgressDialog progressDialog;
    public ResponseListener responseListener;
    public SessionStore prefs;
    public String userId;
    public String sessionKey;
    /**
     * filter searches only this list, which is filled once, in the constructor.
     */
    public List<FundTransferBean> originalItems;
    /**
     * Tag set on AppLogger before each logged exception.
     */
    public static final String TAG = "f";

    public FundTransferAdapter(Context context, List<FundTransferBean> items, ActionListener listener, String userId,
            String sessionKey) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // The loader reports to this listener, so replies to fetchRecords arrive in this adapter's
        // onResult.
        this.responseListener = this;
        this.userId = userId;
        this.sessionKey = sessionKey;
        prefs = new SessionStore(context);
        // Not cancelable, so the user cannot dismiss it while a page request is running. It is
        // closed only in onResult.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both copies are taken before any filtering, so clearing items later does not empty them.
        originalItems = new ArrayList<>();
        originalItems.addAll(this.items);
        backupItems = new ArrayList<>();
        backupItems.addAll(this.items);
    }

    /**
     * Called at the start of onResult so the dialog closes whatever kind of reply comes back.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends one page request. The offset is the number of rows already loaded. The reply comes
     * back through onResult, because responseListener is this adapter.
     */
    private void fetchRecords(String offset, String fifty, String fromDate, String toDate, String s) {
        try {
            // Without a connection no request is sent; the next bind of the last row tries again.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The API token comes from SessionStore, not from the userId or sessionKey fields.
                params.put(AppConstants.apiTokenKey, prefs.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, fifty);
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                // Asks the server for a JSON reply.
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                FundTransferLoader.getInstance(context).request(responseListener,
                        AppConstants.fundTransferStatementDmrUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(
                        context.getString(R.string.oops)).setMessage(
                        context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the time for share text: the same input pattern as on screen, but output on one line,
     * on a 12-hour clock with an AM/PM marker and no seconds, so 14:05:09 becomes 02:05 PM after
     * the dd-MM-yyyy date. A null or unparsable value is logged and returned as it was given.
     */
    private String formatTimestamp(String timestamp) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = inputFormat.parse(timestamp);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");

            return outputFormat.format(date);
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
            return timestamp;
        }
    }

    public void filter(String text) {
        try {
            // Lowercasing both the search text and each field with the default locale makes the
            // match case-insensitive.
            text = text.toLowerCase(Locale.getDefault());
            filterText = text;
            // Cleared first so the results replace the shown rows instead of adding to them.
            items.clear();
            // Empty text brings back every original row and, since filterText is then empty, lets
            // paging run again.
            if (text.length() == 0) {
                items.addAll(originalItems);
            } else {
                // The else-if chain adds a row once even if several fields match. Fields are tried
                // in this order: user name, balance, first name, transaction ID, payment info,
                // mode, debit.
                for (FundTransferBean item : originalItems) {
                    if (item.getUserName().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(item);
                    } else if (item.getBalance().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(item);
                    } else if (item.getFirstName().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(item);
                    } else if (item.getTranid().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(item);
                    } else if (item.getPaymentinfo().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(item);
                    } else if (item.getPaymentMode().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(item);
                    } else if (item.getDEBIT().toLowerCase(Locale.getDefault()).contains(text)) {
                        items.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // A null field throws inside the loop, leaving items with only the matches found so
            // far and the view not notified.
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
      bindItem(( (ItemViewHolder) holder),position);

    }

    public void bindItem(ItemViewHolder holder, final int position) {
        try {

            if (items.size() > 0 && items != null) {
                // Debit is shown only when it is non-empty and not the text "null". Double.valueOf
                // reformats it, so "250" shows as the rupee sign and then 250.0. A value that does
                // not parse throws to the outer catch, which skips the remaining fields and the
                // paging check for this row.
                if (items.get(position).getDEBIT().length() > 0 && !items.get(position).getDEBIT().equals("null")
                        && items.get(position).getDEBIT() != null) {
                    String debit = Double.valueOf(items.get(position).getDEBIT()).toString();
                    holder.debitText.setText(AppConstants.rupeeSymbol + debit);
                } else {
                    holder.debitText.setText("");
                }
                holder.modeText.setText(items.get(position).getPaymentMode());
                // Credit follows the same rules and formatting as debit.
                if (items.get(position).getCREDIT().length() > 0 && !items.get(position).getCREDIT().equals("null")
                        && items.get(position).getCREDIT() != null) {
                    String credit = Double.valueOf(items.get(position).getCREDIT()).toString();
                    holder.creditText.setText(AppConstants.rupeeSymbol + credit);
                } else {
                    holder.creditText.setText("");
                }
                holder.firstNameText.setText(items.get(position).getFirstName());
                holder.userNameText.setText(items.get(position).getUserName());
                // Balance is shown as the raw string, with no number reformatting.
                holder.balanceText.setText(AppConstants.rupeeSymbol + items.get(position).getBalance());
                // An empty transaction ID hides the view with GONE so it takes no space. Views are
                // reused across rows, so the other branch must set VISIBLE again.
                if (items.get(position).getTranid().length() > 0) {
                    holder.transIdText.setVisibility(View.VISIBLE);
                    holder.transIdText.setText(items.get(position).getTranid() + " ( Txn. ID )");
                } else {
                    holder.transIdText.setVisibility(View.GONE);
                }
                holder.infoText.setText(items.get(position).getPaymentinfo());
                try {
                    // On-screen time uses two lines, date above time, with seconds on a 24-hour
                    // clock. An unparsable value falls back to the raw string in the catch below.
                    if (!items.get(position).getTimestamp().equals("null") && !items.get(
                            position).getTimestamp().equals("")) {
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = format1.parse(items.get(position).getTimestamp());
                        SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss");
                        String formatteddate = format2.format(date);
                        holder.timeText.setText(formatteddate);
                    } else {
                        // An empty or "null" timestamp is shown exactly as stored.
                        holder.timeText.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    holder.timeText.setText(items.get(position).getTimestamp());
                    AppLogger.getInstance().setTag(TAG);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();
                }

            }
            // Request the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The next page starts at the number of rows now held, so a list of 50 rows asks
                // from offset 50.
                String position1 = Integer.toString(getItemCount());
                // Paging needs at least 50 rows, no active search, and trueFlag still on. trueFlag
                // is static on AppConstants, so every reader of that class shares its state.
                if (AppConstants.trueFlag && getItemCount() >= 50 && filterText.length() == 0) {
                    fetchRecords(position1, AppConstants.fiftyString, userId, sessionKey, filterText);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The guard keeps show from being called on a dialog that is already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Declared as an inner class so onClick can read the adapter's items and context.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView debitText;
        public TextView modeText;
        public TextView creditText;
        public ImageView icon;
        public TextView firstNameText;
        public TextView userNameText;
        public TextView balanceText;
        public TextView transIdText;
        public TextView infoText;
        public TextView timeText;
        public TextView shareButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
       debitText= itemView.findViewById(R.id.list_debit);
           modeText = itemView.findViewById(R.id.list_mode);
          creditText = itemView.findViewById(R.id.list_credit);
          icon = itemView.findViewById(R.id.icon);
          firstNameText = itemView.findViewById(R.id.list_firstname);
          userNameText = itemView.findViewById(R.id.list_username);
          balanceText = itemView.findViewById(R.id.list_balance);
          transIdText = itemView.findViewById(R.id.list_transid);
          infoText = itemView.findViewById(R.id.list_info);
          timeText = itemView.findViewById(R.id.list_time);
          shareButton = itemView.findViewById(R.id.share);
            // In this class only the share view gets a click listener.
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if(v.getId() == R.id.share) {
                    try {
                        // getAdapterPosition gives the row's current position. If the row is no
                        // longer bound, it returns NO_POSITION (-1), get throws, and the toast
                        // below is shown.
                        String name_txt = ( items.get(getAdapterPosition()).getFirstName());
                        String username_txt = (items.get(getAdapterPosition()).getUserName());
                        String mode_txt = (items.get(getAdapterPosition()).getPaymentMode());
                        // Credit, debit and balance are shared as raw strings after the rupee
                        // sign, without the Double reformatting used on screen.
                        String credit_txt = (AppConstants.rupeeSymbol + items.get(getAdapterPosition()).getCREDIT());
                        String debit_txt = (AppConstants.rupeeSymbol + items.get(getAdapterPosition()).getDEBIT());
                        String bal_txt = (AppConstants.rupeeSymbol + items.get(getAdapterPosition()).getBalance());
                        String txnid_txt = (items.get(getAdapterPosition()).getTranid());
                        String info_txt = (items.get(getAdapterPosition()).getPaymentinfo());
                        // Goes through formatTimestamp, so the shared time has a different layout
                        // from the two-line one on screen.
                        String time_txt = (formatTimestamp(items.get(getAdapterPosition()).getTimestamp()));
                        String shareBody = "Name ( ID ) : " + name_txt + "\n" + "UserName" + " : " + username_txt + "\n" +
                                "Payment Mode" + " : " + mode_txt + "\n" + "CREDIT" + " : " + credit_txt + "\n" +
                                "DEBIT" + " : " + debit_txt + "\n" + "Balance" + " : " + bal_txt + "\n" +
                                "Txn ID" + " : " + txnid_txt + "\n" + "Payment Info" + " : " + info_txt + "\n" +
                                "Timestamp" + " : " + time_txt + "\n";
                        // ACTION_SEND with type text/plain, wrapped in a chooser, lets the user
                        // pick any app that accepts shared text.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share via"));


                    } catch (Exception e) {
                        // Any failure while building or starting the share shows a short centred
                        // toast.
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }

            } catch (Exception e) {
                AppLogger.getInstance().setTag(TAG);
                AppLogger.getInstance().logException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_fundtransfer, parent, false));
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which may be filtered, so the last-row check and the paging
        // offset both follow it.
        return items.size();
    }

    @Override
    public void onResult(String response, String message) {
        try {
            dismissProgress();
            // "DOWN" means a page arrived in AppData.fundTransferList. It is appended to the shown
            // rows, and trueFlag is set so the next last-row bind can ask again.
            if (response.equals("DOWN")) {
                if (AppData.fundTransferList.size()
                        >= AppConstants.zeroInt) {
                    items.addAll(AppData.fundTransferList);
                    AppConstants.trueFlag = true;
                    notifyDataSetChanged();
                }
            } else if (response.equals("ELSE")) {
                // "ELSE" turns trueFlag off, which stops bindItem from sending further page
                // requests.
                AppConstants.trueFlag = false;
            } else if (response.equals("ERROR")) {
                // "ERROR" shows the message that came with the reply.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(
                        context.getString(R.string.oops)).setMessage(message).show();
            } else {
                // Any other reply gets a generic server warning, and trueFlag is left as it was.
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(
                        context.getString(R.string.oops)).setMessage(
                        context.getString(R.string.server)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }
}
