/*
 * Lists the user's payment requests in a RecyclerView and lets each one be deleted from its row.
 * Tapping a row's delete button opens a yes/no dialog. Confirming calls deleteRequest, which sends
 * the session token and that row's request id through StatusResponseHandler2, with this adapter as
 * listener. onResult closes the wait dialog and shows the server's message. Only on SUCCESS does
 * it also call the ActionCallback with three nulls. A delete never changes the adapter's own list.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;
import com.cytevik.model.MyRequestsListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.StatusResponseHandler2;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ActionCallback;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;

public class MyRequestsAdapter
        extends RecyclerView.Adapter implements ResponseListener {

    public static final String TAG = "n";
    public ResponseListener responseListener;
    public final Context context;
    public List items;
    public ProgressDialog progressDialog;
    public ActionCallback actionCallback;
    public List fullList;
    public List copyList;
    public int index = 0;
    public SessionStore session;
    public LayoutInflater inflater;

    public MyRequestsAdapter(Context context, List items, ActionCallback actionCallback) {
        this.context = context;
        this.items = items;
        // Replies to deleteRequest arrive in onResult on this same instance.
        this.responseListener = this;
        this.actionCallback = actionCallback;

        session = new SessionStore(context);
        progressDialog = new ProgressDialog(context);
        // The dialog can't be cancelled by the user, so it stays up until onResult hides it.
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
     * Shows the wait dialog, then sends the API token, prid and JSON format flag to the payment
     * request delete URL. When offline, only a warning dialog is shown and nothing is sent.
     * Exceptions are logged and swallowed.
     */
    private void deleteRequest(String prid) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(this.context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                Map map = new HashMap();
                map.put(AppConstants.apiTokenKey, this.session.getUserApiToken());
                map.put(AppConstants.prIdKey, prid);
                map.put(AppConstants.formatParam, AppConstants.jsonKey);

                StatusResponseHandler2 loginLoader = StatusResponseHandler2.getInstance(this.context);
                loginLoader.sendRequest(responseListener, AppConstants.paymentRequestDeleteUrl, map);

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

    @Override
    public MyRequestsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_myreq, parent, false);
        return new MyRequestsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyRequestsViewHolder mViewHolder = (MyRequestsViewHolder) holder;
        bindItem(mViewHolder, position);
    }

    /**
     * Each field gets a fixed label prefix and its value is printed as given, so a null amount
     * reads "Amount : null". A failure in one of the four leading fields skips the time, the info
     * and the delete tag for that row.
     */
    public void bindItem(MyRequestsViewHolder fundTransferViewHolder, int position) {
        try {
            if (this.items.size() > 0) {
                if (this.items != null) {

                    fundTransferViewHolder.amountText.setText("Amount : " + ((MyRequestsListBean) this.items.get(position)).getAmt());
                    fundTransferViewHolder.modeText.setText("Payment Mode : " + ((MyRequestsListBean) this.items.get(position)).getPaymentmode());
                    fundTransferViewHolder.typeText.setText("Type : " + ((MyRequestsListBean) this.items.get(position)).getType());
                    fundTransferViewHolder.statusText.setText("Status : " + ((MyRequestsListBean) this.items.get(position)).getStatus());

                    try {
                        // Only the literal text "null" skips parsing. Any other value is read as
                        // yyyy-MM-dd'T'HH:mm:ss and shown as short day name, day, full month name,
                        // year and 24-hour time. An empty or malformed value throws, and the catch
                        // shows the raw text.
                        if (!((MyRequestsListBean) this.items.get(position)).getTimestamp().equals("null")) {
                            Date date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(((MyRequestsListBean) this.items.get(position)).getTimestamp());
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                            String strDate = simpleDateFormat.format(date1);
                            fundTransferViewHolder.timeText.setText("Time : " + strDate);
                        } else {
                            fundTransferViewHolder.timeText.setText("Time : " + ((MyRequestsListBean) this.items.get(position)).getTimestamp());
                        }

                    } catch (Exception e) {
                        fundTransferViewHolder.timeText.setText("Time : " + ((MyRequestsListBean) this.items.get(position)).getTimestamp());
                        AppLogger.getInstance().debug(TAG);
                        AppLogger.getInstance().error(e);
                        e.printStackTrace();
                    }

                    fundTransferViewHolder.infoText.setText("Payment Info : " + ((MyRequestsListBean) this.items.get(position)).getPaymentinfo());
                    // The tag holds the position at bind time; the click handler uses
                    // getAdapterPosition instead.
                    fundTransferViewHolder.deleteButton.setTag(position);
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
     * FAILED, ERROR and any other status all show the server's message in a warning dialog. Only
     * SUCCESS uses the success style and notifies the callback.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            if (status.equals("SUCCESS")) {
                actionCallback.onAction(null, null, null);
                new MessageDialog(this.context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(this.context.getString(R.string.success))
                        .setMessage(message).show();

            } else if (status.equals("FAILED")) {
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                        .setTitle(this.context.getString(R.string.oops))
                        .setMessage(message).show();
            } else if (status.equals("ERROR")) {
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                        .setTitle(this.context.getString(R.string.oops))
                        .setMessage(message).show();
            } else {
                new MessageDialog(this.context, MessageDialog.WARNING_TYPE)
                        .setTitle(this.context.getString(R.string.oops))
                        .setMessage(message).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * Finds the six text views and the delete button once per holder. Only the delete button gets
     * this holder as its click listener.
     */
    public class MyRequestsViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView amountText, modeText, statusText, typeText, timeText, infoText;
        public TextView deleteButton;

        public MyRequestsViewHolder(View itemView) {
            super(itemView);

            amountText = itemView.findViewById(R.id.amt);
            modeText = itemView.findViewById(R.id.mode);
            typeText = itemView.findViewById(R.id.type);
            statusText = itemView.findViewById(R.id.status);
            timeText = itemView.findViewById(R.id.time);
            infoText = itemView.findViewById(R.id.info);

            deleteButton = itemView.findViewById(R.id.delete);

            itemView.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {

                    case R.id.delete:
                        new MessageDialog(getContext(), MessageDialog.WARNING_TYPE)
                                .setTitle(getContext().getResources().getString(R.string.are))
                                .setMessage(getContext().getResources().getString(R.string.delete_my))
                                .setNegativeText(getContext().getResources().getString(R.string.no))
                                .setPositiveText(getContext().getResources().getString(R.string.yes))
                                .showCancelButton(true)
                                .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        // Choosing No just closes the dialog, and nothing is sent.
                                        dialog.close();
                                    }
                                })
                                .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.close();
                                        // getAdapterPosition is read when Yes is pressed, not when
                                        // delete was tapped, so the request id comes from the
                                        // holder's position at confirmation time.
                                        deleteRequest(((MyRequestsListBean) getItems().get(getAdapterPosition())).getPrid());
                                    }
                                }).show();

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

    private List getItems() {
        return items;
    }

}
