/*
 * Shows a swipeable run of tutorial pages with a row of dots marking the current page, and records
 * that the tutorial has been seen. The pages and dots are built once into two arrays, which the
 * adapter, the page listener and the last page's tap handler all share.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;

/**
 * The tutorials of a first run (WaitingActivity opens it while "Tutorialsed" is false): pages with
 * one dot each, and a tap on the last page goes on to MainActivity with the launcher's extras.
 * "Tutorialsed" is saved at once, so the next start goes on to the main screen.
 */
public class TutorialsActivity extends Activity {
    private static final int PAGES = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        // Saved with commit before any page shows, so leaving early still counts as seen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("Tutorialsed", true).commit();

        final View[] pages = new View[PAGES];
        final ImageView[] dots = new ImageView[PAGES];
        LinearLayout dotGroup = (LinearLayout) findViewById(R.id.viewGroup);
        for (int i = 0; i < PAGES; i++) {
            // Each page is inflated with no parent, because the adapter attaches it when the pager
            // asks for it.
            pages[i] = LayoutInflater.from(this).inflate(R.layout.tutorials_item_fragment, null);
            dots[i] = new ImageView(this);
            // The first dot starts focused because the pager opens on page 0.
            dots[i].setBackgroundResource(i == 0 ? R.drawable.shape_page_indicator_focused : R.drawable.shape_page_indicator);
            dotGroup.addView(dots[i]);
        }
        pages[PAGES - 1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused with only its class changed, so every extra it
                // brought reaches MainActivity. Finishing stops back from returning here.
                Intent intent = getIntent();
                intent.setClass(TutorialsActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.guidePages);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key: instantiateItem returns the view it added, so this
                // identity test matches it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing only detaches the page; the array keeps it, so a later instantiateItem
                // can add it back.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // After each change exactly one dot is focused: the one at the selected position.
                for (int i = 0; i < PAGES; i++) {
                    dots[i].setBackgroundResource(i == position ? R.drawable.shape_page_indicator_focused : R.drawable.shape_page_indicator);
                }
            }
        });
    }
}
