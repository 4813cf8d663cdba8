/*
 * Keeps a local stock dictionary and a search-history table, reached through ORMLite DAOs from a
 * StockDbHelper that each DAO method opens and closes on its own. updateAllStockInfo turns a
 * server StockInfo payload into StockInfo3 rows, compares them with the stored rows by stock id,
 * and applies adds, updates and deletes in one transaction. The search methods build LIKE and eq
 * conditions over stockcode, stockname, pinyin and stocktype. For digit-only keys they fall back
 * to a code-suffix match, and for name lookups they rank candidates by the longest common
 * substring. getStockFromDb reads a separate SQLite file directly. Shared preferences hold the
 * last dictionary sync time and a lastModify string.
 */
package com.quanorio.tougu.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.stock.StockInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.StockInfo2;
import unnamed.SearchHistoryItem;
import unnamed.StockInfo3;
import unnamed.StockData;
import unnamed.StockDbHelper;
import unnamed.Logger2;

/**
 * 股票字典辅助类,用来更新字典、按照代码查询股票和管理搜索历史
 *
 */
public class MyStockDicUtils {

    private static final String TAG = MyStockDicUtils.class.getName();

    private static MyStockDicUtils INSTANCE = null;

    /**
     * Lazy singleton. The method is synchronized, so two threads making the first call at the same
     * moment still create only one instance.
     */
    public static synchronized MyStockDicUtils getInst() {
        if (INSTANCE == null)
            INSTANCE = new MyStockDicUtils();

        return INSTANCE;
    }

    /**
     * These codes are compared with the top four bits of the server's numeric stocktype (value >>
     * 28) in updateAllStockInfo. TYPE_OTHER and TYPE_DERIVATIVE are never compared there, so such
     * values fall through to "o".
     */
    public static final int TYPE_OTHER = 0;

    public static final int TYPE_INDEX = 1;

    public static final int TYPE_STOCK = 2;

    public static final int TYPE_FUND = 3;

    public static final int TYPE_BOND = 4;

    public static final int TYPE_DERIVATIVE = 5;

    public static final int TYPE_PUBLISHE = 10;

    /**
     * Each constant carries the one-letter code used in stocktype conditions by the search and
     * history queries. The type field is the string those queries compare against.
     */
    public enum STOCK_TYPE {
        TYPE_STOCK("s"),
        TYPE_FUND("f"),
        TYPE_INDEX("i"),
        TYPE_BOND("b"),
        TYPE_PUBLISHE("a"),
        TYPE_OTHERS("o");

        String type;

        private STOCK_TYPE(String type) {
            this.type = type;
        }
    }

    private MyStockDicUtils() {
    }

    /**
     * 更新股票字典
     */
    public synchronized boolean updateAllStockInfo(StockInfo info) {
        // Synchronized, so two dictionary updates never interleave. It returns false for null
        // info, for a payload with no usable items, or when the batch write fails.
        if (info == null)
            return false;

        Logger2.error(TAG, "========================================== 处理字典");
        // One timestamp is taken before the loop and stamped on every row built from this payload,
        // so all of them share the same utime.
        long utime = System.currentTimeMillis();

        // 处理数据
        List<StockInfo3> newList = new ArrayList<StockInfo3>();
        StockInfo.StockItem temp;
        String ids;
        String type;
        String stype;
        int status;
        StockInfo3 item;
        // The stock id is market plus code: market "x" and code "123" give "x123". Items with an
        // empty stocktype are skipped entirely. A non-numeric stocktype throws
        // NumberFormatException, which is not caught in this method.
        for (int i = 0, count = info.getCodeData().size(); i < count; i++) {
            temp = info.getCodeData().get(i);
            ids = temp.getMarket() + temp.getStockcode();

            if (!StringUtils.isEmpty(temp.getStocktype())) {
                stype = "o";
                // The letter comes from the top four bits. For example, 536870912 (0x20000000) >>
                // 28 = 2 = TYPE_STOCK, giving "s". Any value not listed here, including negatives,
                // keeps "o".
                if (Integer.parseInt(temp.getStocktype()) >> 28 == TYPE_STOCK) {
                    stype = "s";
                } else if (Integer.parseInt(temp.getStocktype()) >> 28 == TYPE_INDEX) {
                    stype = "i";
                } else if (Integer.parseInt(temp.getStocktype()) >> 28 == TYPE_FUND) {
                    stype = "f";
                } else if (Integer.parseInt(temp.getStocktype()) >> 28 == TYPE_BOND) {
                    stype = "b";
                } else if (Integer.parseInt(temp.getStocktype()) >> 28 == TYPE_PUBLISHE) {
                    stype = "a";
                }
                type = temp.getStocktype();

                // The status falls back to 0 when the field is missing or not numeric. The parse
                // exception is swallowed on purpose.
                status = 0;
                try {
                    status = Integer.parseInt(temp.getStatus());
                } catch (Exception e) {
                    // 状态无法解析时按0处理
                }

                // The market is stored with a "cn." prefix. The raw parsed stocktype number is
                // kept alongside the letter code.
                item = new StockInfo3(ids, temp.getStockcode(), temp.getStockname(), stype, Integer.parseInt(type), "cn."
                        + temp.getMarket(), temp.getPinyin(), status);
                item.setUtime(utime);
                newList.add(item);
            }
        }

        // Returning before any database work means an empty or fully skipped payload never deletes
        // the stored dictionary.
        if (newList.size() == 0)
            return false;

        Logger2.error(TAG, "========================================== 数据处理完成");

        // 取出字典当中的所有数据
        StockDbHelper helper = null;
        // Existing rows are keyed by stockid so the diff below can match them to the new items. If
        // this read fails, the error is only logged, oldMap stays empty, and every parsed item is
        // queued as an add.
        Map<String, StockInfo3> oldMap = new HashMap<String, StockInfo3>();
        try {
            helper = new StockDbHelper(MyApplication.get());
            Dao<StockInfo3, Integer> dao = helper.getDicStockInfoDao();
            for (StockInfo3 old : dao) {
                oldMap.put(old.getStockid(), old);
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }

        Logger2.error(TAG, "========================================== 获取字典数据完成");

        // 计算出要新增、删除和更新的
        final List<StockInfo3> addDicStocks = new ArrayList<StockInfo3>();
        final List<StockInfo3> updateDicStocks = new ArrayList<StockInfo3>();
        final List<StockInfo3> delDicStocks = new ArrayList<StockInfo3>();

        // Each matched id is removed from oldMap, so after the loop the map holds only ids missing
        // from the payload, and those become deletions. Example: stored {A, B} and new {B', C},
        // where B' differs by equals, gives add C, update B', delete A. If the payload repeats an
        // id, its second occurrence finds nothing in oldMap and is also queued as an add.
        for (StockInfo3 other : newList) {
            StockInfo3 old = oldMap.remove(other.getStockid());
            if (old == null) {
                // 新增数据
                addDicStocks.add(other);
            } else {
                // Change detection depends entirely on StockInfo3.equals. Rows that compare equal
                // produce no write.
                if (!old.equals(other)) {
                    // 更新数据
                    updateDicStocks.add(other);
                }
            }
        }
        delDicStocks.addAll(oldMap.values());

        boolean ret = true;
        try {
            Logger2.error(TAG, "========================================== 开始批量");
            // A fresh helper is opened because the one used for reading was closed in the finally
            // block above.
            helper = new StockDbHelper(MyApplication.get());
            final Dao<StockInfo3, Integer> dao = helper.getDicStockInfoDao();
            // 在一个事务中批量新增、更新和删除
            TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws SQLException {
                    for (StockInfo3 stock : addDicStocks) {
                        dao.create(stock);
                    }
                    for (StockInfo3 stock : updateDicStocks) {
                        dao.update(stock);
                    }
                    for (StockInfo3 stock : delDicStocks) {
                        dao.delete(stock);
                    }
                    return null;
                }
            });
            Logger2.error(TAG, "========================================== 批量完成");
            Logger2.error(TAG, "========================================== 新增");
            // The id logs list exactly what the transaction changed. They run only after a
            // successful commit.
            for (StockInfo3 mask : addDicStocks) {
                Logger2.error(TAG, "==========================================      " + mask.getStockid());
            }
            Logger2.error(TAG, "========================================== 更新");
            for (StockInfo3 mask : updateDicStocks) {
                Logger2.error(TAG, "==========================================      " + mask.getStockid());
            }
            Logger2.error(TAG, "========================================== 删除");
            for (StockInfo3 mask : delDicStocks) {
                Logger2.error(TAG, "==========================================      " + mask.getStockid());
            }

        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
            ret = false;
        } finally {
            if (helper != null) {
                helper.close();
            }
        }

        return ret;
    }

    /**
     * 字典搜索
     */
    public List<StockInfo3> searchStockInfoByKeyword(String key) {
        // The default search is limited to stocks and indices.
        return searchStockInfoByKeyword(key, new STOCK_TYPE[] {
                STOCK_TYPE.TYPE_STOCK,
                STOCK_TYPE.TYPE_INDEX
        });
    }

    /**
     * 字典搜索
     */
    public List<StockInfo3> searchStockInfoByKeyword(String key, STOCK_TYPE[] types) {

        // The result starts as an empty list, so an empty key or a failed first query returns an
        // empty list rather than null.
        List<StockInfo3> result = new ArrayList<StockInfo3>();

        if (StringUtils.isEmpty(key))
            return result;

        StockDbHelper helper = null;
        try {
            helper = new StockDbHelper(MyApplication.get());
            Dao<StockInfo3, Integer> dao = helper.getDicStockInfoDao();
            QueryBuilder<StockInfo3, Integer> qb = dao.queryBuilder();
            // Rows are ordered by stocktype descending and capped at 60. The fallback pass below
            // keeps this ordering and limit because it replaces only the Where.
            qb.orderBy("stocktype", false);
            qb.limit(60l); // 最多展示60条
            Where<StockInfo3, Integer> where = qb.where();
            // Matching is a code prefix, or a substring of the name or pinyin. For example, key
            // "60" matches code "600000" but not "000600". With null types, an empty array, or
            // more than three types, no type filter is added. With one to three types, they are
            // ORed together and ANDed with the text match.
            if (types == null) {
                where.like("stockcode", key + "%").or().like("stockname", "%" + key + "%").or()
                        .like("pinyin", "%" + key + "%");
            } else {
                switch (types.length) {
                    case 1:
                        where.and(where.or(where.like("stockcode", key + "%"), where.like("stockname", "%" + key + "%"),
                                where.like("pinyin", "%" + key + "%")), where.eq("stocktype", types[0].type));
                        break;
                    case 2:
                        where.and(where.or(where.like("stockcode", key + "%"), where.like("stockname", "%" + key + "%"),
                                where.like("pinyin", "%" + key + "%")), where.or(
                                where.eq("stocktype", types[0].type),
                                where.eq("stocktype", types[1].type)));
                        break;
                    case 3:
                        where.and(where.or(where.like("stockcode", key + "%"), where.like("stockname", "%" + key + "%"),
                                where.like("pinyin", "%" + key + "%")), where.or(
                                where.eq("stocktype", types[0].type),
                                where.eq("stocktype", types[1].type),
                                where.eq("stocktype", types[2].type)));
                        break;
                    default:
                        where.like("stockcode", key + "%").or().like("stockname", "%" + key + "%").or()
                                .like("pinyin", "%" + key + "%");
                        break;
                }
            }
            result = dao.query(where.prepare());
            // The fallback runs only when the first pass found nothing and the key is one or more
            // digits with nothing else. It matches the end of the code, so "0001" finds "600001".
            if ((result == null || result.size() == 0) && key.matches("\\d+")) {
                // 纯数字且没有结果时,再按代码后缀匹配
                where = qb.where();
                if (types == null) {
                    where.like("stockcode", "%" + key);
                } else {
                    switch (types.length) {
                        case 1:
                            where.and(where.like("stockcode", "%" + key), where.eq("stocktype", types[0].type));
                            break;
                        case 2:
                            where.and(where.like("stockcode", "%" + key), where.or(
                                    where.eq("stocktype", types[0].type),
                                    where.eq("stocktype", types[1].type)));
                            break;
                        case 3:
                            where.and(where.like("stockcode", "%" + key), where.or(
                                    where.eq("stocktype", types[0].type),
                                    where.eq("stocktype", types[1].type),
                                    where.eq("stocktype", types[2].type)));
                            break;
                        default:
                            where.like("stockcode", "%" + key);
                            break;
                    }

                }
                result = dao.query(where.prepare());
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }

        return result;
    }

    /**
     * 代码精确匹配
     */
    public StockInfo3 searchStockInfoByStockId(String stockId) {

        // Exact lookup by stockid that returns the first matching row. It returns null for an
        // empty id, when no row matches, or on a SQL error.
        StockInfo3 result = null;

        if (StringUtils.isEmpty(stockId))
            return result;

        StockDbHelper helper = null;
        try {
            helper = new StockDbHelper(MyApplication.get());
            Dao<StockInfo3, Integer> dao = helper.getDicStockInfoDao();
            QueryBuilder<StockInfo3, Integer> qb = dao.queryBuilder();
            Where<StockInfo3, Integer> where = qb.where();
            where.eq("stockid", stockId);
            result = dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }

        return result;
    }

    /**
     * 股票基本信息
     */
    public StockInfo3 searchStockInfoByBasic(String code, String name) {
        return searchStockInfoByBasic(code, name, null, null);
    }

    /**
     * 股票基本信息
     *
     * @param stype
     *            stocktype, s,i,f...
     */
    public StockInfo3 searchStockInfoByBasic(String code, String name, String market, String stype) {
        StockInfo3 result = null;

        // A code plus at least one of name, market or stype is required; otherwise the method
        // returns null without querying.
        if (StringUtils.isEmpty(code) || (StringUtils.isEmpty(name) && StringUtils.isEmpty(market) && StringUtils.isEmpty(stype)))
            return result;

        StockDbHelper helper = null;
        try {
            helper = new StockDbHelper(MyApplication.get());
            Dao<StockInfo3, Integer> dao = helper.getDicStockInfoDao();
            QueryBuilder<StockInfo3, Integer> qb = dao.queryBuilder();
            // First pass: code AND each non-empty field among name, market and stype, limited to
            // one row.
            qb.limit(1l);
            Where<StockInfo3, Integer> where = qb.where();
            where.eq("stockcode", code);

            if (!StringUtils.isEmpty(name)) {
                where = where.and().eq("stockname", name);
            }

            if (!StringUtils.isEmpty(market)) {
                where = where.and().eq("market", market);
            }

            if (!StringUtils.isEmpty(stype)) {
                where.and().eq("stocktype", stype);
            }
            List<StockInfo3> list = dao.query(qb.prepare());

            if (list.size() > 0) { // 如果完整匹配就直接返回
                result = list.get(0);
            } else if (!StringUtils.isEmpty(name)) { // 完整匹配失败再模糊匹配
                qb = dao.queryBuilder();

                qb.orderBy("stocktype", false);
                qb.limit(5l); // 最多展示5条
                where = qb.where();
                where.eq("stockcode", code);

                if (!StringUtils.isEmpty(market)) {
                    where.and().eq("market", market);
                }
                if (!StringUtils.isEmpty(stype)) {
                    where.and().eq("stocktype", stype);
                }
                list = dao.query(qb.prepare());
                if (list.size() > 0) {
                    result = list.get(0);
                    // The row whose stored name shares the longest common substring with the given
                    // name wins. Because the comparison is strict, ties keep the earlier row.
                    // Example: with the given name "ABC", a stored "ABC Ltd" scores 3 and a stored
                    // "ABD" scores 2, so the first wins.
                    if (list.size() > 1) {
                        int max = -1;
                        int length = -1;
                        for (StockInfo3 stockInfo : list) {
                            length = lcs(stockInfo.getStockname(), name);
                            if (length > max) {
                                max = length;
                                result = stockInfo;
                            }
                        }
                    }
                } else {
                    // No candidate in the fuzzy pass yields null. If the exact pass fails and no
                    // name was given, result also stays null.
                    result = null;
                }
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }

        return result;
    }

    /**
     * 从数据库查询个股信息
     *
     * @param stockCode
     *            股票代码
     * @param stockName
     *            股票名称
     * @return 个股对象，数据库中没有此股数据，返回null
     */
    public static StockInfo2 getStockFromDb(String stockCode, String stockName) {
        // Static lookup against a separate SQLite file in the app data directory. It reads the
        // dicTab rows whose stcode equals the code and returns the first row whose normalized name
        // equals the normalized input or, when a name was given, starts with it. With an empty
        // input name, only rows whose normalized name is also empty can match.
        StockInfo2 stock = null;
        if (StringUtils.isEmpty(stockCode)) {
            return stock;
        }

        if (StringUtils.isEmpty(stockName))
            stockName = "";
        else
            // 转换成半角并去除所有空格
            stockName = toDBC(stockName).trim().replaceAll(" +", "");
        String sql = "SELECT * FROM dicTab WHERE stcode = ?";

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            List<StockInfo2> stocks = new ArrayList<StockInfo2>();
            // openOrCreateDatabase creates an empty file if none exists. The query then fails on
            // the missing table, and the catch block turns that into null.
            if (db == null || !db.isOpen()) {
                db = SQLiteDatabase.openOrCreateDatabase(
                        MyApplication.getInstance().getApplicationInfo().dataDir + "/jrjstockdic.db", null);
            }
            cursor = db.rawQuery(sql, new String[] { stockCode });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    StockInfo2 bean = new StockInfo2();
                    // getColumnIndex returns -1 for an absent column. These guards call the setter
                    // only when the index is above 0.
                    int index = cursor.getColumnIndex("marketid");
                    if (index > 0) {
                        bean.setMarketID(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("stcode");
                    if (index > 0) {
                        bean.setStockCode(cursor.getString(index));
                    }

                    index = cursor.getColumnIndex("stname");
                    if (index > 0) {
                        bean.setStockName(cursor.getString(index));
                    }
                    index = cursor.getColumnIndex("stpy");
                    if (index > 0) {
                        bean.setStockPinyin(cursor.getString(index));
                    }
                    // These four columns are read without a presence check.
                    bean.setStid(cursor.getString(cursor.getColumnIndex("stid")));
                    bean.setType(cursor.getString(cursor.getColumnIndex("sttype")));
                    bean.setStockSubType(cursor.getInt(cursor.getColumnIndex("stsubtype")));
                    bean.setStockStatus(cursor.getInt(cursor.getColumnIndex("status")));

                    String tempStockName = "";
                    if (!StringUtils.isEmpty(bean.getStockName()))
                        // 转换成半角并去除所有空格
                        tempStockName = toDBC(bean.getStockName()).trim().replaceAll(" +", "");
                    // The prefix case lets a stored name with a suffix match a shorter input. For
                    // example, the input "AB" matches the stored "ABC".
                    if (bean.getStockCode().equals(stockCode)
                            && (tempStockName.equals(stockName) || (!StringUtils.isEmpty(stockName) && tempStockName
                                    .startsWith(stockName)))) {
                        stock = bean;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception during opening or reading makes the method return null. The finally
            // block closes the cursor and the database in either case.
            stock = null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return stock;
    }

    /**
     * 将一段字符串全角转换半角 (半角:33-126 全角: 65281-65374)
     * 本段只处理：DBC serials 转 ASCII serials
     *
     * @param str
     *            需要处理的 String 字符串
     * @return 处理后的字符串
     */
    public static String toDBC(String str) {
        // Null in gives null out. Only U+3000 and the range U+FF01–U+FF5E change; every other
        // character is copied unchanged.
        if (str == null) {
            return null;
        }
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == (char) (12288)) { // 全角空格转为半角空格
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') { // 如果是其他全角字符，执行全角->半角转换
                // Subtracting 65248 (0xFEE0) maps the full-width range onto ASCII 33–126. For
                // example, 'Ａ' (65313) becomes 65, which is 'A'.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 检查股票代码是否合法(字典中是否存在)
     *
     * @return 合法返回true，非法返回false
     */
    public boolean isValidStockCode(String stockCode) {
        // Checks only that some dictionary row has this stockcode, ignoring market and type. It
        // returns false on an empty code or a SQL error.
        if (StringUtils.isEmpty(stockCode)) {
            return false;
        }

        boolean result = false;

        StockDbHelper helper = null;
        try {
            helper = new StockDbHelper(MyApplication.get());

            Dao<StockInfo3, Integer> dao = helper.getDicStockInfoDao();
            QueryBuilder<StockInfo3, Integer> qb = dao.queryBuilder();
            qb.limit(1l);
            Where<StockInfo3, Integer> where = qb.where();
            where.eq("stockcode", stockCode);
            List<StockInfo3> list = dao.query(qb.prepare());

            if (list.size() > 0) {
                result = true;
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }

        return result;
    }

    /**
     * 历史搜索记录,查询结果以时间降序排列
     */
    public List<SearchHistoryItem> getSearchHisList() {
        return getSearchHisList(new STOCK_TYPE[] {
                STOCK_TYPE.TYPE_STOCK,
                STOCK_TYPE.TYPE_INDEX
        });
    }

    /**
     * 历史搜索记录,查询结果以时间降序排列
     */
    public List<SearchHistoryItem> getSearchHisList(STOCK_TYPE[] types) {
        // History rows come newest first by utime and are capped at 50. A null or empty types
        // array applies no type filter. A SQL error returns the empty list.
        List<SearchHistoryItem> result = new ArrayList<SearchHistoryItem>();

        StockDbHelper helper = null;
        try {
            helper = new StockDbHelper(MyApplication.get());
            Dao<SearchHistoryItem, Integer> dao = helper.getDicSearchHisDao();
            QueryBuilder<SearchHistoryItem, Integer> qb = dao.queryBuilder();
            qb.orderBy("utime", false);
            qb.limit(50l); // 最多展示50条
            Where<SearchHistoryItem, Integer> where = null;
            // Each requested type adds an OR clause. For example, {s, i} becomes stocktype = 's'
            // OR stocktype = 'i'.
            if (types != null && types.length > 0) {
                where = qb.where().eq("stocktype", types[0].type);
                for (int i = 1, count = types.length; i < count; i++) {
                    where.or().eq("stocktype", types[i].type);
                }
            }

            if (where != null) {
                result = dao.query(where.prepare());
            } else {
                result = dao.query(qb.prepare());
            }
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }

        return result;
    }

    /**
     * 删除单个历史搜索记录
     */
    public void deleteSingleHisRecord(String stockId) {
        // Deletes every history row with this stockid. Errors are only logged, so the caller
        // cannot tell whether anything was removed.
        StockDbHelper helper = null;
        try {
            helper = new StockDbHelper(MyApplication.get());
            Dao<SearchHistoryItem, Integer> dao = helper.getDicSearchHisDao();
            DeleteBuilder<SearchHistoryItem, Integer> qb = dao.deleteBuilder();
            Where<SearchHistoryItem, Integer> where = qb.where();
            where.eq("stockid", stockId);
            qb.delete();
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * 删除全部历史搜索记录
     */
    public void deleteAllHisRecord() {
        StockDbHelper helper = null;
        try {
            helper = new StockDbHelper(MyApplication.get());
            Dao<SearchHistoryItem, Integer> dao = helper.getDicSearchHisDao();
            // A DeleteBuilder with no Where deletes every row in the history table.
            DeleteBuilder<SearchHistoryItem, Integer> qb = dao.deleteBuilder();

            qb.delete();
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * 添加单个历史搜索记录
     */
    public void addHisRecord(StockData stock) {

        if (stock == null)
            return;

        // The record copies the stock's fields and gets the current time as its utime, which
        // places it first in getSearchHisList.
        SearchHistoryItem record = new SearchHistoryItem(stock.getStockid(), stock.getStockcode(), stock.getStockname(),
                stock.getStocktype(), stock.getSubstocktype(), stock.getMarket(), stock.getPinyin(), stock.getStatus());
        record.setUtime(System.currentTimeMillis());

        StockDbHelper helper = null;
        try {
            helper = new StockDbHelper(MyApplication.get());
            Dao<SearchHistoryItem, Integer> dao = helper.getDicSearchHisDao();
            // createOrUpdate inserts a new row, or updates the row whose id field matches. Whether
            // re-adding a stock replaces its old entry depends on the id defined in
            // SearchHistoryItem.
            dao.createOrUpdate(record);
        } catch (SQLException e) {
            Logger2.error(TAG, "SQLException", e);
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * 是否需要更新字典表(上次更新和这次更新相隔5分钟以上才能更新)
     */
    public boolean syncStockDic() {
        // The default of 0 makes the first call return true. The check is strict: saved at T, it
        // returns false at T+300000 ms and true at T+300001 ms.
        long lastUpdate = PreferenceManager.getDefaultSharedPreferences(MyApplication.get())
                .getLong("stockinfo_lastupdate", 0);
        long under = System.currentTimeMillis() - lastUpdate;

        if (under > 5 * 60 * 1000) {
            return true;
        }

        return false;
    }

    /**
     * 保存字典表的更新时间
     */
    public void saveUpdateTime() {
        // apply() writes asynchronously, and this timestamp is what syncStockDic compares against.
        PreferenceManager.getDefaultSharedPreferences(MyApplication.get()).edit()
                .putLong("stockinfo_lastupdate", (System.currentTimeMillis())).apply();
    }

    /**
     * 保存lastModify
     */
    public void saveLastModify(String lastModify) {
        // The key must match the one read in getLastModify.
        PreferenceManager.getDefaultSharedPreferences(MyApplication.get()).edit()
                .putString("stockinfo_astModify", lastModify).apply();
    }

    /**
     * 获取上次保存的lastModify
     */
    public String getLastModify() {
        // Returns null until saveLastModify has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.get()).getString(
                "stockinfo_astModify", null);
    }

    /**
     * Returns the length of the longest common contiguous substring, not subsequence, because a
     * mismatch resets the cell to 0. c[i][j] is the length of the common run ending at str1[i-1]
     * and str2[j-1]. Example: "abcd" and "xbcy" give 2 for "bc". An empty argument gives 0, and
     * memory use is (la+1)*(lb+1) ints.
     */
    public static int lcs(String str1, String str2) {
        int max = 0;

        int la = str1.length();
        int lb = str2.length();

        int[][] c = new int[la + 1][lb + 1];
        for (int i = 0; i <= la; i++) {
            for (int j = 0; j <= lb; j++) {
                if (0 == i || 0 == j) {
                    c[i][j] = 0;
                } else if (str1.charAt(i - 1) == str2.charAt(j - 1)) {
                    c[i][j] = c[i - 1][j - 1] + 1;
                    max = Math.max(c[i][j], max);
                } else {
                    c[i][j] = 0;
                }
            }
        }

        return max;
    }
}
