/*
 * Shows a list of gift items as swipeable pages of grid cells with a row of page dots beneath, and
 * passes the tapped item to a listener. The constructor stores the list and its size, then builds
 * a vertical layout holding a pager and a dot row. The pager adapter cuts the list into pages of
 * eight, builds one GridView per page on demand and caches it. The page-change listener moves the
 * highlighted dot, and the pager sizes itself from its attached pages. The list size must be set
 * before the adapter is created, because the page count and the dots are worked out from it.
 */
package com.quanorio.tougu.views.live;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.PresentInfo;
import unnamed.PresentItemBase;

/**
 * 分页显示礼物的布局：每页一个 GridView，下方带分页指示器。
 */
public class LiveGroupLayout extends LinearLayout {

    /**
     * Page math reads this value; the constructor overwrites the default with the list size before
     * any page or dot is built.
     */
    private int totalIconSize = 12;// 默认总数
    private ViewPager viewPager;// 礼物分页部分
    private LinearLayout indicatorLayout;// 分页指示器部分

    /**
     * Stays null when there are zero or one pages, since dots are only created for two or more;
     * the page listener checks for that.
     */
    private ImageView[] imagesIndicatorViews;
    private Context context;
    /**
     * Backing list held by reference; each page copies its own slice of it when first built.
     */
    private List<PresentItemBase> imageInfos;

    /**
     * May be null; taps on cells are ignored until a listener is set.
     */
    private OnItemClickListener listener;

    public LiveGroupLayout(Context context, List<PresentItemBase> list) {
        super(context);
        this.imageInfos = list;
        // Must happen before initView, because the adapter constructed there computes the page
        // count and dots from this size.
        this.totalIconSize = list.size();
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.viewPager = new WrapContentHeightViewPager(context);
        this.addView(viewPager);

        // Created before the adapter because the adapter's constructor fills this row with dots
        // straight away.
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayout.setPadding(0, 0, 0,
                CommonUtils.dipToPixels(context, 15));
        this.addView(indicatorLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        myEmotionAdapter = new EmotionAdapter(context);
        viewPager.setAdapter(myEmotionAdapter);
        viewPager.setOnPageChangeListener(new ImagesPageChangeListener());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onSelected(PresentItemBase info);
    }

    class ImagesPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (imagesIndicatorViews != null) {
                for (int i = 0; i < imagesIndicatorViews.length; i++) {

                    // position is a page index below getCount(), and the array holds exactly
                    // getCount() dots, so the index stays in range.
                    imagesIndicatorViews[position]
                            .setBackgroundResource(R.drawable.find_images_indicator_focus);

                    // Every dot except the selected one is reset to the plain drawable, so the
                    // previously focused dot loses its highlight.
                    if (position != i) {
                        imagesIndicatorViews[i]
                                .setBackgroundResource(R.drawable.find_images_indicator);
                    }
                }
            }
        }
    }


    class EmotionAdapter extends PagerAdapter {

        /**
         * Keeps each page's GridView by position even after destroyItem, so a page swiped back
         * into view reuses its grid and adapter instead of rebuilding them.
         */
        private SparseArray<View> viewArray = new SparseArray<>();
        private Context context;

        public EmotionAdapter(Context context) {
            this.context = context;
            // Runs only at construction, so the dots match the list size at that moment.
            initIndicator();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = viewArray.get(position);
            if (view == null) {
                GridView gridView = new GridView(context);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                gridView.setLayoutParams(params);
                gridView.setPadding(CommonUtils.dipToPixels(context, 20),
                        CommonUtils.dipToPixels(context, 10), CommonUtils.dipToPixels(context, 20),
                        0);

                gridView.setColumnWidth(GridView.AUTO_FIT);
                // 设置列数
                gridView.setNumColumns(LiveGroupLayout.COLUMN_NUM);

                List<PresentItemBase> iconData = new ArrayList<>();
                // Each page holds at most TOTAL_PAGE_COUNT items: with 12 items, page 0 takes
                // indices 0 to 7, and page 1 takes 8 to 11 because sumEnd is clamped from 16 to
                // 12.
                int sum = position * LiveGroupLayout.TOTAL_PAGE_COUNT;
                int sumEnd = (position + 1) * LiveGroupLayout.TOTAL_PAGE_COUNT;
                if (sumEnd > totalIconSize) {
                    sumEnd = totalIconSize;
                }
                for (int i = sum; i < sumEnd; i++) {
                    iconData.add(imageInfos.get(i));
                }

                GridViewAdapter adapter = new GridViewAdapter(context,
                        iconData);
                gridView.setAdapter(adapter);
                // The position here is the cell index within this page's slice, not the page
                // number, so it indexes iconData directly.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (listener != null) {
                            listener.onSelected(iconData.get(position));
                        }
                    }
                });
                viewArray.put(position, gridView);
                view = gridView;
            }
            // Cached views are re-added to the container each time the pager asks for the page;
            // destroyItem only detaches them.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Ceiling division by the page size: 12 items give 12 / 8 = 1 full page plus one
            // partial page, 2 in total; 16 give exactly 2; an empty list gives 0.
            return totalIconSize % TOTAL_PAGE_COUNT == 0 ? totalIconSize
                    / TOTAL_PAGE_COUNT : totalIconSize
                    / TOTAL_PAGE_COUNT + 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view rather than the passed object; both are the same view
            // because instantiateItem returns the cached one.
            container.removeView(viewArray.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        void initIndicator() {
            // Dots are built only when there are at least two pages, and the first dot starts
            // focused to match page 0.
            if (getCount() > 1) {
                imagesIndicatorViews = new ImageView[getCount()];
                indicatorLayout.removeAllViews();
                for (int i = 0; i < getCount(); i++) {
                    ImageView imageView = new ImageView(getContext());
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.leftMargin = CommonUtils.dipToPixels(context, 3);
                    params.rightMargin = CommonUtils.dipToPixels(context, 3);
                    imageView.setLayoutParams(params);

                    imagesIndicatorViews[i] = imageView;
                    if (i == 0) {
                        imagesIndicatorViews[i]
                                .setBackgroundResource(R.drawable.find_images_indicator_focus);
                    } else {
                        imagesIndicatorViews[i]
                                .setBackgroundResource(R.drawable.find_images_indicator);
                    }
                    indicatorLayout.addView(imagesIndicatorViews[i]);
                }
            } else if (getCount() == 0) {
                if (indicatorLayout != null) {
                    indicatorLayout.removeAllViews();
                }
            }
        }
    }
    /**
     * 解决GridView的高度问题
     */
    class WrapContentHeightViewPager extends ViewPager {

        public WrapContentHeightViewPager(Context context) {
            super(context);
        }

        public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height becomes that of the tallest currently attached page; with no pages
            // attached it stays 0.
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A GridView given an UNSPECIFIED height reports roughly the height of a single
                // row, which is why the result is doubled below.
                child.measure(widthMeasureSpec,
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height)
                    height = h;
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    height * 2 /* 按两行的高度显示 */, View.MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * 解决GridView滑动冲突
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Blocking the ancestors from intercepting lasts for the whole gesture, so horizontal
            // swipes reach the pager; Move changes nothing, and Up or Cancel lifts the block.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 调用requestDisallowInterceptTouchEvent(true), 让父控件不要干扰滑动事件.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 当手指抬起时, 让父控件可以再次拦截触摸事件.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    class GridViewAdapter extends BaseAdapter {
        /**
         * Holds its own copy of the page slice, filled in the constructor.
         */
        private List<PresentItemBase> iconData = new ArrayList<>();
        private Context context;

        public GridViewAdapter(Context context, List<PresentItemBase> data) {
            this.context = context;
            iconData.addAll(data);
        }

        @Override
        public int getCount() {
            return iconData.size();
        }

        @Override
        public Object getItem(int position) {
            return iconData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A fresh row is inflated and its two views are kept in the tag; a recycled row reads
            // them back from the tag instead of searching again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_present, null);
                ImageView icon = (ImageView) convertView
                        .findViewById(R.id.item_present_iv);
                TextView name = (TextView) convertView.findViewById(R.id.item_present_tv);
                viewHolder.icon = icon;
                viewHolder.name = name;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PresentItemBase info = iconData.get(position);
            // Priced gifts show their price after a fixed prefix character in red. The item whose
            // image is present01 falls through and shows its name, like any item that is not a
            // PresentInfo.
            if (info instanceof PresentInfo && info.imageId != R.drawable.present01) {
                PresentInfo presentInfo = (PresentInfo) info;
                viewHolder.icon.setImageResource(info.imageId);
                viewHolder.name.setText("\uffe5" + presentInfo.price);
                viewHolder.name.setTextColor(getResources().getColor(R.color.color_E60012));
            } else {
                viewHolder.icon.setImageResource(info.imageId);
                viewHolder.name.setText(info.name);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
        }

    }

    /**
     * Used as the number of items on each page, which equals COLUMN_NUM columns times two rows.
     */
    private static final int TOTAL_PAGE_COUNT = 8;
    private static final int COLUMN_NUM = 4;
    private static final int ROW_NUM = 2;
    // 分页的适配器
    private EmotionAdapter myEmotionAdapter;
}
