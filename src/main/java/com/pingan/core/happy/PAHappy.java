/*
 * Process-wide facade that owns the application context and the currently selected module. It
 * loads and caches the module's navigation bar, tool box and host whitelist from files in the
 * module's directory, optionally checking each file's MD5. The last chosen module id, the stored
 * app version and a test URL are kept in the finance config table and cached lazily in fields.
 * Network, download, scan and JavaScript calls are handed straight to ModulesManager,
 * AppUpgradeManager, ModulesScaner and JSMozilla. init(Context) must run first, because the
 * version checks and PAConfig keys used here depend on it.
 */
package com.pingan.core.happy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.entity.NavBar;
import com.pingan.core.happy.entity.ToolBox;
import com.pingan.core.happy.http.util.ApplicationUtil;
import com.pingan.core.happy.javascript.JSMozilla;
import com.pingan.core.happy.listener.AppDownloadListener;
import com.pingan.core.happy.listener.AppUpgradeListener;
import com.pingan.core.happy.listener.CheckInitAppListener;
import com.pingan.core.happy.listener.ModuleUpgradeListener;
import com.pingan.core.happy.listener.ModulesRequestListener;
import com.pingan.core.happy.listener.ModulesScanListener;
import com.pingan.core.happy.listener.NativeJSUIListener;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.network.AppUpgradeManager;
import com.pingan.core.happy.network.ModulesManager;
import com.pingan.core.happy.utils.FileUtil;
import com.pingan.core.happy.utils.MD5;
import com.pingan.core.happy.utils.URLInterceptor;

import org.json.JSONObject;

public class PAHappy {

	private static String TAG = PAHappy.class.getSimpleName();
	
	private static PAHappy sInstance = null;
	
	private Context applicationContext  = null;
	
	/**
	 * Cached record of the last module. It is filled by getLastModuleInfo or updateLastModule.
	 */
	private ModuleInfo mModuleInfo;
	
	/**
	 * Cached copy of the "last_mid" config value.
	 */
	private String mLastModuleId;
	
	private NavBar mNavBar;

	private ToolBox toolBox;

	private String mTestUrl;
	
	private boolean isResourceModified;
	
	private StringBuilder mUpdateInfiBuilder;
	
	private boolean isAnydoorInitialized;
	
	private String deviceId;
	

	private PAHappy() {
	}

	/**
	 * Double-checked creation under the class lock. Every caller gets the same instance.
	 */
	public static PAHappy getInstance() {
		if (sInstance == null) {
			synchronized (PAHappy.class) {
				if (sInstance == null) {
					sInstance = new PAHappy();
				}
			}
		}

		return sInstance;
	}

	/**
	 * Only the first call with a non-null applicationContext does anything. An Activity is swapped
	 * for its application context so the Activity itself is not held by this singleton.
	 */
	public void init(Context context) {
		if (applicationContext == null) {
			if(context instanceof Activity){
				applicationContext = ((Activity) context).getApplicationContext();
			}else {
				applicationContext = context;
			}
			AppGlobal.getInstance().setApplicationContext(applicationContext);
			PAConfig.init(applicationContext);
		}
	}
	
	/**
	 * 启动初始化任务
	 * @param listener
	 */
	public void initInfoTask(CheckInitAppListener listener) {
		// Each call creates and starts a new InitTask for the listener.
		new InitTask(listener).start();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
	
	/**
	 * 保存版本号到数据库, 供本地判断升级使用
	 */
	public void persistAppVersion() {
		// Overwrites the stored version only when it is missing or different. This clears the
		// condition that isExistAppUpdate reports, so any update check must run before this.
		String currentVersion = ApplicationUtil.getAppVersion(getApplicationContext());
		String localAppVersion = FinanceDBController.getInstance().getFinanceConfigDao().getConfig("app_version");

		if(TextUtils.isEmpty(localAppVersion)
				|| !localAppVersion.equals(currentVersion)) {
			FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("app_version", currentVersion);
		}
	}
	
	public boolean isExistAppUpdate() {
		String currentVersion = ApplicationUtil.getAppVersion(getApplicationContext());
		String localAppVersion = FinanceDBController.getInstance().getFinanceConfigDao().getConfig("app_version");

		// Reports true only when a version was stored earlier and differs from the running one.
		// For example, stored "1.0" with running "1.1" gives true, while an empty store on first
		// install gives false.
		if(!TextUtils.isEmpty(localAppVersion)
				&& !localAppVersion.equals(currentVersion)) {
			return true;
		}
		
		return false;
	}
	
	public void checkInitApp(CheckInitAppListener listener) {
	}
	
	
	/**
	 * 初始化模块，主要是初始化模块配置信息
	 * @return
	 */
	public boolean initModuleConfig() {
		// With no remembered module there is nothing to load, which counts as success.
		String moduleID = getLastModuleId();
		if(!TextUtils.isEmpty(moduleID)) {
			return initCurrentModuleConfig(moduleID);
		}
		
		return true;
	}
	
	
	/**
	 * 获取缓存的模块ID
	 * @return
	 */
	public String getLastModuleId() {
		// Only a non-empty value is cached, so an empty result is read from the database again on
		// the next call.
		if(TextUtils.isEmpty(mLastModuleId)) {
			mLastModuleId = FinanceDBController.getInstance().getFinanceConfigDao().getConfig("last_mid");
		}
		
		return mLastModuleId;
	}
	
	public ModuleInfo getLastModuleInfo() {		
		// Loaded once and then reused until updateLastModule replaces it. An empty module id
		// leaves it null.
		if (this.mModuleInfo == null) {
			String moduleId = getLastModuleId();
			if (TextUtils.isEmpty(moduleId)) {
				mModuleInfo = null;
			} else {
				this.mModuleInfo = FinanceDBController.getInstance()
						.getModuleDao().getModule(moduleId);
			}
		}

		return this.mModuleInfo;
	}
	
	
	/**
	 * 根据传进来的模块ID，初始化当前模块，并更新到缓存里面
	 * @param moduleId
	 * @return
	 */
	public boolean updateLastModule(String moduleId) {
		// Updates the cache and the "last_mid" row together so getLastModuleId agrees after a
		// restart. It then rebuilds the nav bar and the related data for that module.
		mLastModuleId = moduleId;
		FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("last_mid", moduleId);
		this.mModuleInfo = FinanceDBController.getInstance().getModuleDao().getModule(mLastModuleId);
		return initCurrentModuleConfig(moduleId);
	}

	
	/**
	 * 初始化各个配置信息
	 * 
	 * @param moduleId
	 * @return
	 */
	private boolean initCurrentModuleConfig(String moduleId) {
		// 在tab.json校验通过之前出错返回false，之后出错保持校验结果
		boolean isSucess = false;
		// The nav bar is replaced at the start of every call, so a failed load leaves an empty
		// NavBar rather than the previous module's.
		mNavBar = new NavBar();

		/**
		 * 初始化模块清单信息
		 */
		try {
			ModuleInfo moduleInfo = FinanceDBController.getInstance()
					.getModuleDao().getModule(moduleId);
			if (moduleInfo == null) {
				// An unknown module id yields true with an empty NavBar.
				return true;
			}
			// 读取模块的清单到模块中
			ModulesScaner.getInstance().loadManifest(moduleInfo);
			
			// 读取tab.json
			String tabJsonFile = PAConfig.getConfig("tab_json");
			// File locations come from PAConfig keys and are resolved inside the module's
			// directory. tab.json, the tool box file and the host whitelist are each read and
			// verified in turn, and the first mismatch returns false.
			tabJsonFile = moduleInfo.getAbsolutePath(tabJsonFile);
			PALog.i(TAG, "tab.json的路径是：" + tabJsonFile);
			byte[] tabContent = FileUtil.readStream(FileUtil
					.readFile(tabJsonFile));

			// 校验md5值
			isSucess = validateFileMD5(tabContent, tabJsonFile);
			if (!isSucess)
				return false;

			String tabStr = new String(tabContent, "UTF-8");
			PALog.i(TAG, "tab.json的内容是：" + tabStr);
			
			toolBox = new ToolBox();
			String toolBoxPath = PAConfig.getConfig("tool_box_json");
			toolBoxPath = moduleInfo.getAbsolutePath(toolBoxPath);
			byte[] toolBoxBytes = FileUtil.readStream(FileUtil.readFile(toolBoxPath));
			
			isSucess = validateFileMD5(toolBoxBytes, toolBoxPath);
			if (!isSucess)
				return false;
			
			//获取白名单
			String hostWhitePath = PAConfig.getConfig("host_White");
			hostWhitePath = moduleInfo.getAbsolutePath(hostWhitePath);
			byte[] hostWhiteBytes = FileUtil.readStream(FileUtil.readFile(hostWhitePath));
			
			isSucess = validateFileMD5(hostWhiteBytes, hostWhitePath);
			if (!isSucess)
				return false;
			
			//解析白名单
			URLInterceptor.getInstance().parseInterceptorStr(new String(hostWhiteBytes, "UTF-8"));
			
			String toolStr = new String(toolBoxBytes, "UTF-8");
			// An empty tool box file leaves the new ToolBox unparsed instead of failing.
			if(!TextUtils.isEmpty(toolStr)) {
				toolBox.prase(new JSONObject(toolStr));
			}
			mNavBar.parse(new JSONObject(tabStr));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSucess;
	}

	private boolean validateFileMD5(byte[] data, String path) {
		boolean isSucess = true;
		if ("true".equalsIgnoreCase(PAConfig.getConfig("isCheckFileMD5"))) {
			String url = "file://" + path;
			String key = MD5.GetMD5Code(data);
			String md5 = ModulesScaner.getInstance().getFileMD5(url);
			isSucess = key != null && md5 != null ? key.equals(md5) : false;
		}
		return isSucess;
	}

	/**
	 * check app if need to upgrade to prepared state
	 * @param listener
	 */
	public void checkAppUpgrade(AppUpgradeListener listener) {
		AppUpgradeManager.getInstance().checkAppUpgrade(listener);
	}
	
	/**
	 * download app to prepared state
	 * @param listener
	 */
	public void downloadApp(AppDownloadListener listener) {
		AppUpgradeManager.getInstance().downloadApp(listener);
	}

	/**
	 * download module(model package include modules) to prepared state
	 * @param listener
	 */
	public void downloadModule(ModuleUpgradeListener listener) {
		ModulesManager.getInstance().downLoadModle(listener);
	}
	
	
	/**
	 * 从服务器上获取最新的module信息
	 */
	public void requestModules(ModulesRequestListener listener) {
		// Passes 0, 0 as the coordinates when no location is given.
		ModulesManager.getInstance().requestModules(0, 0, listener);
	}
	
	public void requestModules(double lat, double lng, ModulesRequestListener listener) {
		ModulesManager.getInstance().requestModules(lat, lng, listener);
	}
	
	public boolean checkModuleUpgrade(ModuleInfo module, ModulesRequestListener listener){
		return ModulesManager.getInstance().checkModuleUpgrade(module, listener);
	}
	
	public boolean checkModuleUpgrade(ModuleInfo module){
		return ModulesManager.getInstance().checkModuleUpgrade(module);
	}

	public void upgradeModule(ModuleInfo moduleInfo,ModuleUpgradeListener upgradeListener,boolean isForce){
		ModulesManager.getInstance().upgradeModule(moduleInfo, upgradeListener,isForce);
	}
	
	
	
	public void setModulesScanListener(ModulesScanListener listener){
		ModulesScaner.getInstance().setModulesScanListener(listener);
	}
	
	
	public NavBar getNavBar() {
		return mNavBar;
	}
	    

	public void addNativeJSUIListener(NativeJSUIListener listener){
		JSMozilla.getInstance().addNativeJSUIListener(listener);
	}
 
	public void removeNativeJSUIListener(NativeJSUIListener listener){
		JSMozilla.getInstance().removeNativeJSUIListener(listener);
	}
	
	public void clearNativeJSUIListener() {
		JSMozilla.getInstance().clearNativeJSUIListener();
	}

	public void changeTab(String tabId){
		JSMozilla.getInstance().changeTab(tabId);
	}

	public ToolBox getToolBox() {
		return toolBox;
	}

	public String getmTestUrl() {
		if(TextUtils.isEmpty(mTestUrl)) {
			// The stored "testpath_setting" is used only while no non-empty URL has been set with
			// setmTestUrl.
			mTestUrl = FinanceDBController.getInstance().getFinanceConfigDao().getConfig("testpath_setting");
		}
		return mTestUrl;
	}

	public void setmTestUrl(String mTestUrl) {
		this.mTestUrl = mTestUrl;
	}

	public boolean isResourceModified() {
		return isResourceModified;
	}

	public void setResourceModified(boolean isResourceModified) {
		this.isResourceModified = isResourceModified;
	}


	public void appendUpdateInf(String tag) {
		// The builder is created on first use. getUpdateInfo returns null until something has been
		// appended.
		if(mUpdateInfiBuilder == null) {
			mUpdateInfiBuilder = new StringBuilder();
		}
		mUpdateInfiBuilder.append(tag);
	}
	
	public String getUpdateInfo() {
		return mUpdateInfiBuilder != null ? mUpdateInfiBuilder.toString() : null;
	}
	
	public void onAnydoorInitialized() {
		this.isAnydoorInitialized = true;
	}
	
	public boolean isAnydoorInitialized() {
		return isAnydoorInitialized;
	}


	public String getDeviceId() {
		return deviceId;
	}


	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
