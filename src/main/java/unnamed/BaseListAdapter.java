/*
 * Base for ListView adapters backed by a list, leaving getView to subclasses. It also provides a
 * row holder that inflates a layout once and caches child views by id. A caller gets a holder for
 * a row, tags the row with it when the row is new, and later reuses it by reading the tag back.
 * get does the tagging itself; getInstance leaves it to the caller.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> mList;

    public BaseListAdapter(Context context, List<T> mList) {
        this.mList = mList;
        this.context = context;
    }

    public int getCount() {
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    public Object getItem(int position) {

        // Returns null for a null or empty list; otherwise an index outside the list throws from
        // List.get.
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {

        private View convertView;
        private final SparseArray<View> views = new SparseArray<>();


        private ViewHolder(Context context, View subContentView, ViewGroup parent, int temlplate) {
            convertView = LayoutInflater.from(context).inflate(temlplate, parent, false);

        }

        private ViewHolder(View subContentView) {
            convertView = subContentView;
        }

        /**
         * A null row inflates a fresh layout without attaching it to the parent. A recycled row
         * must already carry a ViewHolder tag, since the tag is cast without a check.
         */
        public static ViewHolder getInstance(Context context, View subContentView, ViewGroup parent, int temlplate) {
            if (subContentView == null) {
                return new ViewHolder(context, subContentView, parent, temlplate);
            } else {
                return (ViewHolder) subContentView.getTag();
            }
        }

        public static ViewHolder getInstance(View subContentView) {
            return new ViewHolder(subContentView);

        }

        /** Like getInstance, but keeps the holder on a new row as its tag, so the row's next use finds it. */
        public static ViewHolder get(Context context, View subContentView, ViewGroup parent, int temlplate) {
            Object tag = subContentView == null ? null : subContentView.getTag();
            // A tag of another type is not reused: a new holder wraps the existing row, and its
            // tag is overwritten below.
            if (tag instanceof ViewHolder) return (ViewHolder) tag;
            ViewHolder holder = subContentView == null ? new ViewHolder(context, null, parent, temlplate) : new ViewHolder(subContentView);
            holder.convertView.setTag(holder);
            return holder;
        }

        public View getView() {
            return convertView;
        }

        public View getConvertView() {
            return convertView;
        }

        public View findViewById(int id) {
            return getView(id);
        }

        public <T extends View> T getView(int id) {
            View view = views.get(id);
            // The first lookup of an id searches the row and stores the result. An id that is not
            // found stores null, which SparseArray reads back as absent, so that id is searched
            // again on each call.
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }

    /** The row holder under the name the pledge screens use; see {@link unnamed.ViewHolder}. */
    public static class Holder extends unnamed.ViewHolder {
        Holder(View convertView) {
            super(convertView);
        }

        public static BaseListAdapter.Holder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            Object tag = convertView == null ? null : convertView.getTag();
            return tag instanceof BaseListAdapter.Holder ? (BaseListAdapter.Holder) tag : new BaseListAdapter.Holder(row(context, convertView, parent, layoutId));
        }
    }
}
