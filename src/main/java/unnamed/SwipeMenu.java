/*
 * An ordered container of SwipeMenuItem buttons for one list row. A SwipeMenuCreator fills it, and
 * it is tied to the context its items use.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The items a swiped list row shows beside its content, in order. */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy, so changes made through it change the menu.
        return items;
    }
}
