/*
 * Draws a guide overlay for new users. It takes the guide at the head of the application's
 * guidInfoQueue, darkens the whole view with a translucent black layer, and cuts transparent
 * rectangles or ovals out of that layer so the content underneath shows through. It then paints
 * the guide's bitmaps and text on top. onSizeChanged must run before a guide is drawn, because it
 * creates the view-sized overlay and mask bitmaps that onDraw composites.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.quanorio.tougu.MyApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;

public class FreshGuide extends View {
	/**
	 * Used for saveLayer, for the overlay draw and, with the DST_OUT xfermode, for stamping the
	 * mask; onDraw clears the xfermode again so the next frame's overlay draws normally.
	 */
	private Paint transPaint = new Paint();
	/**
	 * Keeps the default opaque color, so each shape drawn into the mask removes the overlay
	 * completely at that spot.
	 */
	private Paint drawPaint = new Paint();
	private Paint textPaint = new Paint();
	private static final String TAG = FreshGuide.class.getName();

	public static class GuidInfo {
		public int index;
		public List<TranaRect> transRectList = new ArrayList<FreshGuide.TranaRect>();
		public List<GuidBitMap> guidBitmapList = new ArrayList<FreshGuide.GuidBitMap>();
		public List<GuidText> guidTextList = new ArrayList<FreshGuide.GuidText>();
	}

	public static class TranaRect {
		// 矩形
		public float left;
		public float top;
		public float right;
		public float bottom;

		public int corner;// 圆角

		public TYPE type = TYPE.RECT;

		public static enum TYPE {
			RECT, OVAL;
		}
	}

	public static class GuidBitMap {
		public Bitmap resource;
		public float x;
		public float y;
	}

	public static class GuidText {
		public ALIGN align;// 对齐方式
		public float left;
		public float right;
		public String text;
		public float y;

		public static enum ALIGN {
			LEFT, RIGHT
		};
	}

	public FreshGuide(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		transPaint.setAntiAlias(true);
		drawPaint.setAntiAlias(true);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DensityUtils.dipToPx(context, 16));
		textPaint.setColor(0xCCFFFFFF);
		textPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Overlay bitmap filled with a translucent black; only the alpha of this color decides how
	 * strongly the screen is dimmed.
	 */
	static Bitmap makeDst(int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		c.drawColor(0x90000000);
		return bm;
	}

	/**
	 * Mask bitmap; it starts fully transparent, and onDraw erases it again before each use.
	 */
	static Bitmap makeSrc(int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		return bm;
	}

	/**
	 * DST_OUT keeps the destination only where the source is transparent, so opaque mask pixels
	 * punch holes in the dimmed layer.
	 */
	private PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT);

	private Bitmap dstBitmap = null, srcBitmap = null;

	private Canvas drawCanvas = new Canvas();

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		// peek does not remove the guide, so the same guide is redrawn on every frame until other
		// code takes it off the queue.
		GuidInfo guidInfo = MyApplication.getInstance().guidInfoQueue.peek();
		if (guidInfo != null) {
			// The offscreen layer confines the DST_OUT cut to the overlay, so the view's
			// background is not erased along with it.
			int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(),
					transPaint, Canvas.ALL_SAVE_FLAG);
			// 在画布上绘制 DST
			canvas.drawBitmap(dstBitmap, 0, 0, transPaint);

			// 将画笔设置为 DST_OUT 模式
			transPaint.setXfermode(porterDuffXfermode);

			// 创建 SRC 图像，并用 DST_OUT 模式在其上进行绘制
			if (srcBitmap != null) {
				// Clears the shapes stamped in the previous frame before drawing this guide's
				// holes.
				srcBitmap.eraseColor(Color.TRANSPARENT);
				drawCanvas.setBitmap(srcBitmap);

				for (TranaRect rect : guidInfo.transRectList) {
					if (rect.type == TranaRect.TYPE.OVAL) {
						drawOvalRectf.left = rect.left;
						drawOvalRectf.top = rect.top;
						drawOvalRectf.right = rect.right;
						drawOvalRectf.bottom = rect.bottom;
						drawCanvas.drawOval(drawOvalRectf, drawPaint);
					} else if (rect.type == TranaRect.TYPE.RECT) {
						drawCanvas.drawRect(rect.left, rect.top, rect.right,
								rect.bottom, drawPaint);
					}
				}

				// 绘制到视图上
				canvas.drawBitmap(srcBitmap, 0, 0, transPaint);
				// Detaches the reused canvas so it no longer targets the mask between frames.
				drawCanvas.setBitmap(null);
			}

			// Restored here because transPaint draws the overlay at the start of the next frame,
			// which needs normal source-over blending.
			transPaint.setXfermode(null);

			// Composites the dimmed layer, now holed, onto the view; anything drawn after this
			// sits above the overlay and is not cut.
			canvas.restoreToCount(layerId);

			// Guide bitmaps are placed by their top-left corner in view coordinates.
			for (GuidBitMap bitmap : guidInfo.guidBitmapList) {
				canvas.drawBitmap(bitmap.resource, bitmap.x, bitmap.y,
						drawPaint);
			}
			for (GuidText text : guidInfo.guidTextList) {
				if (GuidText.ALIGN.LEFT == text.align)
					canvas.drawText(text.text, text.left, text.y, textPaint);
				else {
					// Right-aligned text ends at text.right, for example right 300 with a measured
					// width of 80 starts drawing at x 220; text.y is the baseline.
					float drawWidth = textPaint.measureText(text.text);
					canvas.drawText(text.text, text.right - drawWidth, text.y,
							textPaint);
				}
			}

		}

	}

	private RectF drawOvalRectf = new RectF();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both bitmaps are rebuilt at the new size so the overlay always covers the whole view.
		dstBitmap = makeDst(w, h);
		srcBitmap = makeSrc(w, h);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
