/*
 * Keeps an on-device SQLite stock dictionary current: a bundled raw database is copied into the
 * app data directory on first use and upgraded in place, and its table is later wholly replaced
 * from a gzip JSON download. checkTime posts a message to a main-looper handler, which queues a
 * conditional HTTP request; the saved Last-Modified value goes out as If-Modified-Since, and any
 * new one is stored back. A non-empty body is inflated on a worker thread and passed to fillData,
 * which opens the database, deletes every row of dicTab and reinserts the feed in one transaction,
 * then closes it. The dataBase field is shared by fillData, insertItem and deleteAll, so those
 * helpers only act while an update holds it open; every update attempt ends by recording the day
 * it ran.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.volley.StreamRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股票字典管理类
 */
public class StockDictManager {
    // 存放数据库的字段
    public static final String TABLE_NAME = "dicTab";// 存放字典的数据表名
    /**
     * Built as market prefix plus code, e.g. market "sz" and code "000001" give "sz000001";
     * written by both fill paths.
     */
    public static final String Property_STOCKId = "stid";// 最优的股票代码：市场代码+股票代码
    public static final String Property_StockCode = "stcode";// 股票代码
    public static final String Property_StockName = "stname";// 股票名称
    public static final String Property_StockType = "sttype";// 股票类型
    public final static String Property_StockSubType = "stsubtype";//股票子类型
    public final static String Property_StockStatus = "status"; //股票状态
    public static final String Property_StockPY = "stpy";// 股票拼音
    /**
     * Stored with a "cn." prefix in front of the market field of the feed.
     */
    public final static String Property_MarketId = "marketid";//市场类型（以cn.开头）
    /**
     * Single-row table that fillData_New clears and rewrites with the "Key" value of its response.
     */
    private final String version = "versionTab";//保存版本号的表名
    private final String property_Version = "VerisonMD5";//保存版本号的表字段
    private String versionKey;
    /**
     * Raw resource copied byte for byte to DATA_NAME only when no file of that name exists yet.
     */
    private final int DB_RES_ID = R.raw.jrjstockdic;
    public static final String DATA_NAME = "jrjstockdic.db";
    private Context ctx;
    /**
     * Created in the constructor and bound to the main looper, so handleMessage and the request it
     * starts run on the UI thread.
     */
    private Handler mRequestHandler = null;

    /**
     * Null except while an update is running; fillData assigns it from openDatabase and the
     * finally block closes it and sets it back to null.
     */
    private SQLiteDatabase dataBase; // 存放字典的数据库
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile StockDictManager instance;

    /**
     * Only the context of the first caller is kept; contexts passed on later calls are ignored
     * once the instance exists.
     */
    public static StockDictManager getInstance(Context ctx) {
        if (instance == null)
            synchronized (StockDictManager.class) {
                if (instance == null) {
                    instance = new StockDictManager(ctx);
                }
            }
        return instance;
    }

    /**
     * Falls back to the Activity's Application when MyApplication.get() returns null; for any
     * other context with no Application, it returns before creating the handler.
     */
    public StockDictManager(Context context) {
        ctx = context;
        Application app = MyApplication.get();
        if (app == null) {
            if (context instanceof Activity) {
                app = ((Activity)context).getApplication();
            } else
                return;
        }
        mRequestHandler = new Handler(app.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // What 1 is the only message handled, and checkTime is the only sender shown.
                if (msg.what == 1) {//处理异步消息
                    try {
                        doHttpPostRequest("http://quotes.example/public/stockinfo.json.gz");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Runs openDatabase on a background thread so the first copy of the raw database and its
     * schema upgrade happen off the UI thread.
     */
    public void copyDatabase() {
        new Thread() {
            public void run() {
                // 创建线程来启动数据字典数据库文件的拷贝
                copyDatabase(DATA_NAME);
            };
        }.start();
    }

    /**
     * The worker thread only posts what 1; the request itself is started from the main-looper
     * handler.
     */
    public void checkTime() {
        new Thread() {
            public void run() {
                // 通知主线程请求字典数据
                mRequestHandler.sendEmptyMessage(1);
            };
        }.start();
    }

    /**
     * 请求服务器增量字典数据
     */
    private void doHttpPostRequest(String url) {
        // The listener receives the raw gzip bytes; a 304-style empty reply fails the length check
        // and leaves the table untouched.
        StreamRequest request = new StreamRequest(0, url, new RequestHandlerListener<byte[]>(ctx) {
            @Override
            public void onSuccess(String tag, final byte[] data) {
                if (data != null && data.length != 0)
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                //解压缩字典数据
                                GZIPInputStream datain = new GZIPInputStream(new ByteArrayInputStream(data));
                                // The body is decoded as UTF-8 while it is inflated, and read in
                                // 100-char chunks until read returns -1.
                                InputStreamReader reader = new InputStreamReader(datain, "utf-8");
                                char[] buf = new char[100];
                                StringBuffer str = new StringBuffer();
                                int len = 0;
                                while ((len = reader.read(buf)) > 0)
                                    str.append(buf, 0, len);
                                String result = str.toString();
                                // fillData is synchronized, so two overlapping downloads rebuild
                                // the table one after the other.
                                fillData(result);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
            }
        }) {
            @Override
            public void getRespondHeaders(Map<String, List<String>> headers) {
                super.getRespondHeaders(headers);
                // Only the first value of the header is saved; it becomes If-Modified-Since on the
                // next request.
                if(headers.containsKey("Last-Modified")){
                    setDataLastModifyTime(headers.get("Last-Modified").get(0));
                }
            }

            @Override
            public void addCustomHeader(Map<String, String> headers) {
                super.addCustomHeader(headers);
                // On the first run the stored value is the empty default, so the header is sent
                // empty.
                headers.put("If-Modified-Since", getDataLastModifyTime());
            }
        };
        RequestManager.init(ctx).send(request);
    }

    /**
     * 获取股票字典数据最后修改的时间
     * @return
     */
    private String getDataLastModifyTime(){
        // Private preferences file separate from the default one used for the daily check stamp.
        SharedPreferences sp = ctx.getSharedPreferences("quotedic_last_modify_time",ctx.MODE_PRIVATE);
        return sp.getString("lastmodiftime","");
    }

    /**
     * 保存股票字典数据最后修改的时间
     * @param lastModifyTime
     */
    private void setDataLastModifyTime(String lastModifyTime){
        SharedPreferences sp = ctx.getSharedPreferences("quotedic_last_modify_time",ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastmodiftime",lastModifyTime);
        // commit writes synchronously, so the stamp is on disk before the next request can read
        // it.
        editor.commit();
    }

    /**
     * 请求服务器获取增量股票数据
     *
     * @param url 请求地址
     */
    private void doHttpPostRequest_New(String url) {
        TextRequest textRequest = new TextRequest(0, url, new RequestHandlerListener<String>(ctx) {
            @Override
            public void onSuccess(String tag, String result) {
                fillData_New(result);
            }
        });
        // Requires the context held by the singleton to implement RequestSender; any other context
        // throws ClassCastException here.
        RequestSender handlerPermitted = (RequestSender) ctx;
        handlerPermitted.send(textRequest);
    }

    /**
     * 灌数据
     *
     * @param jsonStr
     */
    private void fillData_New(String jsonStr) {
        try {
            // Returning here still runs the finally block, so an empty response still closes the
            // database and records today's check.
            if (jsonStr == null || jsonStr.length() <= 0)
                return;
            MyStockStore.isUpdateStockDic = true;
            try {
                // Expects an object with a "CodeData" array of comma-separated strings and a "Key"
                // string; a missing "Key" throws and skips the rebuild.
                JSONObject jsonResult = new JSONObject(jsonStr);
                JSONArray itemArr = jsonResult.optJSONArray("CodeData");
                String md5 = jsonResult.getString("Key");    //从返回数据中获取新的MD5码
                int count = itemArr.length();
                if (count <= 0)
                    return;

                long curTime = System.currentTimeMillis();
                dataBase.beginTransaction(); // 开始事务

                // The delete shares the transaction with the inserts, so old rows are only gone
                // once the new ones commit.
                deleteAll();
                for (int i = 0; i < count; i++) {
                    String str = itemArr.getString(i);
                    String[] item = str.split(",");
                    // Fields are code, name, pinyin, market, type; any market other than "sh" gets
                    // the prefix "sz", e.g. "000001,N,p,bj,s" gives stid "sz000001" but marketid
                    // "cn.bj".
                    String marketID = item[3].equals("sh") ? "sh" : "sz";
                    insertItem(marketID + item[0], "cn." + item[3], item[4], item[0], item[1]
                            , item[2]);
                }

                dataBase.setTransactionSuccessful();
                dataBase.endTransaction();

                // Runs after endTransaction, so the version row is replaced outside the dictionary
                // transaction.
                dataBase.execSQL("delete from " + version);
                String sql = "insert into " + version + "(" + property_Version + ") values (?)";
                dataBase.execSQL(sql, new Object[]{md5});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Executed on every exit, including the early returns, so the field is always closed
            // and nulled when the method ends.
            if (dataBase != null && dataBase.isOpen())
                dataBase.close();
            MyStockStore.isUpdateStockDic = false;
            dataBase = null;
            SaveCheckDicTime();// 保存字典查询时间戳
        }
    }

    /**
     * 解析服务器返回的增量字典并更新数据库
     *
     * @param response
     */
    private synchronized void fillData(String response) {
        try {

            // Like the other fill path, an early return still runs finally and saves the check
            // date.
            if (response == null || response.length() <= 0)
                return;

            MyStockStore.isUpdateStockDic = true;
            try {

                // optJSONArray returns null when "CodeData" is absent, so length() then throws and
                // is caught below, leaving the table unchanged.
                JSONArray itemArr = new JSONObject(response).optJSONArray("CodeData");
                int count = itemArr.length();
                if (count <= 0)
                    return;

                // Opening here also copies and upgrades the file when needed, so the subtype and
                // status columns exist before the eight-column insert.
                dataBase = openDatabase(DATA_NAME);
                if (dataBase != null) {
                    long curTime = System.currentTimeMillis();
                    dataBase.beginTransaction(); // 开始事务

                    deleteAll();

                    for (int i = 0; i < count; i++) {

                        JSONObject item = itemArr.getJSONObject(i);
                        // The top four bits of stocktype pick the letter stored in sttype; values
                        // with other top bits keep "t".
                        int itemType = item.getInt("stocktype");
                        String stockType = "t";
                        // Arithmetic shift, so a stocktype with bit 31 set gives a negative value
                        // and always falls through to "t".
                        if (itemType>>28==2){
                            stockType="s";
                        }else if (itemType>>28==1){
                            stockType="i";
                        }else if (itemType>>28==3){
                            stockType="f";
                            // Within the "f" group, the upper 16 bits are compared exactly, e.g.
                            // 0x30050012 masks to 0x30050000 and becomes "of", while 0x30060012
                            // stays "f".
                            if ((itemType&0xFFFF0000)==0x30050000)
                                stockType="of";
                        }else if (itemType>>28==4){
                            stockType="b";
                        }else if (itemType>>28==10){
                            stockType="a";
                        }

                        // The raw stocktype text goes into the subtype column and status is copied
                        // unchanged; market and code come from the same item fields.
                        insertItem(item.getString("market") + item.getString("stockcode"), "cn." + item.getString("market"), stockType, item.getString("stockcode"), item.getString("stockname")
                                , item.getString("pinyin"), item.getString("stocktype"), item.getString("status"));
                    }

                    // An exception before this line skips both calls, so the delete and the
                    // inserts are never marked successful.
                    dataBase.setTransactionSuccessful();
                    dataBase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase != null && dataBase.isOpen())
                dataBase.close();
            MyStockStore.isUpdateStockDic = false;
            dataBase = null;
            SaveCheckDicTime();// 保存字典查询时间戳
        }
    }

    /**
     * 添加字典项目
     *
     * @param stid
     * @param marketid
     * @param sttype
     * @param stcode
     * @param stname
     * @param stpy
     * @param subtype
     * @param status
     */
    private void insertItem(String stid, String marketid, String sttype, String stcode, String stname, String stpy, String subtype, String status) {
        try {
            // REPLACE makes SQLite delete any row that clashes on a unique key before inserting,
            // so a duplicate code in one feed leaves the later entry.
            String sql = "replace into " + TABLE_NAME + "(" + Property_MarketId + "," + Property_StockCode + "," + Property_StockName + "," + Property_StockPY + "," + Property_STOCKId + "," + Property_StockType + "," + Property_StockSubType + "," + Property_StockStatus + ")" + " values (?,?,?,?,?,?,?,?)";
            // Values are bound in the order of the column list, not the order of the method
            // parameters.
            dataBase.execSQL(sql, new Object[]{marketid, stcode, stname, stpy, stid, sttype, subtype, status});

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加字典项目
     *
     * @param stid
     * @param marketid
     * @param sttype
     * @param stcode
     * @param stname
     * @param stpy
     */
    private void insertItem(String stid, String marketid, String sttype, String stcode, String stname, String stpy) {
        try {
            // Writes only six columns; subtype and status take their column defaults, which
            // onUpgrade declares as 0.
            String sql = "replace into " + TABLE_NAME + "(" + Property_MarketId + "," + Property_StockCode + "," + Property_StockName + "," + Property_StockPY + "," + Property_STOCKId + "," + Property_StockType + ")" + " values (?,?,?,?,?,?)";

            dataBase.execSQL(sql, new Object[]{marketid, stcode, stname, stpy, stid, sttype});

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除所有数据
     */
    private void deleteAll() {
        try {
            // Errors are logged and swallowed, so the callers' inserts run even if the delete
            // failed.
            dataBase.execSQL("DELETE FROM " + TABLE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the check stamp as eight digits, year then month then day, in the device's default
     * time zone.
     */
    SimpleDateFormat formatDateYMD = new SimpleDateFormat( "yyyyMMdd");
    /** 保存字典时间戳 */
    public void SaveCheckDicTime() {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit();
        Date date = new Date();
        // Stored in the default preferences, unlike the Last-Modified value, and read back by
        // getCheckDicTime.
        e.putString("appCheckDicTime", formatDateYMD.format(date));
        e.commit();
    }

    /**
     * 获取上次保存的字典查询时间戳
     * @return 日期字符串（yyyyMMdd），未保存时为空串
     */
    public String getCheckDicTime() {
        SharedPreferences setting = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        return setting.getString("appCheckDicTime", "");
    }

    @SuppressLint("SdCardPath")
    private synchronized SQLiteDatabase openDatabase(String dbfile) {
        try {
            // The file lives directly in the app data directory, not under the standard databases
            // folder.
            String dbPath = ctx.getApplicationInfo().dataDir + "/";
            String dbFilePath = dbPath + dbfile;
            File dirFile = new File(dbFilePath);
            // An existing file is never recopied, so a newer raw resource does not replace an
            // installed dictionary; schema changes go through updateDababase.
            if (!dirFile.exists()) {
                InputStream inStream = ctx.getResources()
                        .openRawResource(DB_RES_ID);// 获得 raw 资源中的数据库文件
                // The whole resource is buffered in memory in 8-byte reads before anything is
                // written to disk.
                byte[] buffer = new byte[8];
                ByteArrayOutputStream fOutputStream = new ByteArrayOutputStream();
                int count;
                while ((count = inStream.read(buffer)) != -1)
                    // 循环读取数据库文件
                    fOutputStream.write(buffer, 0, count);
                byte[] data = fOutputStream.toByteArray();

                // 若数据目录不存在，则创建
                File dir = new File(dbPath);
                if (dir.exists() == false) {
                    dir.mkdirs();
                }
                // 读写数据库文件内容
                FileOutputStream outStream = new FileOutputStream(dbFilePath);
                outStream.write(data);// 将 raw 资源中的数据库文件写入 /data/data/包名/ 目录下
                outStream.flush();
                outStream.close();
                inStream.close();
            }
            // Opening without a factory creates an empty database if the copy failed to produce a
            // file.
            SQLiteDatabase dataBase = SQLiteDatabase.openOrCreateDatabase(
                    dbFilePath, null);// 打开数据库，不存在，则创建
            // 数据库版本升级
            updateDababase(dataBase);

            return dataBase;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure in copying, opening or upgrading is logged and reported to callers only as
        // null.
        return null;
    }

    /**
     * 复制数据库
     */
    public void copyDatabase(String dataName) {
        // Opening forces the first-run copy and upgrade; the handle is closed at once because
        // updates reopen their own.
        SQLiteDatabase db = openDatabase(dataName);// 打开数据字典库（不存在则先拷贝）
        if (db != null) {
            db.close();
        }
    }

    // 数据库版本升级
    private void updateDababase(SQLiteDatabase database) {
        if (database != null) {
            // getVersion reads the SQLite user_version, which starts at 0 in a freshly copied
            // file.
            int oldVersion = database.getVersion();
            int newVersion = mNewVersion;
            if (oldVersion < newVersion) {
                // This throw is caught in openDatabase, which then returns null.
                if (database.isReadOnly()) {
                    throw new SQLiteException("Can't upgrade read-only database from version ");
                }
                database.beginTransaction();
                try {
                    // Only a database at version 0 gets the new columns; with mNewVersion raised
                    // to 2, a database at 1 would just have its version number changed.
                    if (oldVersion == 0) {
                        onUpgrade(database, oldVersion, newVersion);
                    }
                    // Reached even when an ALTER failed, because onUpgrade swallows its own
                    // exceptions, so the file is marked version 1 either way.
                    database.setVersion(newVersion);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    /**
     * Target user_version compared in updateDababase against the opened file.
     */
    public static final int mNewVersion = 1;
    /**
     * The four ALTERs run in order inside the caller's transaction; the first one that throws,
     * such as for a column that already exists, skips the rest.
     */
    private void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            database.execSQL("ALTER TABLE " + TABLE_NAME + "  ADD COLUMN " + Property_StockSubType + " INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE " + TABLE_NAME + "  ADD COLUMN " + Property_StockStatus + " INTEGER DEFAULT 0");
            // Adds the same two columns to searchHistoryTab in the same database file.
            database.execSQL("ALTER TABLE " + "searchHistoryTab" + "  ADD COLUMN " + Property_StockSubType + " INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE " + "searchHistoryTab" + "  ADD COLUMN " + Property_StockStatus + " INTEGER DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
