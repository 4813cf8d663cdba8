/*
 * Supplies stock record rows to a list widget. setData replaces and addData appends to one
 * internal list, each notifying the widget. getView inflates a row once, stores its holder in the
 * tag, and passes the context to the holder so it can read colour resources. The holder shows the
 * stock name, a signed yield percentage whose colour matches a progress bar sized by the yield's
 * magnitude, and how many days have passed since the record's creation time.
 */
package com.quanorio.tougu.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.views.progressbar.ArrowProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BaseViewHolder;
import unnamed.DateFormatUtils;
import unnamed.RecordData;

public class RecordInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<RecordData.Record> mData = new ArrayList<>();

    public RecordInfoAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<RecordData.Record> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<RecordData.Record> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecordData.Record recordData = mData.get(position);
        MyMessageViewHolderItem viewHolderItem;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.record_list_item_top, parent, false);
            // The context is passed in because bind looks up colours through its resources on
            // every call.
            viewHolderItem = new MyMessageViewHolderItem(convertView,mContext);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (MyMessageViewHolderItem) convertView.getTag();
        }

        // Populate the data
        viewHolderItem.bind(recordData);

        return convertView;
    }

    public static class MyMessageViewHolderItem extends BaseViewHolder {

        @Bind(R.id.warehouse_record_item_name)
        TextView tv_name;
        @Bind(R.id.warehouse_record_item_rate)
        TextView tv_rate;
        @Bind(R.id.warehouse_record_item_process)
        ArrowProgressBar pb_progress;
        @Bind(R.id.warehouse_record_item_days)
        TextView tv_days;
        private Context itemContext;

        public MyMessageViewHolderItem(View view,Context context) {
            super(view);
            itemContext = context;
        }

        public void bind(RecordData.Record record) {
            tv_name.setText(record.getStock_name());
            // With no yield, the row shows "--" in black, uses the neutral bar colour and resets
            // progress to 0. Recycled rows need all of this because they may still show an earlier
            // record's values.
            if (record.getStock_yield()==null){
                tv_rate.setTextColor(itemContext.getResources().getColor(R.color.black));
                tv_rate.setText("--");
                pb_progress.setReachedBarColor(itemContext.getResources().getColor(R.color.pickerview_out));
                pb_progress.setProgress(0);
            }else {
                // The yield is a fraction held as a string. For example "0.0523" gives "+5.23%" in
                // the rise colour, "-0.1" gives "-10.00%" in the fall colour because the format
                // keeps the minus sign, and "0" gives "0.00%" in black. A string that is not a
                // number makes Double.valueOf throw NumberFormatException.
                double yield = Double.valueOf(record.getStock_yield());
                if (yield>0){
                    tv_rate.setTextColor(itemContext.getResources().getColor(R.color.b_c0163a));
                    tv_rate.setText("+" + String.format("%.2f",yield*100)+"%");
                    pb_progress.setReachedBarColor(itemContext.getResources().getColor(R.color.b_c0163a));
                }else if (yield<0){
                    tv_rate.setTextColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                    tv_rate.setText(String.format("%.2f",yield*100)+"%");
                    pb_progress.setReachedBarColor(itemContext.getResources().getColor(R.color.fall_progress_bar_end));
                }else {
                    tv_rate.setTextColor(itemContext.getResources().getColor(R.color.black));
                    tv_rate.setText( String.format("%.2f",yield*100)+"%");
                    pb_progress.setReachedBarColor(itemContext.getResources().getColor(R.color.pickerview_out));
                }

                // The value is truncated, not rounded: 0.0523 gives (int) 5.23 = 5, and -0.1 gives
                // 10 because of the absolute value.
                pb_progress.setProgress((int) (100*Math.abs(yield)));
            }
            // Parses the creation time with the pattern "yyyy-MM-dd HH:mm:ss" and counts the days
            // from then until now. Html.fromHtml renders the count in the same red as the rise
            // colour, followed by the day unit.
            tv_days.setText(Html.fromHtml("<font color=#c0163a>"+DateFormatUtils.daysBetween(DateFormatUtils.parse(record.getCtime(), "yyyy-MM-dd HH:mm:ss"),new Date())+"</font>  天"));
        }

    }

}
