/*
 * Keeps a looping banner pager's position, indicator dots and automatic paging in step.
 * onPageSelected records the page and maps it to a banner index for the dots.
 * onPageScrollStateChanged stops the posted page-change runnable when a drag starts; once the
 * pager is idle, it moves off a copy page and posts the runnable again. The owner sets the page
 * list, dots, handler and runnable, and may replace them later through the setters.
 */
package unnamed;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quanorio.stock.level2.R;

import java.util.List;

/**
 * Page changes of a looping banner (BannerPagerAdapter): the first and last pages are copies of
 * the last and first banner, so when the pager comes to rest on one of them it jumps, without
 * animation, to the banner it copies; the dot of the shown banner is highlighted; while the user
 * drags, the automatic page change (a runnable posted on a handler) waits, and 4 s after the pager
 * comes to rest it goes on.
 */
public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

    private static final long CHANGE_DELAY = 4000;

    private List<View> mLoopImages;
    private final ViewPager pager;
    private ImageView[] mImageViews;
    private int focusId = R.drawable.shape_indacator_focus;
    private int unfocusId = R.drawable.shape_indacator_unfocus;
    private Handler handler;
    private Runnable changeRunnable;
    /**
     * Starts at 1 because page 0 is the copy of the last banner.
     */
    private int currentPosition = 1;

    public LoopPageChangeListener(List<View> loopImages, ViewPager pager, ImageView[] imageViews) {
        this.mLoopImages = loopImages;
        this.pager = pager;
        this.mImageViews = imageViews;
    }

    public void setmLoopImages(List<View> loopImages) {
        this.mLoopImages = loopImages;
    }

    public void setmImageViews(ImageView[] imageViews) {
        this.mImageViews = imageViews;
    }

    /** The dot drawables of the shown and of the other banners. */
    public void setImageIds(int focusId, int unfocusId) {
        this.focusId = focusId;
        this.unfocusId = unfocusId;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setChangeRunnable(Runnable changeRunnable) {
        this.changeRunnable = changeRunnable;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Recorded before the checks below, so the idle handler can still jump off a copy page
        // when the dots are missing.
        currentPosition = position;
        int count = mLoopImages == null ? 0 : mLoopImages.size();
        // Fewer than three pages cannot hold a real banner plus its two copies.
        if (count < 3 || mImageViews == null) {
            return;
        }
        int banner;
        if (position == 0) {
            // With 5 pages (3 banners), page 0 lights dot 2, page 4 lights dot 0 and page 2 lights
            // dot 1.
            banner = count - 3;
        } else if (position == count - 1) {
            banner = 0;
        } else {
            banner = position - 1;
        }
        for (int i = 0; i < mImageViews.length; i++) {
            if (mImageViews[i] != null) {
                mImageViews[i].setBackgroundResource(i == banner ? focusId : unfocusId);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (handler != null && changeRunnable != null) {
                handler.removeCallbacks(changeRunnable);
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            int count = mLoopImages == null ? 0 : mLoopImages.size();
            if (count >= 3) {
                if (currentPosition == 0) {
                    // Page 0 copies the last banner, which sits at count - 2, for example page 3
                    // of 5.
                    pager.setCurrentItem(count - 2, false);
                } else if (currentPosition == count - 1) {
                    pager.setCurrentItem(1, false);
                }
            }
            if (handler != null && changeRunnable != null) {
                // Removing first leaves at most one change pending, however many times the pager
                // comes to rest.
                handler.removeCallbacks(changeRunnable);
                handler.postDelayed(changeRunnable, CHANGE_DELAY);
            }
        }
    }
}
