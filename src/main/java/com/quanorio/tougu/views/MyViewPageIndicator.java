/*
 * Builds a two-row strip: a row of TextView tabs made in notifyDataSetChanged and a thin focus
 * line below that moveFocusLine sizes to one tab width and slides under the current tab. It
 * registers itself as the pager's page listener, so page scrolls move the line and page selection
 * marks the tab; each callback is then passed to the optional mListener. Tab clicks go through
 * setCurrentItem. mSelected is the shared current index, used to restore the line after a rebuild
 * or a resize.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per title, the current one selected and underlined by a
 * focus line that follows the page scroll; tapping a tab shows its page.
 */
public class MyViewPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabs;
    private final View mFocusLine;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private String[] mTitles;
    private int mTabButtonResId = 0;
    private int mSelected = 0;

    public MyViewPageIndicator(Context context) {
        this(context, null);
    }

    public MyViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(HORIZONTAL);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        mFocusLine = new View(context);
        mFocusLine.setBackgroundColor(0xFFE03C3C);
        // The line starts 0 wide and gets its width only once moveFocusLine runs on a laid-out
        // strip.
        addView(mFocusLine, new LayoutParams(0, (int) (2 * density)));
    }

    public void setViewPager(ViewPager pager) {
        setViewPager(pager, 0, null);
    }

    public void setViewPager(ViewPager pager, String[] titles) {
        setViewPager(pager, 0, titles);
    }

    public void setViewPager(ViewPager pager, int initialPosition, String[] titles) {
        mViewPager = pager;
        mTitles = titles;
        pager.addOnPageChangeListener(this);
        // Tabs are built before the item is set, so select has tabs to mark.
        notifyDataSetChanged();
        setCurrentItem(initialPosition);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Marked here as well as through onPageSelected, so the tabs still update when no pager is
        // set.
        select(item);
    }

    /** Renames one tab (kept when the tabs are rebuilt from the titles). */
    public void setTabText(int index, String text) {
        if (mTitles != null && index >= 0 && index < mTitles.length) {
            // mTitles is the array passed to setViewPager, not a copy, so the caller's array
            // changes too.
            mTitles[index] = text;
        }
        if (index >= 0 && index < mTabs.getChildCount()) {
            ((TextView) mTabs.getChildAt(index)).setText(text);
        }
    }

    /** Rebuilds the tabs from the titles given, or else from the adapter's page titles. */
    public void notifyDataSetChanged() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        // Given titles win over the adapter's; with neither, no tabs are made.
        int count = mTitles != null ? mTitles.length : adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            CharSequence title = mTitles != null ? mTitles[i] : adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(title);
            if (mTabButtonResId != 0) {
                tab.setBackgroundResource(mTabButtonResId);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            mTabs.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the selection in range after the tab count drops: selected 4 with 3 tabs marks tab
        // 2; with no tabs it is 0.
        select(Math.min(mSelected, Math.max(0, count - 1)));
        requestLayout();
    }

    public void setTabFocusLineDrawable(int resId) {
        mFocusLine.setBackgroundResource(resId);
    }

    public void setTabButtonDrawableResId(int resId) {
        // Stored so tabs made by a later rebuild get it too, and applied to the tabs already
        // there.
        mTabButtonResId = resId;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setBackgroundResource(resId);
        }
    }

    public void setBackColor(int color) {
        setBackgroundColor(color);
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == position);
        }
        moveFocusLine(position, 0);
    }

    private void moveFocusLine(int position, float offset) {
        int count = mTabs.getChildCount();
        // Before the first layout the width is 0 and the line is left alone; onSizeChanged places
        // it later.
        if (count == 0 || getWidth() == 0) {
            return;
        }
        int tabWidth = getWidth() / count;
        ViewGroup.LayoutParams lp = mFocusLine.getLayoutParams();
        if (lp.width != tabWidth) {
            lp.width = tabWidth;
            mFocusLine.setLayoutParams(lp);
        }
        // Example: 300px wide with 3 tabs gives 100px each; halfway from page 0 to page 1 (offset
        // 0.5) the line sits 50px from the left.
        mFocusLine.setTranslationX((position + offset) * tabWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the line is placed after this layout pass, when getWidth gives the new width.
        post(new Runnable() {
            @Override
            public void run() {
                moveFocusLine(mSelected, 0);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        moveFocusLine(position, positionOffset);
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
