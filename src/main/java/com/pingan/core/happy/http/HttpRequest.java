/*
 * Describes one HTTP call for HttpCore. It carries the URL, method, headers, parameters, timeouts
 * and retry count. Subclasses supply the hooks HttpCore calls in order: onPreExecute(), then
 * onPreExecute(HttpURLConnection) while headers are set, then onDoingExecute after a 200 or 206
 * status, then onPostExecute. They also supply createErrorResponse for failure codes. The priority
 * constants, the handler, the response and execute flags and the same-request list are only stored
 * and returned here.
 */
package com.pingan.core.happy.http;

import android.os.Handler;

import com.pingan.core.happy.http.listener.HttpSimpleListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 封装好了一个Http请求，在HttpThread中运作
 *
 */
abstract public class HttpRequest {
    /**
     * 普通请求
     */
    public static final int REQUEST_TYPE_ACTION = 1;
    /**
     * 下载
     */
    public static final int REQUEST_TYPE_DOWNLOAD = 2;
    /**
     * 上传
     */
    public static final int REQUEST_TYPE_UPLOAD = 3;

    /**
     * 网络请求 GET 方式
     */
    public static final String REQUEST_METHOD_GET = "GET";
    /**
     * 网络请求 POST 方式
     */
    public static final String REQUEST_METHOD_POST = "POST";

    /**
     * 请求的优先级-最前面
     */
    public static final int FIRST_LEVEL_TOP = 1;
    /**
     * 请求的优先级
     */
    public static final int FIRST_LEVEL_BOTTOM = 2;
    /**
     * 请求的优先级-紧跟上一个
     */
    public static final int FIRST_LEVEL_SOON = 3;
    /**
     * 请求的优先级-清空全部后才可执行
     */
    public static final int FIRST_LEVEL_CLEAR_TOP = 4;

    /**
     * Only the five-argument constructor sets this; the others keep FIRST_LEVEL_TOP. getFirstLevel
     * is abstract, so a subclass decides what is reported.
     */
    public int mFirstLevel = FIRST_LEVEL_TOP;
    public String mUrl;
    private Handler mHandler;
    /**
     * Holds the String or HashMap from setParamData: sent as the POST body, or placed in the query
     * for GET.
     */
    private Object mURLParam;
    private Object[] mObArrary;
    private boolean isResponse = false;
    private boolean isExecute = false;
    protected String mRequestMethod;
    protected HttpSimpleListener mHttpListener = null;
    private HashMap<String, Object> mHeaderMap;
    /**
     * Created eagerly so getSameRequestList never returns null.
     */
    private List<HttpRequest> mSameRequestList = new ArrayList<HttpRequest>();
    /**
     * HttpCore makes this many retries after the first attempt, so 0 means a single attempt.
     */
    private int mRepeatCount = 0; // 重试的次数 默认0
    /**
     * Milliseconds; both timeouts default to 10 seconds.
     */
    private long mReadTimeOut = 10000;
    private long mConnectTimeOut = 10000;

    /**
     * 定义一个http请求
     *
     * @param url           需要请求的URL
     * @param mFirstLevel   请求的前后级别
     * @param headerMap     请求的Header 信息
     */
    public HttpRequest(String url, int mFirstLevel, Handler handler, String requestMethod, HashMap<String, Object> headerMap) {
        this.mUrl = url;
        this.mFirstLevel = mFirstLevel;
        this.mHandler = handler;
        this.mRequestMethod = requestMethod;
        this.mHeaderMap = headerMap;
    }

    /**
     * Constructors without a level leave mFirstLevel at FIRST_LEVEL_TOP.
     */
    public HttpRequest(String url, Handler handler, String requestMethod) {
        this.mUrl = url;
        this.mHandler = handler;
        this.mRequestMethod = requestMethod;
        this.mHeaderMap = null;
    }

    public HttpRequest(String url, Handler handler, String requestMethod, HashMap<String, Object> headerMap) {
        this.mUrl = url;
        this.mHandler = handler;
        this.mRequestMethod = requestMethod;
        this.mHeaderMap = headerMap;
    }

    public HttpRequest(String url, String requestMethod) {
        this.mUrl = url;
        this.mHandler = null;
        this.mRequestMethod = requestMethod;
        this.mHeaderMap = null;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setHeaderMap(HashMap<String, Object> headerMap) {
        this.mHeaderMap = headerMap;
    }

    public HashMap<String, Object> getHeaderMap() {
        return mHeaderMap;
    }

    public void setData(Object... obArray) {
        this.mObArrary = obArray;
    }

    /**
     * One element is returned unwrapped; otherwise the array itself is returned. For example,
     * setData(a) gives a, setData(a, b) gives the two-element array, and setData() gives an empty
     * array, because its length is 0 rather than 1.
     */
    public Object getData() {
        if (mObArrary != null) {
            if (mObArrary.length == 1) {
                return mObArrary[0];
            }
            return mObArrary;
        }
        return null;
    }

    /**
     * 这里是创建一个错误给外面，参数分别传入 ErrorCode 和这个context HttpRequest
     */
    public abstract HttpResponse createErrorResponse(int errorCode, HttpRequest httpRequest);

    public boolean isResponse() {
        return isResponse;
    }

    public void setResponse(boolean isResponese) {
        this.isResponse = isResponese;
    }

    public boolean isExecute() {
        return isExecute;
    }

    public void setExecute(boolean isExecute) {
        this.isExecute = isExecute;
    }

    public String getUrl() {
        return mUrl;
    }

    public abstract int getFirstLevel();

    public Handler getHandler() {
        return mHandler;
    }

    public HttpSimpleListener getHttpListener() {
        return mHttpListener;
    }

    /**
     * Both overloads write the same field, so the last call wins whatever its type.
     */
    public void setParamData(String param) {
        this.mURLParam = param;
    }

    public void setParamData(HashMap<String, String> param) {
        this.mURLParam = param;
    }

    public Object getParamData() {
        return mURLParam;
    }

    /**
     * True only when HttpHelper.hasProtocol accepts the URL and the method is exactly "GET" or
     * "POST"; the comparison is case-sensitive.
     */
    public boolean isComplete() {
        if (HttpHelper.hasProtocol(mUrl) && (REQUEST_METHOD_GET.equals(mRequestMethod) || REQUEST_METHOD_POST.equals(mRequestMethod))) {
            return true;
        }
        return false;
    }

    /**
     * 设置默认请求头后调用，可在此设置连接属性
     */
    public abstract void onPreExecute(HttpURLConnection urlConnection);

    /**
     * 开始设定请求现场
     *
     * @return 如果需要提前结束，返回结果即可
     */
    public abstract HttpResponse onPreExecute() throws Exception;

    /**
     * 连接成功后在这里读取返回值
     */
    public abstract HttpResponse onDoingExecute(HttpURLConnection urlConnection) throws Exception;

    /**
     * Execute的结尾部分，结束后需要做的工作
     */
    public abstract void onPostExecute(boolean flag);

    public abstract int getRequestType();

    /**
     * 请求是否是可以重复的
     */
    public boolean isRepeatRequest(HttpRequest request) {
        // The default treats no two requests as repeatable; subclasses override this to allow
        // matching.
        return false;
    }

    public void setHttpListener(HttpSimpleListener listener) {
        mHttpListener = listener;
    }

    /**
     * 获取请求方式
     */
    public String getRequestMethod() {
        return mRequestMethod;
    }

    /**
     * 设置请求方式 Get or Post
     */
    public void setRequestMethod(String requestMethod) {
        // HttpCore compares the method exactly with "POST", so any other value, including "post",
        // is sent as a GET.
        this.mRequestMethod = requestMethod;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Appends without checking for duplicates.
     */
    protected void addSameRequest(HttpRequest req) {
        mSameRequestList.add(req);
    }

    protected List<HttpRequest> getSameRequestList() {
        return mSameRequestList;
    }

    /**
     * 设置重试次数
     */
    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    /**
     * 获取重试次数
     */
    public int getRepeatCount() {
        return mRepeatCount;
    }

    public long getReadTimeout() {
        return mReadTimeOut;
    }

    public void setReadTimeOut(long mReadTimeOut) {
        this.mReadTimeOut = mReadTimeOut;
    }

    public long getConnectTimeout() {
        return mConnectTimeOut;
    }

    public void setConnectTimeOut(long mConnectTimeOut) {
        this.mConnectTimeOut = mConnectTimeOut;
    }

}
