package app.state;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cytevik.R;

/**
 * Shared image-loading option sets, built once when the class loads.
 */
public abstract class ImageLoaderHelper {
    public static final eb.c_2 displayOptions;
    public static final eb.c_2 roundedOptions;
    public static final eb.c_2.b_2 baseOptions =
            new eb.c_2.b_2()
                    .z(fb.d_2.IN_SAMPLE_POWER_OF_2)
                    .y(new ib.b_2(300, true, false, false))
                    .A(R.drawable.ic_transparent)
                    .C(R.drawable.ic_transparent)
                    .B(R.drawable.ic_transparent)
                    .w(true)
                    .v(true)
                    .t(Bitmap.Config.ARGB_8888);

    static {
        // Must be built before the rounded variant below, because that call changes the shared
        // builder.
        displayOptions = baseOptions.u();
        // y() changes the shared builder, so baseOptions keeps the rounded displayer afterwards
        roundedOptions = baseOptions.y(new ib.c_2(500)).u();
    }

    public static void displayImage(ImageView iv, String imageURL, lb.a_2 imageLoadingListener) {
        eb.d_2 imageLoader = eb.d_2.i();
        try {
            // On OutOfMemoryError the loader's clear method is called; the image is not retried.
            imageLoader.e(imageURL, iv, displayOptions, imageLoadingListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.c();
        }
    }

    public static void displayImageReloaded(ImageView iv, String imageURL, lb.a_2 imageLoadingListener) {
        eb.d_2 imageLoader = eb.d_2.i();
        try {
            // Unlike displayImage, clears first so the image is fetched again instead of reused
            // from cache.
            imageLoader.b();
            imageLoader.e(imageURL, iv, displayOptions, imageLoadingListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.c();
        }
    }

}
