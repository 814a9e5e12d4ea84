/*
 * Shares Universal Image Loader display settings and loads remote images into ImageViews with
 * them. Both option sets are built once in the static block from baseOptions. Both display methods
 * use displayOptions through the ImageLoader singleton, which must be initialised before either
 * runs.
 */
package app.state;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cytevik.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class ImageLoaderHelper {
    public static final DisplayImageOptions displayOptions;
    /**
     * Same settings with a RoundedBitmapDisplayer of corner radius 500 px, which replaces the
     * fade-in.
     */
    public static final DisplayImageOptions roundedOptions;
    /**
     * Decodes images downsampled by powers of two and fades them in over 300 ms, but only for
     * images fetched from the network. It shows a transparent drawable while loading, on failure
     * and for an empty URI, and caches in memory and on disk.
     */
    public static final DisplayImageOptions.Builder baseOptions =
            new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                    .showImageOnLoading(R.drawable.ic_transparent)
                    .showImageOnFail(R.drawable.ic_transparent)
                    .showImageForEmptyUri(R.drawable.ic_transparent)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888);

    static {
        displayOptions = baseOptions.build();
        // displayer() changes the shared builder, so baseOptions keeps the rounded displayer afterwards
        roundedOptions = baseOptions.displayer(new RoundedBitmapDisplayer(500)).build();
    }

    public static void displayImage(ImageView iv, String imageURL, ImageLoadingListener imageLoadingListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            imageLoader.displayImage(imageURL, iv, displayOptions, imageLoadingListener);
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while starting the load is swallowed and the memory cache is
            // emptied; the image is not retried.
            e.printStackTrace();
            imageLoader.clearMemoryCache();
        }
    }

    public static void displayImageReloaded(ImageView iv, String imageURL, ImageLoadingListener imageLoadingListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            // Empties both caches for every image, not just this URL, so this one is fetched again
            // from its source.
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
            imageLoader.displayImage(imageURL, iv, displayOptions, imageLoadingListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.clearMemoryCache();
        }
    }

}
