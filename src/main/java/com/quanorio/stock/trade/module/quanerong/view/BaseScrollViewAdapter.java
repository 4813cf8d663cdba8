package com.quanorio.stock.trade.module.quanerong.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Scrollview Adapter
 * 
 */
public abstract class BaseScrollViewAdapter<T> {
	private List<T> list;
	private Context context;
	private LinearLayout listView;

	public BaseScrollViewAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 绑定布局
	 */
	public void bindListView(LinearLayout listView) {
		this.listView = listView;
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public int getCount() {
		return null == list ? 0 : list.size();
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void notifyDataSetChanged() {
		// Binding is a precondition; calling this before bindListView throws.
		if (null == listView) {
			throw new IllegalArgumentException("please bind bindListView first!");
		}
		// Existing rows are removed before the current data is added again; getView
		// gets a null convertView and parent each time.
		listView.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			View v = getView(i, null, null);
			listView.addView(v);
		}
	}
}
