// Stand-in for the banner type of the banner-slider library (saeedsh92 BannerSlider,
// ss.com.bannerslider.banners.Banner), which is not served here. Only what the app uses.
package app.slider;

import android.widget.ImageView;

/**
 * One slide of a BannerSlider: it knows how to put its picture into an ImageView.
 */
public abstract class SliderItem {

    public abstract void loadInto(ImageView imageView);
}
