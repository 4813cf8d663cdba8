/*
 * Keeps JSON strings for adviser pages in a DiskCache under the app cache directory, behind one
 * lazily created shared instance. The generic methods convert any object to and from JSON with
 * Gson, the adviser methods merge partial results into one AdviserHomeBean per key, and the raw
 * methods store and return JSON text untouched. Every public data method is synchronized on the
 * instance, so a merge's read and write cannot interleave with another call. If the DiskCache
 * cannot be obtained, every read returns null and every write does nothing.
 */
package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.module.neican.jsonbean.TouguNeiCanResult;
import com.quanorio.tougu.net.result.live.LiveHistoryResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioItemsResult;
import com.quanorio.tougu.net.result.tougu.HotOpinionListBean;
import com.quanorio.tougu.utils.StringUtils;

import java.io.File;

public class AdviserHomeCache {

    private final static String TAG = "AdviserHomeCache";

    private static AdviserHomeCache instance;

    private static final String PREFIX = "atg";

    public static final String CACHE_PATH = "AdviserHomeCache";//缓存路径

    /**
     * Resolved once when the class is initialised, so MyApplication must already be available the
     * first time this class is touched.
     */
    public static File cacheFileDir = new File(MyApplication.get().getCacheDir(),CACHE_PATH);//缓存路径

    /**
     * This is 10,000,000 bytes in decimal, slightly below 10 × 1024 × 1024 = 10,485,760.
     */
    private static final int MAX_SIZE = 10000000;//最大硬盘空间控制：10M大小

    private static final int MAX_COUNT = 20;//最大缓存个数控制

    /**
     * 2 × 24 × 60 × 60 = 172,800; only setDataToCache passes it to put, while the other writers
     * call put without it.
     */
    private static final int CACHE_TIME = 2 * 24 * 60 * 60; // 数据缓存有效期为两天

    private DiskCache cacheInstance;

    /**
     * A RuntimeException from DiskCache.get leaves cacheInstance null, and each data method tests
     * that null before touching storage.
     */
    private AdviserHomeCache() {
        Log.v(TAG, "cacheFileDir->" + cacheFileDir);
        try {
            cacheInstance = DiskCache.get(cacheFileDir, MAX_SIZE, MAX_COUNT);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "缓存目录不存在并且无法创建");
            cacheInstance = null;
        }
    }

    public static AdviserHomeCache getInstance() {
        if (null == instance) {
            instance = new AdviserHomeCache();
        }
        return instance;
    }

    /***
     *  Get data from cache
     * @param clazz
     * @param cacheKey
     * @return
     */
    public synchronized <T> T getDataFromCache(Class<T> clazz, String cacheKey) {
        // Returns null for a null class, an empty key, a missing or empty entry, or text Gson
        // cannot parse into clazz; a parse failure returns early without logging.
        T returnBean = null;

        if (clazz != null && !StringUtils.isEmpty(cacheKey) && cacheInstance != null) {
            String cacheString = cacheInstance.getAsString(cacheKey);
            if (!StringUtils.isEmpty(cacheString)) {
                Gson gson = new Gson();
                try {
                    returnBean = gson.fromJson(cacheString, clazz);
                } catch (Exception ex) {
                    return returnBean;
                }
                Log.v(TAG, "getDataFromCache cacheInstance->" + cacheInstance + "cacheString->" + cacheString + " cacheKey->"  + cacheKey);
            }
        }

        return returnBean;
    }

    /***
     *  Save data to cache
     * @param cacheKey
     */
    public synchronized <T> void setDataToCache(Object bean, String cacheKey) {
        if (bean != null && !StringUtils.isEmpty(cacheKey) && cacheInstance != null) {
            String jsonString = null;
            Gson gson = new Gson();

            try {
                jsonString = gson.toJson(bean);
            } catch (Exception e) {
                return;
            }

            Log.v(TAG, "setDataToCache cacheInstance->" + cacheInstance + "cacheString->" + jsonString + " cacheKey->"  + cacheKey);
            cacheInstance.put(cacheKey, jsonString, CACHE_TIME);
        }
    }

    /***
     *  Get data from cache
     * @param cacheKey
     * @return
     */
    public synchronized AdviserHomeBean getAdviserDataFromCache(String cacheKey) {
        AdviserHomeBean returnBean = null;

        if (!StringUtils.isEmpty(cacheKey) && cacheInstance != null) {
            String cacheString = cacheInstance.getAsString(cacheKey);
            if (!StringUtils.isEmpty(cacheString)) {
                Gson gson = new Gson();
                try {
                    returnBean = gson.fromJson(cacheString, AdviserHomeBean.class);
                } catch (Exception ex) {
                    return returnBean;
                }
                Log.v(TAG, "getDataFromCache  cacheKey->" + cacheKey + " cacheInstance->" + cacheInstance + "cacheString->" + cacheString);
            }
        }

        return returnBean;
    }

    /***
     *  Save to cache
     * @param un
     * @param cacheKey
     */
    public synchronized void setAdviserDataToCache(Object un, String cacheKey) {

        Log.v(TAG, "thread->" + Thread.currentThread());

        if (un != null && !StringUtils.isEmpty(cacheKey) && cacheInstance != null) {
            String jsonString = null;
            // This is a read-modify-write: the bean already stored under this key is loaded and
            // only one field is replaced, so results for the same key build up. For example, a
            // HotOpinionListBean saved first and a LiveHistoryResult saved next leave both fields
            // set. The nested synchronized call is allowed because Java monitors are reentrant.
            AdviserHomeBean adviserInfoBean = getAdviserDataFromCache(cacheKey);
            if (adviserInfoBean == null) {
                adviserInfoBean = new AdviserHomeBean();
            }

            // The field is chosen by runtime type; an object matching none of the six types leaves
            // the bean unchanged, yet the bean is still written back.
            if (un instanceof AdviserDataResult) {
                adviserInfoBean.setInvestAdviserManage((AdviserDataResult)un);
            } else if (un instanceof HotOpinionListBean) {
                adviserInfoBean.setHotOpinionListBean((HotOpinionListBean)un);
            } else if (un instanceof LiveHistoryResult) {
                adviserInfoBean.setLiveHistoryResult((LiveHistoryResult)un);
            } else if (un instanceof TouguNeiCanResult) {
                adviserInfoBean.setTouguNeiCanResult((TouguNeiCanResult)un);
            } else if (un instanceof AnsweredAdviser) {
                adviserInfoBean.setAnswered_adviser((AnsweredAdviser)un);
            } else if (un instanceof PortfolioItemsResult) {
                adviserInfoBean.setPortfolioItemsResult((PortfolioItemsResult)un);
            }

            Gson gson = new Gson();

            try {
                jsonString = gson.toJson(adviserInfoBean);
            } catch (Exception e) {
                return;
            }

            Log.v(TAG, "setDataToCache  cacheKey->" + cacheKey + " cacheInstance->" + cacheInstance + "cacheString->" + jsonString);

            // Stored without the CACHE_TIME argument, unlike setDataToCache.
            cacheInstance.put(cacheKey, jsonString); // 缓存数据
        }
    }

    /***
     *  Get data from cache
     * @param cacheKey
     */
    public synchronized String getAdviserHome(String cacheKey) {
        String jsonString = null;
        if (!StringUtils.isEmpty(cacheKey) && cacheInstance != null) {
            // Returned as the stored text with no Gson parsing; an empty stored string comes back
            // as null.
            String cacheString = cacheInstance.getAsString(cacheKey);
            if (!StringUtils.isEmpty(cacheString)) {
                jsonString = cacheString;
            }
        }
        return jsonString;
    }

    /***
     *  Save data to cache
     * @param json
     * @param cacheKey
     */
    public synchronized void setAdviserHome(String json, String cacheKey) {
        // Only a null json is refused, so an empty string is still written.
        if (json != null && !StringUtils.isEmpty(cacheKey) && cacheInstance != null) {
            cacheInstance.put(cacheKey, json); // 缓存数据
        }
    }
}
