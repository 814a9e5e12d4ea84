package in.ixreto.lib;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Utility to convert base64 images into cache Uri
 */
public final class ImageUtil {
    private ImageUtil() {}

    public static Uri base64ToUri(Context ctx, String base64) throws IOException {
        // Only a leading "data:image/<type>;base64," prefix is removed, so plain base64 passes
        // through unchanged; input that is not valid base64 makes decode throw
        // IllegalArgumentException.
        byte[] data = Base64.decode(base64.replaceFirst("^data:image/[^;]+;base64,", ""), Base64.DEFAULT);
        // The random UUID gives each call its own file, and the name always ends in .png whatever
        // the decoded format.
        File f = new File(ctx.getCacheDir(), "pgsdk_" + UUID.randomUUID() + ".png");
        try(FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(data);
        }
        // The authority is the host package name plus ".pg.provider", and FileProvider throws
        // IllegalArgumentException if no matching provider path covers the cache file.
        return FileProvider.getUriForFile(ctx, ctx.getPackageName()+".pg.provider", f);
    }
}
