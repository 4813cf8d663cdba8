/*
 * Provides a centered dialog whose content is inflated from a layout id passed after construction.
 * initView must run before getInnerView returns a view. It sets the content, stretches the window
 * to the full screen width, and lets a touch outside the window cancel the dialog.
 */
package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.quanorio.stock.level2.R;

public class ScreenCenterDialog extends Dialog{
	
	private Context context;
	private View innerView;

	public ScreenCenterDialog(Context context ) {
		this(context,R.style.BaseDialog);
		this.context=context;
	}
	
	private ScreenCenterDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	public View getInnerView(){
		return innerView;
	}

	
	public void initView(int id){
		// The layout is inflated with no parent, so the root's XML layout params are not applied,
		// and the width is set through the window attributes instead.
		innerView=LayoutInflater.from(context).inflate(id, null);
		setContentView(innerView);
        // The new width only takes effect when the edited attributes are written back with
        // setAttributes.
        int width=getWinWidth(context);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.width=width;        
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true); 
		
	}
	
	/**
	 * 获得屏幕宽度
	 * @param context
	 * @return
	 */
    public int getWinWidth(Context context){
        // Reads the default display's width in pixels from the WindowManager; getWinHeight reads
        // the height the same way.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         Display display = windowManager.getDefaultDisplay();
         int screenWidth = display.getWidth();
         return screenWidth;
    }
    
    
	/*==============获得屏幕高度==========================*/
    public int getWinHeight(Context context){
         WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         Display display = windowManager.getDefaultDisplay();
         int screenHeight = display.getHeight();
         return screenHeight;
    }
	

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
