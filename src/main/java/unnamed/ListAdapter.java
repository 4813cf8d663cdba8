/*
 * Base adapter for list views backed by a List; subclasses supply getView. Count and item lookup
 * treat a null or empty list as having no items, and item ids are simply positions. The nested
 * ViewHolder inflates a new row or reuses an existing one, and caches child views by id so that
 * each row searches its view tree once per id.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public Context context;

    public ListAdapter(Context context, List<T> listData) {
        mList = listData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return (mList == null || mList.size() <= 0) ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        // Returns null for a null or empty list; in any other case the position goes straight to
        // List.get, so an out-of-range position throws there.
        return (mList == null || mList.size() <= 0) ? null : mList.get(position);
    }

    public static class ViewHolder {

        private View convertView;

        private final SparseArray<View> views = new SparseArray<View>();

        /**
         * Always inflates a fresh row from layoutId without attaching it to parent; the
         * convertView argument is not stored.
         */
        private ViewHolder(Context context, View convertView, ViewGroup parent, int layoutId) {
            this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }

        private ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getView() {
            return convertView;
        }

        /**
         * 通过convertView创建ViewHolder实例
         *
         * @see ViewHolder#ViewHolder(View)
         */
        public static ViewHolder getInstance(View convertView) {
            return new ViewHolder(convertView);
        }

        /**
         * A null convertView gets a freshly inflated holder; otherwise the tag of convertView is
         * returned as the holder. Reuse therefore works only if the caller has set each new holder
         * as the tag of holder.getView().
         */
        public static ViewHolder getInstance(Context context, View convertView, ViewGroup parent, int layoutId) {
            return convertView == null ? new ViewHolder(context, convertView, parent, layoutId) : (ViewHolder) convertView.getTag();
        }

        /**
         * @param viewID 资源id
         * @return viewID对应的View
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewID) {
            // The first lookup of an id calls findViewById and caches what it finds; a null result
            // is cached as null and is searched again on the next call. The cast is unchecked, so
            // asking for the wrong view type fails at the caller with ClassCastException.
            View targetView = views.get(viewID);
            if (targetView == null) {
                targetView = convertView.findViewById(viewID);
                views.put(viewID, targetView);
            }
            return (T) targetView;
        }
    }

}
