/*
 * Feeds a RecyclerView with transaction history rows, drawing each HistoryBean differently
 * according to its status string and wiring four buttons per row: raise a complaint, share a text
 * summary, open the invoice link, or open its PDF form. Paging is driven from binding. When the
 * last row is drawn, loadHistory asks HistoryLoader for the next block, using the current row
 * count as the offset. The reply comes back to this adapter's own onResult, which appends rows
 * from the shared AppData.historyList. The complaint flow runs from the row click through a
 * confirm dialog and a reason form to requestRefund, whose reply also lands in onResult.
 * filterItems narrows the shown list from the full loaded list, and the static
 * AppConstants.trueFlag, written by onResult, decides whether further pages are requested.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.model.HistoryBean;

import app.api.HistoryLoader;
import app.api.StatusFetcher;
import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;
import app.state.ImageLoaderHelper;
import dialog.MessageDialog;
import app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own ResponseListener, so both network calls it starts (history paging and complaint
 * submission) report back into onResult on this same instance. The lists are raw types and are
 * cast to HistoryBean where they are read.
 */
public class HistoryAdapter extends RecyclerView.Adapter implements ResponseListener{

    /**
     * Passed to AppLogger.log just before each caught exception is recorded, so every log entry
     * from this adapter carries the same tag.
     */
    public static final String TAG = "k";
    public final Context context;
    /**
     * Holds the very list object the caller handed to the constructor, not a copy. filterItems
     * clears and refills it and onResult appends to it, so the caller's list changes along with
     * the adapter. Its size is the row count the RecyclerView sees.
     */
    public List<HistoryBean> items;
    /**
     * Every row loaded so far, whatever the current filter. filterItems reads from it to rebuild
     * items, and onResult appends each new page to it as well as to items.
     */
    public List allItems;
    /**
     * Filled once in the constructor with the rows passed in. Later pages are not added to it.
     */
    public List backupItems;

    public int index = 0;

    /**
     * Created from the context in the constructor. It supplies the user's first and last name and
     * user name for sharing, the API token for both requests, and the icon path segment used when
     * building provider icon URLs.
     */
    public SessionStore session;
    /**
     * Set to this adapter in the constructor and passed to HistoryLoader and StatusFetcher, so
     * their replies are delivered to onResult.
     */
    public ResponseListener responseListener;

    /**
     * One dialog shared by paging and complaint requests. showProgress and hideProgress check
     * isShowing, so repeated calls do not stack or fail.
     */
    public ProgressDialog progressDialog;
    /**
     * Filter values given at construction and resent unchanged with every next-page request, so
     * later pages match the first one. statusFilter "ALL" is sent as an empty value.
     */
    public String fromDate,toDate,serviceType,statusFilter;
    /**
     * Called with a fresh empty HistoryBean after the server confirms a complaint ("COMP" in
     * onResult). It may be null, in which case nothing is called.
     */
    public ActionListener successCallback;

    public LayoutInflater inflater;


    /**
     * The list must be non-null, because its contents are copied into allItems and backupItems
     * here. The context must be able to show dialogs, since a ProgressDialog is built from it
     * immediately.
     */
    public HistoryAdapter(Context context,
                          List items,
                          ActionListener successCallback,
                          String fromDate,
                          String toDate,
                          String serviceType, String statusFilter) {
        this.context = context;
        this.items = items;
        this.successCallback = successCallback;
        // Kept in a field so the request methods can hand the adapter itself to the network
        // helpers as their listener.
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serviceType = serviceType;
        this.statusFilter = statusFilter;
        this.session = new SessionStore(context);
        this.progressDialog = new ProgressDialog(context);
        // Not cancelable, so the back button cannot close it while a request is in flight. Only
        // hideProgress, called at the top of onResult, closes it.
        this.progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allItems = new ArrayList<HistoryBean>();
        // allItems starts as a snapshot of the list as passed in. Pages appended later by onResult
        // go into both items and allItems, so filterItems can search and restore every loaded row.
        this.allItems.addAll(this.items);
        // A second, independent copy of the starting rows. Unlike allItems, it is not touched
        // again after this point.
        this.backupItems = new ArrayList<HistoryBean>();
        this.backupItems.addAll(this.items);
    }
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false);

        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount(){
        // Counts the possibly filtered items list, not allItems. bindHistoryRow relies on this to
        // detect the last visible row, and to compare against allItems to tell whether a filter is
        // active.
        return items.size();
    }

    @Override
    public void onResult(String opCode, String message) {
        try {
            // Runs first for every code, so the loading dialog is gone before any result dialog
            // appears.
            hideProgress();
            if (opCode.equals("HISTORY")) {
                // The rows come from the static AppData.historyList rather than from the message
                // argument, so that list must already hold the new page when this code arrives.
                if (AppData.historyList.size() >= AppConstants.zeroInt) {
                    // Appended to both lists so a later filter can still find them. For example,
                    // with 50 rows shown and a page of 50, both lists reach 100 and getItemCount
                    // returns 100.
                    this.items.addAll(AppData.historyList);
                    this.allItems.addAll(AppData.historyList);
                    // Re-arms paging, so binding the new last row can request the page after this
                    // one.
                    AppConstants.trueFlag = true;
                    notifyDataSetChanged();
                }
            } else if (opCode.equals("ELSE")) {
                // Clearing the flag stops bindHistoryRow from requesting more pages until some
                // later "HISTORY" reply sets it again.
                AppConstants.trueFlag = false;
            } else if (opCode.equals("COMP")){
                MessageDialog messageDialog = new MessageDialog(this.context, MessageDialog.SUCCESS_TYPE);
                messageDialog.setTitleText( context.getString(R.string.success) ).setContentText(message).show();
                if (successCallback != null) {
                    // The callback gets a new empty bean, not the row that was complained about.
                    successCallback.onAction(new HistoryBean());
                }
            } else if (opCode.equals("ERROR")) {
                MessageDialog messageDialog = new MessageDialog(this.context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText( context.getString(R.string.oops) ).setContentText(message).show();
            } else {
                MessageDialog messageDialog = new MessageDialog(this.context, MessageDialog.WARNING_TYPE);
                // The text comes from the server string resource, not from message, for any code
                // not matched above.
                messageDialog.setTitleText( context.getString(R.string.oops) ).setContentText( context.getString(R.string.server) ).show();
            }
        } catch (Exception e) {
            // A failure anywhere in the dispatch is logged and swallowed. The progress dialog was
            // already hidden, so the screen is not left blocked.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates HistoryViewHolder.
        HistoryViewHolder idViewHolder = (HistoryViewHolder) holder;
        bindHistoryRow(idViewHolder, position);
    }

    /**
     * An inner, non-static class, so its click handler reads the adapter's items, context and
     * session directly.
     */
    public  class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView amtText, balanceText,deductionText, providerText, mnText, timeText, summaryText, statusText,refundText, txnIdText;
        public TextView rsText;
        public ProgressBar loadingBar;
        public CardView refundCard;
        public ImageView providerIcon;
        public LinearLayout deductionLayout,balanceLayout;

        public HistoryViewHolder(View view) {
            super(view);
            mnText = (TextView) view.findViewById(R.id.mn);
            rsText = (TextView) view.findViewById(R.id.rs);
            amtText = (TextView) view.findViewById(R.id.amt);
            loadingBar = (ProgressBar) view.findViewById(R.id.loading);
            statusText = (TextView) view.findViewById(R.id.status_first);
            balanceText = (TextView) view.findViewById(R.id.balance);
            deductionText = (TextView) view.findViewById(R.id.deduction);
            txnIdText = (TextView) view.findViewById(R.id.txnid);
            providerText = (TextView)view.findViewById(R.id.provider);
            timeText = (TextView) view.findViewById(R.id.time);
            summaryText = (TextView) view.findViewById(R.id.summary);
            refundCard = (CardView) view.findViewById(R.id.request_refund_card);
            refundText = (TextView) view.findViewById(R.id.request_refund);
            providerIcon = (ImageView) view.findViewById(R.id.provider_icon);
            // refundCard is looked up a second time here, and gets the same view as the earlier
            // lookup.
            refundCard = (CardView)view.findViewById(R.id.request_refund_card);
            deductionLayout = (LinearLayout)view.findViewById(R.id.deductionview);
            balanceLayout = (LinearLayout) view.findViewById(R.id.balanceview);

            // Four buttons share this holder as their listener, and onClick tells them apart by
            // view id.
            view.findViewById(R.id.request_refund).setOnClickListener(this);
            view.findViewById(R.id.pdf).setOnClickListener(this);
            view.findViewById(R.id.print).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.request_refund: {
                        String tranid, isrefundprocessed, summary;
                        // getAdapterPosition gives the row's current position at click time, which
                        // may differ from the position it was bound at. If the holder is no longer
                        // attached it returns -1 (NO_POSITION), items.get throws, and the outer
                        // catch logs it.
                        tranid = (items.get(getAdapterPosition())).getTranid();
                        isrefundprocessed = (items.get(getAdapterPosition())).getIsrefundprocessed();
                        summary = (items.get(getAdapterPosition())).getSummary();
                        // A complaint is offered only when the row's refund field is exactly
                        // "Complain". Any other value shows the "sorry" dialog. A null value
                        // throws here and is caught by the outer handler.
                        if (isrefundprocessed.equals("Complain")) {
                            // The transaction id must be present and non-empty, because it is sent
                            // as the request id in requestRefund.
                            if ((tranid != null) && (tranid.length() > 0)) {
                                // Copied into final locals so the anonymous confirm listener below
                                // can capture them.
                                final String tran_id = tranid;
                                final String summary_txt = summary;
                                MessageDialog messageDialog1 = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                                messageDialog1.setTitleText(context.getResources()
                                        .getString(R.string.are))
                                        .setContentText(context.getResources().getString(R.string.refund))
                                        .setCancelText(context.getResources().getString(R.string.no))
                                        .setConfirmText(context.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new MessageDialog.DialogButtonListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog) {
                                                dialog.dismissDialog();
                                            }
                                        })
                                        .setConfirmClickListener(new MessageDialog.DialogButtonListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog) {
                                                // The confirm dialog is closed before the reason
                                                // form opens, so the two dialogs never stack.
                                                dialog.dismissDialog();
                                                showComplaintDialog(summary_txt, tran_id);

                                            }
                                        })
                                        .show();

                            }else {
                                // Shown when the row is eligible for a complaint but carries no
                                // transaction id to refer to.
                                MessageDialog messageDialog2 = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                                messageDialog2.setTitleText(context.getResources().getString(R.string.oops))
                                        .setContentText(context.getResources().getString(R.string.req_not))
                                        .show();
                            }
                        }else{
                            MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                            messageDialog.setTitleText(context.getResources().getString(R.string.oops))
                                    .setContentText(context.getResources().getString(R.string.sorry))
                                    .show();
                        }
                        return;
                    }
                    case R.id.share:{
                        String name, sName, userName;
                        try {
                            name = session.getFirstName();
                            sName = session.getLastName();
                            userName = session.getUserName();

                            // Built from the session's names and user name plus the clicked row's
                            // fields. The timestamp goes through formatDate, which returns the raw
                            // text unchanged if it does not parse.
                            String shareBody = "Name : " + name + " " + sName +
                                    "\nUser ID : " + userName +
                                    "\nDate Time : " + formatDate(items.get(getAdapterPosition()).getTimestamp()) +
                                    "\nSummary : " + items.get(getAdapterPosition()).getSummary() +
                                    "\nDeduction Amount : " + AppConstants.rupeeSymbol + items.get(getAdapterPosition()).getDeduction() +
                                    "\nBalance : " + AppConstants.rupeeSymbol + items.get(getAdapterPosition()).getBalance() +
                                    "\nTransaction Status : " + items.get(getAdapterPosition()).getStatus() +
                                    "\nTransaction ID : " + items.get(getAdapterPosition()).getTranid() +
                                    "\n";
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                            // The chooser lets the user pick any app that accepts plain text. If
                            // starting it fails, the catch below shows a centered toast instead.
                            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        return;
                    }
                    case R.id.print:{
                        try {
                            try {
                                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                                // The invoice address is invoiceUrl with the transaction id
                                // appended, opened with ACTION_VIEW. A failure to start the viewer
                                // is caught and printed by the inner catch.
                                i.setData(Uri.parse(AppConstants.invoiceUrl + items.get(getAdapterPosition()).getTranid()));
                                context.startActivity(i);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        return;
                    }
                    case R.id.pdf:{
                        try {
                            try {
                                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                                // Same link as print with pdfTypeQuery appended after the id.
                                i.setData(Uri.parse(AppConstants.invoiceUrl + items.get(getAdapterPosition()).getTranid()+AppConstants.pdfTypeQuery));
                                context.startActivity(i);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                    // The pdf case has no return of its own and continues into this block, which
                    // ends the handler.
                    default:{
                        return;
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
     * Shows the complaint form: the row summary for context and a reason box. Only a non-blank
     * reason goes on to requestRefund, with the same transaction id the confirm dialog received.
     */
    private void showComplaintDialog(final String summary, final String tran_id) {
        try {
            final Dialog dialog = new Dialog(context);
            // The window title must be removed before setContentView. The transparent background
            // lets only the layout's own drawing show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the form closes only through its Cancel button or a Submit with a
            // valid reason.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);

            final TextView summaryLabel = (TextView) dialog.findViewById(R.id.summary);
            summaryLabel.setText(summary);

            final EditText editReason = (EditText) dialog.findViewById(R.id.input_reason);
            Button btnCancel = (Button) dialog.findViewById(R.id.cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is on the trimmed text. A reason of "   " trims to length 0, so
                    // the toast appears and the form stays open for another try.
                    if (editReason.getText().toString().trim().length() < 1) {
                        Toast.makeText(context,context.getString(R.string.err_msg_reason) , Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        // Sends the trimmed reason, so surrounding spaces never reach the server.
                        requestRefund(tran_id, editReason.getText().toString().trim());
                        return;
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Rebuilds items from allItems. An empty query restores every loaded row. Otherwise a row is
     * kept when its balance, status, deduction or transaction id, lower-cased in the default
     * locale, contains the lower-cased query. Because the tests are an else-if chain, a row
     * matching several fields is added once. For example, "succ" keeps a row whose status is
     * "SUCCESS". The order of allItems is preserved.
     */
    public void filterItems(String charText) {
        try {
            // The query and each field are lower-cased with the same default locale, so the match
            // ignores case under that locale. A null query throws here and is only logged.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clears the caller's list too, since items is that same object.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                for (HistoryBean wp : (List<HistoryBean>) allItems) {
                    if (wp.getBalance().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(wp);
                    } else if (wp.getDeduction().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(wp);
                    } else if (wp.getTranid().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        items.add(wp);
                    }
                }
            }
            // The whole list may change, so a full data-set refresh is issued rather than
            // item-level notifications.
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Draws one row according to its status, compared exactly against the AppConstants status
     * strings. Every branch sets the visibility of the spinner, amount, deduction, balance, id and
     * refund views, so a recycled holder never keeps state from an earlier row. After drawing,
     * binding the last row may trigger the next page load.
     */
    public void bindHistoryRow (final HistoryViewHolder holder, final int position) {
        try {
            if (items.size() > 0 && items != null) {
                // Success rows show the deduction, use green status text and keep the complaint
                // button.
                if (items.get(position).getStatus().equals(AppConstants.successStatus)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    // The amount is shown only when it is non-empty and not literally "0". It is
                    // reformatted through Double, so "10" displays as "10.0", and "0.00" is not
                    // equal to "0", so it displays as "0.0". A non-numeric amount throws, and the
                    // outer catch logs it, leaving the rest of the row unbound.
                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("")
                            && !items.get(position).getAmt().equals("0")) {
                        holder.rsText.setVisibility(View.VISIBLE);
                        holder.amtText.setVisibility(View.VISIBLE);
                        holder.amtText.setTextColor(Color.BLACK);
                        holder.amtText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        // INVISIBLE rather than GONE keeps the amount's space, so the row layout
                        // does not shift when there is no amount.
                        holder.rsText.setVisibility(View.INVISIBLE);
                        holder.amtText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(items.get(position).getMn());
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.greenColor));
                    holder.providerText.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.deductionText.setText(context.getResources().getString(R.string.ruppe_sign) +" " +items.get(position).getDeduction());
                    // An empty balance hides only its text; the surrounding balance layout stays
                    // visible.
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    // The operator id line appears only when the row has one.
                    if (items.get(position).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    // The icon URL joins siteUrl, the session's icon path, the operator name and
                    // pngExtension. For example, an operator name "abc" gives siteUrl + icon path
                    // + "abc" + pngExtension.
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        // A timestamp equal to AppConstants.nullString is shown as it is. Any
                        // other value is parsed and reformatted by DateUtils, and if that fails
                        // the catch shows the raw text, so the time view is always set.
                        if (!items.get(position).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseDate( items.get(position).getTimestamp());
                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.timeText.setText(items.get(position).getTimestamp());
                        AppLogger.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(items.get(position).getSummary());
                    // The button text is the same refund field that the click handler checks for
                    // "Complain".
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);
                } else if (items.get(position).getStatus().equals(AppConstants.pendingStatus)) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("")
                            && !items.get(position).getAmt().equals("0")) {
                        holder.rsText.setVisibility(View.VISIBLE);
                        holder.amtText.setVisibility(View.VISIBLE);
                        holder.amtText.setTextColor(Color.BLACK);
                        holder.amtText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rsText.setVisibility(View.INVISIBLE);
                        holder.amtText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(items.get(position).getMn());
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.blueColor));
                    holder.providerText.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (items.get(position).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseDate( items.get(position).getTimestamp());
                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.timeText.setText(items.get(position).getTimestamp());
                        AppLogger.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);
                } else if (items.get(position).getStatus().equals(AppConstants.failedStatus)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.mnText.setText(items.get(position).getMn());

                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("")
                            && !items.get(position).getAmt().equals("0")) {
                        holder.rsText.setVisibility(View.VISIBLE);
                        holder.amtText.setVisibility(View.VISIBLE);
                        holder.amtText.setTextColor(Color.BLACK);
                        holder.amtText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rsText.setVisibility(View.INVISIBLE);
                        holder.amtText.setVisibility(View.INVISIBLE);
                    }
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.redColor));
                    holder.providerText.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (items.get(position).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseDate( items.get(position).getTimestamp());

                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.timeText.setText(items.get(position).getTimestamp());
                        AppLogger.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundText.setVisibility(View.GONE);
                } else if (items.get(position).getStatus().equals(AppConstants.refundStatus)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.mnText.setText(items.get(position).getMn());

                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("")
                            && !items.get(position).getAmt().equals("0")) {
                        holder.rsText.setVisibility(View.VISIBLE);
                        holder.amtText.setVisibility(View.VISIBLE);
                        holder.amtText.setTextColor(Color.BLACK);
                        holder.amtText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rsText.setVisibility(View.INVISIBLE);
                        holder.amtText.setVisibility(View.INVISIBLE);
                    }
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.purpleColor));
                    holder.providerText.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (items.get(position).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseDate( items.get(position).getTimestamp());

                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.timeText.setText(items.get(position).getTimestamp());
                        AppLogger.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundText.setVisibility(View.GONE);
                } else if (items.get(position).getStatus().equals(AppConstants.rechargeComTag)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("")
                            && !items.get(position).getAmt().equals("0")) {
                        holder.rsText.setVisibility(View.VISIBLE);
                        holder.amtText.setVisibility(View.VISIBLE);
                        holder.amtText.setTextColor(Color.BLACK);
                        holder.amtText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rsText.setVisibility(View.INVISIBLE);
                        holder.amtText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(items.get(position).getMn());
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.greenColor));
                    holder.providerText.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.deductionText.setText(context.getResources().getString(R.string.ruppe_sign) +" " +items.get(position).getDeduction());
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (items.get(position).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseDate( items.get(position).getTimestamp());

                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.timeText.setText(items.get(position).getTimestamp());
                        AppLogger.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("")
                            && !items.get(position).getAmt().equals("0")&& !items.get(position).getAmt().equals("")
                            && !items.get(position).getAmt().equals("0")) {
                        holder.rsText.setVisibility(View.VISIBLE);
                        holder.amtText.setVisibility(View.VISIBLE);
                        holder.amtText.setTextColor(Color.BLACK);
                        holder.amtText.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rsText.setVisibility(View.INVISIBLE);
                        holder.amtText.setVisibility(View.INVISIBLE);
                    }
                    holder.mnText.setText(items.get(position).getMn());
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.BLACK);
                    holder.providerText.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (items.get(position).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID :" + items.get(position).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + items.get(position).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseDate( items.get(position).getTimestamp());

                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.timeText.setText(items.get(position).getTimestamp());
                        AppLogger.getInstance().recordException(e);
                    }
                    holder.summaryText.setText(items.get(position).getSummary());
                    holder.refundText.setText(items.get(position).getIsrefundprocessed());

                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundText.setVisibility(View.GONE);
                }
            }
            // reaching the last row loads the next page
            if (position == getItemCount() - 1) {
                // The next page starts after the rows already shown. With 50 rows, the offset sent
                // is "50", and the page size is fiftyString.
                String offset = Integer.toString(getItemCount());
                // Another page is requested only while the shared trueFlag is set and at least 50
                // rows are present. onResponse sets the flag after a "HISTORY" reply and clears it
                // on "ELSE". The flag is a static in AppConstants, so any other screen that writes
                // it also turns this paging on or off. No page is requested while a filter hides rows.
                if (AppConstants.trueFlag && getItemCount() >= 50 && items.size() == allItems.size()) {
                    // A new request happens on each bind of the last row while the flag stays set.
                    // The non-cancelable progress dialog shown by loadHistory stays up until
                    // onResult hides it.
                    loadHistory(offset, AppConstants.fiftyString, fromDate, toDate, serviceType, statusFilter);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded by isShowing, so onResult can call it even when no request opened the dialog.
     */
    private void hideProgress(){
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Parses a timestamp of the form year-month-day 'T' hours:minutes:seconds and rewrites it as
     * day-month-year with a 12-hour time and AM/PM marker. On parse failure the error is logged
     * and the input string is returned unchanged. Both formats use the default locale.
     */
    private String formatDate(String timestamp) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(timestamp);
            return new SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(date);
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Skips show when the dialog is already up, so overlapping calls do not fail.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Sends a complaint for one transaction when the device is online. The form carries the user's
     * API token, the transaction id as request id, the reason, and the format set to jsonKey,
     * posted to complaintUrl through StatusFetcher with this adapter as listener. Offline, only a
     * warning dialog is shown and nothing is sent.
     */
    private void requestRefund(String tranId, String reas) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // The message is set before showProgress so the dialog opens with this text.
                // loadHistory sets its own text on the same dialog.
                this.progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.requestIdKey, tranId);
                params.put(AppConstants.reasonKey, reas);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                StatusFetcher.getInstance(context).sendRequest(responseListener, AppConstants.complaintUrl, params);
                return;
            } else {
                MessageDialog messageDialog = new MessageDialog(this.context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText( context.getString(R.string.oops) ).setContentText( context.getString(R.string.network_conn) ).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of history for the given window when online. A status of "ALL" is sent as
     * an empty value, the service choice goes under mobileParam, and the reply comes back to
     * onResult via HistoryLoader. A null status throws at the equals check and is only logged.
     */
    private void loadHistory(String offset, String rows, String fromDate, String toDate, String selectedService, String status) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Moves the shared dialog's window to the bottom of the screen for paging. The
                // gravity stays on that dialog for later requests.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                // Only the exact text "ALL" is replaced. Any other value, including lower-case
                // "all", is sent as given.
                if (status.equals("ALL")) {
                    status = "";
                }
                Map<String, String> params = new HashMap();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, rows);
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.mobileParam, selectedService);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Every parameter is a plain string in one flat map. The offset and rows come from
                // bindHistoryRow, and the dates and service come from the constructor's filter
                // fields.
                HistoryLoader.getInstance(context).request(responseListener, AppConstants.transactionsUrl, params);
                return;
            } else {
                MessageDialog messageDialog = new MessageDialog(this.context, MessageDialog.WARNING_TYPE);
                messageDialog.setTitleText( context.getString(R.string.oops) ).setContentText( context.getString(R.string.network_conn) ).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
