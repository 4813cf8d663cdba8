/*
 * An async image view for list covers. `setImageUrl` records the row's holder, its news item and a
 * weibo flag before starting the load. When a bitmap arrives for the current URL and is under 20
 * px in both dimensions, the view is hidden and the holder is asked to re-lay out the row. Other
 * results go to the base class. Any bitmap set is then scaled uniformly through an image matrix.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.quanorio.tougu.adapter.ZwCoverAdapter;
import com.quanorio.tougu.net.result.zhiwo.ZwNewsListResult;
import com.quanorio.tougu.views.image.AsyncImageView;

import unnamed.Logger;

public class DimensionImageView extends AsyncImageView {
	public ZwCoverAdapter.ViewHolder mViewHolder;
	ZwNewsListResult.ZwNewsItem mContentData;
	boolean isWeibo;

	/**
	 * `imageLoaded` reads these three values, so they are stored before the base class starts
	 * loading.
	 */
	public void setImageUrl(String pCurUrl, ZwCoverAdapter.ViewHolder pVh, ZwNewsListResult.ZwNewsItem content,
			boolean pIsWeibo) {
		mViewHolder = pVh;
		mContentData = content;
		isWeibo = pIsWeibo;
		super.setImageUrl(pCurUrl);
	}

	public DimensionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public void imageLoaded(Bitmap pBitmap, String pUrl) {
		// Null bitmaps and results for a URL other than the current one go straight to the base
		// class.
		if (pBitmap != null && pUrl.equals(mCurUrl)) {
			int height = pBitmap.getHeight();
			int width = pBitmap.getWidth();
			// Both sides must be under 20 px; a 19x300 image is still shown.
			if (width < 20 && height < 20) {
				setVisibility(GONE);
				if (mViewHolder != null) {
					mViewHolder.resetLayout(mContentData, isWeibo);
				}
			} else {
				super.imageLoaded(pBitmap, pUrl);
			}
		} else {
			super.imageLoaded(pBitmap, pUrl);
		}

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		ss();
	}

	/**
	 * Picks the larger of the two fit scales so the image covers the content box, anchored at the
	 * top left. A 400x200 image in a 300x300 box scales by 1.5 to 600x300 and overflows on the
	 * right; a 200x400 image scales by 1.5 to 300x600 and overflows at the bottom.
	 */
	public void ss() {
		try {
			int actualIWidth, actualIHeight;

			Matrix imgMatrix = new Matrix();

			// With no drawable this throws inside the try, and the method ends without changing
			// the matrix.
			actualIWidth = getDrawable().getIntrinsicWidth();
			actualIHeight = getDrawable().getIntrinsicHeight();
			if (actualIWidth <= 0 || actualIHeight <= 0)
				return;

			Logger.d("db", "width " + actualIWidth);

		    float sx, sy;
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            if (actualIWidth * viewHeight > viewWidth * actualIHeight) {
                sy = (float)viewHeight / (float)actualIHeight;
                sx = sy;
            } else {
                sx = (float)viewWidth  / (float)actualIWidth;
                sy = sx;
            }

            imgMatrix.setScale(sx, sy);
            imgMatrix.postTranslate(0, 0);

            setImageMatrix(imgMatrix);

		} catch (Exception e) {
		}

	}
}
