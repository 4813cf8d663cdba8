/*
 * Lets a TextView's ClickableSpans be navigated and activated by keys and touch, while a touch
 * held longer than CLICK_DELAY does not click. Arrow keys go through action(), which looks only at
 * spans on the visible lines and moves the selection to the previous or next span, falling back to
 * inherited scrolling when none is left; Enter or D-pad center clicks the one selected span. A
 * touch-down on a link selects it and records lastClickTime, and the touch-up clicks only if it
 * comes within 500 ms. The single instance from getInstance shares lastClickTime across every
 * TextView using it.
 */
package com.quanorio.tougu.views.live;

import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkMovementMethodWithLongClick extends LinkMovementMethod {
    private static final int CLICK = 1;
    private static final int UP = 2;
    private static final int DOWN = 3;

    private static LinkMovementMethodWithLongClick sInstance;
    /**
     * Zero-width NoCopySpan marker placed at offset 0 when focus arrives from below, so action()
     * can start from the end of the text.
     */
    private static Object FROM_BELOW = new NoCopySpan.Concrete();

    private long lastClickTime;
    private static final long CLICK_DELAY = 500;

    /*
     * (non-Javadoc)
     * @see android.text.method.LinkMovementMethod#canSelectArbitrarily()
     */
    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.method.LinkMovementMethod#handleMovementKey(android.widget
     * .TextView, android.text.Spannable, int, int, android.view.KeyEvent)
     */
    @Override
    protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only an unmodified, non-repeated key-down clicks, so holding the key does not
                // click again; anything else goes to the inherited handling.
                if (KeyEvent.metaStateHasNoModifiers(movementMetaState)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getRepeatCount() == 0 && action(CLICK, widget, buffer)) {
                        return true;
                    }
                }
                break;
        }
        return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    /*
     * (non-Javadoc)
     * @see android.text.method.LinkMovementMethod#up(android.widget.TextView,
     * android.text.Spannable)
     */
    @Override
    protected boolean up(TextView widget, Spannable buffer) {
        if (action(UP, widget, buffer)) {
            return true;
        }

        return super.up(widget, buffer);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.method.LinkMovementMethod#down(android.widget.TextView,
     * android.text.Spannable)
     */
    @Override
    protected boolean down(TextView widget, Spannable buffer) {
        if (action(DOWN, widget, buffer)) {
            return true;
        }
        return super.down(widget, buffer);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.method.LinkMovementMethod#left(android.widget.TextView,
     * android.text.Spannable)
     */
    @Override
    protected boolean left(TextView widget, Spannable buffer) {
        // Left and right reuse the up/down span navigation.
        if (action(UP, widget, buffer)) {
            return true;
        }
        return super.left(widget, buffer);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.method.LinkMovementMethod#right(android.widget.TextView,
     * android.text.Spannable)
     */
    @Override
    protected boolean right(TextView widget, Spannable buffer) {
        if (action(DOWN, widget, buffer)) {
            return true;
        }

        return super.right(widget, buffer);
    }

    private boolean action(int what, TextView widget, Spannable buffer) {
        // Visible character range runs from the line at the scroll offset to the line at scroll
        // offset plus height minus vertical padding; only clickable spans overlapping it are
        // candidates.
        Layout layout = widget.getLayout();
        int padding = widget.getTotalPaddingTop() +
                      widget.getTotalPaddingBottom();
        int areaTop = widget.getScrollY();
        int areaBot = areaTop + widget.getHeight() - padding;
        int lineTop = layout.getLineForVertical(areaTop);
        int lineBot = layout.getLineForVertical(areaBot);
        int first = layout.getLineStart(lineTop);
        int last = layout.getLineEnd(lineBot);
        ClickableSpan[] candidates = buffer.getSpans(
                first, last, ClickableSpan.class);

        int a = Selection.getSelectionStart(buffer);
        int b = Selection.getSelectionEnd(buffer);
        int selStart = Math.min(a, b);
        int selEnd = Math.max(a, b);

        // With no selection but the marker present, the selection is placed at the end of the
        // text, so the next UP picks the last visible link.
        if (selStart < 0) {
            if (buffer.getSpanStart(FROM_BELOW) >= 0) {
                selEnd = selStart = buffer.length();
            }
        }

        // A selection that lies wholly outside the visible range collapses to an empty one, so UP
        // and DOWN then choose among all visible spans.
        if (selStart > last) {
            selEnd = selStart = Integer.MAX_VALUE;
        }
        if (selEnd < first) {
            selEnd = selStart = -1;
        }

        switch (what) {
            case CLICK:
                // A click needs a non-empty selection overlapping exactly one span; otherwise
                // false passes the key on.
                if (selStart == selEnd) {
                    return false;
                }

                ClickableSpan[] links = buffer.getSpans(
                        selStart, selEnd, ClickableSpan.class);

                if (links.length != 1) {
                    return false;
                }

                links[0].onClick(widget);
                return true;
            case UP:
                int bestStart = -1;
                int bestEnd = -1;

                // UP picks the span with the greatest end before the selection's end, or among all
                // candidates when the selection is empty; from [10,15] with spans [2,6], [10,15],
                // [20,25] it selects [2,6].
                for (int i = 0; i < candidates.length; i++) {
                    int end = buffer.getSpanEnd(candidates[i]);

                    if (end < selEnd || selStart == selEnd) {
                        if (end > bestEnd) {
                            bestStart = buffer.getSpanStart(candidates[i]);
                            bestEnd = end;
                        }
                    }
                }

                if (bestStart >= 0) {
                    // Anchor and focus are passed end first, so the new selection is reversed.
                    Selection.setSelection(buffer, bestEnd, bestStart);
                    return true;
                }

                break;
            case DOWN:
                bestStart = Integer.MAX_VALUE;
                bestEnd = Integer.MAX_VALUE;

                // DOWN mirrors UP with the smallest start after the selection's start; from
                // [10,15] it picks [20,25]. With no match it returns false and the superclass
                // scrolls.
                for (int i = 0; i < candidates.length; i++) {
                    int start = buffer.getSpanStart(candidates[i]);

                    if (start > selStart || selStart == selEnd) {
                        if (start < bestStart) {
                            bestStart = start;
                            bestEnd = buffer.getSpanEnd(candidates[i]);
                        }
                    }
                }

                if (bestEnd < Integer.MAX_VALUE) {
                    Selection.setSelection(buffer, bestStart, bestEnd);
                    return true;
                }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.method.LinkMovementMethod#onTouchEvent(android.widget.TextView
     * , android.text.Spannable, android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding is removed and scroll added so x and y are in layout coordinates before the
            // offset lookup.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // The up clicks only within CLICK_DELAY of the last down on a link; a longer
                    // press is still consumed but never calls onClick.
                    if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(
                            buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    lastClickTime = System.currentTimeMillis();
                }

                return true;
            } else {
                // Touches off any link drop the selection and fall through to the inherited
                // handling.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /* (non-Javadoc)
     * @see android.text.method.LinkMovementMethod#initialize(android.widget.TextView, android.text.Spannable)
     */
    @Override
    public void initialize(TextView widget, Spannable text) {
        // Clearing the selection and marker on attach makes key navigation start fresh.
        Selection.removeSelection(text);
        text.removeSpan(FROM_BELOW);
    }

    /* (non-Javadoc)
     * @see android.text.method.LinkMovementMethod#onTakeFocus(android.widget.TextView, android.text.Spannable, int)
     */
    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        Selection.removeSelection(text);

        // Focus arriving backward sets the marker so navigation starts at the end; any other
        // direction removes it.
        if ((dir & View.FOCUS_BACKWARD) != 0) {
            text.setSpan(FROM_BELOW, 0, 0, Spannable.SPAN_POINT_POINT);
        } else {
            text.removeSpan(FROM_BELOW);
        }
    }

    /**
     * get instance.
     *
     * @return the shared LinkMovementMethodWithLongClick
     */
    public static LinkMovementMethodWithLongClick getInstance() {
        // Lazily created on first call and then returned to every caller.
        if (sInstance == null) {
            sInstance = new LinkMovementMethodWithLongClick();
        }

        return sInstance;
    }
}
