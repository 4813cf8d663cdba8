/*
 * Stores arbitrary objects as Gson JSON text in the private "preference_trade" preferences file.
 * The text can be read back either raw or parsed into a given class.
 */
package com.quanorio.trade.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

public class TradeSharedPreferManager {

    private static String guide_trade = "preference_trade";

    /**
     * Returns the stored JSON text itself, not the object: after setValue("k", "abc") this gives
     * "\"abc\"" with the quotes, and null for a missing key.
     */
    public static Object getValue(String key) {
        Context context = JRJAppApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(guide_trade, Context.MODE_PRIVATE);

        return preferences.getString(key, null);
    }

    /**
     * Serializes with Gson and commits synchronously; an exception along the way is logged and
     * nothing is stored.
     */
    public static void setValue(String key, Object obj) {

        Gson gson = new Gson();

        try {

            String gsonString = gson.toJson(obj);

            SharedPreferences sp = JRJAppApplication.getInstance().getApplicationContext().getSharedPreferences(guide_trade, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, gsonString);
            editor.commit();


        } catch (Exception e) {

            Log.e("test", e.getMessage());
        }
    }

    /**
     * 获取以JSON保存的指定类型对象
     *
     * @param key
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T getValue(String key, Class<T> type) {

        // Returns null both for a missing key and for text Gson cannot parse into type, so callers
        // cannot tell the two cases apart.
        T ret = null;

        Gson gson = new Gson();

        Context context = JRJAppApplication.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(guide_trade, Context.MODE_PRIVATE);

        String gsonString = preferences.getString(key, null);
        if (gsonString != null) {
            try {
                ret = gson.fromJson(gsonString, type);
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
