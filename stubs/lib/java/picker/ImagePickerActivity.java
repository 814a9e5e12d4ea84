// Stand-in for com.github.dhaval2404.imagepicker.ImagePickerActivity of the image-picker library,
// which is not served here. Needs a manifest entry: <activity android:name="picker.ImagePickerActivity" />.
package picker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Window-less screen that hands the pick to the device: the camera app (ACTION_IMAGE_CAPTURE),
 * the gallery (ACTION_GET_CONTENT) or a chooser offering both. The picture it gets back is
 * scaled down to the requested maximum size and written as a JPEG into the save directory
 * (lower quality until it fits the requested file size), and that file's Uri is returned to the
 * caller as the result data. The camera app is asked for its small in-memory picture (no output
 * file is handed to it), so a camera picture is the camera app's preview size.
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    private boolean cameraOnly;
    private boolean galleryOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cameraOnly = intent.getBooleanExtra(ImagePicker.EXTRA_CAMERA_ONLY, false);
        galleryOnly = intent.getBooleanExtra(ImagePicker.EXTRA_GALLERY_ONLY, false);
        // After a re-creation the pick is already under way; its result comes to onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        if (!galleryOnly && needsCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            startPick();
        }
    }

    /**
     * The camera app may only be started without the CAMERA permission when this app does not
     * declare it.
     */
    private boolean needsCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPick();
        } else if (cameraOnly) {
            finishWithError("Camera permission is needed to take a picture");
        } else {
            // Without the camera the gallery is still offered.
            galleryOnly = true;
            startPick();
        }
    }

    private void startPick() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        String[] mimeTypes = getIntent().getStringArrayExtra(ImagePicker.EXTRA_MIME_TYPES);
        if (mimeTypes != null && mimeTypes.length > 0) {
            galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent pick;
        if (cameraOnly) {
            pick = cameraIntent;
        } else if (galleryOnly) {
            pick = galleryIntent;
        } else {
            // The library shows its own dialog for choosing Camera or Gallery. Here the system
            // chooser lists the gallery apps, with the camera app added as an extra choice.
            pick = Intent.createChooser(galleryIntent, null);
            pick.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException | SecurityException e) {
            finishWithError(cameraOnly ? "No camera app found" : "No app found to pick an image");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            Bitmap bitmap = null;
            if (data != null && data.getData() != null) {
                bitmap = decodeScaled(data.getData());
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = scaleDown((Bitmap) data.getExtras().get("data"));
            }
            if (bitmap == null) {
                finishWithError("Failed to read the picture");
                return;
            }
            File file = writeJpeg(bitmap);
            Intent result = new Intent();
            result.setData(Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError("Failed to read the picture");
        }
    }

    private int maxWidth() {
        return getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
    }

    private int maxHeight() {
        return getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
    }

    private Bitmap decodeScaled(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // Subsample by powers of two while the picture stays at least twice the limit, then
        // scale the rest exactly.
        int sample = 1;
        if (maxWidth() > 0 && maxHeight() > 0) {
            while (bounds.outWidth / (sample * 2) >= maxWidth() || bounds.outHeight / (sample * 2) >= maxHeight()) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return bitmap == null ? null : scaleDown(bitmap);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private Bitmap scaleDown(Bitmap bitmap) {
        int maxWidth = maxWidth();
        int maxHeight = maxHeight();
        if (maxWidth <= 0 || maxHeight <= 0
                || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private File writeJpeg(Bitmap bitmap) throws Exception {
        int maxSizeKb = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_SIZE_KB, 0);
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSizeKb > 0 && bytes.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        String dirPath = getIntent().getStringExtra(ImagePicker.EXTRA_SAVE_DIRECTORY);
        File dir = dirPath != null ? new File(dirPath) : new File(getCacheDir(), "ImagePicker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = getCacheDir();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return file;
    }

    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_ERROR, message);
        setResult(ImagePicker.RESULT_ERROR, result);
        finish();
    }
}
