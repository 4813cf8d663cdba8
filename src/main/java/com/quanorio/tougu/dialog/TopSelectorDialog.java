/*
 * Shows a selection dialog pinned to the top of the screen with four options. Tapping option one
 * to four passes position 0 to 3 to the OnConfirmListener, if one is set, and closes the dialog.
 * initView makes the window as wide as the display, moves it down by the title bar height taken
 * from the space_45 dimension, and gives it a top slide animation. The status-bar helpers work out
 * heights from system resources or from the content view's layout position.
 */
package com.quanorio.tougu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

public class TopSelectorDialog extends Dialog implements View.OnClickListener{

	/*****************************************************
	 * 变量定义
	 ****************************************************/
	// 窗口context上线文
	private Context context;

	public TopSelectorDialog(Context context){
		this(context,R.style.BaseDialog);
		// The private constructor already stored context before initView used it; this line sets
		// it again.
		this.context = context;
	}


	/**
	 * 自定义dialog window类
	 * @param context
	 * @param theme
	 */
	private TopSelectorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}


    private void initView(){
		View contentView  = LayoutInflater.from(context).inflate(R.layout.dialog_portfolio_selector, null);
		this.setContentView(contentView);
		int width  = getWinWidth(context);
		getWinHeight(context);
		getWindow().setGravity(Gravity.TOP);
		// Clearing FLAG_FULLSCREEN keeps the status bar visible while the dialog is up.
		getWindow().clearFlags(   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams attributes =  getWindow().getAttributes();
		attributes.width = width;
		// With TOP gravity, a y offset equal to the title bar height places the dialog just under
		// that bar.
		attributes.y =getTitbleBarHeight(context);
		getWindow().setWindowAnimations(R.style.Dialog_anim_top);
		getWindow().setAttributes(attributes);
        // These lookups must follow setContentView, since the dialog finds views only in its
        // installed content.
        TextView select1  = (TextView)findViewById(R.id.select1);
		TextView select2  = (TextView)findViewById(R.id.select2);
		TextView select3  = (TextView)findViewById(R.id.select3);
		TextView select4  = (TextView)findViewById(R.id.select4);
		select1.setOnClickListener(this);
		select2.setOnClickListener(this);
		select3.setOnClickListener(this);
		select4.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
	}


	@Override
	public void onClick(View v) {
		 int viewId  = v.getId();
	    // Each option reports its position only when a listener is set, but it closes the dialog
	    // either way. The cancel id comes from another R class and only closes.
	    if(viewId==R.id.select1){
        if(listener!=null){
        	listener.onConfirm(0);
		}
		Log.v("nhc","select->1");
		dismiss();
	}else if(viewId==R.id.select2){
		if(listener!=null){
			listener.onConfirm(1);
		}
		Log.v("nhc","select->2");
		dismiss();
	}else if(viewId==R.id.select3){
		 if(listener!=null){
		 listener.onConfirm(2);
			}
		 Log.v("nhc","select->3");
		 dismiss();
	 }else if(viewId==R.id.select4){
		 if(listener!=null){
			 listener.onConfirm(3);
		 }
		 Log.v("nhc","select->4");
		 dismiss();
	 }else if(viewId==com.torvora.app.sjkh.R.id.cancel){
		dismiss();
	}

	}

    public interface OnConfirmListener{
		/**
		 * position is zero-based: select1 gives 0 and select4 gives 3.
		 */
		void onConfirm(int position);
   }

   private OnConfirmListener listener;

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}

    public int getWinWidth(Context activity){
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
    }


	public int getWinHeight(Context activity){
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	public int getTitbleBarHeight(Context context){
		// Pixel size of the space_45 dimension resource, used as the title bar height.
		return 	context.getResources().getDimensionPixelSize(R.dimen.space_45);
	}



	/**   得到statusBar高度*/
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		// Looks up the platform's status_bar_height dimension; getIdentifier returns 0 when it is
		// absent, and the method then returns 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}


	public int  getStatusBarHeight(Context context){
		int top = 0;
		// Uses the activity's content view top, or this dialog's own content view otherwise. For
		// example, top 210 with a 135 px title bar returns 75. Before layout, getTop is 0 and the
		// result is negative.
		if(context instanceof Activity){
			 Activity activty  = (Activity)context;
			 top = activty.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		}else{
		     top  = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		}

		int result = top-getTitbleBarHeight(context);
         Log.v("nhc","contentTop->"+top+" titleBarHeight->"+result);
		return result;
	}


	//显示选股
	@Override
	public void show() {
			super.show();
	}


	@Override
	public void dismiss() {
			super.dismiss();
	}
}
