/*
 * Routes links from in-app web pages to native screens. h5ToNative launches an app-scheme link
 * only when its path is a key of functionMap, and otherwise shows an upgrade prompt.
 * isToNativeFunction rewrites a web url that carries a functionName query parameter into the app
 * scheme and starts it if some installed activity resolves it. specialProcess compares a web url
 * with SPECIAL_MAP and two fixed pages and opens the matching native or app-specific page. Both
 * launch paths build the same upgrade dialog, whose confirm button calls UpdateManager.
 */
package com.quanorio.tougu.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.HangqingActivity;
import com.quanorio.tougu.activity.ZhongQianCheckActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.update.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.Logger2;

/**
 * h5调转native的辅助类
 *
 */
public class H5ToNativeUtils {

    /**
     * Keys are uri paths accepted by h5ToNative; only their presence is checked, and the
     * class-name values are not used to build the intent.
     */
    private static final Map<String, String> functionMap = new HashMap<String, String>();

    static {
        functionMap.put("/toapp/yaoyiyao", "com.quanorio.tougu.activity.ShakeStockActivity");
        functionMap.put("/toapp/zhengu", "com.quanorio.tougu.activity.DiagnoseStockActivity");
    }

    /**
     * h5默认直接转androidProtocol协议并调转
     *
     * @param context
     * @param androidProtocol
     */
    public static void h5ToNative(Context context, String androidProtocol) {
        if (StringUtils.isEmpty(androidProtocol)){
            return;
        }
        Uri uri = Uri.parse(androidProtocol);
        if (uri != null) {
            if (!StringUtils.isEmpty(functionMap.get(uri.getPath()))) {
                // 普通协议调转
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // The intent carries only the uri, so the system chooses the receiving activity
                // from its intent filters.
                i.setData(uri);
                context.startActivity(i);
            } else {
                // 提示用户升级
                final AlertDialog alert = new AlertDialog.Builder(context).create();
                alert.show();
                // The custom layout is set on the window after show(), and both buttons are then
                // looked up by id inside that layout.
                alert.getWindow().setContentView(R.layout.dialog_h5tonative);
                alert.getWindow().findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                alert.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 检测升级
                        UpdateManager.getInstance().update();
                        alert.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Shows the upgrade dialog by default when no activity handles the converted link.
     */
    public static boolean isToNativeFunction(Context context, String htmlOrAndroidUrl){
        return isToNativeFunction(context, htmlOrAndroidUrl, true);
    }
    /**
     * 协议替换
     * htmlUrl需带functionName参数，转换为app协议后跳转
     * @return true：已转换到app支持的功能 false：未转换任何功能
     */
    public static boolean isToNativeFunction(Context context, String htmlOrAndroidUrl, boolean isShowDialog) {
        boolean isHandle = false;
        if (!StringUtils.isEmpty(htmlOrAndroidUrl)) {
            Uri uri = Uri.parse(htmlOrAndroidUrl);
            if (uri != null) {

                String functionName = uri.getQueryParameter("functionName");
                if (!StringUtils.isEmpty(functionName)) {

                    String protocal = "jrjapp://com.quanorio.stock/toapp/" + functionName.toLowerCase() + "?" + uri.getQuery();
                    Logger2.error("H5ToNativeUtils", protocal);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setData(Uri.parse(protocal));
                    PackageManager manager = context.getPackageManager();
                    // Resolving first means a function with no matching activity leads to the
                    // prompt rather than to an ActivityNotFoundException from startActivity.
                    if (manager.resolveActivity(i, 0) != null) {
                        context.startActivity(i);
                    } else {
                        if (isShowDialog) {
                            // 提示用户升级
                            final AlertDialog alert = new AlertDialog.Builder(context).create();
                            alert.show();
                            alert.getWindow().setContentView(R.layout.dialog_h5tonative);
                            alert.getWindow().findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                }
                            });

                            alert.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 检测升级
                                    UpdateManager.getInstance().update();
                                    alert.dismiss();
                                }
                            });
                        }
                    }

                    // True is returned whenever functionName is present, whether the screen
                    // opened, the dialog showed, or nothing happened because isShowDialog was
                    // false.
                    isHandle = true;
                }
            }
        }

        return isHandle;
    }

    /**
     * key：wap端指定url
     * value：app端指定url
     */
    private static Map<String, String> SPECIAL_MAP;

    static {
        SPECIAL_MAP = new HashMap<>();
        SPECIAL_MAP.put("https://market.newsportal.example/list/cpbdlist.shtml", "https://mobile.newsportal.example/stock/getColumnNewsList?chanNum=010&infoCls=001062");

        SPECIAL_MAP.put("https://money.newsportal.example/yaowen/", "https://mobile.newsportal.example/news/yaowen/yw.shtml");

        SPECIAL_MAP.put("https://market.newsportal.example/company/", "https://mobile.newsportal.example/news/company/ssgs.shtml");

        SPECIAL_MAP.put("https://market.newsportal.example/jhqb/jhqb.shtml", "https://mobile.newsportal.example/stock/getJhzzd");

        SPECIAL_MAP.put("https://market.newsportal.example/tzzs/zdtwdj.shtml", "https://mobile.newsportal.example/stock/getWdj?wendjFour=2");

        SPECIAL_MAP.put("https://market.newsportal.example/ztbjm/ztbjm.shtml", "https://mobile.newsportal.example/stock/getZdtjm");

        SPECIAL_MAP.put("https://market.newsportal.example/report/yjyg.shtml", "");

        SPECIAL_MAP.put("https://market.newsportal.example/report/plsj.shtml", "");

        SPECIAL_MAP.put("https://market.newsportal.example/report/szph.shtml", "");

        SPECIAL_MAP.put("http://views.newsportal.example/list/mjzl.shtml", "http://views.newsportal.example/list/mjzl.shtml?functionName=mingjiazhuanlan");

    }

    /**
     * Checks run in order: SPECIAL_MAP, then the concept page, then the IPO page, each by exact
     * equality; the last two accept both http and https, while a map key matches only the scheme
     * it lists.
     */
    public static boolean specialProcess(Context context, String url){
        boolean isProcessed = false;
        if (!StringUtils.isEmpty(url)){
            if (SPECIAL_MAP.containsKey(url)){
                String appUrl = SPECIAL_MAP.get(url);
                if (!StringUtils.isEmpty(appUrl)) {
                    // 这个url是app特有，跳转到自定义的页面
                    NewsWebViewActivity.gotoWebViewActivity(context, "", appUrl);
                }
                // Handled is reported even when the mapped value is empty and nothing is opened.
                isProcessed = true;
            } else if ("http://market.newsportal.example/concept/".equals(url) || "https://market.newsportal.example/concept/".equals(url)) {
                // 概念行情，跳转到行情列表页
                HangqingActivity.gotoHangqingRank(context, "概念涨幅榜", "gainian", "1", "desc");
                isProcessed = true;
            } else if ("http://market.newsportal.example/ipo/cxzql.shtml".equals(url) || "https://market.newsportal.example/ipo/cxzql.shtml".equals(url)) {
                // 跳转到中签查询页
                ZhongQianCheckActivity.start(context, null, null, null);
                isProcessed = true;
            }
        }

        return isProcessed;
    }
}
