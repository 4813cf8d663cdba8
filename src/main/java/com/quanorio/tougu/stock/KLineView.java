package com.quanorio.tougu.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import unnamed.ChartDiagram;
import unnamed.ChartEnums.SubIndicator;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartEnums.RestorationType;
import unnamed.ChartListeners.OnEndIndexListener;
import unnamed.ChartListeners.OnGuideChangedListener;
import unnamed.ChartListeners.OnRangeChangedListener;
import unnamed.ChartParams;
import unnamed.ChartSelection;
import unnamed.ChartSelection.ChartSelectionItem;
import unnamed.ChartSelection.DiagramSelection;
import unnamed.GuideDiagram;
import unnamed.KLineDiagram;

/**
 * K线图基类（K线分时图）
 */
public class KLineView extends StockView {

	private static final String className = KLineView.class.getName();

	/** 是否已经加载了全部数据 */
	protected boolean allLoaded = false;

	/** K线图 */
	ChartDiagram diagram;
	/** 指标图 */
	private ChartDiagram guide;
	/** 处理指标切换Listener */
	private OnGuideChangedListener guideChangedListener;
	/** 多触碰事件标记 */
	private float firstPointerX;
	private float secondPointerX;
	private float pointerSpacing;

	public KLineView(Context context, ChartParams config) {

		super(context, config);

		// 绘图控件
		diagram = new KLineDiagram(context, super.config);
		guide = new GuideDiagram(context, super.config);
		((GuideDiagram) guide).bindDiagram(((KLineDiagram) diagram));

		// 同步指标图的显示范围
		diagram.setOnRangeChangedListener(new OnRangeChangedListener() {
			// Keeps the guide showing the same index range as the main diagram after scroll or
			// zoom.
			public void onRangeChanged(int startIndex, int endIndex) {
				guide.setStartIndex(startIndex);
				guide.setEndIndex(endIndex);
			}
		});

		// 到最后（尾部）处理
		diagram.setOnEndIndexListener(new OnEndIndexListener() {
			public void onEndIndex() {
				// The loading flag makes the end-of-data request fire once; setData or setData_Inc
				// clears it again.
				if (!loading && endIndexListener != null) {
					endIndexListener.onEndIndex();
					// 标记为加载中，避免重复请求
					loading = true;
				}

			}
		});

		// 应对指标样式变更注册
		((GuideDiagram) guide)
				.setOnGuideChangedListener(new OnGuideChangedListener() {
					@Override
					public void onGuideChanged(SubIndicator newGuideStyle) {
						if (null != guideChangedListener) {
							guideChangedListener.onGuideChanged(newGuideStyle);
						}
					}
				});

		// 长按进入选中状态
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!touchEnabled) {
					return false;
				}

				diagram.setSelecting(true);
				guide.setSelecting(true);
				// Selects at the last touch point from onTouch, because a long click carries no
				// coordinates.
				diagram.select(lastX, lastY);
				guide.select(lastX, lastY);
				dispatchSelection();
				invalidate();

				return true;
			}
		});

	}

	public void setGuideChangedListening(OnGuideChangedListener listening) {
		this.guideChangedListener = listening;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Bounds are only reset when the layout actually changes; both diagrams take the same full
		// bounds.
		if (changed) {
			diagram.setBounds(left, top, right, bottom);
			guide.setBounds(left, top, right, bottom);
		}
	}

	// ********************************************************************************************************
	//
	// 外部可以直接调用的方法
	//
	// ********************************************************************************************************

	public int getCount() {
		return diagram.getDatas().size();
	}

	/** 重置图表并刷新 */
	public void refresh() {
		diagram.reset();
		guide.reset();
		super.refresh();
	}

	public void setDigNum(int digNum) {
		diagram.setDigNum(digNum);
		guide.setDigNum(digNum);
	}

	public RestorationType getRightStyle() {
		return ((KLineDiagram) diagram).getRightStyle();
	}

	public void setRightStyle(RestorationType rightStyle) {
		super.setRightStyle(rightStyle);
		((KLineDiagram) diagram).setRightStyle(rightStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制主图
		diagram.draw(canvas);
		if (null != drawDiagramListener) {
			DiagramSelection diagramSelection = (new ChartSelection()).new DiagramSelection(
					diagram);
			diagramSelection.draw(canvas);
			diagramSelection.setArea(diagram.getArea());
			drawDiagramListener.onDrawDiagram(diagramSelection);
		}

		// 绘制指标图
		guide.draw(canvas);
		if (null != drawDiagramListener) {
			DiagramSelection diagramSelection = (new ChartSelection()).new DiagramSelection(
					guide);
			diagramSelection.draw(canvas);
			// Uses the main diagram's area for the guide selection as well.
			diagramSelection.setArea(diagram.getArea());
			drawDiagramListener.onDrawDiagram(diagramSelection);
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
		// Index -1 with a null item tells listeners that nothing is selected.
		ChartSelectionItem selectedIndex = (new ChartSelection()).new ChartSelectionItem();
		if (!diagram.hasSelection()) {
			selectedIndex.setIndex(-1);
			selectedIndex.setItem(null);
		} else {
			selectedIndex.setIndex(diagram.getSelectedIndex());
			selectedIndex.setItem(diagram.getSelectedItem());
		}

		if (null != selectedIndexChangedListener) {
			selectedIndexChangedListener
					.onSelectedIndexChanged(selectedIndex);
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
			return true;
		}

		// 需要处理横向滑动数据
		if (diagram.hasSelection()) {
			diagram.select(e2.getX(), e2.getY());
			guide.select(e2.getX(), e2.getY());
			// 通知选中项变化
			dispatchSelection();
			invalidate();
		} else {
			if (diagram.scrollBy(distanceX, distanceY)) {
				invalidate();
			}
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (diagram.hasSelection()) {
			dispatchSelection();
		}
		else if (!guide.selectAt((int) e.getX(), (int) e.getY())) {
			diagram.select(e.getX(), e.getY());
			guide.select(e.getX(), e.getY());
			dispatchSelection();
		}

		/** 一切动作之后再总体刷新 */
		invalidate();

		// Returns false so the tap is not reported as consumed.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		// 记录当前触点
		lastX = (int) event.getX();
		lastY = (int) event.getY();

		// 处理多点触碰
		int action = event.getAction();
		int maskedAction = action & MotionEvent.ACTION_MASK;

		if (maskedAction == MotionEvent.ACTION_DOWN) {
			downX = lastX;
			downY = lastY;
			firstPointerX = event.getX();
			moved = false;
			// Long press is timed by hand because the gesture detector has long press turned off;
			// the runnable calls performLongClick after the system timeout.
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
		}
		
		// Lifting the last finger always ends zoom and selection and reports the selection, even
		// if nothing was selected.
		if (maskedAction == MotionEvent.ACTION_UP) {
			removeCallbacks(longPressRunnable);
			// 先判断是不是单指，要不要把缩放停止
			multiTouch = false;
			diagram.stopZoom();

			diagram.setSelecting(false);
			guide.setSelecting(false);
			diagram.endTouch();
			dispatchSelection();
			invalidate();
		} else if (maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
			// 第二根手指
			multiTouch = true;
			// Index 1 is the second pointer; only its X is kept, for the zoom centre.
			secondPointerX = event.getX(1);
			diagram.setSelecting(false);
			guide.setSelecting(false);
			pointerSpacing = pointerSpacing(event);
		} else if (maskedAction == MotionEvent.ACTION_POINTER_UP) {
			multiTouch = false;
			diagram.stopZoom();
		} else if (maskedAction == MotionEvent.ACTION_MOVE) {
			if (multiTouch) {
				float newPointerSpacing = pointerSpacing(event);
				// The 2px dead band keeps small finger jitter from zooming on every move; zoom
				// argument 1 widens, 0 narrows.
				if (newPointerSpacing > pointerSpacing + 2.0f) {
					// 两指张开
					if (diagram.zoom(1, (secondPointerX + firstPointerX) / 2)) {
						guide.zoom(1, (secondPointerX + firstPointerX) / 2);
					}
				} else if (newPointerSpacing < pointerSpacing - 2.0f) {
					// 两指收拢
					if (diagram.zoom(0, (secondPointerX + firstPointerX) / 2)) {
						guide.zoom(0, (secondPointerX + firstPointerX) / 2);
					}
				}
				// Spacing is updated on every move, so each zoom step compares against the
				// previous move rather than the starting spacing.
				pointerSpacing = newPointerSpacing;
			}
			invalidate();
			// Once moved is set, events go straight to the gesture detector; before that, leaving
			// the touchSlop box (20px by default) cancels the pending long press.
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

	/**
	 * Returns the stored spacing when not multi-touch so callers never read a second pointer that
	 * may not exist. Example: points (0,0) and (3,4) give 5.
	 */
	private float pointerSpacing(MotionEvent e) {
		if (!multiTouch) {
			return pointerSpacing;
		}
		float distancePow = (e.getX(0) - e.getX(1))
				* (e.getX(0) - e.getX(1)) + (e.getY(0) - e.getY(1))
				* (e.getY(0) - e.getY(1));
		return (float) Math.sqrt(distancePow);
	}

	@Override
	public void clearSelection() {
		diagram.setSelecting(false);
		guide.setSelecting(false);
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
		diagram.setDatas(datas);
		guide.setDatas(datas);
		super.setData(datas);
	}

	@Override
	public void setData_Inc(List datas) {

		diagram.appendDatas(datas);
		// The guide is given the main diagram's merged list, not just the new page, so both share
		// the same data.
		guide.setDatas(diagram.getDatas());
		super.setData_Inc(datas);
	}

	@Override
	public List getDatas() {
		return diagram.getDatas();
	}

	@Override
	public void setDiagramStyle(PeriodType diagramStyle) {
		((KLineDiagram) diagram).setDiagramStyle(diagramStyle);
	}

	public PeriodType getDiagramStyle() {
		return ((KLineDiagram) diagram).getDiagramStyle();
	}

	@Override
	public void setRealTimeData(Object data) {
		((KLineDiagram) diagram).setRealTimeData(data);
		((GuideDiagram) guide).setRealTimeData(data);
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
	public ChartDiagram getGuidDiagram() {
		return guide;
	}

	/**
	 * 设置指标样式/图形
	 * 
	 * @param guideStyle
	 */
	public void setGuideStyle(SubIndicator guideStyle) {
		((GuideDiagram) guide).setGuideStyle(guideStyle);
		invalidate();
	}

	@Override
	public SubIndicator getGuideStyle() {
		return ((GuideDiagram) guide).getGuideStyle();
	}

}
