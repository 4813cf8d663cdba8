/*
 * Exercises the looping banner: BannerPagerAdapter shows a list of page views and fills a dot row.
 * LoopPageChangeListener, registered both on the pager and with the adapter, jumps from an end
 * copy to the real page it copies once scrolling goes idle. The list holds the real pages, with a
 * copy of the last in front and a copy of the first at the end, so five views give three dots. The
 * second test checks that refilling the same list replaces every page the pager holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerLoopTest {
    @Test
    public void bannerWrapsAroundAndMovesItsDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 5; i++) { // copy of C, A, B, C, copy of A
            pages.add(new View(activity));
        }
        ViewPager pager = new ViewPager(activity);
        LinearLayout dots = new LinearLayout(activity);
        LoopPageChangeListener listener = new LoopPageChangeListener(pages, pager, null);
        pager.setOnPageChangeListener(listener);
        pager.setAdapter(new BannerPagerAdapter(activity, pages, dots, null, listener));
        activity.setContentView(pager);
        // Starts on index 1, the first real page.
        pager.setCurrentItem(1, false);
        // Measuring and laying out gives the pager a size, so it can lay out its pages before the
        // dots are counted.
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 160);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Three dots for five views: one for each real page and none for the two copies.
        assertEquals(3, dots.getChildCount());

        // swiping past C onto the copy of A ends on A, with A's dot lit
        pager.setCurrentItem(4, false);
        // Called by hand as a swipe would end; index 4, the copy of the first real page, is
        // replaced by index 1, and the first dot is lit.
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(com.quanorio.stock.level2.R.drawable.shape_indacator_focus,
                Shadows.shadowOf(((ImageView) dots.getChildAt(0)).getBackground()).getCreatedFromResId());

        // and back from A onto the copy of C ends on C
        pager.setCurrentItem(0, false);
        // Index 0 copies the last real page, so the pager moves to index 3 and the third dot, at
        // index 2, is lit.
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(com.quanorio.stock.level2.R.drawable.shape_indacator_focus,
                Shadows.shadowOf(((ImageView) dots.getChildAt(2)).getBackground()).getCreatedFromResId());
    }

    @Test
    public void replacedImagesLeaveNoOldPageInThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            pages.add(new View(activity));
        }
        ViewPager pager = new ViewPager(activity);
        LoopPageChangeListener listener = new LoopPageChangeListener(pages, pager, null);
        BannerPagerAdapter adapter = new BannerPagerAdapter(activity, pages, new LinearLayout(activity), null, listener);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // new banners come in the same list, as the screens refill it
        pages.clear();
        for (int i = 0; i < 3; i++) {
            pages.add(new View(activity));
        }
        adapter.setImagesList(pages);
        adapter.notifyDataSetChanged();
        // After notifyDataSetChanged every child of the pager must be one of the new views, so an
        // old view still attached fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(pages.contains(pager.getChildAt(i)));
        }
    }
}
