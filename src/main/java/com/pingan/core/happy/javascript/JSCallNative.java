/*
 * Bridge object that scripts call by name: each method logs its arguments and forwards to one of
 * two listeners set from outside. UI actions (setText, show, hide, loading, module data) go to the
 * NativeJSUIListener, while script import, HTTP and key-value storage go to the JSMozillaListener.
 * When the needed listener is unset, boolean methods return false and void methods do nothing, so
 * the script sees no error. HTTP and storage results are not returned; the listener later calls
 * the script function whose name was passed as callBack.
 */
package com.pingan.core.happy.javascript;

import com.pingan.core.happy.listener.NativeJSUIListener;
import com.pingan.core.happy.log.PALog;

public class JSCallNative {

	private final static String TAG = JSCallNative.class.getSimpleName();
	/**
	 * Target for UI calls; while null, those calls are no-ops returning false.
	 */
	private NativeJSUIListener mNativeJSUIListener;
	/**
	 * Target for script loading, HTTP and storage calls; while null, they are no-ops.
	 */
	private JSMozillaListener mJSMozillaListener;

	/**
	 * 加载JS
	 *
	 * @param filePath filePath
	 * @return true成功，false失败
	 */
	public boolean importJavaScript(String filePath) {
		PALog.v(TAG, "importJavaScript filePath:" + filePath);
		boolean res = false;
		// The listener's result is returned directly; res only covers the no-listener case.
		if (mJSMozillaListener != null) {
			return mJSMozillaListener.importJavaScript(filePath);
		}
		return res;
	}

    /**
     * 
     * @param url 请求地址
     * @param type 请求的类型
     * @param data 请求的参数
     * @param callBack 回调，底层通过callBack(错误码，请求返回的数据)
     */
	public void sendHttp(String url, String type, String data, String callBack) {
		PALog.v(TAG, "sendHttp url:" + url + " type:" + type + " data:" + data
				+ " callBack:" + callBack);
		// The response reaches the script later, as a call to the function named in callBack.
		if (mJSMozillaListener != null) {
			mJSMozillaListener.sendHttp(url, type, data, callBack);
		}
	}

    /**
     * <p>
     * html 例<span id="tipdesc">注册成功</span>
     * setText("tipdesc","提示成功")
     * </p>
     * @param id  对应的tag
     * @param text 设置的值
     * @return    true成功，false失败
     */
	public boolean setText(String id, String text) {
		// The text being set is written to the verbose log along with the id.
		PALog.v(TAG, "setText id:" + id + " text:" + text);
		boolean res = false;
		if (mNativeJSUIListener != null) {
			return mNativeJSUIListener.setText(id, text);
		}
		return res;
	}

    /**
     * 按id显示
     */
	public boolean show(String id) {
		PALog.v(TAG, "show id:" + id);
		boolean res = false;
		if (mNativeJSUIListener != null) {
			return mNativeJSUIListener.show(id);
		}
		return res;
	}

    /**
     * 按id隐藏
     */
	public boolean hide(String id) {
		PALog.v(TAG, "hide id:" + id);
		boolean res = false;
		if (mNativeJSUIListener != null) {
			return mNativeJSUIListener.hide(id);
		}
		return res;
	}

    /**
     * 打开全局loading
     */
    public boolean loadingBegin() {
        PALog.v(TAG, "loadingBegin");
        boolean res = false;
        if (mNativeJSUIListener!= null) {
            return mNativeJSUIListener.loadingBegin();
        }
        return res;
    }

    /**
     * 关闭全局loading
     */
	public boolean loadingFinish() {
		PALog.v(TAG, "loadingFinish");
		boolean res = false;
		if (mNativeJSUIListener != null) {
			return mNativeJSUIListener.loadingFinish();
		}
		return res;
	}

    /**
     * 保存一条数据
     */
	public void setData(String key, String value, String callBack) {
		// The stored value itself appears in the verbose log.
		PALog.v(TAG, "setData key:" + key + " value:" + value + " callBack:" + callBack);
		if (mJSMozillaListener != null) {
			mJSMozillaListener.setData(key, value, callBack);
		}
	}

    /**
     * 获取一条数据
     */
	public void getData(String key, String callBack) {
		PALog.v(TAG, "getData key:" + key + " callBack:" + callBack);
		if (mJSMozillaListener != null) {
			mJSMozillaListener.getData(key, callBack);
		}
	}

    /**
     * 移除一条数据
     */
	public void removeData(String key, String callBack) {
		PALog.v(TAG, "removeData key:" + key + " callBack:" + callBack);
		if (mJSMozillaListener != null) {
			mJSMozillaListener.removeData(key, callBack);
		}
	}

    /**
     * 清除所有数据
     */
	public void clearData(String callBack) {
		PALog.v(TAG, "clearData callBack:" + callBack);
		if (mJSMozillaListener != null) {
			mJSMozillaListener.clearData(callBack);
		}
	}
	
	/**
	 * Forwards to onPageData, with id used as the page name.
	 */
	public void setModuleData(String id, String data) {
		PALog.v(TAG, "setModuleData id:" + id + " data:" + data);
        if (mNativeJSUIListener != null) {
            mNativeJSUIListener.onPageData(id, data);
        }
    }

    /**
     * 日志记录
     *
     * @param msg msg
     */
	public void log(String msg) {
        // Only logs; neither listener is involved.
        PALog.v(TAG, "Log msg:" + msg);
    }
	
	/**
	 * Listeners can be swapped at any time; the next bridged call uses the new one.
	 */
	public void setNativeJSUIListener(NativeJSUIListener listener) {
		this.mNativeJSUIListener = listener;
	}
	
	public void setJSMozillaListener(JSMozillaListener listener){
		this.mJSMozillaListener = listener;
	}

}
