/*
 * Binds notification items to rows that show a reformatted time and a greeting text, each with a
 * delete icon. Tapping the icon asks for confirmation; deleteMessage then posts the item's
 * getTitle() value as the id through StatusCallResponseHandler, with this adapter as the listener.
 * On SUCCESS, onResult calls the ActionCallback, and any other status is shown to the user as a
 * warning.
 */
package app.messages;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.R;

import app.config.NetworkUtils;
import app.config.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.StatusCallResponseHandler;
import app.message.MessageHolder;
import app.session.SessionStore;

import listener.ActionCallback;
import listener.ResponseListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Lists MessageHolder items and sends delete requests. Replies come back through onResult
 * because the adapter passes itself as the listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter
    implements ResponseListener {

    // --- Static fields ---
    public static final String TAG = "a";

    // --- Instance fields ---
    public final Context context;
    /**
     * The caller's list object itself, not a copy; both binding and the delete handler index into
     * it by position.
     */
    public List items;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    public ResponseListener self;
    /**
     * Called with three empty strings after a successful delete; a null callback is skipped.
     */
    public ActionCallback listener;
    public SessionStore session;
    /**
     * Both are separate lists filled with the contents of items at construction, so later changes
     * to items do not show up in them.
     */
    public List filteredItems;
    public List originalItems;

    public NotificationAdapter(Context ctx, List msgList, ActionCallback callBack) {
        context = ctx;
        items = msgList;
        self = this;
        listener = callBack;

        session = new SessionStore(ctx);
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(false);

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filteredItems = new ArrayList();
        filteredItems.addAll(items);

        originalItems = new ArrayList();
        originalItems.addAll(items);
    }

    /**
     * Reorders a yyyy-MM-dd'T'HH:mm:ss timestamp into day-month-year with a 12-hour clock, so a
     * time of 14:05:00 becomes 02:05 followed by the PM marker. parse(String) only needs a
     * matching prefix, so trailing text such as fractional seconds or a zone suffix is ignored.
     * Both formats use the default time zone, so the time is not shifted. Input that does not
     * match is returned unchanged.
     */
    private String formatDate(String dateStr) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .parse(dateStr);
            return new SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return dateStr;
        }
    }

    /**
     * When offline it only shows a warning. When online it sends the token, the id and the format
     * field without showing any progress, so the row stays tappable while the request is pending.
     */
    public final void deleteMessage(String msgId) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.idKey, msgId);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                StatusCallResponseHandler
                        .getInstance(context)
                        .sendRequest(
                                self,
                                AppConstants.clearNotificationsUrl,
                                params
                        );
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The footer holds the timestamp shown in timeText. A null footer skips formatDate, where
     * parsing null would throw and print a stack trace, and is passed to setText as it is.
     */
    public void bindMessage(MessageViewHolder holder, int position) {
        try {
            if (items.size() > 0 && items != null) {
                if (((MessageHolder) items.get(position)).getFooter() != null) {
                    holder.timeText.setText(formatDate(((MessageHolder) items.get(position)).getFooter()));
                } else {
                    holder.timeText.setText(((MessageHolder) items.get(position)).getFooter());
                }

                // The greeting is shown as the message body without any change.
                holder.messageText.setText(((MessageHolder) items.get(position)).getGreeting());
                // Set at bind time, but the delete path reads the item through getAdapterPosition() rather than
                // this tag.
                holder.deleteIcon.setTag(Integer.valueOf(position));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Inflates item_msg with attachToRoot false because RecyclerView attaches the row view itself;
     * every row uses this one layout.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_msg, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Counts the same list that binding and the delete handler index.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * There is no progress to hide here. Only the exact string SUCCESS counts as success, and
     * every other status, including a null message, goes to the warning dialog.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            if (status.equals("SUCCESS")) {
                if (listener != null) {
                    listener.onAction("", "", "");
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    /**
     * This is an inner class so the delete handler can reach the adapter's context, items and
     * deleteMessage.
     */
    public class MessageViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView timeText;
        public TextView messageText;
        public ImageView deleteIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            messageText = (TextView) itemView.findViewById(R.id.text_msg);
            deleteIcon = (ImageView) itemView.findViewById(R.id.ic_delete);
            // Only the delete icon gets a click listener, so taps elsewhere on the row do nothing.
            itemView.findViewById(R.id.ic_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.ic_delete) {
                    String title = context.getResources().getString(R.string.are);
                    String message = context.getResources().getString(R.string.delete_notifications);
                    String negativeBtn = context.getResources().getString(R.string.no);
                    String positiveBtn = context.getResources().getString(R.string.yes);

                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(title)
                            .setContentText(message)
                            .setCancelText(negativeBtn)
                            .setConfirmText(positiveBtn)
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    // The row is resolved by getAdapterPosition() when Yes is
                                    // tapped, and its getTitle() value is what the server receives
                                    // as the id.
                                    deleteMessage(
                                            ((MessageHolder) items.get(MessageViewHolder.this.getAdapterPosition())).getTitle()
                                    );
                                }
                            })
                            .show();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
