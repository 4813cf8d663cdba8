/*
 * Supplies a prepared list of views as pages to a ViewPager and keeps a row of dot indicators in
 * step with that list. Each pager update pass goes through startUpdate, which calls initIndicator
 * before any page is created. initIndicator builds two fewer dots than there are pages and focuses
 * the first dot. It then hands the new dot array to the listener that switches dots as pages
 * change. Because getItemPosition reports every page as gone, a list swapped in with setImagesList
 * is fully re-added on the next data change.
 */
package com.quanorio.tougu.module.tougu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.List;

import unnamed.LoopPageChangeListener;

public class TouguImagesPageAdapter extends PagerAdapter {
	/**
	 * 当前页面的图片组
	 */
	private List<View> imagesList;

	/**
	 * context
	 */
	private Context context;

	/**
	 * 指示器
	 **/
	private LinearLayout indicator;
	/**
	 * Number of dots last built; it is compared with the page count minus two so the dots are
	 * rebuilt only when that number changes.
	 */
	private int indicatorCount = 0;
	private ImageView[] images;

	/**
	 * 指示器圆点变化时接收新圆点的监听
	 **/
	private LoopPageChangeListener listener;

	public void setImagesList(List<View> imagesList) {
		this.imagesList = imagesList;
	}

	public LinearLayout getIndicator() {
		return indicator;
	}

	public void setIndicator(LinearLayout indicator) {
		this.indicator = indicator;
	}

	public TouguImagesPageAdapter(Context context, List<View> list,
			LinearLayout indicator, ImageView[] images,
			LoopPageChangeListener listener) {
		this.context = context;
		this.imagesList = list;
		this.indicator = indicator;
		this.images = images;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return imagesList != null ? imagesList.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-instantiate every page on
		// notifyDataSetChanged, so replaced views are actually shown.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The list may have changed since the page was created, so the view that was added for
		// this page is removed directly.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list's own View instance is added and returned as the page key, which
		// isViewFromObject matches by identity.
		container.addView(imagesList.get(position));

		return imagesList.get(position);
	}

	@Override
	public void startUpdate(final ViewGroup container) {
		super.startUpdate(container);
		// Runs at the start of each pager update, so the dots match the current list before pages
		// are laid out.
		initIndicator();
	}

	/**
	 * 根据页面展示图片的数量删除/添加 指示器
	 */
	void initIndicator() {
		if (context != null) {
			// Example: 5 views give 3 dots. With 2 views the target count is 0, which already
			// equals a fresh indicatorCount, so nothing is rebuilt.
			if (imagesList.size() > 1
					&& indicatorCount != imagesList.size() - 2) {
				indicatorCount = imagesList.size() - 2;
				images = new ImageView[imagesList.size() - 2];
				indicator.removeAllViews();

				for (int i = 0; i < imagesList.size() - 2; i++) {

					ImageView dot = new ImageView(context);
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.leftMargin = CommonUtils.dipToPixels(context, 8);
					lp.rightMargin = CommonUtils.dipToPixels(context, 0);
					dot.setLayoutParams(lp);
					images[i] = dot;
					// Only the first dot starts focused; the listener receives the whole new array
					// so later page changes act on these dots, not stale ones.
					if (i == 0) {
						images[i]
								.setBackgroundResource(R.drawable.shape_indacator_focus);

					} else {
						images[i]
								.setBackgroundResource(R.drawable.shape_indacator_unfocus);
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

	}
}
