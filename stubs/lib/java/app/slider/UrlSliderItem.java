// Stand-in for ss.com.bannerslider.banners.RemoteBanner of the banner-slider library (saeedsh92
// BannerSlider), which is not served here. Only what the app uses.
package app.slider;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * A slide whose picture is downloaded from a URL with Universal Image Loader (the loader the home
 * screen initialises before it shows the banners).
 */
public class UrlSliderItem extends SliderItem {

    private final String url;

    public UrlSliderItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void loadInto(ImageView imageView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        imageLoader.displayImage(url, imageView);
    }
}
