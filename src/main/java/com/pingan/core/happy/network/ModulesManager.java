/*
 * Installs and updates the app's web resource modules: it unpacks bundled zips from assets, asks
 * the server which modules are outdated, downloads zips, unpacks them under webroot and records
 * the new versions in the module table. One shared instance is the HttpProgressListener for every
 * request it sends. Each request carries an Object[] whose first element is one of the
 * request-type constants, and onHttpFinish switches on that tag to route the response. A typical
 * update runs checkModuleUpgrade, then downLoadModle(listener), then per-download counting in
 * onHttpFinish, and ends with decompressModuleZip on a pool thread. Counters, lists, listeners and
 * moduleInUpgrading live in fields, so each new call replaces what an earlier one set.
 */
package com.pingan.core.happy.network;

import android.os.Environment;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.entity.ModuleVersionEntity;
import com.pingan.core.happy.http.HttpConnector;
import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.action.HttpActionRequest;
import com.pingan.core.happy.http.action.HttpActionResponse;
import com.pingan.core.happy.http.download.HttpDownloadRequest;
import com.pingan.core.happy.http.download.HttpDownloadResponse;
import com.pingan.core.happy.http.listener.HttpProgressListener;
import com.pingan.core.happy.http.util.ApplicationUtil;
import com.pingan.core.happy.listener.CheckInitAppListener;
import com.pingan.core.happy.listener.ModuleUpgradeListener;
import com.pingan.core.happy.listener.ModulesRequestListener;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.DecompressZip;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.happy.utils.JsonUtils;
import com.pingan.core.happy.utils.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络模块处理类
 * 
 * 描述：处理<code>Modules Updating</code>
 * <p> 该类为单例模式，通过{@link #getInstance()}获取实例 </p>
 * 
 */
public class ModulesManager implements HttpProgressListener {
    private static final String TAG = ModulesManager.class.getSimpleName();

    /**
     * Tags stored at index 0 of each request's data array; onHttpBegin, onProgress and
     * onHttpFinish switch on them to tell requests apart.
     */
    private static final int REQUEST_TYPE_MODULES = 0x0; //模块识别标志
    private static final int REQUEST_TYPE_MODULES_DOWNLOAD = 0x1; //模块下载标志
    private static final int MODULE_CHECK_UPDATE = 0x2;
    private static final int MODULE_UPDATE=0x3;
    /**
     * Modules the last version check reported with a non-zero update flag; it is set only from a
     * MODULE_CHECK_UPDATE response and stays null until the first one arrives.
     */
    private List<ModuleVersionEntity> mVersionEntities;
    /**
     * Entities whose download succeeded, each with its local zip path set; they are handed to
     * decompressModuleZip once every download in the batch has succeeded.
     */
    private List<ModuleVersionEntity> mDownloadedModules;
    /**
     * count is the number of MODULE_UPDATE responses received, successful or not, and
     * successLoadCount is the number that succeeded; both are compared with
     * mVersionEntities.size() to detect the end of a batch.
     */
    private int count;
    private int successLoadCount;
    private ModulesRequestListener mModulesRequestListener;
    private ModuleUpgradeListener mModuleUpgradeListener;
    private CheckInitAppListener mCheckInitAppListener;
    private boolean isCalled; // 初始化解压监听器是否已被调用
    private boolean initDecompressCompleted; //初始化解压是否已完成
    private static ModulesManager mModulesManager;
    /**
     * Server-side record of the module requested in upgradeModule; it is written to the database
     * after a successful unzip and then cleared.
     */
    private ModuleInfo moduleInUpgrading;

    private AppGlobal mAppGlobal;

    /**
     * Private so that getInstance is the only way to obtain the object; both download lists start
     * empty or unset and the counters start at zero.
     */
    private ModulesManager() {
        mAppGlobal = AppGlobal.getInstance();
        count = 0;
        successLoadCount = 0;
        mDownloadedModules = new ArrayList<ModuleVersionEntity>();
    }

    /** 单例模式 */
    public static ModulesManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from creating two instances.
        if (mModulesManager == null) {
            synchronized (ModulesManager.class) {
                if (mModulesManager == null) {
                    mModulesManager = new ModulesManager();
                }
            }
        }
        return mModulesManager;
    }

    /**
     * 注册初始化解压监听器
     * 
     * @param mCheckInitAppListener
     */
    public void setCheckInitAppListener(CheckInitAppListener mCheckInitAppListener) {
        // Registering clears isCalled; when initDecompressCompleted is already true,
        // onInitCompleted runs at once and marks the new listener as called.
        isCalled = false;
        this.mCheckInitAppListener = mCheckInitAppListener;
        if (initDecompressCompleted)
            onInitCompleted();
    }

    /**
     * 初始化解压监听器被调用时的回调方法
     */
    private void onInitCompleted() {
        // The flag is written under the instance lock.
        synchronized (this) {
            isCalled = true;
        }
    }

    /**
     * 解压内置的模块压缩包
     */
    public void decompressPreInstalledModule() {
        // There are two paths. On first launch, every zip listed under "webresource" is unpacked
        // into webroot/<name>, and the versions are recorded only if all of them succeed. On later
        // launches, when PAHappy reports an app update, webroot is wiped and each zip is unpacked
        // and recorded in turn. Any failure leaves through sneakyThrow as the original throwable.
        try {
            if (mAppGlobal.isFirstLaunch()) {
                try {
                    // Each list entry is a map with the keys path (the asset file), name (the
                    // target folder and module id), version and isModule.
                    List<HashMap<String, String>> webResList = PAConfig.getList("webresource");
                    int unzipSuccessCount = 0;
                    for (int index = 0; index < webResList.size(); index++) {
                        HashMap<String, String> resMap = webResList.get(index);
                        InputStream input = mAppGlobal.getApplicationContext().getAssets()
                                .open(resMap.get("path"));
                        // 开始解压
                        String outputDir = String.format("%s%s%s", mAppGlobal.getWebroot(),
                                File.separator, resMap.get("name"));
                        DecompressZip deCompressZip = new DecompressZip(input, outputDir);
                        // unzip returns a String, and only "0" is counted as a success.
                        if (deCompressZip.unzip().equals("0")) {
                            unzipSuccessCount++;
                        }
                    }
                    // Versions are stored only when every zip unpacked, and the > 0 check makes an
                    // empty list fail too. For example, with 3 entries and 2 successes, 2 != 3, so
                    // an exception is thrown and setLaunched is not reached.
                    if (unzipSuccessCount == webResList.size() && unzipSuccessCount > 0) {
                        for (int index = 0; index < webResList.size(); index++) {
                            // 保存module信息
                            HashMap<String, String> resMap = webResList.get(index);
                            ModuleInfo mi = new ModuleInfo();
                            String mi_name = resMap.get("name");
                            String mi_version = resMap.get("version");
                            String mi_isFrmMd = resMap.get("isModule");
                            mi.setMid(mi_name);
                            mi.setVersion(mi_version);
                            FinanceDBController.getInstance().getModuleDao().updateModule(mi);
                            // 保存最新的module
                            if (mi_isFrmMd.equals("Y")) {
                                FinanceDBController.getInstance().getFinanceConfigDao()
                                        .updateConfig("last_mid", mi_name);
                            }
                        }
                        // 持久化app版本信息
                        PAHappy.getInstance().persistAppVersion();
                        // updateLastModule must return true for the current last module id;
                        // otherwise the whole step is treated as failed and the launch is not
                        // marked.
                        if (!PAHappy.getInstance().updateLastModule(
                                PAHappy.getInstance().getLastModuleId())) {
                            throw new Exception("初始化解压缩失败");
                        }

                        // Reached only after the module rows, the app version and the last module
                        // have all been updated.
                        mAppGlobal.setLaunched();
                    } else {
                        PALog.i(TAG, "初始化解压缩失败");
                        throw new Exception("初始化解压缩失败");
                    }
                } catch (IOException e) {
                    PALog.i(TAG, "初始化解压缩失败，内置压缩包文件读取异常");
                    throw e;
                }
            } else {
                if (PAHappy.getInstance().isExistAppUpdate()) {
                    List<HashMap<String, String>> webResList = PAConfig.getList("webresource");
                    try {
                        // Removes the old webroot content first, so modules downloaded earlier are
                        // replaced by the bundled versions.
                        FileUtil.deleteDirectory(mAppGlobal.getWebroot() + File.separator);
                        for (int index = 0; index < webResList.size(); index++) {
                            HashMap<String, String> resMap = webResList.get(index);
                            String mi_name = resMap.get("name");
                            String mi_version = resMap.get("version");
                            String mi_isFrmMd = resMap.get("isModule");
                            InputStream input = mAppGlobal.getApplicationContext().getAssets()
                                    .open(resMap.get("path"));
                            // 开始解压
                            String outputDir = String.format("%s%s%s", mAppGlobal.getWebroot(),
                                    File.separator, resMap.get("name"));
                            DecompressZip deCompressZip = new DecompressZip(input, outputDir);
                            // Unlike the first-launch path, each module is recorded right after
                            // its own unzip. A failure part way therefore leaves the earlier
                            // modules recorded and stops before the later ones.
                            if (deCompressZip.unzip().equals("0")) {
                                // 保存module信息
                                ModuleInfo mi = new ModuleInfo();
                                mi.setMid(mi_name);
                                mi.setVersion(mi_version);
                                FinanceDBController.getInstance().getModuleDao().updateModule(mi);
                                // 保存最新的module
                                if (mi_isFrmMd.equals("Y")) {
                                    FinanceDBController.getInstance().getFinanceConfigDao()
                                            .updateConfig("last_mid", mi_name);
                                }
                            } else {
                                throw new Exception("初始化解压缩失败");
                            }
                        }
                        if (!PAHappy.getInstance().updateLastModule(
                                PAHappy.getInstance().getLastModuleId())) {
                            throw new Exception("初始化解压缩失败");
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                    // 持久化app版本信息
                    PAHappy.getInstance().persistAppVersion();
                }
            }
        } catch (Throwable t) {
            // Lets checked exceptions such as IOException, and the Exception thrown above, leave a
            // method that has no throws clause; callers receive the original object, not a
            // wrapper.
            throw sneakyThrow(t);
        }

    }

    /**
     * 解压下载的压缩包
     */
    public void decompressModuleZip(final List<ModuleVersionEntity> mList) {
        // Runs on the ThreadPoolManager pool, so the caller returns at once and the listener is
        // called from a pool thread. mModuleUpgradeListener must already be set by downLoadModle
        // or upgradeModule.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                boolean updateResult = false;
                try {
                    int unzipSuccessCount = 0;
                    // 开始解压
                    AppGlobal mAppGlobal = AppGlobal.getInstance();
                    // Each zip at getLocalPath is unpacked into its own webroot/<modulesName>
                    // folder.
                    for (ModuleVersionEntity bean : mList) {
                        // 开始解压
                        String outputDir = String.format("%s%s%s", mAppGlobal.getWebroot(),
                                File.separator, bean.getModulesName());
                        DecompressZip deCompressZip = new DecompressZip(bean.getLocalPath(),
                                outputDir);
                        if (deCompressZip.unzip().equals("0")) {
                            PALog.i(TAG, "成功解压Modules到" + outputDir);
                            unzipSuccessCount++;
                        }
                    }
                    // If any zip fails, no database row changes and updateResult stays false, so
                    // the listener gets code 1; zips that did unpack stay on disk.
                    if (unzipSuccessCount == mList.size()) {
                        // 更新db中的module信息
                        for (ModuleVersionEntity bean : mList) {
                            FinanceDBController.getInstance().getModuleDao()
                                    .updateModule(bean.getModuleInfo());
                        }
                        updateResult = PAHappy.getInstance().updateLastModule(
                                PAHappy.getInstance().getLastModuleId());

                    }
                } catch (Exception e) {
                	e.printStackTrace();
                    mModuleUpgradeListener.onUpgradeFinish(1, "资源包更新失败！", null);
                    return;
                } catch (Throwable e) {
                    mModuleUpgradeListener.onUpgradeFinish(1, "资源包更新失败！", null);
                    throw e;
                }
                // Sends code 0 when updateLastModule succeeded and 1 otherwise; the message text
                // is the failure string in both cases.
                mModuleUpgradeListener.onUpgradeFinish(updateResult ? 0 : 1,
                        "资源包更新失败！", null);
                
            }
        });
    }

    /**
     * 获取服务器端的最新的模块信息
     * 
     * @param longitude
     *            - 经度
     * @param latitude
     *            - 纬度
     * @param mModulesRequestListener
     *            - {@link ModulesRequestListener} 回调监听器
     */
    public void requestModules(double longitude, double latitude,
            ModulesRequestListener mModulesRequestListener) {
        // Replaces the listener and clears the counters and lists before sending. The POST goes to
        // the base URL plus the "url_modules" config, with 20 s connect and read timeouts, and the
        // reply comes back under REQUEST_TYPE_MODULES.
        this.mModulesRequestListener = mModulesRequestListener;
        reset();
        AppGlobal appGlobal = AppGlobal.getInstance();
        String configUrlModule = PAConfig.getConfig("url_modules");
        String requestUrl = String.format("%s%s", appGlobal.getBaseUrl(), configUrlModule);
        HttpActionRequest httpRequest = new HttpActionRequest(requestUrl, "post");
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("platform", "Android");
        paramsMap.put("longitude", "");
        paramsMap.put("latitude", "");
        httpRequest.setParamData(paramsMap);
        // The arguments to setData become the Object[] that onHttpFinish reads: index 0 is the
        // type tag.
        httpRequest.setData(REQUEST_TYPE_MODULES, "");
        httpRequest.setConnectTimeOut(20 * 1000);
        httpRequest.setReadTimeOut(20 * 1000);
        httpRequest.setHttpListener(this);
        HttpConnector.sendHttpRequest(httpRequest);
    }
    /**
     * 检测单个module是否可以从服务端获取module信息
     * @param localModuleInfo
     */
    public boolean checkModuleUpgrade(ModuleInfo localModuleInfo){
        return false;
    	
    }
    /**
     * Sends a GET to "url_module_check_upgrade" covering the local "core" row and the given
     * module, so a "core" row must exist in the table. The result reaches the listener through
     * onCheckFinish; this method always returns false whatever the check finds.
     */
    public boolean checkModuleUpgrade(ModuleInfo localModuleInfo,
            ModulesRequestListener mModulesRequestListener) {
        this.mModulesRequestListener = mModulesRequestListener;
        reset();
        ModuleInfo localCoreModuleInfo=FinanceDBController.getInstance().getModuleDao().getModule("core");
        String configUrlModule = PAConfig.getConfig("url_module_check_upgrade");
        HttpActionRequest httpRequest = new HttpActionRequest(configUrlModule, "get");
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Names and versions are joined with commas in the same order, for example core at 1.0 and
        // tzb at 2.1 give "core,tzb" and "1.0,2.1".
        String modulesNames = localCoreModuleInfo.getMid()+","+localModuleInfo.getMid();
        // When PAHappy reports modified resources, both versions are sent as "0,0" instead of the
        // local ones.
        String modulesVersions = PAHappy.getInstance().isResourceModified() ? "0,0" : localCoreModuleInfo
                .getVersion() + "," + localModuleInfo.getVersion();
        paramsMap.put("modulesNames", modulesNames);
        paramsMap.put("modulesVersions", modulesVersions);
        paramsMap.put("platform", "Android");
        paramsMap.put("appVersion",
                ApplicationUtil.getAppVersion(mAppGlobal.getApplicationContext())); //获取app的版本

        paramsMap.put("appID", PAConfig.getConfig("bank_app_id"));
        httpRequest.setParamData(paramsMap);
        // onHttpFinish parses the reply under this tag into mVersionEntities.
        httpRequest.setData(MODULE_CHECK_UPDATE, "defalut");
        httpRequest.setHttpListener(this);
        HttpConnector.sendHttpRequest(httpRequest);
        // Local versions are appended to PAHappy's update text here; server versions are appended
        // later, by getModuleVersionEntities when the reply arrives.
        String localModuleInfoStr = "本地资源包 "+localCoreModuleInfo.getMid()+" 最新版本："+localCoreModuleInfo.getVersion()+"\r\n"+
        		"本地资源包 "+localModuleInfo.getMid()+" 最新版本："+localModuleInfo.getVersion()+"\r\n";
        PAHappy.getInstance().appendUpdateInf(localModuleInfoStr);
        return false;
    }

    /**
     * 下载资源包
     */
    public void downLoadModle(ModuleUpgradeListener moduleUpgradeListener) {
        // Starts one download per entry in mVersionEntities, all at once. If no check has filled
        // the list, or nothing needs updating, nothing is sent and the listener is never called.
        mModuleUpgradeListener = moduleUpgradeListener;
        if (mVersionEntities != null && mVersionEntities.size() > 0) {
            for (int i = 0; i < mVersionEntities.size(); i++) {
                    downLoadModle(mVersionEntities.get(i));
            }
        }
    }

    //下载单个资源包
    private void downLoadModle(ModuleVersionEntity mBean) {
        // The zip is saved to the cache temp path as <modulesName>.zip with 20 s timeouts. The
        // entity travels as index 1 of the request data, so onHttpFinish can match each response
        // to its module.
        AppGlobal appContext = AppGlobal.getInstance();
        String destPath = appContext.getCacheTempPath();
        HttpDownloadRequest request = new HttpDownloadRequest(
                appContext.getApplicationContext(), mBean.getUpdateUrl(), destPath);
        PALog.i(TAG, mBean.getUpdateUrl());
        request.setHttpListener(this);
        request.setSaveFileName(mBean.getModulesName() + ".zip");
        request.setData(MODULE_UPDATE, mBean);//给请求添加数据，记录对应的资源包
        request.setConnectTimeOut(20 * 1000);
        request.setReadTimeOut(20 * 1000);
        HttpConnector.sendHttpRequest(request);
    }

    // 检测core资源包是否需要更新
    private boolean checkCoreModuleUpgrade() {
    	// Returns true only when a local "core" row exists and compareVersion against the cached
    	// server "core" record is negative. That cache is filled by a REQUEST_TYPE_MODULES reply,
    	// so requestModules must have finished first.
    	AppGlobal appContext = AppGlobal.getInstance();
        ModuleInfo localDegugModuleInfo = FinanceDBController.getInstance().getModuleDao()
                .getModule("core");
        if (localDegugModuleInfo != null) {
            ModuleInfo serverDebugModuleInfo = appContext.getServerModulesVersion().get("core");
            if (localDegugModuleInfo.compareVersion(serverDebugModuleInfo) < 0) { // core需要更新
                return true;
            }
        }
        return false;
    }

    
    /**
     * 下载指定的资源包
     * 
     * @param localModuleInfo
     * @param moduleUpgradeListener
     */
    public void upgradeModule(ModuleInfo localModuleInfo, ModuleUpgradeListener moduleUpgradeListener,boolean forceDebugUpgrade) {
        // The server record for the module is looked up in the cache filled by requestModules. The
        // request's "modules" parameter is a JSON array of name and version pairs, with core first
        // when it is outdated or forceDebugUpgrade is set, e.g.
        // [{"name":"core","version":"1.2"},{"name":"x","version":"2.0"}].
        AppGlobal appContext = AppGlobal.getInstance();
        mModuleUpgradeListener = moduleUpgradeListener;
        moduleInUpgrading = appContext.getServerModulesVersion().get(
                localModuleInfo.getMid());
        String configUrlModuleUpgrade = PAConfig.getConfig("url_modules_download");
        String downloadTargetPath = appContext.getCacheTempPath();
        JSONObject jsonObject;
        JSONArray array = new JSONArray();
        //封装模块信息
        if (checkCoreModuleUpgrade()||forceDebugUpgrade) {
        	 jsonObject = new JSONObject();
            try {
                jsonObject.put("name", "core");
                String maxSupportVersion=appContext.getServerModulesVersion().get("core").getVersion();
                jsonObject.put("version",maxSupportVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
         // The module entry takes its name from the local record and its version from the server
         // record.
         jsonObject = new JSONObject();
        try {
            jsonObject.put("name", localModuleInfo.getName());
            jsonObject.put("version", moduleInUpgrading.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(jsonObject);
        String modulesInfo = array.toString();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("platform", "Android");
        paramsMap.put("appVersion",
                ApplicationUtil.getAppVersionName(appContext.getApplicationContext()));
        paramsMap.put("modules", modulesInfo);
        HttpDownloadRequest request = new HttpDownloadRequest(
                appContext.getApplicationContext(), appContext.getApiUrl(configUrlModuleUpgrade),
                downloadTargetPath);
        // Only the type tag is set; onHttpBegin calls onUpgradeStart for this tag, and
        // onHttpFinish unpacks the reply.
        request.setData(REQUEST_TYPE_MODULES_DOWNLOAD);
        request.setParamData(paramsMap);
        request.setHttpListener(this);
        HttpConnector.sendHttpRequest(request);
    }

    @Override
    public void onHttpFinish(HttpResponse response) {
        // Every response arrives here; the cast to a concrete response class depends on the tag
        // read at index 0.
        Object[] params = (Object[]) response.getHttpRequest().getData();
        Integer requestType = (Integer)params[0];
        AppGlobal appContext = AppGlobal.getInstance();
        switch (requestType) {
        case REQUEST_TYPE_MODULES:
            HttpActionResponse actionResponse = (HttpActionResponse) response;
            JSONObject jsonObject = (JSONObject) actionResponse.getResponseData();
            try {
                // When "data" is missing, jsonObject becomes null and is passed to the JsonUtils
                // helpers below.
                jsonObject = jsonObject.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.w(TAG, "json解析找不到data");
                jsonObject = null;
            }
            // "modules" goes to the listener as the module list. "allModules" is passed both as a
            // list and as a name-to-ModuleInfo map, and the map is cached in AppGlobal for
            // checkCoreModuleUpgrade and upgradeModule. The status passed is always 0.
            JSONArray modules = JsonUtils.getJsonArray(jsonObject, "modules");
            JSONArray allModules = JsonUtils.getJsonArray(jsonObject, "allModules");
            ArrayList<ModuleInfo> moduleList = JsonUtils.convertJsonToList(modules);
            ArrayList<ModuleInfo> allModuleList = JsonUtils.convertJsonToList(allModules);
            HashMap<String, ModuleInfo> allModuleVersion = JsonUtils.convertJsonToMap(allModules);
            appContext.cacheServerModulesVersion(allModuleVersion); //将服务端所有的模块和版本缓存至内存
            mModulesRequestListener.onRequestFinish(0, moduleList, allModuleList);
            break;
        case REQUEST_TYPE_MODULES_DOWNLOAD: // 模块更新
            // A non-zero download state code reports failure and skips unzipping.
            if (((HttpDownloadResponse) response).getStateCode() != 0) {
                mModuleUpgradeListener.onUpgradeFinish(1, "资源包更新失败！", null);
                break;
            }
            final String zipPath = ((HttpDownloadResponse) response).getFilePath();
            // 开始解压
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // The whole download is unpacked into webroot itself, not into a per-module
                    // folder, so the zip's own folder layout decides where files land.
                    // moduleInUpgrading is saved and cleared only on success; on failure it keeps
                    // its value.
                    String outputDir = appContext.getWebroot();
                    DecompressZip deCompressZip = new DecompressZip(zipPath, outputDir);
                    if (deCompressZip.unzip().equals("0")) {
                        PALog.i(TAG, "成功解压Modules到" + outputDir);
                        // 更新db中的module信息
                        FinanceDBController.getInstance().getModuleDao()
                                .updateModule(moduleInUpgrading);
                        ModuleInfo moduleInfo = moduleInUpgrading;
                        mModuleUpgradeListener.onUpgradeFinish(0, "成功更新模块", moduleInfo);
                        moduleInUpgrading = null;
                    } else {
                        mModuleUpgradeListener.onUpgradeFinish(1, "资源包更新失败！", null);
                    }
                }
            });

            break;
        case MODULE_CHECK_UPDATE:{
            HttpActionResponse httpActionResponse=(HttpActionResponse)response;
            // The flag is -1 when the reply's state code is non-zero. It is 0 when nothing needs
            // updating or parsing throws. Otherwise it is the updateFlag of the first entity, e.g.
            // kept flags "2" and "1" give 2.
            int flag=0;
            try {
                JSONObject jsonObject2=(JSONObject)httpActionResponse.getResponseData();
                if(httpActionResponse.getStateCode() == 0){
                    mVersionEntities=getModuleVersionEntities(jsonObject2);
                    flag= mVersionEntities.size()==0?0:Integer.parseInt(mVersionEntities.get(0).getUpdateFlag());
                }
                else flag=-1;
                
            } catch (Exception e) {
                e.printStackTrace();
                flag=0;
            }
            mModulesRequestListener.onCheckFinish(flag,"");
        }break;
            
        case MODULE_UPDATE:{
            // Every response raises count, and only successful ones raise successLoadCount. For
            // example, with 3 entities where 1 fails, the third reply leaves successLoadCount at 2
            // and count at 3, so failure code 1 is sent. If all 3 succeed, the downloaded zips are
            // unpacked instead.
            count++;
            HttpDownloadResponse mHttpDownloadResponse=(HttpDownloadResponse)response;
            // Index 1 holds the entity passed to setData in downLoadModle.
            ModuleVersionEntity entiry=(ModuleVersionEntity)params[1];//此处的标识对应设置request时的data
            if(mHttpDownloadResponse.getStateCode() == 0){
                entiry.setLocalPath(mHttpDownloadResponse.getFilePath());
                mDownloadedModules.add(entiry);
                successLoadCount++;
            }
            
            if(successLoadCount == mVersionEntities.size()){//如果加载的包个数==需要加载的包个数
                decompressModuleZip(mDownloadedModules);
            }else if(count == mVersionEntities.size()){
                mModuleUpgradeListener.onUpgradeFinish(1,"", null);
            }
        }break;
        }

    }
    
    
    
    /**
     * Reads the "responseBody" array. When resources are modified, each item's updateFlag is
     * replaced by "1", and items whose flag parses to 0 are dropped, e.g. flags "0" and "1" give
     * one entity. Every item's server version is appended to the update text, dropped ones
     * included. A parse error, such as a non-numeric flag, stops the loop, and the entities
     * gathered so far are returned.
     */
    private List<ModuleVersionEntity> getModuleVersionEntities(JSONObject jsonObject){
        List<ModuleVersionEntity> list=new ArrayList<ModuleVersionEntity>();
        try {
            JSONArray jsonArray =jsonObject.getJSONArray("responseBody");
            for(int i=0;i<jsonArray.length();i++){
                jsonObject=jsonArray.getJSONObject(i);
                String modulesName=JsonUtils.getString(jsonObject, "modulesName");
                String updateFlag=JsonUtils.getString(jsonObject, "updateFlag");
                updateFlag = PAHappy.getInstance().isResourceModified() ? "1" : updateFlag;
                String updateUrl=JsonUtils.getString(jsonObject, "updateUrl");
                String lastVersion=JsonUtils.getString(jsonObject, "lastVersion");
                 if(Integer.parseInt(updateFlag)!=0)list.add(new ModuleVersionEntity(modulesName, updateFlag, updateUrl, lastVersion));
               String localModuleInfoStr = "服务器资源包 "+modulesName+" 最新版本："+lastVersion+"\r\n";
               PAHappy.getInstance().appendUpdateInf(localModuleInfoStr);
            }
            
        } catch (Exception e) {
            PALog.e(TAG, "json数据解析失败！");
        }
        return list;
    }

    /**
     * 模拟版本更新接口返回的信息
     * 
     * @return
     */
    public List<ModuleVersionEntity> getDemoList() {
        // Builds one fixed entity from constants without contacting the server; the loop runs
        // exactly once.
        List<ModuleVersionEntity> list = new ArrayList<ModuleVersionEntity>();
        for (int i = 0; i < 1; i++) {
            ModuleVersionEntity bean = new ModuleVersionEntity("tzb", "1",
                    "http://down.360safe.com/360mobilemgr/360box_web.apk", "1.002");
            list.add(bean);
        }

        return list;
    }

    @Override
    public void onHttpBegin(HttpRequest request) {//请求开始的时候会走这个方法
        Object[] params = (Object[]) request.getData();
        switch ((Integer) params[0]) {
        case REQUEST_TYPE_MODULES_DOWNLOAD:
            mModuleUpgradeListener.onUpgradeStart();
            break;
        default:
            break;
        }

    }

    @Override
    public void onProgress(HttpRequest request, float percent, long transferred,
            long total) {//文件在下载过程中会不停的走这个方法来显示下载的进度
        // Progress is received for every request, but no branch acts on it.
        Object[] params = (Object[]) request.getData();
        switch ((Integer) params[0]) {
        case REQUEST_TYPE_MODULES_DOWNLOAD:
            break;
        default:
            break;
        }
    }

    /**
     * Zeroes both counters and empties both lists so a new check or download batch starts from
     * nothing; mVersionEntities is cleared in place, not replaced.
     */
    private void reset() {
        count = 0;
        successLoadCount = 0;
        if (mVersionEntities != null)
            mVersionEntities.clear();
        if (mDownloadedModules != null)
            mDownloadedModules.clear();
    }

    // 不声明受检异常，原样重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged.
        // Because T is inferred as an unchecked type at the call site, no throws clause is
        // required there. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t); a value is never returned.
        throw (T) thrown;
    }
}
