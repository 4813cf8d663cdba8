/*
 * Static helpers that turn objects into Gson JSON and keep them in SharedPreferences files, one
 * private file per CacheModule or per caller-given name. The CacheModule overloads also write a
 * timestamp for the whole file, and reads treat everything in it as absent once that stamp is a
 * day old. The String-named overloads keep no timestamp and have no expiry. Reads swallow parse
 * errors and return null, and each write calls commit, which saves before returning.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quanorio.tougu.utils.StringUtils;

/**
 * 数据缓存管理类
 *
 */
public class CacheManager2 {

	private final static String TAG = "CacheManager";

	// ----------------- preferences -----------------

	// 精选模块(自选)
	public static final String MODULE_TOUGU_JingXuan_SHARE_PREFERENCE_NAME = "fund_cache_data";
    // 关注模块
    public static final String MODULE_TOUGU_GuanZhu_SHARE_PREFERENCE_NAME = "guanzhu_cache_data";
	// 直播页
	public static final String MODULE_TOUGU_Live_SHARE_PREFERENCE_NAME = "live_cache_data";
	// 看点模块
	public static final String MODULE_TOUGU_Opinion_SHARE_PREFERENCE_NAME = "opinion_cache_data";
	// 回答基金经理的问题模块
	public static final String MODULE_TOUGU_ANSWER_SHARE_PREFERENCE_NAME = "answer_cache_data";
	// 回答基金经理的问题模块
	public static final String MODULE_ASK_ANSWER_SHARE_PREFERENCE_NAME = "ask_answer_cache_data";

    //问答adviser首页
    public static final String MODULE_ASK_ADVISER_SHARE_PREFERENCE_NAME = "ask_adviser_cache_data";
	// 投顾发现模块
	public static final String MODULE_TOUGU_FIND_SHARE_PREFERENCE_NAME = "tougu_find_data";
	// 群组模块
	public static final String MODULE_GROUP_SHARE_PREFERENCE_NAME = "group_cache_data2";
	// 看点模块
	public static final String MODULE_ZIXUN_MAIN_SHARE_PREFERENCE_NAME = "zixun_main_cache_data";
	// 看点模块
	public static final String MODULE_ZIXUN_ZZD_SHARE_PREFERENCE_NAME = "zixun_zzd_cache_data";
	// 看点模块
	public static final String MODULE_ZIXUN_JIEMI_SHARE_PREFERENCE_NAME = "zixun_jiemi_cache_data";
	// 第一页
	public static final String FIRSTPAGE_SHARE_PREFERENCE_NAME = "firstpage_cache_data";


    //缓存的时间
    private static String CACHE_TIME_PREFIX = "cache_time_";
	// ----------------- preferences -----------------

	private static final int SEC = 1000;

	private static final int Min = SEC * 60;

    //过期时间1天
	private static final long PASS_TIME = 24*60*60*1000;

	// ----------------- bundle key -----------------

	public static final String BUNDLE_PARAM_NEED_CACHE = "need_cache";

	// ----------------- bundle key -----------------

	private Object lock = new Object();

    //一天
    private final static long ONE_DAY = 24 * 60 *60 * 1000;

	/**
	 * Maps each module to its SharedPreferences file name. The ask-answer, ask-adviser and
	 * first-page names have no constant here, so this class reaches them only through the
	 * String-named overloads, which skip the timestamp.
	 */
	public enum  CacheModule {
        JingXuan_SHARE_PREFERENCE_NAME(MODULE_TOUGU_JingXuan_SHARE_PREFERENCE_NAME),
        GuanZhu_SHARE_PREFERENCE_NAME(MODULE_TOUGU_GuanZhu_SHARE_PREFERENCE_NAME),
		Live_SHARE_PREFERENCE_NAME(MODULE_TOUGU_Live_SHARE_PREFERENCE_NAME),
		Opinion_SHARE_PREFERENCE_NAME(MODULE_TOUGU_Opinion_SHARE_PREFERENCE_NAME),
		ANSWER_SHARE_PREFERENCE_NAME(MODULE_TOUGU_ANSWER_SHARE_PREFERENCE_NAME),
		TOUGU_FIND_PREFERENE_NAME(MODULE_TOUGU_FIND_SHARE_PREFERENCE_NAME),
		GROUP_PREFERENE_NAME(MODULE_GROUP_SHARE_PREFERENCE_NAME),
		ZIXUN_MAIN_PREFERENE_NAME(MODULE_ZIXUN_MAIN_SHARE_PREFERENCE_NAME),
		ZIXUN_ZZD_PREFERENE_NAME(MODULE_ZIXUN_ZZD_SHARE_PREFERENCE_NAME),
		ZIXUN_JIEMI_PREFERENE_NAME(MODULE_ZIXUN_JIEMI_SHARE_PREFERENCE_NAME);

		private String modePreferenceName;

		public String getModePreferenceName() {
			return modePreferenceName;
		}
		
		CacheModule(String modePreferenceName) {
			this.modePreferenceName = modePreferenceName;
		}
	}

	/**
	 * 从SharedPreferences中获取数据，然后根据需要将json数据转换为对象
	 * 每个模块对应一个文件
	 * @return
	 */
	public static <T> T getDataFromCache(Context context, Class<T> clazz, CacheModule cacheModule, String cacheKey) {
		T returnBean = null;

		if (context != null && clazz != null && !StringUtils.isEmpty(cacheKey)) {
			SharedPreferences sp = context.getSharedPreferences(cacheModule.getModePreferenceName(), Context.MODE_PRIVATE);
			String cacheString = sp.getString(cacheKey, null);
            // The stamp key is the prefix plus the file name, so there is one stamp per file
            // rather than per cacheKey. A file never written through the module setDataToCache
            // yields 0, which is far more than a day in the past, so the read returns null.
            long cacheTime = sp.getLong(CACHE_TIME_PREFIX + cacheModule.getModePreferenceName(),0);
            Logger2.verbose(TAG,"cacheTime->"+cacheTime);
			// PASS_TIME is 24 × 60 × 60 × 1000 = 86,400,000 ms. Because any write to the module
			// refreshes the stamp, freshness is shared across keys: key A written at t, key B at
			// t+23h, then A read at t+25h gives a 2h difference, so A is still returned.
			if((System.currentTimeMillis()-cacheTime)<PASS_TIME){//一天
                if (!StringUtils.isEmpty(cacheString)) {
                    Gson gson = new Gson();
                    try {
                        // A parse failure leaves returnBean null, so callers see the same result
                        // as a cache miss.
                        returnBean = gson.fromJson(cacheString, clazz);
                    } catch (Exception ex) {

                    }
                }
            }
		}
		return returnBean;
	}


	public static <T> void setDataToCache(Context context, Object un, CacheModule cacheModule, String cacheKey) {
		if (un != null && cacheModule != null && !StringUtils.isEmpty(cacheKey)) {
			String jsonString = null;
			Gson gson = new Gson();
			try {
                jsonString = gson.toJson(un);
                // A null context is checked only after serialization succeeds, and in that case
                // nothing is written.
                if (context == null)
                    return;
            } catch (Exception e) {
                return;
            }
       	    SharedPreferences sp = context.getSharedPreferences(cacheModule.getModePreferenceName(), Context.MODE_PRIVATE);
        	SharedPreferences.Editor editor = sp.edit();
        	editor.putString(cacheKey, jsonString);
            // The stamp is set in the same edit as the value, so one commit stores both and the
            // stamp tracks the latest write to the file.
            editor.putLong(CACHE_TIME_PREFIX+cacheModule.getModePreferenceName(), System.currentTimeMillis());
           	editor.commit();
       	}
	}

	/**
	 * This is the same lookup as the module overload, but on any named file and without the
	 * one-day check, so an entry stays readable until it is overwritten or cleared.
	 */
	public static <T> T getDataFromCache(Context context, Class<T> clazz, String preferenceName, String cacheKey) {
		T returnBean = null;

		if (context != null && clazz != null && !StringUtils.isEmpty(cacheKey)) {
			SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			String cacheString = sp.getString(cacheKey, null);
			if (!StringUtils.isEmpty(cacheString)) {
				Gson gson = new Gson();
				try {
					returnBean = gson.fromJson(cacheString, clazz);
				} catch (Exception ex) {

				}
			}
		}
		return returnBean;
	}


	/**
	 * Writes only the value; no timestamp is kept for files written this way.
	 */
	public static <T> void setDataToCache(Context context, Object un, String preferenceName, String cacheKey) {
		if (un != null && preferenceName != null && !StringUtils.isEmpty(cacheKey)) {
			String jsonString = null;
			Gson gson = new Gson();
			try {
				jsonString = gson.toJson(un);
				if (context == null)
					return;
			} catch (Exception e) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(cacheKey, jsonString);
			editor.commit();
		}
	}

	public void clearCache(Context context) {
	}

	/**
	 * Empties the module's whole file, including its timestamp, so later module reads return null
	 * until the next write.
	 */
	public void clearCache(Context context, CacheModule cacheModule) {
		SharedPreferences sp = context.getSharedPreferences(cacheModule.getModePreferenceName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
