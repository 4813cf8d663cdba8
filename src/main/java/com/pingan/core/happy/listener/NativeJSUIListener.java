/*
 * Views are addressed by the string id the script passes. onImportJavaScript reports a script load
 * with a code, and onPageData hands over data for a named page.
 */
package com.pingan.core.happy.listener;

/**
 * UI calls that module scripts make through JSCallNative; the boolean ones answer whether the
 * call was handled.
 */
public interface NativeJSUIListener {
	boolean show(String id);

	boolean hide(String id);

	boolean setText(String id, String text);

	boolean loadingBegin();

	boolean loadingFinish();

	void onImportJavaScript(int code, String filePath);

	void onPageData(String pageName, String data);
}
