/*
 * A horizontal scroller that, once a "more" view is registered, watches leftward drags in
 * dispatchTouchEvent and widens that view's right padding to show how far the user has pulled past
 * the content. Pulling close to the padding cap enters a pulling state, which notifies the
 * PullMoreListener and takes move events away from children. Lifting the finger while pulling then
 * triggers onLoadMore. On every lift or cancel, a Handler shrinks the padding back in timed steps.
 */
package com.quanorio.tougu.layout.self;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 支持向左拉出"更多"的横向滚动视图
public class HorizontalScrollMoreView extends HorizontalScrollView {
	private List<ViewGroup> viewGroups;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	PullMoreListener mListener;
	private final int MAX_PADDING = 100;
	private final int STATE_NORMAL = 0;
	private final int STATE_READY = 3;
	private final int STATE_PULLING = 1;
	private final int STATE_RELEASE = 2;
	/**
	 * State is reset to NORMAL on each ACTION_DOWN; PULLING means the padding reached the cap, and
	 * RELEASE marks a gesture that ended while pulling.
	 */
	private int mState = STATE_NORMAL;
	
	// 更多视图及其原始右内边距
	private View mMoreView;
	private int mMoreViewPaddingRight;

	private final int STEP = 30;
	
	private int mCurrentScrollX;
	
	private Rect mLocRc = new Rect();
	
	public HorizontalScrollMoreView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HorizontalScrollMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalScrollMoreView(Context context) {
		super(context);
		init();
	}
	
	// 设置更多视图
	public void setMoreViewItem(View view) {
		mMoreView = view;
		// The padding present now becomes the baseline that stretching adds to and the reset
		// returns to, so register the view before any pull has widened it.
		mMoreViewPaddingRight = mMoreView.getPaddingRight();
	}
	
	public View getMoreView() {
		return mMoreView;
	}

	public void setPullMoreListener(PullMoreListener listener) {
		mListener = listener;
	}

	private void init() {
		viewGroups = new ArrayList<ViewGroup>();
		setHorizontalFadingEdgeEnabled(true);
		setScrollbarFadingEnabled(false);
		setHorizontalScrollBarEnabled(false);
		arrowScroll(FOCUS_RIGHT);
	}


	public void addViewGroup(ViewGroup group) {
		// Registering the same group twice keeps a single entry.
		if(viewGroups.indexOf(group) == -1)
			viewGroups.add(group);
	}


	private void setDisallowInterceptTouchEvent(boolean isDisallowIntercept) {
		for(ViewGroup group : viewGroups) {
			if(group instanceof SwipeRefreshLayout) {
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
                if(ev.getAction() == MotionEvent.ACTION_MOVE && getParent()!=null){
                        setDisallowInterceptTouchEvent(true);
                }
                if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL){
                        setDisallowInterceptTouchEvent(false);
                }
                // While pulling, move events are taken from children so they don't scroll along
                // with the stretch.
                return mState == STATE_PULLING && ev.getAction() == MotionEvent.ACTION_MOVE ? true : super.onInterceptTouchEvent(ev);
	}

        @Override
        public boolean onTouchEvent(MotionEvent ev) {	
                if(ev.getAction() == MotionEvent.ACTION_MOVE && getParent()!=null){
                        setDisallowInterceptTouchEvent(true);
                }
                if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL){
                        setDisallowInterceptTouchEvent(false);
                }

                boolean rlt;
				
                if(mState == STATE_PULLING && ev.getAction() == MotionEvent.ACTION_MOVE)
                {
                        rlt = true;
                }
                else
                {
                        super.onInterceptTouchEvent(ev);
                        rlt = super.onTouchEvent(ev);
                }
				
                return rlt;
        }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without a more view, touches behave as in a plain HorizontalScrollView.
		if(mMoreView == null) {
			return super.dispatchTouchEvent(ev);
		}
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			mState = STATE_NORMAL;
			mCurrentScrollX = getScrollX();
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = ev.getX();
            // Restores the baseline padding in case the reset from the previous gesture has not
            // finished.
            mMoreView.setPadding(mMoreView.getPaddingLeft(), mMoreView.getPaddingTop(), mMoreViewPaddingRight, mMoreView.getPaddingBottom());
		}
		else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
			float curX = ev.getX();
			// 纵向移动过大时直接消费事件
			if(Math.abs(ev.getY() - mDownY) > 58) {
				return true;
			}
			// 忽略抖动
			if(Math.abs(curX - mLastX) < 8) {
				return super.dispatchTouchEvent(ev);
			}
			// A left of 0 in the visible rect means the more view's left edge is not clipped, so
			// it is on screen.
			mMoreView.getLocalVisibleRect(mLocRc);
			
			if(mDownX > (curX + STEP) && curX < mLastX && mLocRc.left == 0) {
				// The first STEP pixels of leftward travel are a dead zone; e.g. down at 400 and
				// now at 250 gives 400-250-30 = 120, capped at MAX_PADDING 100, so the padding
				// becomes baseline plus 100.
				float offset = mDownX - curX - STEP;
				float appendWidth = offset > MAX_PADDING ? MAX_PADDING : offset;
				// 更改了内边距
				setMoreViewPaddingRight((int)(appendWidth + mMoreViewPaddingRight));
				// Reaching within 5 pixels of the cap counts as fully pulled, so the 100 in that
				// example enters PULLING and calls onPulling, on this and on each further
				// qualifying move.
				if(mMoreView.getPaddingRight() >= mMoreViewPaddingRight + MAX_PADDING - 5) {
					mState = STATE_PULLING;
					if(mListener != null)
						mListener.onPulling();
				}
				else {
					// Dropping back below the cap mid-gesture ends the pull and reports onRelease.
					if(mState == STATE_PULLING && mListener != null) {
						mListener.onRelease();
					}
					mState = STATE_NORMAL;
				}
			}
			else {
				// Any move that is not a leftward stretch, including turning back to the right,
				// also ends a pull.
				if(mState == STATE_PULLING) {
					if(mListener != null) {
						mListener.onRelease();
					}
				}
				mState = STATE_NORMAL;
			}
			mLastX = ev.getX();
		}
		else if(ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			// Lifting while pulling requests the load first, then reports the release.
			if(mState == STATE_PULLING) {
				if(mListener != null) {
                    mListener.onLoadMore();
				}
				mState = STATE_RELEASE;
				if(mListener != null)
					mListener.onRelease();
			}
            // Sent on every up or cancel so the padding always shrinks back, whether or not a load
            // was requested.
            mResetHandler.sendEmptyMessage(1);
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Message 1 drives the reset loop; each handling re-posts itself until the padding is back at
	 * the baseline.
	 */
	private Handler mResetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				resetPadding();
			}
			super.handleMessage(msg);
		};
	};
	
	private void setMoreViewPaddingRight(int width) {
		if(mMoreView != null)
			mMoreView.setPadding(mMoreView.getPaddingLeft(), mMoreView.getPaddingTop(), width, mMoreView.getPaddingBottom());
	}


	private void resetPadding() {
		int pr = mMoreView.getPaddingRight();
		// Shrinks by STEP every 10 ms: with a baseline of 10 stretched to 110, the padding goes
		// 80, 50, 20, then lies within 30 of 10, snaps to 10 and stops.
		if(Math.abs(pr - mMoreViewPaddingRight) < STEP) {
			setMoreViewPaddingRight(mMoreViewPaddingRight);
		}
		else {
			pr -= STEP;
			setMoreViewPaddingRight(pr);
			mResetHandler.sendEmptyMessageDelayed(1, 10);
		}
		postInvalidate();
	}
	
	/**
	 * onPulling can fire many times per gesture; onLoadMore fires only on the up or cancel that
	 * ends a pull.
	 */
	public interface PullMoreListener {
		public void onLoadMore();
		public void onPulling();
		public void onRelease();
	}
}
