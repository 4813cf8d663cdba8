/*
 * Checks a server for a newer app build and downloads the APK, acting as its own HTTP listener for
 * both requests. Each request carries an Integer tag in its data, and onHttpBegin, onProgress and
 * onHttpFinish switch on that tag to route callbacks to the upgrade or download listener. A check
 * parses the server reply into versions, a status and a download URL. downloadApp then reads that
 * stored URL, so it needs a prior check or a call to setmDownloadUrl. Both listeners are fields on
 * one shared instance, so each new call replaces the listener that receives callbacks for any
 * request still running.
 */
package com.pingan.core.happy.network;

import android.os.Environment;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.http.HttpConnector;
import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.action.HttpActionRequest;
import com.pingan.core.happy.http.action.HttpActionResponse;
import com.pingan.core.happy.http.download.HttpDownloadRequest;
import com.pingan.core.happy.http.download.HttpDownloadResponse;
import com.pingan.core.happy.http.listener.HttpProgressListener;
import com.pingan.core.happy.http.listener.HttpSimpleListener;
import com.pingan.core.happy.http.util.ApplicationUtil;
import com.pingan.core.happy.listener.AppDownloadListener;
import com.pingan.core.happy.listener.AppUpgradeListener;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用管理
 */

public class AppUpgradeManager implements HttpProgressListener, HttpSimpleListener {

    /**
     * Log tag shared by every log call in this class.
     */
    private final static String TAG = AppUpgradeManager.class.getSimpleName();

    /**
     * 请求类型:检查更新
     */
    private static final int REQUEST_TYPE_APP_CHECK_UPGRADE = 0;

    /**
     * 请求类型:application下载
     */
    private static final int REQUEST_TYPE_APP_DOWNLOAD = 1;

    /**
     * Lazily created single instance; getInstance is the only place that assigns it.
     */
    private static AppUpgradeManager mAppUpgradeManager;

    // 外部接口调用
    private AppUpgradeListener mAppUpgradeListener;

    /**
     * Set by downloadApp and used by all three callbacks for the download tag; it is null until
     * downloadApp has been called.
     */
    private AppDownloadListener mAppDownloadListener;

    /**
     * Filled from appDownLoadUrl when a check response is parsed and read by downloadApp when it
     * builds its request.
     */
    private String mDownloadUrl;

    /**
     * apk bundle version
     */
    private String appVersion;

    /**
     * 服务器上最新的app version
     */
    private String latestVersion;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AppUpgradeManager() {
    }

    /**
     * The null test is repeated inside the lock so that two threads passing the first test
     * together still create only one instance.
     */
    public static AppUpgradeManager getInstance() {
        if (mAppUpgradeManager == null) {
            synchronized (AppUpgradeManager.class) {
                if (mAppUpgradeManager == null) {
                    mAppUpgradeManager = new AppUpgradeManager();
                }
            }
        }
        return mAppUpgradeManager;
    }

    /**
     * 检查更新
     */
    public void checkAppUpgrade(AppUpgradeListener appUpgradeListener) {
        // Held in a field because the result arrives later in onHttpFinish.
        this.mAppUpgradeListener = appUpgradeListener;
        AppGlobal appGlobal = AppGlobal.getInstance();
        String actionUrl = PAConfig.getConfig("url_apk_check_upgrade");

        HttpActionRequest checkAppUpgradeRequest = new HttpActionRequest(actionUrl, "get");

        HashMap<String, String> parmMap = new HashMap<>();
        parmMap.put("platform", "Android");
        // The installed version is sent so the server can compare it with its latest build.
        parmMap.put("appVersion", ApplicationUtil.getAppVersion(appGlobal.getApplicationContext()));
        parmMap.put("appID", PAConfig.getConfig("bank_app_id"));
        checkAppUpgradeRequest.setParamData(parmMap);
        checkAppUpgradeRequest.setConnectTimeOut(20 * 1000L);
        checkAppUpgradeRequest.setReadTimeOut(20 * 1000L);
        // onHttpFinish casts this data to Integer and switches on it, so the tag must stay an
        // Integer.
        checkAppUpgradeRequest.setData(REQUEST_TYPE_APP_CHECK_UPGRADE);
        // This instance receives begin, progress and finish callbacks for the request.
        checkAppUpgradeRequest.setHttpListener(this);
        // 发起请求
        HttpConnector.sendHttpRequest(checkAppUpgradeRequest);
    }

    /**
     * 下载app
     */
    public void downloadApp(AppDownloadListener appDownloadListener) {
        AppGlobal appGlobal = AppGlobal.getInstance();
        mAppDownloadListener = appDownloadListener;

        // 文件下载目录名
        String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
        String fileName = PAConfig.getConfig("app_name") + ".apk";
        File file = new File(saveDir + File.separator + fileName);
        // Removes an APK left from an earlier download, so the file at this path can only come
        // from the new download.
        if (file.exists()) {
            file.delete();
        }

        // mDownloadUrl is null if no check has parsed a URL or if the last check cleared it.
        HttpDownloadRequest httpDownloadRequest = new HttpDownloadRequest(appGlobal.getApplicationContext(),
                mDownloadUrl, saveDir);
        PALog.i(TAG, mDownloadUrl);
        httpDownloadRequest.setHttpListener(this);
        httpDownloadRequest.setSaveFileName(PAConfig.getConfig("app_name") + ".apk");
        httpDownloadRequest.setData(REQUEST_TYPE_APP_DOWNLOAD);
        httpDownloadRequest.setConnectTimeOut(20 * 1000L);
        httpDownloadRequest.setReadTimeOut(20 * 1000L);

        // 发起请求
        HttpConnector.sendHttpRequest(httpDownloadRequest);
    }

    /**
     * Dispatches on the request's tag: a check response becomes an upgrade status, and a download
     * response becomes a success or failure with a file path.
     */
    @Override
    public void onHttpFinish(HttpResponse response) {
        AppGlobal appGlobal = AppGlobal.getInstance();
        // The result is unboxed straight from the request data, so a request without an Integer
        // tag would throw here.
        switch ((Integer) response.getHttpRequest().getData()) {
            case REQUEST_TYPE_APP_CHECK_UPGRADE:
                HttpActionResponse checkAppUpgradeResponse = (HttpActionResponse) response;
                JSONObject jsonObject = null;
                String updateMsg = null;
                int updateFlag = -1;
                String appSize = null;
                // Cleared first, so a failed check never leaves the URL from an earlier check in
                // place.
                mDownloadUrl = null;
                // State code 0 counts as success; any other code skips parsing and reports -1.
                if (checkAppUpgradeResponse.getStateCode() == 0) {
                    try {
                        jsonObject = (JSONObject) checkAppUpgradeResponse.getResponseData();
                        jsonObject = jsonObject.getJSONObject("responseBody");
                        // 响应体存在时，未解析到的升级状态按"已是最新"处理
                        updateFlag = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        PALog.w(TAG, "json解析找不到data");
                        // A missing responseBody reports -1 and returns early, skipping the update
                        // log entry and the status switch below.
                        mAppUpgradeListener.onCheckFinish(-1, null, "", "");
                        return;
                    }
                    // Fields are read in order and one exception stops the rest; if updateFlag is
                    // not numeric, parseInt throws, updateFlag stays 0, and updateMsg, appSize and
                    // mDownloadUrl stay null, so the result reads as up to date.
                    try {
                        appVersion = JsonUtils.getString(jsonObject, "appVersion");
                        latestVersion = JsonUtils.getString(jsonObject, "lastAppVersion");
                        updateFlag = Integer.parseInt(JsonUtils.getString(jsonObject, "updateFlag"));
                        updateMsg = JsonUtils.getString(jsonObject, "updateMsg");

                        appSize = JsonUtils.getString(jsonObject, "appSize");
                        mDownloadUrl = JsonUtils.getString(jsonObject, "appDownLoadUrl");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Adds a line with the local and server versions to the text kept by PAHappy.
                    String updateInf = "apk 本地版本：" + ApplicationUtil.getAppVersion(appGlobal.getApplicationContext())
                            + " 服务器最新版本：" + latestVersion + "\r\n";
                    PAHappy.getInstance().appendUpdateInf(updateInf);
                } else {
                    updateFlag = -1;
                }

                // Statuses 1 and 2 pass the server's size and message, 0 replaces the message with
                // a fixed text, and -1 means failure; any other value, for example 3, is only
                // logged and the listener is never called.
                switch (updateFlag) {
                    case 1:
                        mAppUpgradeListener.onCheckFinish(1, mDownloadUrl, appSize, updateMsg);
                        break;
                    case 2:
                        mAppUpgradeListener.onCheckFinish(2, mDownloadUrl, appSize, updateMsg);
                        break;
                    case 0:
                        mAppUpgradeListener.onCheckFinish(0, mDownloadUrl, "", "App已经是最新版本，不需要更新");
                        break;
                    case -1:
                        mAppUpgradeListener.onCheckFinish(-1, mDownloadUrl, "", "");
                        break;
                    default:
                        PALog.w(TAG, "json解析到错误的升级状态");
                        break;
                }
                break;

            case REQUEST_TYPE_APP_DOWNLOAD:
                // A non-zero state code reports -1 with a null path; otherwise 0 is reported with
                // the saved file path.
                HttpDownloadResponse httpResponse = (HttpDownloadResponse) response;
                String filePath = httpResponse.getFilePath();
                if (httpResponse.getStateCode() != 0) {
                    mAppDownloadListener.onDownloadFinish(-1, "下载失败", null);
                    break;
                }
                mAppDownloadListener.onDownloadFinish(0, "下载完成", filePath);
                PALog.i(TAG, filePath);
                break;

            default:
                break;
        }
    }

    /**
     * 获得跟服务器上匹配的本地模块版本的json字符串
     */
    private String getLocalModulesVersionJsonString() {
        // Builds {"modules":[...]} in which each module adds two entries, {"name":mid} and then
        // {"version":v}; two modules give four entries, and a null or empty list gives an empty
        // array.
        ArrayList<ModuleInfo> moduleInfoList = FinanceDBController.getInstance().getModuleDao().queryModule();
        JSONObject modulesJsonObject = new JSONObject();
        JSONArray modulesJsonArray = new JSONArray();
        try {
            // The array goes in before it is filled; JSONObject keeps the reference, so entries
            // added later still appear in toString.
            modulesJsonObject.put("modules", modulesJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleInfoList == null || moduleInfoList.size() == 0) {
            return modulesJsonObject.toString();
        }
        for (int i = 0; i < moduleInfoList.size(); i++) {
            try {
                JSONObject moduleNameJsonObject = new JSONObject();
                moduleNameJsonObject.put("name", moduleInfoList.get(i).getMid());

                JSONObject moduleVersionJsonObject = new JSONObject();
                moduleVersionJsonObject.put("version", moduleInfoList.get(i).getVersion());

                modulesJsonArray.put(moduleNameJsonObject);
                modulesJsonArray.put(moduleVersionJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return modulesJsonObject.toString();
    }

    /**
     * 缓存服务器最新的模块版本信息
     */
    private void cacheModulesVersionInfo(AppGlobal appGlobal, HttpActionResponse httpActionResponse) {
        // Expects data.modules to be an array of {name, version} objects and builds a map keyed by
        // name, so a duplicate name keeps its last entry.
        JSONArray modulesVersionListJsonArray = null;
        try {
            JSONObject jsonObject = (JSONObject) httpActionResponse.getResponseData();
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            modulesVersionListJsonArray = dataJsonObject.getJSONArray("modules");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, ModuleInfo> map = new HashMap<String, ModuleInfo>();
        // A missing or unreadable array still passes an empty map on; a bad entry is skipped and
        // the rest are kept.
        if (modulesVersionListJsonArray != null) {
            for (int i = 0; i < modulesVersionListJsonArray.length(); i++) {
                try {
                    ModuleInfo moduleInfo = new ModuleInfo();
                    moduleInfo.setMid(modulesVersionListJsonArray.getJSONObject(i).getString("name"));
                    moduleInfo.setVersion(modulesVersionListJsonArray.getJSONObject(i).getString("version"));
                    map.put(moduleInfo.getMid(), moduleInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        appGlobal.cacheServerModulesVersion(map);
    }


    /**
     * Only downloads report a start; check requests fall through to default.
     */
    @Override
    public void onHttpBegin(HttpRequest httpRequest) {
        switch ((Integer) httpRequest.getData()) {
            case REQUEST_TYPE_APP_DOWNLOAD:
                mAppDownloadListener.onDownloadStart();
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgress(HttpRequest httpRequest, float progress, long downloadSize, long totalSize) {
        // Forwards progress for downloads only.
        switch ((Integer) httpRequest.getData()) {
            case REQUEST_TYPE_APP_DOWNLOAD:
                mAppDownloadListener.onDownloadProgress(progress, downloadSize, totalSize);
                break;

            default:
                break;
        }
    }

    /**
     * Paired with the setter so that a URL can be supplied without running a check first.
     */
    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    /**
     * Reads the installed version from the application context on every call and logs that context
     * first.
     */
    public String getAppVersion() {
        PALog.e("getAppVersion",
                "AppGlobal.getInstance().getApplicationContext():" + AppGlobal.getInstance().getApplicationContext());
        return ApplicationUtil.getAppVersion(AppGlobal.getInstance().getApplicationContext());
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Holds the value of lastAppVersion from the last parsed check and is null before any check
     * has been parsed.
     */
    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }


}
