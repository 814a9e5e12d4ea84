// Stand-in for the shared Glide request options of the image-picker sample code that the app
// carries as app.image.ImageLoadingKt (Glide's RequestOptions factory under another name).
package imaging;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options ImageLoadingKt.loadImage applies when asked to: the picture is cropped to a circle
 * (RequestOptions.circleCropTransform()), instead of the view's own scale type.
 */
public class ImageOptions {

    public static RequestOptions defaultOptions() {
        return RequestOptions.circleCropTransform();
    }
}
