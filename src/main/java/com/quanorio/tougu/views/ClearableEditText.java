/*
 * An EditText that shows a clear icon at its right end only while it holds text, has focus and is
 * enabled; a tap inside the icon's area empties it. The icon is refreshed after every text change,
 * once after the first layout pass and on every focus change. The focus handler also forwards to
 * an optional listener of the class's own nested interface, registered through the overload at the
 * bottom.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.quanorio.stock.level2.R;

public class ClearableEditText extends EditText {
    /**
     * Kept so `init` can load the icon drawable from resources.
     */
    private Context mContext;
    private Drawable imgAble;
    private Drawable imgdisable;
    private OnFocusChangeListener mFocusListener;
    /**
     * Declared here so that callers' focus callbacks are stored separately instead of replacing
     * the internal View listener that keeps the icon in step.
     */
    public interface OnFocusChangeListener{
        void onFocusChange(View view, boolean isFocus);
    }
    public ClearableEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    @SuppressWarnings("deprecation")
    private void init()
    {
        imgAble = mContext.getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s)
            {
                setDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }});
        // Before the first layout the height is 0, which would give the icon a non-positive size.
        // This one-shot listener sizes it once real dimensions exist, then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                setDrawable();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Goes to the inherited View setter. An outside call to that same setter would replace
        // this listener, so the icon would stop updating on focus changes.
        this.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                setDrawable();
                if(mFocusListener != null){
                    mFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });

    }

    private void setDrawable()
    {
        if (length() >= 1 && this.isFocused() && this.isEnabled())
        {
            // Despite its name this is the content height. With height 48, padding 8 top and 8
            // bottom, it is 32; a 40x40 icon then gets scale 0.8 and 32x32 bounds. Icons no taller
            // than that keep their intrinsic size.
            int padding = getHeight() - getPaddingTop() - getPaddingBottom();

            if(imgAble.getIntrinsicHeight() > padding){
                float scale = (float)padding / (float)imgAble.getIntrinsicHeight();
                imgAble.setBounds(0, 0, (int)(scale * imgAble.getIntrinsicWidth()), padding);
            }else{
                imgAble.setBounds(0, 0, imgAble.getIntrinsicWidth(), imgAble.getIntrinsicHeight());
            }
            // `setCompoundDrawables` uses the bounds exactly as set above, which is why they are
            // fixed first.
            this.setCompoundDrawables(null, null, imgAble, null);
        }
        else
        {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        
        // Index 2 is the right-hand compound drawable. It is non-null only while `setDrawable` is
        // showing the icon, so taps are ignored otherwise.
        if(imgAble != null && event.getAction() == MotionEvent.ACTION_UP 
                && getCompoundDrawables()[2] != null){
            // Raw coordinates are screen-based, matching the screen rectangle built from
            // `getLocationOnScreen`.
            int curNum = (int)event.getRawX();
            int curNumY = (int)event.getRawY();
                    
            int []f = new int[2] ;
            this.getLocationOnScreen(f);
            Rect rrr = new Rect(f[0] ,f[1] ,f[0] + this.getWidth() ,f[1] + this.getHeight());
            
            // The hit area starts as the icon's width ending at the right padding edge. For a view
            // at x=100, 300 wide, with right padding 10 and a 32 px icon, that is 358..390 before
            // widening and 348..400 after.
            rrr.right -= getPaddingRight();
            rrr.left = rrr.right - imgAble.getBounds().width();

            // widen the touch area by the right padding on both sides
            rrr.right += getPaddingRight();
            rrr.left -= getPaddingRight();

            // Vertically the hit area is limited to the content area between top and bottom
            // padding.
            rrr.top += getPaddingTop();
            rrr.bottom -= getPaddingBottom(); 
            
            if (rrr.contains(curNum ,curNumY))
            {
                this.setText("");
                // Turning the release into a cancel makes the base class treat the gesture as
                // aborted rather than as a completed tap on the text.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        ret = super.onTouchEvent(event);
        return ret;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }
    
    public void setOnFocusChangeListener(OnFocusChangeListener lister){
        mFocusListener = lister;
    }
}
