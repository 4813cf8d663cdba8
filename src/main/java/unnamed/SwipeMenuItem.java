/*
 * Holds one swipe button's drawables and width. The context is kept only to resolve icon resource
 * ids.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: its background, its icon and its width in pixels. */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int resId) {
        // The icon is resolved at once from the id, so the resource must exist when this is
        // called.
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setWidth(int width) {
        // The width is stored as given; no dp conversion happens here.
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
