/*
 * Binds each pledged-stock contract to a list row showing its amounts, rates, warning lines and
 * repurchase interest, and keeps a running selection of the contracts that can be repurchased.
 * Rows are toggled one at a time through the row area or checkbox (doCheckItem), or all at once
 * (doCheckAll). Both paths then call calcApplyFinance, which rebuilds the repurchase totals,
 * checked count and all-checked flag from the items' own checked flags. They then redraw the list
 * and notify the listener last, so the listener reads fresh values through the getters. The
 * repurchase button hands its contract to the listener, while the supply button opens the
 * supply-pledge screen directly.
 */
package com.quanorio.stock.trade.module.quanerong.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongSupplyPledgeActivity;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse.PledgeStock;
import com.quanorio.trade.base.AppInfo;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

/**
 * 
 * 权益仓已质押股票列表
 * 
 * 
 */
public class HasPledgeStockListAdapter<T> extends BaseListAdapter {
	/**
	 * Callbacks for row actions. onDoCheck and onDoCheckAll fire only after the totals are
	 * recomputed and the list redrawn, while onRepurchasePledgeConfirm is raised straight from the
	 * repurchase button with that row's contract.
	 */
	public interface HasPledgeStockListInterface {
		void onDoCheckAll();

		void onDoCheck();

		void onRepurchasePledgeConfirm(PledgeStock pledgeStock);
	}

	/**
	 * Sum of repurchase balances over checked, repurchasable rows, rebuilt by calcApplyFinance and
	 * zeroed by resetData.
	 */
	private double repurchaseCash = 0;

	private double repurchaseInteRest = 0;

	/**
	 * After calcApplyFinance this covers eligible rows only: true when every row with
	 * canRepurchase 1 is checked, and also true when no row is eligible or the list is empty.
	 */
	boolean isAllChecked = false;

	private int checkedCount = 0;

	HasPledgeStockListInterface hasPledgeStockListInterface;

	int colorWarning = Color.RED;
	int colorLabel = Color.parseColor("#888888");
	int colorText = Color.parseColor("#333333");

	public HasPledgeStockListAdapter(Context context, List list) {
		super(context, list);

	}

	/**
	 * Clears the totals and flags but not the items' own checked flags, so the next
	 * calcApplyFinance can bring non-zero totals back.
	 */
	public void initData() {
		resetData();
	}

	public void resetData() {
		repurchaseCash = 0;
		repurchaseInteRest = 0;
		checkedCount = 0;
		isAllChecked = false;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 1.创建或使用缓存的ViewHolder
		ViewHolder holder = ViewHolder.get(context, convertView, parent, LayoutRes.trade_item_quanerong_yizhiya);
		// 2.设置View内容
		if (convertView == null) {
			convertView = holder.getConvertView();
		}
		// When the item is null every setter below is skipped, so a reused view keeps whatever it
		// showed before.
		PledgeStock pledgeStock = (PledgeStock) getItem(position);

		View borker_account_layout = holder.getView(IdRes.trade_item_ly_account);
		CheckBox borker_checked_button = (CheckBox) holder.getView(IdRes.broker_check);
		TextView borker_name = (TextView) holder.getView(IdRes.borker_name);
		TextView pledge_status = (TextView) holder.getView(IdRes.pledge_status);

		ImageView pledge_status_des = (ImageView) holder.getView(IdRes.pledge_status_des);

		TextView zhiyacount = (TextView) holder.getView(IdRes.zhiyacount);

		TextView rongzijine = (TextView) holder.getView(IdRes.rongzijine);
		TextView lvyuerate = (TextView) holder.getView(IdRes.lvyuerate);

		TextView yearRate = (TextView) holder.getView(IdRes.yearRate);
		TextView dayRate = (TextView) holder.getView(IdRes.dayRate);

		TextView yujingxianlb = (TextView) holder.getView(IdRes.yujingxianlb);
		TextView yujingxian = (TextView) holder.getView(IdRes.yujingxian);

		TextView pingcangxianlb = (TextView) holder.getView(IdRes.pingcangxianlb);
		TextView pingcangxian = (TextView) holder.getView(IdRes.pingcangxian);

		TextView jinjipingcangxianlb = (TextView) holder.getView(IdRes.jinjipingcangxianlb);
		TextView jinjipingcangxian = (TextView) holder.getView(IdRes.jinjipingcangxian);

		TextView gouhuijine = (TextView) holder.getView(IdRes.gouhuijine);
		TextView lixi = (TextView) holder.getView(IdRes.lixi);

		TextView yanqiApply = (TextView) holder.getView(IdRes.yanqiApply);
		TextView gouhuiApply = (TextView) holder.getView(IdRes.gouhuiApply);
		TextView buchongzhiyaApply = (TextView) holder.getView(IdRes.buchongzhiyaApply);

		if (pledgeStock != null) {
			borker_name.setText(pledgeStock.getStockName() + " (" + pledgeStock.getStockCode() + ")");
			zhiyacount.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getPledgeAmount(), 0) + "股");

			pledge_status.setText(pledgeStock.getContractStatusName());

			rongzijine.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getPledgeBalance(), 2));
			lvyuerate.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getDepositRate(), 2) + "%");

			// 年利率，到期日展示

			yearRate.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getYearYield(), 2) + "%");
			dayRate.setText(pledgeStock.getMaturityDate() + "");

			// 预警线 平仓线 紧急平仓线
			yujingxian.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getAlarmRate(), 2) + "%");
			pingcangxian.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getCloseRate(), 2) + "%");
			jinjipingcangxian.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getUrgentCloseRate(), 2) + "%");

			// 购回金额 利息
			gouhuijine.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getRepurchaseBalance(), 2));
			lixi.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getInterest(), 2));

			// 履约保障比例不高于各警戒线时，展示为警示色

			if (pledgeStock.getAlarmRate() >= pledgeStock.getDepositRate()) {
				setTextColor(yujingxian, colorWarning);
			} else {
				setTextColor(yujingxian, colorText);
			}

			if (pledgeStock.getCloseRate() >= pledgeStock.getDepositRate()) {
				setTextColor(pingcangxian, colorWarning);
			} else {
				setTextColor(pingcangxian, colorText);
			}

			if (pledgeStock.getUrgentCloseRate() >= pledgeStock.getDepositRate()) {
				setTextColor(jinjipingcangxian, colorWarning);
			} else {
				setTextColor(jinjipingcangxian, colorText);
			}

			// One listener serves all five clickable views and tells them apart by view id; each
			// view's tag is set to this row's contract on every bind, so a recycled view acts on
			// the item it currently shows.
			OnClickListener listerer = new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (v.getId() == IdRes.yanqiApply) {
						// 延期按钮不做处理

					} else if (v.getId() == IdRes.gouhuiApply) {
						PledgeStock pStock = (PledgeStock) v.getTag();
						if (getHasPledgeStockListInterface() != null) {
							getHasPledgeStockListInterface().onRepurchasePledgeConfirm(pStock);
						}
					} else if (v.getId() == IdRes.buchongzhiyaApply) {

						PledgeStock pStock = (PledgeStock) v.getTag();
						// Supplying more pledge goes straight to its screen; no listener callback
						// is made here.
						QuaneRongSupplyPledgeActivity.gotoQuaneRongSupplyPledgeActivity(context, pStock);

					} else if (v.getId() == IdRes.broker_check || v.getId() == IdRes.trade_item_ly_account) {
						PledgeStock selectStock = (PledgeStock) v.getTag();
						doCheckItem(selectStock);
					}

				}
			};
			borker_account_layout.setTag(pledgeStock);
			borker_account_layout.setOnClickListener(listerer);

			borker_checked_button.setTag(pledgeStock);
			borker_checked_button.setOnClickListener(listerer);

			yanqiApply.setTag(pledgeStock);
			yanqiApply.setOnClickListener(listerer);

			gouhuiApply.setTag(pledgeStock);
			gouhuiApply.setOnClickListener(listerer);

			buchongzhiyaApply.setTag(pledgeStock);
			buchongzhiyaApply.setOnClickListener(listerer);

			// Checkbox state is written on every bind because a reused view still carries the
			// previous row's state.
			if (pledgeStock.isChecked()) {
				borker_checked_button.setChecked(true);
			} else {
				borker_checked_button.setChecked(false);
			}

			// 允许购回
			if (Integer.valueOf(1).equals(pledgeStock.getCanRepurchase())) {
				gouhuiApply.setEnabled(true);
				borker_checked_button.setEnabled(true);
			} else {
				gouhuiApply.setEnabled(false);
				borker_checked_button.setEnabled(false);
			}

			// 允许补充质押
			if (Integer.valueOf(1).equals(pledgeStock.getCanSupply())) {
				buchongzhiyaApply.setEnabled(true);
			} else {
				buchongzhiyaApply.setEnabled(false);
			}
		}

		return convertView;
	}

	private void setTextColor(TextView textView, int color) {
		textView.setTextColor(color);
	}

	public double getRepurchaseCash() {
		return repurchaseCash;
	}

	public double getRepurchaseInteRest() {
		return repurchaseInteRest;
	}

	public boolean isAllChecked() {
		return isAllChecked;
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	public HasPledgeStockListInterface getHasPledgeStockListInterface() {
		return hasPledgeStockListInterface;
	}

	public void setHasPledgeStockListInterface(HasPledgeStockListInterface hasPledgeStockListInterface) {
		this.hasPledgeStockListInterface = hasPledgeStockListInterface;
	}

	/**
	 * Toggles one contract only if it is repurchasable; otherwise nothing changes and no callback
	 * fires.
	 */
	public void doCheckItem(PledgeStock pledgeStock) {
		// 不具备购回条件的不能选择
		if (pledgeStock != null && Integer.valueOf(1).equals(pledgeStock.getCanRepurchase())) {
			pledgeStock.setChecked(!pledgeStock.isChecked());

			calcApplyFinance();
			notifyDataSetChange();
			if (getHasPledgeStockListInterface() != null) {
				getHasPledgeStockListInterface().onDoCheck();
			}
		}
	}

	public void doCheckAll() {
		// The flag is flipped first to choose the state given to eligible rows; calcApplyFinance
		// then overwrites it from the rows, so it ends true after selecting all, and also after
		// deselecting when no row is eligible.
		isAllChecked = !isAllChecked;

		if (mList != null && mList.size() > 0) {
			PledgeStock pledgeStockTemp = null;
			for (Object object : mList) {
				if (object instanceof PledgeStock) {
					pledgeStockTemp = (PledgeStock) object;
				}
				if (pledgeStockTemp != null) {
					// 不具备购回条件的不能选择
					if (Integer.valueOf(1).equals(pledgeStockTemp.getCanRepurchase())) {
						pledgeStockTemp.setChecked(isAllChecked);
					}
				}

			}
		}

		calcApplyFinance();
		notifyDataSetChange();
		if (getHasPledgeStockListInterface() != null) {
			getHasPledgeStockListInterface().onDoCheckAll();
		}
	}

	@SuppressWarnings("unchecked")
	private void calcApplyFinance() {
		repurchaseCash = 0;
		repurchaseInteRest = 0;
		checkedCount = 0;
		isAllChecked = true;

		if (mList != null && mList.size() > 0) {
			PledgeStock pledgeStockTemp = null;
			for (Object object : mList) {
				if (object instanceof PledgeStock) {
					pledgeStockTemp = (PledgeStock) object;
				}
				if (pledgeStockTemp.getCanRepurchase() == 1) {
					if (pledgeStockTemp.isChecked()) {
						repurchaseCash += pledgeStockTemp.getRepurchaseBalance();
						repurchaseInteRest += pledgeStockTemp.getInterest();
						checkedCount++;
					}
					isAllChecked = isAllChecked && pledgeStockTemp.isChecked();
				}
			}
		}
	}

	/**
	 * Redraws the rows so each checkbox matches its item after a toggle.
	 */
	private void notifyDataSetChange() {
		notifyDataSetChanged();
	}
}
