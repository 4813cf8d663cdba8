/*
 * Lists stocks that can be pledged, lets the user select rows and adjust each row's pledge
 * quantity, and keeps an estimate of the financing amount and fees for the selection. A
 * placeholder item flagged as empty is drawn with its own layout, which links to the portfolio
 * screen. Each change runs the same sequence: it updates the item, calls calcApplyFinance to
 * recompute every row's fees and the selection totals, redraws the list, and then notifies the
 * listener. Changes come from toggling one row or all rows, stepping the quantity by 100, or
 * confirming the edit dialog. getPledgeType picks the balance formula, normal or supply, so
 * subclasses can switch it.
 */
package com.quanorio.stock.trade.module.quanerong.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorio.stock.trade.dialogs.PledgeAmountEditDialog;
import com.quanorio.stock.trade.dialogs.PledgeAmountEditDialog.OnConfirmListener;
import com.quanorio.stock.trade.module.quanerong.CalUtil;
import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStock;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.math.BigDecimal;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;
import unnamed.Resources2.StringRes;

public class MayPledgeStockListAdapter<T> extends BaseListAdapter {

	/**
	 * Values returned by getPledgeType; calcSignleStockFinance uses them to choose between the
	 * close-price pledge formula and the open-price supply formula.
	 */
	public final static int TYPE_PLEDGE_NORMAL = 1;
	public final static int TYPE_PLEDGE_SUPPLY = 2;

	/**
	 * The boolean results of onDoCheck and onDoCheckAll are not read by this adapter.
	 */
	public interface MayPledgeStockListInterface {
		public boolean onDoCheck();

		public boolean onDoCheckAll();

		public void onEditAmount();

		public void onIncAmount();

		public void onDecAmount();
	}

	private MayPledgeStockListInterface mayPledgeStockListInterface;

	/**
	 * 预计融资金额
	 */
	private double supplyFinance;

	/**
	 * 预计融资费用
	 */
	private double supplyFinanceFee;

	/**
	 * 是否全选状态
	 */
	boolean isAllChecked = false;

	private int checkedCount = 0;

	/**
	 * View type ids; getViewTypeCount reports typeCount so the list recycles placeholder and stock
	 * rows separately, and each id must stay in the range 0 to typeCount - 1.
	 */
	protected int viewTypeEmpty = 0;
	protected int viewTypeNomal = 1;
	protected int typeCount = 2;

	public MayPledgeStockListAdapter(Context context, List list) {
		super(context, list);
	}

	/**
	 * Hook for subclasses; this class always uses the normal formula.
	 */
	protected int getPledgeType() {
		return TYPE_PLEDGE_NORMAL;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The cast is unconditional, so every item, placeholder included, must be a
		// CanPledgeStock.
		CanPledgeStock emptyObject = (CanPledgeStock) getItem(position);
		return emptyObject.isEmptyView() ? viewTypeEmpty : viewTypeNomal;
	}

	@Override
	public int getViewTypeCount() {

		return typeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		CanPledgeStock canPledgeStock = (CanPledgeStock) getItem(position);

		int typeView = getItemViewType(position);
		
		if (viewTypeEmpty == typeView) {

			// 1.创建或使用缓存的ViewHolder
			ViewHolder holder = ViewHolder.get(context, convertView, parent, LayoutRes.trade_quanerong_pledge_empty);
			// 2.设置View内容
			if (convertView == null) {
				convertView = holder.getConvertView();
			}
			TextView label1 = (TextView) holder.getView(IdRes.lable1);
			if (context != null) {
				// The tip is a string resource rendered as HTML and is set only when a context is
				// present.
				label1.setText(Html.fromHtml(context.getResources().getString(StringRes.quanerong_no_pledgestock_tips)));
			}

			TextView label2 = (TextView) holder.getView(IdRes.lable2);

			label1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping the tip opens the portfolio screen through the application's
					// function bridge.
					JRJAppApplication.getInstance().getTGFunctionBridge().gotoPortfolio(context);
				}
			});

		} else {

			// 1.创建或使用缓存的ViewHolder
			ViewHolder holder = ViewHolder.get(context, convertView, parent, LayoutRes.trade_item_quanerong_kezhiya);
			// 2.设置View内容
			if (convertView == null) {
				convertView = holder.getConvertView();
			}
			View broker_checked_button_ly = holder.getView(IdRes.broker_checked_button_ly);
			CheckBox borker_checked_button = (CheckBox) holder.getView(IdRes.broker_checked_button);
			View broker_item_ly_stock = holder.getView(IdRes.trade_item_ly_stock);
			TextView borker_name = (TextView) holder.getView(IdRes.borker_name);
			TextView borker_code = (TextView) holder.getView(IdRes.borker_code);
			TextView shuliang_minus = (TextView) holder.getView(IdRes.stock_count_minus);
			TextView shuliang = (TextView) holder.getView(IdRes.stock_count);
			TextView shuliang_add = (TextView) holder.getView(IdRes.stock_count_add);
			TextView xianjia = (TextView) holder.getView(IdRes.zhiyaRate);
			TextView baojiazhi = (TextView) holder.getView(IdRes.zhiyaPrice);
			TextView jingshouxufei = (TextView) holder.getView(IdRes.jingshouPrice);
			TextView zonghechuangkou = (TextView) holder.getView(IdRes.financing_amount);

			// A null item leaves a reused row showing its previous contents.
			if (canPledgeStock != null) {

				if (canPledgeStock.isChecked()) {
					borker_checked_button.setChecked(true);
				} else {
					borker_checked_button.setChecked(false);
				}
				borker_name.setText("" + canPledgeStock.getStockName());
				borker_code.setText("" + canPledgeStock.getStockCode());

				shuliang.setText(AppInfo.df0.format(canPledgeStock.getPledgeAmount()));

				xianjia.setText(AppInfo.doubleToStringAmo_Ex(canPledgeStock.getPledgeRate(), 2) + "%");
				baojiazhi.setText(AppInfo.doubleToStringAmo_Ex(canPledgeStock.getPledgeFee(), 3));
				jingshouxufei.setText(AppInfo.doubleToStringAmo_Ex(canPledgeStock.getStockTradingFee(), 3));
				zonghechuangkou.setText(AppInfo.doubleToStringAmo_Ex(canPledgeStock.getPledgeBalance(), 2));

				// One listener serves six views, dispatched by view id; the stock comes from the
				// tag set on every bind, so a recycled row acts on its current item.
				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(View v) {

						CanPledgeStock canPledgeStock = (CanPledgeStock) v.getTag();

						if (v.getId() == IdRes.stock_count_minus) {
							decAmount(canPledgeStock);
						} else if (v.getId() == IdRes.stock_count_add) {
							incAmount(canPledgeStock);
						} else if (v.getId() == IdRes.broker_checked_button || v.getId() == IdRes.broker_checked_button_ly || v.getId() == IdRes.trade_item_ly_stock) {
							doCheck(canPledgeStock);
						} else if (v.getId() == IdRes.stock_count) {
							// 弹出编辑框
							showPledgeAmountEditDialog(canPledgeStock);
						}

					}
				};

				broker_item_ly_stock.setOnClickListener(listener);
				broker_item_ly_stock.setTag(canPledgeStock);

				broker_checked_button_ly.setOnClickListener(listener);
				broker_checked_button_ly.setTag(canPledgeStock);

				borker_checked_button.setOnClickListener(listener);
				borker_checked_button.setTag(canPledgeStock);

				shuliang_minus.setOnClickListener(listener);
				shuliang_minus.setTag(canPledgeStock);

				shuliang_add.setOnClickListener(listener);
				shuliang_add.setTag(canPledgeStock);

				shuliang.setTag(canPledgeStock);
				shuliang.setOnClickListener(listener);
			}
		}

		return convertView;
	}

	/**
	 * Recomputes one stock's derived figures from its current pledge amount and writes them back.
	 * Exchange types other than SZ and SH get a trading fee of 0, and a pledge type other than the
	 * two constants gives a balance of 0.
	 */
	public void calcSignleStockFinance(CanPledgeStock stock) {
		if (stock != null) {

			double pledgeFee = CalUtil.pledgeFee("1".equals(stock.getStockType()), stock.getPledgeAmount());

			stock.setPledgeFee(pledgeFee);

			double pledgeBalance = 0.00;

			if (TYPE_PLEDGE_NORMAL == getPledgeType()) {
				pledgeBalance = CalUtil.canPedgeBalance(stock.getClosePrice(), stock.getPledgeAmount(), stock.getPledgeRate());
			} else if (TYPE_PLEDGE_SUPPLY == getPledgeType()) {
				pledgeBalance = CalUtil.canSupplyPledgeBalance(stock.getOpenPrice(), stock.getPledgeAmount());
			}

			// The balance is stored before the trading fee is computed because the SH fee reads it
			// back from the stock, while the SZ fee uses the amount.
			stock.setPledgeBalance(pledgeBalance);
			double stockTradingFee = 0.00;
			
			if (CalUtil.EXCHANGETYPE_SZ == stock.getExchangeType()) {
				stockTradingFee = CalUtil.calStockTradingFeeSZ(stock.getPledgeAmount());
			} else if (CalUtil.EXCHANGETYPE_SH == stock.getExchangeType()) {
				stockTradingFee = CalUtil.calStockTradingFeeSH(stock.getPledgeBalance());
			}

			stock.setStockTradingFee(stockTradingFee);

			// totalFee is what calcApplyFinance adds to supplyFinanceFee for checked rows.
			stock.setTotalFee(pledgeFee + stockTradingFee);
		}
	}

	@SuppressWarnings("unchecked")
	public void initPledgeAmount() {

		if (mList != null && mList.size() > 0) {
			CanPledgeStock canPledgeStock;
			for (Object object : mList) {
				if (object instanceof CanPledgeStock) {
					canPledgeStock = (CanPledgeStock) object;
					if (canPledgeStock != null) {
						canPledgeStock.setPledgeAmount(canPledgeStock.getCurrentAmount());
					}
				}
			}
		}


	}

	@SuppressWarnings("unchecked")
	public void calcApplyFinance() {

		supplyFinance = 0.00;
		supplyFinanceFee = 0.00;
		isAllChecked = true;
		checkedCount = 0;
		if (mList != null && mList.size() > 0) {
			CanPledgeStock canPledgeStock;
			for (Object object : mList) {
				if (object instanceof CanPledgeStock) {
					canPledgeStock = (CanPledgeStock) object;

					calcSignleStockFinance(canPledgeStock);

					if (canPledgeStock.isChecked()) {
						supplyFinance += canPledgeStock.getPledgeBalance();

						supplyFinanceFee += canPledgeStock.getTotalFee();
						checkedCount++;
					}
					isAllChecked = isAllChecked && canPledgeStock.isChecked();
				}
			}

		}

	}

	@SuppressWarnings("unchecked")
	public void doCheck(CanPledgeStock canPledgeStock) {

		if (canPledgeStock != null) {
			canPledgeStock.setChecked(!canPledgeStock.isChecked());
		}

		calcApplyFinance();
		notifyDataSetChange();
		if (getMayPledgeStockListInterface() != null) {
			getMayPledgeStockListInterface().onDoCheck();
		}
	}

	@SuppressWarnings("unchecked")
	public void doCheckAll() {
		// Flipping the flag picks the state applied to every row; calcApplyFinance then resets it
		// from the rows, so an empty list yields true even after deselecting.
		isAllChecked = !isAllChecked;

		CanPledgeStock canPledgeStock;
		for (Object object : mList) {

			if (object instanceof CanPledgeStock) {
				canPledgeStock = (CanPledgeStock) object;
				if (canPledgeStock != null) {
					canPledgeStock.setChecked(isAllChecked);
				}
			}
		}

		calcApplyFinance();
		notifyDataSetChange();
		if (getMayPledgeStockListInterface() != null) {
			getMayPledgeStockListInterface().onDoCheckAll();
		}
	}

	/**
	 * Runs when the edit dialog is confirmed; with isChanged false nothing happens, and a changed
	 * amount also selects the stock.
	 */
	public void changeAmount(CanPledgeStock stock, boolean isChanged) {

		if (stock != null && isChanged) {
			// 数量有变化时选中该股票
			stock.setChecked(true);
			calcApplyFinance();
			notifyDataSetChange();

			if (getMayPledgeStockListInterface() != null) {
				getMayPledgeStockListInterface().onEditAmount();
			}

		}

	}

	/**
	 * Lowers the amount by 100 and keeps the row selected only while the result is positive;
	 * otherwise the amount becomes 0 and the row is deselected. Examples: 350 becomes 250 and
	 * stays checked; 100 or 80 becomes 0 and unchecked.
	 */
	public void decAmount(CanPledgeStock stock) {

		if (stock != null) {
			BigDecimal amount = new BigDecimal(stock.getPledgeAmount());
			BigDecimal oneHand = new BigDecimal("100");
			BigDecimal addAmount = amount.subtract(oneHand);

			
			   if(addAmount.compareTo(BigDecimal.ZERO) > 0){
				   stock.setChecked(true);
				   stock.setPledgeAmount(addAmount.doubleValue());
			   }else{
				   stock.setChecked(false);
				   stock.setPledgeAmount(0);
			   }
			 
		}
		calcApplyFinance();
		notifyDataSetChange();
		if (getMayPledgeStockListInterface() != null) {
			getMayPledgeStockListInterface().onDecAmount();
		}
	}

	/**
	 * Raises the amount by 100 unless that would exceed currentAmount, in which case the amount
	 * stays as it was; the row is selected either way. Examples: 200 with a current amount of 300
	 * becomes 300; 250 with 300 stays 250.
	 */
	public void incAmount(CanPledgeStock stock) {

		if (stock != null) {
			BigDecimal amount = new BigDecimal(stock.getPledgeAmount());
			BigDecimal totalAmount = new BigDecimal(stock.getCurrentAmount());
			BigDecimal oneHand = new BigDecimal("100");
			BigDecimal addAmount = amount.add(oneHand);
			stock.setChecked(true);
			
			if (addAmount.compareTo(totalAmount) > 0) {
				stock.setPledgeAmount(amount.doubleValue());
			} else {
				stock.setPledgeAmount(addAmount.doubleValue());
			}
		}
		calcApplyFinance();
		notifyDataSetChange();
		if (getMayPledgeStockListInterface() != null) {
			getMayPledgeStockListInterface().onIncAmount();
		}
	}

	private void notifyDataSetChange() {
		notifyDataSetChanged();
	}

	public double getSupplyFinance() {

		return supplyFinance;
	}

	/**
	 * These setters overwrite totals without touching the rows; the next calcApplyFinance replaces
	 * them again.
	 */
	public void setSupplyFinance(double supplyFinance) {
		this.supplyFinance = supplyFinance;
	}

	public double getSupplyFinanceFee() {
		return supplyFinanceFee;
	}

	public void setSupplyFinanceFee(double supplyFinanceFee) {
		this.supplyFinanceFee = supplyFinanceFee;
	}

	public boolean isAllChecked() {
		return isAllChecked;
	}

	public void setAllChecked(boolean isAllChecked) {
		this.isAllChecked = isAllChecked;
	}

	public MayPledgeStockListInterface getMayPledgeStockListInterface() {
		return mayPledgeStockListInterface;
	}

	public void setMayPledgeStockListInterface(MayPledgeStockListInterface mayPledgeStockListInterface) {
		this.mayPledgeStockListInterface = mayPledgeStockListInterface;
	}

	/**
	 * Holds the most recent edit dialog; each call creates a new one.
	 */
	private PledgeAmountEditDialog pledgeAmountEditDialog;

	/**
	 * On confirm the new amount is applied through changeAmount, which recomputes and redraws,
	 * before the dialog is dismissed.
	 */
	protected void showPledgeAmountEditDialog(CanPledgeStock targetStock) {

		if (targetStock != null) {
			pledgeAmountEditDialog = new PledgeAmountEditDialog(context);
			pledgeAmountEditDialog.show(targetStock);
			pledgeAmountEditDialog.setOnConfirmListener(new OnConfirmListener() {

				@Override
				public void onConfirm(Dialog dialog, CanPledgeStock canPledgeStock, boolean isChanged) {

					changeAmount(canPledgeStock, isChanged);

					dialog.dismiss();

				}
			});
		}
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}

}
