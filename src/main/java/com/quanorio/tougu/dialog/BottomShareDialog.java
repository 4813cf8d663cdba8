package com.quanorio.tougu.dialog;

import android.content.Context;

/**
 * The bottom share sheet under the name the share screens use: the same sheet as UmengShareDialog,
 * reporting the chosen target by its index (0 weixin, 1 weixin circle, 2 weibo, 3 qq, 4 qqzone).
 */
public class BottomShareDialog extends UmengShareDialog {

    public BottomShareDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(final OnConfirmListener listener) {
        setShareListener(new ShareListener() {
            @Override
            public void onShareSelected(int index) {
                listener.onConfirm(index);
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm(int position);
    }
}
