/*
 * Renders rows of stocks that can be added to an existing pledge, reusing the parent pledge list
 * adapter for data, view types and row actions. The subclass only sets the pledge type hook to 2
 * and supplies its own row binding in getView. An empty-type row shows an HTML tip that opens the
 * portfolio screen when tapped. Every other row shows one CanPledgeStock and routes taps through a
 * single shared listener. That listener calls the inherited decAmount, incAmount, doCheck or
 * showPledgeAmountEditDialog on the bean stored in the tapped view's tag.
 */
package com.quanorio.stock.trade.module.quanerong.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStock;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.List;

import unnamed.AdapterViewHelper.ViewHolder;
import unnamed.Resources2;

/**
 * 可补充质押的股票适配器
 *
 */
public class SupplyPledgeStockListAdapter<T> extends MayPledgeStockListAdapter {

    /**
     * The raw list goes straight to the parent, which owns the data and serves it through getItem.
     */
    public SupplyPledgeStockListAdapter(Context context, List datas) {
        super(context,datas);
    }

    @Override
    protected int getPledgeType() {
        return 2;
    }

    /**
     * Delegates unchanged, so the empty and normal row types come from the parent adapter.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast happens before the type check, so an empty-type row may yield a null bean,
        // which the empty branch never reads.
        final CanPledgeStock bean = (CanPledgeStock) getItem(position);
        int type = getItemViewType(position);

        if (viewTypeEmpty == type) {
            // If no recycled view is passed, the holder's own view becomes the row that is
            // returned.
            ViewHolder holder = ViewHolder.get(context, convertView, parent, Resources2.LayoutRes.trade_quanerong_pledge_empty);
            if (convertView == null) {
                convertView = holder.getConvertView();
            }
            TextView tv_lable = (TextView) holder.getView(Resources2.IdRes.lable1);
            // The tip is only set when a context exists; without one, a recycled label keeps its
            // earlier text.
            if (context != null) {
                tv_lable.setText(Html.fromHtml(context.getResources().getString(Resources2.StringRes.quanerong_no_pledgestock_tips)));
            }
            TextView tv_lable2 = (TextView) holder.getView(Resources2.IdRes.lable2);

            // The tap is sent to the function bridge with the adapter's own context, not the
            // clicked view's context.
            tv_lable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JRJAppApplication.getInstance().getTGFunctionBridge().gotoPortfolio(SupplyPledgeStockListAdapter.this.context);
                }
            });

            return convertView;

        } else {
            // Normal rows use a separate layout, so a recycled view from the empty type never
            // reaches this branch.
            ViewHolder holder = ViewHolder.get(context, convertView, parent, Resources2.LayoutRes.trade_item_quanerong_supply_kezhiya);
            if (convertView == null) {
                convertView = holder.getConvertView();
            }

            View broker_checked_button_ly = holder.getView(Resources2.IdRes.broker_checked_button_ly);
            CheckBox checkBox = (CheckBox) holder.getView(Resources2.IdRes.broker_checked_button);
            View trade_item_ly_stock = holder.getView(Resources2.IdRes.trade_item_ly_stock);
            TextView borker_name = (TextView) holder.getView(Resources2.IdRes.borker_name);
            TextView borker_code = (TextView) holder.getView(Resources2.IdRes.borker_code);

            TextView stock_count_minus = (TextView) holder.getView(Resources2.IdRes.stock_count_minus);
            TextView stock_count = (TextView) holder.getView(Resources2.IdRes.stock_count);
            TextView stock_count_add = (TextView) holder.getView(Resources2.IdRes.stock_count_add);

            TextView tvZhiyaPrice = (TextView) holder.getView(Resources2.IdRes.zhiyaPrice);
            TextView tvFinancingAmount = (TextView) holder.getView(Resources2.IdRes.financing_amount);
            // If the bean is null, a recycled row keeps its previous texts, check state, tags and
            // listeners.
            if (bean != null) {

                // Both states are set explicitly because recycled rows would otherwise keep
                // another item's check mark.
                if (bean.isChecked()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }

                // Concatenating with an empty string turns whatever getStockName returns into
                // text.
                borker_name.setText("" + bean.getStockName());
                borker_code.setText("" + bean.getStockCode());
                stock_count.setText(AppInfo.df0.format(bean.getPledgeAmount()));
                // The fee and the financing balance go through the same formatter, with the
                // arguments 3 and 2 respectively.
                tvZhiyaPrice.setText(AppInfo.doubleToStringAmo_Ex(bean.getPledgeFee(), 3));

                tvFinancingAmount.setText(AppInfo.doubleToStringAmo_Ex(bean.getPledgeBalance(), 2));

                // The handler reads the bean from the clicked view's tag rather than from the
                // enclosing variable, so whichever bean was last tagged onto that view is the one
                // that changes.
                View.OnClickListener onItemClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CanPledgeStock bean = (CanPledgeStock) v.getTag();

                        // The view id chooses the action: the minus and plus buttons adjust the
                        // amount, the checkbox, its layout and the row body toggle selection, and
                        // the count field opens the edit dialog.
                        if (v.getId() == Resources2.IdRes.stock_count_minus) {
                            decAmount(bean);
                        } else if (v.getId() == Resources2.IdRes.stock_count_add) {
                            incAmount(bean);
                        } else if (v.getId() == Resources2.IdRes.broker_checked_button || v.getId() == Resources2.IdRes.broker_checked_button_ly
                                || v.getId() == Resources2.IdRes.trade_item_ly_stock) {
                            doCheck(bean);
                        } else if (v.getId() == Resources2.IdRes.stock_count) {
                            showPledgeAmountEditDialog(bean);
                        }
                    }
                };

                trade_item_ly_stock.setOnClickListener(onItemClick);
                // Each listener is paired with setTag on the same view, so a recycled row always
                // acts on the bean of its current position.
                trade_item_ly_stock.setTag(bean);

                broker_checked_button_ly.setOnClickListener(onItemClick);
                broker_checked_button_ly.setTag(bean);

                checkBox.setOnClickListener(onItemClick);
                checkBox.setTag(bean);

                stock_count_minus.setOnClickListener(onItemClick);
                stock_count_minus.setTag(bean);
                stock_count_add.setOnClickListener(onItemClick);
                stock_count_add.setTag(bean);

                stock_count.setTag(bean);
                stock_count.setOnClickListener(onItemClick);

            }
        }

        return convertView;
    }


}
