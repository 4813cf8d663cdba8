package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A first-use tip bubble: a text with an arrow. position (1..9) says where along the bubble the
 * arrow stands (1 far left, 9 far right), direction 1 puts the arrow above the text (the tip sits
 * under the view it explains), 2 below it. The bubble is either added by the caller
 * (getContentView) or shown as a popup under or above the guided view (setGuidView, show); it
 * blinks after startFlash and goes away on a tap, reporting onDismiss once.
 */
public class BeginnerGuidView {

    /**
     * Only direction 1 is tested; every other value puts the arrow below the text.
     */
    private static final int ARROW_UP = 1;
    private static final int POSITIONS = 9;

    public interface OnDismiss {
        void onDismiss();
    }

    private final LinearLayout contentView;
    private final TextView textView;
    private final int direction;
    private View guidView;
    private int topOffset;
    private int rightOffset;
    private PopupWindow popupWindow;
    private OnDismiss onDismiss;
    private boolean dismissed;

    public BeginnerGuidView(Context context, int position, int direction) {
        this.direction = direction;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        TextView arrow = new TextView(context);
        arrow.setText(direction == ARROW_UP ? "\u25B2" : "\u25BC");
        arrow.setTextColor(0xE6333333);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Out-of-range positions are clamped, so 0 becomes 1 and 12 becomes 9. Then 1–3 align the
        // arrow left, 7–9 right and 4–6 centre, so the nine positions give only three placements.
        int clamped = Math.max(1, Math.min(POSITIONS, position));
        arrowParams.gravity = clamped <= 3 ? Gravity.LEFT : clamped >= 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xE6333333);
        // 8dp converted to pixels: at density 2.0 that gives 16px padding at the sides and 8px at
        // top and bottom.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        if (direction == ARROW_UP) {
            contentView.addView(arrow, arrowParams);
            contentView.addView(textView);
        } else {
            contentView.addView(textView);
            contentView.addView(arrow, arrowParams);
        }
        // A tap anywhere on the bubble dismisses it with notification, both in the popup and when
        // the caller added it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setGuidView(View view) {
        this.guidView = view;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /** Moves the popup this far to the right of the guided view's left edge. */
    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    public void setOnDismiss(OnDismiss onDismiss) {
        this.onDismiss = onDismiss;
    }

    /** Shows the bubble as a popup at the guided view: below it, or above it for a down arrow. */
    public void show() {
        // Without an anchor, or before the anchor is attached to a window, there is nothing to
        // show the popup against, so show returns without doing anything.
        if (guidView == null || guidView.getWindowToken() == null) {
            return;
        }
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup react to outside touches. A popup closed that way
        // is closed by PopupWindow alone, so onDismiss is not reported.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Measured without limits so its height is known before it is shown, which the down-arrow
        // offset needs.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup under the anchor. With an up arrow it moves down by
        // topOffset; otherwise it moves up by the anchor height plus the bubble height plus
        // topOffset. For example, anchor 100, bubble 60 and offset 10 give -170, which puts the
        // bubble 10px above the anchor.
        int yOff = direction == ARROW_UP ? topOffset
                : -(guidView.getHeight() + contentView.getMeasuredHeight() + topOffset);
        popupWindow.showAsDropDown(guidView, rightOffset, yOff);
    }

    public void startFlash() {
        // Fades between full and 40% opacity, 600ms each way, reversing until stopFlash or dismiss
        // clears it.
        AlphaAnimation flash = new AlphaAnimation(1f, 0.4f);
        flash.setDuration(600);
        flash.setRepeatMode(Animation.REVERSE);
        flash.setRepeatCount(Animation.INFINITE);
        contentView.startAnimation(flash);
    }

    public void stopFlash() {
        contentView.clearAnimation();
    }

    public void dismiss() {
        dismiss(true);
    }

    /** Takes the bubble away; onDismiss is reported (once) only when notify is true. */
    public void dismiss(boolean notify) {
        contentView.clearAnimation();
        // Setting GONE also hides the bubble when the caller added it to a layout; nothing here
        // sets it visible again.
        contentView.setVisibility(View.GONE);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // dismiss(false) closes the bubble without using up the single notification, so a later
        // dismiss() can still report it.
        if (notify && !dismissed) {
            dismissed = true;
            if (onDismiss != null) {
                onDismiss.onDismiss();
            }
        }
    }
}
