// Stand-in for TabPageIndicatorNoPager, a ViewPagerIndicator-library tab row without a ViewPager
// (com.viewpagerindicator, not served by any registry), in the form the app uses: one text tab a
// title, the current one marked. Tapping a tab makes it current and tells the tab-clicked listener
// (a) and then the reselected listener (b), which is how the app switches its chart; setting the
// current tab from code tells neither.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicatorNoPager extends HorizontalScrollView {
    /** Told of each tap on a tab. */
    public interface a {
        void onTabClicked(int position);
    }

    /** Told of the tab a tap made current. */
    public interface b {
        void onTabReselected(int position);
    }

    private final LinearLayout tabs;
    private a clickedListener;
    private b reselectedListener;

    public TabPageIndicatorNoPager(Context context) {
        this(context, null);
    }

    public TabPageIndicatorNoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabTitle(String[] titles) {
        tabs.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                    if (clickedListener != null) {
                        clickedListener.onTabClicked(position);
                    }
                    if (reselectedListener != null) {
                        reselectedListener.onTabReselected(position);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setCurrentItem(0);
    }

    /** The tab at position, or null. */
    public View a(int position) {
        return getItemView(position);
    }

    /** The tab at position, or null. */
    public View getItemView(int position) {
        return position >= 0 && position < tabs.getChildCount() ? tabs.getChildAt(position) : null;
    }

    public void setCurrentItem(int position) {
        if (position < 0 || position >= tabs.getChildCount()) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
        }
        final View tab = tabs.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    public void setOnTabClickedListener(a listener) {
        clickedListener = listener;
    }

    public void setOnTabReselectedListener(b listener) {
        reselectedListener = listener;
    }
}
