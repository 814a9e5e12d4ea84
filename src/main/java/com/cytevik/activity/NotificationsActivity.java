/*
 * Lists the user's notifications in a RecyclerView, with pull-to-refresh and a clear-all button.
 * loadNotifications sends through NotificationFetcher and clearNotifications through
 * StatusCallResponseHandler. Both replies arrive in onResult: "ND" rebuilds the list from
 * AppData.notificationList, and "SUCCESS" triggers a reload. Before each request, the entry points
 * check that the session token is non-null, differs from a fixed string, and that the login state
 * is not "logout". The refresh spinner is switched on when a request goes out and off at the start
 * of onResult.
 */
package com.cytevik.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import androidx.appcompat.app.AppCompatDelegate;
import base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import app.api.NotificationFetcher;
import app.api.StatusCallResponseHandler;
import app.config.AppConstants;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.AppData;

import app.messages.NotificationAdapter;

import listener.ActionCallback;
import listener.RecyclerTouchListener;
import listener.ResponseListener;

import logging.AppLogger;

import dialog.MessageDialog;

public class NotificationsActivity extends BaseActivity implements
        View.OnClickListener,
        ResponseListener,
        ActionCallback {

    public static final String TAG = "NotificationsActivity";
    /**
     * Named like its type; setupList replaces it with a new adapter on every call.
     */
    public NotificationAdapter NotificationAdapter;
    /**
     * This activity, handed to the adapter so that item actions come back through onAction.
     */
    public ActionCallback itemListener;
    public ResponseListener listener;
    public SwipeRefreshLayout refreshLayout;
    public SessionStore session;
    public Context context;

    public Toolbar toolbar;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        // A separate SessionStore instance applies insets to the window and decor view; the field
        // below gets its own instance.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());

        context = this;
        listener = this;
        itemListener = this;
        session = new SessionStore(getApplicationContext());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
        refreshLayout.setColorSchemeResources(
                R.color.swipe_orange,
                R.color.swipe_green,
                R.color.swipe_blue);

        // Set up your toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.notificationsTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The refresh listener is registered inside this try. If the session check throws (for
        // example, a null login state), the exception is logged and swiping gets no listener.
        try {

            // The token must be non-null and not "0", and the login state not "logout". The
            // getUserLogin() result is used without a null check.
            if(session.getUserApiToken() != null && !session.getUserApiToken().equals("0") && !session.getUserLogin().equals("logout")) {

                loadNotifications();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();

            }

            // SwipeRefreshLayout
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                /**
                 * Called when a swipe gesture triggers a refresh.
                 */
                @Override
                public void onRefresh() {

                    if(session.getUserApiToken() != null && !session.getUserApiToken().equals("0") && !session.getUserLogin().equals("logout")) {
                        // Goes through the static helper because `this` inside the anonymous
                        // listener is the listener, not the activity.
                        reloadNotifications(NotificationsActivity.this);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();

                    }
                }
            });
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
        // Wired outside the try, so the clear button works even if the block above threw.
        findViewById(R.id.btn_clear).setOnClickListener(this);

    }


    /**
     * Sends the token with an empty id value. The reply reaches onResult, where "SUCCESS" reloads
     * the list so the cleared state appears. When offline, the spinner is stopped and a warning is
     * shown.
     */
    public final void clearNotifications() {


        try {

            // check if you are connected or not
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                refreshLayout.setRefreshing(true);

                Map<String, String> params = new HashMap<String, String>();

                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.idKey, "");
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                StatusCallResponseHandler.getInstance(getApplicationContext()).sendRequest(listener,
                        AppConstants.clearNotificationsUrl, params);
            } else {
                refreshLayout.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * The request carries only the token and the format key. onResult expects the fetcher to
     * answer "ND" before it rebuilds the list from AppData.notificationList.
     */
    public final void loadNotifications() {


        try {

            // check if you are connected or not
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                refreshLayout.setRefreshing(true);

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                NotificationFetcher.getInstance(getApplicationContext()).fetch(listener,
                        AppConstants.notificationsUrl, params);
            }
            else {
                refreshLayout.setRefreshing(false);
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    /**
     * Static accessor that takes the activity explicitly, for code holding only a reference to it.
     */
    public static SessionStore getSession(NotificationsActivity callback) {
        return callback.session;
    }

    public static void reloadNotifications(NotificationsActivity callback) {
        callback.loadNotifications();
    }

    /**
     * Sets the global AppConstants.trueFlag each time the list is built. A non-empty list gets a
     * gray background, and an empty one shows the ic_bell drawable instead.
     */
    public void setupList() {
        try {
            AppConstants.trueFlag = true;
            RecyclerView activityListView = (RecyclerView) findViewById(R.id.activity_listview);
            if (AppData.notificationList.size() > 0) {
                activityListView.setBackgroundResource(R.color.gray);
            } else {
                activityListView.setBackgroundResource(R.drawable.ic_bell);
            }

            // A fresh adapter and layout manager on each call, so the view always reflects the
            // current AppData.notificationList.
            NotificationAdapter = new NotificationAdapter(this, AppData.notificationList,itemListener);
            activityListView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            activityListView.setLayoutManager(layoutManager);
            activityListView.setItemAnimator(new DefaultItemAnimator());
            activityListView.setAdapter(NotificationAdapter);

            // Each call adds another RecyclerTouchListener. Both of its handlers are empty, so
            // taps do nothing here.
            activityListView.addOnItemTouchListener(new RecyclerTouchListener(context, activityListView, new RecyclerTouchListener.RecyclerClickListener() {
                @Override
                public void onClick(View view, int position) {
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String status, String message, String key) {
        try {

            if(session.getUserApiToken() != null && !session.getUserApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
                loadNotifications();
            } else {

                Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            refreshLayout.setRefreshing(false);
            // "ND" is the only status that rebuilds the list. "SUCCESS" starts a new load, whose
            // reply should then arrive as "ND".
            if (status.equals("ND")) {
                setupList();
            } else if(status.equals("SUCCESS")) {

                if( session.getUserApiToken() != null && !session.getUserApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
                    loadNotifications();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                }

            } else {
                // Any other status, including a null-free unknown one, shows the server message in
                // a warning dialog.
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.btn_clear: {
                    // Clearing uses the same session check as onAction, with the token compared to
                    // "00".
                    if(session.getUserApiToken() != null && !session.getUserApiToken().equals("00") && !session.getUserLogin().equals("logout")) {
                        clearNotifications();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                    }
                    break;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.getInstance().setTag(TAG);
            AppLogger.getInstance().logError(ex);
        }
    }

}
