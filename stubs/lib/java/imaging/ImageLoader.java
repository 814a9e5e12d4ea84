// Stand-in for Picasso (com.squareup.picasso.Picasso: get().load(url).into(imageView)), which the
// app names imaging.ImageLoader and which is not on the class path. The download is done by Glide.
package imaging;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from a URL into an ImageView: ImageLoader.getInstance().load(url).into(view).
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    /**
     * One pending load; into() starts it, bound to the target view's lifecycle.
     */
    public static class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public void into(ImageView imageView) {
            Glide.with(imageView).load(url).into(imageView);
        }
    }
}
