/*
 * Shows a fund transfer statement in a RecyclerView, with one row per FundTransferBean, a share
 * button on each row and a text filter across several fields. The list passed in is kept as items
 * and edited in place. fullList holds a copy taken at construction, and filter rebuilds items from
 * it. When the last row is bound and paging is allowed, sendRequest asks FundTransferLoader for
 * the next block with this adapter as listener. onResult then appends AppData.fundTransferList to
 * items and sets the shared AppConstants.trueFlag.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.model.FundTransferBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.api.FundTransferLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;

public class FundTransferAdapter3
        extends RecyclerView.Adapter
        implements ResponseListener {

    public static final String TAG = "j";
    public ResponseListener responseListener;
    public final Context context;
    public List items;
    public ProgressDialog progressDialog;
    public ActionListener adapterListener;

    public String userId, token, extra = "";
    public int index = 0;
    public List fullList;
    public List copyList;
    public SessionStore session;
    public LayoutInflater inflater;
    /**
     * True while the last filter query was non-empty. bindItem checks it, so a filtered view never
     * triggers a page request.
     */
    private boolean filtered = false;

    /**
     * items is stored by reference, so the caller's list changes whenever filter or onResult runs.
     * fullList and copyList are separate copies of its contents at this moment.
     */
    public FundTransferAdapter3(Context context, List items, ActionListener adapterListener, String userId, String token) {
        this.context = context;
        this.items = items;
        this.adapterListener = adapterListener;
        // Loader replies for requests sent by this adapter come back to onResult on this same
        // instance.
        this.responseListener = this;
        this.userId = userId;
        this.token = token;

        session = new SessionStore(context);
        progressDialog = new ProgressDialog(context);
        // The dialog can't be cancelled by the user, so it stays up until hideProgress runs in
        // onResult.
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows appended later by onResult are not added here, so clearing the filter restores only
        // the rows present at construction.
        fullList = new ArrayList();
        fullList.addAll(items);

        copyList = new ArrayList();
        copyList.addAll(items);
    }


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
     * Builds the form map from the session's API token and the first four string arguments. They
     * go in that order under the offset, rows, from-date and to-date keys, and the JSON format
     * flag is added. The map is handed to the shared FundTransferLoader. When offline, it shows a
     * warning dialog and sends nothing. Any exception is logged and swallowed.
     */
    private void sendRequest(String tabIndex, String index, String limit, String type, String extra) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(this.context)) {
                progressDialog.setMessage("Please wait loading...");
                Window window = progressDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                showProgress();

                Map map = new HashMap();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.offsetKey, tabIndex);
                map.put(AppConstants.rowsKey, index);
                map.put(AppConstants.fromDateKey, limit);
                map.put(AppConstants.toDateKey, type);
                map.put(AppConstants.formatParam, AppConstants.jsonKey);

                FundTransferLoader fundTransferLoader = FundTransferLoader.getInstance(this.context);
                fundTransferLoader.request(responseListener, AppConstants.fundTransferStatementUrl, map);
            } else {
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                        .setTitle(this.context.getString(R.string.oops))
                        .setMessage(this.context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * Parses a value in yyyy-MM-dd'T'HH:mm:ss form and returns day-month-year with 12-hour time
     * and the locale's AM/PM marker, so a time of 14:30:00 comes out as 02:30 with the PM marker.
     * A value that fails to parse, including an empty one, is returned unchanged. Only the share
     * text uses this; bindItem formats the on-screen time differently.
     */
    private String formatTimestamp(String timestamp) {
        String formattedTime = "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(timestamp);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            formattedTime = simpleDateFormat.format(date);
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
            formattedTime = timestamp;
        }
        return formattedTime;
    }

    /**
     * Lower-cases the query with the default locale and rebuilds items from fullList. An empty
     * query restores every snapshot row. Otherwise a row is kept when its user name, balance,
     * first name, transaction id, payment info, payment mode or debit text contains the query. The
     * else-if chain adds a row once even when several fields match. Credit and timestamp are not
     * searched.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            filtered = charText.length() > 0;
            items.clear();
            if (charText.length() == 0) {
                items.addAll(fullList);
            } else {
                for (FundTransferBean fundTransferBean : (List<FundTransferBean>) fullList) {
                    if (fundTransferBean.getUserName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(fundTransferBean);
                    } else if (fundTransferBean.getBalance().
                            toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(fundTransferBean);
                    } else if (fundTransferBean.getFirstName()
                            .toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(fundTransferBean);
                    } else if (fundTransferBean.getTranid()
                            .toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(fundTransferBean);
                    } else if (fundTransferBean.getPaymentinfo()
                            .toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(fundTransferBean);
                    } else if (fundTransferBean.getPaymentMode()
                            .toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(fundTransferBean);
                    } else if (fundTransferBean.getDEBIT()
                            .toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(fundTransferBean);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // A null field in any bean makes toLowerCase throw partway through the loop. The list
            // is still refreshed here, so it shows only the rows matched before the failing one.
            notifyDataSetChanged();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * Inflates list_fundtransfer without attaching it to the parent; RecyclerView attaches the row
     * itself.
     */
    @Override
    public FundTransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fundtransfer, parent, false);
        return new FundTransferViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FundTransferViewHolder fundTransferViewHolder = (FundTransferViewHolder) holder;
        bindItem(fundTransferViewHolder, position);
    }


    /**
     * Fills one row from items at position, then checks whether this is the last row to decide on
     * paging. Any exception skips the rest of the row and also skips the paging check. A debit or
     * credit that is not a number is one such case. The recycled holder then keeps the fields from
     * its previous row.
     */
    public void bindItem(FundTransferViewHolder fundTransferViewHolder, int position) {
        try {
            if (this.items.size() > 0) {
                if (this.items != null) {
                    // Debit counts as absent when it is null, empty or the literal text "null",
                    // and the view is then blanked. Otherwise it goes through Double.valueOf, so
                    // "150" is shown as the rupee symbol followed by "150.0".
                    if (((FundTransferBean) this.items.get(position)).getDEBIT() != null
                            && ((FundTransferBean) this.items.get(position)).getDEBIT().length() > 0
                            && !((FundTransferBean) this.items.get(position)).getDEBIT().equals("null")) {
                        fundTransferViewHolder.debitText.setText(AppConstants.rupeeSymbol + Double.valueOf(((FundTransferBean) this.items.get(position)).getDEBIT()).toString());
                    } else {
                        fundTransferViewHolder.debitText.setText("");
                    }

                    fundTransferViewHolder.modeText.setText(((FundTransferBean) this.items.get(position)).getPaymentMode());

                    // Credit follows the same absent-or-numeric rule as debit.
                    if (((FundTransferBean) this.items.get(position)).getCREDIT() != null
                            && ((FundTransferBean) this.items.get(position)).getCREDIT().length() > 0
                            && !((FundTransferBean) this.items.get(position)).getCREDIT().equals("null")) {
                        fundTransferViewHolder.creditText.setText(AppConstants.rupeeSymbol + Double.valueOf(((FundTransferBean) this.items.get(position)).getCREDIT()).toString());
                    } else {
                        fundTransferViewHolder.creditText.setText("");
                    }

                    fundTransferViewHolder.firstNameText.setText(((FundTransferBean) this.items.get(position)).getFirstName());
                    fundTransferViewHolder.userNameText.setText(((FundTransferBean) this.items.get(position)).getUserName());
                    // Balance is shown exactly as given, with no numeric conversion, unlike debit
                    // and credit.
                    fundTransferViewHolder.balanceText.setText(AppConstants.rupeeSymbol + ((FundTransferBean) this.items.get(position)).getBalance());

                    // An empty transaction id hides the view. A null one throws and aborts the
                    // rest of this row.
                    if (((FundTransferBean) this.items.get(position)).getTranid().length() > 0) {
                        fundTransferViewHolder.transIdText.setVisibility(View.VISIBLE);
                        fundTransferViewHolder.transIdText.setText(((FundTransferBean) this.items.get(position)).getTranid() + " ( Txn. ID )");
                    } else {
                        fundTransferViewHolder.transIdText.setVisibility(View.GONE);
                    }

                    fundTransferViewHolder.infoText.setText(((FundTransferBean) this.items.get(position)).getPaymentinfo());

                    try {
                        // Empty and "null" timestamps are shown as they are. Any other value is
                        // reformatted onto two lines, date then time in 24-hour form, for
                        // example "05-01-2020\n14:30:00". If parsing fails, the raw
                        // text is shown.
                        if (!((FundTransferBean) this.items.get(position)).getTimestamp().equals("null")
                                && !((FundTransferBean) this.items.get(position)).getTimestamp().equals("")) {
                            Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(((FundTransferBean) this.items.get(position)).getTimestamp());
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss");
                            String strDate = simpleDateFormat.format(date1);
                            fundTransferViewHolder.timeText.setText(strDate);
                        } else {
                            fundTransferViewHolder.timeText.setText(((FundTransferBean) this.items.get(position)).getTimestamp());
                        }

                    } catch (Exception e) {
                        fundTransferViewHolder.timeText.setText(((FundTransferBean) this.items.get(position)).getTimestamp());
                        AppLogger.getInstance().debug(TAG);
                        AppLogger.getInstance().error(e);
                        e.printStackTrace();
                    }

                }
            }
            // Request the next page once the last loaded row is bound.
            if (position == getItemCount() - 1) {
                // The offset is the current row count. After a first block of 50 rows, binding
                // position 49 asks from offset "50". The row count per request comes from
                // AppConstants.fiftyString.
                String total = Integer.toString(getItemCount());
                // trueFlag is a static field on AppConstants, so its value outlives this adapter.
                // An ELSE result clears it, and paging stays off until a later DOWN result sets it
                // again.
                if (AppConstants.trueFlag && !filtered && getItemCount() >= 50) {
                    sendRequest(total, AppConstants.fiftyString,
                            this.userId, this.token, extra);
                }
            }

        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Always closes the wait dialog first. On DOWN, the rows in AppData.fundTransferList are
     * appended to items and the list is refreshed. ERROR shows the server's message. Any other
     * unrecognised status shows the generic server string.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            if (status.equals("DOWN")) {
                if (AppData.fundTransferList.size() >= AppConstants.zeroInt) {
                    items.addAll(AppData.fundTransferList);
                    AppConstants.trueFlag = true;
                    notifyDataSetChanged();
                }
            } else if (status.equals("ELSE")) {
                // ELSE only turns paging off; it shows no dialog and leaves the list unchanged.
                AppConstants.trueFlag = false;
            } else if (status.equals("ERROR")) {
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                        .setTitle(this.context.getString(R.string.oops))
                        .setMessage(message).show();
            } else {
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                        .setTitle(this.context.getString(R.string.oops))
                        .setMessage(this.context.getString(R.string.server)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * Finds the row views once per holder and listens for clicks on the share button only. As an
     * inner class, it reads the adapter's live items and context.
     */
    public class FundTransferViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView icon;
        public TextView firstNameText, userNameText, debitText, creditText, modeText, transIdText, infoText, timeText,
                balanceText;
        public TextView shareButton;

        public FundTransferViewHolder(View itemView) {
            super(itemView);

            debitText = itemView.findViewById(R.id.list_debit);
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

            itemView.findViewById(R.id.share).setOnClickListener(this);

        }

        /**
         * Reads the bean at getAdapterPosition when the button is clicked, so after a filter it
         * shares the row the user sees. Credit and debit go into the text raw, without the
         * blank-for-absent rule used on screen, so a null value appears as the rupee symbol
         * followed by "null". If the holder has no position, the list lookup throws and a short
         * centred toast is shown instead.
         */
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {

                    case R.id.share:
                        try {
                            String firstname = ((FundTransferBean) getItems().get(getAdapterPosition())).getFirstName();
                            String username = ((FundTransferBean) getItems().get(getAdapterPosition())).getUserName();
                            String paymentMode = ((FundTransferBean) getItems().get(getAdapterPosition())).getPaymentMode();
                            String credit = ((FundTransferBean) getItems().get(getAdapterPosition())).getCREDIT();
                            String debit = ((FundTransferBean) getItems().get(getAdapterPosition())).getDEBIT();
                            String balance = ((FundTransferBean) getItems().get(getAdapterPosition())).getBalance();
                            String transactionID = ((FundTransferBean) getItems().get(getAdapterPosition())).getTranid();
                            String paymentInfo = ((FundTransferBean) getItems().get(getAdapterPosition())).getPaymentinfo();
                            String timeStamp = ((FundTransferBean) getItems().get(getAdapterPosition())).getTimestamp();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                    "Name ( ID ) : " + firstname + "\n" +
                                            "UserName : " + username + "\n" +
                                            "Payment Mode : " + paymentMode + "\n" +
                                            "CREDIT : " + AppConstants.rupeeSymbol + credit + "\n" +
                                            "DEBIT : " + AppConstants.rupeeSymbol + debit + "\n" +
                                            "Balance : " + AppConstants.rupeeSymbol + balance + "\n" +
                                            "Txn ID : " + transactionID + "\n" +
                                            "Payment Info : " + paymentInfo + "\n" +
                                            "Timestamp : " + formatTimestamp(timeStamp) + "\n"
                            );
                            sendIntent.setType("text/plain");
                            // createChooser shows the app picker every time instead of using a
                            // remembered default app.
                            getContext().startActivity(Intent.createChooser(sendIntent, "Share via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(getContext(),
                                    getContext().getResources().getString(R.string.something_try),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                }
            } catch (Exception e) {
                AppLogger.getInstance().debug(TAG);
                AppLogger.getInstance().error(e);
                e.printStackTrace();
            }

        }
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns the live items list, so lookups by adapter position see the filtered rows.
     */
    private List getItems() {
        return items;
    }

}
