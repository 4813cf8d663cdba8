/*
 * Hosts an XListView with pull-to-load turned on inside the base fragment's content area, backed
 * by an adapter whose row count is fixed at zero, so the list shows no rows. The inflated list
 * layout is passed to setContent, while the view returned to the system is the one the base class
 * built.
 */
package com.quanorio.tougu.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.List;

import unnamed.BaseListAdapter;

public class TestFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This base view is the one returned; the list layout below is placed inside it through
        // setContent.
        View baseFragView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.simple_fragment_list, null);
        XListView listView = (XListView) view.findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        // Raw constructor call with a null list; getCount below always returns zero, so the list
        // never asks getView for a row.
        RankAdapter<Object> autoContentBaseAdapter = new RankAdapter(this.getContext(), null);

        listView.setAdapter(autoContentBaseAdapter);

        setContent(view);
        return baseFragView;
    }

    public class RankAdapter<T> extends BaseListAdapter<T> {
        List<T> mList;

        public RankAdapter(Context context, List<T> mList) {
            super(context, mList);
            this.mList = mList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.ranklistitem);
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public int getCount() {
            return 0;
        }
    }

}
