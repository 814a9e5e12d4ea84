/*
 * Collects a customer's name, number and residence details, checks them, and sends them to the
 * create-customer URL. onCreate fills the number from the session and the name from an intent
 * extra stored under AppConstants.emptyString. A tap on the register button runs the field checks
 * in a fixed order and calls submitRegistration only when all of them pass. onResult treats "00"
 * as success: it starts OTCActivity with the trimmed name under the same extra key and then
 * finishes. Any other code shows the type text in a dialog. Each check shows or hides its own
 * error label and focuses the first field that fails.
 */
package com.cytevik.ekodmr.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytevik.R;

import java.util.HashMap;
import java.util.Map;

import base.BaseActivity;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import dialog.MessageDialog;
import listener.ResponseListener;
import logging.AppLogger;
import app.remit.response.CustomerRequestSender;
import app.session.SessionStore;

public class CreateCustomerActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener {

	/**
	 * Log tag used with AppLogger in every catch block.
	 */
	public static final String TAG = CreateCustomerActivity.class.getSimpleName();
	public EditText nameField ;
	public EditText custNoField ;
	public EditText addressField ;
	public EditText cityField ;
	public EditText  stateField ;
	public EditText districtField ;
	public EditText areaField ;
	public EditText pincodeField ;
	public Context context;
	public ResponseListener listener;
	public AppHelper customerHelper;
	public TextView errorName;
	public TextView errorCustNo;
	public TextView errorAddress;
	public TextView errorCity;
	public TextView errorState;
	public TextView errorDistrict;
	public TextView errorArea;
	public TextView errorPincode;
	public CoordinatorLayout coordinatorLayout;
	public Toolbar toolbar;
	public ProgressDialog progressDialog;
	public SessionStore userSession;
	/**
	 * Stays empty unless the intent carries a String extra under the shared key. A value of
	 * another type throws ClassCastException, which is caught, so the field keeps its empty value.
	 */
	public String prefilledName="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.activity_ekocreatecustomer);
		SessionStore userSessionStore = new SessionStore(this);
		userSessionStore.applyWindowInsets(getWindow(), getWindow().getDecorView());

		context = this;
		// Passed to CustomerRequestSender so that the registration result comes back to onResult.
		listener = this;

		userSession = new SessionStore(getApplicationContext());
		customerHelper = new AppHelper(context);

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.customer_reg));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    

		try {
			// The extra is read under AppConstants.emptyString, the same key onResult uses when it
			// passes the name on to OTCActivity.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				prefilledName = (String) extras.get(AppConstants.emptyString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		coordinatorLayout = findViewById(R.id.coordinatorabout);

		custNoField = findViewById(R.id.inputCust_No);
		// The customer number is prefilled from the session but can still be edited, and
		// validateCustNo checks it on each submit.
		custNoField.setText(userSession.getCustomerId());
		errorCustNo = findViewById(R.id.errorinputCustno);

		nameField = findViewById(R.id.inputName);
		nameField.setText(prefilledName);
		errorName = findViewById(R.id.errorinputName);

		addressField = findViewById(R.id.inputAddress);
		errorAddress = findViewById(R.id.errorinputAddress);

		cityField = findViewById(R.id.inputCity);
		errorCity = findViewById(R.id.errorinputCity);

		stateField = findViewById(R.id.inputState);
		errorState = findViewById(R.id.errorinputState);

		districtField = findViewById(R.id.inputDistrict);
		errorDistrict = findViewById(R.id.errorinputDistrict);

		areaField = findViewById(R.id.inputArea);
		errorArea = findViewById(R.id.errorinputArea);

		pincodeField = findViewById(R.id.inputPincode);
		errorPincode = findViewById(R.id.errorinputPincode);

		// Only the register button is wired to onClick; the toolbar up arrow is enabled but not
		// handled in this class.
		findViewById(R.id.btn_reg_cust).setOnClickListener(this);
	}



	@Override
	public void onResult(String response, String type) {
		try {
			hideProgress();
			// "00" is the only success code. Finishing here takes this form off the back stack,
			// and overridePendingTransition after finish sets the exit animation.
			if (response.equals("00")) {
				Intent intent = new Intent(this, OTCActivity.class);
				intent.putExtra(AppConstants.emptyString, nameField .getText() .toString().trim());
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			} else {
				MessageDialog messageDialog = new MessageDialog(context,3);
				// For a failure, the type argument carries the text shown to the user.
				messageDialog.setTitle(getString(R.string.oops)).setMessage(type).show();
 
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
		}
	}


	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.btn_reg_cust) {
				try {
					// The && chain stops at the first failing check, so only that field shows an
					// error and takes focus. Fields after it are not checked again, so an error
					// label shown for one of them on an earlier tap stays visible until it is
					// checked again.
					if (validateCustNo() && validateName() && validateAddress()
							&& validateCity() && validateState()
							&& validateDistrict() && validateArea()
							&& validatePincode()) {

						// Every value is trimmed before it is sent, which matches the trimmed
						// lengths the checks tested.
						String name = nameField.getText().toString().trim();
						String custNo = custNoField.getText().toString().trim();
						String address = addressField.getText().toString()
								.trim();
						String city = cityField.getText().toString().trim();
						String state = stateField.getText().toString().trim();
						String district = districtField.getText().toString()
								.trim();
						String area = areaField.getText().toString().trim();
						String pincode = pincodeField.getText().toString()
								.trim();
						submitRegistration(custNo, name, address, city, state,
								district, area, pincode);

					}

				}
				catch (Exception e) {
					e.printStackTrace();
 					AppLogger.getInstance().logTag(TAG);
 					AppLogger.getInstance().logException(e);
				}
			}
		} catch (Exception e) {
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
		}
	}




	public final boolean validateName() {
		try {
			// Whitespace alone counts as empty because the text is trimmed before its length is
			// tested.
			if (nameField.getText().toString().trim().length() < 1) {
				errorName.setText(getString(R.string.err_msg_username));
				errorName.setVisibility(View.VISIBLE);
				focusField(nameField);
				return false;
			} else {
				errorName.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			return false;
		}
	}


	public final boolean validateCustNo() {
		try {
			// Two-stage length check on the trimmed text: empty gives the first message, and 1 to
			// 9 characters gives the second. For example, "98765" (length 5) fails and
			// "9876543210" (length 10) passes. Only the length is tested, not the characters.
			if (custNoField.getText().toString().trim().length() < 1) {
				errorCustNo
						.setText(getString(R.string.err_msg_cust_number));
				errorCustNo.setVisibility(View.VISIBLE);
				focusField(custNoField);
				return false;
			} else if (custNoField.getText().toString().trim().length() <= 9) {
				errorCustNo
						.setText(getString(R.string.err_msg_cust_numberp));
				errorCustNo.setVisibility(View.VISIBLE);
				focusField(custNoField);
				return false;
			} else {

				errorCustNo.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			// An exception is treated as a failed check, which stops the submit chain.
			return false;
		}
	}

	/**
	 * This and the following checks all use the same pattern: trimmed text empty means show the
	 * field's message, focus the field and return false; otherwise hide the label and return true.
	 */
	private boolean validateAddress() {
		try {
			if (addressField.getText().toString().trim().length() < 1) {
				errorAddress.setText(getString(R.string.err_msg_address));
				errorAddress.setVisibility(View.VISIBLE);
				focusField(addressField);
				return false;
			} else {

				errorAddress.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			return false;
		}
	}


	private boolean validateCity() {
		try {
			if (cityField.getText().toString().trim().length() < 1) {
				errorCity.setText(getString(R.string.err_msg_city));
				errorCity.setVisibility(View.VISIBLE);
				focusField(cityField);
				return false;
			} else {

				errorCity.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			return false;
		}
	}


	private boolean validateState() {
		try {
			if (stateField .getText().toString().trim().length() < 1) {
				errorState.setText(getString(R.string.err_msg_state));
				errorState.setVisibility(View.VISIBLE);
				focusField(stateField);
				return false;
			} else {

				errorState.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			return false;
		}
	}


	private boolean validateDistrict() {
		try {
			if (districtField .getText().toString().trim().length() < 1) {
				errorDistrict.setText(getString(R.string.err_msg_district));
				errorDistrict.setVisibility(View.VISIBLE);
				focusField(districtField);
				return false;
			} else {

				errorDistrict.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			return false;
		}
	}

	public final boolean validateArea() {
		try {
			if (areaField.getText().toString().trim().length() < 1) {
				errorArea.setText(getString(R.string.err_msg_area));
				errorArea.setVisibility(View.VISIBLE);
				focusField(areaField);
				return false;
			} else {

				errorArea.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			return false;
		}
	}

	/**
	 * Only emptiness is checked; the length and the digits of the pincode are not tested.
	 */
	public final boolean validatePincode() {
		try {
			if (pincodeField .getText().toString().trim().length() < 1) {
				errorPincode.setText(getString(R.string.err_msg_pincode));
				errorPincode.setVisibility(View.VISIBLE);
				focusField(pincodeField);
				return false;
			} else {

				errorPincode.setVisibility(View.GONE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			return false;
		}
	}


	/**
	 * When focus is taken, the window's soft input mode switches to always visible so the keyboard
	 * opens on the field that failed. That mode stays set on the window afterwards.
	 */
	private void focusField(View view) {
		if (view.requestFocus()) {
			 
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}


	private void showProgress() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * Called first in onResult, so the cancelable=false dialog opened by submitRegistration is
	 * dismissed on both success and failure.
	 */
	private void hideProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	
	public final void submitRegistration(String custNo, String name,
			String address, String city, String state, String district,
			String area, String pincode) {
		try { 
			// When offline, no request is sent and no progress dialog appears; only the network
			// dialog is shown.
			if (NetworkUtils.INSTANCE.isConnected(context)) {
				progressDialog.setMessage(AppConstants.pleaseWaitMessage);
				showProgress();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put(AppConstants.apiTokenKey, userSession.getUserApiToken());
				// The custNo argument goes under the customer-id key; the other values go under
				// their own residence keys, and the format key marks the response format.
				params.put(AppConstants.custIdParam, custNo);
				params.put(AppConstants.nameKey,name);
				params.put(AppConstants.residenceAddressLineParam, address);
				params.put(AppConstants.residenceAddressCityParam, city);
				params.put(AppConstants.residenceAddressStateParam, state);
				params.put(AppConstants.residenceAddressDistrictParam, district);
				params.put(AppConstants.residenceAddressAreaParam, area);
				params.put(AppConstants.residenceAddressPincodeParam, pincode);
				params.put(AppConstants.formatParam, AppConstants.jsonKey);
				// The result comes back through the listener into onResult, which hides the
				// progress dialog.
				CustomerRequestSender.getInstance(context).send(listener,AppConstants.ekoCreateCustomerUrl, params);

			} else {
				MessageDialog messageDialog = new MessageDialog(context,3);
				messageDialog.setTitle(getString(R.string.oops)).setMessage(getString(R.string.network_conn)).show();
			}
			
		} catch (Exception e) {
 			AppLogger.getInstance().logTag(TAG);
 			AppLogger.getInstance().logException(e);
			e.printStackTrace();
		}
	}

}
