/*
 * Shows a two-page swipe tutorial, marks it as seen in the default shared preferences, and opens
 * the main screen when the last page is tapped. onCreate stores the flag first and then builds the
 * pages and one dot indicator per page. The pager's adapter serves the fixed page list. Its change
 * listener slides the background image at a third of the page scroll speed and moves the focused
 * dot to the current page.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;

public class OldUserTutorialsActivity extends BaseActivity {
    private ViewPager viewPager;//viewPager
    private TextView beginButton;
    private ArrayList<View> pageViews;//滑动的页面集合
    private ImageView imageView;//动画图片
    private ImageView[] imageViews;//索引页面图片
    private LinearLayout layout;//索引布局
    private Display display;//获取屏幕信息
    Bundle bundle;
    //This parameter will effect to the speed of TransitionImageView move
    // when paging in view pager,1.0 means to keep speed with the page.
    private static final float SCALE = 0.33F;
    private boolean isHelpFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            isHelpFlag = bundle.getBoolean("isHelpFlag", false);
        }
        hideTitle();
        setContentView(R.layout.activity_tutorials);
        // The flag is written as soon as the screen is created, before any page is viewed, so it
        // is set even if the user backs out early.
        SaveTutorials();
        initView();
    }

    private void SaveTutorials() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // commit() writes synchronously, so the "olderuser" flag is on disk before the pages are
        // built.
        editor.putBoolean("olderuser", true);
        editor.commit();
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.viewGroup);
        this.viewPager = (ViewPager) findViewById(R.id.guidePages);
        display = getWindowManager().getDefaultDisplay();
        this.imageView = (ImageView) findViewById(R.id.guide_bg);
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.olderuseritem01, null));
        pageViews.add(inflater.inflate(R.layout.olderuseritem02, null));
        // There is one dot per page, and the array length must match the page count because
        // onPageSelected indexes it by pager position.
        this.imageViews = new ImageView[this.pageViews.size()];
        ImageView imageView;
        for (int i = 0; i < this.pageViews.size(); i++) {
            imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dipToPixels(getContext(), 10), CommonUtils.dipToPixels(getContext(), 10));
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Converts 5dp to pixels with rounding; at density 2.0 the value 10.5 truncates to a
            // 10 px margin on each side.
            layoutParams.leftMargin = (int) (dm.density * 5 + (float) 0.5);//定义像素
            layoutParams.rightMargin = (int) (dm.density * 5 + (float) 0.5);
            imageView.setLayoutParams(layoutParams);
            this.imageViews[i] = imageView;
            // The pager opens on page 0, so the first dot starts in the focused style.
            if (i == 0) {
                this.imageViews[i].setBackgroundResource(R.drawable.shape_page_indicator_focused);
            } else {
                this.imageViews[i].setBackgroundResource(R.drawable.shape_page_indicator);
            }
            layout.addView(this.imageViews[i]);
        }
        this.viewPager.setAdapter(new GuidePageAdapter());//设置滑动的页面适配器
        this.viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        // Only the last page reacts to a tap. It reuses the launching intent so its extras reach
        // MainActivity, and finish() keeps the tutorial out of the back stack.
        pageViews.get(pageViews.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.setClass(OldUserTutorialsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //Move the TransitionImageView
            int xOffset = (int) ((display.getWidth() * position + positionOffsetPixels) * SCALE);
            // The image is shifted left by xOffset and keeps its own width. For a 1080 px screen,
            // position 1 and 540 px of scroll, (1080 + 540) * 0.33 = 534.6 truncates to 534.
            imageView.layout(0 - xOffset, 0, imageView.getWidth() - xOffset, imageView.getHeight());
        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the selected dot and resets every other dot, so exactly one dot is
            // focused after each page change.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.shape_page_indicator_focused);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.shape_page_indicator);
                }
            }
        }

    }

    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page views themselves are the keys returned by instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Only detaches the view from the pager. It stays in pageViews, so instantiateItem can add
         * the same instance back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returning null means the adapter saves no state of its own across configuration changes.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
}
