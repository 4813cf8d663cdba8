/*
 * Process-wide singleton that hosts a Rhino JavaScript engine and links it to native code. init
 * creates the context and global scope and publishes a JSCallNative as "JSCallNative", wired to
 * two inner listeners: UI calls fan out to every registered NativeJSUIListener, while HTTP,
 * storage and import calls are served here and answered by calling a named script function through
 * callJS. init must run before importJavaScript, initMainJS or changeTab, and exit clears the
 * engine so a later init starts over. Listener registration and fan-out share the JSMozilla class
 * lock.
 */
package com.pingan.core.happy.javascript;

import android.text.TextUtils;

import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.http.HttpConnector;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.action.HttpActionRequest;
import com.pingan.core.happy.http.action.HttpActionResponse;
import com.pingan.core.happy.http.listener.HttpSimpleListener;
import com.pingan.core.happy.listener.NativeJSUIListener;
import com.pingan.core.happy.log.PALog;
import com.pingan.core.happy.utils.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSMozilla {

	private static final String TAG = JSMozilla.class.getSimpleName();
	/**
	 * Null before init and after exit; callJS then returns null.
	 */
	private Context jsContext;
	/**
	 * Global scope holding the functions of imported scripts and the JSCallNative binding.
	 */
	private Scriptable scope;
	private static JSMozilla sInstance;
	/**
	 * Read and changed only under the JSMozilla class lock.
	 */
	private ArrayList<NativeJSUIListener> listUIList = new ArrayList<NativeJSUIListener>();

	private JSMozilla() {
	}

	public static JSMozilla getInstance() {
		// Checked again inside the class lock so concurrent first callers share one instance.
		if (sInstance == null) {
			synchronized (JSMozilla.class) {
				if (sInstance == null) {
					sInstance = new JSMozilla();
				}
			}
		}
		return sInstance;
	}

	public void init() {
		// A repeated init is logged and ignored, keeping the existing scope and loaded scripts.
		if (jsContext != null) {
			PALog.d(TAG, "JSMozilla has init!");
		} else {
			PALog.d(TAG, "JSMozilla init");
			// Context.enter binds the context to the calling thread, and exit is expected from
			// that same thread.
			jsContext = Context.enter();
			// Level -1 runs scripts in Rhino's interpreter instead of generating Java classes.
			jsContext.setOptimizationLevel(-1);
			scope = jsContext.initStandardObjects();
			JSCallNative callNative = new JSCallNative();
			callNative.setNativeJSUIListener(mNativeJSUIListener);
			callNative.setJSMozillaListener(mJSMozillaListener);
			// Scripts reach native code through this global name, for example
			// JSCallNative.show("tipdesc").
			ScriptableObject.putProperty(scope, "JSCallNative",
					Context.javaToJS(callNative, scope));
		}
	}

	public void exit() {
		// With both fields nulled, callJS returns null and init may enter a new context.
		Context.exit();
		jsContext = null;
		scope = null;
	}

	/**
	 * 调用js方法
	 * 
	 * @param function
	 *            js中的方法名
	 * @param args
	 *            参数
	 */
	public Object callJS(String function, Object... args) {
		// Returns null when the engine is not initialised, the name is empty, or the global is
		// missing or not a function.
		Object result = null;
		if (jsContext == null || scope == null
				|| TextUtils.isEmpty(function)) {
			return result;
		}
		// Only a top-level property of the global scope is looked up.
		Object obj = scope.get(function, scope);
		if (obj == null){
			return result;
		}
		if (obj instanceof Function) {
			Function f = (Function) obj;
			// Calls with a null this object and returns whatever the script function returns.
			result = f.call(jsContext, scope, null, args);
		}
		return result;
	}

	/**
	 * 读取JS文件内容并执行
	 * 
	 * @param filePath JS文件路径
	 * @return true : 加载成功；false：加载失败
	 */
	public boolean importJavaScript(String filePath) {
		PALog.d(TAG, "importJavaScript start filePath:" + filePath);
		boolean ret = false;
		// An unreadable or empty file returns false without touching the engine.
		String fileJS = FileUtil.readFileToString(filePath);
		if (TextUtils.isEmpty(fileJS)){
			return ret;
		}
		try {
			// Requires init, since jsContext is used without a null check; evaluation errors are
			// printed, return false, and no listener is notified.
			jsContext.evaluateString(scope, fileJS, null, 1, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Code 0 tells each registered UI listener the import succeeded.
		mNativeJSUIListener.onImportJavaScript(0, filePath);
		ret = true;
		PALog.i(TAG, "importJavaScript success ");
		return ret;
	}

	/**
	 * The main script path comes from the "native_js_main" config entry resolved within the
	 * module; the script's init is then called with the module id even if the import failed, in
	 * which case callJS returns null unless an earlier script defined init.
	 */
	public void initMainJS(ModuleInfo moduleInfo) {
		String fileMain = moduleInfo.getAbsolutePath(PAConfig
				.getConfig("native_js_main"));
		importJavaScript(fileMain);

		callJS("init", moduleInfo.getMid());
	}

	/**
	 * Passes tab to the script's onChange; nothing happens if it is not defined.
	 */
	public void changeTab(String tab) {
		callJS("onChange", tab);
	}

	/**
	 * Handed to JSCallNative in init: each method calls every registered listener, even after one
	 * returns true, and reports true if any did, so with no listeners it returns false.
	 */
	private NativeJSUIListener mNativeJSUIListener = new NativeJSUIListener() {
		@Override
		public boolean show(String id) {
			synchronized (JSMozilla.class) {
				Iterator<NativeJSUIListener> iterator = listUIList.iterator();
				boolean ret = false;
				while (iterator.hasNext()) {
					NativeJSUIListener listener = iterator.next();
					boolean result = listener.show(id);
					if (result) {
						ret = true;
					}
				}
				return ret;
			}
		}

		@Override
		public boolean setText(String id, String text) {
			synchronized (JSMozilla.class) {
				Iterator<NativeJSUIListener> iterator = listUIList.iterator();
				boolean ret = false;
				while (iterator.hasNext()) {
					NativeJSUIListener listener = iterator.next();
					boolean result = listener.setText(id, text);
					if (result) {
						ret = true;
					}
				}
				return ret;
			}
		}

		@Override
		public void onImportJavaScript(int code, String filePath) {
			synchronized (JSMozilla.class) {
				Iterator<NativeJSUIListener> iterator = listUIList.iterator();
				while (iterator.hasNext()) {
					NativeJSUIListener listener = iterator.next();
					listener.onImportJavaScript(code, filePath);
				}
			}
		}

		@Override
		public boolean loadingFinish() {
			synchronized (JSMozilla.class) {
				Iterator<NativeJSUIListener> iterator = listUIList.iterator();
				boolean ret = false;
				while (iterator.hasNext()) {
					NativeJSUIListener listener = iterator.next();
					boolean result = listener.loadingFinish();
					if (result) {
						ret = true;
					}
				}
				return ret;
			}
		}

		@Override
		public boolean loadingBegin() {
            synchronized (JSMozilla.class) {
                Iterator<NativeJSUIListener> iterator = listUIList.iterator();
                boolean ret = false;
                while (iterator.hasNext()) {
                    NativeJSUIListener listener = iterator.next();
                    boolean result = listener.loadingBegin();
                    if (result) {
                        ret = true;
                    }
                }
                return ret;
            }
		}

		@Override
		public boolean hide(String id) {
			synchronized (JSMozilla.class) {
				Iterator<NativeJSUIListener> iterator = listUIList.iterator();
				boolean ret = false;
				while (iterator.hasNext()) {
					NativeJSUIListener listener = iterator.next();
					boolean result = listener.hide(id);
					if (result) {
						ret = true;
					}
				}
				return ret;
			}
		}

		@Override
		public void onPageData(String pageName, String data) {
			synchronized (JSMozilla.class) {
				Iterator<NativeJSUIListener> iterator = listUIList.iterator();
				while (iterator.hasNext()) {
					NativeJSUIListener listener = iterator.next();
					listener.onPageData(pageName, data);
				}
			}
		}
	};

	public void addNativeJSUIListener(NativeJSUIListener listener) {
		synchronized (JSMozilla.class) {
			listUIList.add(listener);
		}
	}

	public void removeNativeJSUIListener(NativeJSUIListener listener) {
		synchronized (JSMozilla.class) {
			listUIList.remove(listener);
		}
	}

	public void clearNativeJSUIListener() {
		synchronized (JSMozilla.class) {
			listUIList.clear();
		}
	}

	/**
	 * Also handed to JSCallNative in init; serves script requests and answers through callJS using
	 * the callback name the script supplied.
	 */
	private JSMozillaListener mJSMozillaListener = new JSMozillaListener() {

		@Override
		public void sendHttp(String url, String type, String data,
				final String callBack) {
			HttpActionRequest request = new HttpActionRequest(url, type);
			request.setParamData(data);
			request.setResultType(100);
			request.setHttpListener(new HttpSimpleListener() {
				@Override
				public void onHttpFinish(HttpResponse response) {
					// Relies on the connector delivering an HttpActionResponse; any other type
					// throws ClassCastException.
					HttpActionResponse res = (HttpActionResponse) response;
					int code = res.getStateCode();
					Object obj = res.getResponseData();
					JSONObject jo = new JSONObject();
					try {
						jo.put("code", code);
						// Data is converted to text, so a null body becomes "null"; code 0 with
						// body "ok" reaches the script as {"code":0,"data":"ok"}.
						jo.put("data", obj + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If building the JSON failed, the partly filled object is still sent.
					callJS(callBack, jo.toString());
				}
			});
			HttpConnector.sendHttpRequest(request);
		}

		@Override
		public boolean importJavaScript(String filePath) {
            // Relative script paths are resolved against the last module info recorded by PAHappy.
            ModuleInfo moduleInfo = PAHappy.getInstance().getLastModuleInfo();
			boolean ret = JSMozilla.this.importJavaScript(moduleInfo
					.getAbsolutePath(filePath));
			return ret;
		}

		@Override
		public void setData(String key, String value, String callBack) {
			// The DAO's boolean outcome is the callback's single argument.
			boolean result = FinanceDBController.getInstance().getWebCacheDao().updateConfig(key, value);
			PALog.v(TAG, "setData key:" + key + " value:" + value + " callBack:" + callBack);
			callJS(callBack, result);
		}

		@Override
		public void getData(String key, String callBack) {
			// The value read is passed to the callback as is.
			String v = FinanceDBController.getInstance().getWebCacheDao().getConfig(key);
			PALog.v(TAG, "getData callBack:" + callBack + " key:" + key + " v:" + v);
			callJS(callBack, v);
		}

		@Override
		public void removeData(String key, String callBack) {
			boolean result = FinanceDBController.getInstance().getWebCacheDao().removeConfig(key);
			PALog.v(TAG, "removeData callBack:" + callBack + " key:" + key);
			callJS(callBack, result);
		}

		@Override
		public void clearData(String callBack) {
			// Passes null to removeConfigExcept and reports its boolean outcome to the callback.
			boolean result = FinanceDBController.getInstance().getWebCacheDao().removeConfigExcept(null);
			PALog.v(TAG, "clearData callBack:" + callBack);
			callJS(callBack, result);
		}
	};
}
