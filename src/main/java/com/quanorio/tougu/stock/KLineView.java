/*
 * A stock chart view that pairs a main K-line chart with an indicator chart and keeps the two in
 * step. The view mirrors data lists, spacing, selection, touch point, zoom and visible page from
 * the main chart onto the indicator chart. Raw touches reach onTouch, which records the last
 * point, times long presses and detects pinch zoom before handing the event to the gesture
 * detector. The detector then calls onScroll and onSingleTapUp. Selection changes go out through
 * dispatchSelection, and reaching the end of the data asks the end-index listener for more, at
 * most once until the loading flag is cleared.
 */
package com.quanorio.tougu.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import unnamed.ChartBase;
import unnamed.ChartEnums.SubIndicator;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartEnums.RestorationType;
import unnamed.ChartListeners.EndIndexListener;
import unnamed.ChartListeners.SubIndicatorListener;
import unnamed.ChartListeners.PageListener;
import unnamed.ChartConfig;
import unnamed.ChartModels;
import unnamed.ChartModels.IndexedValue;
import unnamed.ChartModels.DrawContext;
import unnamed.IndicatorView2;
import unnamed.KLineChartView;

/**
 * K线图基类（K线分时图）
 */
public class KLineView extends StockView {

	private static final String className = KLineView.class.getName();

	/** 是否已经加载了全部数据 */
	protected boolean allLoaded = false;

	/** K线图 */
	ChartBase diagram;
	/** 指标图 */
	private ChartBase guide;
	/** 处理指标切换Listener */
	private SubIndicatorListener guideChangedListener;
	/** 多触碰事件标记 */
	private float firstPointerX;
	private float secondPointerX;
	/**
	 * Last measured distance in pixels between the first two pointers; each move event compares
	 * against it to tell a spread from a pinch.
	 */
	private float pointerSpacing;

	public KLineView(Context context, ChartConfig config) {

		super(context, config);

		// 绘图控件
		diagram = new KLineChartView(context, super.config);
		// The indicator chart is built from the same config and receives the main chart as its
		// listener, which couples the two from construction.
		guide = new IndicatorView2(context, super.config);
		((IndicatorView2) guide).setListener(((KLineChartView) diagram));

		// 同步指标图的显示范围
		diagram.setPageListener(new PageListener() {
			// Copies the main chart's visible window into the indicator chart so both show the
			// same bars; for example, a scroll to start 40 with 60 bars gives the indicator start
			// 40 and count 60.
			public void onPageChanged(int startIndex, int count) {
				guide.setStartIndex(startIndex);
				guide.setCount(count);
			}
		});

		// 到最后（尾部）处理
		diagram.setEndIndexListener(new EndIndexListener() {
			// The loading flag set here stays true until setData, setData_Inc or setLoading(false)
			// clears it, so end-index events that arrive while a page is being fetched are
			// ignored.
			public void OnEndIndex() {
				if (!loading && endIndexListener != null) {
					endIndexListener.OnEndIndex();
					// 标记为加载中，避免重复请求
					loading = true;
				}

			}
		});

		// 应对指标样式变更注册
		((IndicatorView2) guide)
				.setSelectionListener(new SubIndicatorListener() {
					@Override
					public void onSubIndicatorSelected(SubIndicator newGuideStyle) {
						// Indicator selections are forwarded only when an outside listener has
						// been set through setGuideChangedListening; otherwise they are dropped.
						if (null != guideChangedListener) {
							guideChangedListener.onSubIndicatorSelected(newGuideStyle);
						}
					}
				});

		// 长按进入选中状态
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long click unconsumed when touch is disabled.
				if (!touchEnabled) {
					return false;
				}

				diagram.setSelected(true);
				guide.setSelected(true);
				// The long-press runnable carries no event, so the crosshair is placed at the
				// lastX/lastY that onTouch saved from the most recent touch.
				diagram.setTouchPoint(lastX, lastY);
				guide.setTouchPoint(lastX, lastY);
				dispatchSelection();
				invalidate();

				return true;
			}
		});

	}

	public void setGuideChangedListening(SubIndicatorListener listening) {
		this.guideChangedListener = listening;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Runs only when the bounds change; both charts get the same rectangle that this view
		// received.
		if (changed) {
			diagram.layout(left, top, right, bottom);
			guide.layout(left, top, right, bottom);
		}
	}

	// ********************************************************************************************************
	//
	// 外部可以直接调用的方法
	//
	// ********************************************************************************************************

	public int getCount() {
		// The count comes from the main chart's list, which setData and setData_Inc also hand to
		// the indicator.
		return diagram.getDataList().size();
	}

	/** 重置图表并刷新 */
	public void refresh() {
		// Both charts are reset before super.refresh() invalidates, so the redraw starts from the
		// reset state.
		diagram.reset();
		guide.reset();
		super.refresh();
	}

	public void setDigNum(int digNum) {
		// The digit count is passed as spacing to both charts so they stay aligned.
		diagram.setSpacing(digNum);
		guide.setSpacing(digNum);
	}

	public RestorationType getRightStyle() {
		return ((KLineChartView) diagram).getRights();
	}

	public void setRightStyle(RestorationType rightStyle) {
		// The StockView implementation is empty; the restoration setting is held only by the main
		// chart.
		super.setRightStyle(rightStyle);
		((KLineChartView) diagram).setRights(rightStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制主图
		diagram.draw(canvas);
		// The listener is called twice per frame: once after the main chart, with that chart's
		// content rect, and once after the indicator chart, with its own. Each call gets a new
		// DrawContext.
		if (null != drawDiagramListener) {
			DrawContext diagramSelection = (new ChartModels()).new DrawContext(
					diagram);
			diagramSelection.setCanvas(canvas);
			diagramSelection.setBounds(diagram.getContentRect());
			drawDiagramListener.onDraw(diagramSelection);
		}

		// 绘制指标图
		guide.draw(canvas);
		if (null != drawDiagramListener) {
			DrawContext diagramSelection = (new ChartModels()).new DrawContext(
					guide);
			diagramSelection.setCanvas(canvas);
			// The guide selection uses the guide's own area.
			diagramSelection.setBounds(guide.getContentRect());
			drawDiagramListener.onDraw(diagramSelection);
		}

	}

	// ********************************************************************************************************
	//
	// 触摸/手势事件
	//
	// ********************************************************************************************************

	/**
	 * 通知外部（关联视图或者界面）
	 */
	private void dispatchSelection() {
		IndexedValue selectedIndex = (new ChartModels()).new IndexedValue();
		// When nothing is selected, listeners receive index -1 and a null value, which lets them
		// clear their display.
		if (!diagram.isSelected()) {
			selectedIndex.setIndex(-1);
			selectedIndex.setValue(null);
		} else {
			selectedIndex.setIndex(diagram.getSelectedIndex());
			selectedIndex.setValue(diagram.getSelectedItem());
		}

		if (null != selectedIndexChangedListener) {
			selectedIndexChangedListener
					.OnSelectedIndexChanged(selectedIndex);
		}
	}

	// ********************************************************************************************************
	//
	// 手势相关的Listener
	//
	// ********************************************************************************************************

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// 多点触碰时不处理滑动
		if (multiTouch) {
			// While pinching, scroll gestures are swallowed so that panning does not mix with
			// zooming.
			return true;
		}

		// 需要处理横向滑动数据
		if (diagram.isSelected()) {
			// In selection mode a drag moves the crosshair on both charts instead of panning.
			diagram.setTouchPoint(e2.getX(), e2.getY());
			guide.setTouchPoint(e2.getX(), e2.getY());
			// 通知选中项变化
			dispatchSelection();
			invalidate();
		} else {
			// Otherwise the drag pans the main chart, and the view redraws only if the chart
			// reports a change.
			if (diagram.onTouchMove(distanceX, distanceY)) {
				invalidate();
			}
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// If a selection already exists, a tap only re-sends it. Otherwise the indicator chart
		// gets the tap first, and only an unconsumed tap moves the touch point. The dispatched
		// value still depends on diagram.isSelected(), which this path does not change.
		if (diagram.isSelected()) {
			dispatchSelection();
		}
		else if (!guide.onTap((int) e.getX(), (int) e.getY())) {
			diagram.setTouchPoint(e.getX(), e.getY());
			guide.setTouchPoint(e.getX(), e.getY());
			dispatchSelection();
		}

		/** 一切动作之后再总体刷新 */
		invalidate();

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With touch disabled the event is not consumed and never reaches the gesture detector.
		if (!touchEnabled) {
			return false;
		}
		// 记录当前触点
		lastX = (int) event.getX();
		lastY = (int) event.getY();

		// 处理多点触碰
		int action = event.getAction();
		// Masking strips the pointer-index bits, so a second finger's down or up matches
		// POINTER_DOWN or POINTER_UP whichever finger it is.
		int maskedAction = action & MotionEvent.ACTION_MASK;

		if (maskedAction == MotionEvent.ACTION_DOWN) {
			downX = lastX;
			downY = lastY;
			firstPointerX = event.getX();
			moved = false;
			// Long press is timed here because StockView turns off the detector's own long press;
			// the runnable is cancelled on up or once movement passes touchSlop.
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
		}
		
		if (maskedAction == MotionEvent.ACTION_UP) {
			removeCallbacks(longPressRunnable);
			// 先判断是不是单指，要不要把缩放停止
			multiTouch = false;
			diagram.onReset();

			diagram.setSelected(false);
			guide.setSelected(false);
			diagram.onReset();
			dispatchSelection();
			invalidate();
		} else if (maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
			// 第二根手指
			multiTouch = true;
			secondPointerX = event.getX(1);
			diagram.setSelected(false);
			guide.setSelected(false);
			// multiTouch is set before this call because pointerSpacing() returns the stored value
			// while multiTouch is false.
			pointerSpacing = pointerSpacing(event);
		} else if (maskedAction == MotionEvent.ACTION_POINTER_UP) {
			multiTouch = false;
			diagram.onReset();
		} else if (maskedAction == MotionEvent.ACTION_MOVE) {
			if (multiTouch) {
				float newPointerSpacing = pointerSpacing(event);
				// Spreading calls onZoom(1) and pinching calls onZoom(0), but only when the
				// spacing changed by more than 2 px since the last move; the indicator zooms only
				// if the main chart accepted. The baseline is updated on every move, so with a
				// baseline of 100, a move to 103 zooms while a move to 101 does nothing but
				// becomes the new baseline.
				if (newPointerSpacing > pointerSpacing + 2.0f) {
					// 两指张开
					if (diagram.onZoom(1)) {
						guide.onZoom(1);
					}
				} else if (newPointerSpacing < pointerSpacing - 2.0f) {
					// 两指收拢
					if (diagram.onZoom(0)) {
						guide.onZoom(0);
					}
				}
				pointerSpacing = newPointerSpacing;
			}
			invalidate();
			// Until the finger leaves the slop area, each move is checked against the down point.
			// For example, a down at x 100 and a move to x 125 gives 25, which exceeds 20, so
			// moved becomes true and the long press is cancelled.
			if (moved) {
				return super.onTouch(v, event);
			} else if (Math.abs(downX - lastX) > touchSlop || Math.abs(downY - lastY) > touchSlop) {
				moved = true;
                removeCallbacks(longPressRunnable);
			}
		}
		
		// 交给手势检测处理
		return super.onTouch(v, event);
	}

	private float pointerSpacing(MotionEvent e) {
		// A single-pointer event has no pointer index 1, so the stored spacing is returned instead
		// of reading it.
		if (!multiTouch) {
			return pointerSpacing;
		}
		// Euclidean distance between pointers 0 and 1; points (0,0) and (30,40) give 50.
		float distancePow = (e.getX(0) - e.getX(1))
				* (e.getX(0) - e.getX(1)) + (e.getY(0) - e.getY(1))
				* (e.getY(0) - e.getY(1));
		return (float) Math.sqrt(distancePow);
	}

	@Override
	public void clearSelection() {
		// Clears the selection without redrawing and without notifying the selection listener.
		diagram.setSelected(false);
		guide.setSelected(false);
	}

	// ********************************************************************************************************
	//
	// 数据处理接口
	//
	// ********************************************************************************************************

	public boolean isAllLoaded() {
		return allLoaded;
	}

	public void setAllLoaded(boolean allLoaded) {
		this.allLoaded = allLoaded;
	}

	@Override
	public void setData(List datas) {
		diagram.setDataList(datas);
		guide.setDataList(datas);
		super.setData(datas);
	}

	@Override
	public void setData_Inc(List datas) {

		// The main chart merges the increment, and the indicator then takes the main chart's
		// merged list so both charts index the same bars.
		diagram.updateData(datas);
		guide.setDataList(diagram.getDataList());
		super.setData_Inc(datas);
	}

	@Override
	public List getDatas() {
		return diagram.getDataList();
	}

	@Override
	public void setDiagramStyle(PeriodType diagramStyle) {
		((KLineChartView) diagram).setPeriod(diagramStyle);
	}

	public PeriodType getDiagramStyle() {
		return ((KLineChartView) diagram).getPeriod();
	}

	@Override
	public void setRealTimeData(Object data) {
		((KLineChartView) diagram).setTag(data);
		((IndicatorView2) guide).setTag(data);
		super.setRealTimeData(data);
		invalidate();
	}

	// ********************************************************************************************************
	//
	// 指标方法
	//
	// ********************************************************************************************************

	/**
	 * 取得指标画布
	 */
	public ChartBase getGuidDiagram() {
		return guide;
	}

	/**
	 * 设置指标样式/图形
	 * 
	 * @param guideStyle
	 */
	public void setGuideStyle(SubIndicator guideStyle) {
		((IndicatorView2) guide).setIndicatorType(guideStyle);
		invalidate();
	}

	@Override
	public SubIndicator getGuideStyle() {
		// Reports whatever initDimens() on the indicator chart returns.
		return ((IndicatorView2) guide).initDimens();
	}

}
