/*
 * Remembers which news items the user has praised, stored in SharedPreferences as one comma-joined
 * string. A lazily created singleton loads that string at construction into an ordered list, used
 * for trimming and saving, and a hash set, used for fast lookups. addToPraisedNews updates both in
 * memory, then writes a copy of the list on a background thread.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorio.tougu.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 点赞管理类，每次点赞之后将新闻的uid保存。
 */
public class PraiseManager {

    private static PraiseManager INSTANCE = null;
    private static Object lock = new Object();
    private Set<String> cachedList = new HashSet<>();
    /**
     * Once the list grows past MAX_SIZE, it is cut down to its newest MIN_SIZE entries.
     */
    private static final int MAX_SIZE = 1500;
    private static final int MIN_SIZE = 1000;
    private static final String FILE_NAME = "praised_news";
    private static final String READED_NEWS_KEY = "praised_news_key";
    private List<String> readedList;

    private PraiseManager() {
        readFromLocal();
    }

    public static PraiseManager getInstance() {
        if (INSTANCE == null) {
            synchronized (lock) {
                if (INSTANCE == null)
                    INSTANCE = new PraiseManager();
            }
        }
        return INSTANCE;
    }

    private void readFromLocal() {
        SharedPreferences sp = MyApplication.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String readedNewsStr = sp.getString(READED_NEWS_KEY, null);
        if (null != readedNewsStr) {
            String[] readedNewsArray = readedNewsStr.split(",");
            // The stored string is split on commas, so a uid must not contain a comma.
            readedList = readedList == null ? new ArrayList<String>() : readedList;
            readedList.addAll(Arrays.asList(readedNewsArray));
            cachedList.addAll(readedList);
        }
    }

    public boolean isPraisedNews(String newsUid) {
        return cachedList.contains(newsUid);
    }

    public void addToPraisedNews(String newsUid) {
        if (null == readedList) {
            readFromLocal();
        }
        readedList = readedList == null ? new ArrayList<String>() : readedList;
        // The trim runs when the size reaches 1501: entries 501 to 1500 are kept, the set is
        // rebuilt from them, and the new uid brings the count to 1001.
        if (readedList.size() > MAX_SIZE) {
            readedList = readedList.subList(readedList.size() - MIN_SIZE, readedList.size());
            cachedList.clear();
            cachedList.addAll(readedList);
        }
        // Appending is unconditional, so the list may hold duplicates while the set holds each uid
        // once.
        readedList.add(newsUid);
        cachedList.add(newsUid);
        // The thread writes this copy, not the live list, so later adds cannot change what it
        // saves.
        final List<String> snapshot = new ArrayList<>(readedList);
        new Thread() {
            @Override
            public void run() {
                if (null != readedList) {
                    StringBuilder sb = new StringBuilder();
                    for (String newsUid : snapshot) {
                        // Each uid gets a leading comma, and substring(1) drops the first one,
                        // giving a,b,c.
                        sb.append(",").append(newsUid);
                    }
                    if (sb.length() > 0) {
                        SharedPreferences sp = MyApplication.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                        sp.edit().putString(READED_NEWS_KEY, sb.substring(1)).apply();
                    }
                }
            }
        }.start();
    }
}
