/*
 * Base for ListView adapters, like BaseListAdapter, but it can also keep the ListView it serves.
 * Its holder offers only getInstance, so callers tag new rows themselves.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    public Context context;
    protected List<T> mList;
    public ListView mListView;


    public BaseListViewAdapter(Context context, List<T> mList) {
        this.mList = mList;
        this.context = context;
    }

    public BaseListViewAdapter(Context context, List<T> mList, ListView listView) {
        this.mList = mList;
        this.context = context;
        // Kept in a public field for subclasses; the two-argument constructor leaves it null.
        this.mListView = listView;
    }

    public int getCount() {
        // No null check here: the list must be non-null before the adapter is attached, and
        // getItem likewise throws for a position outside it.
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public static class ListViewHolder {

        private View convertView;
        private final SparseArray<View> views = new SparseArray<>();


        private ListViewHolder(Context context, View subContentView, ViewGroup parent, int temlplate) {
            convertView = LayoutInflater.from(context).inflate(temlplate, parent, false);
        }

        private ListViewHolder(View subContentView) {
            convertView = subContentView;
        }

        /**
         * Returns the recycled row's tag as it is, so a row that was never tagged yields null, and
         * a row tagged with another type throws ClassCastException.
         */
        public static ListViewHolder getInstance(Context context, View subContentView, ViewGroup parent, int temlplate) {
            if (subContentView == null) {
                return new ListViewHolder(context, subContentView, parent, temlplate);
            } else {
                return (ListViewHolder) subContentView.getTag();
            }
        }

        public static ListViewHolder getInstance(View subContentView) {
            return new ListViewHolder(subContentView);

        }

        public View getView() {
            return convertView;
        }

        /**
         * Each id is searched in the row once and then served from the SparseArray.
         */
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
