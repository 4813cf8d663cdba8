/*
 * Process-wide singleton around the on-device stock dictionary file jrjstockdic.db in the app data
 * directory, the searchHistoryTab table in that same file, and an in-memory list of the user's own
 * stocks. Each database method opens the file when the shared dataBase handle is missing and calls
 * close() when it finishes or fails, so the handle is null between calls. Only getInstance is
 * synchronized, so concurrent callers share one handle. initSearchHistory creates the history
 * table if it is absent. The own-stock list is reloaded from ReadRecordManager and mirrored in
 * MyStockHolder.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.utils.StringUtils;

import java.util.Vector;

public class LocalStockManager {

    private final String SEARCH_HISTORY_TAB = "searchHistoryTab";
    /**
     * History is read in descending order of this text column, so values of equal length, such as
     * millisecond timestamps, sort the same way their numbers would.
     */
    private static final String STOCK_ORDER_NO = "orderNo";

    private static final String STOCK_CODE = "stockCode";
    private static final String STOCK_MARKET = "stockMarket";
    private static final String STOCK_NAME = "stockName";
    private static final String STOCK_STID = "stid";
    private static final String STOCK_TYPE = "stockType";
    private static final String STOCK_SUB_TYPE = "stsubtype";
    private static final String STOCK_STATUS = "status";


    /**
     * Shared handle that each database method opens on demand and that close() resets to null.
     */
    private SQLiteDatabase dataBase;

    /**
     * Builds expSB as the quoted list 's','i','f','b' and starts with an empty own-stock vector.
     */
    private LocalStockManager() {

        expSB.append("'s'");
        expSB.append(",");
        expSB.append("'i'");
        expSB.append(",");
        expSB.append("'f'");
        expSB.append(",");
        expSB.append("'b'");

        myStockVec = new Vector<StockInfo2>();
    }

    /**
     * Forgets the handle after closing it, so the next database call reopens the file; a second
     * call does nothing.
     */
    public void close() {
        if (dataBase != null) {
            dataBase.close();
            dataBase = null;
        }
    }

    /**
     * 单例maker
     */
    private static LocalStockManager mInstance;

    /**
     * Synchronized so that two threads cannot both create the first instance.
     */
    public synchronized static LocalStockManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocalStockManager();
        }
        return mInstance;
    }

    StringBuilder expSB = new StringBuilder();
    StringBuilder expSB_Trade = new StringBuilder();
    StringBuilder expSB_Simulator_Trade = new StringBuilder();


    /**
     * 从本地数据库中搜索股票
     */
    public Vector<StockInfo2> getLocalStocks(String stockCode, Context context) {
        Vector<StockInfo2> stockVec = new Vector<StockInfo2>();

        try {
            if (dataBase == null || !dataBase.isOpen()) {
                dataBase = SQLiteDatabase.openOrCreateDatabase(context.getApplicationInfo().dataDir + "/jrjstockdic.db", null);
            }
            // First pass returns up to 60 rows ordered by code whose code or name contains the
            // input, or whose pinyin starts with the input or with '*' followed by it. For input
            // 60 the four patterns are %60%, %60%, 60% and *60%.
            String firSQLCommond = "SELECT * FROM dicTab WHERE (stcode like ? OR stname like ? OR stpy like ? OR stpy like ?)   order by stcode limit 0,60";
            Cursor cur = dataBase.rawQuery(firSQLCommond, new String[]{"%" + stockCode + "%", "%" + stockCode + "%", stockCode + "%", "*" + stockCode + "%"});
            cur.moveToFirst();
            //获取该股票
            while (!(cur.isAfterLast())) {

                StockInfo2 dt = new StockInfo2();

                // These four fields are set only when getColumnIndex returns a positive index; the
                // fields after them are read without that check.
                int k = cur.getColumnIndex("marketid");
                if (k > 0)
                    dt.setMarketID(cur.getString(k));

                k = cur.getColumnIndex("stcode");
                if (k > 0)
                    dt.setStockCode(cur.getString(k));

                k = cur.getColumnIndex("stname");
                if (k > 0)
                    dt.setStockName(cur.getString(k));

                k = cur.getColumnIndex("stpy");
                if (k > 0)
                    dt.setStockPinyin(cur.getString(k));

                k = cur.getColumnIndex("stid");
                dt.setStid(cur.getString(k));

                k = cur.getColumnIndex("sttype");
                dt.setType(cur.getString(k));

                k = cur.getColumnIndex("stsubtype");
                dt.setStockSubType(cur.getInt(k));

                k = cur.getColumnIndex("status");
                dt.setStockStatus(cur.getInt(k));

                stockVec.addElement(dt);
                cur.moveToNext();

            } //while
            if (cur.getCount() == 0) {
                //没有结果时，按代码或拼音的结尾再查询股票
                String secSQLCommond = "SELECT * FROM dicTab WHERE (stcode like ? OR stpy like ?) AND sttype like 's%' order by stcode limit 0,30";
                Cursor secCur = dataBase.rawQuery(secSQLCommond, new String[]{"%" + stockCode, "%" + stockCode});
                secCur.moveToFirst();
                while (!(secCur.isAfterLast())) {

                    StockInfo2 dt = new StockInfo2();

                    int k = secCur.getColumnIndex("marketid");
                    if (k > 0)
                        dt.setMarketID(secCur.getString(k));

                    k = secCur.getColumnIndex("stcode");
                    if (k > 0)
                        dt.setStockCode(secCur.getString(k));

                    k = secCur.getColumnIndex("stname");
                    if (k > 0)
                        dt.setStockName(secCur.getString(k));

                    k = secCur.getColumnIndex("stpy");
                    if (k > 0)
                        dt.setStockPinyin(secCur.getString(k));

                    k = secCur.getColumnIndex("stid");
                    dt.setStid(secCur.getString(k));

                    k = secCur.getColumnIndex("sttype");
                    dt.setType(secCur.getString(k));

                    stockVec.addElement(dt);
                    secCur.moveToNext();

                } //while
                secCur.close();

            }
            // Because the handle is closed here and in the catch block, a failure midway still
            // returns the rows gathered so far, which may be none.
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
        return stockVec;
    }

    /**
     * Returns the single dictionary row with this stid as a StockInfo3, or null when no row
     * matches or the read throws; the finally block closes the cursor and the handle on every
     * path, including the early return.
     */
    public StockInfo3 getLocalStockById(String stid) {
        Cursor cursor = null;
        try {
            if (dataBase == null || !dataBase.isOpen()) {
                dataBase = SQLiteDatabase.openOrCreateDatabase(MyApplication.get().getApplicationInfo().dataDir + "/jrjstockdic.db", null);
            }

            String sql = "SELECT * FROM dicTab WHERE stid = ? limit 1";
            cursor = dataBase.rawQuery(sql, new String[]{String.valueOf(stid)});

            if (cursor.moveToFirst()) {

                return new StockInfo3(
                        cursor.getString(cursor.getColumnIndex(STOCK_STID)),
                        cursor.getString(cursor.getColumnIndex("stcode")),
                        cursor.getString(cursor.getColumnIndex("stname")),
                        cursor.getString(cursor.getColumnIndex("sttype")),
                        cursor.getInt(cursor.getColumnIndex(STOCK_SUB_TYPE)),
                        cursor.getString(cursor.getColumnIndex("marketid")),
                        cursor.getString(cursor.getColumnIndex("stpy")),
                        cursor.getInt(cursor.getColumnIndex(STOCK_STATUS))
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }

        return null;

    }

    /**
     * 保存记录到本地的搜索历史记录中
     */
    public boolean insertRecord(String stockCode, String marketID, String stockName, String stid, String type, String orderNo, int status, int stsubtype) {
        try {
            if (dataBase == null) {
                dataBase = SQLiteDatabase.openOrCreateDatabase(MyApplication.getInstance().getApplicationInfo().dataDir + "/jrjstockdic.db", null);
            }
            // REPLACE on a table whose primary key is stid overwrites the existing entry for the
            // same stock, so searching a stock again refreshes its orderNo instead of adding a
            // duplicate. Returns false only if the statement throws.
            String sql = "replace into searchHistoryTab(stockCode,stockMarket,stockName,stid,stockType,orderNo,status,stsubtype) values (?,?,?,?,?,?,?,?)";
            dataBase.execSQL(sql, new Object[]{stockCode, marketID, stockName, stid, type, orderNo, status, stsubtype});
            close();
            return true;
        } catch (Exception e) {
            close();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化搜索历史记录表
     */
    public void initSearchHistory() {
        try {
            if (dataBase == null || !dataBase.isOpen()) {
                dataBase = SQLiteDatabase.openOrCreateDatabase(MyApplication.getInstance().getApplicationInfo().dataDir + "/jrjstockdic.db", null);
            }

            if (dataBase != null) {
                // IF NOT EXISTS makes repeated calls harmless; stid is declared as the primary
                // key, which is what lets insertRecord replace rows.
                dataBase.execSQL("CREATE TABLE IF NOT EXISTS " + SEARCH_HISTORY_TAB + " ("
                        + "ID INTEGER" + " ,stockCode VARCHAR" + ",stockMarket VARCHAR" + ",stockName VARCHAR" + ",stid VARCHAR PRIMARY KEY" + ",stockType VARCHAR" + ",orderNo VARCHAR" + ",stsubtype INTEGER" + ",status INTEGER" + ");");
            }
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
    }

    /**
     * 获得搜索记录，最多50条
     */
    public Vector<StockInfo2> getSearchHisRecord() {
        // Collects at most 50 history rows, highest orderNo first; if anything throws, whatever
        // was already collected is returned, possibly an empty vector.
        Vector<StockInfo2> record = new Vector<>();
        try {
            if (dataBase == null) {
                dataBase = SQLiteDatabase.openOrCreateDatabase(MyApplication.getInstance().getApplicationInfo().dataDir + "/jrjstockdic.db", null);
            }

            Cursor cur = null;
            try {
                cur = dataBase.rawQuery("SELECT * FROM " + SEARCH_HISTORY_TAB + " order by " + STOCK_ORDER_NO + " desc  limit 50", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            cur.moveToFirst();
            while (!(cur.isAfterLast())) {
                StockInfo2 info = new StockInfo2();
                info.setStockCode(cur.getString(cur.getColumnIndex(STOCK_CODE)));
                info.setMarketID(cur.getString(cur.getColumnIndex(STOCK_MARKET)));
                info.setStockName(cur.getString(cur.getColumnIndex(STOCK_NAME)));
                info.setStid(cur.getString(cur.getColumnIndex(STOCK_STID)));
                info.setType(cur.getString(cur.getColumnIndex(STOCK_TYPE)));
                info.setOrderNo(cur.getString(cur.getColumnIndex(STOCK_ORDER_NO)));
                info.setStockStatus(cur.getInt(cur.getColumnIndex(STOCK_STATUS)));
                info.setStockSubType(cur.getInt(cur.getColumnIndex(STOCK_SUB_TYPE)));

                record.add(info);
                cur.moveToNext();
            }
            cur.close();
            close();
        } catch (Exception e) {
            close();
            e.printStackTrace();
        }
        return record;
    }

    /**
     * 删除所有记录
     */
    public boolean deleteAllHisRecord() {
        try {
            if (dataBase == null) {
                dataBase = SQLiteDatabase.openOrCreateDatabase(MyApplication.getInstance().getApplicationInfo().dataDir + "/jrjstockdic.db", null);
            }
            // Deletes every row but keeps the table itself; returns false only if the statement
            // throws.
            dataBase.execSQL("delete from " + SEARCH_HISTORY_TAB);
            close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
    }


    /**
     * In-memory own-stock list; updateMyStocks replaces it with a clone of the vector held in
     * MyStockHolder.
     */
    protected Vector<StockInfo2> myStockVec = null;

    /**
     * 刷新自选股
     */
    public void updateMyStocks() {
        // The old holder vector is emptied and then replaced by a fresh read from
        // ReadRecordManager. The local list then becomes a shallow clone of that read, so adding
        // to or removing from one vector leaves the other unchanged, while the StockInfo2 elements
        // are shared.
        MyStockHolder.myStockVec.removeAllElements();
        MyStockHolder.myStockVec = ReadRecordManager.getInstance().getAllReadRecord();
        myStockVec.removeAllElements();
        myStockVec = (Vector<StockInfo2>) MyStockHolder.myStockVec.clone();
    }

    /**
     * 获得已经加载过的数据集合
     */
    public Vector<StockInfo2> getMyStocks() {
        return myStockVec;
    }


    /**
     * Linear scan by stid; stid must be non-null, and the result is false when the list is null or
     * has no match.
     */
    public boolean checkisMyStock(String stid) {


        if (myStockVec != null) {

            for (int i = 0; i < myStockVec.size(); i++) {

                if (stid.equals(myStockVec.elementAt(i).getStid())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 不重复加入
     */
    public boolean addToMyStock(String stockCode, String marketID, String stockName, String stid, String type) {
        // Builds a StockInfo2 whose orderNo is the current time in milliseconds. It returns true
        // at once if an entry equal by StockInfo2.equals is already listed; otherwise it puts the
        // new entry first, stores it through ReadRecordManager and returns that insert's result.
        // The finally block runs updateMyStocks on every path, so myStockVec ends up as a reload
        // of the stored records.
        boolean inserted = false;
        try {
            StockInfo2 si = new StockInfo2();
            si.setMarketID(marketID);
            si.setStockCode(stockCode);
            si.setStockName(stockName);
            si.setStid(stid);
            si.setType(type);
            String tempStr = System.currentTimeMillis() + "";
            si.setOrderNo(tempStr);
            for (int i = 0; i < myStockVec.size(); i++) {

                if (myStockVec.elementAt(i).equals(si))
                    return true;
            }
            myStockVec.add(0, si);
            //保存个人自选股信息
            inserted = ReadRecordManager.getInstance().insertRecord(stockCode, marketID, stockName, stid, type, tempStr,"");
            ReadRecordManager.getInstance().close();
            return inserted;
        } catch (Exception e) {
            e.printStackTrace();
            return inserted;
        } finally {
            updateMyStocks();
        }
    }

    /**
     * 同步自选股
     */
    public StreamRequest postMyStock(StockInfo2 stockInfo2, RequestHandlerListener requestHandlerListener){
        // Encodes the stock as a SecuritySyncItem. Market cn.sh maps to SH and cn.sz to SZ; any
        // other market leaves the market type unset. A type starting with s is sent as a stock,
        // and any other type as an index. Market id and type must be non-null. The serialized item
        // becomes the byte body of the returned StreamRequest.
        HqInterface.SecuritySyncItem.Builder securitySyncItemBuilder = HqInterface.SecuritySyncItem.newBuilder();
        securitySyncItemBuilder.setSecurityCode(stockInfo2.getStockCode());
        if (stockInfo2.getMarketID().equals("cn.sh")){
            securitySyncItemBuilder.setMarketType(HqInterface.MarketType.SH);
        }else if (stockInfo2.getMarketID().equals("cn.sz")){
            securitySyncItemBuilder.setMarketType(HqInterface.MarketType.SZ);
        }
        if (stockInfo2.getType().startsWith("s")){
            securitySyncItemBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
        }else{
            securitySyncItemBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_INDEX);
        }
        return new StreamRequest(9, "http://quotes.example/mystock/add", securitySyncItemBuilder.build().toByteArray(), requestHandlerListener);
    }
    /**
     * 获取股票名称以sName结尾的股票
     */
    public static StockInfo2 geStockByNameAndName(String keyword, Context context, String sName) {
        StockInfo2 stockInfo2 = null;
        // Runs getLocalStocks on keyword and returns the first result whose name ends with sName.
        // It returns null when either argument is empty, when nothing matches, or when the lookup
        // throws.
        if (!StringUtils.isEmpty(keyword) && !StringUtils.isEmpty(sName)) {
            try {

                Vector<StockInfo2> list = LocalStockManager.getInstance().getLocalStocks(keyword, context);

                for (int i = 0; i < list.size(); i++) {
                    stockInfo2 = list.get(i);
                    if (stockInfo2.getStockName().endsWith(sName)) {
                        return stockInfo2;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset so that a scan with no match does not return the last entry it inspected.
            stockInfo2 = null;
        }
        return stockInfo2;
    }
}
