/*
 * Sends the favourite-stock list as JSON and reads back reports stamped with a date and time.
 * initReqLength builds an object with Corp, MID and a Stocks array from the stocks collected by
 * addToStocks, then empties that list so each batch is sent once. The reply is Unicode JSON text
 * whose Reports array becomes JsonStock entries in retReports.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.JsonStock;
import com.quanorio.modular.data.DataType.StockCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ByteUtil;
import unnamed.MyStockHolder;

public class JsonFavoriteBody extends JsonCommonBody {
    public JsonFavoriteBody() {
    }

    public int retTime;
    public int retDate;
    /**
     * This is read from MyStockHolder when the body is created, and it is shown by toString.
     */
    public String reqMID = MyStockHolder.jrjUserSSoid;//取全局的ID
    public ArrayList<JsonStock> retReports;
    /**
     * Sent as the Corp field of every request.
     */
    private final int reqCorp = 2;
    public ArrayList<StockCode> reqStocks;

    @Override
    public boolean parseRetBody(byte[] buffer, int byteArrayOffset, int len) {
        // Exactly len bytes are decoded as Unicode text before JSON parsing.
        String strTmp = ByteUtil
                .utilFuncUnicodeByte2String(buffer, byteArrayOffset, len);

        try {
            JSONObject object = new JSONObject(strTmp);
            retDate = object.getInt("Date");

            retTime = object.getInt("Time");

            JSONArray jsonArray = object.getJSONArray("Reports");
            int reportNum = jsonArray.length();
            JSONObject jsonObject;
            JsonStock jsonStock;
            // retReports is created only when at least one report arrives. An empty Reports array
            // leaves the previous list, or null, in place.
            if (reportNum > 0) {
                retReports = new ArrayList<JsonStock>();
            }
            for (int i = 0; i < reportNum; i++) {
                jsonObject = jsonArray.optJSONObject(i);
                jsonStock = new JsonStock();
                jsonStock.paserJson(jsonObject);
                retReports.add(jsonStock);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing Date, Time or Reports key, or malformed text, ends here with false. Fields
            // assigned before the failure keep their new values.
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "JsonFavoriteBody [reqCorp=" + reqCorp + ", reqMID=" + reqMID
                + ", reqStocks=" + reqStocks + ", retDate=" + retDate
                + ", retReports=" + retReports + ", retTime=" + retTime + "]";
    }

    @Override
    public void initReqLength() {
        JSONObject object = new JSONObject();
        try {

            object.put("Corp", reqCorp);
            object.put("MID", MyStockHolder.jrjUserSSoid);
            if (reqStocks != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                StockCode stockCode;
                int nNum = reqStocks.size();
                for (int i = 0; i < nNum; i++) {
                    stockCode = reqStocks.get(i);
                    // Null entries are skipped, so they never reach the Stocks array.
                    if (stockCode == null)
                        continue;
                    jsonObject = new JSONObject();
                    jsonObject.put("Code", stockCode.code);
                    jsonObject.put("Market", stockCode.market);
                    jsonObject.put("AddDeleteFlag", stockCode.AddDeleteFlag);
                    jsonArray.put(jsonObject);
                }
                object.put("Stocks", jsonArray);
                // Clearing and dropping the list means a second call with no new addToStocks sends
                // no Stocks key.
                reqStocks.clear();
                reqStocks = null;
            }
            jsonString = object.toString();
            // One extra byte is reserved for the terminator that copyBytesReqBody writes. For
            // example, a 40-character string gives a reqBodyLength of 41.
            reqBodyLength = jsonString.length() + 1;
        } catch (JSONException e) {
            // On a JSON error, jsonString and reqBodyLength keep their previous values.
            e.printStackTrace();
        }
    }

    public void addToStocks(StockCode stockCode) {
        // The list is created lazily on the first add.
        if (reqStocks == null) {
            reqStocks = new ArrayList<StockCode>();
        }
        reqStocks.add(stockCode);

    }

}
