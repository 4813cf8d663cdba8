/*
 * Gives the repurchase confirm screen a nested ViewHolder whose static get uses the same lookup as
 * the top-level one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The row holder of the repurchase confirm screen under the name it imports; see {@link unnamed.ViewHolder}. */
public class ViewHolders {
    public static class ViewHolder extends unnamed.ViewHolder {
        ViewHolder(View convertView) {
            super(convertView);
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            Object tag = convertView == null ? null : convertView.getTag();
            // Inside this class the bare name refers to the nested type, so a row tagged with the
            // top-level holder fails the check and is given a new one.
            return tag instanceof ViewHolder ? (ViewHolder) tag : new ViewHolder(row(context, convertView, parent, layoutId));
        }
    }
}
