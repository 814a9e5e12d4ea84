// Stand-in for the image-picker library com.github.dhaval2404:imagepicker (ImagePicker.with(activity)
// ... .start(requestCode), ImagePicker.getError(data), RESULT_ERROR = 64), which is not served
// here. Only the builder members the app calls. addPath/maxFileSize are the app's other names for
// saveDir/compress.
package picker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Builds an image pick request and starts {@link ImagePickerActivity} for a result. The caller's
 * onActivityResult then gets RESULT_OK with the picture's Uri as the result data, RESULT_CANCELED,
 * or {@link #RESULT_ERROR} with a message that {@link #getError(Intent)} reads.
 */
public class ImagePicker {

    public static final int RESULT_ERROR = 64;

    static final String EXTRA_CAMERA_ONLY = "extra.camera_only";
    static final String EXTRA_GALLERY_ONLY = "extra.gallery_only";
    static final String EXTRA_MIME_TYPES = "extra.mime_types";
    static final String EXTRA_CROP = "extra.crop";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_MAX_SIZE_KB = "extra.max_size_kb";
    static final String EXTRA_SAVE_DIRECTORY = "extra.save_directory";
    static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * The error text of a RESULT_ERROR result.
     */
    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {
        private final Activity activity;
        private boolean cameraOnly;
        private boolean galleryOnly;
        private boolean crop;
        private String[] mimeTypes = new String[0];
        private int maxWidth;
        private int maxHeight;
        private int maxSizeKb;
        private File saveDir;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Asked for by the app; this stand-in has no crop screen, so the picture is used whole.
         */
        public Builder crop() {
            crop = true;
            return this;
        }

        public Builder cameraOnly() {
            cameraOnly = true;
            galleryOnly = false;
            return this;
        }

        public Builder galleryOnly() {
            galleryOnly = true;
            cameraOnly = false;
            return this;
        }

        public Builder mimeTypes(String[] types) {
            mimeTypes = types != null ? types : new String[0];
            return this;
        }

        /**
         * Largest size of the result file in KB.
         */
        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public Builder maxFileSize(int maxSizeKb) {
            return compress(maxSizeKb);
        }

        /**
         * Largest width and height of the result picture in pixels; larger pictures are scaled
         * down, keeping their aspect ratio.
         */
        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        /**
         * Directory the result picture is written to. As in the library, the last call wins; a
         * null directory (e.g. no external storage) is ignored.
         */
        public Builder saveDir(File dir) {
            if (dir != null) {
                saveDir = dir;
            }
            return this;
        }

        public Builder addPath(File dir) {
            return saveDir(dir);
        }

        public void start(int requestCode) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_CAMERA_ONLY, cameraOnly);
            intent.putExtra(EXTRA_GALLERY_ONLY, galleryOnly);
            intent.putExtra(EXTRA_MIME_TYPES, mimeTypes);
            intent.putExtra(EXTRA_CROP, crop);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            File dir = saveDir != null ? saveDir : new File(activity.getCacheDir(), "ImagePicker");
            intent.putExtra(EXTRA_SAVE_DIRECTORY, dir.getAbsolutePath());
            // This opens the picker screen at once, which offers a system chooser. When neither
            // cameraOnly nor galleryOnly is set, the library first shows its own camera-or-gallery
            // dialog.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
