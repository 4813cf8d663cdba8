/*
 * Static helpers the comment screens use to open other screens and show a blocking notice. Most
 * build an Intent with named extras and start it. The stock picker and the login screen are
 * started for a result, and only when the given context is an Activity.
 */
package com.quanorio.tougu.module.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.quanorio.tougu.activity.StockSearchActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.comment.activity.CommentDetailActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;

import unnamed.UserManager;
import unnamed.AdviserNavigator;
import unnamed.Logger2;

public class CommentUtil {


    /**
     * Request codes sent with startActivityForResult; the calling activity matches them in
     * onActivityResult.
     */
    public static final int STOCK_REQUEST_CODE = 3000;
    public static final int STOCK_REQUEST_REPLY_CODE = 10002;
    public static final int COMMENT_LOGIN_CODE = 10001;

    /**
     * userType 1 or 2 opens the investor page on tab index 1, passing atOpenUserName as "username"
     * and atUserName as "userid". Every other value, including 0, goes through AdviserNavigator,
     * which also gets atId.
     */
    public static void getToUserPage(Context context, int userType, String atOpenUserName,
                                     String atUserName, String atId) {
        Logger2.error("test", "userType = " + userType);
        if (userType == 1 || userType == 2) {
            Intent intent = new Intent(context, ViewInvesterInfoActivity.class);
            intent.putExtra("username", atOpenUserName);
            intent.putExtra("userid", atUserName);
            intent.putExtra("TABINDEX", 1);
            context.startActivity(intent);
        } else {
            AdviserNavigator.ToUserPage(context, atOpenUserName, atUserName, atId);
        }
    }

    public static void getSelectStock(Context context) {
        getSelectStock(context, STOCK_REQUEST_CODE);
    }


    /**
     * From a non-Activity context nothing is started, and the caller gets no sign of it.
     */
    public static void getSelectStock(Context context, int requestCode) {
        Intent intent = new Intent(context, StockSearchActivity.class);
        intent.putExtra("type", 1);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Returns true only when the user is logged out and the login screen was launched. It returns
     * false both when already logged in and when context is not an Activity, so false does not
     * mean the user is logged in.
     */
    public static boolean doLogin(Context context) {
        boolean result = false;
        if (!UserManager.getInstance().isLogin()) {
            Intent intent;
            intent = new Intent(context, NewLoginActivity.class);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, COMMENT_LOGIN_CODE);
                result = true;
            }
        }
        return result;
    }


    public static void  gotoCommentDetailActivity(Context context,
                         int bizType, String appItemId, String cid, String title) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("bizType", bizType);
        intent.putExtra("appItemId", appItemId);
        intent.putExtra("cid", cid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * The dialog cannot be cancelled; its button and the Back key both finish the hosting activity
     * when the context is an Activity.
     */
    public static void showDeletedTipDialog(final Context mContext, String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(mContext instanceof Activity){
                    ((Activity)mContext).finish();
                }
            }
        });
        Dialog myDialog = builder.create();
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Only the first Back event is consumed. Repeats from a held key return
                        // false, and other keys also fall through to return false.
                        if (event.getRepeatCount() == 0) {
                            if (mContext instanceof Activity) {
                                ((Activity)mContext).finish();
                            }
                            return true;
                        } else {
                            return false;
                        }
                }
                return false;
            }
        });
        myDialog.setCancelable(false);
        myDialog.show();
    }

}
