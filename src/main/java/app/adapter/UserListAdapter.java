/*
 * Shows users (username, name, balance and an optional second balance) in a RecyclerView, with
 * in-place text filtering, a per-row request sent to AppConstants.forgotUrl, and a link to
 * CreditAndDebitActivity. The displayed list is the caller's own list object, which filter and
 * onResult change in place, while allUsers holds the records that filtering draws from. The
 * adapter is its own ResponseListener: sendUserRequest shows a progress dialog and posts through
 * GenericStatusHandler, and onResult hides the dialog and acts on the result code. A USER result
 * appends a page from AppData.userList and sets AppConstants.trueFlag to say whether another page
 * may exist.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.GenericStatusHandler;
import com.cytevik.R;
import com.cytevik.activity.CreditAndDebitActivity;
import com.cytevik.model.UserListBean;
import app.config.AppConstants;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ActionListener;
import listener.ResponseListener;
import logging.AppLogger;
import app.session.SessionStore;
import app.state.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> implements ResponseListener {

    public static final String TAG = "v";
    public final Context context;
    /**
     * Always set to this adapter, so every response to sendUserRequest arrives in onResult below.
     */
    public ResponseListener listener;
    public LayoutInflater inflater;
    public List users;
    public int selectedIndex = 0;
    public SessionStore sessionManager;
    /**
     * allUsers is the filter source. It starts as a copy of the initial list and grows with each
     * page appended in onResult.
     */
    public List allUsers, originalUsers;
    /**
     * A single non-cancelable dialog is shared by all requests; the show and hide helpers check
     * isShowing, so repeated calls neither stack nor fail.
     */
    public ProgressDialog progressDialog;

    public UserListAdapter(Context context, List users, ActionListener listener) {
        this.context = context;
        this.users = users;
        this.listener = this;
        // Read for the display and validation flags used when binding and clicking rows.
        sessionManager = new SessionStore(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both copies start as snapshots taken at construction; allUsers also gains pages loaded in
        // onResult. Other later changes to the passed-in list are not reflected in them.
        this.allUsers = new ArrayList();
        this.allUsers.addAll(this.users);
        this.originalUsers = new ArrayList();
        this.originalUsers.addAll(this.users);
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void filter(String s) {

        try {
            // The query and each field are lowercased with the same default locale, so matching
            // ignores case.
            String query = s.toLowerCase(Locale.getDefault());
            // The caller's list is emptied and refilled from allUsers, so the screen owning that
            // list sees the filtered contents as well.
            users.clear();

            if (query.length() == 0) {
                users.addAll(allUsers);
            } else {
                // The fields are tried as username, then balance, then name, and else-if adds each
                // user at most once. A query of "ab" matches a user whose username and name both
                // contain it only once. A null field throws, leaving the list partly filled, and
                // the error is logged below.
                for (UserListBean s1 : (List<UserListBean>) allUsers) {

                    if (s1.getUserName().toLowerCase(Locale.getDefault()).contains(query)) {
                        users.add(s1);
                    } else if (s1.getBalance().toLowerCase(Locale.getDefault()).contains(query)) {
                        users.add(s1);
                    } else if (s1.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        users.add(s1);
                    }

                }
            }

            // A full refresh is needed because filtering can add and remove rows anywhere in the
            // list.
            notifyDataSetChanged();

        } catch (Exception e) {
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }


    @Override
    public void onBindViewHolder(UserViewHolder holder, int p) {

        this.bindUserHolder(holder, p);
    }

    public void bindUserHolder(UserViewHolder holder, int position) {
        try {
            if (users.size() > 0 && users != null) {
                holder.usernameText.setText(((UserListBean) users.get(position)).getUserName());
                holder.nameText.setText(((UserListBean) users.get(position)).getName());
                holder.balanceText.setText(((UserListBean) users.get(position)).getBalance());

                // The second balance is shown only when the session value is exactly "true";
                // otherwise the view is removed from the layout.
                if (sessionManager.getSeparateDmrBalance().equals("true")) {
                    holder.dmrBalanceText.setVisibility(View.VISIBLE);
                    holder.dmrBalanceText.setText(((UserListBean) users.get(position)).getDmrbalance());
                } else {
                    holder.dmrBalanceText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attached later by the RecyclerView, hence false.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user, parent, false);

        return new UserViewHolder(v);
    }

    public final void sendUserRequest(String uname) {
        try {
            // When offline, a warning is shown and no dialog or request is started.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                // The username goes under uidKey, and the format parameter asks for a JSON
                // response.
                params.put(AppConstants.uidKey, uname);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                // The result arrives later in onResult, which is where the progress dialog is
                // hidden.
                GenericStatusHandler.getInstance(context).sendRequest(this.listener, AppConstants.forgotUrl, params);
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public void onResult(String val, String message) {
        try {
            // Hidden first, whatever the code, so no outcome leaves the dialog on screen.
            hideProgress();
            if (val.equals("USER")) {
                // Pages are appended to both the shown list and allUsers, so a later filter still
                // finds the new users.
                if (AppData.userList.size() >= AppConstants.startIndex) {
                    this.users.addAll(AppData.userList);
                    this.allUsers.addAll(AppData.userList);
                    // a full page means more users may follow
                    if (AppData.userList.size() == AppConstants.pageSize) {
                        AppConstants.trueFlag = true;
                    } else {
                        AppConstants.trueFlag = false;
                    }
                    notifyDataSetChanged();
                }
            } else if (val.equals("ELSE")) {
                // Stops further page loads without showing any message.
                AppConstants.trueFlag = false;

            } else if (val.equals("SUCCESS")) {
                new MessageDialog(context, MessageDialog.SUCCESS_TYPE)
                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .show();
            } else if (val.equals("FAILED")) {
                new MessageDialog(context, MessageDialog.ERROR_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else if (val.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(message)
                        .show();
            } else {
                // Any code not handled above gets a generic server message instead of the text
                // that was passed in.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logTag(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }


    /**
     * Inner rather than static because it reads the adapter's users, sessionManager and context.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView usernameText, nameText;
        public TextView balanceText, dmrBalanceText, addReverseText;
        public LinearLayout forgotLayout;

        public UserViewHolder(View v) {
            super(v);
            this.usernameText = (TextView) v.findViewById(R.id.list_username);
            this.nameText = (TextView) v.findViewById(R.id.list_name);
            this.balanceText = (TextView) v.findViewById(R.id.list_balance);
            this.dmrBalanceText = (TextView) v.findViewById(R.id.list_dmrbalance);
            this.addReverseText = (TextView) v.findViewById(R.id.list_add_reverse);
            // The add and reverse control is hidden only when the session flag is exactly "false".
            if (sessionManager.getAddFlag().equals("false")) {
                this.addReverseText.setVisibility(View.GONE);
            }
            this.forgotLayout = (LinearLayout) v.findViewById(R.id.liner_forgot);

            v.findViewById(R.id.list_add_reverse).setOnClickListener(this);

            // Both the forgot area and the add and reverse control route to onClick below, which
            // tells them apart by view id.
            this.forgotLayout.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            Intent ii;
            try {
                switch (view.getId()) {
                    case R.id.liner_forgot:
                        // getAdapterPosition gives the row's current index. If the row was removed
                        // it returns -1, so get throws, and the error is logged below.
                        final String name = ((UserListBean) users.get(getAdapterPosition())).getUserName();
                        // When this flag is exactly "false", any non-empty username passes.
                        // Otherwise a name needs at least 10 characters, so "user123" is rejected.
                        if (sessionManager.getIsUserName() != null && sessionManager.getIsUserName().equals("false")) {
                            if (name.length() < 1) {
                                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.oops))
                                        .setMessage("User Name Not Valid!")
                                        .show();
                                return;
                            } else {
                                // Confirm before sending: Yes closes the dialog and sends the
                                // request, while No only closes it.
                                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.are))
                                        .setMessage(context.getResources().getString(R.string.forgot_send))
                                        .setNegativeText(context.getResources().getString(R.string.no))
                                        .setPositiveText(context.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog) {
                                                dialog.closeDialog();
                                            }
                                        })
                                        .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                            @Override
                                            public void onClick(MessageDialog dialog) {
                                                dialog.closeDialog();
                                                // name was captured when the row was tapped, so the
                                                // request uses it even if the list changes while the
                                                // dialog is open.
                                                sendUserRequest(name);
                                            }
                                        })
                                        .show();
                                return;
                            }
                        } else if (name.length() < 10) {
                            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage("User Name Not Valid!")
                                    .show();
                            return;
                        } else {
                            new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(context.getResources().getString(R.string.are))
                                    .setMessage(context.getResources().getString(R.string.forgot_send))
                                    .setNegativeText(context.getResources().getString(R.string.no))
                                    .setPositiveText(context.getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setNegativeListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.closeDialog();
                                        }
                                    })
                                    .setPositiveListener(new MessageDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(MessageDialog dialog) {
                                            dialog.closeDialog();
                                            sendUserRequest(name);
                                        }
                                    })
                                    .show();
                            return;
                        }
                    // Reached only through the add and reverse control, since each path in the
                    // case above returns.
                    case R.id.list_add_reverse:
                        ii = new Intent(context, CreditAndDebitActivity.class);
                        // The target screen gets the row's username under usernameKey; the context
                        // must be an Activity for the start and animation calls.
                        ii.putExtra(AppConstants.usernameKey, ((UserListBean) users.get(getAdapterPosition())).getUserName());
                        ((Activity) context).startActivity(ii);
                        ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        return;
                    default:
                        return;
                }

            } catch (Exception e) {
                AppLogger.getInstance().logTag(TAG);
                AppLogger.getInstance().logException(e);
                e.printStackTrace();
            }

        }
    }


}
