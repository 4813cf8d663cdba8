/*
 * Supplies message rows to a list widget from one internal list. setData replaces that list and
 * addData appends to it, and both call notifyDataSetChanged so the widget redraws. getView
 * inflates a row only when no recycled view is given, keeps its holder in the view tag, and has
 * the holder write the summary and formatted creation time. getLastMessageDataId reads the same
 * list, so its answer changes with each setData or addData call.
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
import unnamed.DateFormatUtils;
import unnamed.MessageData;

public class MyMessageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Created empty and only ever cleared or appended to, never replaced, so it is never null.
     */
    private List<MessageData.Message> mData = new ArrayList<>();

    public MyMessageAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public String getLastMessageDataId() {
        // An empty list gives "0"; otherwise the data id of the final element, which is the last
        // item appended by addData.
        return mData.size() == 0 ? "0" : mData.get(mData.size() - 1).getDataid();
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
        // The position doubles as the id, so after setData the same id can belong to a different
        // message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MessageData.Message message = mData.get(position);
        MyMessageViewHolderItem viewHolderItem;

        // A null convertView means no row can be recycled; otherwise the holder stored in the tag
        // by an earlier call is reused and no views are looked up again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_message, parent, false);
            viewHolderItem = new MyMessageViewHolderItem(convertView);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (MyMessageViewHolderItem) convertView.getTag();
        }

        // Populate the data
        viewHolderItem.bind(message);

        return convertView;
    }

    public void setData(List<MessageData.Message> data) {
        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it until the next setData or addData call.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<MessageData.Message> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public static class MyMessageViewHolderItem extends BaseViewHolder {

        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.tv_title)
        TextView tvTitle;

        public MyMessageViewHolderItem(View view) {
            super(view);
        }

        /**
         * Runs on every getView call, so both fields are overwritten for each row, including
         * recycled ones.
         */
        public void bind(MessageData.Message message) {
            tvTitle.setText(message.getSummary());
            tvTime.setText(DateFormatUtils.format(message.getCtime()));
        }

    }

}
