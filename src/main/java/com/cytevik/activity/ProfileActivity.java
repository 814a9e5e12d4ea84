/*
 * Runs the profile screen, which fills its fields from the session, lets the user attach document
 * photos by camera or gallery, and sends the edited profile to the server. onCreate binds every
 * view, locks fields whose document the session marks verified, and asks for the profile unless
 * the screen is part of registration. The bitmaps aadhaarImage and panImage are shared state:
 * onActivityResult decodes them, while onClick and submitRegistration read them. Both network
 * helpers reply to onResult. An UPDATE reply triggers a profile fetch, and its SUCCESS reply
 * redraws the fields from the session. onCreate must run before any other method, because every
 * handler reads the views and helpers it assigns.
 */
package com.cytevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.R;

import androidx.appcompat.app.AppCompatDelegate;
import base.BaseActivity;

import app.api.SessionManager;
import app.api.StatusUpdateLoader;
import app.config.AppConstants;
import app.config.AppHelper;
import app.config.NetworkUtils;
import app.session.SessionStore;
import app.state.ImageLoaderHelper;

import app.validation.DocumentValidator;
import picker.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import listener.ItemActionListener;
import listener.ResponseListener;

import dialog.MessageDialog;

import logging.AppLogger;

/**
 * Lets the user edit profile fields and attach Aadhaar and PAN images, then submits them and
 * reloads the profile. Server replies come back through onResult. A field whose document is
 * marked verified in the session is locked, and the locked state decides which checks run on
 * submit.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    /**
     * Passed to AppLogger.log before each recordException call, so logged errors can be traced to
     * this screen.
     */
    public static final String TAG = "ProfileActivity";

    public CoordinatorLayout coordinatorLayout;
    /**
     * Session store read by onCreate to fill the form and read again by onResult after a SUCCESS
     * reply, so the screen always shows what the session holds at that moment.
     */
    public SessionStore userData;
    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Holds this activity, as set in onCreate, and is passed to both request helpers so that every
     * server reply arrives in onResult.
     */
    public ResponseListener listener;
    /**
     * Taken from AppConstants.apiListenerB in onCreate and notified with the session after each
     * SUCCESS reply; the call is skipped when it is null.
     */
    public ItemActionListener helper;
    /**
     * Used only by validateDob, for its final isValidDate check.
     */
    public AppHelper dateValidator;
    public Toolbar toolbar;
    public TextInputLayout aadhaarLayout, panLayout, gstinLayout, usernameLayout, numberLayout, emailLayout, firstNameLayout, lastNameLayout, dobLayout;
    public EditText aadhaarInput, panInput, gstinInput, usernameInput, numberInput, emailInput, firstNameInput, lastNameInput, dobInput;
    public TextView aadhaarAttachmentView, panAttachmentView;
    public TextView skipButton;
    public ImageView dialogImageView;
    /**
     * Stays false unless the launching intent supplies a value. When true, onCreate fetches
     * nothing and keeps the skip button's state, UPDATE shows no success dialog, and SUCCESS moves
     * on to CustomActivity.
     */
    public boolean isRegistration = false;
    /**
     * Both stay null until onActivityResult decodes a picked image. The image validators treat
     * null as a missing attachment, and encodeBitmap sends null as an empty string.
     */
    public Bitmap aadhaarImage = null, panImage = null;
    /**
     * Read by onActivityResult only when a result carries no data Uri; onSaveInstanceState and
     * onRestoreInstanceState keep it across recreation under "file_uri".
     */
    public Uri fileUri; // file uri of the captured image

    static {
        // Runs once when the class loads, before any instance is created, so vector resources can
        // be inflated through the compat path on every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void showProgress() {
        // The isShowing check keeps a second show from being issued when a request starts while
        // the dialog is already up.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        // onResult calls this for every reply, including fetchProfile replies that never showed
        // the dialog, so the guard makes the call harmless then.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Here method is used to get the Profile details, from server
     */
    private void fetchProfile() {
        // Sends the user name, "1", true and an empty parameter map to
        // AppConstants.verifyTokenUrl, and the reply arrives in onResult. It is called from
        // onCreate when not registering and again after each UPDATE reply. It shows no progress
        // dialog. When offline it shows a warning and sends nothing.
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                HashMap<String, String> params = new HashMap<>();
                SessionManager.getInstance(getApplicationContext()).sendRequest(listener, userData.getUserName(), "1", true, AppConstants.verifyTokenUrl, params);
            } else {
                MessageDialog message = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                message.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /*Here Show the image dailog*/
    public final void showImageDialog(Bitmap bitmap) {
        // Builds a new dialog on each call and replaces dialogImageView with the new view, so the
        // field always points at the most recently opened dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_img, null);
        dialogImageView = (ImageView) dialogView.findViewById(R.id.dialog_imageview);
        dialogImageView.setImageBitmap(bitmap);
        builder.setView(dialogView);
        builder.show();
    }

    /*Here Show the image from url*/
    public final void showImageUrlDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_img, null);
        dialogImageView = (ImageView) dialogView.findViewById(R.id.dialog_imageview);
        // Loads the stored attachment by URL into the dialog view; onClick uses this when no local
        // bitmap exists.
        ImageLoaderHelper.displayImage(dialogImageView, url, null);
        builder.setView(dialogView);
        builder.show();
    }

    public String encodeBitmap(Bitmap bitmap) {
        // Returns an empty string when the bitmap is null or encoding throws, because the result
        // is only assigned after every step succeeds.
        String encodeimage = "";
        try {
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 80; Base64.DEFAULT adds line breaks to the output, and the
                // server receives the text exactly as produced.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imagebts = baos.toByteArray();
                encodeimage = Base64.encodeToString(imagebts, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
        return encodeimage;
    }

    /**
     * Checks the trimmed number in order: empty gives err_msg_aadhaar; then
     * DocumentValidator.isValidAadhaar; then a minimum length of 12. For example, "1234" either
     * fails the validator or, if the validator accepts it, fails because 4 < 12. Each failure sets
     * the error on aadhaarLayout and focuses the field, and success clears the error. The text
     * watcher and the touch listener call it as well, so typing can show errors and move focus.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar));
            focusView(aadhaarInput);
            return false;
        } else if (!DocumentValidator.isValidAadhaar(aadhaarInput.getText().toString().trim())) {
            aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
            focusView(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            aadhaarLayout.setError(getString(R.string.err_msg_v_aadhaar));
            focusView(aadhaarInput);
            return false;
        } else {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Reports a missing image on aadhaarLayout, the same layout as the number, so a passing check
     * clears any number error shown there too.
     */
    public final boolean validateAadhaarImage() {
        if (aadhaarImage == null) {
            aadhaarLayout.setError(getString(R.string.err_msg_aadhaar_img));
            focusView(aadhaarInput);
            return false;
        } else {
            aadhaarLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Empty input gives err_msg_pan; otherwise DocumentValidator.isValidPan decides, with no
     * separate length check as the Aadhaar check has.
     */
    private boolean validatePan() {
        if (panInput.getText().toString().trim().length() < 1) {
            panLayout.setError(getString(R.string.err_msg_pan));
            focusView(panInput);
            return false;
        } else if (!DocumentValidator.isValidPan(panInput.getText().toString().trim())) {
            panLayout.setError(getString(R.string.err_msg_v_pan));
            focusView(panInput);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Like validateAadhaarImage, it writes to and clears panLayout, which the PAN number check
     * shares.
     */
    public final boolean validatePanImage() {
        if (panImage == null) {
            panLayout.setError(getString(R.string.err_msg_pan_img));
            focusView(panInput);
            return false;
        } else {
            panLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * True when the device reports any camera. The touch listeners use it to choose camera capture
     * over a gallery pick.
     */
    public final boolean hasCamera() {
        if (getApplicationContext ().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            //this device has a camera
            return true;
        } else {
            //no camera on this device
            return false;
        }
    }

    /**
     * Requesting and Start Gallery pick and load into bitmap
     */
    public void startGalleryPick(int code) {
        // Opens a cropping gallery picker limited to PNG and JPEG with a maximum result of
        // 1080x1920. The result returns to onActivityResult under the given code: 101 for Aadhaar
        // and 102 for PAN. Errors while starting are only logged.
        try {
            ImagePicker.with(this)
                    .crop()
                    .galleryOnly()
                    .mimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"})
                    .maxResultSize(1080, 1920)
                    .start(code);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    public void startCameraCapture(int code) {
        try {
            // Opens a cropping camera-only picker with compress(1024) and a 1080x1080 maximum,
            // returning under the same codes as the gallery pick.
            ImagePicker.with(this)
                    .crop()
                    .cameraOnly()
                    .compress(1024)
                    .maxResultSize(1080, 1080)
                    .saveDir(getExternalFilesDir(null))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                    .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                    .saveDir(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                    .saveDir(getExternalFilesDir("ImagePicker"))
                    .saveDir(new File(getExternalCacheDir(), "ImagePicker"))
                    .saveDir(new File(getCacheDir(), "ImagePicker"))
                    .saveDir(new File(getFilesDir(), "ImagePicker"))
                    .start(code);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Needs a trimmed length of at least 10 before the date check runs. For example, an
     * 8-character entry fails the length check with err_msg_datedob, while any 10-character entry
     * goes on to dateValidator.isValidDate. Empty input gives the separate err_msg_date message.
     */
    private boolean validateDob() {
        if (dobInput.getText().toString().trim().length() < 1) {
            dobLayout.setError(getString(R.string.err_msg_date));
            focusView(dobInput);
            return false;
        } else if (dobInput.getText().toString().trim().length() <= 9) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusView(dobInput);
            return false;
        } else if (!dateValidator.isValidDate(dobInput.getText().toString().trim())) {
            dobLayout.setError(getString(R.string.err_msg_datedob));
            focusView(dobInput);
            return false;
        } else {
            dobLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Only rejects blank text after trimming; any non-blank name passes.
     */
    private boolean validateFirstName() {
        if (firstNameInput.getText().toString().trim().length() < 1) {
            firstNameLayout.setError(getString(R.string.err_msg_firsttname));
            focusView(firstNameInput);
            return false;
        } else {
            firstNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateLastName() {
        if (lastNameInput.getText().toString().trim().length() < 1) {
            lastNameLayout.setError(getString(R.string.err_msg_lastname));
            focusView(lastNameInput);
            return false;
        } else {
            lastNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Empty input and a pattern mismatch both show err_v_msg_email, so the user gets one message
     * for either case.
     */
    private boolean validateEmail() {
        String email = emailInput.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_v_msg_email));
            focusView(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        // Uses the platform's Patterns.EMAIL_ADDRESS matcher, which must match the whole string.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void focusView(View view) {
        // The soft keyboard is forced visible only when the view actually takes focus. This
        // reverses the ALWAYS_HIDDEN mode that onCreate sets.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends every form field plus both images as Base64 to updateProfileUrl. The GSTIN is sent
     * without any check. A null image is sent as an empty string, so paths that skip an image
     * check still submit. The progress dialog shown here is dismissed only by onResult. When
     * offline it shows a warning and sends nothing.
     */
    public final void submitRegistration(Bitmap aadhaarimage, Bitmap panimage) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(getApplicationContext())) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                String encodeaadhaarimage = encodeBitmap(aadhaarimage);
                String encodepanimage = encodeBitmap(panimage);
                Map<String, String> params = new HashMap<>();
                // The API token comes from the session, not from the form.
                params.put(AppConstants.apiTokenKey, userData.getUserApiToken());
                params.put(AppConstants.firstNameKey, firstNameInput.getText().toString().trim());
                params.put(AppConstants.lastNameKey, lastNameInput.getText().toString().trim());
                params.put(AppConstants.emailKey, emailInput.getText().toString().trim());
                params.put(AppConstants.dobKey, dobInput.getText().toString().trim());
                params.put(AppConstants.aadhaarNumberKey, aadhaarInput.getText().toString().trim());
                params.put(AppConstants.panCardKey, panInput.getText().toString().trim());
                params.put(AppConstants.gstinKey, gstinInput.getText().toString().trim());
                params.put(AppConstants.aadhaarCopyKey, encodeaadhaarimage);
                params.put(AppConstants.panCopyKey, encodepanimage);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);

                StatusUpdateLoader.getInstance(getApplicationContext()).request(listener, AppConstants.updateProfileUrl, params);

            } else {
                MessageDialog message = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                message.setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 101 and 102 match the codes the Aadhaar and PAN touch listeners pass to the pickers;
            // any other request code is ignored.
            if (requestCode == 101) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // A result with a data Uri is read through MediaStore. Otherwise the image
                        // is decoded from fileUri.
                        if (data != null && data.getData() != null) {
                            Uri pickedimage = data.getData();
                            try {
                                // The full-size bitmap is assigned before scaling, so if
                                // createScaledBitmap throws, aadhaarImage keeps the unscaled
                                // image.
                                aadhaarImage = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedimage);
                                Bitmap imageBitmap = aadhaarImage;
                                // Forced to 700x500 without filtering, whatever the source aspect
                                // ratio, so for example a 1080x1080 crop is stretched.
                                aadhaarImage = Bitmap.createScaledBitmap(imageBitmap, 700, 500, false);
                                if (aadhaarImage != null) {
                                    aadhaarAttachmentView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getInstance().recordException(e);
                            }
                        } else {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Decodes at one eighth of each dimension; for example, a
                                // 4000x3000 file decodes to 500x375 before being scaled to
                                // 700x500.
                                options.inSampleSize = 8;
                                String filePath = fileUri.getPath();
                                // If decodeFile returns null, aadhaarImage becomes null,
                                // createScaledBitmap throws, and the catch leaves the attachment
                                // unset.
                                aadhaarImage = BitmapFactory.decodeFile(filePath, options);
                                Bitmap imageBitmap = aadhaarImage;
                                aadhaarImage = Bitmap.createScaledBitmap(imageBitmap, 700, 500, false);
                                if (aadhaarImage != null) {
                                    aadhaarAttachmentView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getInstance().recordException(e);
                            }
                        }
                    } else {
                        // Any result other than RESULT_OK, such as a cancelled pick, only shows a
                        // toast and keeps the previous image.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().recordException(e);
                }
            } else if (requestCode == 102) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null && data.getData() != null) {
                            Uri pickedimage = data.getData();
                            try {
                                // Same steps as the Aadhaar branch, but they fill panImage and
                                // reveal the PAN attachment view.
                                panImage = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedimage);
                                Bitmap imageBitmap = panImage;
                                panImage = Bitmap.createScaledBitmap(imageBitmap, 700, 500, false);
                                if (panImage != null) {
                                    panAttachmentView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getInstance().recordException(e);
                            }
                        } else {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Same one-eighth sampling as the Aadhaar file branch, followed by
                                // the same 700x500 scale.
                                options.inSampleSize = 8;
                                String filePath = fileUri.getPath();
                                panImage = BitmapFactory.decodeFile(filePath, options);
                                Bitmap imageBitmap = panImage;
                                panImage = Bitmap.createScaledBitmap(imageBitmap, 700, 500, false);

                                if (panImage != null) {
                                    panAttachmentView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getInstance().recordException(e);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without a prompt; the toolbar's back arrow routes here as well.
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_reg:
                    // Aadhaar is editable here. The inner test splits on whether PAN is locked.
                    if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                        if (!panInput.isClickable() || !panInput.isEnabled() || !panInput.isFocusableInTouchMode()) {
                            // PAN is locked. A session flag of exactly "true" requires an Aadhaar
                            // number and image; any other value checks only the personal fields.
                            if (userData.getAadhaarPanValidation().equals("true")) {
                                if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            } else {
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                        } else {
                            // Both fields are editable. "true" requires both documents, "false"
                            // checks whichever documents were typed, and any other value requires
                            // both.
                            if (userData.getAadhaarPanValidation().equals("true")) {
                                if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            } else if (userData.getAadhaarPanValidation().equals("false")) {
                                // When the flag is "false": if both numbers were typed, both
                                // documents are checked; if only Aadhaar, only Aadhaar; if only
                                // PAN, only PAN. If neither was typed, both are required, so the
                                // empty Aadhaar error appears first.
                                if (aadhaarInput.getText().toString().trim().length() > 0) {
                                    if (panInput.getText().toString().trim().length() > 0) {
                                        if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            submitRegistration(aadhaarImage, panImage);
                                        }
                                    } else {
                                        if (validateAadhaar() && validateAadhaarImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            submitRegistration(aadhaarImage, panImage);
                                        }
                                    }
                                } else {
                                    if (panInput.getText().toString().trim().length() > 0) {
                                        if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            submitRegistration(aadhaarImage, panImage);
                                        }
                                    } else {
                                        if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                            submitRegistration(aadhaarImage, panImage);
                                        }
                                    }
                                }
                            } else {
                                if (validateAadhaar() && validateAadhaarImage() && validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                        }
                    } else {
                        // Aadhaar is locked. With PAN also locked, only the personal fields are
                        // checked. With PAN editable, a flag of "true" also requires the PAN
                        // number and image.
                        if (!panInput.isClickable() || !panInput.isEnabled() || !panInput.isFocusableInTouchMode()) {
                            if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                submitRegistration(aadhaarImage, panImage);
                            }
                        } else {
                            if (userData.getAadhaarPanValidation().equals("true")) {
                                if (validatePan() && validatePanImage() && validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            } else {
                                if (validateFirstName() && validateLastName() && validateEmail() && validateDob()) {
                                    submitRegistration(aadhaarImage, panImage);
                                }
                            }
                        }
                    }
                    break;
                case R.id.view_attachment_aadhaar:
                    // A freshly picked bitmap takes priority; otherwise the stored file path is
                    // appended to AppConstants.siteUrl and loaded from the server.
                    if (aadhaarImage != null) {
                        showImageDialog(aadhaarImage);
                    } else {
                        showImageUrlDialog(AppConstants.siteUrl + userData.getAadhaarFilePath());
                    }
                    break;
                case R.id.view_attachment_pan:
                    if (panImage != null) {
                        showImageDialog(panImage);
                    } else {
                        showImageUrlDialog(AppConstants.siteUrl + userData.getPanFilePath());
                    }
                    break;
                case R.id.btn_skip:
                    // Opens CustomActivity without submitting and closes this screen; the button
                    // is visible only in the case onCreate allows.
                    startActivity(new Intent(this, CustomActivity.class));
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry. focusView later switches it to visible when a
        // validation error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);

        // A separate SessionStore on the activity context applies window insets; userData below
        // uses the application context.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context = this;
        listener = this;
        // The shared listener is read once here, so a later change to AppConstants.apiListenerB is
        // not seen by this instance.
        helper = AppConstants.apiListenerB;
        userData = new SessionStore(getApplicationContext());
        dateValidator = new AppHelper(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until onResult dismisses it.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.profile));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aadhaarLayout = (TextInputLayout) findViewById(R.id.input_layout_aadhaar);
        panLayout = (TextInputLayout) findViewById(R.id.input_layout_pancard);
        gstinLayout = (TextInputLayout) findViewById(R.id.input_layout_gstin);
        usernameLayout = (TextInputLayout) findViewById(R.id.input_layout_username);
        numberLayout = (TextInputLayout) findViewById(R.id.input_layout_number);
        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        firstNameLayout = (TextInputLayout) findViewById(R.id.input_layout_first);
        lastNameLayout = (TextInputLayout) findViewById(R.id.input_layout_last);
        dobLayout = (TextInputLayout) findViewById(R.id.input_layout_dbo);
        aadhaarInput = (EditText) findViewById(R.id.input_aadhaar);
        panInput = (EditText) findViewById(R.id.input_pancard);
        gstinInput = (EditText) findViewById(R.id.input_gstin);
        aadhaarAttachmentView = (TextView) findViewById(R.id.view_attachment_aadhaar);
        panAttachmentView = (TextView) findViewById(R.id.view_attachment_pan);
        skipButton = (TextView) findViewById(R.id.btn_skip);

        // The skip button starts visible only when the session flag is "true". When the screen is
        // not part of registration, it is hidden again further down.
        if (userData.getAllowGstSkip().equals("true")) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }

        aadhaarInput.setText(userData.getAadhaarNumber());
        // A verified number is locked (not touch-focusable, clickable or enabled) and shows a
        // check icon. Its attachment view is shown only when the stored file path has more than
        // one character.
        if (userData.getAadhaarVerified().equals("true")) {
            aadhaarInput.setFocusableInTouchMode(false);
            aadhaarInput.setClickable(false);
            aadhaarInput.setEnabled(false);
            aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (userData.getAadhaarFilePath().length() > 1) {
                aadhaarAttachmentView.setVisibility(View.VISIBLE);
            } else {
                aadhaarAttachmentView.setVisibility(View.INVISIBLE);
            }
        } else {
            // An unverified field is unlocked. On a new instance aadhaarImage is still null at
            // this point, so the attachment view starts invisible.
            aadhaarInput.setFocusableInTouchMode(true);
            aadhaarInput.setClickable(true);
            aadhaarInput.setEnabled(true);
            if (aadhaarImage != null) {
                aadhaarAttachmentView.setVisibility(View.VISIBLE);
            } else {
                aadhaarAttachmentView.setVisibility(View.INVISIBLE);
            }
            // A stored 12-character number shows the attachment icon; anything else gets the
            // transparent icon, which still occupies the right-hand touch zone.
            if (userData.getAadhaarNumber().length() == 12) {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }

        panInput.setText(userData.getPanCard());
        // Same locking rules as Aadhaar, but the PAN icon condition is a stored length of 10.
        if (userData.getPanVerified().equals("true")) {
            panInput.setFocusableInTouchMode(false);
            panInput.setClickable(false);
            panInput.setEnabled(false);
            panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
            if (userData.getPanFilePath().length() > 1) {
                panAttachmentView.setVisibility(View.VISIBLE);
            } else {
                panAttachmentView.setVisibility(View.INVISIBLE);
            }
        } else {
            panInput.setFocusableInTouchMode(true);
            panInput.setClickable(true);
            panInput.setEnabled(true);
            if (panImage != null) {
                panAttachmentView.setVisibility(View.VISIBLE);
            } else {
                panAttachmentView.setVisibility(View.INVISIBLE);
            }
            if (userData.getPanCard().length() == 10) {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
            } else {
                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
            }
        }

        gstinInput.setText(userData.getGstin());
        // GSTIN follows the same lock rule but has no attachment, so when unverified it always
        // gets the transparent icon.
        if (userData.getGstinVerified().equals("true")) {
            gstinInput.setFocusableInTouchMode(false);
            gstinInput.setClickable(false);
            gstinInput.setEnabled(false);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
        } else {
            gstinInput.setFocusableInTouchMode(true);
            gstinInput.setClickable(true);
            gstinInput.setEnabled(true);
            gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
        }

        // The username and number fields both show getUserName and are disabled, so neither can be
        // edited here.
        usernameInput = (EditText) findViewById(R.id.input_username);
        usernameInput.setEnabled(false);
        usernameInput.setCursorVisible(false);
        usernameInput.setText(userData.getUserName());
        numberInput = (EditText) findViewById(R.id.input_number);
        numberInput.setCursorVisible(false);
        numberInput.setEnabled(false);
        numberInput.setText(userData.getUserName());
        emailInput = (EditText) findViewById(R.id.input_email);
        emailInput.setText(userData.getUserEmail());

        firstNameInput = (EditText) findViewById(R.id.input_first);
        firstNameInput.setText(userData.getFirstName());
        lastNameInput = (EditText) findViewById(R.id.input_last);
        lastNameInput.setText(userData.getLastName());
        // Filled from the stored date. It is filled again once the profile loads with SUCCESS.
        dobInput = (EditText) findViewById(R.id.input_dbo);
        // Filled from the stored date. It is refreshed once the profile loads with SUCCESS.
        dobInput.setText(userData.getDbo());

        // The watchers are added after the initial setText calls, so filling the fields here does
        // not trigger them; the setText calls in onResult do.
        aadhaarInput.addTextChangedListener(new ValidationWatcher(aadhaarInput));
        panInput.addTextChangedListener(new ValidationWatcher(panInput));

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The registration flag comes from the extra stored under the
                // AppConstants.panCardKey key.
                isRegistration = (Boolean) extras.get(AppConstants.panCardKey);
            }
            // Outside registration, the profile is requested from the server and the skip button
            // is always hidden.
            if (!isRegistration) {
                fetchProfile();
                skipButton.setVisibility(View.GONE);
            }
            // On ACTION_UP in the right-drawable zone, and only if the number passes
            // validateAadhaar, it starts a camera capture or gallery pick with code 101 and
            // consumes the event. Otherwise it returns false so normal editing continues. Android
            // calls touch listeners only on enabled views, so a verified, disabled field never
            // starts a pick.
            aadhaarInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 is the right-hand entry in getCompoundDrawables, whose order is
                    // left, top, right, bottom.
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (aadhaarInput.getRight() - aadhaarInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())
                                && validateAadhaar()) {
                            if (hasCamera()) {
                                startCameraCapture(101);
                            } else {
                                startGalleryPick(101);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Same tap-zone rule as the Aadhaar listener, but it validates the PAN and uses
            // request code 102.
            panInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int DRAWABLE_RIGHT = 2;

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (panInput.getRight() - panInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())
                                && validatePan()) {
                            if (hasCamera()) {
                                startCameraCapture(102);
                            } else {
                                startGalleryPick(102);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }

        // These four click listeners are registered outside the try, so the buttons work even if
        // the block above throws partway.
        findViewById(R.id.view_attachment_aadhaar).setOnClickListener(this);
        findViewById(R.id.view_attachment_pan).setOnClickListener(this);
        findViewById(R.id.btn_reg).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);

    }

    /**
     * Attached to the Aadhaar and PAN inputs. It chooses its branch by the id of the view it was
     * built with, and only onTextChanged does any work.
     */
    public class ValidationWatcher implements TextWatcher {
        public View targetView;

        public ValidationWatcher(final View targetView) {
            this.targetView = targetView;
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int id = targetView.getId();
            switch (id) {
                case R.id.input_aadhaar:
                    try {
                        // Clearing the field removes its error and leaves the icon as it is.
                        // Non-empty text also clears the other document's error when that field is
                        // empty, then runs the full validator.
                        if (aadhaarInput.getText().toString().trim().length() == 0) {
                            aadhaarLayout.setErrorEnabled(false);
                        } else {
                            if (panInput.getText().toString().trim().length() == 0) {
                                panLayout.setErrorEnabled(false);
                            }
                            if (validateAadhaar()) {
                                // The active attachment icon appears only when the number is valid
                                // and the field is still editable; otherwise it shows the
                                // transparent one.
                                if (aadhaarInput.isClickable() && aadhaarInput.isEnabled() && aadhaarInput.isFocusableInTouchMode()) {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                } else {
                                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            } else {
                                aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_pancard:
                    try {
                        // Mirrors the Aadhaar branch with the roles of the two fields swapped.
                        if (panInput.getText().toString().trim().length() == 0) {
                            panLayout.setErrorEnabled(false);
                        } else {
                            if (aadhaarInput.getText().toString().trim().length() == 0) {
                                aadhaarLayout.setErrorEnabled(false);
                            }
                            if (validatePan()) {
                                if (panInput.isClickable() && panInput.isEnabled() && panInput.isFocusableInTouchMode()) {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                                } else {
                                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                                }
                            } else {
                                panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        // Restores the camera file Uri so that a result arriving after recreation can still be
        // decoded from its path.
        fileUri = state.getParcelable("file_uri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * here getting response from the server
     */
    @Override
    public void onResult(String status, String message) {
        try {
            dismissProgress();
            if (status.equals("UPDATE")) {
                // The fetch starts before the success dialog is shown, and no progress dialog
                // covers it.
                fetchProfile();
                if (!isRegistration) {
                    MessageDialog message1 = new MessageDialog(context, MessageDialog.SUCCESS_TYPE);
                    message1.setTitleText(getString(R.string.success)).setContentText(message).show();
                }
            } else if (status.equals("SUCCESS")) {

                // These setText calls run the text watchers, so a reloaded Aadhaar or PAN is
                // revalidated and may show an error or take focus.
                emailInput.setText(userData.getUserEmail());
                firstNameInput.setText(userData.getFirstName());
                lastNameInput.setText(userData.getLastName());
                dobInput.setText(userData.getDbo());
                aadhaarInput.setText(userData.getAadhaarNumber());
                // Repeats onCreate's lock rules, so a document the server has just marked verified
                // becomes locked here without restarting the screen.
                if (userData.getAadhaarVerified().equals("true")) {
                    aadhaarInput.setFocusableInTouchMode(false);
                    aadhaarInput.setClickable(false);
                    aadhaarInput.setEnabled(false);
                    aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    if (userData.getAadhaarFilePath().length() > 1) {
                        aadhaarAttachmentView.setVisibility(View.VISIBLE);
                    } else {
                        aadhaarAttachmentView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    aadhaarInput.setFocusableInTouchMode(true);
                    aadhaarInput.setClickable(true);
                    aadhaarInput.setEnabled(true);
                    if (aadhaarImage != null) {
                        aadhaarAttachmentView.setVisibility(View.VISIBLE);
                    } else {
                        aadhaarAttachmentView.setVisibility(View.INVISIBLE);
                    }
                    if (userData.getAadhaarNumber().length() == 12) {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    } else {
                        aadhaarInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }

                panInput.setText(userData.getPanCard());
                if (userData.getPanVerified().equals("true")) {
                    panInput.setFocusableInTouchMode(false);
                    panInput.setClickable(false);
                    panInput.setEnabled(false);
                    panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    if (userData.getPanFilePath().length() > 1) {
                        panAttachmentView.setVisibility(View.VISIBLE);
                    } else {
                        panAttachmentView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    panInput.setFocusableInTouchMode(true);
                    panInput.setClickable(true);
                    panInput.setEnabled(true);
                    if (panImage != null) {
                        panAttachmentView.setVisibility(View.VISIBLE);
                    } else {
                        panAttachmentView.setVisibility(View.INVISIBLE);
                    }
                    if (userData.getPanCard().length() == 10) {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment, 0);
                    } else {
                        panInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                    }
                }

                gstinInput.setText(userData.getGstin());
                if (userData.getGstinVerified().equals("true")) {
                    gstinInput.setFocusableInTouchMode(false);
                    gstinInput.setClickable(false);
                    gstinInput.setEnabled(false);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                } else {
                    gstinInput.setFocusableInTouchMode(true);
                    gstinInput.setClickable(true);
                    gstinInput.setEnabled(true);
                    gstinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_attachment_transparent, 0);
                }

                /*Here passing the updated data to the listener*/
                if (helper != null) {
                    // Passes the refreshed session to the shared listener along with the fixed
                    // arguments null, "1" and "2".
                    helper.onItemAction(userData, null, "1", "2");
                }

                if (isRegistration) {
                    // In registration, the first successful profile load moves the user on to
                    // CustomActivity and closes this screen.
                    startActivity(new Intent(this, CustomActivity.class));
                    finish();
                }
            } else if (status.equals("FAILED")) {
                MessageDialog message1 = new MessageDialog(context, MessageDialog.ERROR_TYPE);
                message1.setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else if (status.equals("ERROR")) {
                MessageDialog message1 = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                message1.setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                MessageDialog message1 = new MessageDialog(context, MessageDialog.WARNING_TYPE);
                message1.setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
