/*
 * Reads fields from org.json objects, logging and returning null or -1 instead of throwing when a
 * field is missing. Two converters walk an array of module entries into ModuleInfo objects, one as
 * a list and one as a map keyed by the name field. A helper escapes backslashes and single quotes.
 */
package com.pingan.core.happy.utils;

import android.text.TextUtils;

import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.happy.log.PALog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private final static String TAG = JsonUtils.class.getSimpleName();
	/**
	 * Copies name to mid, cname to name and version to version. An entry missing a key is still
	 * added with that field null, because getString returns null instead of throwing. A null array
	 * gives null, and an empty one gives an empty list.
	 */
	public static ArrayList<ModuleInfo> convertJsonToList(JSONArray modules) {
		ArrayList<ModuleInfo> mModules = null;
		
		if (modules != null) {
			mModules = new ArrayList<ModuleInfo>();
		} else {
			return null;
		}

		if (modules != null) {
			for (int i = 0; i < modules.length(); i++) {
				ModuleInfo module = new ModuleInfo();
				try {
					module.setMid(JsonUtils.getString((JSONObject) modules.get(i), "name"));
					module.setName(JsonUtils.getString((JSONObject) modules.get(i), "cname"));
					module.setVersion(JsonUtils.getString((JSONObject) modules.get(i), "version"));
					mModules.add(module);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return mModules;
	}

    /**
     * 将json转化为hashMap
     */
    public static HashMap<String, ModuleInfo> convertJsonToMap(JSONArray modules) {
        HashMap<String, ModuleInfo> mModules = null;

        if (modules != null) {
            mModules = new HashMap<String, ModuleInfo>();
        } else {
            return null;
        }

        if (modules != null) {
            for (int i = 0; i < modules.length(); i++) {
                ModuleInfo module = new ModuleInfo();
                try {
                    // A missing key throws here, so that whole entry is skipped and never reaches
                    // the map.
                    module.setMid(((JSONObject) modules.get(i)).getString("name"));
                    module.setVersion(((JSONObject) modules.get(i)).getString("version"));
                    module.setName(((JSONObject) modules.get(i)).getString("cname"));

                    // A later entry with the same name replaces an earlier one: entries named core
                    // with versions 1 and 2 leave only version 2.
                    mModules.put(module.getMid(), module);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return mModules;
    }

    /**
     * 根据字段获得值
     */
    public static String getString(JSONObject jsonObject, String name) {

        String result = null;

        if (jsonObject == null || TextUtils.isEmpty(name))
            return result;

        try {
            result = jsonObject.getString(name);

        } catch (JSONException e) {
            e.printStackTrace();
            PALog.i(TAG, "jsonObject中没有这个字段:" + name);
        }

        return result;
    }

    public static int getInt(JSONObject jsonObject, String name) {

        int result = -1;

        if (jsonObject == null || TextUtils.isEmpty(name))
            return result;

        try {
            // A missing or non-numeric field leaves -1, so a stored -1 looks the same as a
            // failure.
            result = jsonObject.getInt(name);

        } catch (JSONException e) {
            e.printStackTrace();
            PALog.i(TAG, "jsonObject中没有这个字段:" + name);
        }

        return result;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String name) {
        JSONArray result = null;

        if (jsonObject == null || TextUtils.isEmpty(name))
            return result;

        try {
            // Stays null when the field is absent or is not an array.
            result = jsonObject.getJSONArray(name);

        } catch (JSONException e) {
            e.printStackTrace();
            PALog.w(TAG, "json解析找不到" + name);
        }

        return result;
    }

    /**
     * Every backslash is doubled first, then quotes are escaped.
     * For example, a'b becomes a\'b. A null str throws.
     */
    public static String escapeJsonString(String str) {

        // Doubling first keeps the backslash added before each quote from being doubled again, so
        // a\'b becomes a\\\'b. Double quotes are left unchanged.
        return str.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\'", "\\\\'");

    }
}
