/*
 * Shows a list of DMRHistoryBean rows in a RecyclerView, lets the user narrow it by text, and
 * loads more rows page by page. It also runs the refund complaint flow and opens, prints or shares
 * a row's invoice. items holds the rows on screen and allItems holds every row loaded so far. The
 * adapter is its own ResponseListener: fetchHistory and submitRefund send requests with it, and
 * onResult handles the replies. onResult appends the shared AppData.historyList to both lists and
 * sets or clears the static AppConstants.trueFlag, which bindHolder checks before it asks for the
 * next page.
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

import app.api.DmrHistoryFetcher;
import app.api.StatusFetcher;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;
import app.state.ImageLoaderHelper;
import app.util.DateUtils;
import com.cytevik.R;
import com.cytevik.model.DMRHistoryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DmrHistoryAdapter extends RecyclerView.Adapter implements ResponseListener {
    /**
     * Passed as the only argument to the debug log call that comes before each error log in the
     * catch blocks.
     */
    public static final String TAG = "g";
    public int pageIndex = 0;
    public final Context context;
    /**
     * Stores the caller's list reference, not a copy, so filter and onResult change the caller's
     * list object in place. Its size is what getItemCount reports.
     */
    public List items;
    /**
     * Grows with every history page. filter rebuilds items from it, and bindHolder compares its
     * size with items to tell whether a filter is active.
     */
    public List allItems;
    public List snapshotItems;
    public LayoutInflater inflater;
    /**
     * Receives onAction(null) after a complaint is accepted (response code "COMP"). It may be
     * null, and onResult checks for that before calling it.
     */
    public ActionListener listener;
    /**
     * Always this adapter. The fetchers are given this reference, so their replies arrive in
     * onResult.
     */
    public ResponseListener responseListener;
    /**
     * One dialog is shared by history paging and complaint submission. It cannot be cancelled, so
     * it stays up until onResult hides it.
     */
    public ProgressDialog progressDialog;
    /**
     * fromDate, toDate, mobileNumber and txnType are fixed at construction. bindHolder sends them
     * with every page request, so each later page uses the same query.
     */
    public String fromDate;
    public String toDate;
    public String mobileNumber;
    public String txnType;
    /**
     * Supplies the API token for both requests, the icon path used in provider image URLs, and the
     * name and user ID in shared text.
     */
    public SessionStore session;

    /**
     * The starting rows are the first page. Paging only starts once that page, together with
     * trueFlag, meets the conditions checked in bindHolder.
     */
    public DmrHistoryAdapter(Context context, List items, ActionListener listener, String fromDate, String toDate, String mobileNumber, String txnType) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.mobileNumber = mobileNumber;
        this.txnType = txnType;
        session = new SessionStore(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // allItems and snapshotItems are separate copies of the starting rows. onResult also
        // appends later pages to allItems.
        allItems = new ArrayList();
        allItems.addAll(this.items);
        snapshotItems = new ArrayList();
        snapshotItems.addAll(this.items);
    }

    /**
     * The isShowing checks keep a second request from showing the dialog twice, and keep a reply
     * from dismissing a dialog that is not showing.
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
     * Rebuilds items from allItems and refreshes the list. An empty string brings back every
     * loaded row.
     */
    public void filter(String charText) {
        try {
            // Lower-casing happens before items.clear(). A null argument therefore throws here, is
            // caught below, and leaves the shown rows untouched.
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                // Matches come only from allItems, which starts as the copy taken in the
                // constructor and also receives the rows appended later by onResult.
                for (DMRHistoryBean baseSettingsBean : (List<DMRHistoryBean>) allItems) {
                    // A row is kept if its balance, status, deduction or transaction ID contains
                    // the text, ignoring case. Because the checks are an else-if chain, a row that
                    // matches in several fields is still added once. Example: "ab" keeps a row
                    // whose tranid is "XAB12".
                    if (baseSettingsBean.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(baseSettingsBean);
                    } else if (baseSettingsBean.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(baseSettingsBean);
                    } else if (baseSettingsBean.getDeduction().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(baseSettingsBean);
                    } else if (baseSettingsBean.getTranid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(baseSettingsBean);
                    }
                }
            }
            // Refreshes the whole list, because any number of rows may have been removed or
            // brought back.
            notifyDataSetChanged();
        } catch (Exception exception) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Every row uses the single list_history layout, and itemType is ignored. attachToRoot is
     * false because the RecyclerView adds the view to the parent itself.
     */
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parentView, int itemType) {
        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_history, parentView, false);
        return new HistoryViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder is the only place holders are made.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HistoryViewHolder) holder, position);
    }

    /**
     * Fills one recycled row from items.get(position) and may request the next page. Each status
     * branch sets the visibility of every optional view itself, so a recycled row never keeps what
     * a row of another status showed.
     */
    public void bindHolder(final HistoryViewHolder holder, final int position) {
        try {
            // With an empty list nothing is bound, but the paging check below still runs.
            if (items.size() > 0 && items != null) {
                // Success: the progress spinner is hidden, the status is green, the deduction and
                // balance areas are shown, and the refund card is visible.
                if (((DMRHistoryBean) items.get(position)).getStatus().equals(AppConstants.successStatus)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    // The amount is shown only when it is non-empty and not exactly "0". "0.00"
                    // passes this check and shows as "0.0". Otherwise the rupee label and amount
                    // are made INVISIBLE, not GONE, so they still take up their space.
                    if (((DMRHistoryBean) items.get(position)).getAmt().length() > 0 && !((DMRHistoryBean) items.get(position)).getAmt().equals("") && !((DMRHistoryBean) items.get(position)).getAmt().equals("0")) {
                        holder.rsLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        // Double.valueOf normalises the text, for example "100" becomes "100.0"
                        // and "25.50" becomes "25.5". Text that is not a number throws here, and
                        // the outer catch then skips the rest of this row and the paging check.
                        holder.amountText.setText(Double.valueOf(((DMRHistoryBean) items.get(position)).getAmt()).toString());
                    } else {
                        holder.rsLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mobileNumberText.setText(((DMRHistoryBean) items.get(position)).getMn());
                    holder.statusText.setText(((DMRHistoryBean) items.get(position)).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.greenColor));
                    holder.providerText.setText(((DMRHistoryBean) items.get(position)).getOpname());
                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    // Prefixes the rupee sign from resources and a space, for example a deduction
                    // of "10" shows as that sign followed by " 10".
                    holder.deductionText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + ((DMRHistoryBean) items.get(position)).getDeduction());
                    // An empty balance hides only the balance text. balanceLayout itself is always
                    // set VISIBLE.
                    if (((DMRHistoryBean) items.get(position)).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + ((DMRHistoryBean) items.get(position)).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    // Shows the operator transaction ID as "OP. ID :" plus the value, and hides
                    // the view when the ID is empty.
                    if (((DMRHistoryBean) items.get(position)).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID :" + ((DMRHistoryBean) items.get(position)).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    // Builds the provider icon URL by joining the site URL, the session's icon
                    // path, the operator name and the PNG extension, in that order.
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + ((DMRHistoryBean) items.get(position)).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    // This inner try keeps a bad timestamp from stopping the rest of the row from
                    // binding.
                    try {
                        // A timestamp equal to AppConstants.nullString is shown as it is. Any
                        // other value is parsed and reformatted through DateUtils.
                        if (!((DMRHistoryBean) items.get(position)).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseTimestamp(((DMRHistoryBean) items.get(position)).getTimestamp());
                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        AppLogger.getInstance().error(exception);
                    }
                    // refundText shows the row's isrefundprocessed value. The holder's click
                    // handler compares that value with "Complain" to decide whether a complaint
                    // may be raised.
                    holder.summaryText.setText(((DMRHistoryBean) items.get(position)).getSummary());
                    holder.refundText.setText(((DMRHistoryBean) items.get(position)).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);
                } else if (((DMRHistoryBean) items.get(position)).getStatus().equals(AppConstants.pendingStatus)) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    if (((DMRHistoryBean) items.get(position)).getAmt().length() > 0 && !((DMRHistoryBean) items.get(position)).getAmt().equals("") && !((DMRHistoryBean) items.get(position)).getAmt().equals("0")) {
                        holder.rsLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(((DMRHistoryBean) items.get(position)).getAmt()).toString());
                    } else {
                        holder.rsLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mobileNumberText.setText(((DMRHistoryBean) items.get(position)).getMn());
                    holder.statusText.setText(((DMRHistoryBean) items.get(position)).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.blueColor));
                    holder.providerText.setText(((DMRHistoryBean) items.get(position)).getOpname());
                    // The deduction area is hidden, so deductionText may still hold an earlier
                    // row's value, but it is not visible.
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);

                    if (((DMRHistoryBean) items.get(position)).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + ((DMRHistoryBean) items.get(position)).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (((DMRHistoryBean) items.get(position)).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID :" + ((DMRHistoryBean) items.get(position)).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + ((DMRHistoryBean) items.get(position)).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!((DMRHistoryBean) items.get(position)).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseTimestamp(((DMRHistoryBean) items.get(position)).getTimestamp());
                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        AppLogger.getInstance().error(exception);
                    }
                    holder.summaryText.setText(((DMRHistoryBean) items.get(position)).getSummary());
                    holder.refundText.setText(((DMRHistoryBean) items.get(position)).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);
                } else if (((DMRHistoryBean) items.get(position)).getStatus().equals(AppConstants.failedStatus)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.mobileNumberText.setText(((DMRHistoryBean) items.get(position)).getMn());
                    if (((DMRHistoryBean) items.get(position)).getAmt().length() > 0 && !((DMRHistoryBean) items.get(position)).getAmt().equals("") && !((DMRHistoryBean) items.get(position)).getAmt().equals("0")) {
                        holder.rsLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(((DMRHistoryBean) items.get(position)).getAmt()).toString());
                    } else {
                        holder.rsLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.statusText.setText(((DMRHistoryBean) items.get(position)).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.redColor));
                    holder.providerText.setText(((DMRHistoryBean) items.get(position)).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (((DMRHistoryBean) items.get(position)).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + ((DMRHistoryBean) items.get(position)).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (((DMRHistoryBean) items.get(position)).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID :" + ((DMRHistoryBean) items.get(position)).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + ((DMRHistoryBean) items.get(position)).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!((DMRHistoryBean) items.get(position)).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseTimestamp(((DMRHistoryBean) items.get(position)).getTimestamp());
                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        AppLogger.getInstance().error(exception);
                    }
                    holder.summaryText.setText(((DMRHistoryBean) items.get(position)).getSummary());
                    holder.refundText.setText(((DMRHistoryBean) items.get(position)).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundText.setVisibility(View.GONE);
                } else if (((DMRHistoryBean) items.get(position)).getStatus().equals(AppConstants.refundStatus)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.mobileNumberText.setText(((DMRHistoryBean) items.get(position)).getMn());
                    if (((DMRHistoryBean) items.get(position)).getAmt().length() > 0 && !((DMRHistoryBean) items.get(position)).getAmt().equals("") && !((DMRHistoryBean) items.get(position)).getAmt().equals("0")) {
                        holder.rsLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(((DMRHistoryBean) items.get(position)).getAmt()).toString());
                    } else {
                        holder.rsLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.statusText.setText(((DMRHistoryBean) items.get(position)).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.purpleColor));
                    holder.providerText.setText(((DMRHistoryBean) items.get(position)).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (((DMRHistoryBean) items.get(position)).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + ((DMRHistoryBean) items.get(position)).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (((DMRHistoryBean) items.get(position)).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID :" + ((DMRHistoryBean) items.get(position)).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + ((DMRHistoryBean) items.get(position)).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!((DMRHistoryBean) items.get(position)).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseTimestamp(((DMRHistoryBean) items.get(position)).getTimestamp());
                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        AppLogger.getInstance().error(exception);
                    }
                    holder.summaryText.setText(((DMRHistoryBean) items.get(position)).getSummary());
                    holder.refundText.setText(((DMRHistoryBean) items.get(position)).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundText.setVisibility(View.GONE);
                } else if (((DMRHistoryBean) items.get(position)).getStatus().equals(AppConstants.rechargeComTag)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    if (((DMRHistoryBean) items.get(position)).getAmt().length() > 0 && !((DMRHistoryBean) items.get(position)).getAmt().equals("") && !((DMRHistoryBean) items.get(position)).getAmt().equals("0")) {
                        holder.rsLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(((DMRHistoryBean) items.get(position)).getAmt()).toString());
                    } else {
                        holder.rsLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mobileNumberText.setText(((DMRHistoryBean) items.get(position)).getMn());
                    holder.statusText.setText(((DMRHistoryBean) items.get(position)).getStatus());
                    holder.statusText.setTextColor(Color.parseColor(AppConstants.greenColor));
                    holder.providerText.setText(((DMRHistoryBean) items.get(position)).getOpname());
                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.deductionText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + ((DMRHistoryBean) items.get(position)).getDeduction());
                    if (((DMRHistoryBean) items.get(position)).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + ((DMRHistoryBean) items.get(position)).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (((DMRHistoryBean) items.get(position)).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID : " + ((DMRHistoryBean) items.get(position)).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + ((DMRHistoryBean) items.get(position)).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!((DMRHistoryBean) items.get(position)).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseTimestamp(((DMRHistoryBean) items.get(position)).getTimestamp());
                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        AppLogger.getInstance().error(exception);
                    }
                    holder.summaryText.setText(((DMRHistoryBean) items.get(position)).getSummary());
                    holder.refundText.setText(((DMRHistoryBean) items.get(position)).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundText.setVisibility(View.VISIBLE);
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                    if (((DMRHistoryBean) items.get(position)).getAmt().length() > 0 && !((DMRHistoryBean) items.get(position)).getAmt().equals("") && !((DMRHistoryBean) items.get(position)).getAmt().equals("0") && !((DMRHistoryBean) items.get(position)).getAmt().equals("") && !((DMRHistoryBean) items.get(position)).getAmt().equals("0")) {
                        holder.rsLabel.setVisibility(View.VISIBLE);
                        holder.amountText.setVisibility(View.VISIBLE);
                        holder.amountText.setTextColor(Color.BLACK);
                        holder.amountText.setText(Double.valueOf(((DMRHistoryBean) items.get(position)).getAmt()).toString());
                    } else {
                        holder.rsLabel.setVisibility(View.INVISIBLE);
                        holder.amountText.setVisibility(View.INVISIBLE);
                    }
                    holder.mobileNumberText.setText(((DMRHistoryBean) items.get(position)).getMn());
                    holder.statusText.setText(((DMRHistoryBean) items.get(position)).getStatus());
                    holder.statusText.setTextColor(Color.BLACK);
                    holder.providerText.setText(((DMRHistoryBean) items.get(position)).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (((DMRHistoryBean) items.get(position)).getBalance().length() > 0) {
                        holder.balanceText.setVisibility(View.VISIBLE);
                        holder.balanceText.setText(context.getResources().getString(R.string.ruppe_sign) + " " + ((DMRHistoryBean) items.get(position)).getBalance());
                    } else {
                        holder.balanceText.setVisibility(View.GONE);
                    }
                    if (((DMRHistoryBean) items.get(position)).getOptranid().length() > 0) {
                        holder.txnIdText.setVisibility(View.VISIBLE);
                        holder.txnIdText.setText("OP. ID :" + ((DMRHistoryBean) items.get(position)).getOptranid());
                    } else {
                        holder.txnIdText.setVisibility(View.GONE);
                    }
                    String iconUrl = AppConstants.siteUrl + session.getIcon() + ((DMRHistoryBean) items.get(position)).getOpname() + AppConstants.pngExtension;
                    ImageLoaderHelper.displayImage(holder.providerIcon, iconUrl, null);
                    try {
                        if (!((DMRHistoryBean) items.get(position)).getTimestamp().equals(AppConstants.nullString)) {
                            Date date = DateUtils.parseTimestamp(((DMRHistoryBean) items.get(position)).getTimestamp());
                            holder.timeText.setText(DateUtils.formatDate(date));
                        } else {
                            holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.timeText.setText(((DMRHistoryBean) items.get(position)).getTimestamp());
                        AppLogger.getInstance().error(exception);
                    }
                    holder.summaryText.setText(((DMRHistoryBean) items.get(position)).getSummary());
                    holder.refundText.setText(((DMRHistoryBean) items.get(position)).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundText.setVisibility(View.GONE);
                }
            }
            // Load the next page when the last row is bound
            if (position == getItemCount() - 1) {
                // The offset is the number of rows already loaded. For example, with 50 rows the
                // request asks from offset "50", and once 50 more are appended the next offset is
                // "100".
                String pageOffset = Integer.toString(getItemCount());
                // All conditions must hold before the next page is requested: the shared trueFlag
                // must be set and at least 50 rows must already be loaded, with no filter hiding
                // rows. A first page of fewer than 50 rows never pages.
                if (AppConstants.trueFlag) {
                    if (getItemCount() >= 50 && items.size() == allItems.size()) {
                        // The page size sent is AppConstants.fiftyString. The reply comes back
                        // through onResult, which appends to both lists and refreshes.
                        fetchHistory(pageOffset, AppConstants.fiftyString, fromDate, toDate, mobileNumber, txnType);
                    }
                }
            }
        } catch (Exception exception) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Counts only the shown rows, so while a filter is active the count and the paging offset
     * reflect the filtered list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Handles every reply sent with responseListener, for both history pages and complaint
     * submissions, and dispatches on responseCode.
     */
    @Override
    public void onResult(String responseCode, String message) {
        try {
            // Hidden first, whatever the code, so the non-cancellable dialog never stays on screen
            // after a reply. A null responseCode throws just after this and is logged.
            hideProgress();
            if (responseCode.equals("HISTORY")) {
                // Rows from a history response are always appended. trueFlag is set only when the
                // shared AppData.historyList holds at least historyPageSize entries. A shorter page
                // leaves trueFlag as it was.
                items.addAll(AppData.historyList);
                allItems.addAll(AppData.historyList);
                if (AppData.historyList.size() >= AppConstants.pageSize) {
                    AppConstants.trueFlag = true;
                }
                // Rows are only appended, so existing positions stay the same and the list scrolls
                // on from where it was.
                notifyDataSetChanged();
            } else if (responseCode.equals("ELSE")) {
                // Clearing the shared flag stops all further page requests from bindHolder until a
                // later full-size history reply sets it again. No dialog is shown and the rows are
                // unchanged.
                AppConstants.trueFlag = false;
            } else if (responseCode.equals("COMP")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .show();
                if (listener != null) {
                    listener.onAction(null);
                }
            } else if (responseCode.equals("ERROR")) {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(context.getString(R.string.oops)).setMessage(message).show();
            } else {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.server)).show();
            }
        } catch (Exception exception) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Sends one history page request. Its parameters shadow the fields with the same names, so
     * callers choose exactly what is sent. The reply is handled in onResult.
     */
    public final void fetchHistory(String offset, String limit, String fromDate, String toDate, String mobile, String status) {
        try {
            // When there is no connection, only a warning is shown. The progress dialog is not
            // shown and no request is made.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                // "ALL" is sent as an empty status, which means no status filter. Only this local
                // copy changes, and txnType keeps "ALL". A null status throws here and is logged.
                if (status.equals("ALL")) {
                    status = "";
                }
                // The request carries the user's API token, the offset, the row count, the date
                // range, the mobile number, the status, and JSON as the response format.
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.offsetKey, offset);
                params.put(AppConstants.rowsKey, limit);
                params.put(AppConstants.fromDateKey, fromDate);
                params.put(AppConstants.toDateKey, toDate);
                params.put(AppConstants.mobileParam, mobile);
                params.put(AppConstants.statusKey, status);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Passing responseListener routes the reply to this adapter's onResult.
                DmrHistoryFetcher.getInstance(context).sendRequest(responseListener, AppConstants.transactionsDmrUrl, params);
            } else {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception exception) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Shows the complaint form for one transaction. The confirmed reason is passed to
     * submitRefund.
     */
    public final void showComplainDialog(final String summary, final String txnId) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be cancelled by back or outside taps, so only Cancel, or Submit
            // with a valid reason, closes it.
            dialog.setCancelable(false);
            // The transparent window background lets the complain layout draw its own shape.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);
            TextView transactionSummaryText = (TextView) dialog.findViewById(R.id.summary);
            transactionSummaryText.setText(summary);
            final EditText disputeReasonText = (EditText) dialog.findViewById(R.id.input_reason);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button submitButton = (Button) dialog.findViewById(R.id.btn_submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason is trimmed before it is checked and before it is sent, so an
                    // input of only spaces counts as empty. In that case a toast is shown and the
                    // dialog stays open.
                    if (disputeReasonText.getText().toString().trim().length() < 1) {
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is closed before the request starts, so the shared progress
                        // dialog is the only one on screen.
                        dialog.dismiss();
                        submitRefund(txnId, disputeReasonText.getText().toString().trim());
                    }
                }
            });

            dialog.show();
        } catch (Exception exception) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Files a complaint for a transaction ID with the given reason. A "COMP" reply to this request
     * makes onResult show success and notify listener.
     */
    public final void submitRefund(final String txnId, final String reason) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // The same ProgressDialog is used as for paging. Any bottom gravity set earlier by
                // fetchHistory on its window stays in effect here.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.requestIdKey, txnId);
                params.put(AppConstants.reasonKey, reason);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Uses StatusFetcher, not the history fetcher, but the same responseListener, so
                // the reply still arrives in onResult.
                StatusFetcher.getInstance(context).sendRequest(responseListener, AppConstants.complaintUrl, params);
            } else {
                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                dialog.setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception exception) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Reformats a raw timestamp for the shared text. bindHolder uses DateUtils instead.
     */
    private String formatTimestamp(final String rawTimestamp) {
        String timestamp;
        try {
            // DateFormat.parse reads only a prefix of the text, so anything after the seconds,
            // such as a fraction or zone, is ignored.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date convertedDate = inputFormat.parse(rawTimestamp);
            // Uses a 12-hour clock with a marker. For example, a time of 14:05:00 becomes 02:05 PM
            // in an English default locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            timestamp = outputFormat.format(convertedDate);
        } catch (Exception exception) {
            exception.printStackTrace();
            timestamp = rawTimestamp;
        }
        return timestamp;
    }

    /**
     * An inner, non-static class, so click handling can read the adapter's items, context and
     * session. Each holder looks up its views once and reuses them each time bindHolder fills it.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ProgressBar loadingBar;
        public TextView rsLabel;
        public TextView amountText;
        public TextView statusText;
        public TextView providerText;
        public TextView deductionText;
        public TextView mobileNumberText;
        public TextView balanceText;
        public TextView timeText;
        public TextView txnIdText;
        public TextView summaryText;
        public TextView refundText;
        public ImageView providerIcon;
        public LinearLayout deductionLayout;
        public LinearLayout balanceLayout;
        public CardView refundCard;

        public HistoryViewHolder(View view) {
            super(view);

            rsLabel = (TextView) view.findViewById(R.id.rs);
            amountText = (TextView) view.findViewById(R.id.amt);
            loadingBar = (ProgressBar) view.findViewById(R.id.loading);
            statusText = (TextView) view.findViewById(R.id.status_first);
            providerIcon = (ImageView) view.findViewById(R.id.provider_icon);
            deductionLayout = (LinearLayout) view.findViewById(R.id.deductionview);
            deductionText = (TextView) view.findViewById(R.id.deduction);
            balanceLayout = (LinearLayout) view.findViewById(R.id.balanceview);
            balanceText = (TextView) view.findViewById(R.id.balance);
            txnIdText = (TextView) view.findViewById(R.id.txnid);
            providerText = (TextView) view.findViewById(R.id.provider);
            mobileNumberText = (TextView) view.findViewById(R.id.mn);
            timeText = (TextView) view.findViewById(R.id.time);
            summaryText = (TextView) view.findViewById(R.id.summary);
            refundCard = (CardView) view.findViewById(R.id.request_refund_card);
            refundText = (TextView) view.findViewById(R.id.request_refund);

            // request_refund is the same view stored in refundText. Tapping the refund text
            // therefore starts the complaint flow on rows where bindHolder made it visible.
            view.findViewById(R.id.request_refund).setOnClickListener(this);
            view.findViewById(R.id.pdf).setOnClickListener(this);
            view.findViewById(R.id.print).setOnClickListener(this);
            view.findViewById(R.id.share).setOnClickListener(this);
        }

        /**
         * Reads the row at getAdapterPosition() at the moment of the tap, so it acts on the row
         * now at that place even after filtering or paging. During a layout change that position
         * can be -1, and items.get then throws and is logged below.
         */
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.request_refund: {
                        final String txnId = ((DMRHistoryBean) items.get(getAdapterPosition()))
                                .getTranid();
                        final String refundStatus = ((DMRHistoryBean) items.get(getAdapterPosition()))
                                .getIsrefundprocessed();
                        final String summary = ((DMRHistoryBean) items.get(getAdapterPosition())).getSummary();
                        // A complaint is offered only when isrefundprocessed is exactly
                        // "Complain", with matching case. Any other value shows the "sorry"
                        // message instead.
                        if (refundStatus.equals("Complain")) {
                            // A null or empty transaction ID cannot be sent as the request ID, so
                            // the "req_not" message is shown instead.
                            if (txnId != null && txnId.length() > 0) {
                                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                                dialog.setTitle(context.getResources().getString(R.string.are))
                                        .setMessage(context.getResources().getString(R.string.refund))
                                        .setNegativeText(context.getResources().getString(R.string.no))
                                        .setPositiveText(context.getResources().getString(R.string.yes))
                                        .setCancelVisible(true)
                                        .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog) {
                                                dialog.dismissDialog();
                                            }
                                        })
                                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog) {
                                                dialog.dismissDialog();
                                                showComplainDialog(summary, txnId);
                                            }
                                        }).show();
                            } else {
                                MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                                dialog.setTitle(context.getResources().getString(R.string.oops))
                                        .setMessage(context.getResources().getString(R.string.req_not))
                                        .show();
                            }
                        } else {
                            MessageDialog dialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                            dialog.setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(context.getResources().getString(R.string.sorry))
                                    .show();
                        }
                        break;
                    }
                    // Opens the row's invoice as a PDF by appending the transaction ID and
                    // pdfTypeQuery to invoiceUrl. The link goes to whatever app handles
                    // ACTION_VIEW for it.
                    case R.id.pdf: {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConstants.invoiceUrl + ((DMRHistoryBean) items.get(getAdapterPosition())).getTranid() + AppConstants.pdfTypeQuery));
                            context.startActivity(intent);
                        } catch (Exception exception) {
                            try {
                                exception.printStackTrace();
                            } catch (Exception innerException) {
                                innerException.printStackTrace();
                                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                        break;
                    }
                    // Same as the PDF action but without the PDF query, so the invoice page itself
                    // is opened.
                    case R.id.print: {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(AppConstants.invoiceUrl + ((DMRHistoryBean) items.get(getAdapterPosition())).getTranid()));
                            context.startActivity(intent);
                        } catch (Exception exception) {
                            try {
                                exception.printStackTrace();
                            } catch (Exception innerException) {
                                innerException.printStackTrace();
                                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                        break;
                    }
                    // Shares a plain-text receipt of the row through the system chooser. The text
                    // includes the user's name and user ID taken from the session.
                    case R.id.share: {
                        try {
                            String name = session.getFirstName();
                            String last = session.getLastName();
                            String userId = session.getUserName();
                            // The timestamp goes through formatTimestamp. If parsing fails, the
                            // raw value appears in the text instead.
                            String timestamp = formatTimestamp(((DMRHistoryBean) items.get(getAdapterPosition())).getTimestamp());
                            String summary = ((DMRHistoryBean) items.get(getAdapterPosition())).getSummary();
                            String amount = ((DMRHistoryBean) items.get(getAdapterPosition())).getDeduction();
                            String balance = ((DMRHistoryBean) items.get(getAdapterPosition())).getBalance();
                            String status = ((DMRHistoryBean) items.get(getAdapterPosition())).getStatus();
                            String txnId = ((DMRHistoryBean) items.get(getAdapterPosition())).getTranid();

                            // Builds eight labelled lines, each ending in a newline. The deduction
                            // and balance are prefixed with AppConstants.rupeeSymbol, not the
                            // resource string used in the list.
                            StringBuilder men = new StringBuilder();

                            men.append("Name : " + (name + " " + last) + "\n")
                                    .append("User ID : " + userId + "\n")
                                    .append("Date Time : " + timestamp + "\n")
                                    .append("Summary : " + summary + "\n")
                                    .append("Deduction Amount : " + AppConstants.rupeeSymbol + amount + "\n")
                                    .append("Balance : " + AppConstants.rupeeSymbol + balance + "\n")
                                    .append("Transaction Status : " + status + "\n")
                                    .append("Transaction ID : " + txnId + "\n");
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, men.toString());
                            // The chooser lets the user pick a target app each time, even when a
                            // default is set.
                            context.startActivity(Intent.createChooser(intent, "Share via"));
                        } catch (Exception exception) {
                            try {
                                exception.printStackTrace();
                                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } catch (Exception innerException) {
                                AppLogger.getInstance().debug(TAG);
                                AppLogger.getInstance().error(innerException);
                                innerException.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            } catch (Exception exception) {
                AppLogger.getInstance().debug(TAG);
                AppLogger.getInstance().error(exception);
                exception.printStackTrace();
            }
        }
    }
}
