/*
 * Abstract base for list rows that inflate a layout picked by a subclass, hold one bound data
 * item, and send clicks from child views to a shared handler and an optional outside callback. The
 * constructors inflate through getViewResId and tag the root view with this object. The subclass
 * then sets itemClick and calls initView, and setData binds values after that. The getDays helpers
 * turn a period code or a date range into a day count.
 */
package com.quanorio.tougu.views.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ImageDownloader2;

public abstract class GroupItemBase<T> {

	protected GroupItemBase<T>.BaseItemClick itemClick;
	protected Context context;
	protected View itemView;
	protected unnamed.ImageDownloader2 imageLoader;
	protected int itemType;
	protected int itemState;
	protected T groupData;
	protected DecimalFormat df0 = new DecimalFormat("0");
	protected DecimalFormat df2 = new DecimalFormat("0.00");
	protected OnItemClick onItemClick;
	private Object tag;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public GroupItemBase(Context con, int type) {
		context = con;
		imageLoader = new ImageDownloader2(context);
		this.itemType = type;
		// itemType is assigned before inflating so an overridden getViewResId can read it; this
		// form passes the type itself.
		itemView = LayoutInflater.from(context).inflate(getViewResId(itemType),
				null);
		itemView.setTag(this);

	}

	public GroupItemBase(Context con, int type, int state) {
		context = con;
		imageLoader = new ImageDownloader2(context);
		this.itemType = type;
		itemState = state;
		// Here the state, not the type, picks the layout; itemType is already set for overrides
		// that need both.
		itemView = LayoutInflater.from(context).inflate(getViewResId(itemState),
				null);
		itemView.setTag(this);

	}

	protected abstract int getViewResId(int type);

	protected abstract void initView();

	public abstract void showTopSpace();

	public View getItemView() {
		return itemView;
	}

	public void setData(T data) {
		groupData = data;

	}

	public void setOnItemClick(OnItemClick click) {
		onItemClick = click;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public class BaseItemClick implements View.OnClickListener {

		protected BaseItemClick() {
			super();
		}

		@Override
		public void onClick(View view) {

		}

	}

	/**
	 * Maps a period code to days: 1→7, 2→30, 3→60, 4→90, any other value→180.
	 */
	protected int getDays(int date) {
		return date == 1 ? 7 : date == 2 ? 30 : date == 3 ? 60 : date == 4 ? 90
				: 180;
	}

	/**
	 * Counts calendar days from beginTime to endTime inclusive, both as yyyy-MM-dd; the same day
	 * gives 1 and two days apart gives 3. A parse failure is caught and 1 is returned.
	 */
	protected int getDays(String beginTime, String endTime) {
		int ret = 1;
		try {
			Date begin = sdf.parse(beginTime);
			Date end = sdf.parse(endTime);
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(begin);
			long startMill = startCal.getTimeInMillis();
			startCal.setTime(end);
			long endMill = startCal.getTimeInMillis();
			// Rounding to whole days absorbs a daylight-saving shift of one hour.
			ret = (int) Math.round((endMill - startMill) / (3600d * 24 * 1000)) + 1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;

	}

	public interface OnItemClick {
		public void doItemClick(View view);
	}

	public interface OnDealHisView {
		public void dealHisView(View view);
	}
}
