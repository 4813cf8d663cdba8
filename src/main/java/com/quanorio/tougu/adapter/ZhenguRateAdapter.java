/*
 * Supplies rating rows to a list widget. setData clears and refills one internal list and addData
 * appends to it, and both call notifyDataSetChanged. getView inflates a row only when no recycled
 * view is given, stores its holder in the tag, and has the holder copy the bean's name, rating and
 * write date into three text views as they are.
 */
package com.quanorio.tougu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.quanorio.stock.level2.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewHolder;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguRateBean;

public class ZhenguRateAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<ZhenguRateBean> mData = new ArrayList<>();

    public ZhenguRateAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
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
        // The position is the id, so it names a slot rather than a bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZhenguRateBean zhengu = mData.get(position);
        MyMessageViewHolderItem viewHolderItem;

        // New rows get a holder stored in their tag. Recycled rows reuse that holder, which relies
        // on every view this adapter hands out having been inflated here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jrj_zhengu_rate_listitem, parent, false);
            viewHolderItem = new MyMessageViewHolderItem(convertView);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (MyMessageViewHolderItem) convertView.getTag();
        }

        // Populate the data
        viewHolderItem.bind(zhengu);

        return convertView;
    }

    public void setData(List<ZhenguRateBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without checking for duplicates, so the same bean added
     * twice shows twice.
     */
    public void addData(List<ZhenguRateBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public static class MyMessageViewHolderItem extends BaseViewHolder {

        @Bind(R.id.rate_date)
        TextView tvDate;
        @Bind(R.id.mechanism_state)
        TextView tvState;
        @Bind(R.id.mechanism_name)
        TextView tvName;

        public MyMessageViewHolderItem(View view) {
            super(view);
        }

        /**
         * All three fields are set on every call, so a recycled row never keeps an earlier bean's
         * text.
         */
        public void bind(ZhenguRateBean zhengu) {
            tvName.setText(zhengu.getCsname());
            tvState.setText(zhengu.getInvest_rating());
            tvDate.setText(zhengu.getWritedate());
        }

    }

}
