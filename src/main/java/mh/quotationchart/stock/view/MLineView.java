/*
 * Single-chart view that sends StockView's data, layout, drawing and gestures to one ChartBase
 * held in lineDiagram. A single tap toggles the crosshair at the tap point and reports the
 * selection; scrolling then moves the crosshair, or pans when nothing is selected. Two-finger
 * distance changes larger than 2 pixels zoom the chart. The constructor is protected and this
 * class never assigns lineDiagram, so a subclass must set it before any of these methods run.
 */
package mh.quotationchart.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import unnamed.ChartBase;
import unnamed.ChartConfig;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartModels;
import unnamed.ChartModels.IndexedValue;
import unnamed.TrendChartView;

public class MLineView extends StockView {

	protected ChartBase lineDiagram;
	private float lastDistance;
	
	@Override
	public void refresh() {
		lineDiagram.reset();
		super.refresh();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		lineDiagram.draw(canvas);
	}
	
	@Override
	public void setData(List datas) {
		lineDiagram.setDataList(datas);
		super.setData(datas);
	}
	
	@Override
	public List getDatas() {
		return lineDiagram.getDataList();
	}

	@Override
	public void setRealTimeData(Object tag) {
		lineDiagram.setTag(tag);
		super.setRealTimeData(tag);
	}
	
	@Override
	public void resetTouchState() {
		lineDiagram.setSelected(false);
	}

	@Override
	public boolean isCrossing() {
		return lineDiagram.isSelected();
	}
	
	@Override
	public void setDiagramStyle(PeriodType t) {
		((TrendChartView)lineDiagram).setListener(t);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The chart is laid out to the view bounds only when they changed.
		if (changed)
			lineDiagram.layout(left, top, right, bottom);
	}
	
	@Override
	public void setDigNum(int digNum) {
		lineDiagram.setSpacing(digNum);
	}
	
	@Override
	public void setParamMap(HashMap<String, Object> map) {
		lineDiagram.setExtras(map);
	}


	/**
	 * Distance between the first two pointers, or lastDistance when not pinching; it needs a
	 * second pointer to be down.
	 */
	private float pinchDistance(MotionEvent event) {
		
		if (!pinching) {
			return lastDistance;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		float distance = (float) Math.sqrt(x * x + y * y);
		return distance;
	}
	
	/**
	 * Unlike KLineView, this reports the chart's selected index and item whether or not the chart
	 * is selected.
	 */
	private void notifySelectedIndexChanged() {
		IndexedValue iv = new ChartModels().new IndexedValue();
		iv.setIndex(lineDiagram.getSelectedIndex());
		iv.setValue(lineDiagram.getSelectedItem());
		if (selectedIndexChangedListener != null) {
			selectedIndexChangedListener.OnSelectedIndexChanged(iv);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				pinching = false;
				// Lifting the finger resets the chart's pan state.
				lineDiagram.onReset();
				
		        break;
		        
			case MotionEvent.ACTION_POINTER_DOWN: {
				pinching = true;
				// A second finger drops the crosshair so the gesture becomes a pinch.
				lineDiagram.setSelected(false);
				lastDistance = pinchDistance(event);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				pinching = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (pinching) {
					float distance = pinchDistance(event);
					// With lastDistance 80, a reading of 83 zooms in and 77 zooms out; the
					// baseline moves on every event.
					if (distance > lastDistance + 2) {
						lineDiagram.onZoom(1);
					} else if (distance < lastDistance - 2) {
						lineDiagram.onZoom(0);
					}
					lastDistance = distance;
				}
				// Every move redraws, pinching or not.
				invalidate();
				break;
			}
		}

		return super.onTouch(v, event);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {//单击事件
		// Each tap flips the selection, so a second tap hides the crosshair, and the index is
		// reported either way.
		lineDiagram.setSelected(!lineDiagram.isSelected());
		lineDiagram.setTouchPoint(e.getX(), e.getY());
		notifySelectedIndexChanged();
		invalidate();
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// While pinching nothing happens, but the scroll is still reported as handled.
		if (!pinching) {
			if (lineDiagram.isSelected()) {
				lineDiagram.setTouchPoint(e2.getX(), e2.getY());
				notifySelectedIndexChanged();
			} else {
				lineDiagram.onTouchMove(distanceX, distanceY);
			} 
			invalidate();
		}
		return true;
	}
	
	/**
	 * Passes the context and config on to StockView.
	 */
	protected MLineView(Context context, ChartConfig config) {
		super(context, config);
	}
}
