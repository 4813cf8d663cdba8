/*
 * Candlestick view that lays a main price chart (KLineChartView) and a sub-indicator chart
 * (IndicatorView2) over the same area and keeps them in step. Data, spacing, tags, resets and
 * layout go to both charts, and paging from the main chart gives both the same start index and
 * count. Touch handling adds a delayed long press that turns on the crosshair, two-finger distance
 * changes that zoom both charts, and scrolling that either moves the crosshair or pans. The shared
 * loading flag from StockView blocks repeat end-of-data requests until new data comes in through
 * setData or setData_Inc.
 */
package mh.quotationchart.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import unnamed.ChartBase;
import unnamed.ChartBase.ChartChangeListener;
import unnamed.ChartConfig;
import unnamed.ChartEnums.MainIndicator;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartEnums.RestorationType;
import unnamed.ChartEnums.SubIndicator;
import unnamed.ChartListeners.EndIndexListener;
import unnamed.ChartListeners.LayoutListener;
import unnamed.ChartListeners.PageListener;
import unnamed.ChartListeners.SubIndicatorListener;
import unnamed.ChartModels;
import unnamed.ChartModels.DrawContext;
import unnamed.ChartModels.IndexedValue;
import unnamed.IndicatorView2;
import unnamed.KLineChartView;

public class KLineView extends StockView {
	
	/**
	 * Package-visible so a subclass can replace it, as FundNetValueView does; several methods here
	 * cast it to KLineChartView.
	 */
	ChartBase kLineDiagram;
	private ChartBase guideDiagram;
	
	protected boolean allLoaded = false;
	
	boolean crossEnabled = false;//十字线开关

	public KLineView(Context context, ChartConfig config) {
		super(context, config);
		
		kLineDiagram = new KLineChartView(context, config);
		guideDiagram = new IndicatorView2(context, config);
		((IndicatorView2)guideDiagram).setListener((KLineChartView)kLineDiagram);
		// Both charts get the same start index and count, so candles and indicator values line up
		// bar for bar.
		kLineDiagram.setPageListener(new PageListener() {
			@Override
			public void onPageChanged(int startIndex, int count) {
				guideDiagram.setStartIndex(startIndex);
				guideDiagram.setCount(count);
				kLineDiagram.setStartIndex(startIndex);
				kLineDiagram.setCount(count);
			}
		});
		kLineDiagram.setChangeListener(new ChartChangeListener() {

			@Override
			public void onChartChanged(ChartBase chart) {
				if (diagramDrawedListener != null) {
					diagramDrawedListener.onDrawed(chart);
				}
			}
			
		});
		// Forwards only while not loading, and sets loading only when a listener exists, so one
		// request goes out until setData, setData_Inc or setLoading(false) clears the flag.
		kLineDiagram.setEndIndexListener(new EndIndexListener() {
			@Override
			public void OnEndIndex() {
				if (loading) return;
				if (endIndexListener != null) {
					endIndexListener.OnEndIndex();
					loading = true;
				}					
			}
		});
		((IndicatorView2)guideDiagram).setSelectionListener(new SubIndicatorListener() {
			@Override
			public void onSubIndicatorSelected(SubIndicator indicator) {
				if (guideChangedListener != null) {
					guideChangedListener.onSubIndicatorSelected(indicator);
				}
			}
		});
		
		// Runs from longPressRunnable, which onTouch posts on ACTION_DOWN, because StockView turns
		// off the detector's own long press.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!enableCross) return false;
				
				((KLineChartView)kLineDiagram).setIndicatorRect(guideDiagram.getContentRect());
				kLineDiagram.setSelected(true);
				guideDiagram.setSelected(true);
				kLineDiagram.setTouchPoint(touchX, touchY);
				guideDiagram.setTouchPoint(touchX, touchY);
				if (crossShowListener != null) {
					crossShowListener.onCrossShow();
				}
				invalidate();
				return true;
			}
		});
		setFocusableInTouchMode(true);
	}
	
	/**
	 * Sends the status straight to the main chart's setLocked.
	 */
	public void setkLineInit(boolean status){
		this.kLineDiagram.setLocked(status);
	}
	
	

	private LayoutListener viewLayoutListener;
	public void setViewLayoutListener(LayoutListener listener) {
		viewLayoutListener = listener;
	}
	
	private SubIndicatorListener guideChangedListener;
	public void setGuideChangedListening(SubIndicatorListener listener) {
		guideChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Both charts get the full view bounds only when the layout changed; the listener receives
		// the edges in the order top, bottom, left, right.
		if (changed) {
			kLineDiagram.layout(left, top, right, bottom);
			guideDiagram.layout(left, top, right, bottom);
			if (viewLayoutListener != null) {
				viewLayoutListener.onLayoutChanged(top, bottom, left, right);
			}
		}
	}
	
	/**
	 * Counts the rows held by the main chart, which is also the list the sub chart mirrors.
	 */
	public int getCount() {
		return kLineDiagram.getDataList().size();
	}
	
	@Override
	public void refresh() {
		// Both charts are reset before super.refresh invalidates the view.
		kLineDiagram.reset();
		guideDiagram.reset();
		super.refresh();
	}
	
	@Override
	public void setDigNum(int digNum) {
		kLineDiagram.setSpacing(digNum);
		guideDiagram.setSpacing(digNum);
	}
	
	@Override
	public RestorationType getRightStyle() {
		// With no main chart the style reads as rsNone.
		return kLineDiagram == null ? RestorationType.rsNone : ((KLineChartView)kLineDiagram).getRights();
	} 
	@Override
	public void setRightStyle(RestorationType rright) {
		super.setRightStyle(rright);
		((KLineChartView)kLineDiagram).setRights(rright);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The indicator rect is refreshed on every frame before drawing. The main chart is drawn
		// first, then the sub chart, and drawDiagramListener is called once after each with a
		// context bound to that chart's content rect.
		super.onDraw(canvas);
		
		((KLineChartView)kLineDiagram).setIndicatorRect(guideDiagram.getContentRect());
		kLineDiagram.draw(canvas);
		if (drawDiagramListener != null) {
			DrawContext dc = new ChartModels().new DrawContext(kLineDiagram);
			dc.setCanvas(canvas);
			dc.setBounds(kLineDiagram.getContentRect());
			drawDiagramListener.onDraw(dc);
		}
		guideDiagram.draw(canvas);
		if (drawDiagramListener != null) {
			DrawContext dc = new ChartModels().new DrawContext(guideDiagram);
			dc.setCanvas(canvas);
			// The sub chart context uses the sub chart content rect as its bounds.
			dc.setBounds(guideDiagram.getContentRect());
			drawDiagramListener.onDraw(dc);
		}
	}
	
	/**
	 * Reports index -1 and a null value when no crosshair is shown, otherwise the main chart's
	 * selected index and item.
	 */
	private void notifySelectedIndexChanged() {
		IndexedValue iv = new ChartModels().new IndexedValue();
		if (!kLineDiagram.isSelected()) {
			iv.setIndex(-1);
			iv.setValue(null);
		} else {
			iv.setIndex(kLineDiagram.getSelectedIndex());
			iv.setValue(kLineDiagram.getSelectedItem());
		}
		if (selectedIndexChangedListener != null) {
			selectedIndexChangedListener.OnSelectedIndexChanged(iv);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Does nothing while pinching. With a crosshair it follows the finger; with touch disabled
		// StockView's onScroll reports the point; otherwise the main chart pans and redraws only
		// if it moved. The result is true unless StockView's onScroll returns otherwise.
		boolean res = true;
		if (!pinching) {
			if (kLineDiagram.isSelected()) {
				kLineDiagram.setTouchPoint(e2.getX(), e2.getY());
				guideDiagram.setTouchPoint(e2.getX(), e2.getY());
				notifySelectedIndexChanged();
				invalidate();
			} else if (!enableTouch){
				res = super.onScroll(e1, e2, distanceX, distanceY);
			} else if (kLineDiagram.onTouchMove(distanceX, distanceY)){
				invalidate();
			}
		} 
		return res;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {//单击事件
		// With a crosshair shown the tap just re-reports the current selection. Otherwise the sub
		// chart gets first chance at the tap, and only if it does not take it do both charts get
		// the touch point. Returns false in every case.
		if (kLineDiagram.isSelected()) {
			notifySelectedIndexChanged();
		} else if (!guideDiagram.onTap((int)e.getX(), (int)e.getY())){
			kLineDiagram.setTouchPoint(e.getX(), e.getY());
			guideDiagram.setTouchPoint(e.getX(), e.getY());
			notifySelectedIndexChanged();
		}
		invalidate();
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Stored on every event so the delayed long press and onLongClick use the latest finger
		// position.
		touchX = (int) event.getX();//touchX 记录当前触摸位置，用于长按事件等。
		touchY = (int) event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN://单指按下
				downX = touchX;
				downY = touchY;
				hasMoved = false;
				// Clears crossEnabled on every new press.
				if(crossEnabled)
				{
					crossEnabled=!crossEnabled;
				}
				
				if (enableTouch) {
					kLineDiagram.setTouchPoint(touchX, touchY);
					guideDiagram.setTouchPoint(touchX, touchY);
				}
				
				if (enableCross) {
					kLineDiagram.setTouchPoint(touchX, touchY);
					guideDiagram.setTouchPoint(touchX, touchY);
					// The long press fires after the system long-press timeout unless up, cancel
					// or movement beyond touchSlop removes it first.
					postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
				}

				break;
			case MotionEvent.ACTION_UP://单指按起
			case MotionEvent.ACTION_CANCEL: {
				removeCallbacks(longPressRunnable);
				pinching = false;
				// Lifting or cancelling always drops the crosshair on both charts and reports
				// index -1.
				kLineDiagram.setSelected(false);
				guideDiagram.setSelected(false);
				if (enableTouch) {
					kLineDiagram.onReset();
				}
				notifySelectedIndexChanged();
				invalidate();
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// pinching must be set before pinchDistance, which otherwise returns the old
				// lastDistance.
				pinching = true;
				lastDistance = pinchDistance(event);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				pinching = false;
				invalidate();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (enableTouch) {
					if (pinching) {
						// 双指距离变化超过阈值时缩放
						float distance = pinchDistance(event);
						// A 2 pixel dead band: with lastDistance 100, a reading of 103 zooms in
						// (1) and 97 zooms out (0). lastDistance is updated on every move, so
						// growth of under 2 pixels per event never zooms. The sub chart zooms only
						// when the main chart reports a change, which keeps both at the same
						// scale.
						if (distance > lastDistance + 2) {
							if (kLineDiagram.onZoom(1)) { 
								guideDiagram.onZoom(1);
							}
						} else if (distance < lastDistance - 2) {
							if (kLineDiagram.onZoom(0)) {
								guideDiagram.onZoom(0);
							}
						}
						lastDistance = distance;
						invalidate();
					}
				}
				
				// Once the finger has moved with no crosshair, the event goes straight to
				// StockView and skips the checks below.
				if (hasMoved && !isCrossing()) {
					return super.onTouch(v, event);
				}
				
				// Leaving the 20 pixel touchSlop cancels the pending long press.
				if (Math.abs(downX - touchX) > touchSlop || Math.abs(downY - touchY) > touchSlop) {
					hasMoved = true;
					removeCallbacks(longPressRunnable);
				} 
				
				if (!pinching){
					// Movement over 3 pixels redraws only the two charts' content rects; while
					// pinching the whole view is redrawn.
					if (Math.abs(downX - touchX) > 3 || Math.abs(downY - touchY) > 3) {
						Rect r = kLineDiagram.getContentRect();
						invalidate(r.left, r.top, r.right, r.bottom);
						r = guideDiagram.getContentRect();
						invalidate(r.left, r.top, r.right, r.bottom);
					}
				}					
				else {
					invalidate();
				}
				break;
			}
		}
		Log.e("onTouch", "onTouch");
		
		// StockView feeds the event to the gesture detector, which calls onScroll and
		// onSingleTapUp above.
		return super.onTouch(v, event);
	}
	
	private float lastDistance;
	
	/**
	 * Distance between the first two pointers, for example (0,0) and (30,40) give 50. Returns
	 * lastDistance when not pinching, and 0 if reading a pointer throws, such as when only one
	 * pointer is down.
	 */
	private float pinchDistance(MotionEvent event) {
		if (!pinching) {
			return lastDistance;
		}
		float distance = 0;
		try {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				distance = (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
		}
		return distance;
	}

	@Override
	public void resetTouchState() {
		kLineDiagram.setSelected(false);
		guideDiagram.setSelected(false);
	}
	
	@Override
	public boolean isCrossing() {
		// The crosshair counts as shown whenever the main chart is selected.
		return kLineDiagram.isSelected();
	}
	
	public boolean isAllLoaded() {
		return allLoaded;
	}

	public void setAllLoaded(boolean allLoaded) {
		this.allLoaded = allLoaded;
	}
	
	@Override
	public void setData(List datas) {
		// Both charts get the same list; super then clears loading and redraws.
		kLineDiagram.setDataList(datas);
		guideDiagram.setDataList(datas);
		super.setData(datas);
	}

	@Override
	public void setData_Inc(List datas) {
		// The main chart merges the new rows and the sub chart is handed the merged list, so both
		// hold the same data.
		kLineDiagram.updateData(datas);
		guideDiagram.setDataList(kLineDiagram.getDataList());
		super.setData_Inc(datas);
	}
	@Override
	public List getDatas() {
		return kLineDiagram.getDataList();
	}

	@Override
	public void setDiagramStyle(PeriodType t) {
		((KLineChartView)kLineDiagram).setPeriod(t);
	}
	
	@Override
	public PeriodType getDiagramStyle() {
		return ((KLineChartView)kLineDiagram).getPeriod();
	}

	@Override
	public void setRealTimeData(Object tag) {
		kLineDiagram.setTag(tag);
		guideDiagram.setTag(tag);
		super.setRealTimeData(tag);
		invalidate();
	}
	
	/** Empties the chart (bars and indicator) before a new first page is loaded. */
	public void clearData() {
		// The reset is skipped when the main chart has no list; otherwise the sub chart takes the
		// list the main chart holds after reset.
		if (kLineDiagram.getDataList() != null) {
			kLineDiagram.reset();
			guideDiagram.setDataList(kLineDiagram.getDataList());
		}
		invalidate();
	}

	public IndicatorView2 getGuidDiagram() {
		return (IndicatorView2) guideDiagram;
	}
	
	public void setGuideStyle(SubIndicator style) {
		guideDiagram.setIndicatorType(style);
		this.invalidate();
	}
	
	public void setKLineStyle(MainIndicator style) {
		kLineDiagram.setIndicator(style);
		this.invalidate();
	}
	
	public ChartBase getkLineDiagram() {
		return kLineDiagram;
	}
	
	@Override
	public SubIndicator getGuideStyle() {
		IndicatorView2 indicatorview = (IndicatorView2)guideDiagram;
		// The style is read from the indicator chart's initDimens.
		return indicatorview.initDimens();
	}
}
