/*
 * Ties a reusable list row to a holder that is stored as the row's tag, and caches each child view
 * the first time it is looked up by id. Adapters call a static get with the list's convertView. A
 * tagged row returns its holder, an untagged row gets a new holder, and a null convertView causes
 * a fresh inflate. Nested subclasses repeat the same lookup with their own type check.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row's views: the row is inflated once from its layout, the holder rides on the row as its
 * tag, and each child is looked up by id once. The trade adapters reach it under several names
 * (ViewHolder.Holder, ViewHolderCache.Holder, ViewHolderHelper.Holder, ViewHolders.ViewHolder,
 * AdapterViewHelper.ViewHolder, CommonAdapter.ViewHolder, DialogListAdapter.ViewHolder); those are
 * this class.
 */
public class ViewHolder {
    private final View convertView;
    /**
     * Cache from view id to child; it belongs to this row and lives as long as the holder rides on
     * it.
     */
    private final SparseArray<View> views = new SparseArray<>();

    protected ViewHolder(View convertView) {
        this.convertView = convertView;
        // Tagging the row here is what lets the static get find this holder when the list recycles
        // the row.
        convertView.setTag(this);
    }

    /** The holder riding on convertView, or a new row inflated from layoutId when there is none. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        Object tag = convertView == null ? null : convertView.getTag();
        // A recycled row whose tag is not a ViewHolder is kept, and it gets a new holder that
        // replaces the tag.
        return tag instanceof ViewHolder ? (ViewHolder) tag : new ViewHolder(row(context, convertView, parent, layoutId));
    }

    /** convertView itself when the list hands one back, else a new row from layoutId. */
    protected static View row(Context context, View convertView, ViewGroup parent, int layoutId) {
        // attachToRoot is false so the list itself adds the row; the parent is still passed so the
        // layout's params are resolved against it.
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getRootView() {
        return convertView;
    }

    public View getItemView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // For example, the first getView(R.id.x) runs findViewById and the second returns the
        // cached child.
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id caches null, which views.get also reports for an absent key, so that
            // lookup runs again on every call.
            views.put(id, view);
        }
        return (T) view;
    }

    public View findView(int id) {
        return getView(id);
    }

    public View findViewById(int id) {
        return getView(id);
    }

    public static class Holder extends ViewHolder {
        Holder(View convertView) {
            super(convertView);
        }

        public static Holder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            Object tag = convertView == null ? null : convertView.getTag();
            // A row tagged with a plain ViewHolder or another subclass fails this check and gets a
            // new Holder, so its earlier child cache is dropped.
            return tag instanceof Holder ? (Holder) tag : new Holder(row(context, convertView, parent, layoutId));
        }
    }
}
