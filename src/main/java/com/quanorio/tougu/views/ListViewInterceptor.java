/*
 * Lets the user reorder rows by dragging: the long-click listener lifts a row, the touch overrides
 * then move that row's view with the finger instead of scrolling, and release hands both positions
 * to the DropListener. dragPosition is the shared state: while it is not INVALID_POSITION every
 * touch is intercepted and handled here, and resetting it to INVALID_POSITION ends the drag.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The stock lists that are put in order by hand: a long press lifts a row, the row follows the
 * finger, and on release the DropListener gets drop(from, to) with the row's old position and
 * the one under the finger (the adapter moves the item). While a row is lifted the list does not
 * scroll.
 */
public class ListViewInterceptor extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private float downY;

    public ListViewInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener the long press is left unhandled (false), so no drag starts
                // that nobody could finish.
                if (dropListener == null) {
                    return false;
                }
                dragPosition = position;
                dragView = view;
                dragView.setAlpha(0.7f);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    /** Puts a lifted row back at once, with no drop: the rows are about to change under it. */
    public void hideDelBtnIm() {
        if (dragView != null) {
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
            dragView = null;
        }
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // True while a row is lifted, so the rows' own views stop getting the gesture and all of
        // it comes to onTouchEvent below.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is the finger's travel since the down: down at y 200, now at y 290,
                // so the row is drawn 90px lower.
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The target row is read before the state is reset; a point between or below rows
                // gives INVALID_POSITION.
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition;
                dragView.setTranslationY(0);
                dragView.setAlpha(1f);
                dragView = null;
                dragPosition = INVALID_POSITION;
                // State is cleared before drop, so the adapter's change meets a list with no
                // lifted row; a cancel, a miss or the same row puts the row back with no drop.
                if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
                    dropListener.drop(from, to);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
