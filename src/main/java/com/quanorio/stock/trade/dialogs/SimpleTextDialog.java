/*
 * Shows a title-and-content dialog with optional cancel and confirm buttons that the back key
 * cannot close. The five-argument constructor applies every text through the setters. An empty
 * title hides the title view, and empty confirm or cancel text hides that button along with the
 * splidView. Each button dismisses the dialog first and then calls the matching listener method.
 * The listener interface is separate from the one in SimpleConfirmDialog.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;

import unnamed.Resources2;

/**
 * 简单的文本对话框
 */
public class SimpleTextDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = ExitConfirmDialog.class.getName();
    private TextView titleTv;
    private TextView contentTv;
    private TextView confirm;
    private TextView cancel;

    private View splidView;

    private SimpleConfirmListener listener;

    public SimpleTextDialog(Context context) {
        super(context, Resources2.StyleRes.Trade_Dialog);
        setContentView(Resources2.LayoutRes.dialog_simple_text_layout);
        titleTv = (TextView) findViewById(Resources2.IdRes.title);
        contentTv = (TextView) findViewById(Resources2.IdRes.content);

        confirm = (TextView) findViewById(Resources2.IdRes.confirm);
        confirm.setOnClickListener(this);
        cancel = (TextView) findViewById(Resources2.IdRes.cancel);
        cancel.setOnClickListener(this);
        splidView = findViewById(Resources2.IdRes.splid_view);

        setCancelable(false);
    }

    public SimpleTextDialog(Context context, String title, String content, String cancelText, String confirmText) {
        // Chains to the one-argument constructor so every view is found before the setters below
        // use it.
        this(context);
        setTitle(title);
        // The content is set directly, so empty content leaves the view visible with no text.
        contentTv.setText(content);
        setCancelText(cancelText);
        setConfirmText(confirmText);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();// 点击事件
        if (i == Resources2.IdRes.confirm) {
            confirmPress();
            // 确定
        } else if (i == Resources2.IdRes.cancel) {
            cancelPress();
            // 取消
        }
    }


    public void setTitle(String title) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }else {
            titleTv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置取消的字体颜色
     * @param color
     */
    public void setCancelTxtColor(int color){
        cancel.setTextColor(color);
    }


    /**
     * 设置确定的字体颜色
     * @param color
     */
    public void setConfirmTxtColor(int color){
        confirm.setTextColor(color);
    }


    /**
     * 点击了取消
     */
    private void cancelPress() {
        Logger.debug(TAG, "取消");
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 点击了确定
     */
    private void confirmPress() {
        Logger.debug(TAG, "确定");
        // The dialog closes before onConfirm runs, and without a listener the click only closes
        // it.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public void noCancelButton() {
        cancel.setVisibility(View.GONE);
        splidView.setVisibility(View.GONE);
    }


    public void setMsg(String msg) {
        this.contentTv.setText(msg);
    }

    public void setMsgGravity(int gravity) {
        this.contentTv.setGravity(gravity);
    }

    public void setConfirmText(String confirmText) {
        if (!TextUtils.isEmpty(confirmText)) {
            this.confirm.setText(confirmText);
        } else {
            // Hiding confirm also hides the splidView, the same view that noCancelButton hides.
            confirm.setVisibility(View.GONE);
            splidView.setVisibility(View.GONE);
        }
    }

    public void setCancelText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText)) {
            this.cancel.setText(cancelText);
        } else {
            noCancelButton();
        }
    }

    public void setContentLeftRightPadding(int padding){
        // The top and bottom padding are reset to 0 while left and right get the given value.
        contentTv.setPadding(padding,0,padding,0);
    }

    public void setConfirmListener(SimpleConfirmListener listener) {
        this.listener = listener;
    }

    public interface SimpleConfirmListener {
        public void onConfirm();

        public void onCancel();
    }
}
