/*
 * Draws a ring-shaped pie chart of portfolio industry proportions, with a legend to its right and
 * a total-returns label in the hole, and builds the slices step by step from a background thread.
 * startAnimationWithData sorts and folds the industry list in place, then starts an
 * AnimationRunnable that appends small arc pieces through addCircleData, adds a legend row after
 * each slice and finally sets the total-returns text, calling postInvalidate after each change.
 * onDraw copies the slice and legend lists while holding this view's lock and paints the copies;
 * onMeasure and onLayout size the pie so the legend width from getLegendWidth fits beside it.
 * Starting new data or detaching from the window raises the running runnable's stop flag.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.net.result.zuhe.PortfolioDetailsResult;
import com.quanorio.tougu.net.result.zuhe.PortfolioDetailsResult.IndustryProportion;
import com.quanorio.tougu.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PieViewWithAnimation extends View {

	/**
	 * Canvas angles start at 3 o'clock and run clockwise, so 270 puts the first slice at 12
	 * o'clock.
	 */
	private static final float START_ANGLE = 270;
	/**
	 * Used in dp as the largest width the pie box may take, in both onMeasure and onLayout.
	 */
	private static final int CUSTOM_RADIUS = 181;
	private static final int LEGEND_CIRCLE_RADIUS = 5;
	private static final int PIE_LEGEND_GAP = 26;
	private static final int LEGEND_FONT_GAP = 6;
	private static final int LEGEND_SPACING = 18;
	private static final int NOTE_FONT_SIZE = 11;
	private static final int CENTER_FONT_SIZE = 15;

	private static final int PADDING_LEFT = 44;
	private static final int PADDING_RIGHT = 16;
	private static final int PADDING_TOP = 16;
	private static final int PADDING_BOTTOM = 16;

	/**
	 * Slice colors by rank after sorting; a slice whose index is past the end of the array reuses
	 * the last entry.
	 */
	private static int[] colorList = { -503520, -470496, -11550936,
			-13336649 };

	private static int nullColor = -8865051;

	/**
	 * Color of the "其他" slice, which also takes in the "现金" entry.
	 */
	private static int xianjinColor = -8865051;
	private int fontColor = -10921639;
	private int propotionFontColor = -47032;
	private int backgroundColor = Color.WHITE;

	private Paint piePaint = new Paint(),

	linePaint = new Paint(),

	centerNotePaint = new Paint(),

	notePaint = new Paint(),

	circlePaint = new Paint();



	private RectF pieRect = new RectF();

	private RectF noteRect = new RectF();

	private RectF noteColorRect = new RectF();

	/**
	 * Merged arc pieces; the animation thread adds to it and onDraw copies it, both while holding
	 * this view's lock.
	 */
	private CircleDataWrapper circleData = new CircleDataWrapper();

	/**
	 * Legend rows in slice order, guarded by the same lock as circleData.
	 */
	private List<LegendData> lDataList = new ArrayList<LegendData>();

	private Paint.FontMetrics cfm, fm;

	private float centerFontHeight, noteFontHeight;

	private float centerX;

	private float centerY;

	private float circleR;

	private float legendStartX;

	private float legendStartY;

	private String totalReturns;

	private int legendSize;

	/**
	 * Kept from the last startAnimationWithData call; onDraw uses its industry count to center the
	 * legend block vertically.
	 */
	private PortfolioDetailsResult portfolioDetailsResult;

	public PieViewWithAnimation(Context context) {
		super(context);
		init(context);
	}

	public PieViewWithAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PieViewWithAnimation(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Besides setting up the paints, caches font heights; the note metrics fm are used again in
	 * onDraw to center legend text on its dot.
	 */
	public void init(Context context) {
		piePaint.setAntiAlias(true);
		piePaint.setStyle(Paint.Style.FILL);

		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);

		centerNotePaint.setAntiAlias(true);
		centerNotePaint.setStyle(Paint.Style.FILL);
		centerNotePaint.setTextSize(CommonUtils.dipToPixels(context,
				CENTER_FONT_SIZE));
		centerNotePaint.setColor(fontColor);

		notePaint.setAntiAlias(true);
		notePaint.setStyle(Paint.Style.FILL);
		notePaint.setTextSize(CommonUtils.dipToPixels(context,
				NOTE_FONT_SIZE));
		notePaint.setColor(fontColor);

		cfm = centerNotePaint.getFontMetrics();
		// Height is descent minus ascent rounded up; ascent is negative, so ascent -14.2 and
		// descent 3.6 give ceil(17.8) = 18.
		centerFontHeight = (float) Math.ceil(cfm.descent - cfm.ascent);

		fm = notePaint.getFontMetrics();
		noteFontHeight = (float) Math.ceil(fm.descent - fm.ascent);

		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.WHITE);

	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);

		// draw pie
		CircleData[] circles;
		// Copying under the lock lets the animation thread keep adding pieces while this frame
		// iterates over a fixed array.
		synchronized (this) {
			circles = circleData.getList().toArray(new CircleData[0]);
		}
		if (circles != null && circles.length > 0) {
			for (CircleData circle : circles) {
				piePaint.setColor(circle.getColor());
				// The sweep is end minus start, and useCenter true fills a wedge down to the
				// center; the white circle drawn next, with radius circleR / 2, cuts the hole.
				canvas.drawArc(pieRect, circle.getStartAngle(), circle.getEndAngle()
						- circle.getStartAngle(), true, piePaint);
			}
		}

		// draw center white circle
		canvas.drawCircle(centerX, centerY, circleR / 2f, circlePaint);

		// draw legend point and note
		LegendData[] legends;
		synchronized (this) {
			legends = lDataList.toArray(new LegendData[0]);
		}
		if (legends != null && legends.length > 0) {
			float noteStartX = pieRect.right
					+ CommonUtils.dipToPixels(this.getContext(),
							PIE_LEGEND_GAP);
			float noteStartY = pieRect.top + CommonUtils.dipToPixels(this.getContext(), PIE_LEGEND_GAP);
			float circleRadius = CommonUtils.dipToPixels(getContext(),
					LEGEND_CIRCLE_RADIUS);
			
			// The block is n text rows plus n-1 gaps, centered on centerY; with 3 industries, a 15
			// px font and an 18 px gap the height is 45 + 36 = 81, so rows start at centerY -
			// 40.5.
			if (portfolioDetailsResult != null && portfolioDetailsResult.getData().getIndustries().size() > 0) {
				float legendsAreaHeight = noteFontHeight * portfolioDetailsResult.getData().getIndustries().size() + CommonUtils.dipToPixels(this.getContext(), LEGEND_SPACING) * (portfolioDetailsResult.getData().getIndustries().size() - 1);
				noteStartY = this.centerY - legendsAreaHeight / 2f;
			} else {
				float legendsAreaHeight = (noteFontHeight + CommonUtils.dipToPixels(this.getContext(), LEGEND_SPACING)) * legends.length;
				noteStartY = centerY - legendsAreaHeight / 2f;
			}
			for (int i = 0; i < legends.length; i++) {
				LegendData legend = legends[i];
				noteColorRect.left = noteStartX;
				// Rows after the first start LEGEND_SPACING below the previous dot's bottom, which
				// noteStartY holds from the end of the loop, so the row pitch is dot diameter plus
				// spacing.
				if (i == 0) {
					noteColorRect.top = noteStartY;
				} else {
					noteColorRect.top = noteStartY
							+ CommonUtils.dipToPixels(this.getContext(),
									LEGEND_SPACING);
				}
				noteColorRect.right = noteColorRect.left + circleRadius * 2;

				noteColorRect.bottom = noteColorRect.top + circleRadius * 2;

				float circleCx = noteColorRect.left
						+ (noteColorRect.right - noteColorRect.left) / 2f;
				float circleCy = noteColorRect.top
						+ (noteColorRect.bottom - noteColorRect.top) / 2f;
				notePaint.setColor(legend.getLegendColor());
				canvas.drawCircle(circleCx, circleCy, circleRadius, notePaint);

				notePaint.setColor(fontColor);
				float legendNameX = noteColorRect.right
						+ CommonUtils.dipToPixels(this.getContext(),
								LEGEND_FONT_GAP);
				// Places the baseline so the font's top-to-bottom box is centered on the dot; with
				// top -16 and bottom 4 the baseline is circleCy - 10 + 16 = circleCy + 6.
				float legendNameY = circleCy
						- (fm.bottom - fm.top) / 2f - fm.top;

				canvas.drawText(legend.getLegendName(), legendNameX,
						legendNameY, notePaint);

				// The percentage follows the measured name width plus a gap one dp narrower than
				// LEGEND_FONT_GAP.
				float legendPercentX = legendNameX
						+ (notePaint.measureText(legend.getLegendName())
						+ CommonUtils.dipToPixels(this.getContext(),
								LEGEND_FONT_GAP - 1));

				canvas.drawText(legend.getLegendPerpotion(), legendPercentX,
						legendNameY, notePaint);

				noteStartY = noteColorRect.bottom;
			}
		}

		// totalReturns is only set once the animation has finished all slices, so the label
		// appears last; the value's baseline sits at centerY and the title's baseline one
		// center-font height below it.
		if (StringUtils.isEmpty(totalReturns) == false) {

			centerNotePaint.setColor(fontColor);

			float titleWidth = centerNotePaint.measureText("总收益");
			centerNotePaint.setTextSize(CommonUtils.dipToPixels(getContext(), CENTER_FONT_SIZE));
			canvas.drawText("总收益", centerX - titleWidth / 2f, centerY + centerFontHeight, centerNotePaint);
			centerNotePaint.setColor(propotionFontColor);
			float totalReturnsWidth = centerNotePaint.measureText(totalReturns);
			canvas.drawText(totalReturns, centerX
					- totalReturnsWidth / 2f, centerY, centerNotePaint);
		}

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is whatever the spec offers; height is the pie size plus top and bottom padding,
		// where the pie size is the width left after left padding and the legend, capped at
		// CUSTOM_RADIUS dp. At density 1 with 360 px offered and a 120 px legend: min(360 - 44 -
		// 120, 181) = 181, so height is 213.
		float legendWidth = getLegendWidth();
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		float pieSize = Math.min(parentWidth - CommonUtils.dipToPixels(getContext(), PADDING_LEFT) - legendWidth, CommonUtils.dipToPixels(getContext(), CUSTOM_RADIUS));
		int parentHeight = (int) (pieSize + CommonUtils.dipToPixels(getContext(), PADDING_TOP) + CommonUtils.dipToPixels(getContext(), PADDING_BOTTOM));
		this.setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The pie's right edge is taken from the view's own width, leaving space for the legend.
		float rightPie = (right - left) - CommonUtils.dipToPixels(
				this.getContext(), PADDING_RIGHT) - getLegendWidth();
		// The first box starts at the padding; its width is capped at CUSTOM_RADIUS dp and by the
		// right edge that leaves room for the legend.
		pieRect.left = CommonUtils.dipToPixels(
				this.getContext(), PADDING_LEFT);
		pieRect.top = CommonUtils.dipToPixels(getContext(),
				PADDING_TOP);
		float rightLeft = pieRect.left + CommonUtils.dipToPixels(this.getContext(), CUSTOM_RADIUS);
		pieRect.right = Math.min(rightLeft, rightPie);
		pieRect.bottom = (bottom - top)
				- CommonUtils
						.dipToPixels(getContext(), PADDING_BOTTOM);
		float pieHeight = pieRect.bottom - pieRect.top;
		float pieWidth = pieRect.right - pieRect.left;

		centerX = pieRect.left + pieWidth / 2f;
		centerY = pieRect.top + pieWidth / 2f;

		// The radius is half the shorter side, and pieRect is rebuilt as a square of side 2 *
		// circleR around the center so drawArc yields a circle.
		circleR = Math.min(pieHeight / 2f, pieWidth / 2f);

		pieRect.left = centerX - circleR;
		pieRect.top = centerY - circleR;
		pieRect.right = centerX + circleR;
		pieRect.bottom = centerY + circleR;
	}
	
	/**
	 * The reserved width is the gap, the dot diameter, two text gaps and the widths of the fixed
	 * sample strings "中国银行" and "100%", not of the actual legend entries.
	 */
	private float getLegendWidth() {
		float width = 0;
		width += CommonUtils.dipToPixels(getContext(), PIE_LEGEND_GAP);
		width += CommonUtils.dipToPixels(getContext(), LEGEND_CIRCLE_RADIUS * 2);
		width += CommonUtils.dipToPixels(getContext(), LEGEND_FONT_GAP) * 2;
		width += notePaint.measureText("中国银行");
		width += notePaint.measureText("100%");
		return width;
	}

	public void startAnimationWithData(PortfolioDetailsResult pieData) {
		List<IndustryProportion> industries = pieData.getData().getIndustries();
		// Sorts largest first so the first four non-"现金" entries get the four distinct colors;
		// Collections.sort is stable, so equal proportions keep their order.
		Collections.sort(industries, new Comparator<IndustryProportion>() {

			@Override
			public int compare(IndustryProportion lhs, IndustryProportion rhs) {
				if (lhs.getProportion() > rhs.getProportion()) {
					return -1;
				} else if (lhs.getProportion() < rhs.getProportion()) {
					return 1;
				} else {
					return 0;
				}
			}
			
		});
		
		// After the sort, the "现金" entry is removed and kept aside, and every non-cash entry after
		// the fourth is removed and its proportion added to about. With 40, 20, 15, 10, 8, 5 and
		// "现金" at 2, the first four stay, about is 13, and "其他" at 15 is appended at the end; with
		// cash only it carries just the cash share.
		int count = 0;
		float about = 0f;
		
		IndustryProportion xianjin = null;
		
		Iterator<IndustryProportion> iterator = industries.iterator();
		while (iterator.hasNext()) {
			IndustryProportion industryProportion = iterator.next();
			if ("现金".equals(industryProportion.getName())) {
				iterator.remove();
				xianjin = industryProportion;
			} else {
				count ++;
				if (count > 4) {
					about += industryProportion.getProportion();
					iterator.remove();
				}
			}
		}
		IndustryProportion other = null;
		if (about > 0) {
			other = new IndustryProportion();
			other.setCode("others");
			other.setName("其他");
			other.setProportion(about);
		}
		if (xianjin != null) {
			if (other == null) {
				other = new IndustryProportion();
				other.setCode("others");
				other.setName("其他");
				other.setProportion(xianjin.getProportion());
			} else {
				other.setProportion(other.getProportion() + xianjin.getProportion());
			}
		}
		
		if (other != null) {
			// This mutates the list inside pieData, which the runnable and onDraw read afterwards.
			industries.add(other);
		}
		
		this.portfolioDetailsResult = pieData;

		// The old runnable checks its flag between pieces and again before each add, so it stops
		// feeding this view; clear then empties both lists before the new thread starts.
		if (runnable != null) {
			runnable.stop();
			runnable = null;
		}
		clear();
		runnable = new AnimationRunnable(this, pieData);
		new Thread(runnable).start();
	}

	AnimationRunnable runnable;

	/**
	 * Holds the view only through a WeakReference; each use re-reads get() and skips the UI work
	 * once the view has been collected.
	 */
	static class AnimationRunnable implements Runnable {

		private WeakReference<PieViewWithAnimation> pieView;

		private PortfolioDetailsResult pieData;

		public boolean stop = false;

		private AnimationRunnable(PieViewWithAnimation pieView,
				PortfolioDetailsResult pieData) {
			this.pieView = new WeakReference<PieViewWithAnimation>(pieView);
			this.pieData = pieData;
		}

		@Override
		public void run() {

			PieViewWithAnimation _pieView = pieView.get();
			if (_pieView != null) {
				_pieView.clear();
			}

			if (pieData != null && pieData.getData().getIndustries().size() > 0) {
				int size = pieData.getData().getIndustries().size();
				// Degrees per tick; with the 8 ms sleep a full circle takes 180 ticks, about 1.44
				// s plus overhead.
				int step = 2;

				float angle = START_ANGLE;
				for (int i = 0; i < size; i++) {

					if (stop) {
						break;
					}

					int color;
					if (i < colorList.length) {
						color = colorList[i];
					} else {
						color = colorList[colorList.length - 1];
					}
					if ("其他".equals(pieData.getData().getIndustries().get(i).getName())) {
						color = xianjinColor;
					}

					// Proportions are percentages, so 25 becomes 0.25; if reading one throws, p
					// stays 0 and that entry gets neither slice nor legend row.
					float p = 0f;
					try {
						p = pieData.getData().getIndustries().get(i)
								.getProportion() / 100f;
					} catch (Exception e) {
					}

					if (p > 0) {
						float tmpAngle = 360 * p;
						float end_angle = angle + tmpAngle;
						// Emits pieces of step degrees, the last one clipped to end_angle; from
						// 270 with p 0.25 the pieces run 270-272 up to 358-360. Each piece starts
						// where the last ended and has the same color, so CircleDataWrapper merges
						// them into one growing arc.
						while (angle < end_angle) {

							if (stop) {
								break;
							}

							CircleData data = new CircleData();
							data.setColor(color);
							data.setStartAngle(angle);
							data.setEndAngle(angle + step > end_angle ? end_angle : angle + step);

							_pieView = pieView.get();
							if (_pieView != null && !stop) {
								_pieView.addCircleData(data);
								_pieView.postInvalidate();
							}
							angle += step;
							try {
								Thread.sleep(8);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// The row is added only after its slice is fully drawn; the proportion is
						// printed with two decimals, so 12.5 shows as "12.50%".
						LegendData lData = new LegendData();
						lData.setLegendColor(color);
						lData.setLegendName(pieData.getData().getIndustries().get(i).getName());
						lData.setLegendPerpotion(String.format("%.2f", pieData.getData().getIndustries().get(i).getProportion()) + "%");
						_pieView = pieView.get();
						if (_pieView != null && !stop) {
							_pieView.addLegendData(lData);
							_pieView.postInvalidate();
						}

						// the next slice starts exactly where this one ends
						angle = end_angle;
					}
				}

				_pieView = pieView.get();
				if (_pieView != null && !stop) {
					_pieView.setTotalReturns(NumberUtils.formatDcimalString(pieData.getData().getPortfolioStatis().getTotalReturns()) + "%");
					_pieView.postInvalidate();
				}
			} else {

				// With no industries, draws a full ring in the nullColor from angle 0 in 2-degree
				// pieces, with no legend rows or center label.
				for (int i = 0; i < 360; i += 2) {
					if (stop) {
						break;
					}
					CircleData data = new CircleData();
					data.setColor(nullColor);
					data.setStartAngle(i);
					data.setEndAngle(i + 2);

					_pieView = pieView.get();
					if (_pieView != null && !stop) {
						_pieView.addCircleData(data);
						_pieView.postInvalidate();
					}

					try {
						Thread.sleep(8);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		}

		/**
		 * Only raises the flag; the loops exit at their next check and the thread is not
		 * interrupted.
		 */
		public void stop() {
			stop = true;
		}

	}

	/**
	 * Synchronized like the add methods, so onDraw's copy never sees a half-cleared state.
	 */
	public synchronized void clear() {
		circleData.clear();
		lDataList.clear();
		postInvalidate();
	}

	static class LegendData {
		private int legendColor;

		private String legendName;

		private String legendPerpotion;

		public int getLegendColor() {
			return legendColor;
		}

		public void setLegendColor(int legendColor) {
			this.legendColor = legendColor;
		}

		public String getLegendName() {
			return legendName;
		}

		public void setLegendName(String legendName) {
			this.legendName = legendName;
		}

		public String getLegendPerpotion() {
			return legendPerpotion;
		}

		public void setLegendPerpotion(String legendPerpotion) {
			this.legendPerpotion = legendPerpotion;
		}

	}

	static class CircleData {

		private int color;

		private float startAngle;

		private float endAngle;

		public float getStartAngle() {
			return startAngle;
		}

		public void setStartAngle(float startAngle) {
			this.startAngle = startAngle;
		}

		public float getEndAngle() {
			return endAngle;
		}

		public void setEndAngle(float endAngle) {
			this.endAngle = endAngle;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

	}

	static class CircleDataWrapper {
		private List<CircleData> list = new ArrayList<PieViewWithAnimation.CircleData>();

		public List<CircleData> getList() {
			return list;
		}

		public void setList(List<CircleData> list) {
			this.list = list;
		}

		/**
		 * A piece that starts exactly where the last one ends, with the same color, extends the
		 * last arc instead of being added, so a 90-degree slice stays one entry instead of 45. The
		 * float equality holds because both values come from the same angle arithmetic.
		 */
		public void addCircleData(CircleData data) {
			if (list.size() == 0) {
				list.add(data);
			} else {
				CircleData preData = list.get(list.size() - 1);
				if (preData.getEndAngle() == data.getStartAngle()
						&& preData.getColor() == data.getColor()) {
					preData.setEndAngle(data.getEndAngle());
				} else {
					list.add(data);
				}
			}
		}

		public void clear() {
			list.clear();
		}

	}
	
	public synchronized void addCircleData(CircleData data) {
		circleData.addCircleData(data);
	}

	public synchronized void addLegendData(LegendData data) {
		lDataList.add(data);
	}

	/**
	 * Set from the animation thread once all slices are added; onDraw draws the center label only
	 * when it is non-empty.
	 */
	public void setTotalReturns(String totalReturns) {
		this.totalReturns = totalReturns;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (runnable != null) {
			runnable.stop();
		}
	}

}
