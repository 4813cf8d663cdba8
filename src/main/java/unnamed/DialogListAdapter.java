/*
 * Base adapter over a caller's list. Subclasses supply getView, and the nested ViewHolder reuses
 * the row holder kept in a recycled view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** The adapter of a trade list dialog, over the dialog's own item list; see {@link unnamed.ViewHolder}. */
public abstract class DialogListAdapter extends BaseAdapter {
    protected Context context;
    /**
     * May be null, and then getCount reports 0. The list is the caller's own, so changes to it
     * show after notifyDataSetChanged.
     */
    protected List<?> list;

    public DialogListAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range check, so this relies on callers asking only for positions below
        // getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shadows unnamed.ViewHolder inside this adapter. Its constructor is package-private, so code
     * elsewhere gets holders through create.
     */
    public static class ViewHolder extends unnamed.ViewHolder {
        ViewHolder(View convertView) {
            super(convertView);
        }

        public static ViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId) {
            Object tag = convertView == null ? null : convertView.getTag();
            // A recycled row whose tag is already this holder type is reused as it is. Anything
            // else gets a new holder around the row that row(...) returns.
            return tag instanceof ViewHolder ? (ViewHolder) tag : new ViewHolder(row(context, convertView, parent, layoutId));
        }
    }
}
