/*
 * Shows a list of lean-operation signal items. Each row shows the stock name with its code, the
 * update time, an HTML-formatted description and a one-letter signal badge. Tapping a row opens
 * QuotationActivity for that stock with the JYCZ main indicator. setData copies the given items
 * into the adapter's own list before refreshing, so later changes to the caller's list appear only
 * after another setData call.
 */
package com.quanorio.tougu.module.zhinengxuangu;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.net.result.newstock.OptionalLeanOperationResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewHolder;
import unnamed.ChartEnums;

public class ZPointInfomationActivityAdapter extends BaseAdapter {

    /**
     * Starts empty rather than null, so getCount returns 0 before the first setData.
     */
    private List<OptionalLeanOperationResult.DataItem> data = new ArrayList<>();

    public Context context;

    public ZPointInfomationActivityAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OptionalLeanOperationResult.DataItem> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // The row layout is inflated only when there is no recycled view; recycled rows return
        // their holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_caopan, null);
            holder = new ChildHolder();
            holder.img_signal = (TextView) convertView.findViewById(R.id.img_signal);
            holder.tv_stockname = (TextView) convertView.findViewById(R.id.tv_stockname);
            // tv_date is bound to the view with id tv_stock_code, so the update time is shown in
            // that view.
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_stock_code);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_message);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final OptionalLeanOperationResult.DataItem item = data.get(position);
        if (item != null) {
            // getSignalTypeDesc is treated as HTML, so its markup is rendered rather than shown
            // literally.
            holder.tv_content.setText(Html.fromHtml(item.getSignalTypeDesc()));
            holder.tv_date.setText(item.getUpdateTime());
            holder.tv_stockname.setText(item.getStkname() + "(" + item.getStkcode() + ")");
            // Signal type 0 shows "S" on the caopan_s background; any other value shows "Z" on the
            // caopan_b background.
            if (item.getSignalType() == 0) {
                holder.img_signal.setText("S");
                holder.img_signal.setBackgroundResource(R.drawable.shape_round_corner_caopan_s);
            } else {
                holder.img_signal.setText("Z");
                holder.img_signal.setBackgroundResource(R.drawable.shape_round_corner_caopan_b);
            }
        }
        convertView.setTag(holder);
        // The listener is set again on every bind because it captures this position's item.
        // Without it, a recycled row would open the stock of the row it last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuotationActivity.launch(context, item.getStkname(), item.getStkcode(), item.getMarket(), "stock", ChartEnums.MainIndicator.JYCZ);
            }
        });
        return convertView;
    }

    /**
     * Keeps the row's views in the row's tag, so findViewById runs only when a row is first
     * inflated. getView fills only img_signal, tv_stockname, tv_date and tv_content.
     */
    class ChildHolder extends BaseViewHolder {
        TextView tv_name;
        TextView tv_from;
        TextView tv_zf;
        TextView tv_content;
        TextView tv_date;
        TextView img_signal;
        TextView tv_flag;
        TextView tv_price;
        TextView tv_to;
        TextView tv_stock;
        TextView tv_stockname;
        TextView tv_stockcode;
        ImageView img;
        ImageView img_head;
        TextView tv_title;
        TextView tv_more;
        View divider;
        TextView tv_arrow;
        TextView tv_state;
        TextView tv_tradeType;
        ImageView img1;
    }
}
