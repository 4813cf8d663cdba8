/*
 * Shows the room history as a horizontal strip of LiveRoomHistoryItemView children, rebuilt from
 * LiveRoomHistory each time updateView runs. It also decides whether a touch inside its bounds is
 * mostly horizontal, so a scrolling container can let the strip take that gesture. That decision
 * lives in fields shared across calls, so every event of a gesture must pass through isTouchScroll
 * in order, starting with ACTION_DOWN.
 */
package com.quanorio.tougu.views.live;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;

import java.util.List;

import unnamed.HistoryInfo;
import unnamed.LiveRoomHistory;
import unnamed.Logger2;

public class LiveRoomHistoryView extends LinearLayout{
	
	private HorizontalScrollView hsv;
	private LinearLayout content ;
	private Context context ;
	
	/**
	 * 控制滑动冲突
	 */
	private boolean isTouchDown = false;
	private float xLast;
	private float yLast;
	private float xDistance;
	private float yDistance;
	private int[] location;
	private int dx;
	private int dy;
	
	public LiveRoomHistoryView(Context context) {
		super(context, null);
		initView(context);
	}

	public LiveRoomHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context; 
		View view = LayoutInflater.from(context).inflate(R.layout.live_room_history_view, null);
		hsv = (HorizontalScrollView) view.findViewById(R.id.hsv_live_room_history);
		content = (LinearLayout) view.findViewById(R.id.ll_live_room_history);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		addView(view,layoutParams);
	}
	
	public void updateView(){
		// Children are added from the list's last element back to its first, so the last stored
		// entry appears leftmost. The strip hides itself when the list is null or empty.
		List<HistoryInfo> infos = LiveRoomHistory.getHistoryInfos(getContext());
		if(infos!=null&&infos.size()>0){
			content.removeAllViews();
			for(int i = infos.size()-1;i>=0;i--){
				if(infos.get(i)!=null){
					LiveRoomHistoryItemView itemView = new LiveRoomHistoryItemView(context); 
					itemView.setData(infos.get(i));
					content.addView(itemView);
				}
			}
			// setScrollX exists only from API 14, so older devices keep their current scroll
			// position.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				hsv.setScrollX(0);
			}
			setVisibility(View.VISIBLE);
		}else{
			content.removeAllViews();
			setVisibility(View.GONE);
		}
	}
	
	/**
	 * offsetX and offsetY are subtracted from this view's screen position to give its bounds in
	 * the coordinate space of ev. For example, a view at screen y 300 with offsetY 100 spans y 200
	 * to 200 plus its height.
	 */
	public boolean isTouchScroll(MotionEvent ev,int offsetX,int offsetY) {
		location = new int[2];
		getLocationOnScreen(location);
		dx = location[0] - offsetX;
		dy = location[1] - offsetY;
		Logger2.error("LiveRoomHistoryView", "dx="+dx+" dy="+dy);
		Logger2.error("LiveRoomHistoryView", "ev.getX()="+ev.getX()+" ev.getY()="+ev.getY());
		// A touch outside the bounds returns false at once and resets the flag.
		if (ev.getX() < dx || ev.getX() > dx + getWidth() || ev.getY() < dy || ev.getY() > dy + getHeight()) {
			isTouchDown = false; 
        }else{
        	switch (ev.getAction()) {
        	case MotionEvent.ACTION_DOWN:
        		xDistance = yDistance = 0f;
        		xLast = ev.getX();
        		yLast = ev.getY();
        		break;
        	case MotionEvent.ACTION_MOVE:
        		final float curX = ev.getX();
        		final float curY = ev.getY();
        		// Distances accumulate over the whole gesture. A move of 8px across and 3px down
        		// gives xDistance 8 > yDistance 3, so the result is true.
        		xDistance += Math.abs(curX - xLast);
        		yDistance += Math.abs(curY - yLast);
        		xLast = curX;
        		yLast = curY;
        		if (xDistance > yDistance) {
        			isTouchDown = true;
        			break;
        		}
        		isTouchDown = false;
        		break;
        	// Other actions, such as ACTION_UP, leave the flag unchanged, so they return the last
        	// decision made during the move.
        	default:
        		break;
        	}
        }
		return isTouchDown;
	}
}
