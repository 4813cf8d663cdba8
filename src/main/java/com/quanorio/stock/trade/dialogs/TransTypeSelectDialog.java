/*
 * Builds a list dialog for choosing a transfer-out method on top of SimpleListDialog, with its own
 * adapter that draws each ListDialogItem row. The constructor sets the title, hides the bottom
 * space and attaches the adapter to the inherited dataList, so callers fill that list and the
 * adapter reads from it by position. Each row shows or hides its icon, subtitle, second line and
 * right-hand text depending on whether the item's value is empty. A check icon marks the selected
 * item.
 */
package com.quanorio.stock.trade.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.trade.model.ListDialogItem;

import java.util.List;

import unnamed.DialogListAdapter;
import unnamed.Resources2;

public class TransTypeSelectDialog extends SimpleListDialog {

	public TransTypeSelectDialog(Context context) {
		super(context);

		setDialogTitle("选择转出方式");
		hideBottomSpace();
		mAdapter = new TransTypeAdapter(context, dataList);
		setAdapter(mAdapter);
	}

	class TransTypeAdapter extends DialogListAdapter {
		private Context ctx;

		public TransTypeAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A passed-in convertView is reused; a fresh row takes the holder's root view, and the
			// holder is stored as the row's tag at the end.
			ViewHolder holder = ViewHolder.create(context, convertView, parent,
					Resources2.LayoutRes.dialog_list_item);
			if (convertView == null) {
				convertView = holder.getRootView();
			}

			ImageView imgView = (ImageView) convertView
					.findViewById(Resources2.IdRes.item_icon);
			View content1Panel = convertView
					.findViewById(Resources2.IdRes.item_content1_panel);
			TextView content1View = (TextView) convertView
					.findViewById(Resources2.IdRes.item_content1);
			TextView subContent1View = (TextView) convertView
					.findViewById(Resources2.IdRes.item_sub_content1);
			TextView content2View = (TextView) convertView
					.findViewById(Resources2.IdRes.item_content2);
			TextView itemRightText = (TextView) convertView
					.findViewById(Resources2.IdRes.tv_item_right);
			ImageView itemRightIcon = (ImageView) convertView
					.findViewById(Resources2.IdRes.img_item_right);

			ListDialogItem item = (ListDialogItem) getItem(position);

			// The icon is loaded from the item's icon value through the dialog's imageDownloader.
			// With no icon, the image view is hidden and the text panel gets a left padding of 20
			// pixels instead.
			if (!TextUtils.isEmpty(item.getItemIcon())) {
				TransTypeSelectDialog.this.imageDownloader.download(item.getItemIcon(), imgView);
				imgView.setVisibility(View.VISIBLE);
			} else {
				imgView.setVisibility(View.GONE);
				content1Panel.setPadding(20, 0, 0, 0);
			}

			content1View.setText(item.getItemContent1());

			if (!TextUtils.isEmpty(item.getItemSubContent1())) {
				subContent1View.setText(item.getItemSubContent1());
				subContent1View.setVisibility(View.VISIBLE);
			} else {
				subContent1View.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(item.getItemContent2())) {
				content2View.setText(item.getItemContent2());
				content2View.setVisibility(View.VISIBLE);
			} else {
				content2View.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(item.getItemRightTxt())) {
				itemRightText.setText(item.getItemRightTxt());
				itemRightText.setVisibility(View.VISIBLE);
			} else {
				itemRightText.setVisibility(View.GONE);
			}

			// Rows are recycled, so each optional view is set explicitly to VISIBLE or GONE on
			// every call rather than left as a previous item had it.
			if (item.isSelected()) {
				itemRightIcon
						.setImageResource(Resources2.DrawableRes.trade_time_selected);
				itemRightIcon.setVisibility(View.VISIBLE);
			} else {
				itemRightIcon.setVisibility(View.GONE);
			}

			convertView.setTag(holder);

			return convertView;
		}
	}

}
