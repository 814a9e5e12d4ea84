/*
 * Shows downline transaction rows in a RecyclerView, lets the user search them locally, shares one
 * row as plain text, and loads further pages from the server. The adapter uses two lists. items is
 * the caller's list, which it displays and filters in place. allItems holds every row loaded so
 * far; filtering reads from it, and its size is the paging offset. When the last visible row is
 * bound, requestDownlines posts the saved date range and search value through DownLineListHandler,
 * with this adapter as the listener. onResult then appends the new rows and sets the static
 * AppConstants.trueFlag, which decides whether another page may be requested.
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

import com.cytevik.R;
import com.cytevik.model.DownLineBean;

import app.api.DownLineListHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;
import app.state.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as both the RecyclerView adapter and the ResponseListener for its own page requests, so
 * server replies come straight back into onResult.
 */
public class DownLineAdapter extends RecyclerView.Adapter implements ResponseListener {
    public final Context context;
    /**
     * Assigned from the constructor argument rather than copied, so filter and onResult change the
     * caller's list object as well.
     */
    public List items;
    public ActionListener clickListener;
    public ResponseListener responseListener;
    public String dateFrom, dateTo, searchType;
    public LayoutInflater layoutInflater;
    /**
     * allItems grows only in onResult, and its size is the offset sent with the next page request.
     */
    public List allItems, itemsCopy;
    public static final String TAG = "h";
    public int counter = 0;
    public SessionStore sessionManager;
    /**
     * Created once and reused for every page request; the constructor makes it non-cancelable, so
     * the user cannot dismiss it while a page loads.
     */
    public ProgressDialog progressDialog;


    /**
     * dateFrom, dateTo and search are stored so that every later page request uses the same filter
     * as the first page. allItems starts as a copy of the initial rows, so an empty search later
     * restores at least those rows.
     */
    public DownLineAdapter(Context ctx, List items, ActionListener clickListener, String dateFrom, String dateTo,
                           String search) {
        this.context = ctx;
        this.items = items;
        this.clickListener = clickListener;
        // Page requests pass responseListener to the handler, so this assignment is what routes
        // results into onResult.
        this.responseListener = this;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.searchType = search;
        sessionManager = new SessionStore(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList();
        allItems.addAll(items);
        itemsCopy = new ArrayList();
        itemsCopy.addAll(items);
    }

    /**
     * Reformats a "yyyy-MM-dd'T'HH:mm:ss" timestamp into day-month-year with a 12-hour clock and
     * AM/PM marker, dropping the seconds; for example, a time of 14:05:00 becomes 02:05 PM. Used
     * only for the share text. If parsing fails, including on a null or literal "null" value, the
     * error is logged and the input is returned unchanged.
     */
    private String formatTimestamp(String timestamp) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        String newPattern = "dd-MM-yyyy hh:mm aa";
        String newDateStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = sdf.parse(timestamp);
            sdf = new SimpleDateFormat(newPattern);
            newDateStr = sdf.format(date);
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
            newDateStr = timestamp;
        }
        return newDateStr;
    }

    /**
     * Rebuilds items in place from allItems. A row is kept if the lowercased query occurs in its
     * uname, status, amountcharged, tranid, optranid, reqid or mn value, checked in that order.
     * The continue after each match stops a row from being added twice when several fields match.
     * If the query or a checked field is null, the exception is caught and logged, and items keeps
     * only the rows matched before the failure.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            // An empty query shows every loaded row, not just the first page.
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (DownLineBean wp : (List<DownLineBean>) allItems) {
                    if (wp.getUname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(wp);
                        continue;
                    }
                    if(wp.getStatus().toLowerCase(Locale.getDefault()).contains(charText)){
                        items.add(wp);
                        continue;
                    }
                    if(wp.getAmountcharged().toLowerCase(Locale.getDefault()).contains(charText)){
                        items.add(wp);
                        continue;
                    }
                    if(wp.getTranid().toLowerCase(Locale.getDefault()).contains(charText)){
                        items.add(wp);
                        continue;
                    }
                    if(wp.getOptranid().toLowerCase(Locale.getDefault()).contains(charText)){
                        items.add(wp);
                        continue;
                    }
                    if(wp.getReqid().toLowerCase(Locale.getDefault()).contains(charText)){
                        items.add(wp);
                        continue;
                    }
                    if(wp.getMn().toLowerCase(Locale.getDefault()).contains(charText)){
                        items.add(wp);
                    }
                }
            }
            // Called after either branch so the view redraws from the rebuilt list. It is skipped
            // only when an exception jumps to the catch.
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The isShowing check stops repeated page requests from calling show on a dialog that is
     * already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded the same way, so onResult can call it unconditionally on every reply.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Requests one page. offset is the number of rows already loaded, rows is the page size, and
     * the search value is sent under usernameKey. The reply arrives later in onResult. When
     * offline, a warning dialog is shown, nothing is sent, and trueFlag is left as it is, so
     * binding the last row again retries.
     */
    private void requestDownlines(String offset, String rows, String dateFrom, String dateTo, String search) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the loading dialog at the bottom of its window instead of the default
                // centre.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, sessionManager.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.fromDateKey, dateFrom);
                params.put(AppConstants.toDateKey, dateTo);
                params.put(AppConstants.usernameKey, search);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                DownLineListHandler.getInstance(context).
                        sendRequest(responseListener, AppConstants.getDownlineTransactionsUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches each row view itself; the parent is
     * passed only so layout parameters resolve.
     */
    @Override
    public DownLineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_down, viewGroup, false);
        return new DownLineViewHolder(view);
    }

    /**
     * Fills one row from items at position i. Amounts go through Double.valueOf and
     * Double.toString, so "100" shows as "100.0" after the rupee symbol. A non-numeric amount
     * throws into the outer catch, which leaves the remaining fields of that row unset and skips
     * the paging check below.
     */
    public void bindItem(DownLineViewHolder viewHolder, int i) {
        try {
            if (items.size() > 0) {
                if (items != null) {
                    viewHolder.userNameView.setText(((DownLineBean) items.get(i)).getUname());
                    viewHolder.providerView.setText(((DownLineBean) items.get(i)).getProvidername() + " ( " +
                            ((DownLineBean) items.get(i)).getProvidertype() + " ) ");
                    viewHolder.mnView.setText(((DownLineBean) items.get(i)).getMn());
                    viewHolder.chargedView.setText(AppConstants.rupeeSymbol + Double.valueOf(((DownLineBean) items.get(i)).getAmountcharged()).toString());
                    viewHolder.statusView.setText(((DownLineBean) items.get(i)).getStatus());
                    // Each ID view is set to VISIBLE or GONE in both branches, because recycled
                    // holders may still show the previous row's state.
                    if (((DownLineBean) items.get(i)).getOptranid().length() > 0) {
                        viewHolder.optTxnView.setVisibility(View.VISIBLE);
                        viewHolder.optTxnView.setText(((DownLineBean) items.get(i)).getOptranid() + " ( OP Txn. ID )");
                    } else {
                        viewHolder.optTxnView.setVisibility(View.GONE);
                    }
                    if (((DownLineBean) items.get(i)).getTranid().length() > 0) {
                        viewHolder.txnIdView.setVisibility(View.VISIBLE);
                        viewHolder.txnIdView.setText(((DownLineBean) items.get(i)).getTranid() + " ( Txn. ID )");
                    } else {
                        viewHolder.txnIdView.setVisibility(View.GONE);
                    }
                    if (((DownLineBean) items.get(i)).getReqid().length() > 0) {
                        viewHolder.reqIdView.setVisibility(View.VISIBLE);
                        viewHolder.reqIdView.setText(((DownLineBean) items.get(i)).getReqid() + " ( Req. ID )");
                    } else {
                        viewHolder.reqIdView.setVisibility(View.GONE);
                    }
                    viewHolder.amountView.setText(AppConstants.rupeeSymbol + Double.valueOf(((DownLineBean) items.get(i)).getAmt()).toString());

                    // Builds the provider icon URL from siteUrl, the session's icon path, the
                    // provider name and pngExtension. Any failure in the icon or timestamp step
                    // falls back to showing the raw timestamp text.
                    try {
                        String icons = AppConstants.siteUrl + sessionManager.getIcon() +
                                ((DownLineBean) items.get(i)).getProvidername() + AppConstants.pngExtension;
                        ImageLoaderHelper.displayImage(viewHolder.iconView, icons, null);
                        // A literal "null" string or an empty timestamp is shown as it is, without
                        // an attempt to parse it.
                        if (((DownLineBean) items.get(i)).getTimestamp().equals("null") ||
                                ((DownLineBean) items.get(i)).getTimestamp().equals("")) {
                            viewHolder.timeView.setText(((DownLineBean) items.get(i)).getTimestamp());
                        } else {
                            String pattern = "yyyy-MM-dd'T'HH:mm:ss";
                            // The row shows the date and a 24-hour time on two lines, so
                            // "T14:05:00" stays "14:05:00".
                            String newPattern = "dd-MM-yyyy\nHH:mm:ss";
                            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                            Date date = sdf.parse(((DownLineBean) items.get(i)).getTimestamp());
                            sdf = new SimpleDateFormat(newPattern);
                            viewHolder.timeView.setText(sdf.format(date));
                        }

                    } catch (Exception e) {
                        viewHolder.timeView.setText(((DownLineBean) items.get(i)).getTimestamp());
                        AppLogger.getInstance().log(TAG);
                        AppLogger.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
            // When the last row is bound, request the next page
            if (i == getItemCount() - 1) {
                // Uses the count of all loaded rows, not the filtered count; after two pages of
                // 50, the next request starts at offset 100.
                String offset = Integer.toString(allItems.size());
                if (AppConstants.trueFlag) {
                    // A request is sent only when trueFlag is set (the "ELSE" result clears it),
                    // at least 50 rows are shown, and no filter is active, which is detected by
                    // items and allItems having equal sizes. With 50 rows loaded and a filter
                    // showing 12, nothing is sent. A first page of fewer than 50 rows never
                    // triggers paging.
                    if (getItemCount() >= 50 && items.size() == allItems.size()) {
                        requestDownlines(offset, AppConstants.fiftyString, dateFrom, dateTo, searchType);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner class so onClick can read the adapter's items and context directly.
     */
    public class DownLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView userNameView;
        public TextView providerView;
        public ImageView iconView;
        public TextView mnView;
        public TextView amountView;
        public TextView chargedView;
        public TextView txnIdView;
        public TextView optTxnView;
        public TextView reqIdView;
        public TextView timeView;
        public TextView statusView;
        public TextView shareView;

        public DownLineViewHolder(View view) {
            super(view);
            userNameView = (TextView) view.findViewById(R.id.list_username);
            providerView = (TextView) view.findViewById(R.id.list_provider);
            iconView = (ImageView) view.findViewById(R.id.icon);
            mnView = (TextView) view.findViewById(R.id.list_mn);
            chargedView = (TextView) view.findViewById(R.id.list_charged);
            optTxnView = (TextView) view.findViewById(R.id.list_optrans);
            txnIdView = (TextView) view.findViewById(R.id.list_transid);
            reqIdView = (TextView) view.findViewById(R.id.list_reqid);
            timeView = (TextView) view.findViewById(R.id.list_time);
            statusView = (TextView) view.findViewById(R.id.list_status);
            amountView = (TextView) view.findViewById(R.id.list_amt);
            shareView = (TextView) view.findViewById(R.id.share);

            // Only the share view gets a click listener; tapping elsewhere in the row does nothing
            // here.
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        /**
         * Builds a plain-text summary of the row at getAdapterPosition and opens the system
         * chooser. Follow the getters rather than the variable names: the "Amount" line comes from
         * getAmt, and the "Txn ID" line comes from getTranid. Amounts are joined as raw strings
         * without the Double formatting used in bindItem, and the timestamp goes through
         * formatTimestamp, so it appears in 12-hour form while the row shows 24-hour time.
         */
        @Override
        public void onClick(View view) {

            try {
                if (view.getId() == R.id.share) {
                    try {
                        String userNamesharedPlainText = ((DownLineBean) items.get(getAdapterPosition())).getUname();
                        String providernamePlainText = ((DownLineBean) items.get(getAdapterPosition())).getProvidername();
                        String providertypePlainText = ((DownLineBean) items.get(getAdapterPosition())).getProvidertype();
                        String mnPlainText = ((DownLineBean) items.get(getAdapterPosition())).getMn();
                        String statusPlainText = ((DownLineBean) items.get(getAdapterPosition())).getStatus();
                        String transidPlainText = AppConstants.rupeeSymbol + ((DownLineBean) items.get(getAdapterPosition())).getAmt();
                        String amountPlainText = AppConstants.rupeeSymbol + ((DownLineBean) items.get(getAdapterPosition())).getAmountcharged();
                        String optransPlainText = ((DownLineBean) items.get(getAdapterPosition())).getOptranid();
                        String timePlainText = ((DownLineBean) items.get(getAdapterPosition())).getTranid();
                        String reqidPlainText = ((DownLineBean) items.get(getAdapterPosition())).getReqid();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Name ( ID ) : " + userNamesharedPlainText + "\n" +
                                "Provider ( Type ) : " + providernamePlainText + " ( " + providertypePlainText + " ) " + "\n" +
                                "Number : " + mnPlainText + "\n" +
                                "Status : " + statusPlainText + "\n" +
                                "Amount : " + transidPlainText + "\n" +
                                "Amount Charged : " + amountPlainText + "\n" +
                                "OP Txn ID : " + optransPlainText + "\n" +
                                "Txn ID : " + timePlainText + "\n" +
                                "Req ID : " + reqidPlainText + "\n" +
                                "Timestamp : " + formatTimestamp(((DownLineBean) items.get(getAdapterPosition())).getTimestamp()) + "\n");
                        sendIntent.setType("text/plain");
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                        context.startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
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
     * The cast holds because every holder this adapter receives was created by onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem(((DownLineViewHolder) viewHolder), i);
    }

    /**
     * Returns the filtered size, so the last-row paging check in bindItem follows the filtered
     * list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callback for requestDownlines. The progress dialog is dismissed first so it never stays up
     * after any outcome. "DOWN" appends AppData.downLineList and re-enables paging. "ELSE" disables
     * further paging. "ERROR" shows the server's message text. Any other value shows a generic
     * server error.
     */
    @Override
    public void onResult(String response, String json) {
        try {
            dismissProgress();
            if (response.equals("DOWN")) {

                if (AppData.listB.size() >= AppConstants.zeroInt) {
                    // Rows are appended to the live list and to allItems, so a later filter
                    // searches every loaded row.
                    items.addAll(AppData.downLineList);
                    // Adding the page to allItems also raises the offset that the next request
                    // will send.
                    allItems.addAll(AppData.downLineList);
                    AppConstants.trueFlag = true;
                    notifyDataSetChanged();
                }

            } else if (response.equals("ELSE")) {
                AppConstants.trueFlag = false;
            } else if (response.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(json)
                        .show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
