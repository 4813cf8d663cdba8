/*
 * Lazily created singleton that reads device and app facts once, in its constructor, and
 * afterwards only returns them. It reads the Android ID, the package's versionName, the build
 * model and manufacturer, the OS release, the package name and the UMENG_CHANNEL meta-data value.
 * getInstance is synchronized, so concurrent first calls build only one instance, and it builds
 * from the application context when one is available.
 */
package com.quanorio.stock.trade.commen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * What the trade requests tell the server about this device and app (the devid, paltid, appver,
 * model, localizedModel, systemName, systemVersion, productid and channelId headers). Made once
 * from the application by getInstance(context); getInstance(null) returns that instance, or null
 * before it was made.
 */
public class DeviceStatus {
	/** Platform id sent as paltid. */
	private static final String PALTID = "android";

	private static DeviceStatus instance;

	private String devid;
	private String appver;
	private String model;
	private String localizedModel;
	private String systemVersion;
	private String productid;
	private String channelid;

	private DeviceStatus(Context context) {
		devid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			appver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appver = null;
		}
		model = Build.MODEL;
		// Shape: manufacturer, model, then the default locale in brackets, such as "X Y (en_US)".
		localizedModel = Build.MANUFACTURER + " " + Build.MODEL + " (" + Locale.getDefault() + ")";
		systemVersion = Build.VERSION.RELEASE;
		productid = context.getPackageName();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// No meta-data block, or no such key in it, gives a null channel id.
			channelid = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			channelid = null;
		}
	}

	public static synchronized DeviceStatus getInstance(Context context) {
		// Later calls ignore their context, so the values are always those read at first creation.
		if (instance == null && context != null) {
			instance = new DeviceStatus(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return instance;
	}

	public String getDevid() {
		return devid;
	}

	public String getPaltid() {
		return PALTID;
	}

	public String getAppver() {
		return appver;
	}

	public String getModel() {
		return model;
	}

	public String getLocalizedModel() {
		return localizedModel;
	}

	public String getSystemName() {
		// A fixed capitalised name, kept apart from the lower-case PALTID.
		return "Android";
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public String getProductid() {
		return productid;
	}

	public String getChannelid() {
		return channelid;
	}
}
