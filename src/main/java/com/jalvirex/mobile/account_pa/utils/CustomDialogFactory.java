/*
 * Creates dialogs that show a layout resource in the shared dialogOptions style and never close on
 * an outside touch, and dismisses a progress dialog held in a static field. Neither globalDialog
 * overload shows its dialog or stores it in a static field, so the caller must show and later
 * dismiss the returned instance.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.pingan.core.happy.log.PALog;

import unnamed.AppResources;

/** 自定义对话框设置类
 */

public class CustomDialogFactory {
    private static final String TAG = CustomDialogFactory.class.getSimpleName();
	public static ProgressDialog progressDialog = null;
	public static Dialog dialog = null;
    
    public static Dialog globalDialog(Context context,int resourceID){
    	Dialog dialog = new Dialog(context,AppResources.Style.dialogOptions);
    	dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(resourceID);
    	return dialog;    	
    }
    public static Dialog globalDialog(Context context,int resourceID,boolean isCancel){
    	Dialog dialog = new Dialog(context,AppResources.Style.dialogOptions);
    	dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(isCancel);
		dialog.setContentView(resourceID);
    	return dialog;    	
    }
    
    /**
     * 关闭进度条
     */
    public static void closeProcessDialog(){
    	PALog.i(TAG, "closeProcessDialog-9");
    	// Clearing the field after dismissing makes later calls do nothing until another progress
    	// dialog is assigned.
    	if(progressDialog != null){
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
}
