/*
 * Exposes native Android features to the page inside a KHWebView as a JavaScript bridge: each
 * public @JavascriptInterface method is callable from the page, and most of them take a success
 * callback name, a failure callback name and a JSON params string. Results go back through
 * execCallback, which runs the callback as a JavaScript call with the result quoted as a string
 * argument. Recommender data, device identifiers and page settings are kept in the private "sp_sp"
 * shared preferences, so values written by one bridge call are read by later calls. Alert,
 * confirm, toast-like message and loading overlays are held in fields so that a new call replaces
 * a showing one and iLayerClose can close them all. Camera, album, video and web page actions
 * start other activities and hand them the web view through static fields.
 */
package com.jalvirex.mobile.account_pa.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.dialog.AlertView;
import com.pingan.dialog.OnDismissListener;
import com.pingan.dialog.OnItemClickListener;
import com.pingan.dialog.SVProgressHUD;
import com.pingan.paphone.VideoActivity;
import com.pingan.paphone.VideoActivityNew;
import com.jalvirex.mobile.account_pa.GlobalConstants;
import com.jalvirex.mobile.account_pa.activity.BaseActivitry;
import com.jalvirex.mobile.account_pa.activity.BaseWebActivity;
import com.jalvirex.mobile.account_pa.activity.CommonWebActivity;
import com.jalvirex.mobile.account_pa.camera.CameraFirstHorActivity;
import com.jalvirex.mobile.account_pa.camera.CameraFirstVirActivity;
import com.jalvirex.mobile.account_pa.image.ImageUploadAlbumActivity;
import com.jalvirex.mobile.account_pa.image.ImageUploadCameraActivity;
import com.jalvirex.mobile.account_pa.js.impl.SoftKeyBoardPluginImpl;
import com.jalvirex.mobile.account_pa.js.impl.StartThirdAppPluginImpl;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.EncrUtil;
import com.jalvirex.mobile.account_pa.utils.NetUtils;
import com.jalvirex.mobile.account_pa.utils.StringHelper;
import com.jalvirex.mobile.account_pa.views.KHWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppResources;

/**
 * Each instance is bound to one activity and one web view through the base class fields
 * mBaseWebActivity and mKhWebView, which every method here relies on.
 */
public class KHJsApi
extends BaseWebViewJsApi {
    /**
     * Static, so the loading overlay is shared by every KHJsApi instance; iLoading replaces it and
     * iLayerClose dismisses it, whichever instance created it.
     */
    public static SVProgressHUD svProgressHUD;
    private static final int DISMISS = 0;
    /**
     * Event id and labels passed to CommonUtil.TDOnEvent by the listeners of the recommender input
     * dialog.
     */
    private static String EVENNT_ID01 = "01-开户须知页面";
    private static String LABEL0105 = "0105-点击推荐人姓名输入框";
    private static String LABEL0106 = "0106-点击推荐人编码输入框";
    private static String LABEL0107 = "0107-点击推荐人信息弹出框取消按钮";
    private static String LABEL0108 = "0108-点击推荐人信息弹出框确定按钮";
    public static Handler handler;
    /**
     * Last alert opened by iAlert; it is kept so that a repeated call or iLayerClose can dismiss
     * the one still showing.
     */
    private AlertView iAlert;
    /**
     * Last two-button dialog opened by iConfirm, kept for the same replace-or-close handling as
     * iAlert.
     */
    private AlertView iConfirmAlert;
    /**
     * Button-less message opened by iMsg; kHandler closes it on a timer, and any new iMsg replaces
     * it.
     */
    private AlertView alert;
    private AlertView alertView;
    /**
     * Every preferences access below spells "sp_sp" out literally, so changing this constant alone
     * does not move where the data is stored.
     */
    public static final String spName = "sp_sp";
    /**
     * The recommender dialog currently open, or null; the button handlers reset it to null after
     * dismissing so recommenderPlugin can tell whether one is still up.
     */
    private Dialog mDialog = null;
    // Dismisses the iMsg alert once its display time has passed
    Handler kHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Checks isShowing because the message may already be gone through iLayerClose, a
            // newer iMsg or the user cancelling it.
            if (KHJsApi.this.alert != null && KHJsApi.this.alert.isShowing()) {
                System.out.println("iMsg\uff1a2");
                KHJsApi.this.alert.dismiss();
            }
        }
    };

    /**
     * The activity supplies preferences, assets, system services and activity launches, and the
     * web view receives callback scripts.
     */
    public KHJsApi(BaseWebActivity baseWebActivity, KHWebView kHWebView) {
        super(baseWebActivity, kHWebView);
    }

    @JavascriptInterface
    public String getSpString(String key) {
        // A missing key yields the empty string rather than null, so callers can use the result
        // without a null check.
        SharedPreferences sharedPreferences = this.mBaseWebActivity.getSharedPreferences("sp_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    @JavascriptInterface
    public String getRecommenderName() {
        SharedPreferences sharedPreferences = this.mBaseWebActivity.getSharedPreferences("sp_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getString("recommenderName", "");
    }

    @JavascriptInterface
    public void setRecommenderName(String recommenderName) {
        SharedPreferences sharedPreferences = this.mBaseWebActivity.getSharedPreferences("sp_sp", Context.MODE_PRIVATE);
        // commit writes synchronously, so a getRecommenderName call made right after this returns
        // the new value.
        sharedPreferences.edit().putString("recommenderName", recommenderName).commit();
    }

    @JavascriptInterface
    public String getRecommenderNo() {
        SharedPreferences sharedPreferences = this.mBaseWebActivity.getSharedPreferences("sp_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getString("recommenderNo", "");
    }

    @JavascriptInterface
    public void setRecommenderNo(String recommenderNo) {
        SharedPreferences sharedPreferences = this.mBaseWebActivity.getSharedPreferences("sp_sp", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("recommenderNo", recommenderNo).commit();
    }

    @JavascriptInterface
    public boolean setSPKeyValue(String key, String value) {
        // Generic key-value write used by the page and by deviceInfoPlugin; the return value is
        // the commit result, true when the write reached storage.
        SharedPreferences sharedPreferences = this.mBaseWebActivity.getSharedPreferences("sp_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    @JavascriptInterface
    public void execCallback(String callbackName, String result) {
        // A null result produces a call with no arguments, for example "done()", which the alert
        // and confirm dialogs use.
        if (result == null) {
            this.mKhWebView.callJSDirectly(callbackName + "()");
        } else {
            // JSONObject.quote turns the result into a JavaScript string literal, so
            // execCallback("cb", "a\"b") runs cb("a\"b") and the page receives text, even when
            // that text is JSON.
            this.mKhWebView.callJSDirectly(callbackName + "(" + JSONObject.quote(result) + ")");
        }
    }

    /**
     * Opens the recommender entry dialog; recommenderPlugin calls it only when neither a name nor
     * a number is stored.
     */
    @JavascriptInterface
    public void inputRecommenderInfo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.mBaseWebActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.mDialog = new Dialog(this.mBaseWebActivity, AppResources.Style.noTitleDialog);
        this.mDialog.setContentView(AppResources.Layout2.recommender_empty);
        this.mDialog.setTitle("test");
        // Back and outside touches are disabled, so only the cancel and ok buttons can close the
        // dialog and clear mDialog.
        this.mDialog.setCancelable(false);
        this.mDialog.setCanceledOnTouchOutside(false);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the dialog spans the full screen width and
        // is only as tall as its content.
        this.mDialog.getWindow().setLayout(displayMetrics.widthPixels, -2);
        final EditText nameEditText = (EditText)this.mDialog.findViewById(AppResources.Id.name);
        final EditText idEditText = (EditText)this.mDialog.findViewById(AppResources.Id.id);
        nameEditText.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                CommonUtil.TDOnEvent(KHJsApi.this.mBaseWebActivity, EVENNT_ID01, LABEL0105);
            }
        });
        // Focus gain reports the same label as a click, so reaching the field by either route is
        // recorded.
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    CommonUtil.TDOnEvent(KHJsApi.this.mBaseWebActivity, EVENNT_ID01, LABEL0105);
                }
            }
        });
        idEditText.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                CommonUtil.TDOnEvent(KHJsApi.this.mBaseWebActivity, EVENNT_ID01, LABEL0106);
            }
        });
        idEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    CommonUtil.TDOnEvent(KHJsApi.this.mBaseWebActivity, EVENNT_ID01, LABEL0106);
                }
            }
        });
        this.mDialog.findViewById(AppResources.Id.cancel).setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                CommonUtil.TDOnEvent(KHJsApi.this.mBaseWebActivity, EVENNT_ID01, LABEL0107);
                // The null check guards against handling a second tap after the dialog has already
                // been cleared.
                if (KHJsApi.this.mDialog != null) {
                    KHJsApi.this.mDialog.dismiss();
                    KHJsApi.this.mDialog = null;
                }
            }
        });
        this.mDialog.findViewById(AppResources.Id.ok).setOnClickListener(new View.OnClickListener(){
            private String gbk;

            public void onClick(View view) {
                CommonUtil.TDOnEvent(KHJsApi.this.mBaseWebActivity, EVENNT_ID01, LABEL0108);
                if (KHJsApi.this.mDialog != null) {
                    // Checks run in a fixed order: number empty, name empty, name weight over 50,
                    // number length over 50. The first failure shows a toast and leaves the dialog
                    // open.
                    if (TextUtils.isEmpty(idEditText.getEditableText().toString())) {
                        CommonUtil.toast(KHJsApi.this.mBaseWebActivity, "\u63a8\u8350\u4eba\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (TextUtils.isEmpty(nameEditText.getEditableText().toString())) {
                        CommonUtil.toast(KHJsApi.this.mBaseWebActivity, "\u63a8\u8350\u4eba\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (KHJsApi.this.getWordCount(nameEditText.getText().toString()) > 50) {
                        CommonUtil.toast(KHJsApi.this.mBaseWebActivity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u63a8\u8350\u4eba\u540d\u79f0");
                    } else if (idEditText.getEditableText().toString().length() > 50) {
                        CommonUtil.toast(KHJsApi.this.mBaseWebActivity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u63a8\u8350\u4eba\u7f16\u53f7");
                    } else {
                        // Both values are stored only once every check has passed, and only then
                        // does the dialog close.
                        KHJsApi.this.setRecommenderName(nameEditText.getEditableText().toString());
                        KHJsApi.this.setRecommenderNo(idEditText.getEditableText().toString());
                        KHJsApi.this.mDialog.dismiss();
                        KHJsApi.this.mDialog = null;
                    }
                }
            }
        });
        this.mDialog.show();
        // Although it is attached after show, the listener still runs on every later dismissal and
        // hides the soft keyboard that the text fields may have opened.
        this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

            public void onDismiss(DialogInterface dialogInterface) {
                CommonUtil.hideSoftInputFromWindow(KHJsApi.this.mBaseWebActivity);
            }
        });
    }

    // Counts non-ASCII characters as two
    @JavascriptInterface
    public int getWordCount(String text) {
        // Every character outside the range 0x00 to 0xFF becomes two asterisks, so two CJK
        // characters followed by "ab" become "****ab" and count as 6; characters from 0x80 to 0xFF
        // still count as one.
        return text.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /**
     * Shows the stored recommender. Cancel erases both stored values, so the next
     * recommenderPlugin call opens the entry dialog, while ok only closes this one.
     */
    @JavascriptInterface
    public void showRecommenderInfo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.mBaseWebActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.mDialog = new Dialog(this.mBaseWebActivity, AppResources.Style.noTitleDialog);
        this.mDialog.setContentView(AppResources.Layout2.recommender_noempty);
        this.mDialog.setCancelable(false);
        this.mDialog.setCanceledOnTouchOutside(false);
        this.mDialog.getWindow().setLayout(displayMetrics.widthPixels, -2);
        TextView nameView = (TextView)this.mDialog.findViewById(AppResources.Id.name);
        TextView idView = (TextView)this.mDialog.findViewById(AppResources.Id.id);
        nameView.setText("\u63a8\u8350\u4eba\u59d3\u540d\uff1a" + this.getRecommenderName());
        idView.setText("\u63a8\u8350\u4eba\u7f16\u53f7\uff1a" + this.getRecommenderNo());
        this.mDialog.findViewById(AppResources.Id.cancel).setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                // Empty strings, not removed keys, so getRecommenderName and getRecommenderNo
                // return "" afterwards.
                KHJsApi.this.setRecommenderName("");
                KHJsApi.this.setRecommenderNo("");
                if (KHJsApi.this.mDialog != null) {
                    KHJsApi.this.mDialog.dismiss();
                    KHJsApi.this.mDialog = null;
                }
            }
        });
        this.mDialog.findViewById(AppResources.Id.ok).setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                if (KHJsApi.this.mDialog != null) {
                    KHJsApi.this.mDialog.dismiss();
                    KHJsApi.this.mDialog = null;
                }
            }
        });
        this.mDialog.show();
    }

    /**
     * The callbacks and params are not used; the stored values alone choose which dialog appears.
     */
    @JavascriptInterface
    public void recommenderPlugin(String successCallback, String failedCallback, String params) {
        // A dialog that is still open is closed first, so only one recommender dialog exists at a
        // time.
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
        // Either value alone is enough: a stored number with an empty name still leads to the info
        // dialog.
        if (!TextUtils.isEmpty(this.getRecommenderNo()) || !TextUtils.isEmpty(this.getRecommenderName())) {
            this.showRecommenderInfo();
            return;
        }
        this.inputRecommenderInfo();
    }

    /**
     * Sends {"recommenderName":...,"recommenderNo":...} as a JSON string to the success callback;
     * on an exception nothing is sent and failedCallback is never called.
     */
    @JavascriptInterface
    public void getRecommenderPlugin(String successCallback, String failedCallback, String params) {
        String recommenderName = this.getRecommenderName();
        String recommenderNo = this.getRecommenderNo();
        try {
            JSONObject result = new JSONObject();
            result.put("recommenderName", recommenderName);
            result.put("recommenderNo", recommenderNo);
            this.execCallback(successCallback, result.toString());
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @JavascriptInterface
    public void toH5recommenderNoId(String successCallback, String failedCallback, String params) {
        // All four values come from "sp_sp" and default to "", written there by whatever stored
        // them through setSPKeyValue or elsewhere.
        String aid = this.getSpString("aid");
        String sid = this.getSpString("sid");
        String ouid = this.getSpString("ouid");
        String recommenderNoOrigin = this.getSpString("recommenderNoOrigin");
        try {
            JSONObject result = new JSONObject();
            // getSdkProperties returns null for a missing property, and putting null into an
            // Android JSONObject removes the key, so sdkVersion is then absent from the result.
            result.put("sdkVersion", this.getSdkProperties("sdkVersionName2"));
            result.put("aid", aid);
            result.put("sid", sid);
            result.put("ouid", ouid);
            result.put("recommenderNo", recommenderNoOrigin);
            this.execCallback(successCallback, result.toString());
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @JavascriptInterface
    public void toH5deviceUniqueId(String successCallback, String failedCallback, String params) {
        // The uniqueId sent to the page is the getIMEI value.
        String imei = this.getIMEI();
        try {
            JSONObject result = new JSONObject();
            result.put("uniqueId", imei);
            this.execCallback(successCallback, result.toString());
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @JavascriptInterface
    public String getIMEI() {
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        TelephonyManager telephonyManager = (TelephonyManager)this.mBaseWebActivity.getSystemService("phone");
        return telephonyManager.getDeviceId();
    }

    /**
     * Expects params such as {"tel":"..."}; an empty number shows a toast, and any parse or launch
     * exception is swallowed without a callback.
     */
    @JavascriptInterface
    public void callPhonePlugin(String successCallback, String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            String tel = jsonParams.optString("tel");
            if (TextUtils.isEmpty(tel)) {
                CommonUtil.toast(this.mBaseWebActivity, "\u7535\u8bdd\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            Intent intent = new Intent();
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            intent.setAction("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + tel));
            this.mBaseWebActivity.startActivity(intent);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Only a missing or empty "selector" produces visible feedback; malformed params are
     * swallowed.
     */
    @JavascriptInterface
    public void calendarPlugin(String successCallback, String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            String selector = jsonParams.optString("selector");
            if (StringHelper.isEmpty(selector)) {
                CommonUtil.toast(this.mBaseWebActivity, "\u53c2\u6570[0]:\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Validates params, stores the upload target, then starts either a camera activity or the
     * album picker with all upload fields as extras. Errors from any step, including JSON parsing,
     * are shown in an info dialog.
     */
    @JavascriptInterface
    public void carmeraPlugin(String successCallback, String failedCallback, String params) {
        System.gc();
        try {
            // Without external storage the call stops here, before params are parsed or any global
            // is touched.
            if (!CommonUtil.hasSDCard()) {
                Toast.makeText(this.mBaseWebActivity, "\u65e0\u6cd5\u8bfb\u53d6\u60a8\u7684SD\u5361", Toast.LENGTH_LONG).show();
                return;
            }
            Log.e("camtrace", "" + SystemClock.currentThreadTimeMillis());
            // The album activity gets the web view before validation, so it is set even when a
            // later check rejects the call.
            ImageUploadAlbumActivity.mKhWebView = this.mKhWebView;
            JSONObject jsonParams = new JSONObject(params);
            String photoType = jsonParams.optString("phototype");
            String action = jsonParams.optString("action");
            String uuid = jsonParams.optString("uuid");
            String userId = jsonParams.optString("user_id");
            String random = jsonParams.optString("r");
            String md5 = EncrUtil.encode(random, jsonParams.optString("key"));
            String imgType = jsonParams.optString("img_type");
            String url = jsonParams.optString("url");
            // user_id and url are written to the globals before the checks below, so a rejected
            // call still overwrites the previous values.
            GlobalConstants.user_id = userId;
            GlobalConstants.serverPath = url;
            if (TextUtils.isEmpty(photoType)) {
                CommonUtil.showInfoDialog(this.mBaseWebActivity, "\u7167\u7247\u7c7b\u522b\u4e0d\u80fd\u4e3a\u7a7a", "\u63d0\u793a", "");
                return;
            }
            if (TextUtils.isEmpty(action)) {
                CommonUtil.showInfoDialog(this.mBaseWebActivity, "\u56fe\u7247\u6765\u6e90\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a", "\u63d0\u793a", "");
                return;
            }
            if (TextUtils.isEmpty(url)) {
                CommonUtil.showInfoDialog(this.mBaseWebActivity, "\u4e0a\u4f20\u5730\u5740[url]\u4e0d\u80fd\u4e3a\u7a7a", "\u63d0\u793a", "");
                return;
            }
            // Only "pai" and "phone" are accepted; any other value shows a dialog and starts
            // nothing.
            if (!action.equals("pai") && !action.equals("phone")) {
                CommonUtil.showInfoDialog(this.mBaseWebActivity, "\u56fe\u7247\u6765\u6e90\u53c2\u6570\u4e0d\u6b63\u786e pai:\u62cd\u7167\u7247 phone:\u4ece\u76f8\u518c\u9009\u53d6", "\u63d0\u793a", "");
                return;
            }
            // 8437760: take a photo, 8437761: pick from the album
            int cameraType = !action.equals("pai") ? 8437761 : 8437760;
            Intent intent = null;
            if (cameraType == 8437760) {
                intent = new Intent();
                // img_type "3" chooses CameraFirstVirActivity with camerasensortype 2; every other
                // value, including an empty one, chooses CameraFirstHorActivity.
                if (imgType.equals("3")) {
                    intent.setClass(this.mBaseWebActivity, CameraFirstVirActivity.class);
                    intent.putExtra("camerasensortype", 2);
                } else {
                    intent.setClass(this.mBaseWebActivity, CameraFirstHorActivity.class);
                }
                ImageUploadCameraActivity.mKhWebView = this.mKhWebView;
                intent.putExtra("imageType", imgType);
            } else {
                intent = new Intent(this.mBaseWebActivity, ImageUploadAlbumActivity.class);
                ImageUploadAlbumActivity.mKhWebView = this.mKhWebView;
            }
            // The receiving activities read these extras by key, so the key strings, including
            // "rodam", must stay exactly as they are.
            intent.putExtra("CAMERA_TYPE", cameraType);
            intent.putExtra("PHOTO_TYPE", photoType);
            intent.putExtra("uuid", uuid);
            intent.putExtra("user_id", userId);
            intent.putExtra("rodam", random);
            intent.putExtra("md5", md5);
            intent.putExtra("img_type", imgType);
            intent.putExtra("url", url);
            intent.putExtra("jsessionid", jsonParams.optString("jsessionid"));
            intent.putExtra("clientinfo", jsonParams.optString("clientinfo"));
            // The album picker starts without a request code, while the camera starts with request
            // code 1, so only the camera result returns to mBaseWebActivity.onActivityResult.
            if (cameraType == 8437761) {
                this.mBaseWebActivity.startActivity(intent);
            } else {
                this.mBaseWebActivity.startActivityForResult(intent, 1);
            }
            Log.e("camtrace", "" + SystemClock.currentThreadTimeMillis());
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            CommonUtil.showInfoDialog(this.mBaseWebActivity, exception.getLocalizedMessage(), "\u63d0\u793a", null);
            return;
        }
    }

    @JavascriptInterface
    public void changeDialogInfoPlugin(String successCallback, String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            String title = jsonParams.optString("title");
            // getString throws when "content" is missing, and the catch block then shows nothing;
            // the title is optional and defaults to "".
            String content = jsonParams.getString("content");
            CommonUtil.showInfoDialog(this.mBaseWebActivity, content, title, null);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @JavascriptInterface
    public void clearZsPlugin(String successCallback, String failedCallback, String params) {
        CommonUtil.toast(this.mBaseWebActivity, "clearZsPlugin \u8fd8\u672a\u5f00\u53d1\uff0c\u8bf7\u8054\u7cfb\u5f00\u53d1\u4eba\u5458");
    }

    /**
     * Finishes every activity in BaseActivitry.activities and then this one; the callbacks and
     * params are not used.
     */
    @JavascriptInterface
    public void closeAppPlugin(String successCallback, String failedCallback, String params) {
        List<Activity> list = BaseActivitry.activities;
        if (!(list == null || list.size() == 0)) {
            Iterator<Activity> iterator = list.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                // Removing through the iterator empties the shared list while walking it, without
                // a ConcurrentModificationException, and each activity is removed before it is
                // finished.
                iterator.remove();
                if (activity == null || activity.isFinishing()) continue;
                activity.finish();
            }
        }
        this.mBaseWebActivity.finish();
    }

    @JavascriptInterface
    public void createKeyPlugin(String successCallback, String failedCallback, String params) {
    }

    @JavascriptInterface
    public void fileIsExitsPlugin(String successCallback, String failedCallback, String params) {
    }

    @JavascriptInterface
    public void getIpMacPLugin(String successCallback, String failedCallback, String params) {
        try {
            // The success value is plain text of the form "mac|ip", not JSON; any exception sends
            // a message to failedCallback instead.
            String ipMac = NetUtils.getLocalMacAddressFromWifiInfo(this.mBaseWebActivity) + "|" + NetUtils.getLocalIpAddress();
            this.execCallback(successCallback, ipMac);
            return;
        }
        catch (Exception exception) {
            this.execCallback(failedCallback, "\u7f51\u7edc\u6709\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5");
            return;
        }
    }

    @JavascriptInterface
    public void getPhoneNoPlugin(String successCallback, String failedCallback, String params) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)this.mBaseWebActivity.getSystemService("phone");
            if (!TextUtils.isEmpty("")) {
                this.execCallback(successCallback, "");
            }
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @JavascriptInterface
    public void toH5deviceSkinColor(String successCallback, String failedCallback, String params) {
        try {
            JSONObject result = new JSONObject();
            String skinColor = "";
            // SkinColor is always sent as an empty string, whatever is stored.
            result.put("SkinColor", skinColor);
            this.execCallback(successCallback, result.toString());
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @JavascriptInterface
    public void initZsPlugin(String successCallback, String failedCallback, String params) {
    }

    @JavascriptInterface
    public void isNetAvailablePlugin(String successCallback, String failedCallback, String params) {
        try {
            JSONObject result = new JSONObject();
            // "available" is sent as the string "true" or "false", not as a JSON boolean.
            if (NetUtils.isNetworkAvailable(this.mBaseWebActivity)) {
                String available = "true";
                result.put("available", available);
            } else {
                String unavailable = "false";
                result.put("available", unavailable);
            }
            this.execCallback(successCallback, result.toString());
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @JavascriptInterface
    public void signPlugin(String successCallback, String failedCallback, String params) {
    }

    @JavascriptInterface
    public void softKeyBoardPlugin(String successCallback, String failedCallback, String params) {
        // The SoftKeyBoardPluginImpl constructor does the work; the callbacks are not passed on,
        // so no result comes back through them.
        new SoftKeyBoardPluginImpl(this.mBaseWebActivity, this.mKhWebView, params);
    }

    @JavascriptInterface
    public void startThirdAppPlugin(String successCallback, String failedCallback, String params) {
        // Likewise, StartThirdAppPluginImpl handles params in its constructor, and no callback is
        // invoked here.
        new StartThirdAppPluginImpl(this.mBaseWebActivity, params);
    }

    @JavascriptInterface
    public void updateManagerPlugin(String successCallback, String failedCallback, String params) {
    }

    @JavascriptInterface
    public void videoPlugin(String successCallback, String failedCallback, String params) {
        Intent intent;
        // SERVICE_URL_TYPE "0" selects VideoActivity and any other value selects VideoActivityNew.
        // The raw params string is passed on as "args", and the result comes back to
        // mBaseWebActivity with request code 0.
        if ("0".equals(GlobalConstants.SERVICE_URL_TYPE)) {
            intent = new Intent(this.mBaseWebActivity, VideoActivity.class);
        } else {
            intent = new Intent(this.mBaseWebActivity, VideoActivityNew.class);
        }
        intent.putExtra("args", params);
        intent.putExtra("external", false);
        this.mBaseWebActivity.startActivityForResult(intent, 0);
    }

    @JavascriptInterface
    public void regVideoPlugin(String successCallback, String failedCallback, String params) {
        // A params string that fails to parse leaves the globals unchanged, but the web views
        // below are still registered.
        try {
            JSONObject jsonParams = new JSONObject(params);
            GlobalConstants.serverPath = jsonParams.optString("url");
            GlobalConstants.user_id = jsonParams.optString("user_id");
        }
        catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
        // regVideoPlugin is the method that sets the static webview fields on both video
        // activities to this bridge's view.
        VideoActivityNew.webview = this.mKhWebView;
        VideoActivity.webview = this.mKhWebView;
        Log.d("cx", "regVideoPlugin  url=" + GlobalConstants.serverPath + "---user_id=" + GlobalConstants.user_id);
    }

    @JavascriptInterface
    public void webViewPlugin(String successCallback, String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            String url = jsonParams.optString("url");
            String title = jsonParams.optString("title");
            jsonParams.optString("background-color");
            // An empty url shows a toast and opens nothing; the title may be empty.
            if (StringHelper.isEmpty(url)) {
                CommonUtil.toast(this.mBaseWebActivity, "\u53c2\u6570[0]:\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            SharedPreferences sharedPreferences = this.mBaseWebActivity.getSharedPreferences("sp_sp", Context.MODE_PRIVATE);
            // The stored "skinColor" wins, and the asset property defaultSkinColor is the
            // fallback. If both are missing, startsWith throws on null, the exception is caught,
            // and no page opens.
            String skinColor = sharedPreferences.getString("skinColor", this.getSdkProperties("defaultSkinColor"));
            // A stored "FF6600" becomes "#FF6600", while "#FF6600" passes through unchanged.
            if (!skinColor.startsWith("#")) {
                skinColor = "#" + skinColor;
            }
            CommonWebActivity.startWebActivity(this.mKhWebView.getContext(), url, title, skinColor);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    @JavascriptInterface
    public void TDOnEvent(String successCallback, String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            String eventId = jsonParams.optString("eventId");
            String label = jsonParams.optString("label");
            // Missing eventId or label fields reach CommonUtil.TDOnEvent as empty strings.
            CommonUtil.TDOnEvent(this.mBaseWebActivity, eventId, label);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @JavascriptInterface
    public void hide(String successCallback, String failedCallback, String params) {
        // Nothing happens when no view has focus, because there is no window token to pass.
        View focusView = this.mBaseWebActivity.getCurrentFocus();
        if (focusView != null) {
            ((InputMethodManager)this.mBaseWebActivity.getSystemService("input_method")).hideSoftInputFromWindow(focusView.getWindowToken(), 2);
        }
    }

    /**
     * Shows one button labelled from "button", with a default when absent. Pressing it calls
     * successCallback with no argument and then dismisses the alert.
     */
    @JavascriptInterface
    public void iAlert(final String successCallback, String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            String content = jsonParams.optString("content");
            jsonParams.optString("type");
            String buttonText = jsonParams.optString("button", "\u786e\u5b9a");
            // A showing alert is closed first, so repeated calls leave only the newest one on
            // screen.
            if (this.iAlert != null && this.iAlert.isShowing()) {
                this.iAlert.dismiss();
            }
            this.iAlert = new AlertView("\u63d0\u793a\u4fe1\u606f", content, null, new String[]{buttonText}, null, this.mKhWebView.getContext(), AlertView.Style.Alert, new OnItemClickListener(){

                @Override
                public void onItemClick(Object object, int position) {
                    KHJsApi.this.execCallback(successCallback, null);
                    KHJsApi.this.iAlert.dismiss();
                }
            });
            this.iAlert.show();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Button order is buttonYes then buttonNo. Position 0 calls successCallback; any other
     * position calls failedCallback and dismisses the dialog.
     */
    @JavascriptInterface
    public void iConfirm(final String successCallback, final String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            String content = jsonParams.optString("content");
            String buttonYes = jsonParams.optString("buttonY", "\u786e\u5b9a");
            String buttonNo = jsonParams.optString("buttonN", "\u53d6\u6d88");
            if (this.iConfirmAlert != null && this.iConfirmAlert.isShowing()) {
                this.iConfirmAlert.dismiss();
            }
            this.iConfirmAlert = new AlertView("\u63d0\u793a\u4fe1\u606f", content, null, new String[]{buttonYes, buttonNo}, null, this.mKhWebView.getContext(), AlertView.Style.Alert, new OnItemClickListener(){

                @Override
                public void onItemClick(Object object, int position) {
                    if (position == 0) {
                        KHJsApi.this.execCallback(successCallback, null);
                    } else {
                        KHJsApi.this.execCallback(failedCallback, null);
                        KHJsApi.this.iConfirmAlert.dismiss();
                    }
                }
            }, true);
            this.iConfirmAlert.show();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Shows a button-less message and closes it through kHandler message 0 after 2000 ms; the
     * delay used is always 2000 ms.
     */
    @JavascriptInterface
    public void iMsg(String successCallback, String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            jsonParams.optString("type");
            String content = jsonParams.optString("content");
            jsonParams.optLong("time", 2000L);
            System.out.println("iMsg\uff1a1\uff1a" + content);
            // Pending timers are removed before the new message appears; otherwise a timer left by
            // an earlier iMsg would close the new message early.
            this.kHandler.removeMessages(0);
            if (this.alert != null && this.alert.isShowing()) {
                System.out.println("iMsg\uff1a5\uff1a" + content);
                this.alert.dismiss();
            }
            System.out.println("iMsg\uff1a3");
            this.alert = new AlertView("\u63d0\u793a\u4fe1\u606f", content, null, null, null, this.mKhWebView.getContext(), AlertView.Style.Alert, null);
            this.alert.setCancelable(true);
            this.alert.show();
            this.alert.setOnDismissListener(new OnDismissListener(){

                @Override
                public void onDismiss(Object object) {
                    // A manual close also cancels the timer. Because kHandler acts on whatever the
                    // alert field holds when it fires, a stale message would otherwise close a
                    // later alert.
                    KHJsApi.this.kHandler.removeMessages(0);
                }
            });
            System.out.println("iMsg\uff1a4");
            this.kHandler.sendEmptyMessageDelayed(0, 2000L);
            return;
        }
        catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return;
        }
    }

    /**
     * "state" true replaces any showing overlay with a new one carrying "content"; false or a
     * missing state only dismisses the current one.
     */
    @JavascriptInterface
    public void iLoading(String successCallback, String failedCallback, String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            boolean state = jsonParams.optBoolean("state");
            String content = jsonParams.optString("content", "\u8bf7\u7b49\u5f85...");
            if (state) {
                if (svProgressHUD != null && svProgressHUD.isShowing()) {
                    svProgressHUD.dismiss();
                }
                svProgressHUD = new SVProgressHUD(this.mKhWebView.getContext());
                svProgressHUD.showWithStatus(content);
            } else if (svProgressHUD != null && svProgressHUD.isShowing()) {
                svProgressHUD.dismiss();
            }
            return;
        }
        catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return;
        }
    }

    /**
     * Closes the iAlert, iConfirm, iMsg and loading overlays if they are showing; the recommender
     * dialog in mDialog is not touched.
     */
    @JavascriptInterface
    public void iLayerClose(String successCallback, String failedCallback, String params) {
        if (this.iAlert != null && this.iAlert.isShowing()) {
            this.iAlert.dismiss();
        }
        if (this.iConfirmAlert != null && this.iConfirmAlert.isShowing()) {
            this.iConfirmAlert.dismiss();
        }
        if (this.alert != null && this.alert.isShowing()) {
            this.alert.dismiss();
        }
        if (svProgressHUD != null && svProgressHUD.isShowing()) {
            svProgressHUD.dismiss();
        }
    }

    @JavascriptInterface
    public void deviceInfoPlugin(String successCallback, String failedCallback, String params) {
        try {
            DisplayMetrics displayMetrics = CommonUtil.metric;
            // Computes the diagonal in inches from pixels per inch on each axis: 1080 by 1920
            // pixels at 480 dpi gives sqrt(2.25² + 4.0²), which is about 4.59.
            double screenSize = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0));
            int densityDpi = displayMetrics.densityDpi;
            JSONObject jsonParams = new JSONObject(params);
            JSONObject result = new JSONObject();
            result.put("phoneNum", jsonParams.optString("phoneNum"));
            // The phone number supplied by the page is both echoed back and stored under
            // "phoneNum" for later reads.
            this.setSPKeyValue("phoneNum", jsonParams.optString("phoneNum"));
            result.put("systemName", "Android");
            result.put("browser", "webKit");
            result.put("screenSize", "" + screenSize);
            // The version comes from the separate "htmlSource" preferences file and is 0 when
            // nothing is stored there.
            result.put("h5Version", this.mBaseWebActivity.getSharedPreferences("htmlSource", Context.MODE_PRIVATE).getInt("HtmlVersion", 0));
            // Height comes first, so a portrait 1080 by 1920 screen is reported as "1920*1080".
            result.put("px", displayMetrics.heightPixels + "*" + displayMetrics.widthPixels);
            result.put("brand", Build.BRAND);
            result.put("model", Build.MODEL);
            result.put("systemVersion", Build.VERSION.RELEASE);
            result.put("appVersion", CommonUtil.getAppVersionName(this.mBaseWebActivity));
            result.put("ownerId", this.getSpString("ownerId"));
            result.put("sdkVersion", this.getSdkProperties("sdkVersionName1"));
            result.put("deviceId", this.getIMEI());
            Log.w("KHJSAPI", result.toString());
            this.execCallback(successCallback, result.toString());
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Reads 3.txt, 4.txt and 5.txt from kh_temp on external storage, in that order, and passes
     * each file's content to the page function imgState with its index.
     */
    @JavascriptInterface
    public void uploadPhotoPlugin(String successCallback, String failedCallback, String params) {
        String tempDirPath = Environment.getExternalStorageDirectory() + "/kh_temp";
        for (int index = 3; index < 6; ++index) {
            String indexText = String.valueOf(index);
            File file = new File(tempDirPath, indexText + ".txt");
            // A missing file stops the loop with an alert, but files already read have been
            // delivered: if 4.txt is missing, imgState('3', ...) has already run and 5.txt is
            // never read.
            if (!file.exists()) {
                CommonUtil.showAlert(this.mBaseWebActivity, "\u6d4b\u8bd5\u6570\u636e\u4e0d\u5b58\u5728\uff0c\u8bf7\u8054\u7cfb\u5f00\u53d1\u4eba\u5458");
                return;
            }
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line terminators, so a file's lines are joined with no separator
                // before being quoted.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                this.mKhWebView.callJSDirectly("imgState('" + indexText + "'," + JSONObject.quote(stringBuilder.toString()) + ")");
            }
            catch (Exception exception) {
                // a file that cannot be read is skipped
            }
            finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    }
                    catch (Exception exception) {
                        // ignored
                    }
                }
            }
        }
    }

    /**
     * Reloads the asset file pakh.app.sdk.properties on every call. If it cannot be opened, the
     * properties stay empty and every key returns null.
     */
    @JavascriptInterface
    public String getSdkProperties(String key) {
        Properties properties = new Properties();
        try {
            InputStream inputStream = this.mBaseWebActivity.getAssets().open("pakh.app.sdk.properties");
            properties.load(inputStream);
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        return properties.getProperty(key);
    }

}
