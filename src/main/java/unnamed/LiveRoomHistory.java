/*
 * Keeps up to ten live room history entries, oldest first, as one JSON string in the default
 * SharedPreferences. addHistoryInfo reads the list through getHistoryInfos, removes an earlier
 * entry for the same roomId, trims from the front, appends the new item and writes the list back
 * through saveHistoryInfos. All three methods are static synchronized, so inside one process a
 * read-modify-write cannot interleave with another.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存最多10条直播间历史记录
 */
public class LiveRoomHistory {
    public static final String LIVE_ROOM_HISTORY_INFO = "live_room_history_info";
    public static final int LIVE_ROOM_HISTORY_MAX_NUMBER = 10;// 最多保存10条

    public static synchronized List<HistoryInfo> getHistoryInfos(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        String json = pref.getString(LIVE_ROOM_HISTORY_INFO, "");
        // An absent, cleared or unparseable stored value yields null rather than an empty list, so
        // callers must handle null.
        if ("".equals(json))
            return null;
        List<HistoryInfo> saved = null;
        Gson gson = new Gson();
        try {
            saved = gson.fromJson(json, new TypeToken<List<HistoryInfo>>() {
            }.getType());
        } catch (Exception ignored) {
        }

        return saved;
    }

    private static synchronized void saveHistoryInfos(Context context, List<HistoryInfo> list) {
        SharedPreferences.Editor prefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        // A null or empty list stores the empty string, which getHistoryInfos then reads back as
        // null.
        if(list != null && list.size()>0){
            Gson gson = new Gson();
            String json = "";
            try {
                json = gson.toJson(list);
            } catch (Exception ignored) {
            }
            // If toJson throws, json is still the empty string, so the stored history is cleared.
            prefEditor.putString(LIVE_ROOM_HISTORY_INFO, json);
        }else {
            prefEditor.putString(LIVE_ROOM_HISTORY_INFO, "");
        }
        prefEditor.commit();
    }

    /**
     * 后来的替换先来的
     */
    public static synchronized void addHistoryInfo(Context context, HistoryInfo item) {
       if(item == null){
           return;
       }
        if(context == null){
            return;
        }

        List<HistoryInfo> userImMesInoList = getHistoryInfos(context);
       if(userImMesInoList != null){
           for (int i = 0; i < userImMesInoList.size(); i++) {
               // item.roomId must be non-null. Only the first match is removed, so a re-added room
               // moves to the end.
               if (item.roomId.equals(userImMesInoList.get(i).roomId)) {
                   userImMesInoList.remove(i);
                   break;
               }
           }
           // The oldest entries sit at index 0. For example, with ten saved and no duplicate, one
           // is removed here and the add below brings the size back to ten.
           while (userImMesInoList.size() >= LIVE_ROOM_HISTORY_MAX_NUMBER) {
               userImMesInoList.remove(0);
           }
       }else{
           userImMesInoList = new ArrayList<>();
       }
        userImMesInoList.add(item);
        saveHistoryInfos(context,userImMesInoList);
    }
}
