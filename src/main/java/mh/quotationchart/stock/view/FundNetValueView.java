/*
 * Fund net-value view that keeps KLineView's touch and data handling but swaps the main chart for
 * an AreaChart and draws only that chart. Its end-of-data callback reaches the outside listener
 * once, until loading is cleared again, and a long press marks the chart at the last touch point.
 */
package mh.quotationchart.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import unnamed.ChartListeners;
import unnamed.AreaChart;
import unnamed.ChartConfig;

public class FundNetValueView extends KLineView {
	
	public FundNetValueView(Context context, ChartConfig config) {
		super(context, config);
		this.kLineDiagram = new AreaChart(context, config);
		this.kLineDiagram.setEndIndexListener(new ChartListeners.EndIndexListener() {
			@Override
			public void OnEndIndex() {
				if (loading) return;
				if (endIndexListener != null) {
					endIndexListener.OnEndIndex();
					loading = true;
				}					
			}
		});
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!enableTouch) return false;
				
				// The crosshair selection turns on only when landscape is set; in portrait the
				// long press is still consumed and just redraws.
				kLineDiagram.setSelected(landscape);
				kLineDiagram.setTouchPoint(touchX, touchY);
				invalidate();
				return true;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		kLineDiagram.draw(canvas);
	}
	
}
