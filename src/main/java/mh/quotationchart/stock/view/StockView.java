/*
 * Base chart view that takes its own touch events as its OnTouchListener and feeds them to a
 * GestureDetector, whose scroll and tap callbacks subclasses override. On raw down, up and cancel
 * it calls the capture and release listeners and detects a quick click. It also holds the
 * listeners, flags and touch coordinates that subclasses share, and gives no-op or default
 * versions of the data and style methods they override. The detector's own long press is turned
 * off; subclasses post longPressRunnable instead, which calls performLongClick.
 */
package mh.quotationchart.stock.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import unnamed.ChartBase;
import unnamed.ChartConfig;
import unnamed.ChartEnums;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartEnums.RestorationType;
import unnamed.ChartEnums.SubIndicator;
import unnamed.ChartListeners;

//StockView下开始判断是K线，分时图，还是基金净值曲线...
public class StockView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {
	protected ChartListeners.MarkerListener dataDownLoadListener;
	protected ChartListeners.DrawListener drawDiagramListener;//画图事件监听
	protected ChartListeners.IndexChangeListener selectedIndexChangedListener;
	protected ChartListeners.EndIndexListener endIndexListener;
	protected CaptureListener captureListener;
	protected ReleaseListener releaseListener;
	protected CrossShowListener crossShowListener;
	protected DiagramDrawedListener diagramDrawedListener;
	
	protected GestureDetector gestureDetector;
	/**
	 * Set by subclasses when a second pointer goes down and cleared on pointer up or release.
	 */
	protected boolean pinching;
	protected Runnable longPressRunnable;
	/**
	 * Pixels a finger may move from the down point before KLineView treats it as a drag and
	 * cancels the long press.
	 */
	protected int touchSlop = 20;
	/**
	 * Set by subclasses after an end-of-data request, and cleared by setData, setData_Inc or
	 * setLoading.
	 */
	protected boolean loading = false;
	
	/**
	 * If both flags are false, onTouch stops feeding the gesture detector and returns false.
	 */
	protected boolean enableTouch = true;
	protected boolean enableCross = true;
	
	protected boolean landscape = false;
	
	/**
	 * Down position and time, compared on ACTION_UP to detect a click.
	 */
	private Point touchDownPoint = new Point();
	private long touchDownTime = 0;
	
	public interface ClickListener {
		public void DoClick();
	}
	
	@TargetApi(3)
	public StockView(Context context, ChartConfig config) {
		super(context);
		this.context = context;
		this.config = config;
		this.pinching = false;
		setBackgroundColor(this.config.getBackgroundColor());
		this.setOnTouchListener(this);
		gestureDetector = new GestureDetector(context, this);
		// The detector's long press is off, so onLongPress never fires; longPressRunnable takes
		// its place.
		gestureDetector.setIsLongpressEnabled(false);
		longPressRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs the OnLongClickListener that a subclass registered.
				performLongClick();
			}
		};
	}
	
	public void setDiagramDrawedListener(DiagramDrawedListener l) {
		diagramDrawedListener = l;
	}

	public void setCaptureListener(CaptureListener l) {
		captureListener = l;
	}
	
	public void setReleaseListener(ReleaseListener l) {
		releaseListener = l;
	}
	
	public void setCrossShowListener(CrossShowListener l) {
		crossShowListener = l;
	}
	
	public void setEnableTouch(boolean enabled) {
		enableTouch = enabled;
	}
	
	public void setEnableCross(boolean enabled) {
		enableCross = enabled;
	}
	
	public GestureDetector getmGestureDetector() {
		return gestureDetector;
	}
	
	public void refresh() {
		invalidate();
	}

	/**
	 * No-op here; subclasses clear their charts' selection.
	 */
	public void resetTouchState() {
	}

	/** Drops the crosshair selection and redraws. */
	public void clearSelection() {
		resetTouchState();
		invalidate();
	}
	
	/**
	 * Defaults to false; KLineView uses it to decide whether a moving finger drives the crosshair.
	 */
	public boolean isCrossing() {
		return false;
	}
	
	/**
	 * Read by FundNetValueView's long press, which selects the chart only in landscape.
	 */
	public void setLandscap(boolean bool)
	{
		this.landscape = bool;
	}
	
	public void setDigNum(int digNum) {
	}
	
	protected int touchX;
	protected int touchY;
	protected int downX;
	protected int downY;
	protected boolean hasMoved;
	protected Context context;
	protected ChartConfig config;
	
	
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	public void setEndIndexListener(ChartListeners.EndIndexListener listener) {
		endIndexListener = listener;
	}
	
	public void setDataDownLoadFinishedListening(ChartListeners.MarkerListener listener) {
		dataDownLoadListener = listener;
	}
	
	public void setSelectedIndexChangedListening(ChartListeners.IndexChangeListener listener) {
		selectedIndexChangedListener = listener;
	}
	
	public void setDrawDiagramListening(ChartListeners.DrawListener listener) {
		drawDiagramListener = listener;
	}
	
	private ChartListeners.ScrollListener touchMoveListener;
	public void setTouchMoveListening(ChartListeners.ScrollListener listener) {
		touchMoveListener = listener;
	}
	
	private String stockCode;
	private String stockName;
	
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
	
	public void setParamMap(HashMap<String, Object> map) {
		
	}
	
	public RestorationType getRightStyle() {
		// Default restoration type for views that have no chart of their own.
		return ChartEnums.RestorationType.rsBack;
	}
	public void setRightStyle(RestorationType rright) {
	}
	
	public void setData(List datas) {
		// Arriving data ends any pending load, so the next end-of-data event can request more.
		loading = false;
		invalidate();
	}
	
	public void setData_Inc(List datas) {
		loading = false;
		invalidate();
	}
	

	public List getDatas() {
		// Returns null here; chart subclasses return their chart's list.
		return null;
	}

	public void setDiagramStyle(PeriodType t) {
	}
	
	public PeriodType getDiagramStyle() {
		// Default period for views that do not track one.
		return PeriodType.KLine_Day;
	}

	
	public void setRealTimeData(Object tag) {
		invalidate();
	}
	
	ClickListener clickListener;
	
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A click needs under 5 pixels of movement on each axis and under 200 ms: down at
		// (100,100) and up at (103,98) after 150 ms calls DoClick, while 5 pixels or 200 ms does
		// not. The release listener fires on every up, click or not.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				touchDownPoint.x = (int)event.getX();
				touchDownPoint.y = (int)event.getY();
				touchDownTime = System.currentTimeMillis();
				if (captureListener != null) {
					captureListener.onCapture();
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				int x = (int)event.getX();
				int y = (int)event.getY();
				// 位移小于5像素且按下不足200毫秒视为点击
				if (Math.abs(touchDownPoint.x - x) < 5 
						&& Math.abs(touchDownPoint.y - y) < 5 
						&& System.currentTimeMillis() - touchDownTime < 200) {
					if (clickListener != null) {
						clickListener.DoClick();
					}
				}
				if (releaseListener != null) {
					releaseListener.onRelease();
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				// A cancel only notifies release and never counts as a click.
				if (releaseListener != null) {
					releaseListener.onRelease();
				}
				break;
			}
		}
		
		
		// The detector's result becomes this listener's return value, which decides whether the
		// view keeps receiving the gesture.
		if (enableTouch || enableCross)
			return gestureDetector.onTouchEvent(event);
		else
			return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true marks the down as handled, so the detector goes on to report scrolls and
		// taps for this gesture.
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public SubIndicator getGuideStyle() {
		return ChartEnums.SubIndicator.VOLUMN;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Passes on only the current finger position, not the scroll deltas.
		if (touchMoveListener != null) {
			touchMoveListener.onScroll(e2.getX(), e2.getY());
		}
		return true;
	}
	
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are consumed without any effect.
		return true;
	}
	

	
	public interface CaptureListener {
		public void onCapture();
	}

	public interface ReleaseListener {
		public void onRelease();
	}
	
	public interface CrossShowListener {
		public void onCrossShow();
	}
	
	public interface DiagramDrawedListener {
		public void onDrawed(ChartBase diagram);
	}
}
