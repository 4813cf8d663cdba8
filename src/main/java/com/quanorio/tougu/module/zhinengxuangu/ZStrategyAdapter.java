/*
 * Holds its own copy of the strategy messages: setData empties it, copies in the given list
 * (nothing for null) and tells the list to redraw. getView makes a ZStrategyMessageHolder only
 * when no recycled view is offered and keeps it as that view's tag. A recycled view gives back its
 * holder, and updateData refills it for the row's position.
 */
package com.quanorio.tougu.module.zhinengxuangu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanorio.tougu.module.zhinengxuangu.jsonbean.ZStrategyMessageBean;
import com.quanorio.tougu.module.zhinengxuangu.viewholder.ZStrategyMessageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategy messages, one {@link ZStrategyMessageHolder} row each; setData replaces them.
 */
public class ZStrategyAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Its own list, so a caller that later changes the list it passed in does not affect the rows
     * until setData runs again.
     */
    private final List<ZStrategyMessageBean> data = new ArrayList<ZStrategyMessageBean>();

    public ZStrategyAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ZStrategyMessageBean> list) {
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
    public ZStrategyMessageBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the ID; after setData the same ID can mean a different message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZStrategyMessageHolder holder;
        if (convertView == null) {
            // The holder gets this adapter along with the context.
            holder = new ZStrategyMessageHolder(context, this);
            convertView = holder.getLayout();
            convertView.setTag(holder);
        } else {
            holder = (ZStrategyMessageHolder) convertView.getTag();
        }
        holder.updateData(getItem(position));
        return convertView;
    }
}
