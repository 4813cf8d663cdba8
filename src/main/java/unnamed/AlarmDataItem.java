/*
 * Turns the JSON text of a listStocks answer into a list of AlarmDataItem values, one per entry of
 * the answer's stock list, each holding the alarm type and stock code as fixed fields read through
 * the two getters.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanorio.tougu.net.result.newstock.AlarmListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One stock that has a price alarm, as the optional-stock list needs it: the alarm type word and
 * the stock code, read from the listStocks answer (AlarmListResult).
 */
public class AlarmDataItem {
    private final String alarmStype;
    private final String alarmStockCode;

    public AlarmDataItem(String alarmStype, String alarmStockCode) {
        this.alarmStype = alarmStype;
        this.alarmStockCode = alarmStockCode;
    }

    /**
     * Returns null when the text is not an alarm-list answer or the answer is not a success
     * (retCode 0), so the caller keeps the alarms it has.
     */
    public static List<AlarmDataItem> creatDataFromJSON(String json) {
        AlarmListResult result;
        try {
            // Gson reports malformed text as JsonParseException or a subclass of it, and that
            // becomes a null result instead of an error for the caller.
            result = new Gson().fromJson(json, AlarmListResult.class);
        } catch (JsonParseException e) {
            return null;
        }
        // Gson gives null for null input text, so a missing result counts as a failed answer like
        // a non-zero retCode.
        if (result == null || result.getRetCode() != 0) {
            return null;
        }
        List<AlarmDataItem> items = new ArrayList<>();
        // A success answer without a stock list gives an empty list, not null, so callers can tell
        // "no alarms" from a failure.
        if (result.getStockList() != null) {
            for (AlarmListResult.AlarmItem item : result.getStockList()) {
                // A missing type or code becomes an empty string, so the getters never return
                // null.
                items.add(new AlarmDataItem(item.getsType() == null ? "" : item.getsType(),
                        item.getStockCode() == null ? "" : item.getStockCode()));
            }
        }
        return items;
    }

    public String getAlarmStype() {
        return alarmStype;
    }

    public String getAlarmStockCode() {
        return alarmStockCode;
    }
}
