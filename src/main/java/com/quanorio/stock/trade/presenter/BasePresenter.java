/*
 * Holds the host screen, either an Activity or a BaseFragment depending on the constructor used,
 * plus the application instance, and gives presenter subclasses shared helpers for a progress
 * dialog, toasts and request submission. Each helper checks which host is set and delegates to it.
 */
package com.quanorio.stock.trade.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.net.JRJNetFactory;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

public class BasePresenter {


    protected Context ctx;
    protected Activity activity;
    protected BaseFragment fragment;
    protected JRJAppApplication app;
    private ProgressDialog mProgressDialog;

    public BasePresenter(Activity context) {
        this.activity = context;
        this.app = JRJAppApplication.getInstance();
        this.ctx = context;
    }

    public BasePresenter(BaseFragment fragment) {
        this.fragment = fragment;
        this.app = JRJAppApplication.getInstance();
        // Uses the fragment's activity as it is at construction time; a fragment not yet attached
        // leaves ctx null, and showToast then does nothing.
        this.ctx = fragment.getActivity();
    }
    /**
     * 显示加载状态
     * 
     * @param requestHandler
     *            请求的句柄
     */
    
    public ProgressDialog showProgressDialog(HttpRequest requestHandler) {
        // The dialog is created once and reused; with a plain Activity that is not a BaseActivity
        // and no fragment it stays null and nothing is shown.
        if (mProgressDialog == null) {
            if (activity != null&&activity instanceof BaseActivity){
                mProgressDialog = ((BaseActivity)activity).getProcessingView(requestHandler,null);
            }else if (fragment != null) {
                mProgressDialog = fragment.getProcessingView(requestHandler);
            }
        }
        // Skips show() when already visible, so overlapping requests share one dialog.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        return mProgressDialog;
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    

    /**
     * 显示消息内容
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Blank messages are dropped.
        if (!StringUtils.isBlank(msg) && ctx != null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }
    }

    public void submitHttpRequest(HttpRequest request) {
        // The activity path wins; a non-BaseActivity activity submits straight through the shared
        // network agent.
        if (activity != null) {
            if (activity instanceof BaseActivity){
                ((BaseActivity)activity).submitHttpRequest(request);
            }else{
                JRJNetFactory.getJRJNetAgent().submitHttpRequest(request);
            }
        }else if (fragment != null) {
            fragment.submitHttpRequest(request);
        }
    }




}
