/*
 * Only a holder for a nested ViewHolder subclass: create builds one for a row, and find forwards
 * to the base class's getView lookup.
 */
package unnamed;

import android.view.View;

/** The row holder of the watch-list balance rows under the name they import; see {@link unnamed.ViewHolder}. */
public class ItemViewHolders {
    public static class ViewHolder extends unnamed.ViewHolder {
        /**
         * Package-private, so code outside the package goes through create.
         */
        ViewHolder(View convertView) {
            super(convertView);
        }

        /** The holder of a newly inflated row; it rides on the row as its tag. */
        public static ItemViewHolders.ViewHolder create(View convertView) {
            return new ItemViewHolders.ViewHolder(convertView);
        }

        public View find(int id) {
            return getView(id);
        }
    }
}
