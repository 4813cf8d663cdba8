/*
 * Gives the holdings list a Holder type whose static obtain uses the same lookup as
 * ViewHolder.get.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The row holder of the trade holdings list under the name it imports; see {@link ViewHolder}. */
public class ViewHolderCache {
    public static class Holder extends ViewHolder {
        Holder(View convertView) {
            super(convertView);
        }

        public static ViewHolderCache.Holder obtain(Context context, View convertView, ViewGroup parent, int layoutId) {
            Object tag = convertView == null ? null : convertView.getTag();
            // Only a tag of exactly this Holder type is reused; a row tagged by another holder
            // class gets a new Holder that replaces the tag and the child cache.
            return tag instanceof ViewHolderCache.Holder ? (ViewHolderCache.Holder) tag : new ViewHolderCache.Holder(row(context, convertView, parent, layoutId));
        }
    }
}
