/*
 * Process-wide singleton that holds the application Context and a Handler made with it. It derives
 * cache and web-root paths from that Context and builds API URLs from a base URL read once from
 * config. It also keeps an in-memory string map shared by setData, getData, removeData, clearData
 * and clearAppointData. setApplicationContext must run before getHandler or any path getter, since
 * both read fields it fills.
 */
package com.pingan.core.happy;

import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppGlobal {

	private static AppGlobal sInstance;

	private AppGlobal() {}

	private Context applicationContext;
	
	public void setApplicationContext(Context context) {
		applicationContext = context;
		// The no-argument Handler binds to the Looper of the calling thread, so calling this from
		// the main thread makes getHandler post work there.
		handler = new Handler();
	}
	
	public Context getApplicationContext() {
		return applicationContext;
	}
	
	public static AppGlobal getInstance() {
		if(sInstance == null) {
			synchronized (AppGlobal.class) {
				if(sInstance == null) {
					sInstance = new AppGlobal();
				}
				return sInstance;
			}
		}
		return sInstance;
	}
	
	/**
	 * App first launch flag
	 * 
	 * @return
	 */
	public boolean isFirstLaunch(){
		// parseBoolean turns a missing (null) value into false, so a fresh install reads as first
		// launch until setLaunched stores "true".
		return !Boolean.parseBoolean(FinanceDBController.getInstance().getFinanceConfigDao().getConfig("first_launch"));
	}
	
	/**
	 * If App is launched, update first launch flag
	 */
	public void setLaunched(){
		FinanceDBController.getInstance().getFinanceConfigDao().updateConfig("first_launch", "true");
	}
	
	private Handler handler;

	public Handler getHandler() {
		return handler;
	}
	
	private PopupWindow popupWindow;
	
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	
	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}
	
	public String getCachePath() {
		// Example: with a files dir of /data/x/files this yields /data/x/files/cache_dir, and
		// getWebroot and getCacheTempPath append /webroot and /temp to it.
		return applicationContext.getFilesDir().getAbsolutePath() + "/" + Constant.CACHE_DIR;
	}
	
	public String getWebroot(){
		return getCachePath() + "/" + Constant.WEBROOT;
	}
	
	public String getFileWebroot(){
		return "file://" + getWebroot();
	}
	
	public String getCacheTempPath() {
		return getCachePath() + "/" + Constant.TEMP;
	}
	
	private String baseUrl = null;

	public String getBaseUrl() {
		// Cached after the first non-null read; a null config result is not kept, so the lookup
		// repeats on the next call.
		if(baseUrl == null) {
			baseUrl = PAConfig.getConfig(Constant.Config.BASE_URL);
		}
		return  baseUrl;
	}
	
	public String getApiUrl(String api) {
		// Plain concatenation with no separator added, so the base or the api argument must carry
		// the "/".
		return getBaseUrl() + api;
	}
	
	private HashMap<String, ModuleInfo> serverModulesVersion;
	
	/**
	 * Catch server version and modulesName of server response
	 * @param map
	 */
	public void cacheServerModulesVersion(HashMap<String, ModuleInfo> map){
		// Keeps the caller's map reference, so later changes to that map show through
		// getServerModulesVersion.
		this.serverModulesVersion = map;
	}
	
	/**
	 * Get server version and modulesName of server response
	 * @return
	 */
	public HashMap<String, ModuleInfo> getServerModulesVersion(){
		return serverModulesVersion;
	}
	
	private HashMap<String, String> h5DataMap=new HashMap<String, String>();
	
	public boolean setData(String key, String value) {
		if (h5DataMap != null) {
			h5DataMap.put(key, value);
			return true;
		}
		return false;
	}
	
	public String getData(String key) {
		if (h5DataMap != null) {
			return h5DataMap.get(key);
		}
		return null;
	}
	
	public String removeData(String key) {
		if (h5DataMap != null) {
			return h5DataMap.remove(key);
		}
		return null;
	}
	
	public boolean clearData() {
		if (h5DataMap != null) {
			h5DataMap.clear();
			return true;
		}
		return false;
	}
	
	public boolean clearAppointData(List<String> keepList) {
		if (h5DataMap != null) {
			Set<String> keysSet = h5DataMap.keySet();
			Iterator<String> iterator = keysSet.iterator();
			// Keys are collected first and removed afterward, because removing through the map
			// while iterating its key set would throw ConcurrentModificationException; a null
			// keepList removes every key.
			List<String> removeKeyList = new ArrayList<String>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (keepList!=null &&keepList.contains(key)) {
				} else {
					removeKeyList.add(key);
				}
			}
			for (int i = 0; i < removeKeyList.size(); i++) {
				h5DataMap.remove(removeKeyList.get(i));
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Whether anydoor is enabled
	 * @return
	 */
	public boolean isAnydoorEnabled() {
		return Boolean.parseBoolean(PAConfig.getConfig(
				Constant.Config.IS_ANYDOOR_ENABLED));
	}
}
