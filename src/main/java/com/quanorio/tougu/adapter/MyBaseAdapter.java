/*
 * Gives list adapters a shared base: it keeps a caller-supplied list and answers count, item and
 * id from it, leaving getView to subclasses. The nested ViewHolder wraps one row view and caches
 * its child views by id in a SparseArray, so repeated getView(id) calls skip findViewById.
 */
package com.quanorio.tougu.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

    /**
     * The list is stored as given, not copied, so the caller's changes to it show up once the
     * adapter is notified.
     */
    public List<T> mList;
    public Context context;

    public MyBaseAdapter(Context context, List<T> list) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();
        private View convertView;

        /**
         * The convertView argument is ignored; a new row is always inflated from layoutId.
         */
        private ViewHolder(Context context, View convertView, ViewGroup parent, int layoutId) {
            this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }

        private ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * 判断convertView是否为空，不为空时直接取出对应的viewHolder，为空时创建
         */
        public static ViewHolder getInstance(Context context, View convertView, ViewGroup parent, int layoutId) {
            if (convertView == null) {
                return new ViewHolder(context, convertView, parent, layoutId);
            } else {
                // Returns the recycled view's tag, so the row must carry this holder as its tag;
                // nothing here sets it.
                return (ViewHolder) convertView.getTag();
            }
        }

        public static ViewHolder getInstance(View convertView) {
            return new ViewHolder(convertView);
        }

        public View getView() {
            return convertView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId) {
            View view = views.get(viewId);
            // A null lookup is stored too but reads back as null, so a missing id is searched
            // again on every call.
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }
    }
}
