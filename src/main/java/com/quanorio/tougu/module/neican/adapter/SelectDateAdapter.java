/*
 * Renders date ranges as rows of "begin 至 end" text. The chosen row is marked in red, and the
 * divider is hidden under the last row.
 */
package com.quanorio.tougu.module.neican.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.neican.jsonbean.XiangNeiCanResult;

import java.util.List;

import unnamed.BaseListAdapter;

public class SelectDateAdapter<T> extends BaseListAdapter<T> {
    /**
     * Every element must be an XiangNeiCanResult.LonghisDate, because getView casts to that type
     * whatever T is.
     */
    List<T> mList;

    public SelectDateAdapter(Context context, List<T> list) {
        super(context, list);
        mList = list;
    }

    /**
     * -1 means nothing has been picked yet, and in that case the first row is drawn as selected.
     * The setter does not refresh, so callers must notify the adapter themselves.
     */
    private int selectPosition = -1;

    public void setselectPosition(int position) {
        this.selectPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.adapter_select_date);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        View vLine = holder.getView(R.id.v_line);
        // With no recycled view, the holder's root view becomes the returned row and carries the
        // holder as its tag.
        if (convertView == null) {
            convertView = holder.getView();
            convertView.setTag(holder);
        }

        XiangNeiCanResult.LonghisDate longhisDate = (XiangNeiCanResult.LonghisDate) mList.get(position);
        tvDate.setText(longhisDate.begintimeStr + " 至 " + longhisDate.endtimeStr);
        if (position == mList.size() - 1) {
            vLine.setVisibility(View.GONE);
        } else {
            vLine.setVisibility(View.VISIBLE);
        }

        // Only one row is ever red. With selectPosition at -1 that is row 0, and after it is set
        // to 3, only row 3 is red.
        if (selectPosition == position) {
            tvDate.setTextColor(context.getResources().getColor(R.color.background_F24439));
        } else if (selectPosition == -1 && position == 0) {
            tvDate.setTextColor(context.getResources().getColor(R.color.background_F24439));
        } else {
            tvDate.setTextColor(context.getResources().getColor(R.color.font_333333));
        }
        return convertView;
    }
}
