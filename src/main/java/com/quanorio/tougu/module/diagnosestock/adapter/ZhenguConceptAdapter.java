/*
 * Binds a list of concept beans to list rows, reusing each row's views through a ViewHolder stored
 * in the row's tag. Each row shows the concept name, a four-button radio group picked from the
 * bean's related score, and a position text with two percentages. setData replaces the backing
 * list and addData appends to it; both then notify the list so that getView runs again.
 */
package com.quanorio.tougu.module.diagnosestock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.diagnosestock.jsonben.ZhenguConceptBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股相关概念适配器
 *
 */

public class ZhenguConceptAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter owns this list. setData and addData add the caller's elements into it rather
     * than keeping the caller's list, so later changes to that list are not seen until one of them
     * is called again.
     */
    private List<ZhenguConceptBean> mData;
    private LayoutInflater mInflater;

    public ZhenguConceptAdapter(Context context){
        mData = new ArrayList<>();
        mContext=context;
        mInflater=LayoutInflater.from(mContext);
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
        // The row position doubles as the id, so ids do not stay with a bean across setData or
        // addData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZhenguConceptBean info=mData.get(position);
        ViewHolder viewHolder = null;
        // A row is inflated only when the list offers no recycled view. Otherwise the holder
        // stored by setTag is reused, which avoids repeated findViewById calls.
        if(convertView == null){
            viewHolder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.jrj_zhengu_concept_listitem, parent, false);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.concept_name);
            viewHolder.tvState = (RadioGroup)convertView.findViewById(R.id.zhengu_concept_follow);
            viewHolder.tvDate=(TextView)convertView.findViewById(R.id.concept_position);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        viewHolder.tvName.setText(info.getName());

        // The score falls into one of four bands. 0.75 and above checks item_4, above 0.5 and
        // below 0.75 checks item_3, and above 0.25 up to 0.5 checks item_2. Everything else checks
        // item_1, including exactly 0.25, negatives and NaN. For example, 0.5 lands in item_2 and
        // 0.6 in item_3. Each branch sets the other three buttons not clickable.
        double related = info.getRelated();
        if (related >= 0.75) {
            viewHolder.tvState.check(R.id.item_4);
            viewHolder.tvState.findViewById(R.id.item_3).setClickable(false);
            viewHolder.tvState.findViewById(R.id.item_2).setClickable(false);
            viewHolder.tvState.findViewById(R.id.item_1).setClickable(false);
        } else if (related > 0.5 && related < 0.75) {
            viewHolder.tvState.check(R.id.item_3);
            viewHolder.tvState.findViewById(R.id.item_4).setClickable(false);
            viewHolder.tvState.findViewById(R.id.item_2).setClickable(false);
            viewHolder.tvState.findViewById(R.id.item_1).setClickable(false);
        } else if (related > 0.25 && related <= 0.5) {
            viewHolder.tvState.check(R.id.item_2);
            viewHolder.tvState.findViewById(R.id.item_4).setClickable(false);
            viewHolder.tvState.findViewById(R.id.item_3).setClickable(false);
            viewHolder.tvState.findViewById(R.id.item_1).setClickable(false);
        } else {
            viewHolder.tvState.check(R.id.item_1);
            viewHolder.tvState.findViewById(R.id.item_4).setClickable(false);
            viewHolder.tvState.findViewById(R.id.item_3).setClickable(false);
            viewHolder.tvState.findViewById(R.id.item_2).setClickable(false);
        }
        viewHolder.tvState.setClipChildren(false);
        // Index 3, count 120 and monthly changes 5.126 and -1.2 give "3/120 (5.13%/-1.20%)".
        // Double.valueOf makes each change a number, and "%.2f" rounds it to two decimals in the
        // default locale.
        viewHolder.tvDate.setText(info.getStockindex()+"/"+info.getStockcount()+""+" ("+String.format("%.2f",Double.valueOf(info.getStock_monthpl()))+"%/"+String.format("%.2f",Double.valueOf(info.getPlate_monthpl()))+"%)");
        return convertView;
    }

    /**
     * ArrayList.addAll throws NullPointerException for a null list.
     */
    public void setData(List<ZhenguConceptBean> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        this.notifyDataSetChanged();
    }
    public void addData(List<ZhenguConceptBean> mData) {
        this.mData.addAll(mData);
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        private TextView tvName;
        private RadioGroup tvState;
        private TextView tvDate;
    }

}
