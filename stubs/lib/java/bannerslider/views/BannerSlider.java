// Stand-in for ss.com.bannerslider.views.BannerSlider of the banner-slider library (saeedsh92
// BannerSlider), which is not served here. Only what the app uses: setBanners and
// setOnBannerClickListener.
package bannerslider.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.slider.SliderItem;
import app.slider.events.BannerClickListener;

/**
 * Shows a list of banner pictures one at a time. The user can swipe between them, and while the
 * view is attached it moves on to the next one every {@link #SLIDE_INTERVAL_MS} (back to the first
 * after the last). A tap on a picture reports its position to the click listener.
 */
public class BannerSlider extends FrameLayout {

    public static final long SLIDE_INTERVAL_MS = 5000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SliderItem> banners = new ArrayList<>();
    private BannerClickListener bannerClickListener;
    private boolean attached;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size(), true);
            }
            handler.postDelayed(this, SLIDE_INTERVAL_MS);
        }
    };

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the slides and shows the first one.
     */
    public void setBanners(List<? extends SliderItem> items) {
        banners.clear();
        if (items != null) {
            banners.addAll(items);
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        restartSliding();
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        bannerClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartSliding();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    private void restartSliding() {
        handler.removeCallbacks(nextSlide);
        if (attached && banners.size() > 1) {
            handler.postDelayed(nextSlide, SLIDE_INTERVAL_MS);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            banners.get(position).loadInto(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.onBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
