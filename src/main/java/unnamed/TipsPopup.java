/*
 * Builds a new PopupWindow on each showAt call from a vertical LinearLayout that holds an arrow
 * glyph and a dark text body, ordered by pointingUp. The setters must be called before showAt to
 * take effect. Permanent dismissal is a boolean under prefKey in the tips_popup preferences:
 * isDismissed gates showAt and saveDismissed writes it. Without a prefKey the hint shows every
 * time and nothing is stored. hide and dismiss only close the window.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-time hint bubble next to a title button: a text with an arrow pointing at the button.
 * Once saveDismissed(true) has been stored under the hint's preference key, the hint is not shown
 * again.
 */
public class TipsPopup {
    private static final String PREFS = "tips_popup";

    private final Context context;
    private final View anchor;
    private PopupWindow popup;
    private String text = "";
    private String prefKey;
    private boolean pointingUp = true;
    private int arrowMargin;

    public TipsPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public void setPointingUp(boolean pointingUp) {
        this.pointingUp = pointingUp;
    }

    /** The arrow's distance from the bubble's left edge, in pixels. */
    public void setArrowMargin(int arrowMargin) {
        this.arrowMargin = arrowMargin;
    }

    /** Shows the bubble below (arrow up) or above (arrow down) the view, unless already dismissed for good. */
    public void showAt(View view, int xOffset, int yOffset) {
        // A view without a window token is not attached to a window, and a popup cannot be shown
        // against it, so nothing is shown.
        if (isDismissed() || view == null || view.getWindowToken() == null) {
            return;
        }
        // Any bubble still showing is closed first, so only one is up at a time.
        hide();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView arrow = new TextView(context);
        arrow.setText(pointingUp ? "\u25b2" : "\u25bc");
        // The arrow and the body share the same translucent black (alpha 0xcc), so they read as
        // one shape.
        arrow.setTextColor(Color.argb(0xcc, 0, 0, 0));
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = arrowMargin;
        TextView body = new TextView(context);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
        // This is 8dp of padding converted to pixels, for example 16px at density 2.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad, pad, pad);
        if (pointingUp) {
            content.addView(arrow, arrowParams);
            content.addView(body);
        } else {
            content.addView(body);
            content.addView(arrow, arrowParams);
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        if (pointingUp) {
            // With the arrow up, the bubble hangs below the view, shifted by xOffset and yOffset.
            popup.showAsDropDown(view, xOffset, yOffset);
        } else {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // With the arrow down, the bubble is measured without constraints to learn its height,
            // then placed so its bottom meets the view's top. A view at window y=500 with a 120px
            // bubble and yOffset 0 puts the bubble at y=380.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + xOffset,
                    location[1] - content.getMeasuredHeight() + yOffset);
        }
    }

    public void hide() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Cleared even when the popup was not showing, so a later hide does nothing.
        popup = null;
    }

    public void dismiss() {
        hide();
    }

    /** Stores (or clears) that the user has seen the hint, so it is not shown again. */
    public void saveDismissed(boolean dismissed) {
        if (prefKey != null) {
            // apply writes in the background, but the in-memory value is visible to isDismissed at
            // once.
            prefs().edit().putBoolean(prefKey, dismissed).apply();
        }
    }

    private boolean isDismissed() {
        return prefKey != null && prefs().getBoolean(prefKey, false);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
