/*
 * Apart from importJavaScript, which answers with a boolean, each method returns nothing and takes
 * callBack, the name of the script function that receives its result.
 */
package com.pingan.core.happy.javascript;

/**
 * Services that module scripts reach through JSCallNative: loading scripts, HTTP and the web
 * key-value cache; results go back by calling the named script function.
 */
public interface JSMozillaListener {
	boolean importJavaScript(String filePath);

	void sendHttp(String url, String type, String data, String callBack);

	void setData(String key, String value, String callBack);

	void getData(String key, String callBack);

	void removeData(String key, String callBack);

	void clearData(String callBack);
}
