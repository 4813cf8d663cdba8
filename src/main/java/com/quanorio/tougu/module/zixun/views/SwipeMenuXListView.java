/*
 * setAdapter wraps the given adapter in MenuAdapter, which places every row view inside a MenuRow
 * holding the menu the creator built. The list's own touch methods then decide, gesture by
 * gesture, which MenuRow to slide. A row's open state is its horizontal scroll offset, kept in
 * openAmount between 0 and the menu width. Two pieces of state span events: touchRow, the row
 * under the current gesture, and openRow, the one row left open. touchDown must run on each
 * ACTION_DOWN before any move is judged.
 */
package com.quanorio.tougu.module.zixun.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.quanorio.tougu.views.xlistview.XListView;

import unnamed.SwipeMenu;
import unnamed.SwipeMenuCreator;
import unnamed.SwipeMenuItem;

/**
 * A pull-to-refresh list whose rows slide sideways to show a menu (built per row by the
 * {@link SwipeMenuCreator}): with direction 1 the row is swiped to the left and the menu shows on
 * its right, with -1 the other way. A row opens when swiped past half its menu; touching another
 * row closes it. A tap on a menu item goes to the {@link OnMenuItemClickListener}, with the
 * adapter position of the row; the row closes unless the listener returns true.
 */
public class SwipeMenuXListView extends XListView {

    /**
     * Sign factor for the finger's x movement: with 1 a leftward drag opens the menu, with -1 a
     * rightward drag does.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /**
         * position is the index the wrapped adapter gave the row; index is the tapped item's place
         * in the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private final int touchSlop;
    private float downX, downY;
    /**
     * Set once a move qualifies as a swipe and kept until the next ACTION_DOWN. It is only ever
     * set while touchRow is non-null, so touchRow can be used whenever this is true.
     */
    private boolean swiping;
    /**
     * The swipeable row under the gesture's down point. It is null over headers, footers, empty
     * space or rows whose menu is empty.
     */
    private MenuRow touchRow;
    /**
     * At most one row is open. It is closed when a gesture starts anywhere else or when its view
     * is reused for another position.
     */
    private MenuRow openRow;
    /**
     * touchRow's open amount at ACTION_DOWN, so a drag on an already open row continues from where
     * it is instead of jumping to closed.
     */
    private int startOpen;

    public SwipeMenuXListView(Context context) {
        this(context, null);
    }

    public SwipeMenuXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * Takes effect only for rows built after the call.
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null is passed on unwrapped; any other adapter is wrapped so every row comes back inside
        // a MenuRow.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is seen here even when a child takes the gesture, so the down point and
        // touched row are recorded in time. touchDown may run again in onTouchEvent for the same
        // down, which changes nothing because it sets the same values.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Taking the gesture once it becomes a horizontal swipe sends the following events to
            // onTouchEvent; the child under the finger gets a cancel.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first move that qualifies, a copy of the event turned into ACTION_CANCEL
                // goes to the list's own handler, so it drops the press, click and scroll tracking
                // begun on the down. The copy is recycled after use, as obtain requires.
                if (!swiping && startsSwipe(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // The open amount follows the finger from startOpen. Example with direction 1,
                    // a closed row (startOpen 0) and a drag from x 300 to x 200: dx is -100, so
                    // the amount is 0 - (-100) = 100, which setOpenAmount clamps to the menu
                    // width. With direction -1 a drag to the right gives the same result.
                    touchRow.setOpenAmount(startOpen - (int) ((ev.getX() - downX) * direction));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // On release the row snaps: it opens fully only when it is past half the menu.
                    // Example with a 240 px menu: 121 opens it, while 120 closes it, since the
                    // test is strictly greater.
                    if (touchRow.getOpenAmount() > touchRow.getMenuWidth() / 2) {
                        touchRow.setOpenAmount(touchRow.getMenuWidth());
                        openRow = touchRow;
                    } else {
                        touchRow.setOpenAmount(0);
                        openRow = null;
                    }
                    // Consuming the release keeps the list from reading the end of the swipe as a
                    // click on the row.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition gives a list position; subtracting the first visible position turns it
        // into an index among the current child views.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof MenuRow && ((MenuRow) child).getMenuWidth() > 0 ? (MenuRow) child : null;
        // Touching any other row or empty space closes the open row. Touching the open row itself
        // leaves it open, so a drag can close it gradually.
        if (openRow != null && openRow != touchRow) {
            openRow.setOpenAmount(0);
            openRow = null;
        }
        startOpen = touchRow == null ? 0 : touchRow.getOpenAmount();
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A swipe needs a row that can open and a horizontal move beyond the touch slop that is
        // larger than the vertical one. Example with a slop of 16: dx 20 and dy 5 start a swipe,
        // while dx 20 and dy 25 do not, and the list scrolls instead.
        if (touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
        }
        return swiping;
    }

    /** Closes an open row. */
    public void smoothCloseMenu() {
        if (openRow != null) {
            openRow.setOpenAmount(0);
            openRow = null;
        }
    }

    /** A row: the adapter's view with the menu beside it, slid by scrolling. */
    private class MenuRow extends LinearLayout {
        private View content;
        private final LinearLayout menuView;
        private final int menuWidth;
        private final int rowDirection;
        private int position;
        private int openAmount;

        MenuRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            setOrientation(HORIZONTAL);
            // Copied so that this row's layout order and scroll rule stay fixed even if
            // setSwipeDirection is called later.
            rowDirection = direction;
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            int width = 0;
            // Each menu item becomes one ImageView as wide as the item. menuWidth is the sum of
            // those widths, so an empty menu gives 0 and the row never swipes.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView itemView = new ImageView(context);
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setBackgroundDrawable(item.getBackground());
                itemView.setImageDrawable(item.getIcon());
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is read at tap time, so it is the one set by the latest getView
                        // for this row. The row closes when there is no listener or the listener
                        // returns false. openRow is cleared only if it still points at this row.
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            setOpenAmount(0);
                            if (openRow == MenuRow.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            menuView.setGravity(Gravity.CENTER_VERTICAL);
            // For DIRECTION_RIGHT the menu goes in first. It must be added before setContent,
            // which then inserts the content at index 1 and needs a child already at index 0.
            if (rowDirection == DIRECTION_RIGHT) {
                addView(menuView, new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            setContent(content);
            if (rowDirection != DIRECTION_RIGHT) {
                addView(menuView, new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Sets the initial scroll: for DIRECTION_RIGHT a closed row is scrolled by menuWidth,
            // so the menu sits out of view on the left.
            setOpenAmount(0);
        }

        void setContent(View newContent) {
            // The wrapped adapter may hand back the same content view it was given; then nothing
            // is removed or added again.
            if (newContent == content) {
                return;
            }
            // The index keeps the content on the far side of the menu: after it for
            // DIRECTION_RIGHT, before it otherwise.
            int index = rowDirection == DIRECTION_RIGHT ? 1 : 0;
            if (content != null) {
                removeView(content);
            }
            content = newContent;
            addView(content, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content takes the row's whole width; the menu lies beyond it.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.getLayoutParams().width = width;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The menu is forced to exactly menuWidth by the content's measured height, so its
            // buttons, which match the parent's height, line up with the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        int getMenuWidth() {
            return menuWidth;
        }

        int getOpenAmount() {
            return openAmount;
        }

        /** How far the menu shows, from 0 (closed) to its width (open). */
        void setOpenAmount(int amount) {
            // Clamped to 0..menuWidth, so a drag past either end stops there.
            openAmount = Math.max(0, Math.min(menuWidth, amount));
            // The open amount becomes a scroll offset. For DIRECTION_LEFT the row scrolls right by
            // the amount, bringing the menu in from the right edge. For DIRECTION_RIGHT the menu
            // lies on the left, so closed means scrolled by menuWidth. Example with a 240 px menu
            // and amount 100: scrollX is 140, and the right 100 px of the menu show.
            scrollTo(rowDirection == DIRECTION_RIGHT ? menuWidth - openAmount : openAmount, 0);
        }
    }

    /** Hands out the wrapped adapter's rows inside menu rows. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            // A reused row passes its own content to the wrapped adapter as convertView, so that
            // adapter can recycle it too.
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContent(adapter.getView(position, row.content, parent));
                // The reused row now shows another position, so it is closed and no longer counted
                // as the open row.
                if (openRow == row) {
                    openRow = null;
                }
                row.setOpenAmount(0);
            } else {
                // A menu is filled only when a row is built, and create is not told the position.
                // Reused rows keep their first menu.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), adapter.getView(position, null, parent), menu);
            }
            // Updated on every call, reused or not, so menu taps report the latest position.
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so the list hears its changes without
            // this wrapper repeating them.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the wrapped adapter, so a reused MenuRow always holds content
            // of the same type and can be handed back to it as convertView.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
