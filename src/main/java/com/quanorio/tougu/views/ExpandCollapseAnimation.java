package com.quanorio.tougu.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Folds a view open or shut by animating its height: type 1 expands a hidden view from no height
 * to its measured height and shows it; type 0 shrinks a shown view to no height and then hides it
 * (GONE). The view's layout height is restored at the end.
 */
public class ExpandCollapseAnimation extends Animation {

    public static final int COLLAPSE = 0;
    public static final int EXPAND = 1;

    private final View mView;
    private final int mType;
    private final int mEndHeight;
    private final int mOriginalHeight;

    public ExpandCollapseAnimation(View view, int type) {
        mView = view;
        mType = type;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Kept so the last frame can put back wrap_content or a fixed height instead of leaving
        // the animated pixel value in place.
        mOriginalHeight = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (type == EXPAND) {
            // Width is at most the parent's current width (0 with no view parent) and height is
            // unbounded, so the measured height is what the view wants at that width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0,
                    View.MeasureSpec.AT_MOST);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mEndHeight = view.getMeasuredHeight();
            if (lp != null) {
                lp.height = 0;
            }
            view.setVisibility(View.VISIBLE);
        } else {
            // Collapse starts from the current laid-out height, which is 0 if the view has not
            // been laid out yet.
            mEndHeight = view.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (interpolatedTime < 1.0f) {
            // With an end height of 200 at interpolated time 0.25, this gives 50 when expanding
            // and 150 when collapsing.
            float shown = mType == EXPAND ? interpolatedTime : 1.0f - interpolatedTime;
            lp.height = (int) (mEndHeight * shown);
        } else {
            lp.height = mOriginalHeight;
            if (mType != EXPAND) {
                mView.setVisibility(View.GONE);
            }
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that this animation changes layout bounds.
        return true;
    }
}
