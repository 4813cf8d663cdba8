/*
 * Gives the pledge screens a Holder type whose static get uses the same lookup as ViewHolder.get.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The row holder of the pledge screens under the name they import; see {@link ViewHolder}. */
public class ViewHolderHelper {
    public static class Holder extends ViewHolder {
        Holder(View convertView) {
            super(convertView);
        }

        public static ViewHolderHelper.Holder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            Object tag = convertView == null ? null : convertView.getTag();
            // Only a tag of this Holder type is reused; any other tag on a recycled row is
            // replaced by a new Holder with an empty child cache.
            return tag instanceof ViewHolderHelper.Holder ? (ViewHolderHelper.Holder) tag : new ViewHolderHelper.Holder(row(context, convertView, parent, layoutId));
        }
    }
}
