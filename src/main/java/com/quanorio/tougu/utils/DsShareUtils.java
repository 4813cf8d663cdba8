/*
 * Stores any object in a private preferences file as its Gson JSON text under a key the caller
 * chooses, and reads it back into a given class; set, get and clear on the same key make up the
 * whole life of an entry.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps whole objects in the app's preferences, one JSON text per key (the chat account "HXUser").
 */
public class DsShareUtils {
    private static final String PREF_NAME = "ds_share";

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public DsShareUtils(Context context) {
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The object stored under key, or null when none is. */
    public <T> T getEntryForShare(String key, Class<T> type) {
        String json = sp.getString(key, null);
        // A missing key gives null without calling Gson; a read always builds a new object from
        // the text.
        return json == null ? null : gson.fromJson(json, type);
    }

    public void setShareForEntry(String key, Object entry) {
        // commit writes before returning, so a following getEntryForShare already sees the new
        // text.
        sp.edit().putString(key, gson.toJson(entry)).commit();
    }

    public void clearShare(String key) {
        sp.edit().remove(key).commit();
    }
}
