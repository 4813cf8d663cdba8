/*
 * Wraps a progress dialog so that show() only schedules it. The dialog appears after 500 ms with a
 * loading message unless dismiss() comes first, and once shown it is dismissed automatically after
 * a further 5000 ms. Both delays run on the application's shared Handler, and without one show()
 * does nothing.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.quanorio.trade.base.JRJAppApplication;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

public class TradingDialog extends ProgressDialog{

	private static final String TAG = TradingDialog.class.getName();
	private static final String DEFAULT_MSG = "通讯中，请稍等 ...";
	private TextView msgText;
	private Context context;
	private static int ShowIngNum = 0;
	
	public TradingDialog(Context context_) {
		this(context_, DEFAULT_MSG);
	}
	
	public TradingDialog(Context context_,String msg) {
		super(context_);
		this.context = context_;
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
	}
	
	/**
	 * 打开加载条
	 * @param msg :提示语
	 */
	public void show(String msg) {
    	// The dialog is skipped when there is no context or the context is a finishing Activity.
    	if( context != null ){
    		if(context instanceof Activity&&((Activity) context).isFinishing()){
     		}else{
 	    		super.show();
 	    		this.setContentView(LayoutRes.progress_dialog_common);
 	    		msgText = (TextView) this.findViewById(IdRes.dialog_common_text);
 	    		msgText.setText(msg);
 	    	}
    	}
	}
	
	/**
	 * Fires 500 ms after show(). If the dialog is not already up, it appears with the loading
	 * text, and any pending auto-hide is replaced so that only one 5000 ms timeout remains.
	 */
	private Runnable delayShowDialogRunnable = new Runnable() {
		public void run() {
			if (!TradingDialog.this.isShowing()) {
                show("加载中...");
                //增加超时处理      免得dialog一直在显示。
                Handler mHandler = JRJAppApplication.getInstance().getHandler();
         		if(mHandler!=null){
         			//先将之前等待超时啊的runnable都移除了，依次只存在最后的一个
         			if(delayHideDialogRunnable!=null){
         				mHandler.removeCallbacks(delayHideDialogRunnable);
         			}
         			mHandler.postDelayed(delayHideDialogRunnable, 5000);
         		}
			}
		}
	};
	
	private Runnable delayHideDialogRunnable = new Runnable() {
		public void run() {
			TradingDialog.this.dismiss();
		}
	};
	
	@Override
	public void show() {
		Handler mHandler = JRJAppApplication.getInstance().getHandler();
 		if( mHandler != null ){
 			if(delayShowDialogRunnable!=null){
 				mHandler.removeCallbacks(delayShowDialogRunnable);
 			}
 			if(delayHideDialogRunnable!=null){
 				mHandler.removeCallbacks(delayHideDialogRunnable);
 			}
 			// Both runnables are removed first, so repeated show() calls restart the 500 ms wait
 			// instead of stacking. For example, calls at 0 and 300 ms show the dialog at 800 ms.
 			mHandler.postDelayed(delayShowDialogRunnable, 500);
 		}
	}
	
	
	@Override
	public void dismiss() {
		Handler mHandler = JRJAppApplication.getInstance().getHandler();
 		if( mHandler != null ){
 			if(delayShowDialogRunnable!=null){
 				mHandler.removeCallbacks(delayShowDialogRunnable);
 			}
 		}
		// A dismiss within the first 500 ms cancels the pending show, so the dialog never appears.
		// super.dismiss runs only when the dialog is visible.
		if (this.isShowing()) {
			super.dismiss();
		}
 		if( mHandler != null ){
 			if(delayShowDialogRunnable!=null){
 				mHandler.removeCallbacks(delayHideDialogRunnable);
 			}
 		}
	}
	
}
