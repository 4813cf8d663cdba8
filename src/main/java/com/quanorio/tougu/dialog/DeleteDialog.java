package com.quanorio.tougu.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before a comment or reply is deleted; the listener hears the confirmation only.
 */
public class DeleteDialog extends AlertDialog {

    public interface DeleteListener {
        void delete();
    }

    /** The same listener under the name the group communication screen uses. */
    public interface DelListener extends DeleteListener {
    }

    private DeleteListener delListener;

    public DeleteDialog(Context context) {
        super(context);
        setMessage("确定删除吗？");
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (delListener != null) {
                    delListener.delete();
                }
            }
        });
    }

    public void setDelListener(DeleteListener delListener) {
        this.delListener = delListener;
    }
}
