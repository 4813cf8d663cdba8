/*
 * Shows a single-button alert with a title and message, sized to seven eighths of the display
 * width. Tapping confirm notifies an optional OnConfirmListener and then closes it, and touches
 * outside do not close it.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import unnamed.Resources2;

public class AlertCommenDialog extends Dialog implements android.view.View.OnClickListener{

    private Button confirm;
    private OnConfirmListener listener;
    private TextView content;
    private Context context;
    private TextView title;

    public AlertCommenDialog(Context ctx) {
        this(ctx, Resources2.StyleRes.Trade_trans_dialog);
    }

    private AlertCommenDialog(Context ctx, int theme) {
        super(ctx, theme);
        context = ctx;
        initView();
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog = inflater.inflate(Resources2.LayoutRes.alertl_commen_dialog, null);
        content = (TextView) dialog.findViewById(Resources2.IdRes.dialog_content);
        title = (TextView) dialog.findViewById(Resources2.IdRes.dialog_title);
        confirm = (Button)dialog.findViewById(Resources2.IdRes.dialog_comfirm);
        setContentView(dialog);
        int width = getWinWidth(context);
        WindowManager.LayoutParams layoutParams =  getWindow().getAttributes();
        // Subtracting an eighth by shifting leaves 7/8 of the width: on a 1080-pixel display, 1080
        // - 135 = 945.
        layoutParams.width = width - (width >> 3);
        getWindow().setAttributes(layoutParams);
        confirm.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog closes on confirm whether or not a listener is set.
        if(id ==Resources2.IdRes.dialog_comfirm ){
            if(listener != null){
                listener.onConfirm();
            }
            dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public int getWinWidth(Context ctx) {
        return ((WindowManager) ctx.getSystemService("window")).getDefaultDisplay()
                .getWidth();
    }

    public int getWinHeight(Context ctx) {
        return ((WindowManager) ctx.getSystemService("window")).getDefaultDisplay()
                .getHeight();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    /**
     * Resolves the string resource through the context the dialog was built with.
     */
    public void setContent(int res) {
        this.content.setText(context.getString(res));
    }

    /**
     * Takes a String, so calls with a String land here and fill the layout's title view instead of
     * the window title that Dialog's CharSequence version sets.
     */
    public void setTitle(String title){
        this.title.setText(title);
    }
    public void setPositiveText(String title) {
        this.confirm.setText(title);
    }
}
