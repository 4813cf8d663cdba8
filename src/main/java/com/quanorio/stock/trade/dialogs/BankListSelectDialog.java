/*
 * Turns SimpleListDialog into a bank picker titled for bank selection, swapping in an adapter that
 * draws each entry as a broker row with its name, id and a check mark. Rows reuse the
 * account-select item layout, so that layout's exit button and right-hand text are hidden here.
 */
package com.quanorio.stock.trade.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.utils.StringUtils;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.Resources2;

public class BankListSelectDialog<T> extends SimpleListDialog {
	
	public BankListSelectDialog(Context contenx) {
		super(contenx);
		setDialogTitle("选择银行");
		// The adapter is built over the inherited dataList, then handed to setAdapter.
		mAdapter = new BankListAdapter<T>(contenx, dataList);
		setAdapter(mAdapter);
	}

	class BankListAdapter<T> extends BaseListAdapter<T> {
		private Context ctx;

		public BankListAdapter(Context ctx, List<T> list) {
			super(ctx,list);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, view, parent,
					Resources2.LayoutRes.trade_item_acount_select);

			if (view == null){
				view = holder.getConvertView();
			}
			ImageView broker_icon = (ImageView) view.findViewById(Resources2.IdRes.broker_icon);
			TextView borker_name = (TextView) view.findViewById(Resources2.IdRes.borker_name);
			TextView borker_id = (TextView) view.findViewById(Resources2.IdRes.borker_id);
			final TextView borker_text = (TextView) view.findViewById(Resources2.IdRes.trade_item_borker_text_right);

			final TextView borker_exit_button = (TextView) view.findViewById(Resources2.IdRes.borker_exit_button);
			ImageView img_right = (ImageView) view.findViewById(Resources2.IdRes.img_right);
			// Both are hidden on every bind, so recycled rows never show them.
			borker_exit_button.setVisibility(View.GONE);
			borker_text.setVisibility(View.GONE);

			// Items are cast to BrokerBasicData whatever T is, so the list must hold only that
			// type.
			final BrokerBasicData bean = (BrokerBasicData) getItem(position);
			if(!StringUtils.isEmpty(bean.getBrokerLogo())) {
				imageDownloader.download(bean.getBrokerLogo(),broker_icon);
			}
			borker_name.setText(bean.getBrokerName());
			borker_id.setText(bean.getBrokerId());
			borker_id.setVisibility(View.VISIBLE);
			// The check mark follows each item's selected flag; unselected rows hide it, so a
			// recycled row drops an earlier mark.
			if(bean.isSelected()){
				img_right.setImageResource(Resources2.DrawableRes.trade_time_selected);
				img_right.setVisibility(View.VISIBLE);
			}else{
				img_right.setVisibility(View.GONE);
			}
			view.setTag(holder);
			return view;
		}
	}
}
