/*
 * Supplies concept rows to a list widget from one internal list. setData replaces and addData
 * appends to that list, and each call notifies the widget. getView inflates a row only when none
 * is recycled and keeps its holder in the tag. The holder turns the relatedness value into one of
 * four checked radio buttons and writes the stock's index and count with two monthly percentages.
 */
package com.quanorio.tougu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.quanorio.stock.level2.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewHolder;
import unnamed.ZhenguConcept;

public class ZhenguConceptAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<ZhenguConcept> mData = new ArrayList<>();

    public ZhenguConceptAdapter(Context context) {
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
        // Ids are positions, so they do not follow a concept when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZhenguConcept zhenguConcept = mData.get(position);
        MyMessageViewHolderItem viewHolderItem;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jrj_zhengu_concept_listitem, parent, false);
            viewHolderItem = new MyMessageViewHolderItem(convertView);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (MyMessageViewHolderItem) convertView.getTag();
        }

        // Populate the data
        viewHolderItem.bind(zhenguConcept);

        return convertView;
    }

    public void setData(List<ZhenguConcept> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<ZhenguConcept> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public static class MyMessageViewHolderItem extends BaseViewHolder {

        @Bind(R.id.concept_position)
        TextView tvDate;
        @Bind(R.id.zhengu_concept_follow)
        RadioGroup tvState;
        @Bind(R.id.concept_name)
        TextView tvName;

        public MyMessageViewHolderItem(View view) {
            super(view);
        }

        public void bind(ZhenguConcept zhengu) {
            tvName.setText(zhengu.getName());
            double related = zhengu.getRelated();
            // Four bands: 0.75 or more checks item_4; above 0.5 and below 0.75 checks item_3;
            // above 0.25 up to 0.5 checks item_2; everything else, including 0.25, negatives and
            // NaN, checks item_1. For example, 0.5 falls to item_2 and 0.75 rises to item_4. Each
            // branch makes the three unchecked buttons not clickable.
            if (related>=0.75){
                tvState.check(R.id.item_4);
                tvState.findViewById(R.id.item_3).setClickable(false);
                tvState.findViewById(R.id.item_2).setClickable(false);
                tvState.findViewById(R.id.item_1).setClickable(false);
            }else if (related>0.5&&related<0.75){
                tvState.check(R.id.item_3);
                tvState.findViewById(R.id.item_4).setClickable(false);
                tvState.findViewById(R.id.item_2).setClickable(false);
                tvState.findViewById(R.id.item_1).setClickable(false);
            }else if (related>0.25&&related<=0.5){
                tvState.check(R.id.item_2);
                tvState.findViewById(R.id.item_4).setClickable(false);
                tvState.findViewById(R.id.item_3).setClickable(false);
                tvState.findViewById(R.id.item_1).setClickable(false);
            }else {
                tvState.check(R.id.item_1);
                tvState.findViewById(R.id.item_4).setClickable(false);
                tvState.findViewById(R.id.item_3).setClickable(false);
                tvState.findViewById(R.id.item_2).setClickable(false);
            }
            // Lets the group's children draw outside its bounds instead of being clipped.
            tvState.setClipChildren(false);
            // For example, index 3, count 20, stock monthly 1.234 and plate monthly 0.5 give "3/20
            // (1.23%/0.50%)". The two values are printed as they are, with no multiplication by
            // 100, and the decimal mark follows the default locale.
            tvDate.setText(zhengu.getStockindex()+"/"+zhengu.getStockcount()+" ("+String.format("%.2f",zhengu.getStock_monthpl())+"%/"+String.format("%.2f",zhengu.getPlate_monthpl())+"%)");


        }

    }

}
