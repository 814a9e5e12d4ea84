/*
 * Shows a list of users of one role, fetched from the server, with a local text filter and a name
 * search. onCreate reads the role from the launching intent, sets the toolbar title from it, and
 * calls loadUsers. loadUsers posts the API token, role and format to the users endpoint, with this
 * activity as the ResponseListener. The reply comes back through onResult, which stops both
 * progress indicators and, for a "USER" reply, rebuilds the RecyclerView from the shared
 * AppData.userList. The search button sends the typed name to a separate search endpoint through
 * the same callback, so its reply also lands in onResult.
 */
package com.cytevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adapter.UserListAdapter;
import app.api.UserListHandler;
import app.api.UserListLoader;
import app.config.AppConstants;
import app.config.NetworkUtils;
import listener.RecyclerTouchListener;
import listener.ResponseListener;
import app.session.SessionStore;
import app.state.AppData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UserListActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

	/**
	 * Written to the Crashlytics log just before each exception this class records.
	 */
	public static final String TAG = UserListActivity.class.getSimpleName();
	public Context context;
	public Toolbar toolbar;
	public ProgressDialog progressDialog;
	public RecyclerView recyclerView;
	public CoordinatorLayout coordinatorLayout;
	public SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Supplies the API token sent with every request; onCreate assigns it before the first load is
	 * started.
	 */
	public SessionStore helper;
	public EditText searchField, userNameField;
	public UserListAdapter adapter;
	public LinearLayout searchBar;
	/**
	 * Set to this activity in onCreate and handed to the request helpers, so outcomes arrive in
	 * onResult.
	 */
	public ResponseListener callback;
	/**
	 * Sent as the role parameter and used to pick the toolbar title; an intent extra under
	 * AppConstants.roleKey replaces this default in onCreate.
	 */
	public String userType = "Vendor";

	/**
	 * Guarded by isShowing, so a call when no dialog is up, as after a swipe refresh, does
	 * nothing.
	 */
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

	/**
	 * Offline, it stops the swipe spinner and shows a warning without sending anything; online,
	 * the spinner and any dialog stay up until onResult ends them. When pr is false the dialog is
	 * skipped, and the swipe refresh relies on this because its own spinner is already showing.
	 * Exceptions are logged to Crashlytics and swallowed.
	 */
	public final void loadUsers(String ukey, String uname, boolean pr) {
		try {
			if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
				if (pr) {
					progressDialog.setMessage(AppConstants.pleaseWaitMessage);
					showProgress();
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.apiTokenKey, helper.getUserApiToken());
				params.put(AppConstants.roleKey, userType);
				params.put(AppConstants.formatParam,AppConstants.jsonKey);

				// callback is this activity, so the handler's outcome is delivered to onResult.
				UserListHandler.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.usersUrl, params);
			} else {

				swipeRefreshLayout.setRefreshing(false);

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn)).show();
			}

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Sends the name as the input parameter to the search endpoint through UserListLoader, and the
	 * role is not included. Unlike loadUsers, its offline branch leaves the swipe spinner
	 * untouched.
	 */
	public final void searchUsers(String userName, String password, boolean pr) {
		try {
			if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
				if (pr) {
					progressDialog.setMessage(AppConstants.pleaseWaitMessage);
					showProgress();
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.apiTokenKey, helper.getUserApiToken());
				params.put(AppConstants.inputKey, userName);
				params.put(AppConstants.formatParam,AppConstants.jsonKey);

				UserListLoader.getInstance(
						getApplicationContext()).request(callback,
						AppConstants.searchUserUrl, params);
			} else {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn)).show();
			}

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	/**
	 * Runs on each "USER" reply, so every reply builds a new adapter over the shared
	 * AppData.userList and attaches one more touch listener and one more text watcher. It also
	 * sets the shared AppConstants.trueFlag to true, which later loads read as their show-progress
	 * argument.
	 */
	public void setupRecyclerView() {
		try {
			AppConstants.trueFlag = true;
			recyclerView = (RecyclerView) findViewById(R.id.activity_listview);
			adapter = new UserListAdapter(UserListActivity.this,
					AppData.userList,null);
			recyclerView.setHasFixedSize(true);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);
			// Both click callbacks are empty, so this listener takes no action on a tap or long
			// press.
			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
				@Override
				public void onClick(View view, final int position) {
				}

				@Override
				public void onLongClick(View view, int position) {
				}
			}));


			searchField = (EditText) findViewById(R.id.search_field);
			searchField.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Lowercased with the device locale before filtering, so typing "ABC" filters
					// with "abc".
					String text = searchField.getText().toString()
							.toLowerCase(Locale.getDefault());
					adapter.filter(text);
				}
			});
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	/**
	 * The text is trimmed before it is measured, so a field holding only spaces counts as empty: "
	 * " trims to length 0, the warning shows and false is returned. An exception also yields
	 * false.
	 */
	public final boolean isUsernameValid() {
		try {
			if (userNameField.getText().toString().trim().length() < 1) {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(context.getResources().getString(R.string.oops))
						.setContentText(
								context.getResources().getString(
										R.string.username_name)).show();
				return false;
			}
			return true;
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The dialog and the spinner are stopped first, for every reply type, so both indicators end
	 * even when a warning follows. A null resType throws at equals after that point and is only
	 * logged. "ELSE" and "ERROR" both show the server's reason, and any other type shows the
	 * generic server message.
	 */
	@Override
	public void onResult(String resType, String reason) {
		try {
			hideProgress();
			swipeRefreshLayout.setRefreshing(false);

			if (resType.equals("USER")) {
				setupRecyclerView();
			} else if (resType.equals("ELSE")) {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops)).setContentText(reason).show();
			} else if (resType.equals("ERROR")) {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops)).setContentText(reason).show();
			} else {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.server)).show();
			}

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View view) {
		try {
			int id = view.getId();
			if (id == R.id.search) {
				try {
					// The name field is cleared only after a valid search is sent, but the
					// keyboard is hidden either way.
					if (isUsernameValid()) {
						searchUsers(userNameField.getText().toString().trim(),
								null, true);
						userNameField.setText("");
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (id == R.id.search_btn) {
				// search_btn and search_x only toggle the local filter bar, and neither contacts
				// the server.
				searchBar.setVisibility(View.VISIBLE);
			} else if (id == R.id.search_x) {
				searchBar.setVisibility(View.GONE);
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing the text fires the filter watcher with an empty string, once
				// setupRecyclerView has attached it.
				searchField.setText("");
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard from opening when the screen starts.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_user);
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(getWindow(), getWindow().getDecorView());
		context = this;
		callback=this;
		helper = new SessionStore(getApplicationContext());
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swirefersh);
		swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange,
				R.color.swipe_green, R.color.swipe_blue);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		helper = new SessionStore(getApplicationContext());


		try {
			Bundle bundle= getIntent().getExtras();
			if(bundle!=null) {
				// A present bundle that lacks the key leaves userType at its default, so the
				// equals check below always has a value to compare.
				userType = bundle.getString(AppConstants.roleKey, userType);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// The role picks the title: "Vendor" uses user_list_D, "Dealer" uses user_list_S,
		// "MDealer" uses user_list_MD, and any other value uses user_list_V.
		if (userType.equals("Vendor")) {
			toolbar.setTitle(getResources().getString(R.string.user_list_D));
		}else if (userType.equals("Dealer")) {
			toolbar.setTitle(getResources().getString(R.string.user_list_S));
		}else if (userType.equals("MDealer")) {
			toolbar.setTitle(getResources().getString(R.string.user_list_MD));
		}else{
			toolbar.setTitle(getResources().getString(R.string.user_list_V));
		}

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserListActivity.this.onBackPressed();
			}
		});

		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.search_x).setOnClickListener(this);
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchField = (EditText) findViewById(R.id.search_field);

		// Must exist before loadUsers below, which may show it. Because it is not cancelable, it
		// stays up until onResult dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		// Whether the first load shows the dialog depends on the value the shared
		// AppConstants.trueFlag holds at this moment.
		loadUsers(AppConstants.fiftyString, AppConstants.zeroString, AppConstants.trueFlag);

		try {
			swipeRefreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Passes falseFlag so that only the pull spinner shows during a
							// refresh.
							loadUsers(AppConstants.fiftyString, AppConstants.zeroString,AppConstants.falseFlag);
						}
					});
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
		// Only onClick reads this field, when the search button wired on the next line is pressed.
		userNameField = (EditText) findViewById(R.id.user_name);
		findViewById(R.id.search).setOnClickListener(this);

	}
}
