/*
 * A base Android view for the stock charts: it registers itself as its own touch listener and
 * passes every event to a GestureDetector. The detector's built-in long press is turned off;
 * instead, a Runnable that calls performLongClick is provided for subclasses to post and cancel.
 * It holds state that subclasses read and write: the loading flag, down and last touch points,
 * multiTouch, moved, touchEnabled and the listeners. Its data and style methods are defaults for
 * subclasses to override: the setData variants only clear loading and redraw, and the getters
 * return fixed values.
 */
package com.quanorio.tougu.stock;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import unnamed.ChartEnums;
import unnamed.ChartEnums.SubIndicator;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartEnums.RestorationType;
import unnamed.ChartListeners.MarkerListener;
import unnamed.ChartListeners.DrawListener;
import unnamed.ChartListeners.EndIndexListener;
import unnamed.ChartListeners.IndexChangeListener;
import unnamed.ChartListeners.ScrollListener;
import unnamed.ChartConfig;

/**
 * 所有绘图组件的基类 处理比如单手/多指手势等问题
 */
public class StockView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {

	/** 上下文 */
	protected Context context;
	/** 绘制配置 */
	protected ChartConfig config;
	/** 处理多触碰事件的时候标记 */
	protected boolean multiTouch;
	/** 移动等多手势 */
	protected GestureDetector gestureDetector;
	/** 加载数据状态标记 */
	protected boolean loading = false;

	/** 到最后（尾部）处理 */
	protected EndIndexListener endIndexListener;
	/** 处理选定变化的Listener */
	protected IndexChangeListener selectedIndexChangedListener;

	/**
	 * Called by subclasses after each chart is drawn so outside code can paint over it.
	 */
	protected DrawListener drawDiagramListener;

	/**
	 * Receives the current finger position on each scroll reported by the gesture detector.
	 */
	private ScrollListener touchMoveListener;

	/** 数据加载结束之后的动作 */
	protected MarkerListener dataDownloadFinishedListener;

	/**
	 * Posted by subclasses when a finger goes down and removed when it lifts or moves beyond
	 * touchSlop.
	 */
	protected Runnable longPressRunnable;

	/**
	 * The down point and last point are whole pixels, written by the subclass's onTouch.
	 */
	protected int downX;
	protected int downY;
	protected int lastX;
	protected int lastY;
	// 判断是否在区域内移动的临界值
	protected int touchSlop = 20;
	
	/**
	 * Becomes true once the finger has left the touchSlop area since the last down.
	 */
	protected boolean moved;

	private String stockCode;
	private String stockName;

	/** 是否能够处理回调事件 */
	protected boolean touchEnabled = true;

	public StockView(Context context, ChartConfig config) {
		super(context);

		this.context = context;
		this.config = config;
		// 初始化配置
		multiTouch = false;
		setBackgroundColor(this.config.getBackgroundColor());
		// The view is its own touch listener, so every event passes through onTouch, which
		// subclasses extend.
		setOnTouchListener(this);
		gestureDetector = new GestureDetector(context, this);
		// With the detector's long press off, only the timed runnable triggers long clicks, which
		// then reach the listener set through setOnLongClickListener.
		gestureDetector.setIsLongpressEnabled(false);
		longPressRunnable = new Runnable() {
			public void run() {
				StockView.this.performLongClick();
			}
		};
	}
	
	/** 是否能够处理回调事件 */
	public void setEnableTouch(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public GestureDetector getmGestureDetector() {
		return gestureDetector;
	}

	public void setDigNum(int digNum) {

	}

	public void clearSelection() {

	}

	public void refresh() {
		invalidate();
	}

	/**
	 * 设置加载状态
	 */
	public void setLoading(boolean loading) {
		// Lets callers clear the flag, for example after a failed request, so the next end-of-data
		// event can ask for more.
		this.loading = loading;
	}

	/** 到最后（尾部）处理 */
	public void setEndIndexListener(EndIndexListener endIndexListener) {
		this.endIndexListener = endIndexListener;
	}

	public void setDataDownLoadFinishedListening(
			MarkerListener dataDownloadFinishedListener) {
		this.dataDownloadFinishedListener = dataDownloadFinishedListener;

	}

	public void setSelectedIndexChangedListening(
			IndexChangeListener selectedIndexChangedListener) {
		this.selectedIndexChangedListener = selectedIndexChangedListener;
	}

	public void setDrawDiagramListening(
			DrawListener selectedIndexChangedListener) {
		this.drawDiagramListener = selectedIndexChangedListener;
	}
	
	public void setTouchMoveListening(
			ScrollListener touchMoveListener) {
		this.touchMoveListener = touchMoveListener;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public void setParamMap(HashMap<String, Object> params) {
	}

	public RestorationType getRightStyle() {
		return ChartEnums.RestorationType.rsNone;
	}

	public void setRightStyle(RestorationType rightStyle) {
	}

	public void setData(List datas) {
		// Clearing loading here re-arms the end-of-data request once new data arrives.
		loading = false;
		invalidate();
	}

	public void setData_Inc(List datas) {
		loading = false;
		invalidate();
	}

	public List getDatas() {
		return null;
	}

	public void setDiagramStyle(PeriodType diagramStyle) {
	}

	public PeriodType getDiagramStyle() {
		return ChartEnums.PeriodType.KLine_Day;
	}

	public void setRealTimeData(Object data) {
		invalidate();
	}

	public SubIndicator getGuideStyle() {
		return ChartEnums.SubIndicator.VOLUMN;
	}

	// ********************************************************************************************************
	//
	// 触摸/手势事件
	//
	// ********************************************************************************************************

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's verdict; because onDown returns true, the down is claimed and the
		// following move and up events keep arriving.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		return;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The listener is optional; the scroll is consumed either way.
		if (touchMoveListener != null) {
			touchMoveListener.onScroll(e2.getX(), e2.getY());
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		return;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
