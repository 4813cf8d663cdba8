/*
 * Lists the text-size choices from a string-array resource for a selection dialog. Each row shows
 * its label at a size that depends on its position, and only the row at mSelectItem shows the
 * check image. setSelectItem takes a text size and turns it into that row index, while
 * getSelectItem returns the index rather than the size.
 */
package com.quanorio.tougu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

public class TextSetAdapter extends BaseAdapter {

    private String[] mItems;
    /**
     * Index of the checked row. It starts at 0, so the first row is checked until setSelectItem is
     * called.
     */
    private int mSelectItem;

    private final LayoutInflater mInflater;

    /**
     * Constructor
     *
     * @param context  The current context.
     */
    public TextSetAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The array is read once here, so getCount and each row follow its length and order.
        mItems = context.getResources().getStringArray(R.array.text_sizes);
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String itemText = mItems[position];
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dialog_textsize, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.item_text_size);
            holder.choice= (ImageView) convertView.findViewById(R.id.item_text_image_choice);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row may still show the check image from
        // another position.
        if (mSelectItem==position){
            holder.choice.setVisibility(View.VISIBLE);
        }else {
            holder.choice.setVisibility(View.GONE);
        }

        holder.text.setText(itemText);
        // Positions 0, 1 and 2 get sizes 16, 20 and 24. Any other position has no case, so it
        // keeps whatever size its recycled view last had.
        switch (position){
            case 0:
                holder.text.setTextSize(16);
                break;
            case 1:
                holder.text.setTextSize(20);
                break;
            case 2:
                holder.text.setTextSize(24);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView choice;
    }

    public int getSelectItem(){
        return mSelectItem;
    }

    public void setSelectItem(int position){
       // Maps a size to a row: 16 gives 0, 20 gives 1, and any other value, 24 or otherwise, gives
       // 2.
       mSelectItem = position==16?0:(position==20?1:2);
    }
}
