/*
 * Collects raw F10 item responses and turns their JSON text into typed results, one field per
 * category, for display. Callers add F10ItemBody objects with addToList and then call paserDatas,
 * which resets every result field, sends each item to one get_ parser chosen by the number in its
 * name, and empties the list. Each parser reads the "rows" array of its JSON text and fills either
 * one object or an array of row objects. On success it sets that category's bit in paseredItem and
 * increments paseredItemCount. A JSONException is logged and swallowed for each item, while a
 * NumberFormatException from a number helper or an item code reaches the caller.
 */
package unnamed;

import android.util.Log;

import com.quanorio.modular.data.DataType.F10AchieveForecastData;
import com.quanorio.modular.data.DataType.F10CapitalStockStructData;
import com.quanorio.modular.data.DataType.F10CirStockHolderData;
import com.quanorio.modular.data.DataType.F10DivData;
import com.quanorio.modular.data.DataType.F10JGCGData;
import com.quanorio.modular.data.DataType.F10NewsData;
import com.quanorio.modular.data.DataType.F10PRecontractData;
import com.quanorio.modular.data.DataType.F10SimpleGuideData;
import com.quanorio.modular.data.DataType.F10Top10StockHolderData;
import com.quanorio.modular.data.DataType.StockHolderCountData;
import com.quanorio.modular.dataRequest.CommonBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F10Data extends CommonBody {
  /**
   * Numeric item codes, matched against the trimmed and parsed str_RetF10ItemName in
   * parserJasonTextBody; the ten values run from 8045 to 8054 and each one selects one get_
   * parser.
   */
  public static final int AchieveForecast = 8047;
  public static final int PRECONTRACT = 8048;
  public static final int DIV_ALLOT = 8049;
  public static final int CAPITALSTOCKSTRUCT = 8045;
  public static final int SIMPLEGUIDE = 8046;
  public static final int NEWS = 8053;
  public static final int STOCKHOLDERCOUNT = 8050;
  public static final int CIRSTOCKHOLDER = 8051;
  public static final int TOPTENSTOCKHOLDER = 8054;
  public static final int JGCG = 8052;
  
  /**
   * Bit positions into paseredItem, one per category, set as 1 << ITEM_x after a successful parse;
   * for example ITEM_JGCG = 9 sets 0x200 and ITEM_CAPITALSTOCKSTRUCT = 0 sets 0x1.
   */
  public static final int ITEM_CAPITALSTOCKSTRUCT = 0;
  public static final int ITEM_SIMPLEGUIDE = 1;
  public static final int ITEM_AchieveForecast = 2;
  public static final int ITEM_PRECONTRACT = 3;
  public static final int ITEM_DIV_ALLOT = 4;
  public static final int ITEM_NEWS = 5;
  public static final int ITEM_STOCKHOLDERCOUNT = 6;
  public static final int ITEM_TOPTENSTOCKHOLDER = 7;
  public static final int ITEM_CIRSTOCKHOLDER = 8;
  public static final int ITEM_JGCG = 9;
  
  public static String TITLE_LIST[] = { "最新股本", "最新指标", "业绩预告", "预约披露", "分红送配",
          "控盘情况", "十大流通股东", "机构持股", "公司公告", "十大股东" };
  
  /**
   * Pending responses waiting to be parsed; addToList fills it and paserDatas empties it at the
   * end.
   */
  public ArrayList<F10ItemBody> list = new ArrayList<F10ItemBody>();
  
  /**
   * Parse results: the single-object fields keep only the first row of their response, and the
   * array fields keep every row. Each is null after clearAllDatas and stays null if its category
   * is absent, has no rows, or fails before allocation.
   */
  public F10AchieveForecastData mF10AchieveForecastData;
  public F10CapitalStockStructData[] mF10CapitalStockStructDatas;
  public F10CirStockHolderData[] mF10CirStockHolderDatas;
  public F10DivData mF10DivData;
  public F10JGCGData[] mF10JGCGDatas;
  public F10NewsData mF10NewsData;
  public F10PRecontractData mF10PRecontractData;
  public F10SimpleGuideData[] mF10SimpleGuideDatas;
  public StockHolderCountData[] mF10StockHolderCountDatas;
  public F10Top10StockHolderData[] mF10Top10StockHolderDatas;
  
  /**
   * Bitmask of the categories parsed successfully in the current batch; test one with (paseredItem
   * & (1 << ITEM_x)) != 0. A non-null result field alone does not prove success, because a parser
   * may allocate the field and then throw on a later key.
   */
  public int paseredItem;
  /**
   * Counts successful parses, not distinct bits: if the same code appears twice with rows in one
   * batch, the count rises by two, the bit is set once, and the field holds the later item's rows.
   */
  public int paseredItemCount;
  
  public F10Data() {
  }
  
  @Override
  public boolean copyBytesReqBody(byte[] buf, int offset) {
    // Both binary hooks return false; this class is filled through addToList and paserDatas, not
    // from a byte buffer.
    return false;
  }
  
  @Override
  public boolean parseRetBody(byte[] buf, int offset) {
    return false;
  }
  
  @Override
  public F10Data clone() {
    // Shallow copy: the clone shares list and every result array and object with this instance. So
    // paserDatas on either one empties the same list, and changes inside a shared array show in
    // both; only the two counters are separate copies.
    F10Data output = new F10Data();
    output.list = this.list;
    output.mF10AchieveForecastData = this.mF10AchieveForecastData;
    output.mF10CapitalStockStructDatas = this.mF10CapitalStockStructDatas;
    output.mF10CirStockHolderDatas = this.mF10CirStockHolderDatas;
    output.mF10DivData = this.mF10DivData;
    output.mF10JGCGDatas = this.mF10JGCGDatas;
    output.mF10NewsData = this.mF10NewsData;
    output.mF10PRecontractData = this.mF10PRecontractData;
    output.mF10SimpleGuideDatas = this.mF10SimpleGuideDatas;
    output.mF10StockHolderCountDatas = this.mF10StockHolderCountDatas;
    output.mF10Top10StockHolderDatas = this.mF10Top10StockHolderDatas;
    output.paseredItem = this.paseredItem;
    output.paseredItemCount = this.paseredItemCount;
    return output;
  }
  
  @Override
  public String toString() {
    // Arrays.toString prints "null" for result arrays that were never allocated.
    return "F10JasonFactory [list=" + list + ", mF10AchieveForecastData="
            + mF10AchieveForecastData + ", mF10CapitalStockStructDatas="
            + Arrays.toString(mF10CapitalStockStructDatas)
            + ", mF10CirStockHolderDatas="
            + Arrays.toString(mF10CirStockHolderDatas) + ", mF10DivData="
            + mF10DivData + ", mF10JGCGDatas="
            + Arrays.toString(mF10JGCGDatas) + ", mF10NewsData=" + mF10NewsData
            + ", mF10PRecontractData=" + mF10PRecontractData
            + ", mF10SimpleGuideDatas="
            + Arrays.toString(mF10SimpleGuideDatas)
            + ", mF10StockHolderCountDatas="
            + Arrays.toString(mF10StockHolderCountDatas)
            + ", mF10Top10StockHolderDatas="
            + Arrays.toString(mF10Top10StockHolderDatas) + ", paseredItem="
            + paseredItem + ", paseredItemCount=" + paseredItemCount + "]";
  }
  
  /**
   * Divides by one million and keeps two decimals, e.g. "12345678" gives "12.35". The literal "{}"
   * gives an empty string; other non-numeric text throws NumberFormatException, which the
   * JSONException handlers do not catch.
   */
  static CharSequence StringToVolume(String vol) {
    if ("{}".equals(vol))
      return "";
    float f = Float.parseFloat(vol);
    f /= 1000000;
    // new Formatter() uses the default locale, so on some devices the decimal separator is a comma
    // rather than a dot; the other helpers behave the same way.
    return new Formatter().format("%.2f", f).toString();
  }
  
  /**
   * Rounds to a whole number with %.0f, so "1234.6" gives "1235", and null or "{}" gives "". The
   * text is parsed as a float, which keeps about seven significant digits, so "123456789" prints
   * as "123456792". Other non-numeric text throws NumberFormatException, which the JSONException
   * handlers do not catch.
   */
  static CharSequence FloatToInt(String str) {
    Log.d("FloatToInt", str);
    if (str == null || str.equals("{}"))
      return "";
    float f = Float.parseFloat(str);
    return new Formatter().format("%.0f", f).toString();
  }
  
  /**
   * Keeps two decimals, so "3.14159" gives "3.14", and null or "{}" gives "". It has the same
   * float precision limit and the same uncaught NumberFormatException as FloatToInt.
   */
  static CharSequence StringToFloat(String str) {
    if (str == null || str.equals("{}"))
      return "";
    float f = Float.parseFloat(str);
    return new Formatter().format("%.2f", f).toString();
  }
  
  /**
   * 把所有F10item数据放[不同公司，不同类型]到list中
   * 
   * @param ret
   *          单一个公司，同类型F10item的数据
   */
  public void addToList(F10ItemBody ret) {
    // Appends without removing duplicates; the item waits in the list until paserDatas parses it
    // and clears the list.
    this.list.add(ret);
  }
  
  public void clearAllDatas() {
    // Resets all ten result fields and both counters but leaves list untouched, so pending items
    // are kept.
    mF10CapitalStockStructDatas = null;
    mF10SimpleGuideDatas = null;
    mF10AchieveForecastData = null;
    mF10PRecontractData = null;
    mF10DivData = null;
    mF10StockHolderCountDatas = null;
    mF10CirStockHolderDatas = null;
    mF10JGCGDatas = null;
    mF10NewsData = null;
    mF10Top10StockHolderDatas = null;
    paseredItem = 0;
    paseredItemCount = 0;
  }
  
  /**
   * 对所有公司的reqF10ItemBody解析
   */
  public void paserDatas() {
    
    // Results from the previous batch are discarded first, so after the call only categories
    // present in this batch are non-null.
    clearAllDatas();
    paseredItem = 0;
    paseredItemCount = 0;
    
    // Items are parsed in the order they were added; when a code repeats, the later item
    // overwrites the earlier result.
    for (F10ItemBody f10ItemBody : list) {
      parserJasonTextBody(f10ItemBody);
    }
    // Runs only if no item throws: a NumberFormatException from an item code or a number helper
    // skips this clear, leaving the list intact and the results partly filled.
    list.clear();
  }
  
  public void parserJasonTextBody(F10ItemBody f10ItemBody) {
    // The item name must hold a decimal code, which may be padded with whitespace; for example "
    // 8052 " parses to 8052 and goes to get_F10JGCGData. Non-numeric text throws
    // NumberFormatException.
    final int itemCode = Integer.parseInt(f10ItemBody.str_RetF10ItemName
            .trim());
    // Codes outside the ten constants match no case and are ignored, leaving the results and
    // counters unchanged.
    switch (itemCode) {
    case CAPITALSTOCKSTRUCT://最新股本
      get_CAPITALSTOCKSTRUCT(f10ItemBody.str_RetF10Text);
      
      break;
    case SIMPLEGUIDE:
      get_SIMPLEGUIDE(f10ItemBody.str_RetF10Text);
      break;
    case AchieveForecast:
      get_AchieveForecast(f10ItemBody.str_RetF10Text);
      break;
    case PRECONTRACT:
      get_PRECONTRACT(f10ItemBody.str_RetF10Text);
      break;
    case DIV_ALLOT:
      get_DIV(f10ItemBody.str_RetF10Text);
      
      break;
    case STOCKHOLDERCOUNT:
      get_StockHolderCount(f10ItemBody.str_RetF10Text);
      break;
    case CIRSTOCKHOLDER:
      get_F10CirStockHolder(f10ItemBody.str_RetF10Text);
      break;
    case JGCG://机构持股
      get_F10JGCGData(f10ItemBody.str_RetF10Text);
      break;
    case NEWS:
      get_news(f10ItemBody.str_RetF10Text);
      break;
    case TOPTENSTOCKHOLDER://十大股东
      get_F10Top10StockHolderData(f10ItemBody.str_RetF10Text);
      break;
    
    }
  }
  
  /**
   * 最新股本
   */
  void get_CAPITALSTOCKSTRUCT(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      // A missing or non-array "rows" key throws JSONException, which is logged below, and the
      // field stays null.
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      int size = jsonArray.length();
      // An empty rows array allocates nothing and sets no bit.
      if (size > 0) {
        mF10CapitalStockStructDatas = new F10CapitalStockStructData[size];
        for (int i = 0; i < size; i++) {
          JSONObject objects = jsonArray.optJSONObject(i);
          mF10CapitalStockStructDatas[i] = new F10CapitalStockStructData();
          // F022, F025 and LSTOCKSUM are converted to millions by StringToVolume; the code, name
          // and market strings are stored as received.
          mF10CapitalStockStructDatas[i].f022 = StringToVolume(objects
                  .getString("F022"));
          mF10CapitalStockStructDatas[i].f025 = StringToVolume(objects
                  .getString("F025"));
          mF10CapitalStockStructDatas[i].stock_code = objects
                  .getString("STOCK_CODE");
          mF10CapitalStockStructDatas[i].stock_name = objects
                  .getString("STOCK_NAME");
          mF10CapitalStockStructDatas[i].MARKET_TYPE_ID = objects
                  .getString("MARKET_TYPE_ID");
          mF10CapitalStockStructDatas[i].lstocksum = StringToVolume(objects
                  .getString("LSTOCKSUM"));
          mF10CapitalStockStructDatas[i].changedate = ByteUtil.getDate(objects
                  .getString("CHANGEDATE"));
        }
        // Reached only after every row is filled without an exception. A missing key in row i
        // leaves the array allocated, with slot i partly filled, later slots null, and this bit
        // unset.
        paseredItem |= (0x1 << ITEM_CAPITALSTOCKSTRUCT);
        paseredItemCount++;
      }
    } catch (JSONException e) {
      // The failure is printed and logged and goes no further, so the other items in the batch
      // still parse.
      e.printStackTrace();
      Log.d("parserJason F10CapitalStockStruct", e.toString());
    }
    
  }
  
  /**最新指标*/
  public void get_SIMPLEGUIDE(String textTemp) {
    try {
      JSONObject jsonOject;
      
      jsonOject = new JSONObject(textTemp);
      
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      int size = jsonArray.length();
      if (size > 0) {
        
        mF10SimpleGuideDatas = new F10SimpleGuideData[size];
        for (int i = 0; i < size; i++) {
          JSONObject objects = jsonArray.optJSONObject(i);
          mF10SimpleGuideDatas[i] = new F10SimpleGuideData();
          // getDouble also accepts numeric strings, and a value that is not a number throws
          // JSONException. The result is fixed at four decimals, so 0.123456 gives "0.1235".
          mF10SimpleGuideDatas[i].f010 = String.format("%.4f",
                  objects.getDouble("F010"));
          
          // The remaining figures are stored as raw strings, unlike the formatted F010.
          mF10SimpleGuideDatas[i].f014 = objects.getString("F014");
          mF10SimpleGuideDatas[i].stock_code = objects.getString("STOCK_CODE");
          mF10SimpleGuideDatas[i].stock_name = objects.getString("STOCK_NAME");
          mF10SimpleGuideDatas[i].MARKET_TYPE_ID = objects
                  .getString("MARKET_TYPE_ID");
          mF10SimpleGuideDatas[i].ENDDATE = ByteUtil.getDate(objects
                  .getString("ENDDATE"));
          mF10SimpleGuideDatas[i].f050 = objects.getString("F050");
          mF10SimpleGuideDatas[i].f020 = objects.getString("F020");
          mF10SimpleGuideDatas[i].f051 = objects.getString("F051");
        }
        paseredItem |= (0x1 << ITEM_SIMPLEGUIDE);
        paseredItemCount++;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason F10SimpleGuide", e.toString());
    }
    
  }
  /**业绩预告*/
  public void get_AchieveForecast(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      if (jsonArray.length() > 0) {
        // Only the first row is read and any further rows are ignored; getJSONObject throws
        // JSONException if that row is not an object.
        JSONObject objects = jsonArray.getJSONObject(0);
        mF10AchieveForecastData = new F10AchieveForecastData();
        // optString returns "" for a missing key instead of throwing, so missing keys here do not
        // stop the parse.
        mF10AchieveForecastData.FORE_NAME = objects.optString("FORE_NAME");
        mF10AchieveForecastData.stock_code = objects.optString("STOCK_CODE");
        mF10AchieveForecastData.stock_name = objects.optString("STOCK_NAME");
        mF10AchieveForecastData.MARKET_TYPE_ID = objects
                .optString("MARKET_TYPE_ID");
        
        mF10AchieveForecastData.enddate = ByteUtil.getDate(objects
                .optString("ENDDATE"));
        paseredItem |= (0x1 << ITEM_AchieveForecast);
        paseredItemCount++;
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason F10AchieveForecast", e.toString());
    }
    
  }
  
  public void get_PRECONTRACT(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      if (jsonArray.length() > 0) {
        // First row only. getString throws on any missing key after the object has already been
        // assigned, so a failed parse can leave a partly filled non-null field with the bit unset.
        JSONObject objects = jsonArray.getJSONObject(0);
        
        mF10PRecontractData = new F10PRecontractData();
        mF10PRecontractData.DECLAREDATE = ByteUtil.getDate(objects
                .getString("DECLAREDATE"));
        mF10PRecontractData.stock_code = objects.getString("STOCK_CODE");
        mF10PRecontractData.stock_name = objects.getString("STOCK_NAME");
        mF10PRecontractData.MARKET_TYPE_ID = objects
                .getString("MARKET_TYPE_ID");
        mF10PRecontractData.F001 = ByteUtil.getDate(objects
                .getString("F001"));
        paseredItem |= (0x1 << ITEM_PRECONTRACT);
        paseredItemCount++;
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason F10PRecontract", e.toString());
    }
    
  }
  
  /**
   * 分红送配
   */
  public void get_DIV(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      if (jsonArray.length() > 0) {
        JSONObject objects = jsonArray.getJSONObject(0);
        
        mF10DivData = new F10DivData();
        mF10DivData.declaredate = ByteUtil.getDate(objects
                .getString("DECLAREDATE"));
        mF10DivData.enddate = ByteUtil.getDate(objects.getString("ENDDATE"));
        // This response uses the keys STOCKCODE and STOCKSNAME for the code and short name, not
        // STOCK_CODE and STOCK_NAME as most other categories do.
        mF10DivData.stockCode = objects.getString("STOCKCODE");
        mF10DivData.stockName = objects.getString("STOCKSNAME");
        mF10DivData.f009 = ByteUtil.getDate(objects.getString("F009"));
        mF10DivData.f010 = ByteUtil.getDate(objects.getString("F010"));
        // Any value that contains '{' anywhere is blanked to "", not only the exact "{}". For
        // example, "{}" and "10{x" both give "", while "10" is kept.
        String tempStr = objects.getString("F004");
        if (tempStr.indexOf('{') > -1)
          mF10DivData.f004 = "";
        else
          mF10DivData.f004 = tempStr;
        tempStr = objects.getString("F005");
        if (tempStr.indexOf('{') > -1)
          mF10DivData.f005 = "";
        else
          mF10DivData.f005 = tempStr;
        tempStr = objects.getString("F007");
        if (tempStr.indexOf('{') > -1)
          mF10DivData.f007 = "";
        else
          mF10DivData.f007 = tempStr;
        tempStr = objects.getString("F008");
        if (tempStr.indexOf('{') > -1)
          mF10DivData.f008 = "";
        else
          mF10DivData.f008 = tempStr;
        paseredItem |= (0x1 << ITEM_DIV_ALLOT);
        paseredItemCount++;
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason DIV", e.toString());
    }
    
  }
  
  public void get_StockHolderCount(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      
      int size = jsonArray.length();
      if (size > 0) {
        mF10StockHolderCountDatas = new StockHolderCountData[size];
        for (int i = 0; i < size; i++) {
          JSONObject objects = jsonArray.optJSONObject(i);
          
          mF10StockHolderCountDatas[i] = new StockHolderCountData();
          // N_GDZS is rounded to a whole number, while N_RJCG and N_RJCG_CHG_AORB keep two
          // decimals.
          mF10StockHolderCountDatas[i].N_GDZS = FloatToInt(objects.getString("N_GDZS"));
          mF10StockHolderCountDatas[i].N_RJCG = StringToFloat(objects
                  .getString("N_RJCG"));
          mF10StockHolderCountDatas[i].stock_code = objects
                  .getString("STOCK_CODE");
          mF10StockHolderCountDatas[i].stock_name = objects
                  .getString("STOCK_NAME");
          mF10StockHolderCountDatas[i].MARKET_TYPE_ID = objects
                  .getString("MARKET_TYPE_ID");
          mF10StockHolderCountDatas[i].CHANGEDATE = ByteUtil
                  .getDate(objects.getString("CHANGEDATE"));
          mF10StockHolderCountDatas[i].N_RJCG_CHG_AORB = StringToFloat(objects
                  .getString("N_RJCG_CHG_AORB"));
        }
        paseredItem |= (0x1 << ITEM_STOCKHOLDERCOUNT);
        paseredItemCount++;
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason StockHolderCount", e.toString());
    }
  }
  
  public void get_F10CirStockHolder(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      int size = jsonArray.length();
      if (size > 0) {
        
        mF10CirStockHolderDatas = new F10CirStockHolderData[size];
        for (int i = 0; i < size; i++) {
          JSONObject objects = jsonArray.optJSONObject(i);
          
          mF10CirStockHolderDatas[i] = new F10CirStockHolderData();
          mF10CirStockHolderDatas[i].enddate = ByteUtil.getDate(objects
                  .getString("ENDDATE"));
          mF10CirStockHolderDatas[i].stock_code = objects
                  .getString("STOCK_CODE");
          mF10CirStockHolderDatas[i].stock_name = objects
                  .getString("STOCK_NAME");
          mF10CirStockHolderDatas[i].MARKET_TYPE_ID = objects
                  .getString("MARKET_TYPE_ID");
          
          // Holder fields, including RATE, CHANGE and CHANGETYPE, are stored as raw strings; only
          // ENDDATE is converted.
          mF10CirStockHolderDatas[i].f002 = objects.getString("F002");
          mF10CirStockHolderDatas[i].f003 = objects.getString("F003");
          
          mF10CirStockHolderDatas[i].RATE = objects.getString("RATE");
          
          mF10CirStockHolderDatas[i].change = objects.getString("CHANGE");
          mF10CirStockHolderDatas[i].changetype = objects
                  .getString("CHANGETYPE");
        }
        paseredItem |= (0x1 << ITEM_CIRSTOCKHOLDER);
        paseredItemCount++;
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason get_F10CirStockHolder", e.toString());
    }
    
  }
  
  /**
   * 获取机构持股
   */
  public void get_F10JGCGData(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      int size = jsonArray.length();
      if (size > 0) {
        
        mF10JGCGDatas = new F10JGCGData[size];
        for (int i = 0; i < size; i++) {
          JSONObject objects = jsonArray.optJSONObject(i);
          
          mF10JGCGDatas[i] = new F10JGCGData();
          mF10JGCGDatas[i].D_END_DATE = ByteUtil.getDate(objects
                  .getString("D_END_DATE"));
          mF10JGCGDatas[i].S_STKCODE = objects.getString("S_STKCODE");
          mF10JGCGDatas[i].S_STKNAME = objects.getString("S_STKNAME");
          mF10JGCGDatas[i].MARKET_TYPE_ID = objects
                  .getString("MARKET_TYPE_ID");
          
          // Each *_HOLD_QUANTITY value and JGCG_SUM goes through StringToFloat to get two
          // decimals, while every *_SCALE value and SCALE are kept as raw strings.
          mF10JGCGDatas[i].N_SECURITIES_COMPANY_HOLD_QUANTITY = StringToFloat(objects
                  .getString("N_SECURITIES_COMPANY_HOLD_QUANTITY"));
          mF10JGCGDatas[i].N_SECURITIES_COMPANY_SCALE = objects
                  .getString("N_SECURITIES_COMPANY_SCALE");
          
          mF10JGCGDatas[i].N_FUND_HOLD_QUANTITY = StringToFloat(objects
                  .getString("N_FUND_HOLD_QUANTITY"));
          mF10JGCGDatas[i].N_FUND_SCALE = objects.getString("N_FUND_SCALE");
          
          mF10JGCGDatas[i].N_QFII_HOLD_QUANTITY = StringToFloat(objects
                  .getString("N_QFII_HOLD_QUANTITY"));
          mF10JGCGDatas[i].N_QFII_SCALE = objects.getString("N_QFII_SCALE");
          
          mF10JGCGDatas[i].N_INSURANCE_HOLD_QUANTITY = StringToFloat(objects
                  .getString("N_INSURANCE_HOLD_QUANTITY"));
          mF10JGCGDatas[i].N_INSURANCE_SCALE = objects
                  .getString("N_INSURANCE_SCALE");
          
          mF10JGCGDatas[i].N_INSURANCE_COMMON_HOLD_QUANTITY = StringToFloat(objects
                  .getString("N_INSURANCE_COMMON_HOLD_QUANTITY"));
          mF10JGCGDatas[i].N_INSURANCE_COMMON_SCALE = objects
                  .getString("N_INSURANCE_COMMON_SCALE");
          mF10JGCGDatas[i].JGCG_SUM = StringToFloat(objects
                  .getString("JGCG_SUM"));
          mF10JGCGDatas[i].SCALE = objects.getString("SCALE");
          
        }
        paseredItem |= (0x1 << ITEM_JGCG);
        paseredItemCount++;
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason get_F10CirStockHolder", e.toString());
    }
    
  }
  
  /**
   * 公司公告
   */
  public void get_news(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      if (jsonArray.length() > 0) {
        
        mF10NewsData = new F10NewsData();
        // First row only: this category keeps a single announcement.
        JSONObject objects = jsonArray.optJSONObject(0);
        mF10NewsData.content = objects.getString("CONTENT");
        mF10NewsData.declaredate = ByteUtil.getDate(objects
                .getString("DECLAREDATE"));
        mF10NewsData.stockcode = objects.getString("STOCKCODE");
        mF10NewsData.StockSName = objects.getString("STOCKSNAME");
        mF10NewsData.subject = objects.getString("SUBJECT");
        paseredItem |= (0x1 << ITEM_NEWS);
        paseredItemCount++;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason get_News", e.toString());
    }
  }
  
  /**
   * 十大股东
   */
  public void get_F10Top10StockHolderData(String textTemp) {
    try {
      
      JSONObject jsonOject = new JSONObject(textTemp);
      JSONArray jsonArray = jsonOject.getJSONArray("rows");
      int size = jsonArray.length();
      if (size > 0) {
        
        mF10Top10StockHolderDatas = new F10Top10StockHolderData[size];
        for (int i = 0; i < size; i++) {
          JSONObject objects = jsonArray.optJSONObject(i);
          
          mF10Top10StockHolderDatas[i] = new F10Top10StockHolderData();
          mF10Top10StockHolderDatas[i].enddate = ByteUtil.getDate(objects
                  .getString("ENDDATE"));
          mF10Top10StockHolderDatas[i].stock_code = objects
                  .getString("STOCK_CODE");
          mF10Top10StockHolderDatas[i].stock_name = objects
                  .getString("STOCK_NAME");
          mF10Top10StockHolderDatas[i].MARKET_TYPE_ID = objects
                  .getString("MARKET_TYPE_ID");
          
          // F002 to F004, CHANGE and CHANGETYPE are stored as raw strings and only ENDDATE is
          // converted; this matches get_F10CirStockHolder apart from the extra F004 column.
          mF10Top10StockHolderDatas[i].f002 = objects.getString("F002");
          mF10Top10StockHolderDatas[i].f003 = objects.getString("F003");
          mF10Top10StockHolderDatas[i].f004 = objects.getString("F004");
          
          mF10Top10StockHolderDatas[i].change = objects.getString("CHANGE");
          mF10Top10StockHolderDatas[i].changetype = objects
                  .getString("CHANGETYPE");
        }
        
        // The array is sized by the number of rows returned, not fixed at ten, and this bit is set
        // only after every row has parsed.
        paseredItem |= (0x1 << ITEM_TOPTENSTOCKHOLDER);
        paseredItemCount++;
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
      Log.d("parserJason F10Top10StockHolderData", e.toString());
    }
  }

}
