/*
 * TextView whose height is forced to the width offered by its parent, which makes it square when
 * the width spec is exact.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @TODO 长度与宽度成正比的TextView
 */
public class ProportionTextView extends TextView
{
    
    public ProportionTextView(Context context)
    {
        super(context);
    }
    
    public ProportionTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ProportionTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width spec's size becomes an EXACTLY height spec, so height from layout params or
        // content is ignored.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY));
    }
}
