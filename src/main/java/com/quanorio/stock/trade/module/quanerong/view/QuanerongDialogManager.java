/*
 * Shows a message dialog with a single confirm button that forwards to the caller's listener.
 */
package com.quanorio.stock.trade.module.quanerong.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;

import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.CustomDialog;

public class QuanerongDialogManager {


    public static void showPledgeSuccessMsg(Activity context, String title, String msg, DialogInterface.OnClickListener listener) {
        // Returns without showing anything when the activity is missing or finishing or the
        // message is empty, so callers need not check these.
        if (context == null || context.isFinishing() || StringUtils.isEmpty(msg)) {
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // A blank title leaves no title set.
        if (!StringUtils.isBlank(title)) {
            builder.setTitle(title);
        }

        builder.setMessage(msg);
        builder.setMsgGravity(Gravity.LEFT);

        builder.setPositiveButtonTextColor(Color.parseColor("#3996f2"));
        builder.setPositiveButton("知道了", listener);
        Dialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
