/*
 * Backs a list of stock rows with an in-memory list that setData replaces wholesale. getView
 * reuses a recycled row when one is given, keeping its ViewHolder in the view tag. bindBean then
 * rewrites every displayed value from the bean at that position, so no text or colour from a
 * previous row survives recycling.
 */
package com.quanorio.tougu.stockconsult.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stockconsult.pojo.StockConsultWrapper;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewHolder;
import unnamed.NewsCallback;
import unnamed.RequestSender;

public class StockConsultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StockConsultWrapper.StockConsultBean> items = new ArrayList<>();
    private NewsCallback helper;

    public StockConsultAdapter(Context context, RequestSender host) {
        this.inflater = LayoutInflater.from(context);
        helper = new NewsCallback(host) {
            @Override
            public void onResult(String result) {
            }
        };
    }

    /**
     * Copies the elements of list into the adapter's own list, so later changes to the caller's
     * list do not show until setData is called again. A null list makes addAll throw.
     */
    public synchronized void setData(List<StockConsultWrapper.StockConsultBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they do not stay stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockConsultWrapper.StockConsultBean bean = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.jrj_item_wengu_hot, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag is set when a row is first inflated, so a recycled view from this adapter
            // carries a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindBean(bean);
        return convertView;
    }

    public static class ViewHolder extends BaseViewHolder {
        @Bind(R.id.item_stockname)
        TextView itemStockname;
        @Bind(R.id.item_stockcode)
        TextView itemStockcode;
        @Bind(R.id.item_stockprice)
        TextView itemStockprice;
        @Bind(R.id.item_zhanggdie)
        TextView itemZhanggdie;
        @Bind(R.id.item_zixunnum)
        TextView itemZixunnum;
        @Bind(R.id.item_whole)
        LinearLayout itemWhole;

        public ViewHolder(View view) {
            super(view);
        }

        public void bindBean(StockConsultWrapper.StockConsultBean bean) {
            itemStockname.setText(bean.getStockName());
            itemStockcode.setText(bean.getStockCode());
            // Every branch sets both the text and the colour of the price view; otherwise a
            // recycled row would keep its previous colour. Halted or long-halted stocks show 停牌 in
            // grey, TRADING_STATUS_PRICE shows 未上市 in grey, and every other status shows the price
            // in dark grey.
            if (bean.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT || bean.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
                itemStockprice.setText("停牌");
                itemStockprice.setTextColor(0xFF999999);
            } else if (bean.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {
                itemStockprice.setText("未上市");
                itemStockprice.setTextColor(0xFF999999);
            } else {
                itemStockprice.setTextColor(0xFF333333);
                itemStockprice.setText(bean.getPrice());
            }
            itemZhanggdie.setTextColor(bean.getColorFromFloating());
            itemZhanggdie.setText(bean.getFloating());
            itemZixunnum.setText(bean.getStockCountStr());
        }
    }
}
