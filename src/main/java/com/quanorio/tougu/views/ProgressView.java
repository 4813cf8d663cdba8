/*
 * Overlays a centered, initially hidden indeterminate spinner on an existing view. The constructor
 * builds the progress bar, then applyTo puts a new RelativeLayout in the target's place, at the
 * same index and with the target's layout params. It moves the target inside that container and
 * adds this view centered on top. show and hide then only toggle this view's visibility.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quanorio.stock.level2.R;

public class ProgressView extends LinearLayout
{
    
    private View mTarget;
    private ProgressBar mProgressBar;
    private Context ctx;
    
    private int style;
    
    public ProgressView(Context context, View target)
    {
        super(context);
        mTarget = target;
        ctx = context;
        style = android.R.attr.progressBarStyleSmall;
        init();
    }
    
    public ProgressView(Context context, View target, int style)
    {
        super(context);
        mTarget = target;
        ctx = context;
        this.style = style;
        init();
    }
    
    private void init()
    {
        mProgressBar = new ProgressBar(ctx, null, style);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.frame_loading));
        
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(mProgressBar, lp);
        setGravity(Gravity.CENTER);
        applyTo(mTarget);
    }
    
    private void applyTo(View target)
    {
        // The target must already have a ViewGroup parent, because the cast and indexOfChild
        // depend on it.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        
        RelativeLayout containor = new RelativeLayout(ctx);
        
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        // The container takes the target's old index, so siblings keep their order.
        group.removeView(target);
        group.addView(containor, index, lp);
        containor.addView(target);
        
        setVisibility(View.GONE);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added after the target, so it draws above it.
        containor.addView(this, progressParams);
        group.invalidate();
    }
    
    public void show()
    {
        setVisibility(View.VISIBLE);
    }
    
    public void hide()
    {
        setVisibility(View.GONE);
    }
    
    public void setProgressSize(int size)
    {
        // size is in pixels; these LinearLayout params replace the ones set in init, and this
        // layout's own gravity still centers the bar.
        mProgressBar.setLayoutParams(new LayoutParams(size, size));
    }
}
