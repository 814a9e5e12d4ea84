// Stand-in for ss.com.bannerslider.banners.DrawableBanner of the banner-slider library (saeedsh92
// BannerSlider), which is not served here. Only what the app uses.
package app.slider;

import android.widget.ImageView;

/**
 * A slide showing a drawable resource of the app.
 */
public class ResourceSliderItem extends SliderItem {

    private final int drawableRes;

    public ResourceSliderItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    @Override
    public void loadInto(ImageView imageView) {
        imageView.setImageResource(drawableRes);
    }
}
