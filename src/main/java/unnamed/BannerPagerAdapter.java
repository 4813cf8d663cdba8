/*
 * Feeds a ViewPager with ready-made page views and keeps a row of indicator dots in step with
 * them. Each page object is the view itself: it is added to the container on instantiate and
 * removed on destroy. Before every pager update, startUpdate rebuilds the dots when the page count
 * has changed and hands the new dot array to the loop listener. It clears the dots when zero or
 * one page remains.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<View> imagesList;
    private LinearLayout indicator;
    /**
     * Number of dots now in the indicator; initIndicator compares against it so the dots are
     * rebuilt only when the page count changes.
     */
    private int indicatorCount = 0;
    private ImageView[] images;

    private LoopPageChangeListener listener;
    private Activity mActivity;

    public BannerPagerAdapter(Activity mActivity, List<View> imagesList, LinearLayout indicator, ImageView[] images, LoopPageChangeListener listener) {
        this.mActivity = mActivity;
        this.imagesList = imagesList;
        this.indicator = indicator;
        this.images = images;

        this.listener = listener;

    }


    public void setImagesList(List<View> imagesList) {
        this.imagesList = imagesList;
    }


    public LinearLayout getIndicator() {
        return indicator;
    }

    public void setIndicator(LinearLayout indicator) {
        this.indicator = indicator;
    }

    @Override
    public int getCount() {
        return imagesList != null ? imagesList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object itself, which stays valid even after the list was replaced.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imagesList.get(position));
        return imagesList.get(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        initIndicator();
    }

    void initIndicator() {
        // No dots can be created without an activity, so a null activity leaves the indicator
        // untouched.
        if (mActivity == null)
            return;
        // Two list entries get no dot, so five page views give three dots. A change in that count,
        // say from three to five, rebuilds the whole row with the first dot focused, while an
        // unchanged count leaves the current focus alone. Two pages mean zero dots, and the row is
        // emptied here only if it held dots before.
        if (imagesList.size() > 1 && indicatorCount != (imagesList.size() - 2)) {
            indicatorCount = (imagesList.size() - 2);
            images = new ImageView[imagesList.size() - 2];
            indicator.removeAllViews();
            for (int i = 0; i < imagesList.size() - 2; i++) {
                ImageView imageView = new ImageView(mActivity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // About 3 dp converted to pixels with rounding: at density 2.0 this is (int) 7.5 =
                // 7 px per side, and at density 3.0 it is (int) 10.5 = 10 px.
                lp.leftMargin = (int) (dm.density * 3 + 1.5F);
                lp.rightMargin = (int) (dm.density * 3 + 1.5F);
                imageView.setLayoutParams(lp);
                images[i] = imageView;
                if (i == 0) {
                    images[i].setBackgroundResource(R.drawable.shape_indacator_focus);
                } else {
                    images[i].setBackgroundResource(R.drawable.shape_indacator_unfocus);
                }
                indicator.addView(images[i]);
            }
            listener.setmImageViews(images);

        } else if (getCount() == 0 || getCount() == 1) {
            if (indicator != null) {
                indicator.removeAllViews();
                indicatorCount = 0;
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page, so after
        // setImagesList that call rebuilds every page from the new list.
        return POSITION_NONE;
    }


}
