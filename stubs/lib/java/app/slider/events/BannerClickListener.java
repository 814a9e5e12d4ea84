// Stand-in for ss.com.bannerslider.events.OnBannerClickListener of the banner-slider library
// (saeedsh92 BannerSlider), which is not served here.
package app.slider.events;

/**
 * Told which slide (0-based position in the list given to setBanners) was tapped.
 */
public interface BannerClickListener {
    void onBannerClick(int position);
}
