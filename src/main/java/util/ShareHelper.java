package util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Shares an image with other apps: the bitmap is saved to the device's pictures (so it is also
 * downloaded) and offered through the system share sheet.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * @param name        file title of the saved picture
     * @param title       title of the share sheet
     * @param description picture description, also sent as the shared text
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap, String name, String title, String description) {
        // A null bitmap skips the save and takes the same path as a failed save.
        String path = bitmap == null ? null
                : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, description);
        // insertImage returns null when the picture could not be stored; then the user sees a
        // toast and nothing is shared.
        if (path == null) {
            Toast.makeText(activity, "Unable to save the image", Toast.LENGTH_LONG).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        share.putExtra(Intent.EXTRA_TEXT, description);
        // Lets the receiving app open the content URI without holding storage permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, title));
    }
}
