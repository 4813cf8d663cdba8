/*
 * Remembers which news ids the user has read, across app restarts, through one shared instance.
 * Ids are kept twice: an ordered list that is trimmed and saved to SharedPreferences as a
 * comma-joined string, and a HashSet that answers isReadNews lookups. The constructor loads the
 * saved string. Each addToReadedNews call appends an id and writes a snapshot of the list from a
 * new background thread.
 */
package com.quanorio.tougu.module.zixun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanorio.tougu.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsManager
{
    private static NewsManager INSTANCE;
    private static Object lock = new Object();
    /**
     * Once the list exceeds MAX_SIZE it is cut to the newest MIN_SIZE ids; with 1501 stored, the
     * oldest 501 go, and the new id then makes 1001.
     */
    private static final int MIN_SIZE = 1000;
    private static final int MAX_SIZE = 1500;
    private static final String FILE_NAME = "readed_news";
    private static final String READED_NEWS_KEY = "readed_news_key";

    private List<String> readedList;
    private Set<String> cachedList = new HashSet<>();

    private NewsManager()
    {
        readFromLocal();
    }

    public static NewsManager getInstance()
    {
        if (INSTANCE == null)
        {
            synchronized (lock)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new NewsManager();
                }
            }
        }
        return INSTANCE;
    }

    private void readFromLocal()
    {
        SharedPreferences sp = MyApplication.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String strNewsIds = sp.getString(READED_NEWS_KEY, null);
        if (strNewsIds != null)
        {
            // Ids must not contain commas, since the saved string is split on them; duplicates
            // stay in the list but collapse in the set.
            String[] array = strNewsIds.split(",");
            if (readedList == null)
            {
                readedList = new ArrayList<>();
            }
            readedList.addAll(Arrays.asList(array));
            cachedList.addAll(readedList);
        }
    }

    public boolean isReadNews(String id)
    {
        return cachedList.contains(id);
    }

    public void addToReadedNews(final String id)
    {
        // readedList is still null if nothing was saved yet; loading again and then falling back
        // to an empty list means the add always has a list to append to.
        if (readedList == null)
        {
            readFromLocal();
        }
        if (readedList == null)
        {
            readedList = new ArrayList<>();
        }
        // once the list grows too large, keep only the most recent entries
        if (readedList.size() > MAX_SIZE)
        {
            readedList = readedList.subList(readedList.size() - MIN_SIZE, readedList.size());
            cachedList.clear();
            cachedList.addAll(readedList);
        }

        readedList.add(id);
        cachedList.add(id);

        // persist the comma separated ids in the background
        final List<String> savedIds = new ArrayList<>(readedList);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // The thread saves a copy of the list taken when this call was made.
                if (readedList != null)
                {
                    StringBuilder builder = new StringBuilder();
                    for (String newsId : savedIds)
                    {
                        // Each id gets a leading comma and the first one is dropped on save, so
                        // [a, b] builds ",a,b" and stores "a,b".
                        builder.append(",").append(newsId);
                    }
                    if (builder.length() > 0)
                    {
                        SharedPreferences sp = MyApplication.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                        sp.edit().putString(READED_NEWS_KEY, builder.substring(1)).apply();
                    }
                }
            }
        };
        thread.start();
    }
}
