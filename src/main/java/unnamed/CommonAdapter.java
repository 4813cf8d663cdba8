/*
 * Supplies BaseAdapter's count, items and ids from a list shared with the caller, and leaves
 * getView to subclasses.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list the caller keeps and changes (then calls notifyDataSetChanged);
 * subclasses write getView with {@link ViewHolder}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mDatas;

    public CommonAdapter(Context context, List<T> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows a row, not an item, and changes when the
        // list is reordered.
        return position;
    }

    public static class ViewHolder extends unnamed.ViewHolder {
        ViewHolder(View convertView) {
            super(convertView);
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            // A row whose tag is already a ViewHolder is reused. Otherwise a new holder is made
            // around the view that row returns.
            Object tag = convertView == null ? null : convertView.getTag();
            return tag instanceof ViewHolder ? (ViewHolder) tag : new ViewHolder(row(context, convertView, parent, layoutId));
        }

        /** As {@link #get}, under the name the fragments' adapters use. */
        public static ViewHolder getInstance(Context context, View convertView, ViewGroup parent, int layoutId) {
            return get(context, convertView, parent, layoutId);
        }

        /** The row view. */
        public View getView() {
            return getConvertView();
        }
    }
}
