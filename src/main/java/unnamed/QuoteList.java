/*
 * Parses a quote list reply into Item rows. It cuts the JSON object out of the script-like text,
 * then reads the "Column" map from field name to row index, then copies each "HqData" row's fields
 * into a new Item through that map. The generic parse fills any Item subclass, so callers with
 * extra fields still get the common ones set. Every failure path gives back a list, never an
 * exception: no text, no braces, missing keys or a broken row.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A quote list of the quote server's q_img service ("var hqa={"Column":{..},"HqData":[[..],..]}"):
 * "Column" gives each field's index in the rows of "HqData". Fields read: id, code, name, np
 * (price), pl (change in percent) and sname (the leading stock of a sector).
 */
public class QuoteList {

    /**
     * One row. A string field is null when Column does not name it, and a number field is 0.
     */
    public static class Item {
        public String id;
        public String code;
        public String name;
        public double price;
        public double changeRate;
        public String leadingStock;
    }

    /** The rows of the answer text of the list variable name (e.g. "hqa"); empty when none. */
    public static List<Item> parse(String name, String text) {
        return parse(name, text, Item.class);
    }

    static <T extends Item> List<T> parse(String name, String text, Class<T> type) {
        List<T> items = new ArrayList<T>();
        if (text == null) {
            return items;
        }
        int at = text.indexOf(name);
        // The search for '{' starts at the variable name, so a brace before the name is skipped;
        // when the name is absent, the search starts at 0. With "var hqa={...};" the cut runs from
        // the '{' after "hqa" to the last '}' of the text.
        int start = text.indexOf('{', at < 0 ? 0 : at);
        int end = text.lastIndexOf('}');
        if (start < 0 || end <= start) {
            return items;
        }
        try {
            JSONObject json = new JSONObject(text.substring(start, end + 1));
            JSONObject column = json.optJSONObject("Column");
            JSONArray rows = json.optJSONArray("HqData");
            if (column == null || rows == null) {
                return items;
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.optJSONArray(i);
                if (row == null) {
                    continue;
                }
                // newInstance needs a public no-argument constructor. If it throws, the catch
                // below keeps the rows already added and drops the rest.
                T item = type.newInstance();
                item.id = text(row, column, "id");
                item.code = text(row, column, "code");
                item.name = text(row, column, "name");
                // A missing "np" gives the index -1, which optDouble answers with the default 0,
                // so an absent price reads as 0 instead of failing.
                item.price = row.optDouble(column.optInt("np", -1), 0);
                item.changeRate = row.optDouble(column.optInt("pl", -1), 0);
                item.leadingStock = text(row, column, "sname");
                items.add(item);
            }
        } catch (Exception e) {
            Logger.e("QuoteList", "parse", e);
        }
        return items;
    }

    private static String text(JSONArray row, JSONObject column, String field) {
        // A row shorter than the mapped index gives "" from optString, not null.
        return column.has(field) ? row.optString(column.optInt(field)) : null;
    }
}
