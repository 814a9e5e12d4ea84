package app.image;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public abstract class ImageLoadingKt {
    // Loads the uri into the view, applying the shared request options when requested.
    public static final void loadImage(ImageView imageView, Uri uri, boolean applyOptions) {
        RequestBuilder request = Glide.with(imageView).load(uri);
        if (applyOptions) {
            // The shared options are applied only when the caller asks for them; otherwise Glide's
            // own defaults for this view are used.
            request.apply(RequestOptions.circleCropTransform()).into(imageView);
        } else {
            request.into(imageView);
        }
    }
}
