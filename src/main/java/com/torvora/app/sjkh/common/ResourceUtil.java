package com.torvora.app.sjkh.common;

import android.content.Context;

/**
 * Looks resources of the plugin up by type and name (the plugin's screens carry no R of their
 * own). init must run once with any context of the app before getId is used.
 */
public class ResourceUtil {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The id of the resource, 0 when the app has none of that type and name. */
	public static int getId(String type, String name) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}
}
