/*
 * Shows a paged, searchable list of fund-received statement rows in a RecyclerView and lets each
 * row be shared as plain text. The constructor copies the given rows into allItems, the master
 * list, while items stays the caller's list and holds what is displayed. filter rebuilds items
 * from allItems. Binding the last displayed row asks FundReceivedHandler for the next page, and
 * onResult appends the rows it reads from AppData.fundReceivedList to allItems, then reapplies the
 * saved query. The static AppConstants.trueFlag, shared beyond this adapter, gates paging and is
 * cleared when the handler reports ELSE.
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
import com.cytevik.model.FundReceivedBean;

import app.api.FundReceivedHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.ActionListener;
import listener.ResponseListener;
import app.session.SessionStore;
import app.state.AppData;
import dialog.MessageDialog;
import logging.AppLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The adapter is also the ResponseListener, so it can both request more rows and receive them.
 */
public class FundTransferAdapter2 extends RecyclerView.Adapter implements ResponseListener {

    public LayoutInflater inflater;
    public SessionStore sessionManager;
    /**
     * These are the rows on screen. It is the same list object the constructor received, so the
     * clear and refill in filter change the caller's list too.
     */
    public List<FundReceivedBean> items;
    /**
     * Holds every row loaded so far, including paged rows. filter reads from it, and its size is
     * the offset sent for the next page.
     */
    public List<FundReceivedBean> allItems;
    public List<FundReceivedBean> backupItems;
    public final Context context;
    public ActionListener callback;
    public ResponseListener listener;

    public int offset = 0;
    /**
     * Holds the last lowercased query, kept so onResult can reapply it after new rows arrive.
     */
    public String filterValue = "";
    public String userName,userType;

    public static final String TAG = "i";
    public ProgressDialog progressDialog;

    public FundTransferAdapter2(Context context, List<FundReceivedBean> items, ActionListener callback,
                         String userName,String userType) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.listener = this;
        this.userName=userName;
        this.userType=userType;

        sessionManager = new SessionStore(context);
        progressDialog = new ProgressDialog(context);

        // The user cannot cancel the dialog, so it stays up from submitRequest until onResult
        // dismisses it.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A separate copy is required because filter clears items. If allItems were the same list,
        // that clear would erase the source rows before they could be re-added.
        allItems = new ArrayList<FundReceivedBean>();
        allItems.addAll(items);

        backupItems = new ArrayList<FundReceivedBean>();
        backupItems.addAll(items);
    }

    public void filter(String text) {
        try {
            // Matching ignores case because both the query and each field are lowercased with the
            // default locale. For example, "UPI" becomes "upi" and matches a row whose payment
            // mode is "Upi".
            text = text.toLowerCase(Locale.getDefault());
            filterValue = text;
            items.clear();
            if (text.length() == 0) {
                // An empty query restores every loaded row in allItems order.
                items.addAll(allItems);
            } else {
                // The else-if chain adds a row only once, even when several of its fields match.
                for (FundReceivedBean fb : allItems) {
                    // A null field counts as no match, so the row is skipped.
                    if (fieldContains(fb.getPaymentby(), text)) {
                        items.add(fb);
                    } else if (fieldContains(fb.getBalance(), text)) {
                        items.add(fb);
                    } else if (fieldContains(fb.getTranid(), text)) {
                        items.add(fb);
                    } else if (fieldContains(fb.getPaymentinfo(), text)) {
                        items.add(fb);
                    } else if (fieldContains(fb.getPaymentMode(), text)) {
                        items.add(fb);
                    } else if (fieldContains(fb.getDEBIT(), text)) {
                        items.add(fb);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Returns true when the lowercased field contains the already lowercased text as a substring;
     * a null field gives false.
     */
    private static boolean fieldContains(String field, String text) {
        return field != null && field.toLowerCase(Locale.getDefault()).contains(text);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false takes layout params from the parent
        // without adding the view to it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_fundtransfer, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        ViewHolder vh =(ViewHolder) holder;
        bindItem(vh,position);
    }

    public void bindItem(ViewHolder vh,int position) {
        try {

            if (items.size() > 0 && items != null) {

                // DEBIT is shown only when it is non-empty and not the literal text "null". A
                // value of "250" is parsed by Double.valueOf and shown as the rupee symbol plus
                // "250.0". A non-numeric value throws; the outer catch logs it, and the later
                // fields of the row are left as they were.
                if (items.get(position).getDEBIT()!=null && items.get(position).getDEBIT().length() > 0
                         && !items.get(position).getDEBIT().equals("null")) {

                    vh.debitText.setText(AppConstants.rupeeSymbol + Double.valueOf(items.get(position).getDEBIT()).toString());
                } else{

                    vh.debitText.setText("");
                }

                vh.modeText.setText(items.get(position).getPaymentMode());

                if (items.get(position).getCREDIT()!=null && items.get(position).getCREDIT().length() > 0
                        && !items.get(position).getCREDIT().equals("null")) {

                    vh.creditText.setText(AppConstants.rupeeSymbol + Double.valueOf(items.get(position).getCREDIT()).toString());
                } else{

                    vh.creditText.setText("");
                }

                vh.firstNameLabel.setText("Payment By");
                vh.paymentByText.setText(items.get(position).getPaymentby());
                // Balance is not parsed, only prefixed with the rupee symbol. A null balance shows
                // as the symbol followed by "null", since string concatenation turns null into
                // that text.
                vh.balanceText.setText(AppConstants.rupeeSymbol+items.get(position).getBalance());

                // An empty transaction id hides the view with GONE so it takes no space.
                // Visibility is set in both branches because holders are recycled and may carry
                // the other state.
                if (items.get(position).getTranid().length()>0) {
                    vh.transIdText.setVisibility(View.VISIBLE);
                    vh.transIdText.setText(items.get(position).getTranid() + " ( Txn. ID )");
                }else {
                    vh.transIdText.setVisibility(View.GONE);
                }

                vh.infoText.setText(items.get(position).getPaymentinfo());

                try {

                    // The timestamp must look like "2023-04-05T14:30:00"; it is shown on two lines
                    // as "05-04-2023" and "14:30:00", with the hour on a 24-hour clock.
                    if (!items.get(position).getTimestamp().equals("null") && !items.get(position).getTimestamp().equals(""))
                    {
                        // If parsing fails, for example without the 'T' separator, control goes to
                        // the catch below, which shows the raw timestamp.
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date neWDate = dateformat.parse(items.get(position).getTimestamp());
                        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy\nHH:mm:ss");
                        String time = timeFormat.format(neWDate);
                        vh.timeText.setText(time);

                    }else{

                        vh.timeText.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {

                    vh.timeText.setText(items.get(position).getTimestamp());

                    AppLogger.getInstance().logTag(TAG);
                    AppLogger.getInstance().logException(e);
                    e.printStackTrace();

                }
            }

            // Load the next page once the last row is bound
            if (position == getItemCount() - 1) {

                // The offset counts allItems, the rows fetched, not the filtered rows; the
                // filtered count only decides whether paging happens.
                String rowCount=Integer.toString(allItems.size());

                // The next page is requested only while trueFlag is set and at least 50 rows are
                // shown, so a first page shorter than 50 never triggers paging. The offset is the
                // count of all loaded rows, e.g. 50 rows loaded gives offset "50".
                if (AppConstants.trueFlag && getItemCount()>=50)
                    submitRequest(rowCount, AppConstants.fiftyString,userName,userType,filterValue);
            }
        } catch (Exception e) {
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        // This is the count of filtered rows, so every bound position indexes into items.
        return items.size();
    }

    /**
     * Holds the views of one row and handles taps on its share view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView debitText;
        public TextView modeText;
        public TextView creditText;
        public ImageView icon;
        public TextView firstNameLabel;
        public TextView paymentByText;
        public TextView infoText;
        public TextView transIdText;
        public TextView timeText;
        public TextView balanceText;
        public TextView shareButton;

        public ViewHolder(View itemView) {
            super(itemView);

            debitText = (TextView) itemView.findViewById(R.id.list_debit);
            modeText = (TextView) itemView.findViewById(R.id.list_mode);
            creditText = (TextView) itemView.findViewById(R.id.list_credit);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            firstNameLabel = (TextView) itemView.findViewById(R.id.list_firstname);
            paymentByText = (TextView) itemView.findViewById(R.id.list_username);
            balanceText = (TextView) itemView.findViewById(R.id.list_balance);
            transIdText = (TextView) itemView.findViewById(R.id.list_transid);
            infoText = (TextView) itemView.findViewById(R.id.list_info);
            timeText = (TextView) itemView.findViewById(R.id.list_time);
            shareButton = (TextView) itemView.findViewById(R.id.share);

            // Only the share view gets a click listener; the rest of the row does not react to
            // taps here.
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.share) {
                    try {

                        // getAdapterPosition gives the row's current index in items. If the holder
                        // has no position it returns -1, get throws, and the inner catch shows the
                        // toast.
                        String Paymentby1 = getItems(FundTransferAdapter2.this).get(getAdapterPosition()).getPaymentby();
                        String PaymentMode1 = getItems(FundTransferAdapter2.this).get(getAdapterPosition()).getPaymentMode();
                        // Fields are joined as strings, so a null field appears as "null" and an
                        // empty credit appears as the rupee symbol alone.
                        String CREDIT1 =AppConstants.rupeeSymbol+ getItems(FundTransferAdapter2.this).get(getAdapterPosition()).getCREDIT();
                        String DEBIT1 =AppConstants.rupeeSymbol+ getItems(FundTransferAdapter2.this).get(getAdapterPosition()).getDEBIT();
                        String Balance1 =AppConstants.rupeeSymbol+ getItems(FundTransferAdapter2.this).get(getAdapterPosition()).getBalance();
                        String Tranid1 = getItems(FundTransferAdapter2.this).get(getAdapterPosition()).getTranid();
                        String Paymentinfo1 = getItems(FundTransferAdapter2.this).get(getAdapterPosition()).getPaymentinfo();
                        String Timestamp1 = formatTimestampFor(FundTransferAdapter2.this,getItems(FundTransferAdapter2.this).get(getAdapterPosition()).getTimestamp());

                        String share_body = "Payment By : " + Paymentby1 + "\n"
                                + "Payment Mode : " + PaymentMode1 + "\n"
                                + "CREDIT : " +CREDIT1 + "\n"
                                + "DEBIT : " + DEBIT1 + "\n"
                                + "Balance : " + Balance1 + "\n"
                                + "Txn ID : " + Tranid1 + "\n"
                                + "Payment Info : " + Paymentinfo1 + "\n"
                                + "Timestamp : " + Timestamp1 + "\n";

                        // ACTION_SEND with type text/plain, wrapped in a chooser, lets the user
                        // pick any app that accepts plain text.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, share_body);
                        sendIntent.setType("text/plain");
                        getContext(FundTransferAdapter2.this).startActivity(Intent.createChooser(sendIntent, "Share via"));

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(getContext(FundTransferAdapter2.this), getContext(FundTransferAdapter2.this).getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                }
            }catch (Exception e)
            {
                AppLogger.getInstance().logTag(TAG);
                AppLogger.getInstance().logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * This is one of three static accessors the ViewHolder uses to reach the outer adapter's
     * context, displayed rows and private formatDate.
     */
    public static Context getContext(FundTransferAdapter2 fundTransferAdapter) {

        return fundTransferAdapter.context;
    }

    public static List<FundReceivedBean> getItems(FundTransferAdapter2 fundTransferAdapter) {

        // Returns the filtered, displayed list, so adapter positions match its indexes.
        return fundTransferAdapter.items;
    }

    public static String formatTimestampFor(FundTransferAdapter2 fundTransferAdapter, String time) {

        return fundTransferAdapter.formatDate(time);
    }


    /**
     * The guard avoids calling show again when the last row is bound more than once while a
     * request is pending.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The guard dismisses only a showing dialog, so onResult can call this on every result.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * offset and rows travel as strings, for example "50" for offset and AppConstants.fiftyString
     * for rows.
     */
    private void submitRequest(String offset, String rows, String userName, String userType, String filter) {
        try {
            // When offline, the method shows a warning and sends nothing. trueFlag stays
            // unchanged, so binding the last row again retries.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Places the waiting dialog at the bottom of the window.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();
                Map<String, String> parameters = new HashMap<>();

                // The API token is read from the session store on each request.
                parameters.put(AppConstants.apiTokenKey,sessionManager.getUserApiToken());
                parameters.put(AppConstants.offsetKey,offset);
                parameters.put(AppConstants.rowsKey,rows);
                parameters.put(AppConstants.fromDateKey,userName);
                parameters.put(AppConstants.toDateKey,userType);
                parameters.put(AppConstants.formatParam,AppConstants.jsonKey);

                // Only one request per bind of the last row; the response arrives later through
                // onResult on this adapter, which was set as listener in the constructor.
                FundReceivedHandler.getInstance(context).sendRequest(listener, AppConstants.fundReceivedStatementUrl, parameters);
            } else {
                MessageDialog alertDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alertDialog.setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {

            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(String result, final String response) {

        try {
            // The dialog is dismissed first, so it closes whatever result code arrives.
            dismissProgress();
            if (result.equals("DOWN")) {

                // A list size is never negative, so if zeroInt is zero this check always passes.
                // The rows added come from AppData.fundReceivedList, the list checked above.
                if(AppData.fundReceivedList.size() >= AppConstants.zeroInt)
                {
                    // New rows are appended to allItems and items is rebuilt with the current
                    // filter, so a later filter keeps rows loaded by paging.
                    allItems.addAll(AppData.fundReceivedList);
                    // Reapplying filterValue rebuilds items from the enlarged allItems. For
                    // example, 50 old rows plus 50 new ones give 100 rows to match against the
                    // saved query.
                    filter(filterValue);
                    // Setting trueFlag again lets the next bind of the last row request another
                    // page.
                    AppConstants.trueFlag = true;
                    notifyDataSetChanged();
                }
            } else if (result.equals("ELSE")) {

                // ELSE clears trueFlag, which stops paging until a DOWN result sets it again. The
                // flag is static, so other code reading it sees the change.
                AppConstants.trueFlag = false;
            } else if (result.equals("ERROR")) {

                MessageDialog alertDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                // ERROR shows the handler's response text as the message, while any unrecognised
                // code falls to the generic server message below.
                alertDialog.setTitle(context.getString(R.string.oops)).setMessage(response).show();
            } else {
                MessageDialog alertDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                alertDialog.setTitle(context.getString(R.string.oops)).setMessage(context.getString(R.string.server)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();

        }

    }

    /**
     * Turns "2023-04-05T14:30:00" into "05-04-2023 02:30 PM", the am/pm text following the default
     * locale. On any parse failure the input is returned unchanged.
     */
    private String formatDate(String time) {
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = dateformat.parse(time);
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            time = timeFormat.format(date);

        } catch (Exception e) {

            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();

        }
        return time;
    }
}
