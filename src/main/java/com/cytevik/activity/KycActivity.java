/*
 * Collects and shows a user's KYC profile. populateFields fills the text fields, verification
 * badges and document tiles from the stored login response and settings, then locks or unlocks the
 * form by the stored KYC status. Every request passes this activity as listener, and onResult
 * routes each reply by status code, so one-field checks form a chain: a verify click sends step 0,
 * 2 or 4, the reply opens an OTP dialog, and its submit sends step 1, 3 or 5. Picked images stay
 * as bitmaps until the upload button validates everything and submitKyc posts it. A token check
 * started in onCreate refreshes the form on SUCCESS.
 */
package com.cytevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import androidx.appcompat.app.AppCompatDelegate;
import base.BaseActivity;

import app.api.LogoutRequest;
import app.api.RawResponseLoader;
import app.api.SessionManager;
import app.api.StatusLoader;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.image.ImageLoadingKt;
import app.session.SessionStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import com.squareup.picasso.Picasso;

import picker.ImagePicker;

import app.validation.DocumentValidator;

import lc.KycOtpRequestResponseHandler;
import lc.KycVerifyResponseHandler;

import listener.ItemActionListener;
import listener.ResponseListener;

import dialog.MessageDialog;

import logging.AppLogger;

/**
 * Serves two roles. It is the click handler for every view that populateFields wires with
 * setOnClickListener(this), and it is the ResponseListener handed to every request helper here.
 * onClick starts requests and onResult finishes them, so the two methods together carry each user
 * action from tap to result.
 */
public class KycActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Passed to the logger's debug call in the catch blocks, so logged errors can be traced back
     * to this screen.
     */
    public static final String TAG = KycActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate. onResult casts it back to Activity to start and finish
     * screens, so it must stay the activity and never become the application context.
     */
    public Context context;
    /**
     * Holds this same instance. Every request method passes it on, and that is the path by which
     * replies reach onResult.
     */
    public ResponseListener responseListener;
    /**
     * Copied once from the static AppConstants.apiListenerC in onCreate. It can be null, and the
     * SUCCESS branch of onResult checks for that before calling onItemAction.
     */
    public ItemActionListener callbackHandler;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Created non-cancelable in onCreate. Request methods call showProgress before they send, and
     * onResult calls dismissProgress first, so a shown dialog is closed by the next reply that
     * arrives.
     */
    public ProgressDialog progressDialog;
    public DatePickerDialog datePickerDialog;
    /**
     * populateFields replaces these start values with today's date. month is zero-based, as
     * DatePickerDialog expects, and onDateSet writes the chosen date back so the picker reopens on
     * the last pick.
     */
    public int day = 1, month = 1, year = 2022;
    public Calendar calendar;
    public SessionStore session;
    public AppHelper dbHelper;
    /**
     * Found by id in populateFields, so they are null until it has run. Every validator and
     * submitKyc reads them, and the click listeners that trigger those reads are only attached
     * inside populateFields.
     */
    public EditText firstNameEdit, middleNameEdit, lastNameEdit, outletNameEdit, dobEdit, pincodeEdit, addressEdit, districtEdit, cityEdit, stateEdit, mobileEdit, emailEdit,
            aadhaarEdit, panEdit, gstEdit, bankEdit, ifscEdit, voterEdit;
    /**
     * Paired one to one with the editors above. Validators show errors on these layouts and clear
     * them with setErrorEnabled(false).
     */
    public TextInputLayout firstNameLayout, middleNameLayout, lastNameLayout, outletNameLayout, dobLayout, pincodeLayout, addressLayout, districtLayout, cityLayout, stateLayout,
            mobileLayout, emailLayout, aadhaarLayout, panLayout, gstLayout, bankLayout, ifscLayout, voterLayout;
    /**
     * The eight document tiles in request-code order: front 101, back 102, profile 103, pan 104,
     * shop 105, gst 106, bank passbook 107 and passport 108. The same numbers appear in onClick
     * and in onActivityResult.
     */
    public ImageView frontImage, backImage, profileImage, panImage, shopImage, gstImage, bankPassbookImage, passportImage, thumbImage;
    /**
     * labelText1 to labelText8 label the same eight tiles in the same order. populateFields writes
     * configured names into the first two and the view_pdf text into any tile whose stored file is
     * a PDF.
     */
    public TextView statusText, reasonText, labelText1, labelText2, labelText3, labelText4, labelText5, labelText6, labelText7, labelText8;
    /**
     * Overwritten by every successful pick, whichever tile it was for, so it only holds the most
     * recent image Uri.
     */
    public Uri selectedImageUri;
    /**
     * Each bitmap stays null until onActivityResult captures a picked image for its tile. The
     * upload button refuses to submit while front, back, pan or profile is null, and
     * bitmapToBase64 turns any null optional bitmap into an empty string.
     */
    public Bitmap frontBitmap = null, backBitmap = null, panBitmap = null, profileBitmap = null, shopBitmap = null,
            gstBitmap = null, bankBitmap = null, passportBitmap = null;
    /**
     * Camera icons for the eight tiles in the same order. populateFields swaps one for the PDF
     * icon when the stored file for that tile ends in pdf.
     */
    public ImageView cameraIcon1, cameraIcon2, cameraIcon3, cameraIcon4, cameraIcon5, cameraIcon6, cameraIcon7, cameraIcon8;
    /**
     * Launch mode taken from the typeKey2 extra. It stays "false" when the activity starts without
     * extras. "JAI" shows the logout button and changes where the UPDATE dialog leads, and "YES"
     * can trigger checkKycApproval.
     */
    public String source = "false";


    static {
        // This runs once when the class loads, so vector compat is on before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public KycActivity() {
    }

    /**
     * Order matters here. populateFields must run first because the validators, onClick and
     * onResult all use the views it finds. It runs before source is read from the extras, so its
     * first pass sees "false". The SUCCESS reply to fetchKycDetails calls it again, and that pass
     * uses the intent's value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusView switches the mode to always visible, but only when
        // a failed validation actually moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);
        // A separate store built from this activity applies the window insets to the decor view.
        // The session field below uses the application context for all reads.
        SessionStore sessionStore = new SessionStore(this);
        sessionStore.applyWindowInsets(getWindow(),getWindow().getDecorView());
        context = KycActivity.this;
        responseListener = this;
        callbackHandler = AppConstants.apiListenerC;
        session = new SessionStore(getApplicationContext());
        dbHelper = new AppHelper(getApplicationContext());
        progressDialog = new ProgressDialog(KycActivity.this);
        // Not cancelable, so the user cannot dismiss it while a request runs. Only dismissProgress
        // closes it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar's back arrow does the same as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        populateFields();
        fetchKycDetails();
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Without extras, source keeps its default "false". That hides the logout button and
            // skips the approval check.
            if (bundle != null) {
                source = (String) bundle.get(AppConstants.typeKey2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }


    }

    /**
     * Guarded so that a reply arriving with no dialog shown does nothing here. That happens after
     * fetchKycDetails, which never shows the dialog.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * requestFocus returns false when the view cannot take focus, as with the disabled or
     * non-focusable editors that populateFields creates. In that case the keyboard mode is left
     * unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Passes when the trimmed first name has at least one character, so "  " fails. Passing clears
     * any earlier error by disabling the error slot. Any exception counts as a failure.
     */
    public final boolean validateFirstName() {
        try {
            if (firstNameEdit.getText().toString().trim().length() < 1) {
                firstNameLayout.setError(getString(R.string.err_msg_first_name));
                focusView(firstNameEdit);
                return false;
            } else {
                firstNameLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * Same one-character rule for the last name, with its own message. The middle name has no
     * validator, so it may be empty.
     */
    public final boolean validateLastName() {
        try {
            if (lastNameEdit.getText().toString().trim().length() < 1) {
                lastNameLayout.setError(getString(R.string.err_msg_last_name));
                focusView(lastNameEdit);
                return false;
            } else {
                lastNameLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * The outlet name needs one non-space character. There is no upper length limit.
     */
    public final boolean validateOutlet() {
        try {
            if (outletNameEdit.getText().toString().trim().length() < 1) {
                outletNameLayout.setError(getString(R.string.error_outlet));
                focusView(outletNameEdit);
                return false;
            } else {
                outletNameLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * A two-step length check on the trimmed date text. There is no try block, so an exception
     * here falls to the catch in onClick and cancels the upload click.
     */
    public final boolean validateDob() {
        if (dobEdit.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusView(dobEdit);
            return false;
        } else if (dobEdit.getText().toString().trim().length() <= 9) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusView(dobEdit);
            return false;
        } else {
            dobLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Opens a picker that starts at the stored day, month and year and writes the result to
     * dobEdit. This is the only way to fill that field, because populateFields disables it.
     */
    private void showDatePicker() {


        try {
            datePickerDialog = new DatePickerDialog(KycActivity.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int yearSelected,
                                              int monthOfYear, int dayOfMonth) {
                            // DatePicker months are zero-based, so the +1 is needed. Choosing 5
                            // March 1990 gives monthOfYear 2 and the string "3/5/1990".
                            String dob = (monthOfYear + 1) + "/" + dayOfMonth + "/" + yearSelected;
                            // The deprecated Date(String) parser reads that string as
                            // month/day/year, which is why the month comes first. The result is
                            // then reformatted with dateFormatDmy in the English locale.
                            Date date = new Date(dob);
                            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.dateFormatDmy, Locale.ENGLISH);
                            dobEdit.setText(sdf.format(date));
                            // The zero-based month is kept here because that is what the
                            // DatePickerDialog constructor takes, so reopening the picker starts
                            // on the same day.
                            year = yearSelected;
                            month = monthOfYear;
                            day = dayOfMonth;

                        }
                    }, year, month, day);
            // Future dates cannot be chosen. The limit is the current time at the moment the
            // picker opens.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    /**
     * Only checks that the trimmed pincode is non-empty. No digit count or format is enforced
     * here.
     */
    public final boolean validatePincode() {
        try {
            if (pincodeEdit.getText().toString().trim().length() < 1) {
                pincodeLayout.setError(getString(R.string.err_msg_pincode));
                focusView(pincodeEdit);
                return false;
            } else {
                pincodeLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return true;
        }

        return true;
    }

    /**
     * Requires a non-empty trimmed address. It is part of the upload chain only and of no verify
     * button.
     */
    private boolean validateAddress() {
        try {
            if (addressEdit.getText().toString().trim().length() < 1) {
                addressLayout.setError(getString(R.string.err_msg_pincode));
                focusView(addressEdit);
                return false;
            } else {
                addressLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return true;
        }

        return true;
    }

    /**
     * The district must be non-empty after trimming.
     */
    public final boolean validateDistrict() {
        try {
            if (districtEdit.getText().toString().trim().length() < 1) {
                districtLayout.setError(getString(R.string.err_msg_district));
                focusView(districtEdit);
                return false;
            } else {
                districtLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return true;
        }

        return true;
    }


    /**
     * Checks cityEdit and shows the taluk message. submitKyc sends this value under the city key.
     */
    public final boolean validateTaluk() {
        try {
            if (cityEdit.getText().toString().trim().length() < 1) {
                cityLayout.setError(getString(R.string.err_msg_taluk));
                focusView(cityEdit);
                return false;
            } else {
                cityLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return true;
        }

        return true;
    }

    /**
     * The state must be non-empty after trimming. It is the last text check in the upload chain
     * before the image checks.
     */
    public final boolean validateState() {
        try {
            if (stateEdit.getText().toString().trim().length() < 1) {
                stateLayout.setError(getString(R.string.err_msg_state));
                focusView(stateEdit);
                return false;
            } else {
                stateLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return true;
        }

        return true;
    }

    /**
     * Length limits come from the login response. When Ismandatory is false the check is skipped
     * and any text returns true. With Minlength 10 and Maxlength 10, "98765" fails the first test,
     * eleven digits fail the second, and exactly ten pass. Any exception returns false.
     */
    private boolean validateMobile() {
        try {
            if (session.getLoginResponse().getKyc().Mobileverify.Ismandatory) {
                if (mobileEdit.getText().toString().trim().length() < session.getLoginResponse().getKyc().Mobileverify.Minlength) {
                    mobileLayout.setError(getString(R.string.err_msg_rbl_mobile));
                    focusView(mobileEdit);
                    return false;
                } else if (mobileEdit.getText().toString().trim().length() > session.getLoginResponse().getKyc().Mobileverify.Maxlength) {
                    mobileLayout.setError(getString(R.string.err_msg_rbl_valid_mobile));
                    focusView(mobileEdit);
                    return false;
                } else {
                    mobileLayout.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * Only enforced when the login response marks the email as mandatory. Unlike the other
     * validators it sets the error without moving focus, so the keyboard state stays as it was.
     */
    private boolean validateEmail() {
        try {
            if (session.getLoginResponse().getKyc().Emailidverify.Ismandatory) {
                String email = emailEdit.getText().toString().trim();
                if (email.isEmpty() || !isValidEmail(email)) {
                    emailLayout.setError(getString(R.string.err_v_msg_email));
                    return false;
                } else {
                    emailLayout.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * Guarded so that a second request started while one is pending does not show the dialog
     * twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The token check reply arrives in onResult as "SUCCESS", "LOGOUT" or an error status.
     * With no connection, only a message is shown and nothing is retried.
     */
    private void fetchKycDetails() {
        try {
            // Only a connected device sends the request. The map is empty, and the user name, "1"
            // and true are passed to SessionManager as they stand.
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> map = new HashMap<>();
                // No progress dialog is shown for this call, so the form stays usable while it
                // runs. A SUCCESS reply re-runs populateFields, which rereads everything from
                // session.
                SessionManager.getInstance(context).sendRequest(responseListener, session.getUserName(), "1", true, AppConstants.verifyTokenUrl, map);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }


    /**
     * The single entry point for replies from every request helper here. It closes the progress
     * dialog first, then picks a branch by statusCode: named codes from the token check and the
     * full update, numeric server codes, and "0" to "9" for the steps sent by submitVerification.
     * A reply body that fails JSON parsing ends in the catch, which logs it and leaves the screen
     * unchanged.
     */
    @Override
    public void onResult(String statusCode, String response) {
        try {
            dismissProgress();
            if (statusCode.equals("UPDATE")) {
                // The form is refreshed at once by starting another token check. Badges and status
                // therefore update even if the user never presses OK.
                fetchKycDetails();
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(context.getResources().getString(R.string.success)).
                        setMessage(response).setPositiveButton(context.getResources().getString(R.string.ok)).setPositiveListener(new MessageDialog.DialogButtonListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        // The dialog closes first. The navigation below only runs for screens
                        // opened with source "JAI"; for any other source, OK just closes the
                        // dialog.
                        dialog.closeDialog();
                        if (source.equals("JAI")) {
                            // Reads the stored KYC status at the moment OK is pressed. APPROVED
                            // moves on to CustomActivity. Any other status reopens this screen
                            // with the same "JAI" extra and finishes the current one.
                            if (session.getKycStatus().equals("APPROVED")) {
                                startActivity(new Intent(context, CustomActivity.class));
                                ((Activity) context).finish();
                            } else {
                                Intent intent = new Intent(context, KycActivity.class);
                                intent.putExtra(AppConstants.typeKey2, "JAI");
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.slide_right,
                                        R.anim.abc_anim);
                            }
                        }
                    }
                });
                messageDialog.show();
            } else if (statusCode.equals("LOGOUT")) {
                // Before leaving, stores the logout action with zero codes in the session. It then
                // opens the login screen, finishes this one and shows the server text in a long
                // toast.
                session.saveOtpLoginSession(AppConstants.logoutAction, AppConstants.zeroCode, AppConstants.zeroCode);
                startActivity(new Intent(context, LoginActivity.class));
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_right,
                        R.anim.abc_anim);
                Toast.makeText(context, "" + response, Toast.LENGTH_LONG).show();
            } else if (statusCode.equals("SUCCESS")) {
                // When the shared listener is set, it receives the session and the arguments "1"
                // and "2" as they stand. populateFields then rereads every field and badge from
                // session.
                if (callbackHandler != null) {
                    callbackHandler.onItemAction(session, null, "1", "2");
                }
                populateFields();
            } else if (statusCode.equals("1317")) {
                // 1317 shows the reply text in a success dialog that has no button actions.
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(getString(R.string.success)).
                        setMessage(response);
                messageDialog.show();
            } else if (statusCode.equals("1282")) {
                // 1282 and 302 both open the plain OTP dialog. Its submit goes through
                // sendVerifyOtp, not submitVerification.
                showOtpDialog(response);
            } else if (statusCode.equals("876")) {
                // 876 is shown as a short toast centred on the screen instead of a dialog.
                Toast toast = Toast.makeText(context, response, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (statusCode.equals("302")) {
                showOtpDialog(response);
            } else if (statusCode.equals("0")) {
                // Reply to step 0, the mobile OTP request. Besides "null" and "", an empty array
                // "[]" is also ignored here. The body must carry statuscode and status. Any code
                // other than SUCCESS is shown with the code as the dialog title.
                if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                    JSONObject jresponse = new JSONObject(response);
                    String scode = jresponse.getString("statuscode");
                    String msg = jresponse.getString("status");
                    if (!scode.equals("SUCCESS"))
                        new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(scode).
                                setMessage(msg).show();
                    else {
                        if (jresponse.has("data")) {
                            // The data member is read with getString and parsed again. Its
                            // otpreference and hash go into the dialog and come back unchanged
                            // with the OTP as step 1. Without data, a SUCCESS reply opens no
                            // dialog.
                            JSONObject jsonObject = new JSONObject(jresponse.getString("data"));
                            showOtpDialogForStep(statusCode, msg, jsonObject.getString("otpreference"), jsonObject.getString("hash"));
                        }
                    }
                }

            } else if (statusCode.equals("2")) {
                // Reply to step 2, the email OTP request. On SUCCESS the dialog needs no reference
                // or hash, because step 3 sends only the OTP.
                if (!response.equals("null") && !response.equals("")) {
                    JSONObject jresponse = new JSONObject(response);
                    String scode = jresponse.getString("statuscode");
                    String msg = jresponse.getString("status");
                    if (!scode.equals("SUCCESS"))
                        new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(scode).
                                setMessage(msg).show();
                    else
                        showOtpDialogForStep(statusCode, msg, "", "");
                }

            } else if (statusCode.equals("4")) {
                // Reply to step 4, the Aadhaar OTP request. Like step 0, it takes otpreference and
                // hash from data, and step 5 sends them back.
                if (!response.equals("null") && !response.equals("")) {
                    JSONObject jresponse = new JSONObject(response);
                    String scode = jresponse.getString("statuscode");
                    String msg = jresponse.getString("status");
                    if (!scode.equals("SUCCESS"))
                        new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(scode).
                                setMessage(msg).show();
                    else {
                        if (jresponse.has("data")) {
                            JSONObject jsonObject = new JSONObject(jresponse.getString("data"));
                            showOtpDialogForStep(statusCode, msg, jsonObject.getString("otpreference"), jsonObject.getString("hash"));
                        }
                    }
                }

            } else if (statusCode.equals("1") || statusCode.equals("3") || statusCode.equals("5") || statusCode.equals("6") || statusCode.equals("7")
                    || statusCode.equals("8") || statusCode.equals("9")) {
                // Replies to the final steps 1, 3 and 5 and to the single-request checks 6 to 9.
                // Success and failure differ only in dialog type. Both start another token check,
                // so the badges follow whatever the next login data says.
                if (!response.equals("null") && !response.equals("")) {
                    JSONObject jresponse = new JSONObject(response);
                    String scode = jresponse.getString("statuscode");
                    String msg = jresponse.getString("status");
                    if (scode.equals("SUCCESS"))
                        new MessageDialog(context, MessageDialog.SUCCESS_TYPE).setTitle(scode).
                                setMessage(msg).show();
                    else
                        new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(scode).
                                setMessage(msg).show();
                    fetchKycDetails();
                }

            } else if (statusCode.equals("FAILED")) {
                // FAILED uses the error dialog type. ERROR and any unknown code use the warning
                // type with the same title.
                new MessageDialog(context, MessageDialog.ERROR_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(response).show();
            } else if (statusCode.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(response).show();
            } else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(response).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the API token and format to one of two logout endpoints. Unlike the verification
     * methods, it shows no progress dialog.
     */
    public void requestKycOtp(final boolean isAll) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                if (isAll)
                    LogoutRequest.getInstance(context).sendRequest(responseListener, AppConstants.logoutAllDevicesUrl, map);
                else
                    LogoutRequest.getInstance(context).sendRequest(responseListener, AppConstants.logoutUrl, map);

            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }
    }

    public final void showOtpDialog(String message) {
        try {
            // A new dialog is built on every call. It is not cancelable, so back and outside taps
            // do nothing, and only Cancel or a valid submit closes it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            TextView summary = (TextView) dialog.findViewById(R.id.summary);
            summary.setText(message);
            final EditText input_otp = (EditText) dialog.findViewById(R.id.input_otp);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least two trimmed characters are needed. "5" is ignored silently and the
                    // dialog stays open for another try.
                    if (input_otp.getText().toString().trim().length() > 1) {
                        // Dismissing before sending stops a second tap from sending the same OTP
                        // twice.
                        dialog.dismiss();
                        sendVerifyOtp(input_otp.getText().toString().trim());
                    }

                }
            });
            dialog.show();

        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }

    /**
     * Posts the OTP from the plain OTP dialog to ekoKycVerifyUserUrl. The reply returns through
     * onResult.
     */
    public final void sendVerifyOtp(String otp) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // showProgress runs before the request, so dismissProgress at the top of onResult
                // has a dialog to close.
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                // The OTP goes with the API token and format. No reference or hash is sent on this
                // path.
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.otpKey, otp);
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                KycVerifyResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.ekoKycVerifyUserUrl, map);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }

    /**
     * Uses the same dialog layout as showOtpDialog, but its submit continues the step chain. The
     * inner listener captures the parameters, so they are used exactly as received when the user
     * presses submit.
     */
    public final void showOtpDialogForStep(String stepCode, String message, String otpreference, String hash) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);
            TextView summary = (TextView) dialog.findViewById(R.id.summary);
            summary.setText(message);
            final EditText input_otp = (EditText) dialog.findViewById(R.id.input_otp);
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (input_otp.getText().toString().trim().length() > 1) {
                        // Maps each request step to its verify step. 0 goes to 1 with reference
                        // and hash, 2 goes to 3 with the OTP only, and 4 goes to 5 with reference
                        // and hash. Any other stepCode makes submit do nothing and leaves the
                        // dialog open.
                        if (stepCode.equals("0")) {
                            dialog.dismiss();
                            submitVerification("1", input_otp.getText().toString().trim(), otpreference, hash);
                        } else if (stepCode.equals("2")) {
                            dialog.dismiss();
                            submitVerification("3", input_otp.getText().toString().trim(), "", "");
                        } else if (stepCode.equals("4")) {
                            dialog.dismiss();
                            submitVerification("5", input_otp.getText().toString().trim(), otpreference, hash);
                        }

                    }

                }
            });
            dialog.show();

        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }

    /**
     * Starts the separate approval OTP request through ekoKycRequestOtpUrl. The progress dialog
     * stays up until onResult closes it.
     */
    public final void checkKycApproval() {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                // Shows kycCheckingMessage instead of pleaseWaitMessage while this request runs.
                progressDialog.setMessage(AppConstants.kycCheckingMessage);
                showProgress();
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                KycOtpRequestResponseHandler.getInstance(context).sendRequest(responseListener, AppConstants.ekoKycRequestOtpUrl, map);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }


    // The step code picks the endpoint and is passed back as the status code to onResult.
    public final void submitVerification(String step, String value, String otpreference, String hash) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                // Every step starts from the API token and format. The branch below adds the
                // step's own fields and picks the endpoint.
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                // Step 0 sends only the base map. The mobile text passed in value is not added.
                if (step.equals("0")) {
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycMobileSendOtpUrl, map, step);
                } else if (step.equals("1")) {
                    map.put(AppConstants.otpKey, value);
                    map.put(AppConstants.otpReferenceKey, otpreference);
                    map.put(AppConstants.hashKey, hash);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycMobileVerifyOtpUrl, map, step);
                } else if (step.equals("2")) {
                    // Step 2 sends the typed email. Step 3 then sends only the OTP for it.
                    map.put(AppConstants.emailKey, value);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycEmailSendOtpUrl, map, step);
                } else if (step.equals("3")) {
                    map.put(AppConstants.otpKey, value);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycEmailVerifyOtpUrl, map, step);
                } else if (step.equals("4")) {
                    // Step 4 sends the Aadhaar number. Step 5 returns the OTP together with the
                    // reference and hash from the step 4 reply.
                    map.put(AppConstants.aadhaarNumberKey, value);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycAadhaarSendOtpUrl, map, step);
                } else if (step.equals("5")) {
                    map.put(AppConstants.otpKey, value);
                    map.put(AppConstants.otpReferenceKey, otpreference);
                    map.put(AppConstants.hashKey, hash);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycAadhaarVerifyOtpUrl, map, step);
                } else if (step.equals("6")) {
                    // Steps 6, 7 and 9 are single requests carrying the PAN, GSTIN or voter
                    // number. Their replies go straight to the result dialog in onResult.
                    map.put(AppConstants.panCardKey, value);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycPanUrl, map, step);
                } else if (step.equals("7")) {
                    map.put(AppConstants.gstinKey, value);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycGstUrl, map, step);
                } else if (step.equals("8")) {
                    // For step 8, the otpreference argument carries the IFSC code, because onClick
                    // passes it there. It is sent under ifscCodeKey.
                    map.put(AppConstants.acNumberKey, value);
                    map.put(AppConstants.ifscCodeKey, otpreference);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycBankAcUrl, map, step);
                } else if (step.equals("9")) {
                    map.put(AppConstants.voterIdNumberKey, value);
                    RawResponseLoader.getInstance(context).request(responseListener, AppConstants.kycVoterIdUrl, map, step);
                }
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }

    }

    /**
     * Returns an empty string for a null bitmap, which is how unpicked optional images are sent.
     * The string also stays empty on an exception, because it is assigned only after encoding
     * completes.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        String encodedImage = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compressed as JPEG at quality 80 into an in-memory buffer. The bytes from that
                // buffer are what get encoded.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] b = baos.toByteArray();
                // NO_WRAP keeps the Base64 text on one line with no newline characters, so it goes
                // into a request field as one value.
                encodedImage = Base64.encodeToString(b, Base64.NO_WRAP).toString();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().debug(TAG);
                AppLogger.getInstance().error(e);
            }
        }

        return encodedImage;
    }

    /**
     * Handles results for request codes 101 to 108 started by openImagePicker. The URI is shown in
     * the tile, the bitmap is taken from the drawable just set, and only after that does loadImage
     * run. The captured bitmap is the one submitKyc uploads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK reaches data.getData(). Other result codes go to the toasts below.
        if (resultCode == RESULT_OK) {
            Uri uriPhoto = data.getData();
            switch (requestCode) {
                // 101 is the front tile. Its bitmap feeds checkAadhaarFrontImage and the Aadhaar
                // front key in submitKyc.
                case 101:
                    selectedImageUri = uriPhoto;
                    // setImageURI must run before getDrawable, because the bitmap is read from the
                    // drawable it creates.
                    frontImage.setImageURI(uriPhoto);
                    // Hiding the placeholder overlay lets the chosen image show.
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    frontBitmap = ((BitmapDrawable) frontImage.getDrawable()).getBitmap();
                    ImageLoadingKt.loadImage(frontImage, uriPhoto, false);
                    break;
                // 102, the back tile, fills backBitmap, which checkAadhaarBackImage requires.
                case 102:
                    selectedImageUri = uriPhoto;
                    backImage.setImageURI(uriPhoto);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    backBitmap = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
                    ImageLoadingKt.loadImage(backImage, uriPhoto, false);
                    break;
                // 103 fills profileBitmap, which checkProfileImage requires.
                case 103:
                    selectedImageUri = uriPhoto;
                    profileImage.setImageURI(uriPhoto);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    profileBitmap = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
                    ImageLoadingKt.loadImage(profileImage, uriPhoto, false);
                    break;
                // 104 fills panBitmap, which checkPanImage requires.
                case 104:
                    selectedImageUri = uriPhoto;
                    panImage.setImageURI(uriPhoto);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    panBitmap = ((BitmapDrawable) panImage.getDrawable()).getBitmap();
                    ImageLoadingKt.loadImage(panImage, uriPhoto, false);
                    break;
                // 105 fills shopBitmap. No check requires it, and without it submitKyc sends an
                // empty string.
                case 105:
                    selectedImageUri = uriPhoto;
                    shopImage.setImageURI(uriPhoto);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    shopBitmap = ((BitmapDrawable) shopImage.getDrawable()).getBitmap();
                    ImageLoadingKt.loadImage(shopImage, uriPhoto, false);
                    break;
                // 106 fills gstBitmap, which is optional like the shop image.
                case 106:
                    selectedImageUri = uriPhoto;
                    gstImage.setImageURI(uriPhoto);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    gstBitmap = ((BitmapDrawable) gstImage.getDrawable()).getBitmap();
                    ImageLoadingKt.loadImage(gstImage, uriPhoto, false);
                    break;
                // 107 fills bankBitmap, sent under the bank passbook key.
                case 107:
                    selectedImageUri = uriPhoto;
                    bankPassbookImage.setImageURI(uriPhoto);
                    findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                    bankBitmap = ((BitmapDrawable) bankPassbookImage.getDrawable()).getBitmap();
                    ImageLoadingKt.loadImage(bankPassbookImage, uriPhoto, false);
                    break;
                // 108 fills passportBitmap, sent under the passport photo key.
                case 108:
                    selectedImageUri = uriPhoto;
                    passportImage.setImageURI(uriPhoto);
                    findViewById(R.id.passport_hide).setVisibility(View.GONE);
                    passportBitmap = ((BitmapDrawable) passportImage.getDrawable()).getBitmap();
                    ImageLoadingKt.loadImage(passportImage, uriPhoto, false);
                    break;
            }
        } else if (resultCode == 64) {
            // the picker reported an error
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            // Any other result code, such as the user backing out of the picker, shows a short
            // cancelled toast and keeps the previous bitmap.
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes taps by view id. Verify buttons validate one field and start its first step, tiles
     * open the picker with their request code, and the upload button validates the whole form. Any
     * exception, including one from validateDob or validateAadhaar, is logged and the tap does
     * nothing more.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                case R.id.verify_mob:
                    // Step 0 requests the mobile OTP. The reply for "0" opens the OTP dialog.
                    if (validateMobile()) {
                        submitVerification("0", mobileEdit.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_email:
                    // Step 2 sends the email to request an OTP.
                    if (validateEmail()) {
                        submitVerification("2", emailEdit.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_aadhaar:
                    // Step 4 sends the Aadhaar number to request an OTP.
                    if (validateAadhaar()) {
                        submitVerification("4", aadhaarEdit.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_pan:
                    // The PAN, GST and voter checks are single requests: steps 6, 7 and 9.
                    if (validatePan()) {
                        submitVerification("6", panEdit.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_gst:
                    if (validateGst()) {
                        submitVerification("7", gstEdit.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_bank:
                    // Both the account number and the IFSC must pass. The IFSC travels in the
                    // otpreference slot of submitVerification.
                    if (validateBankAccount() && validateIfsc()) {
                        submitVerification("8", bankEdit.getText().toString().trim(), ifscEdit.getText().toString().trim(), "");
                    }
                    break;
                case R.id.verify_voter:
                    if (validateVoterId()) {
                        submitVerification("9", voterEdit.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.aadhaar_front_click:
                    // Each tile passes its own request code so onActivityResult knows which bitmap
                    // to fill. These codes must stay in step with the cases there.
                    openImagePicker(101);
                    break;
                case R.id.aadhaar_back_click:
                    openImagePicker(102);
                    break;
                case R.id.profile_click:
                    openImagePicker(103);
                    break;
                case R.id.pan_click:
                    openImagePicker(104);
                    break;
                case R.id.shop_click:
                    openImagePicker(105);
                    break;
                case R.id.gst_click:
                    openImagePicker(106);
                    break;
                case R.id.bankpassbook_click:
                    openImagePicker(107);
                    break;
                case R.id.passport_click:
                    openImagePicker(108);
                    break;
                case R.id.btn_upload:
                    // Checks run left to right and stop at the first failure, so only that field
                    // shows its error and later fields go unchecked. Mobile and email come first,
                    // then the document numbers, then the name and address fields, and last the
                    // four required images. The shop, gst, passbook and passport images are
                    // optional.
                    if (validateMobile() && validateEmail() && validateAadhaar() && validatePan() &&
                            validateGst() && validateVoterId() && validateFirstName() && validateLastName() &&
                            validateOutlet() && validateDob() && validatePincode() &&
                            validateAddress() && validateDistrict() && validateTaluk() &&
                            validateState() && checkAadhaarFrontImage() && checkAadhaarBackImage()
                            && checkProfileImage() && checkPanImage()) {
                        // The middle name is sent as typed, even when empty, because it has no
                        // validator.
                        submitKyc(firstNameEdit.getText().toString().trim(), middleNameEdit.getText().toString().trim(),
                                lastNameEdit.getText().toString().trim(), outletNameEdit.getText().toString().trim(),
                                aadhaarEdit.getText().toString().trim(), panEdit.getText().toString().trim(),
                                dobEdit.getText().toString().trim(), pincodeEdit.getText().toString().trim(),
                                mobileEdit.getText().toString().trim(), emailEdit.getText().toString().trim(),
                                addressEdit.getText().toString().trim(), cityEdit.getText().toString().trim(),
                                districtEdit.getText().toString().trim(), stateEdit.getText().toString().trim(),
                                gstEdit.getText().toString().trim(), voterEdit.getText().toString().trim(),
                                bankEdit.getText().toString().trim(),
                                frontBitmap, backBitmap, panBitmap, profileBitmap, shopBitmap,
                                gstBitmap, bankBitmap, passportBitmap);
                    }
                    break;
                case R.id.logout:
                    // With true, the request goes to logoutAllDevicesUrl. With false, it goes to
                    // logoutUrl. The reply comes back through onResult.
                    requestKycOtp(true);
                    break;
                // The date picker opens only while the stored KYC status is REQUIRED or REJECTED.
                // Those are the two states in which the upload button is visible.
                case R.id.calender:
                    if (session.getLoginResponse().getKycstatus().equals("REQUIRED") ||
                            session.getLoginResponse().getKycstatus().equals("REJECTED"))
                        showDatePicker();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }


    }

    public void openImagePicker(int requestCode) {
        try {
            // When the setting allows gallery files, the user can choose from storage; otherwise
            // only the camera is offered. Both branches set the same crop, the 1024 size limit,
            // the 1080 by 1080 result and the output paths. Errors from building or starting the
            // picker are logged, and then nothing opens.
            if (session.getSetting().isKycfilesshowgallery())
                ImagePicker.with(KycActivity.this)
                        .crop()
                        .maxFileSize(1024)
                        .maxResultSize(1080, 1080)
                        .addPath(getExternalFilesDir(null))
                        .addPath(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                        .addPath(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                        .addPath(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                        .addPath(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                        .addPath(getExternalFilesDir("ImagePicker"))
                        .addPath(new File(getExternalCacheDir(), "ImagePicker"))
                        .addPath(new File(getCacheDir(), "ImagePicker"))
                        .addPath(new File(getFilesDir(), "ImagePicker"))
                        .start(requestCode);
            else
                ImagePicker.with(KycActivity.this)
                        .crop()
                        .cameraOnly()
                        .maxFileSize(1024)
                        .maxResultSize(1080, 1080)
                        .addPath(getExternalFilesDir(null))
                        .addPath(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                        .addPath(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                        .addPath(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                        .addPath(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                        .addPath(getExternalFilesDir("ImagePicker"))
                        .addPath(new File(getExternalCacheDir(), "ImagePicker"))
                        .addPath(new File(getCacheDir(), "ImagePicker"))
                        .addPath(new File(getFilesDir(), "ImagePicker"))
                        .start(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }
    }


    /**
     * Rebuilds the whole screen from session. It finds the views, fills values, sets badge and
     * tile visibility from the login response and settings, and then applies the status branch. It
     * is called from onCreate and again after every SUCCESS token check, so it must keep working
     * when run more than once on the same views.
     */
    public final void populateFields() {
        try {
            // The logout button appears only for source "JAI". It is wired to this listener in
            // both cases.
            if (source.equals("JAI"))
                findViewById(R.id.logout).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.logout).setVisibility(View.GONE);
            findViewById(R.id.logout).setOnClickListener(this);
            thumbImage = (ImageView) findViewById(R.id.thumb);
            statusText = (TextView) findViewById(R.id.kyc_status);
            reasonText = (TextView) findViewById(R.id.kyc_reason);
            firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_firstname);
            firstNameEdit = (EditText) findViewById(R.id.input_firstname);
            firstNameEdit.setText(session.getFirstName());
            middleNameLayout = (TextInputLayout) findViewById(R.id.input_layout_middlename);
            middleNameEdit = (EditText) findViewById(R.id.input_middlename);
            middleNameEdit.setText(session.getLoginResponse().getMiddlename());
            lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_lastname);
            lastNameEdit = (EditText) findViewById(R.id.input_lastname);
            lastNameEdit.setText(session.getLastName());
            outletNameLayout = (TextInputLayout) findViewById(R.id.input_layout_outletname);
            outletNameEdit = (EditText) findViewById(R.id.input_outletname);
            outletNameEdit.setText(session.getOutlet());
            dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dob);
            dobEdit = (EditText) findViewById(R.id.input_dob);
            dobEdit.setText(session.getDbo());
            // The date field is disabled and not focusable, so the calendar button and its picker
            // are the only way to enter a date.
            dobEdit.setFocusable(false);
            dobEdit.setEnabled(false);
            // Resets the picker's start date to today each time the form is rebuilt, dropping the
            // position of any earlier pick.
            calendar = Calendar.getInstance();
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            pincodeLayout = (TextInputLayout) findViewById(R.id.input_layout_pincode);
            pincodeEdit = (EditText) findViewById(R.id.input_pincode);
            pincodeEdit.setText(session.getLoginResponse().getPincode());
            addressLayout = (TextInputLayout) findViewById(R.id.input_layout_address);
            addressEdit = (EditText) findViewById(R.id.input_address);
            addressEdit.setText(session.getLoginResponse().getAddress());
            districtLayout = (TextInputLayout) findViewById(R.id.input_layout_district);
            districtEdit = (EditText) findViewById(R.id.input_district);
            districtEdit.setText(session.getLoginResponse().getDistrict());
            cityLayout = (TextInputLayout) findViewById(R.id.input_layout_city);
            cityEdit = (EditText) findViewById(R.id.input_city);
            cityEdit.setText(session.getLoginResponse().getCity());
            stateLayout = (TextInputLayout) findViewById(R.id.input_layout_state);
            stateEdit = (EditText) findViewById(R.id.input_state);
            stateEdit.setText(session.getLoginResponse().getState());
            // Each verification block follows the same pattern. Enabled shows its section, Title
            // becomes the hint, Value fills the text, and the Verify and Isverified pair picks the
            // badge.
            if (session.getLoginResponse().getKyc().Mobileverify.Enabled)
                findViewById(R.id.mobileverify).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.mobileverify).setVisibility(View.GONE);
            mobileLayout = (TextInputLayout) findViewById(R.id.input_layout_mobile);
            mobileEdit = (EditText) findViewById(R.id.input_mobile);
            mobileLayout.setHint(session.getLoginResponse().getKyc().Mobileverify.Title);
            mobileEdit.setText(session.getLoginResponse().getKyc().Mobileverify.Value);
            mobileEdit.setSelection(mobileEdit.length());
            // The mobile field is read-only in every state, before any badge decision. Only the
            // verify button can act on it.
            mobileEdit.setFocusable(false);
            mobileEdit.setEnabled(false);
            mobileEdit.setCursorVisible(false);
            mobileEdit.setKeyListener(null);
            mobileEdit.setBackgroundColor(Color.TRANSPARENT);
            // Verify without Isverified shows the verify button. Verify with Isverified shows the
            // verified badge and locks the field. Neither flag set hides both views. The fourth
            // case, Isverified without Verify, matches no branch and leaves both views as the
            // layout set them.
            if (session.getLoginResponse().getKyc().Mobileverify.Verify && !session.getLoginResponse().getKyc().Mobileverify.Isverified) {
                findViewById(R.id.verify_mob).setVisibility(View.VISIBLE);
                findViewById(R.id.mob_verify).setVisibility(View.GONE);
            } else if (session.getLoginResponse().getKyc().Mobileverify.Verify && session.getLoginResponse().getKyc().Mobileverify.Isverified) {
                findViewById(R.id.verify_mob).setVisibility(View.GONE);
                findViewById(R.id.mob_verify).setVisibility(View.VISIBLE);
                mobileEdit.setSelection(mobileEdit.length());
                mobileEdit.setFocusable(false);
                mobileEdit.setEnabled(false);
                mobileEdit.setCursorVisible(false);
                mobileEdit.setKeyListener(null);
                mobileEdit.setBackgroundColor(Color.TRANSPARENT);
            } else if (!session.getLoginResponse().getKyc().Mobileverify.Verify && !session.getLoginResponse().getKyc().Mobileverify.Isverified) {
                findViewById(R.id.verify_mob).setVisibility(View.GONE);
                findViewById(R.id.mob_verify).setVisibility(View.GONE);
            }
            // Email follows the same pattern and stays editable until its badge shows verified.
            if (session.getLoginResponse().getKyc().Emailidverify.Enabled)
                findViewById(R.id.emailverify).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.emailverify).setVisibility(View.GONE);
            emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
            emailEdit = (EditText) findViewById(R.id.input_email);
            emailLayout.setHint(session.getLoginResponse().getKyc().Emailidverify.Title);
            emailEdit.setText(session.getLoginResponse().getKyc().Emailidverify.Value);
            if (session.getLoginResponse().getKyc().Emailidverify.Verify && !session.getLoginResponse().getKyc().Emailidverify.Isverified) {
                findViewById(R.id.verify_email).setVisibility(View.VISIBLE);
                findViewById(R.id.email_verify).setVisibility(View.GONE);
            } else if (session.getLoginResponse().getKyc().Emailidverify.Verify && session.getLoginResponse().getKyc().Emailidverify.Isverified) {
                findViewById(R.id.verify_email).setVisibility(View.GONE);
                findViewById(R.id.email_verify).setVisibility(View.VISIBLE);
                emailEdit.setSelection(emailEdit.length());
                emailEdit.setFocusable(false);
                emailEdit.setEnabled(false);
                emailEdit.setCursorVisible(false);
                emailEdit.setKeyListener(null);
                emailEdit.setBackgroundColor(Color.TRANSPARENT);
            } else if (!session.getLoginResponse().getKyc().Emailidverify.Verify && !session.getLoginResponse().getKyc().Emailidverify.Isverified) {
                findViewById(R.id.verify_email).setVisibility(View.GONE);
                findViewById(R.id.email_verify).setVisibility(View.GONE);
            }
            // Aadhaar follows the same pattern. The text entered here is what step 4 sends.
            if (session.getLoginResponse().getKyc().Aadhaarverify.Enabled)
                findViewById(R.id.aadhaarverify).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.aadhaarverify).setVisibility(View.GONE);
            aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
            aadhaarEdit = (EditText) findViewById(R.id.input_aadhaarnumber);
            aadhaarLayout.setHint(session.getLoginResponse().getKyc().Aadhaarverify.Title);
            aadhaarEdit.setText(session.getLoginResponse().getKyc().Aadhaarverify.Value);
            if (session.getLoginResponse().getKyc().Aadhaarverify.Verify && !session.getLoginResponse().getKyc().Aadhaarverify.Isverified) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.VISIBLE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.GONE);
            } else if (session.getLoginResponse().getKyc().Aadhaarverify.Verify && session.getLoginResponse().getKyc().Aadhaarverify.Isverified) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.GONE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.VISIBLE);
                aadhaarEdit.setSelection(aadhaarEdit.length());
                aadhaarEdit.setFocusable(false);
                aadhaarEdit.setEnabled(false);
                aadhaarEdit.setCursorVisible(false);
                aadhaarEdit.setKeyListener(null);
                aadhaarEdit.setBackgroundColor(Color.TRANSPARENT);
            } else if (!session.getLoginResponse().getKyc().Aadhaarverify.Verify && !session.getLoginResponse().getKyc().Aadhaarverify.Isverified) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.GONE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.GONE);
            }
            // PAN follows the same pattern. It is checked against the configured lengths and the
            // format rule in validatePan.
            if (session.getLoginResponse().getKyc().Pancardverify.Enabled)
                findViewById(R.id.panverify).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.panverify).setVisibility(View.GONE);
            panLayout = (TextInputLayout) findViewById(R.id.input_layout_pan);
            panEdit = (EditText) findViewById(R.id.input_pan);
            panLayout.setHint(session.getLoginResponse().getKyc().Pancardverify.Title);
            panEdit.setText(session.getLoginResponse().getKyc().Pancardverify.Value);
            if (session.getLoginResponse().getKyc().Pancardverify.Verify && !session.getLoginResponse().getKyc().Pancardverify.Isverified) {
                findViewById(R.id.verify_pan).setVisibility(View.VISIBLE);
                findViewById(R.id.pan_verify).setVisibility(View.GONE);
            } else if (session.getLoginResponse().getKyc().Pancardverify.Verify && session.getLoginResponse().getKyc().Pancardverify.Isverified) {
                findViewById(R.id.verify_pan).setVisibility(View.GONE);
                findViewById(R.id.pan_verify).setVisibility(View.VISIBLE);
                panEdit.setSelection(panEdit.length());
                panEdit.setFocusable(false);
                panEdit.setEnabled(false);
                panEdit.setCursorVisible(false);
                panEdit.setKeyListener(null);
                panEdit.setBackgroundColor(Color.TRANSPARENT);
            } else if (!session.getLoginResponse().getKyc().Pancardverify.Verify && !session.getLoginResponse().getKyc().Pancardverify.Isverified) {
                findViewById(R.id.verify_pan).setVisibility(View.GONE);
                findViewById(R.id.pan_verify).setVisibility(View.GONE);
            }
            // GSTIN follows the same pattern, with its limits used by validateGst.
            if (session.getLoginResponse().getKyc().Gstinverify.Enabled)
                findViewById(R.id.gstverify).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.gstverify).setVisibility(View.GONE);
            gstLayout = (TextInputLayout) findViewById(R.id.input_layout_gst);
            gstEdit = (EditText) findViewById(R.id.input_gst);
            gstLayout.setHint(session.getLoginResponse().getKyc().Gstinverify.Title);
            gstEdit.setText(session.getLoginResponse().getKyc().Gstinverify.Value);
            if (session.getLoginResponse().getKyc().Gstinverify.Verify && !session.getLoginResponse().getKyc().Gstinverify.Isverified) {
                findViewById(R.id.verify_gst).setVisibility(View.VISIBLE);
                findViewById(R.id.gst_verify).setVisibility(View.GONE);
            } else if (session.getLoginResponse().getKyc().Gstinverify.Verify && session.getLoginResponse().getKyc().Gstinverify.Isverified) {
                findViewById(R.id.verify_gst).setVisibility(View.GONE);
                findViewById(R.id.gst_verify).setVisibility(View.VISIBLE);
                gstEdit.setSelection(gstEdit.length());
                gstEdit.setFocusable(false);
                gstEdit.setEnabled(false);
                gstEdit.setCursorVisible(false);
                gstEdit.setKeyListener(null);
                gstEdit.setBackgroundColor(Color.TRANSPARENT);
            } else if (!session.getLoginResponse().getKyc().Gstinverify.Verify && !session.getLoginResponse().getKyc().Gstinverify.Isverified) {
                findViewById(R.id.verify_gst).setVisibility(View.GONE);
                findViewById(R.id.gst_verify).setVisibility(View.GONE);
            }
            // The bank section shows or hides the account row and the IFSC row together.
            if (session.getLoginResponse().getKyc().Bankacverify.Enabled) {
                findViewById(R.id.bankverify).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_ifsc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bankverify).setVisibility(View.GONE);
                findViewById(R.id.bank_ifsc).setVisibility(View.GONE);
            }
            bankLayout = (TextInputLayout) findViewById(R.id.input_layout_bank);
            bankEdit = (EditText) findViewById(R.id.input_bank);
            bankLayout.setHint(session.getLoginResponse().getKyc().Bankacverify.Title);
            // The account field is filled from Number, not Value, and the IFSC from the Ifsc
            // member.
            bankEdit.setText(session.getLoginResponse().getKyc().Bankacverify.Number);
            ifscLayout = (TextInputLayout) findViewById(R.id.input_layout_ifsc);
            ifscEdit = (EditText) findViewById(R.id.input_ifsc);
            ifscEdit.setText(session.getLoginResponse().getKyc().Bankacverify.Ifsc);
            if (session.getLoginResponse().getKyc().Bankacverify.Verify && !session.getLoginResponse().getKyc().Bankacverify.Isverified) {
                findViewById(R.id.verify_bank).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_verify).setVisibility(View.GONE);
            } else if (session.getLoginResponse().getKyc().Bankacverify.Verify && session.getLoginResponse().getKyc().Bankacverify.Isverified) {
                findViewById(R.id.verify_bank).setVisibility(View.GONE);
                findViewById(R.id.bank_verify).setVisibility(View.VISIBLE);
                bankEdit.setSelection(bankEdit.length());
                bankEdit.setFocusable(false);
                bankEdit.setEnabled(false);
                bankEdit.setCursorVisible(false);
                bankEdit.setKeyListener(null);
                bankEdit.setBackgroundColor(Color.TRANSPARENT);
                // A verified account also locks the IFSC field, because the two are checked
                // together in step 8.
                ifscEdit.setSelection(ifscEdit.length());
                ifscEdit.setFocusable(false);
                ifscEdit.setEnabled(false);
                ifscEdit.setCursorVisible(false);
                ifscEdit.setKeyListener(null);
                ifscEdit.setBackgroundColor(Color.TRANSPARENT);
            } else if (!session.getLoginResponse().getKyc().Bankacverify.Verify && !session.getLoginResponse().getKyc().Bankacverify.Isverified) {
                findViewById(R.id.verify_bank).setVisibility(View.GONE);
                findViewById(R.id.bank_verify).setVisibility(View.GONE);
            }
            // Voter ID follows the same pattern, with its limits used by validateVoterId.
            if (session.getLoginResponse().getKyc().Voteridverify.Enabled)
                findViewById(R.id.voterverify).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.voterverify).setVisibility(View.GONE);
            voterLayout = (TextInputLayout) findViewById(R.id.input_layout_voter);
            voterEdit = (EditText) findViewById(R.id.input_voter);
            voterLayout.setHint(session.getLoginResponse().getKyc().Voteridverify.Title);
            voterEdit.setText(session.getLoginResponse().getKyc().Voteridverify.Value);
            if (session.getLoginResponse().getKyc().Voteridverify.Verify && !session.getLoginResponse().getKyc().Voteridverify.Isverified) {
                findViewById(R.id.verify_voter).setVisibility(View.VISIBLE);
                findViewById(R.id.voter_verify).setVisibility(View.GONE);
            } else if (session.getLoginResponse().getKyc().Voteridverify.Verify && session.getLoginResponse().getKyc().Voteridverify.Isverified) {
                findViewById(R.id.verify_voter).setVisibility(View.GONE);
                findViewById(R.id.voter_verify).setVisibility(View.VISIBLE);
                voterEdit.setSelection(voterEdit.length());
                voterEdit.setFocusable(false);
                voterEdit.setEnabled(false);
                voterEdit.setCursorVisible(false);
                voterEdit.setKeyListener(null);
                voterEdit.setBackgroundColor(Color.TRANSPARENT);
            } else if (!session.getLoginResponse().getKyc().Voteridverify.Verify && !session.getLoginResponse().getKyc().Voteridverify.Isverified) {
                findViewById(R.id.verify_voter).setVisibility(View.GONE);
                findViewById(R.id.voter_verify).setVisibility(View.GONE);
            }
            // Verify buttons are wired even when hidden. A hidden view gets no taps, so a listener
            // only matters once its button is shown.
            findViewById(R.id.verify_mob).setOnClickListener(this);
            findViewById(R.id.verify_email).setOnClickListener(this);
            findViewById(R.id.verify_aadhaar).setOnClickListener(this);
            findViewById(R.id.verify_pan).setOnClickListener(this);
            findViewById(R.id.verify_gst).setOnClickListener(this);
            findViewById(R.id.verify_bank).setOnClickListener(this);
            findViewById(R.id.verify_voter).setOnClickListener(this);
            frontImage = (ImageView) findViewById(R.id.aadhaar_front_img);
            backImage = (ImageView) findViewById(R.id.aadhaar_back_img);
            profileImage = (ImageView) findViewById(R.id.profile_img);
            panImage = (ImageView) findViewById(R.id.pan_img);
            shopImage = (ImageView) findViewById(R.id.shop_img);
            gstImage = (ImageView) findViewById(R.id.gst_img);
            bankPassbookImage = (ImageView) findViewById(R.id.bankpassbook_img);
            passportImage = (ImageView) findViewById(R.id.passport_img);
            cameraIcon1 = (ImageView) findViewById(R.id.camera1);
            cameraIcon2 = (ImageView) findViewById(R.id.camera2);
            cameraIcon3 = (ImageView) findViewById(R.id.camera3);
            cameraIcon4 = (ImageView) findViewById(R.id.camera4);
            cameraIcon5 = (ImageView) findViewById(R.id.camera5);
            cameraIcon6 = (ImageView) findViewById(R.id.camera6);
            cameraIcon7 = (ImageView) findViewById(R.id.camera7);
            cameraIcon8 = (ImageView) findViewById(R.id.camera8);
            labelText1 = (TextView) findViewById(R.id.text1);
            labelText2 = (TextView) findViewById(R.id.text2);
            labelText3 = (TextView) findViewById(R.id.text3);
            labelText4 = (TextView) findViewById(R.id.text4);
            labelText5 = (TextView) findViewById(R.id.text5);
            labelText6 = (TextView) findViewById(R.id.text6);
            labelText7 = (TextView) findViewById(R.id.text7);
            labelText8 = (TextView) findViewById(R.id.text8);
            // Tile clicks are wired before the settings below hide the unused tiles.
            findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
            findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
            findViewById(R.id.profile_click).setOnClickListener(this);
            findViewById(R.id.pan_click).setOnClickListener(this);
            findViewById(R.id.shop_click).setOnClickListener(this);
            findViewById(R.id.gst_click).setOnClickListener(this);
            findViewById(R.id.bankpassbook_click).setOnClickListener(this);
            findViewById(R.id.passport_click).setOnClickListener(this);
            labelText1 = (TextView) findViewById(R.id.text1);
            // The first two tiles take their label text from settings. The other six keep the text
            // from the layout.
            if (session.getSetting().isEnablekycaadhaarcopy()) {
                findViewById(R.id.aadhaar_front_click).setVisibility(View.VISIBLE);
                labelText1.setText(session.getSetting().getKycaadhaarcopyname());
            } else {
                findViewById(R.id.aadhaar_front_click).setVisibility(View.GONE);
            }
            labelText2 = (TextView) findViewById(R.id.text2);
            if (session.getSetting().isEnablekyckycbusinessproof()) {
                findViewById(R.id.aadhaar_back_click).setVisibility(View.VISIBLE);
                labelText2.setText(session.getSetting().getKycbusinessproofname());
            } else {
                findViewById(R.id.aadhaar_back_click).setVisibility(View.GONE);
            }
            if (session.getSetting().isEnablekycselfie()) {
                findViewById(R.id.profile_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.profile_click).setVisibility(View.GONE);
            }
            if (session.getSetting().isEnablekycpancardcopy()) {
                findViewById(R.id.pan_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.pan_click).setVisibility(View.GONE);
            }
            if (session.getSetting().isEnablekycphotoatshop()) {
                findViewById(R.id.shop_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.shop_click).setVisibility(View.GONE);
            }
            if (session.getSetting().isEnablekycgstcertificate()) {
                findViewById(R.id.gst_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.gst_click).setVisibility(View.GONE);
            }
            if (session.getSetting().isEnablebankpassbook()) {
                findViewById(R.id.bankpassbook_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bankpassbook_click).setVisibility(View.GONE);
            }
            if (session.getSetting().isEnablekycpassportphoto()) {
                findViewById(R.id.passport_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.passport_click).setVisibility(View.GONE);
            }
            // The upload and calendar buttons share onClick.
            findViewById(R.id.btn_upload).setOnClickListener(this);
            findViewById(R.id.calender).setOnClickListener(this);
            // These watchers validate Aadhaar and PAN as the user types.
            aadhaarEdit.addTextChangedListener(new VerifyFieldWatcher(aadhaarEdit));
            panEdit.addTextChangedListener(new VerifyFieldWatcher(panEdit));
            // The separate approval check runs only when the screen was opened from the menu
            // (source "YES"), at least one of the two services is switched on, and the login
            // response does not mark that approval as done.
            if (source.equals("YES") && (session.getImpsEko().equals("true") || session.getEnableAeps().equals("true")) && !session.getLoginResponse().isIsekokycapproved())
                checkKycApproval();
            // REQUIRED leaves every field editable and shows the upload button. Server images are
            // not loaded in this state.
            if (session.getKycStatus().equals("REQUIRED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_black));
                statusText.setText(this.context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                reasonText.setText(session.getKycRemark());
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("SCREENING")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                statusText.setText(this.context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                statusText.setTextColor(Color.parseColor("#FF9900"));
                reasonText.setText(session.getKycRemark());
                firstNameEdit.setText(session.getFirstName());
                firstNameEdit.setSelection(firstNameEdit.length());
                firstNameEdit.setFocusable(false);
                firstNameEdit.setEnabled(false);
                firstNameEdit.setCursorVisible(false);
                firstNameEdit.setKeyListener(null);
                firstNameEdit.setBackgroundColor(Color.TRANSPARENT);
                middleNameEdit.setText(session.getLoginResponse().getMiddlename());
                middleNameEdit.setSelection(middleNameEdit.length());
                middleNameEdit.setFocusable(false);
                middleNameEdit.setEnabled(false);
                middleNameEdit.setCursorVisible(false);
                middleNameEdit.setKeyListener(null);
                middleNameEdit.setBackgroundColor(Color.TRANSPARENT);
                lastNameEdit.setText(session.getLastName());
                lastNameEdit.setSelection(lastNameEdit.length());
                lastNameEdit.setFocusable(false);
                lastNameEdit.setEnabled(false);
                lastNameEdit.setCursorVisible(false);
                lastNameEdit.setKeyListener(null);
                lastNameEdit.setBackgroundColor(Color.TRANSPARENT);
                outletNameEdit.setText(session.getOutlet());
                outletNameEdit.setSelection(outletNameEdit.length());
                outletNameEdit.setFocusable(false);
                outletNameEdit.setEnabled(false);
                outletNameEdit.setCursorVisible(false);
                outletNameEdit.setKeyListener(null);
                outletNameEdit.setBackgroundColor(Color.TRANSPARENT);
                dobEdit.setText(session.getDbo());
                dobEdit.setSelection(dobEdit.length());
                dobEdit.setFocusable(false);
                dobEdit.setEnabled(false);
                dobEdit.setCursorVisible(false);
                dobEdit.setKeyListener(null);
                dobEdit.setBackgroundColor(Color.TRANSPARENT);
                pincodeEdit.setText(session.getLoginResponse().getPincode());
                pincodeEdit.setSelection(pincodeEdit.length());
                pincodeEdit.setFocusable(false);
                pincodeEdit.setEnabled(false);
                pincodeEdit.setCursorVisible(false);
                pincodeEdit.setKeyListener(null);
                pincodeEdit.setBackgroundColor(Color.TRANSPARENT);
                addressEdit.setText(session.getLoginResponse().getAddress());
                addressEdit.setSelection(addressEdit.length());
                addressEdit.setFocusable(false);
                addressEdit.setEnabled(false);
                addressEdit.setCursorVisible(false);
                addressEdit.setKeyListener(null);
                addressEdit.setBackgroundColor(Color.TRANSPARENT);
                districtEdit.setText(session.getLoginResponse().getDistrict());
                districtEdit.setSelection(districtEdit.length());
                districtEdit.setFocusable(false);
                districtEdit.setEnabled(false);
                districtEdit.setCursorVisible(false);
                districtEdit.setKeyListener(null);
                districtEdit.setBackgroundColor(Color.TRANSPARENT);
                cityEdit.setText(session.getLoginResponse().getCity());
                cityEdit.setSelection(cityEdit.length());
                cityEdit.setFocusable(false);
                cityEdit.setEnabled(false);
                cityEdit.setCursorVisible(false);
                cityEdit.setKeyListener(null);
                cityEdit.setBackgroundColor(Color.TRANSPARENT);
                stateEdit.setText(session.getLoginResponse().getState());
                stateEdit.setSelection(stateEdit.length());
                stateEdit.setFocusable(false);
                stateEdit.setEnabled(false);
                stateEdit.setCursorVisible(false);
                stateEdit.setKeyListener(null);
                stateEdit.setBackgroundColor(Color.TRANSPARENT);

                // The mobile field is not touched here because it is read-only in every state.
                emailEdit.setText(session.getLoginResponse().getKyc().Emailidverify.Value);
                emailEdit.setSelection(emailEdit.length());
                emailEdit.setFocusable(false);
                emailEdit.setEnabled(false);
                emailEdit.setCursorVisible(false);
                emailEdit.setKeyListener(null);
                emailEdit.setBackgroundColor(Color.TRANSPARENT);
                aadhaarEdit.setText(session.getLoginResponse().getKyc().Aadhaarverify.Value);
                aadhaarEdit.setSelection(aadhaarEdit.length());
                aadhaarEdit.setFocusable(false);
                aadhaarEdit.setEnabled(false);
                aadhaarEdit.setCursorVisible(false);
                aadhaarEdit.setKeyListener(null);
                aadhaarEdit.setBackgroundColor(Color.TRANSPARENT);
                panEdit.setText(session.getLoginResponse().getKyc().Pancardverify.Value);
                panEdit.setFocusable(false);
                panEdit.setEnabled(false);
                panEdit.setCursorVisible(false);
                panEdit.setKeyListener(null);
                panEdit.setBackgroundColor(Color.TRANSPARENT);
                gstEdit.setText(session.getLoginResponse().getKyc().Gstinverify.Value);
                gstEdit.setFocusable(false);
                gstEdit.setEnabled(false);
                gstEdit.setCursorVisible(false);
                gstEdit.setKeyListener(null);
                gstEdit.setBackgroundColor(Color.TRANSPARENT);
                // Each of the eight stored files goes through the same steps. The site URL is
                // prefixed to the stored path, and the extension decides between a PDF link and an
                // inline image.
                if (session.getAadhaarFrontPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getAadhaarFrontPath();
                    // The extension is the text after the last dot, so "docs/front.pdf" gives
                    // "pdf". With no dot, lastIndexOf returns -1 and substring(0) keeps the whole
                    // URL, so the file is treated as an image.
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon1.setImageResource(R.drawable.ic_pdf);
                        labelText1.setText(getResources().getString(R.string.view_pdf));
                        frontImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ACTION_VIEW hands the PDF URL to whichever app the device offers
                                // for it.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        // For an image, the tile stops opening the picker, the overlay is hidden,
                        // and Picasso loads the file into the tile.
                        findViewById(R.id.aadhaar_front_click).setClickable(false);
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(frontImage);
                    }
                }
                // The back file goes to tile 2, which uses cameraIcon2 and labelText2.
                if (session.getAadhaarBackPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getAadhaarBackPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon2.setImageResource(R.drawable.ic_pdf);
                        labelText2.setText(getResources().getString(R.string.view_pdf));
                        backImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_click).setClickable(false);
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(backImage);
                    }
                }
                // The profile photo goes to tile 3, which uses cameraIcon3 and labelText3.
                if (session.getKycPhotoPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getKycPhotoPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon3.setImageResource(R.drawable.ic_pdf);
                        labelText3.setText(getResources().getString(R.string.view_pdf));
                        profileImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_click).setClickable(false);
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(profileImage);
                    }
                }
                // The PAN copy goes to tile 4.
                if (session.getPanCardPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getPanCardPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon4.setImageResource(R.drawable.ic_pdf);
                        labelText4.setText(getResources().getString(R.string.view_pdf));
                        panImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_click).setClickable(false);
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(panImage);
                    }
                }
                // The shop picture goes to tile 5.
                if (session.getShopPicturePath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getShopPicturePath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon5.setImageResource(R.drawable.ic_pdf);
                        labelText5.setText(getResources().getString(R.string.view_pdf));
                        shopImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_click).setClickable(false);
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(shopImage);
                    }
                }
                // The last three paths come from the login response's kyc object, not from session
                // getters. This one is the GST file for tile 6.
                if (session.getLoginResponse().getKyc().getGstfilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getGstfilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon6.setImageResource(R.drawable.ic_pdf);
                        labelText6.setText(getResources().getString(R.string.view_pdf));
                        gstImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_click).setClickable(false);
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(gstImage);
                    }
                }
                // The bank passbook goes to tile 7.
                if (session.getLoginResponse().getKyc().getBankpassbookfilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getBankpassbookfilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon7.setImageResource(R.drawable.ic_pdf);
                        labelText7.setText(getResources().getString(R.string.view_pdf));
                        bankPassbookImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_click).setClickable(false);
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(bankPassbookImage);
                    }
                }
                // The passport photo goes to tile 8.
                if (session.getLoginResponse().getKyc().getPassportphotofilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getPassportphotofilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon8.setImageResource(R.drawable.ic_pdf);
                        labelText8.setText(getResources().getString(R.string.view_pdf));
                        passportImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_click).setClickable(false);
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(passportImage);
                    }
                }
                // INVISIBLE hides the upload button but keeps its space in the layout.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            } else if (session.getKycStatus().equals("REJECTED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                statusText.setText(this.context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                statusText.setTextColor(Color.parseColor(AppConstants.redColor));
                reasonText.setText(session.getKycRemark());
                firstNameEdit.setText(session.getFirstName());
                firstNameEdit.setSelection(firstNameEdit.length());
                firstNameEdit.setCursorVisible(false);
                middleNameEdit.setText(session.getLoginResponse().getMiddlename());
                middleNameEdit.setSelection(middleNameEdit.length());
                middleNameEdit.setCursorVisible(false);
                lastNameEdit.setText(session.getLastName());
                lastNameEdit.setSelection(lastNameEdit.length());
                lastNameEdit.setCursorVisible(false);
                outletNameEdit.setText(session.getOutlet());
                outletNameEdit.setSelection(outletNameEdit.length());
                outletNameEdit.setCursorVisible(false);
                dobEdit.setText(session.getDbo());
                dobEdit.setSelection(dobEdit.length());
                dobEdit.setCursorVisible(false);
                pincodeEdit.setText(session.getLoginResponse().getPincode());
                pincodeEdit.setSelection(pincodeEdit.length());
                pincodeEdit.setCursorVisible(false);
                addressEdit.setText(session.getLoginResponse().getAddress());
                addressEdit.setSelection(addressEdit.length());
                addressEdit.setCursorVisible(false);
                cityEdit.setText(session.getLoginResponse().getCity());
                cityEdit.setSelection(cityEdit.length());
                cityEdit.setCursorVisible(false);
                stateEdit.setText(session.getLoginResponse().getState());
                stateEdit.setSelection(stateEdit.length());
                stateEdit.setCursorVisible(false);
                emailEdit.setText(session.getLoginResponse().getKyc().Emailidverify.Value);
                emailEdit.setSelection(emailEdit.length());
                emailEdit.setCursorVisible(false);
                aadhaarEdit.setText(session.getLoginResponse().getKyc().Aadhaarverify.Value);
                aadhaarEdit.setSelection(aadhaarEdit.length());
                aadhaarEdit.setCursorVisible(false);
                districtEdit.setText(session.getLoginResponse().getDistrict());
                districtEdit.setSelection(districtEdit.length());
                districtEdit.setCursorVisible(false);
                panEdit.setText(session.getLoginResponse().getKyc().Pancardverify.Value);
                panEdit.setSelection(panEdit.length());
                panEdit.setCursorVisible(false);
                gstEdit.setText(session.getLoginResponse().getKyc().Gstinverify.Value);
                gstEdit.setSelection(gstEdit.length());
                gstEdit.setCursorVisible(false);
                // Unlike SCREENING and APPROVED, the tiles stay clickable so a document can be
                // picked again. Images loaded here only go into the ImageViews and the bitmaps
                // stay null, so the four required images must still be picked before upload can
                // pass.
                if (session.getAadhaarFrontPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getAadhaarFrontPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon1.setImageResource(R.drawable.ic_pdf);
                        labelText1.setText(getResources().getString(R.string.view_pdf));
                        frontImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Only the overlay is hidden. The tile's picker click stays active.
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(frontImage);
                    }
                }
                if (session.getAadhaarBackPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getAadhaarBackPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon2.setImageResource(R.drawable.ic_pdf);
                        labelText2.setText(getResources().getString(R.string.view_pdf));
                        backImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(backImage);
                    }
                }
                if (session.getKycPhotoPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getKycPhotoPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon3.setImageResource(R.drawable.ic_pdf);
                        labelText3.setText(getResources().getString(R.string.view_pdf));
                        profileImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(profileImage);
                    }
                }
                if (session.getPanCardPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getPanCardPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon4.setImageResource(R.drawable.ic_pdf);
                        labelText4.setText(getResources().getString(R.string.view_pdf));
                        panImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(panImage);
                    }
                }
                if (session.getShopPicturePath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getShopPicturePath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon5.setImageResource(R.drawable.ic_pdf);
                        labelText5.setText(getResources().getString(R.string.view_pdf));
                        shopImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(shopImage);
                    }
                }
                if (session.getLoginResponse().getKyc().getGstfilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getGstfilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon6.setImageResource(R.drawable.ic_pdf);
                        labelText6.setText(getResources().getString(R.string.view_pdf));
                        gstImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(gstImage);
                    }
                }
                if (session.getLoginResponse().getKyc().getBankpassbookfilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getBankpassbookfilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon7.setImageResource(R.drawable.ic_pdf);
                        labelText7.setText(getResources().getString(R.string.view_pdf));
                        bankPassbookImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(bankPassbookImage);
                    }
                }
                if (session.getLoginResponse().getKyc().getPassportphotofilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getPassportphotofilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon8.setImageResource(R.drawable.ic_pdf);
                        labelText8.setText(getResources().getString(R.string.view_pdf));
                        passportImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(passportImage);
                    }
                }
                // The upload button stays visible so corrections can be sent.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("APPROVED")) {
                thumbImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                statusText.setText(this.context.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                statusText.setTextColor(Color.parseColor(AppConstants.greenColor));
                reasonText.setText(session.getKycRemark());
                firstNameEdit.setText(session.getFirstName());
                firstNameEdit.setFocusable(false);
                firstNameEdit.setEnabled(false);
                firstNameEdit.setCursorVisible(false);
                firstNameEdit.setKeyListener(null);
                firstNameEdit.setBackgroundColor(Color.TRANSPARENT);
                middleNameEdit.setText(session.getLoginResponse().getMiddlename());
                middleNameEdit.setSelection(middleNameEdit.length());
                middleNameEdit.setFocusable(false);
                middleNameEdit.setEnabled(false);
                middleNameEdit.setCursorVisible(false);
                middleNameEdit.setKeyListener(null);
                middleNameEdit.setBackgroundColor(Color.TRANSPARENT);
                lastNameEdit.setText(session.getLastName());
                lastNameEdit.setSelection(lastNameEdit.length());
                lastNameEdit.setFocusable(false);
                lastNameEdit.setEnabled(false);
                lastNameEdit.setCursorVisible(false);
                lastNameEdit.setKeyListener(null);
                lastNameEdit.setBackgroundColor(Color.TRANSPARENT);
                outletNameEdit.setText(session.getOutlet());
                outletNameEdit.setFocusable(false);
                outletNameEdit.setEnabled(false);
                outletNameEdit.setCursorVisible(false);
                outletNameEdit.setKeyListener(null);
                outletNameEdit.setBackgroundColor(Color.TRANSPARENT);
                dobEdit.setText(session.getDbo());
                dobEdit.setFocusable(false);
                dobEdit.setEnabled(false);
                dobEdit.setCursorVisible(false);
                dobEdit.setKeyListener(null);
                dobEdit.setBackgroundColor(Color.TRANSPARENT);
                pincodeEdit.setText(session.getLoginResponse().getPincode());
                pincodeEdit.setFocusable(false);
                pincodeEdit.setEnabled(false);
                pincodeEdit.setCursorVisible(false);
                pincodeEdit.setKeyListener(null);
                pincodeEdit.setBackgroundColor(Color.TRANSPARENT);
                addressEdit.setText(session.getLoginResponse().getAddress());
                addressEdit.setFocusable(false);
                addressEdit.setEnabled(false);
                addressEdit.setCursorVisible(false);
                addressEdit.setKeyListener(null);
                addressEdit.setBackgroundColor(Color.TRANSPARENT);
                districtEdit.setText(session.getLoginResponse().getDistrict());
                districtEdit.setSelection(districtEdit.length());
                districtEdit.setFocusable(false);
                districtEdit.setEnabled(false);
                districtEdit.setCursorVisible(false);
                districtEdit.setKeyListener(null);
                districtEdit.setBackgroundColor(Color.TRANSPARENT);
                cityEdit.setText(session.getLoginResponse().getCity());
                cityEdit.setFocusable(false);
                cityEdit.setEnabled(false);
                cityEdit.setCursorVisible(false);
                cityEdit.setKeyListener(null);
                cityEdit.setBackgroundColor(Color.TRANSPARENT);
                stateEdit.setText(session.getLoginResponse().getState());
                stateEdit.setFocusable(false);
                stateEdit.setEnabled(false);
                stateEdit.setCursorVisible(false);
                stateEdit.setKeyListener(null);
                stateEdit.setBackgroundColor(Color.TRANSPARENT);

                emailEdit.setText(session.getLoginResponse().getKyc().Emailidverify.Value);
                emailEdit.setFocusable(false);
                emailEdit.setEnabled(false);
                emailEdit.setCursorVisible(false);
                emailEdit.setKeyListener(null);
                emailEdit.setBackgroundColor(Color.TRANSPARENT);
                aadhaarEdit.setText(session.getLoginResponse().getKyc().Aadhaarverify.Value);
                aadhaarEdit.setFocusable(false);
                aadhaarEdit.setEnabled(false);
                aadhaarEdit.setCursorVisible(false);
                aadhaarEdit.setKeyListener(null);
                aadhaarEdit.setBackgroundColor(Color.TRANSPARENT);
                panEdit.setText(session.getLoginResponse().getKyc().Pancardverify.Value);
                panEdit.setFocusable(false);
                panEdit.setEnabled(false);
                panEdit.setCursorVisible(false);
                panEdit.setKeyListener(null);
                panEdit.setBackgroundColor(Color.TRANSPARENT);
                gstEdit.setText(session.getLoginResponse().getKyc().Gstinverify.Value);
                gstEdit.setFocusable(false);
                gstEdit.setEnabled(false);
                gstEdit.setCursorVisible(false);
                gstEdit.setKeyListener(null);
                gstEdit.setBackgroundColor(Color.TRANSPARENT);
                // Stored files are shown as in SCREENING, with image tiles made unclickable.
                if (session.getAadhaarFrontPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getAadhaarFrontPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon1.setImageResource(R.drawable.ic_pdf);
                        labelText1.setText(getResources().getString(R.string.view_pdf));
                        frontImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_front_click).setClickable(false);
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(frontImage);
                    }
                }
                if (session.getAadhaarBackPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getAadhaarBackPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon2.setImageResource(R.drawable.ic_pdf);
                        labelText2.setText(getResources().getString(R.string.view_pdf));
                        backImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_click).setClickable(false);
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(backImage);
                    }
                }
                if (session.getKycPhotoPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getKycPhotoPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon3.setImageResource(R.drawable.ic_pdf);
                        labelText3.setText(getResources().getString(R.string.view_pdf));
                        profileImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_click).setClickable(false);
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(profileImage);
                    }
                }
                if (session.getPanCardPath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getPanCardPath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon4.setImageResource(R.drawable.ic_pdf);
                        labelText4.setText(getResources().getString(R.string.view_pdf));
                        panImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_click).setClickable(false);
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(panImage);
                    }
                }
                if (session.getShopPicturePath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getShopPicturePath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon5.setImageResource(R.drawable.ic_pdf);
                        labelText5.setText(getResources().getString(R.string.view_pdf));
                        shopImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_click).setClickable(false);
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(shopImage);
                    }
                }
                if (session.getLoginResponse().getKyc().getGstfilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getGstfilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon6.setImageResource(R.drawable.ic_pdf);
                        labelText6.setText(getResources().getString(R.string.view_pdf));
                        gstImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_click).setClickable(false);
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(gstImage);
                    }
                }
                if (session.getLoginResponse().getKyc().getBankpassbookfilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getBankpassbookfilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon7.setImageResource(R.drawable.ic_pdf);
                        labelText7.setText(getResources().getString(R.string.view_pdf));
                        bankPassbookImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_click).setClickable(false);
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(bankPassbookImage);
                    }
                }
                if (session.getLoginResponse().getKyc().getPassportphotofilepath().length() > 0) {
                    final String fileUrl = AppConstants.siteUrl + session.getLoginResponse().getKyc().getPassportphotofilepath();
                    String extension = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        cameraIcon8.setImageResource(R.drawable.ic_pdf);
                        labelText8.setText(getResources().getString(R.string.view_pdf));
                        passportImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(fileUrl));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_click).setClickable(false);
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get().load(fileUrl).into(passportImage);
                    }
                }
                // APPROVED hides the upload button the same way SCREENING does, so nothing more
                // can be submitted.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
        }


    }

    /**
     * Aadhaar length limits come from the login response and apply only when it is mandatory.
     * There is no try block, so an exception reaches the caller: either onClick's catch or the
     * text watcher's.
     */
    public final boolean validateAadhaar() {
        if (session.getLoginResponse().getKyc().Aadhaarverify.Ismandatory) {
            // With Minlength 12 and Maxlength 12, an 11-digit entry gets the first message and a
            // 13-digit entry gets the second.
            if (aadhaarEdit.getText().toString().trim().length() < session.getLoginResponse().getKyc().Aadhaarverify.Minlength) {
                aadhaarLayout.setError(getString(R.string.err_msg_kyc_aadhaar));
                focusView(aadhaarEdit);
                return false;
            } else if (aadhaarEdit.getText().toString().trim().length() > session.getLoginResponse().getKyc().Aadhaarverify.Maxlength) {
                aadhaarLayout.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
                focusView(aadhaarEdit);
                return false;
            } else {
                aadhaarLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    /**
     * The PAN must be within the configured length and also pass DocumentValidator.isValidPan. A failed format
     * check reuses the too-long message.
     */
    public final boolean validatePan() {
        // Only checked when marked mandatory. With limits 10 and 10, "ABCDE1234F" passes both
        // length tests and then must also satisfy DocumentValidator.isValidPan.
        if (session.getLoginResponse().getKyc().Pancardverify.Ismandatory) {
            if (panEdit.getText().toString().trim().length() < session.getLoginResponse().getKyc().Pancardverify.Minlength) {
                panLayout.setError(getString(R.string.err_msg_kyc_pan));
                focusView(panEdit);
                return false;
            } else if (panEdit.getText().toString().trim().length() > session.getLoginResponse().getKyc().Pancardverify.Maxlength) {
                panLayout.setError(getString(R.string.err_msg_kyc_valid_pan));
                focusView(panEdit);
                return false;
            } else if (!DocumentValidator.isValidPan(panEdit.getText().toString().trim())) {
                panLayout.setError(getString(R.string.err_msg_kyc_valid_pan));
                focusView(panEdit);
                return false;
            } else {
                panLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    /**
     * Both bounds use the hint_kyc_gst text as the error message. Exceptions return false.
     */
    public final boolean validateGst() {
        try {
            if (session.getLoginResponse().getKyc().Gstinverify.Ismandatory) {
                if (gstEdit.getText().toString().trim().length() < session.getLoginResponse().getKyc().Gstinverify.Minlength) {
                    gstLayout.setError(getString(R.string.hint_kyc_gst));
                    focusView(gstEdit);
                    return false;
                } else if (gstEdit.getText().toString().trim().length() > session.getLoginResponse().getKyc().Gstinverify.Maxlength) {
                    gstLayout.setError(getString(R.string.hint_kyc_gst));
                    focusView(gstEdit);
                    return false;
                } else {
                    gstLayout.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * The same bounds check for the account number, with hint_kyc_bank as the message.
     */
    public final boolean validateBankAccount() {
        try {
            if (session.getLoginResponse().getKyc().Bankacverify.Ismandatory) {
                if (bankEdit.getText().toString().trim().length() < session.getLoginResponse().getKyc().Bankacverify.Minlength) {
                    bankLayout.setError(getString(R.string.hint_kyc_bank));
                    focusView(bankEdit);
                    return false;
                } else if (bankEdit.getText().toString().trim().length() > session.getLoginResponse().getKyc().Bankacverify.Maxlength) {
                    bankLayout.setError(getString(R.string.hint_kyc_bank));
                    focusView(bankEdit);
                    return false;
                } else {
                    bankLayout.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * The IFSC only needs one character and is checked even when the bank section is not
     * mandatory. Only the bank verify button calls it.
     */
    public final boolean validateIfsc() {
        try {
            if (ifscEdit.getText().toString().trim().length() < 1) {
                ifscLayout.setError(getString(R.string.ifsc_code));
                focusView(ifscEdit);
                return false;
            } else {
                ifscLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * Voter ID length bounds, used by both the voter verify button and the upload chain.
     */
    public final boolean validateVoterId() {
        try {
            if (session.getLoginResponse().getKyc().Voteridverify.Ismandatory) {
                if (voterEdit.getText().toString().trim().length() < session.getLoginResponse().getKyc().Voteridverify.Minlength) {
                    voterLayout.setError(getString(R.string.hint_kyc_voter));
                    focusView(voterEdit);
                    return false;
                } else if (voterEdit.getText().toString().trim().length() > session.getLoginResponse().getKyc().Voteridverify.Maxlength) {
                    voterLayout.setError(getString(R.string.hint_kyc_voter));
                    focusView(voterEdit);
                    return false;
                } else {
                    voterLayout.setErrorEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().error(e);
            return false;
        }

        return true;
    }

    /**
     * The image checks test only the bitmap field, not what the ImageView shows. A server image
     * loaded by populateFields therefore does not satisfy them.
     */
    public final boolean checkProfileImage() {

        if (profileBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Requires a picked PAN copy. The message is a long toast because images have no input layout
     * for an error.
     */
    public final boolean checkPanImage() {

        if (panBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Requires a picked front image from request code 101.
     */
    public final boolean checkAadhaarFrontImage() {

        if (frontBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_front_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Requires a picked back image from request code 102.
     */
    public final boolean checkAadhaarBackImage() {

        if (backBitmap == null) {
            Toast.makeText(context, getString(R.string.err_msg_kyc_aadhaar_back_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Encodes every image and posts all text fields in one request to updateKycUrl. The reply
     * arrives in onResult, usually as "UPDATE". The bankNumber parameter is accepted but not
     * added to the map.
     */
    public final void submitKyc(String firstName, String middleName, String lastName, String outletName, String aadhaarNumber, String pancardNumber, String dob,
                           String pincode, String mobileNumber, String emailId, String address, String city,
                           String district, String state, String gstNumber, String voterNumber,
                           String bankNumber,
                           Bitmap aadhaarFrontImage, Bitmap aadhaarBackImage, Bitmap pancardImage,
                           Bitmap profileImage, Bitmap shopImage, Bitmap gstImage, Bitmap passbookImage,
                           Bitmap passportImage) {

        try {
            // Checks connectivity with the application context. All the encoding below runs on the
            // calling thread before the request is sent.
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                // Eight encodings in a row. Null bitmaps become empty strings.
                String aadhaarFrontImageString = bitmapToBase64(aadhaarFrontImage);
                String aadhaarBackImageString = bitmapToBase64(aadhaarBackImage);
                String pancardImageString = bitmapToBase64(pancardImage);
                String profileImageString = bitmapToBase64(profileImage);
                String shopImageString = bitmapToBase64(shopImage);
                String gstImageString = bitmapToBase64(gstImage);
                String passbookImageString = bitmapToBase64(passbookImage);
                String passportImageString = bitmapToBase64(passportImage);
                // Map keys come from AppConstants. Text values arrive already trimmed by onClick,
                // and the format key asks for JSON like the other requests.
                Map<String, String> map = new HashMap<>();
                map.put(AppConstants.apiTokenKey, session.getUserApiToken());
                map.put(AppConstants.firstNameKey, firstName);
                map.put(AppConstants.middleNameKey, middleName);
                map.put(AppConstants.lastNameKey, lastName);
                map.put(AppConstants.outletNameKey, outletName);
                map.put(AppConstants.mobileKey, mobileNumber);
                map.put(AppConstants.emailKey, emailId);
                map.put(AppConstants.dobKey, dob);
                map.put(AppConstants.pincodeKey, pincode);
                map.put(AppConstants.addressKey, address);
                map.put(AppConstants.cityKey, city);
                map.put(AppConstants.districtKey, district);
                map.put(AppConstants.stateParam, state);
                map.put(AppConstants.aadhaarNumberKey2, aadhaarNumber);
                map.put(AppConstants.panCardKey2, pancardNumber);
                map.put(AppConstants.gstinField, gstNumber);
                map.put(AppConstants.voterIdNumberKey, voterNumber);
                map.put(AppConstants.aadhaarCopyFrontKey, aadhaarFrontImageString);
                map.put(AppConstants.aadhaarCopyBackKey, aadhaarBackImageString);
                map.put(AppConstants.panCopyKey2, pancardImageString);
                map.put(AppConstants.profileImageKey2, profileImageString);
                map.put(AppConstants.shopImageKey, shopImageString);
                map.put(AppConstants.gstFileKey, gstImageString);
                map.put(AppConstants.bankPassbookKey, passbookImageString);
                map.put(AppConstants.passportPhotoKey, passportImageString);
                map.put(AppConstants.formatParam, AppConstants.jsonKey);
                // StatusLoader is used only here. The other calls go through SessionManager,
                // LogoutRequest, KycVerifyResponseHandler, KycOtpRequestResponseHandler or
                // RawResponseLoader.
                StatusLoader.getInstance(getApplicationContext()).request(responseListener, AppConstants.updateKycUrl, map);
            } else {
                MessageDialog messageDialog = new MessageDialog(context, MessageDialog.WARNING_TYPE).setTitle(getString(R.string.oops)).
                        setMessage(getString(R.string.network_conn));
                messageDialog.show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().debug(TAG);
            AppLogger.getInstance().error(e);
            e.printStackTrace();
        }


    }

    /**
     * A text watcher bound to one editor. It decides what to validate from the watched view's id.
     */
    public class VerifyFieldWatcher implements TextWatcher {

        /**
         * The view whose id onTextChanged compares.
         */
        public View view;

        public VerifyFieldWatcher(View view) {
            this.view = view;
        }

        /**
         * The after and before hooks are empty; all the work happens in onTextChanged.
         */
        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Compares the stored view's id against two ids. A watcher on any other view does
            // nothing.
            int id = view.getId();
            if (id == R.id.input_aadhaar) {
                try {
                    // An emptied field clears the error instead of validating, so deleting all the
                    // text does not show a length error.
                    if (aadhaarEdit.getText().toString().trim().length() == 0) {
                        aadhaarLayout.setErrorEnabled(false);
                    } else {
                        validateAadhaar();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().error(e);
                }
            } else if (id == R.id.input_pancard) {
                try {
                    // The same rule for PAN: an empty field clears the error, and anything else
                    // runs validatePan, which may move focus to this field.
                    if (panEdit.getText().toString().trim().length() == 0) {
                        panLayout.setErrorEnabled(false);
                    } else {
                        validatePan();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    AppLogger.getInstance().error(e2);
                }
            }

        }
    }


}
