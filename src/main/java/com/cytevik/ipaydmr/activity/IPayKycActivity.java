/*
 * Runs a two-step KYC screen. First the user fills a username field, which is pre-filled from the
 * session, and an Aadhaar number, then taps continue to request an OTP. Next the user enters the
 * OTP, attaches a card photo from the camera or the gallery, and submits. Both network calls go
 * through response handlers that call back into onResult on this same activity, which hides the
 * progress dialog and, by response code, reveals the OTP and photo section or moves on to the tabs
 * screen. The validate methods set the field errors; they run on each edit through FieldWatcher
 * and again before each request. The chosen picture is kept in aadhaarImage, scaled to 700 by 500,
 * and sent as a Base64 JPEG string.
 */
package com.cytevik.ipaydmr.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytevik.R;

import app.config.AppConstants;
import app.config.NetworkUtils;
import app.remit.KycResponseHandler;
import app.remit.SendResponseHandler;
import app.session.SessionStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import listener.ResponseListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import popup.PopupAction;
import popup.PopupBuilder;
import popup.PopupIconVisibility;
import popup.PopupStyle;

/**
 * Serves as its own click listener and as the ResponseListener given to both request handlers, so
 * button taps and server replies all come back into this one instance.
 */
public class IPayKycActivity extends AppCompatActivity implements OnClickListener,ResponseListener{

    /**
     * Set to this activity in onCreate; used to build dialogs and popups and cast to Activity when
     * finishing after a successful KYC reply.
     */
    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText usernameInput,aadhaarInput,otpInput;

    public TextView errorUsername,errorAadhaar,errorOtp;
    public ProgressDialog progressDialog;
    public SessionStore session;
    /**
     * Points at this activity; passed to both handlers so that their replies arrive in onResult.
     */
    public ResponseListener resultListener;
    public String gender = "MALE";
    public int day=1,month=1,year=1980;
    public static final String TAG = IPayKycActivity.class.getSimpleName();
    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can use vector
        // drawables from resources on every screen built from this class.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Stays null until a picture is picked in onActivityResult; validateAadhaarImage blocks
     * submission while it is null, and submitKyc encodes whatever it holds.
     */
    public Bitmap aadhaarImage=null;
    public ImageView aadhaarFrontPhoto;
    /**
     * File URI the camera app is asked to write into; onActivityResult reads its path when the
     * result carries no data URI, and the instance-state methods keep it across activity
     * recreation.
     */
    public Uri fileUri;
    /**
     * One watcher per input, keyed by the view it was built with, so a single class can route each
     * edit to the matching validate method.
     */
    public class FieldWatcher implements TextWatcher {
        public View view;
        public FieldWatcher(View view) {

            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Matches on the id of the watched view, not the edited text, so each watcher only
                // ever takes the one branch for its own field.
                switch (view.getId()) {
                    case R.id.input_aadhaar:

                        // A non-empty value is checked on each keystroke; a field that has been
                        // cleared only hides its error, so a blank field shows no required-field
                        // message until the user tries to continue or submit.
                        if(!aadhaarInput.getText().toString().trim().isEmpty()) {
                            validateAadhaar();
                        } else {
                            errorAadhaar.setVisibility(View.GONE);
                        }

                        break;



                    case R.id.input_otp:

                        if(!otpInput.getText().toString().trim().isEmpty()) {
                            // Any validate call that fails also moves focus to its field through
                            // focusView and can switch the keyboard mode to always visible.
                            validateOtp();
                        } else {
                            errorOtp.setVisibility(View.GONE);
                        }

                        break;


                    case R.id.input_username:
                        if(!usernameInput.getText().toString().trim().isEmpty()) {
                            validateUsername();
                        } else {
                            errorUsername.setVisibility(View.GONE);
                        }
                        break;



                }
            }catch (Exception e){
                e.printStackTrace();
                // Errors here are reported to Crashlytics rather than thrown, so a failing check
                // never stops the text change itself.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; focusView later changes this mode once
        // a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_kyc);
        // This store, built on the activity, only applies window insets; the one kept in session,
        // built on the application context, serves the name, customer and token lookups.
        new SessionStore(this).applyWindowInsets(getWindow(), getWindow().getDecorView());
        context=this;resultListener=this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar);
        session = new SessionStore(getApplicationContext());
        // Example: if getIpayName returns "Ravi", the title reads "Ravi ( KYC )".
        toolbar.setTitle(session.getIpayName()+" ( KYC )");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        coordinatorLayout = findViewById(R.id.coordinatorabout);
        usernameInput = findViewById(R.id.input_username);
        // Pre-fills the username before the watchers are added below, so this setText does not run
        // validation or show an error on launch.
        usernameInput.setText(session.getIpayCustomer());
        errorUsername = findViewById(R.id.errorinputUserName);
        aadhaarInput = findViewById(R.id.input_aadhaar);
        errorAadhaar = findViewById(R.id.errorinputaadhaar);
        otpInput = findViewById(R.id.input_otp);

        // The OTP and photo sections start hidden; onResult shows both when the OTP request comes
        // back with SEND or KYC.
        findViewById(R.id.layout_otp).setVisibility(View.GONE);
        errorOtp = findViewById(R.id.errorinputotp);
        findViewById(R.id.layout_aadhar_img).setVisibility(View.GONE);
        aadhaarFrontPhoto = findViewById(R.id.aadhaar_front_photo);


        usernameInput.addTextChangedListener(new FieldWatcher(usernameInput));
        aadhaarInput.addTextChangedListener(new FieldWatcher(aadhaarInput));
        otpInput.addTextChangedListener(new FieldWatcher(otpInput));


        findViewById(R.id.camera2).setOnClickListener(this);
        findViewById(R.id.gallery2).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        // Step one shows only continue; submit stays hidden until onResult switches the buttons.
        findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppConstants.enabled) Log.e(TAG, "onRequestPermissionResult");

        // Code 1 comes from requestStoragePermission and code 2 from requestCameraPermission.
        if (requestCode == 1) {
            // An empty results array means the request was interrupted; it is only logged, and
            // only when AppConstants.enabled is set.
            if (grantResults.length <= 0) {
                if (AppConstants.enabled) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                // A denial shows an indefinite snackbar whose Settings action opens this app's
                // details page, where the permission can be granted by hand.
                Snackbar.make(
                        findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.cytevik", null);
                                intent.setData(uri);
                                // FLAG_ACTIVITY_NEW_TASK starts the settings page as its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }

        // Same handling as the storage branch, applied to the camera request.
        if (requestCode == 2) {
            if (grantResults.length <= 0) {
                if (AppConstants.enabled) Log.e(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Snackbar.make(
                        findViewById(R.id.coordinatorprepaid),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", "com.cytevik", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * True only when CAMERA is granted right now; checked both before and after the explanation
     * popup.
     */
    private boolean hasCameraPermission() {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted right now.
     */
    public final boolean hasStoragePermission() {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Requests CAMERA with code 2, which onRequestPermissionsResult matches to the camera branch.
     */
    private void requestCameraPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        }
    }
    /**
     * Requests READ_EXTERNAL_STORAGE with code 1, which onRequestPermissionsResult matches to the
     * storage branch.
     */
    public final void requestStoragePermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {


                case R.id.gallery2 :
                    // Without the permission an explanation popup is shown first; its positive
                    // button asks the system for the permission, and cancel just closes it.
                    if (!hasStoragePermission()) {
                        new PopupBuilder.PopupBuilderConfig(context)
                                .setBackgroundColor(Color.parseColor(AppConstants.whiteColor))
                                .setTitle(getString(R.string.storage_permission))
                                .setMessage(getString(R.string.storage_des))
                                .setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                                .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                .setPositiveBtnBackground(Color.parseColor(AppConstants.greenColor))
                                .setStyle(PopupStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.files), PopupIconVisibility.Visible)
                                .onPositiveClicked(new PopupAction() {
                                    @Override
                                    public void onAction() {
                                        if (!hasStoragePermission()) requestStoragePermission();
                                    }
                                })
                                .onNegativeClicked(new PopupAction() {
                                    @Override
                                    public void onAction() {
                                    }
                                })
                                .build();

                    }


                    // Checked again straight away: when the popup was shown the permission is
                    // still missing, so nothing opens on this tap, and the picker only opens on a
                    // later tap after the grant.
                    if (hasStoragePermission()) {
                        // With a camera feature, a chooser over every app that handles ACTION_PICK
                        // opens; without one, a plain ACTION_PICK intent is used. Both use request
                        // code 102, the only code onActivityResult accepts.
                        if(hasCameraFeature())

                            startActivityForResult(createGalleryChooser(context),102);
                        else{
                            Intent intent=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 102);
                        }

                    }

                    break;

                case R.id.camera2 :
                    // Same popup-then-recheck flow as the gallery button, but for the camera
                    // permission.
                    if (!hasCameraPermission()) {
                        new PopupBuilder.PopupBuilderConfig(context)
                                .setBackgroundColor(Color.parseColor(AppConstants.whiteColor))
                                .setTitle(getString(R.string.camera_permission))
                                .setMessage(getString(R.string.camera_des))
                                .setNegativeBtnText(getResources().getString(R.string.cancel))
                                .setNegativeBtnBackground(Color.parseColor(AppConstants.greyColor))
                                .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                                .setPositiveBtnBackground(Color.parseColor(AppConstants.greenColor))
                                .setStyle(PopupStyle.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.camera), PopupIconVisibility.Visible)
                                .onPositiveClicked(new PopupAction() {
                                    @Override
                                    public void onAction() {
                                        if (!hasCameraPermission()) requestCameraPermission();
                                    }
                                })
                                .onNegativeClicked(new PopupAction() {
                                    @Override
                                    public void onAction() {
                                    }
                                })
                                .build();

                    }
                    if (hasCameraPermission()) {
                        // Without a camera feature the camera button falls back to the same
                        // gallery picker, still with request code 102.
                        if(hasCameraFeature())

                            startActivityForResult(createCameraChooser(context),102);
                        else{
                            Intent intent=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 102);
                        }

                    }

                    break;


                case R.id.btn_submit :
                    try {
                        // The checks short-circuit from left to right, so only the first failing
                        // one shows its error and takes focus; the image check runs last and only
                        // once the three text fields pass.
                        if (validateUsername() && validateAadhaar() && validateOtp() && validateAadhaarImage()) {
                            // Trimmed text is passed in, so leading or trailing spaces never reach
                            // the request.
                            submitKyc(aadhaarInput.getText().toString().trim(),otpInput.getText().toString().trim(),aadhaarImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_continue :
                    try {
                        // Continue needs only the username and the Aadhaar number, because the OTP
                        // and photo fields are still hidden at this step.
                        if (validateUsername() && validateAadhaar()) {
                            requestOtp(aadhaarInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Reads FEATURE_CAMERA from the package manager; any exception is recorded and treated as no
     * camera.
     */
    private boolean hasCameraFeature() {
        PackageManager packageManager = getApplicationContext()
                .getPackageManager();
        try {
            return packageManager
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;

    }
    /**
     * Sets fileUri before building the intents, so the camera writes to that file and
     * onActivityResult can decode it when no data URI comes back. Returns null if no app handles
     * image capture or if building the URI fails.
     */
    public Intent createCameraChooser(final Context context) {
        Intent mainIntent = null;
        try {
            fileUri = getImageUri(1);

            List<Intent> cameraIntents = new ArrayList<>();
            final Intent captureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra("return-data", true);
            // EXTRA_OUTPUT sends the full picture to fileUri rather than returning it in the
            // result intent.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Produces one copy of the capture intent per app that can handle it, each pinned to
            // that app's package.
            final List<Intent> intentList = addResolvedIntents(context, cameraIntents, captureIntent);
            if (intentList.size() > 0) {
                // The last resolved intent becomes the chooser's main target and the rest become
                // extra entries; with three camera apps, the third is the target and the first two
                // are added through EXTRA_INITIAL_INTENTS.
                mainIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                        context.getString(R.string.app_name));

                // Add all other intents
                mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

                return mainIntent;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return mainIntent;
    }
    /**
     * Appends to the list it is given and returns that same list, with one copy of the intent per
     * resolving activity, each pinned to its package.
     */
    public final List<Intent> addResolvedIntents(Context context, List<Intent> finalIntentList, final Intent captureIntent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(captureIntent, 0);

        try {
            for (ResolveInfo resInfo : resInfos) {

                final String packageName = resInfo.activityInfo.packageName;
                // Copies the base intent so that setPackage on one entry does not change the
                // others.
                Intent intent = new Intent(captureIntent);
                intent.setPackage(packageName);
                finalIntentList.add(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return finalIntentList;
    }
    /**
     * Builds the same kind of chooser as createCameraChooser but around ACTION_PICK on external
     * images, so the picked image comes back as a data URI; fileUri is still replaced here.
     */
    public Intent createGalleryChooser(final Context context) {
        Intent mainIntent = null;
        try {
            fileUri = getImageUri(1);

            List<Intent> galleryIntentList = new ArrayList<>();
            final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            final List<Intent> intentList = addResolvedIntents(context, galleryIntentList, galleryIntent);
            if (intentList.size() > 0) {
                mainIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                        context.getString(R.string.app_name));
                mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                return mainIntent;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return mainIntent;
    }
    /**
     * Builds a timestamped JPEG file path inside a hidden ".recharge/Images" folder under external
     * storage, creating the folder when it is missing. Returns null when the folder cannot be
     * created, when any exception occurs, or when type is not 1.
     */
    public static File createImageFile(int type) {
        try {
            String root = Environment.getExternalStorageDirectory().getPath();
            File folder = new File(root, ".recharge/" + "Images");
            if (!folder.exists()) {
                boolean created = folder.mkdirs();
                // mkdirs returning false leaves no place to write, so the failure is logged and
                // recorded and null is returned.
                if (!created) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(AppConstants.uploadDirErrorMessage));
                    if (AppConstants.enabled) Log.d(TAG, AppConstants.uploadDirErrorMessage);
                    return null;
                }
            }
            // Create an image file name
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File mediaFile = null;
            // Type 1 is the only type that yields a file; any other value leaves mediaFile null.
            if (type == 1) {
                mediaFile = new File(folder.getPath() + File.separator + timeStamp + AppConstants.jpgExtension);
            }
            return mediaFile;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * When createImageFile returns null, Uri.fromFile throws; the catch in the chooser builder
     * records it and the builder returns null.
     */
    public Uri getImageUri(int type) {
        return Uri.fromFile(createImageFile(type));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 102 is the only code this screen starts activities with; any other code ends in the
            // generic toast below.
            if (requestCode == 102) {

                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri;
                    // Gallery picks return the image as a data URI; a camera capture sent to
                    // EXTRA_OUTPUT may return no data, in which case the file at fileUri is
                    // decoded instead.
                    if (data != null && data.getData() != null) {
                        selectedImageUri = data.getData();
                        try {
                            // Loads the full-size image through the content resolver, then forces
                            // it to 700 by 500 regardless of its shape; a 4000 by 3000 photo
                            // changes from 4:3 to 7:5.
                            aadhaarImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                            aadhaarImage=Bitmap.createScaledBitmap(aadhaarImage,700,500,false);
                            if(aadhaarImage!=null){
                                aadhaarFrontPhoto.setVisibility(View.VISIBLE);
                                aadhaarFrontPhoto.setImageBitmap(aadhaarImage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    } else {
                        try {
                            BitmapFactory.Options options=new BitmapFactory.Options();
                            // inSampleSize 8 decodes at one eighth of each side, so a 4000 by 3000
                            // capture loads as 500 by 375 before it is scaled up to 700 by 500.
                            options.inSampleSize = 8;
                            aadhaarImage = BitmapFactory.decodeFile(fileUri.getPath(),options);
                            aadhaarImage=Bitmap.createScaledBitmap(aadhaarImage,700,500,false);
                            if(aadhaarImage!=null){
                                aadhaarFrontPhoto.setVisibility(View.VISIBLE);
                                aadhaarFrontPhoto.setImageBitmap(aadhaarImage);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                } else {
                    // A non-OK result, such as the user backing out of the picker or the camera,
                    // leaves any earlier image in place and only shows a toast.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path if the activity is destroyed while the camera app is open,
        // so the picture can still be found when the result arrives.
        outState.putParcelable("file_uri", fileUri);

    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts back the path saved above before onActivityResult runs in the recreated activity.
        fileUri = savedInstanceState.getParcelable("file_uri");

    }

    /**
     * Requires at least 10 characters after trimming: empty shows err_msg_number, 1 to 9
     * characters show err_v_msg_number; for example "98765" (5 characters) fails with the second
     * message.
     */
    private boolean validateUsername() {
        try {
            if (usernameInput.getText().toString().trim().length() < 1) {
                errorUsername.setText(getString(R.string.err_msg_number));
                errorUsername.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else if (usernameInput.getText().toString().trim().length() <= 9) {
                errorUsername.setText(getString(R.string.err_v_msg_number));
                errorUsername.setVisibility(View.VISIBLE);
                focusView(usernameInput);
                return false;
            } else {
                errorUsername.setVisibility(View.GONE);
            }
            return true;
        }catch(Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only when an exception was recorded, so a failure counts as invalid.
        return false;
    }

    /**
     * Requires at least 12 characters after trimming; longer values pass, and digits are not
     * checked here. For example "1234 5678" fails with err_msg_v_aadhaar.
     */
    private boolean validateAadhaar() {
        if (aadhaarInput.getText().toString().trim().length() < 1) {
            errorAadhaar.setText(getString(R.string.err_msg_aadhaar));
            errorAadhaar.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        } else if (aadhaarInput.getText().toString().trim().length() < 12) {
            errorAadhaar.setText(getString(R.string.err_msg_v_aadhaar));
            errorAadhaar.setVisibility(View.VISIBLE);
            focusView(aadhaarInput);
            return false;
        }

        errorAadhaar.setVisibility(View.GONE);
        return true;

    }

    /**
     * Shows a toast rather than an inline error, since the photo section has no error text view.
     */
    private boolean validateAadhaarImage() {
        if(aadhaarImage==null){
            Toast.makeText(context,getString(R.string.err_msg_aadhaar_img),Toast.LENGTH_LONG).show();
            return false;
        }
        return true;


    }

    /**
     * Any non-empty trimmed OTP passes; length and content are left to the server.
     */
    private boolean validateOtp(){
        try {

            if(otpInput.getText().toString().trim().length()<1){
                errorOtp.setText(getString(R.string.err_msg_otp));
                errorOtp.setVisibility(View.VISIBLE);
                focusView(otpInput);
                return false;

            }


            errorOtp.setVisibility(View.GONE);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    @Override
    public void onResult(String responseCode,String response) {
        try {
            hideProgress();
            // SEND switches the screen to step two: continue is hidden and the OTP field, the
            // photo section and submit are shown, and the server text appears in a success dialog.
            if(responseCode.equals("SEND")){
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(response)
                     .show();



            }else if(responseCode.equals("KYC")){
                findViewById(R.id.btn_continue).setVisibility(View.GONE);
                findViewById(R.id.layout_otp).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_aadhar_img).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.success))
                        .setContentText(response)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialogInterface) {
                                startActivity(new Intent(context,IPayTabsActivity.class));
                                ((Activity)context).finish();

                            }
                        })
                        .show();

            }else{
                // Any other code shows the server's response text in a warning dialog and leaves
                // the screen as it was, so the user can correct the input and retry.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(response)
                        .show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @SuppressLint("DefaultLocale")
    public final void submitKyc(String aadhaarNo,String otp,Bitmap aadharImage) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();

                // Runs before the map is built; a null bitmap or an encoding failure gives an
                // empty string.
                String aadhaarImg = encodeImage(aadharImage);
                // Example: with name "Ravi" and customer "9876543210", the file name is
                // Ravi_9876543210 followed by AppConstants.jpgExtension.
                String aadhaarname=session.getIpayName()+"_"+session.getIpayCustomer()+AppConstants.jpgExtension;


                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, session.getIpayCustomer());
                params.put(AppConstants.aadhaarNumberField, aadhaarNo);
                params.put("otp", otp);
                params.put(AppConstants.aadhaarCardKey,aadhaarImg);
                params.put(AppConstants.fileNameKey,aadhaarname);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                KycResponseHandler.getInstance(context).sendRequest(resultListener,AppConstants.ipayKycRemitterValidateUrl,params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and returns it as one Base64 line; returns an
     * empty string when the bitmap is null or compression throws.
     */
    public String encodeImage(Bitmap bm) {
        String encImage = "";
        try {
                if (bm != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] b = baos.toByteArray();
                    // NO_WRAP leaves out the line breaks Base64 would otherwise insert, so the
                    // string can be sent as a single form value.
                    encImage = Base64.encodeToString(b, Base64.NO_WRAP).toString();
                }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return encImage;
    }

    @SuppressLint("DefaultLocale")
    public final void requestOtp(String aadhaarNo) {
        try {
            if (NetworkUtils.INSTANCE.isConnected(context)) {
                progressDialog.setMessage(AppConstants.pleaseWaitMessage);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.apiTokenKey, session.getUserApiToken());
                params.put(AppConstants.mobileNumberKey, session.getIpayCustomer());
                params.put(AppConstants.aadhaarNumberField, aadhaarNo);
                params.put(AppConstants.formatParam, AppConstants.jsonKey);
                SendResponseHandler.getInstance(context).sendRequest(resultListener,AppConstants.ipayKycRemitterUrl,params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * The isShowing guard stops a second show call while a request is already in progress.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when showing, so onResult can call this for any reply without a check.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Only when focus actually moves does the keyboard mode switch to always visible, replacing
     * the hidden mode set in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


}
