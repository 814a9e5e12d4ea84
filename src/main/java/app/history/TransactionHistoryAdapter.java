/*
 * Shows transaction records as RecyclerView rows, lets the user share one record as plain text,
 * and narrows the rows with a substring search. The list passed to the constructor is kept by
 * reference as the displayed list. A copy taken at construction is the source that filter rebuilds
 * that list from before it calls notifyDataSetChanged. On a share tap, each row holder reads the
 * record at its current adapter position; binding turns the status into a colored label and the
 * timestamp into a day-first, 12-hour form. The adapter is its own response listener, and a result
 * only closes its progress dialog. Failures while binding, sharing, filtering or formatting are
 * logged to Crashlytics rather than thrown.
 */
package app.history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.config.AppConstants;
import listener.ItemActionListener;
import listener.ResponseListener;
import app.model.GenericRecord;
import app.session.SessionStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TransactionHistoryAdapter extends RecyclerView.Adapter implements ResponseListener {

        private static final String TAG = "b";
        /**
         * The displayed list is the same object the caller passed in. When filter clears and
         * refills it, the caller's list changes too, and getItemCount follows its size.
         */
        List<GenericRecord> items;
        /**
         * fullList is what filter searches, so it has to keep every record even while items holds
         * only the matches.
         */
        List<GenericRecord> backupList = null, fullList = null;
        private ProgressDialog progressDialog;
        private final Context context;

        /**
         * Points back at this adapter, whose onResult closes the progress dialog.
         */
        ResponseListener callback;
        private SessionStore sessionManager;

        private String filterText = "";
        private ItemActionListener primaryListener;
        private ItemActionListener secondaryListener;
        private LayoutInflater inflater;
        private String lastQuery = "";

        public TransactionHistoryAdapter(Context context, List<GenericRecord> items, ItemActionListener viewClickListener, ItemActionListener menuClickListener) {
            this.context = context;
            this.items = items;
            this.callback = this;
            this.sessionManager = new SessionStore(context);
            this.primaryListener = viewClickListener;
            this.secondaryListener = menuClickListener;

            // Not cancelable, so the back key does not close it; dismissProgress is what closes
            // it.
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setCancelable(false);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The copies are taken before any filtering, so when filter later clears items,
            // fullList and backupList still hold every record.
            fullList = new ArrayList<>();
            fullList.addAll(items);
            backupList = new ArrayList<>();
            backupList.addAll(items);
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches row views itself. The parent is
            // still passed so that the row's layout params are resolved against it.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ipayhistory, parent, false);
            return new TransactionViewHolder(view);
        }

        /**
         * Holds the row's text views and share icon, which are looked up once per inflated view,
         * and handles taps on the share icon.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView bankText, statusText, accountNumberText, ifscText, amountText, tranIdText, transferTypeText, rrnText, customerNoText, timestampText;
            private ImageView shareButton;

            public TransactionViewHolder(View view) {
                super(view);

                bankText = (TextView) view.findViewById(R.id.bank);
                accountNumberText = (TextView) view.findViewById(R.id.accountnumber);
                ifscText = (TextView) view.findViewById(R.id.ifsc);
                amountText = (TextView) view.findViewById(R.id.amt);
                statusText = (TextView) view.findViewById(R.id.status);
                tranIdText = (TextView) view.findViewById(R.id.tranid);
                transferTypeText = (TextView) view.findViewById(R.id.transfertype);
                rrnText = (TextView) view.findViewById(R.id.rrn);
                customerNoText = (TextView) view.findViewById(R.id.custid);
                timestampText = (TextView) view.findViewById(R.id.timestamp);
                shareButton = (ImageView) view.findViewById(R.id.share);

                // Only the share icon gets this listener, so onClick only ever sees that view's
                // id.
                view.findViewById(R.id.share).setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                try {

                    switch (view.getId()) {
                        case R.id.share:

                            try {
                                // Reads the record at getAdapterPosition() at tap time rather than
                                // the position given at bind time, so after a filter it still
                                // matches the row on screen. If the holder is no longer bound, the
                                // position is -1 (NO_POSITION), get throws, and the catch below
                                // shows the toast. The timestamp goes through formatTimestamp,
                                // which returns the raw text when parsing fails.
                                String shareBody = AppConstants.bankNameLabel + items.get(getAdapterPosition()).getBankName() + "\n" + AppConstants.bankAccountNumberLabel + items.get(getAdapterPosition()).getAccountNumber() + "\n" + AppConstants.bankIfscLabel + items.get(getAdapterPosition()).getIfsc() + "\n" + AppConstants.statusLabel +
                                        items.get(getAdapterPosition()).getStatus() + "\n" + AppConstants.amountLabel + AppConstants.rupeeSymbol + items.get(getAdapterPosition()).getAmount() + "\n" + AppConstants.transIdLabel + items.get(getAdapterPosition()).getTranId() + "\n" + "Bank RRN" + " " + items.get(getAdapterPosition()).getBankRrn() + "\n" +
                                        "Customer No." + " " + items.get(getAdapterPosition()).getCustomerNo() + "\n" + AppConstants.transIdLabel + items.get(getAdapterPosition()).getTranId() + "\n" + AppConstants.timestampLabel+formatTimestamp(items.get(getAdapterPosition()).getTimestamp()) + "\n";
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                // The chooser lets the user pick the receiving app each time; a
                                // failure while starting it lands in the catch below.
                                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                            } catch (Exception e) {
                                // The user sees a short message centered on screen, while the
                                // exception goes to Crashlytics with TAG as the log line.
                                Toast toast=Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().log(TAG);
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            break;


                    }
                } catch (Exception e) {
                    // Catches anything thrown outside the share branch, so a tap never crashes the
                    // list.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

            }
        }

        @Override
        public int getItemCount() {
            // Counts the displayed list, so after a filter this is the number of matches, not the
            // number of all records.
            return items.size();
        }

        @Override
        public void onResult(String key, String message) {

            try {
                dismissProgress();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        private void dismissProgress() {

            // Checked first so that a dialog that is not showing is left alone.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Keeps the records whose status, bank, IFSC, account, transaction id or amount contain the query
        public void filter(String query) {
            try {
                // A null query throws here, before items is cleared, so the rows on screen stay as
                // they were and the exception is logged. Lower-casing uses the default locale, the
                // same as fieldMatches, so the query and the fields are compared alike.
                String searchText = query.toLowerCase(Locale.getDefault());
                // The list is emptied before rebuilding. A null field never matches the query.
                items.clear();

                // An empty query restores every record from fullList in its original order.
                if (searchText.length() == 0) {
                    items.addAll(fullList);
                } else {
                    // The else-if chain adds each record at most once, even when several fields
                    // match. Example: the query "fail" matches the status "FAILED", which
                    // lower-cases to "failed", so that record is added and its other fields are
                    // not checked.
                    for (GenericRecord wp : fullList) {
                        if (fieldMatches(wp.getStatus(), searchText)) {
                            items.add(wp);
                        }  else if (fieldMatches(wp.getBankName(), searchText)) {
                            items.add(wp);
                        } else if (fieldMatches(wp.getIfsc(), searchText)) {
                            items.add(wp);
                        } else if (fieldMatches(wp.getAccountNumber(), searchText)) {
                            items.add(wp);
                        }
                                else if (fieldMatches(wp.getTranId(), searchText)) {
                            items.add(wp);
                        } else if (fieldMatches(wp.getAmount(), searchText)) {
                            items.add(wp);
                        }
                    }
                }
                // Needed because items was changed in place; this rebinds every row.
                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG + " FILTER");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        /**
         * Case-insensitive substring test on one field. The caller must already have lower-cased
         * the search text.
         */
        private boolean fieldMatches(String field, String searchText) {
            return field != null && field.toLowerCase(Locale.getDefault()).contains(searchText);
        }

        /**
         * Turns text in yyyy-MM-dd'T'HH:mm:ss form into dd-MM-yyyy hh:mm aa, a 12-hour clock with
         * an AM/PM marker in the default locale.
         */
        private String formatTimestamp(String timeStamp) {
            // Starts as the input, so when parsing fails the text is returned unchanged instead of
            // being lost.
            String requiredTime = timeStamp;
            try {


                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = inputFormat.parse(timeStamp);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                requiredTime = outputFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return requiredTime;
        }

        /**
         * Fills a row from the record at position. Each text is a fixed label followed by the
         * field, so a null field shows as the text null. Status and timestamp sit in an inner try,
         * so a failure there still leaves the other fields filled.
         */
        public void bindItem(TransactionViewHolder holder, final int position) {
            try {
                if (items.size() > 0 && items != null) {

                    holder.bankText.setText("Bank."+" "+items.get(position).getBankName() );
                    holder.accountNumberText.setText("A/C No."+" "+items.get(position).getAccountNumber() );
                    holder.ifscText.setText("IFSC Code."+" "+items.get(position).getIfsc());
                    holder.transferTypeText.setText("( "+items.get(position).getTransferType()+" )");
                    holder.amountText.setText(AppConstants.rupeeSymbol + items.get(position).getAmount());
                    holder.tranIdText.setText("Trans ID."+" "+ items.get(position).getTranId() );
                    holder.rrnText.setText("Bank RRN. : "+items.get(position).getBankRrn());
                    holder.customerNoText.setText("Customer No."+" "+ items.get(position).getCustomerNo() );

                    try {

                        // Matching is exact and case-sensitive. Each of the three codes gets its
                        // own color and any other value is black, while the text is always the
                        // status as received. A null status throws into the inner catch.
                        if (items.get(position).getStatus().equals("SUCCESS")) {
                            holder.statusText.setTextColor(Color.parseColor("#8BC34A"));
                            holder.statusText.setText(items.get(position).getStatus());
                        } else if (items.get(position).getStatus().equals("PENDING")) {
                            holder.statusText.setTextColor(Color.parseColor("#03A9F4"));
                            holder.statusText.setText(items.get(position).getStatus() );
                        } else if (items.get(position).getStatus().equals("FAILED")) {
                            holder.statusText.setTextColor(Color.parseColor("#F44336"));
                            holder.statusText.setText(items.get(position).getStatus() );
                        }else {
                            holder.statusText.setTextColor(Color.BLACK);
                            holder.statusText.setText(items.get(position).getStatus() );
                        }

                        // The literal text "null" is shown as it is, without parsing. A value that
                        // does not fit the input pattern throws from parse, and the catch then
                        // shows the raw timestamp.
                        if (!items.get(position).getTimestamp().equals("null")) {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date date = inputFormat.parse(items.get(position).getTimestamp());
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                            holder.timestampText.setText(outputFormat.format(date));
                        } else {
                            holder.timestampText.setText(items.get(position).getTimestamp());
                        }
                        // Records the bound position on the share icon; the tap handler itself
                        // uses getAdapterPosition.
                        holder.shareButton.setTag(position);

                    } catch (Exception e) {
                        // Fallback for a failed status or timestamp step: the row shows the raw
                        // timestamp string.
                        holder.timestampText.setText(items.get(position).getTimestamp());
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates TransactionViewHolder.
            bindItem((TransactionViewHolder) holder, position);
        }
    }
