/*
 * Nests a ViewHolder subclass that adds nothing to unnamed.ViewHolder, so rows are built through
 * StockItemHolder.ViewHolder.create.
 */
package unnamed;

import android.view.View;

/** The row holder of the watch-list quote rows under the name they import; see {@link unnamed.ViewHolder}. */
public class StockItemHolder {
    public static class ViewHolder extends unnamed.ViewHolder {
        /**
         * The constructor is package-private, so code outside the package goes through create.
         */
        ViewHolder(View convertView) {
            super(convertView);
        }

        /** The holder of a newly inflated row; it rides on the row as its tag. */
        public static StockItemHolder.ViewHolder create(View convertView) {
            return new StockItemHolder.ViewHolder(convertView);
        }
    }
}
