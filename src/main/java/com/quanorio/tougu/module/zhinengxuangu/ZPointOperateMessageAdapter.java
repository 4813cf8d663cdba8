/*
 * Keeps its own copy of the messages in data: setData clears it, copies the given list in (a null
 * list leaves it empty) and notifies the list view. getView reuses recycled rows. A new holder is
 * made only when no view is passed in; it is stored as the view's tag and read back from the tag
 * afterwards. Either way, updateData fills it with the message at that position.
 */
package com.quanorio.tougu.module.zhinengxuangu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZPointMessageBean;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.ZPointOperateMessageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The Z-point operation messages, one {@link ZPointOperateMessageHolder} row each; setData
 * replaces them.
 */
public class ZPointOperateMessageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null; the caller's list is copied, so later changes to that list reach the rows only
     * through another setData.
     */
    private final List<ZPointMessageBean> data = new ArrayList<ZPointMessageBean>();

    public ZPointOperateMessageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ZPointMessageBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ZPointMessageBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZPointOperateMessageHolder holder;
        if (convertView == null) {
            // The holder also receives this adapter.
            holder = new ZPointOperateMessageHolder(context, this);
            convertView = holder.getLayout();
            convertView.setTag(holder);
        } else {
            holder = (ZPointOperateMessageHolder) convertView.getTag();
        }
        holder.updateData(getItem(position));
        return convertView;
    }
}
