/*
 * Runs one HttpRequest synchronously on the calling thread and returns its HttpResponse. It first
 * checks the network and lets the request end early through onPreExecute(); otherwise it opens a
 * connection, sets headers and cookies, writes any POST body, checks the status and hands the body
 * to the request, reporting begin, finish and error through HttpThread. excuteHttp builds a fresh
 * HttpCore for each call, so the urlConnection field is shared only by the private steps of one
 * request. openConnection must run before setHttpProperty, handleParam and connect, because they
 * all act on that field.
 */
package com.pingan.core.happy.http;

import android.content.Context;

import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.http.listener.HttpFilterListener;
import com.pingan.core.happy.http.listener.HttpWriteParamCallback;
import com.pingan.core.happy.http.util.ApplicationUtil;
import com.pingan.core.happy.http.util.DesecUtil;
import com.pingan.core.happy.http.util.NetworkUtils;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

public class HttpCore {
    private final String TAG = HttpCore.class.getSimpleName();
    private HttpRequest mHttpRequest = null;
    /**
     * Replaced on every attempt by openConnection, so later steps in the same attempt always work
     * on that attempt's connection.
     */
    private HttpURLConnection urlConnection = null;

    private HttpCore(HttpRequest request) {
        this.mHttpRequest = request;
    }

    /**
     * Blocks until the whole request, including retries and any filter-requested repeat, has
     * finished.
     */
    public static HttpResponse excuteHttp(HttpRequest request) {
        HttpCore httpCore = new HttpCore(request);
        return httpCore.run();
    }

    private HttpResponse run() {
        HttpResponse mHttpResponse = null;
        try {
            Context mContext = PAHappy.getInstance().getApplicationContext();
            // With no network the request gets error 101 and onPreExecute() is skipped; the
            // response then goes straight to postHttpFinish, and onPostExecute is not called.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                mHttpResponse = mHttpRequest.createErrorResponse(101, mHttpRequest);
            } else {
                mHttpResponse = mHttpRequest.onPreExecute();
            }

            // 如果在onPreExecute执行的过程中创建了 response 对象，http请求就直接返回
            if (mHttpResponse != null) {
                HttpThread.postHttpFinish(mHttpRequest, mHttpResponse);
            } else {
                // Begin is posted only for requests that actually go to the network.
                HttpThread.postHttpBegin(mHttpRequest);
                // 网络请求数据流程
                mHttpResponse = httpConnect(mHttpRequest);
                // 通知过滤器，如果不需要再次请求，则分发网络请求结果
                mHttpResponse = httpRepeatFilter(mHttpResponse, mHttpRequest);
                HttpThread.postHttpFinish(mHttpRequest, mHttpResponse);

                // State code 0 counts as success, matching the rule httpConnect uses to stop
                // retrying.
                if (mHttpResponse.getStateCode() == 0) {
                    mHttpRequest.onPostExecute(true);
                } else {
                    mHttpRequest.onPostExecute(false);
                }
            }
        } catch (HttpOperateException e) {
            e.printStackTrace();
            mHttpRequest.onPostExecute(false);
            throw new RuntimeException("崩溃了");
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:"
                    + Thread.currentThread().getName() + " HttpThread 连接失败 ：url ==> " + mHttpRequest.getUrl() + " Exception:" + e.toString());
            mHttpResponse = HttpThread.postHttpError(mHttpRequest);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            PALog.e(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:"
                    + Thread.currentThread().getName() + " 内存溺出");
            mHttpResponse = HttpThread.postHttpError(mHttpRequest);
        }
        return mHttpResponse;
    }

    /**
     * Gives the listener registered with HttpConnector one chance to reject the response. When it
     * returns true, the full retry loop runs once more and its result replaces the first, with no
     * second filter check.
     */
    private HttpResponse httpRepeatFilter(HttpResponse mHttpResponse, HttpRequest request) {
        boolean repeatFilter = false;
        HttpFilterListener mFilterListener = HttpConnector.getHttpFilterListener();
        if (mFilterListener != null) {
            repeatFilter = mFilterListener.onRepeatFilter(request, mHttpResponse);
        }
        if (repeatFilter == true) {
            return httpConnect(request);
        }
        return mHttpResponse;
    }

    /**
     * The do-while makes at most repeatCount + 1 attempts: with repeatCount 2, count takes 0, 1
     * and 2, and the loop exits once count reaches 3. It stops early only when the status passes
     * and onDoingExecute returns state code 0. A timeout records error 102, while other exceptions
     * keep whatever response an earlier attempt left.
     */
    private HttpResponse httpConnect(HttpRequest mHttpRequest) {
        int count = 0;
        int repeatCount = mHttpRequest.getRepeatCount();
        HttpResponse mHttpResponse = null;
        do {
            try {
                // 建立连接
                openConnection(mHttpRequest);
                // 设置属性
                setHttpProperty(mHttpRequest);
                // 设置请求参数
                handleParam(mHttpRequest);
                PALog.i(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  准备开始建立连接");
                // 连接
                urlConnection.connect();
                PALog.i(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  已经成功建立连接");

                // handleResponseHead either returns true or throws, so a status other than 200 or
                // 206 ends this attempt in the generic catch below.
                if (handleResponseHead()) {
                    // 获取headers cookie
                    HttpCookie.getResponseCookies(urlConnection, mHttpRequest.getClass().getSimpleName());
                    // 获取服务器返回的数据
                    mHttpResponse = handleResponseData(mHttpRequest);
                    if (mHttpResponse.getStateCode() == 0) {
                        break;
                    }
                }

            } catch (SocketTimeoutException e) {
                mHttpResponse = mHttpRequest.createErrorResponse(102, mHttpRequest);
                PALog.w(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName()
                        + "  threadName:" + Thread.currentThread().getName() + " HttpThread  网络交互失败  " + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                PALog.w(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:"
                        + Thread.currentThread().getName() + " HttpThread  网络交互失败  " + e.toString());
                e.printStackTrace();
            }
            // Reached only by attempts that did not break out with a successful response.
            PALog.w(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:"
                    + Thread.currentThread().getName() + " HttpThread  网络交互失败  当前尝试次数" + count + "  需要尝试次数" + repeatCount);
            count++;
        } while (repeatCount >= count);

        // Still null only when every attempt threw something other than a socket timeout.
        if (mHttpResponse == null) {
            mHttpResponse = mHttpRequest.createErrorResponse(1, mHttpRequest);
        }
        return mHttpResponse;
    }

    /**
     * Post请求不支持直接在Url中带入参数
     *
     * @throws Exception
     */
    private void openConnection(HttpRequest mHttpRequest) throws Exception {
        String url = null;
        String requestMethod = mHttpRequest.getRequestMethod();

        // For POST, the parameters stay out of the URL and handleParam writes them to the body;
        // for GET, getParamData is passed to initURL so they go into the query.
        if ("POST".equals(requestMethod)) {
            url = HttpHelper.initURL(mHttpRequest.getUrl(), null, mHttpRequest.getClass().getSimpleName());
            PALog.i(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " POST 打开连接：");
        } else {
            url = HttpHelper.initURL(mHttpRequest.getUrl(), mHttpRequest.getParamData(), mHttpRequest.getClass().getSimpleName());
            PALog.i(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " GET 打开连接：");
        }

        PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:"
                + Thread.currentThread().getName() + "  开始请求==> " + url);
        // Checked after the log line, so a failed URL build is still logged before the exception
        // is thrown.
        if (url == null) {
            throw new Exception("请求url地址错误" + "  url:" + url);
        }
        URL mURL = new URL(url);
        // Chosen by the prefix of the built URL. The TLS context replaces the default socket
        // factory for every later HttpsURLConnection in the process, and an error there is only
        // printed, which leaves the previous default in place.
        if (url.startsWith("https")) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, null);
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The strict hostname verifier is set per connection, after it is opened and before
            // connect().
            urlConnection = (HttpsURLConnection) mURL.openConnection();
            ((HttpsURLConnection) urlConnection).setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER); // 主机名校验
        } else {
            urlConnection = (HttpURLConnection) mURL.openConnection();
        }

        urlConnection.setDoInput(true); // 表示从服务器获取数据
    }

    /**
     * Order matters: the fixed defaults come first, then the request's onPreExecute(urlConnection)
     * hook, then the header map. Because setRequestProperty replaces an existing key, header map
     * entries override both the defaults and the hook.
     */
    private void setHttpProperty(HttpRequest accessor) {
        // Timeouts are held as long milliseconds and cast to int here.
        urlConnection.setConnectTimeout((int) accessor.getConnectTimeout());
        urlConnection.setReadTimeout((int) accessor.getReadTimeout());

        // Cookies are looked up by URL and request class name, the same key pair used when storing
        // response cookies.
        Object cookie = HttpCookie.getRequestCookies(accessor.getUrl(), accessor
                .getClass().getSimpleName());
        String cookieStr = null;
        if (cookie != null) {
            cookieStr = cookie.toString();
        }
        urlConnection.setRequestProperty("Cookie", cookieStr);
        urlConnection.setRequestProperty("connection", "keep-alive");
        urlConnection.setRequestProperty("Accept",
                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        urlConnection.setRequestProperty("Accept-Language", "zh-CN");
        urlConnection.setRequestProperty("Charset", "UTF-8");
        urlConnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        accessor.onPreExecute(urlConnection);
        HashMap<String, Object> headerMap = accessor.getHeaderMap();
        if (headerMap != null) {
            Set<String> paramKeySet = headerMap.keySet();
            Iterator<String> iterator = paramKeySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = headerMap.get(key);
                String valueStr = null;
                // byte[] values are decoded with the platform default charset. Other values go
                // through string concatenation, so a null value becomes the text "null".
                if (value instanceof byte[]) {
                    byte[] valueData = (byte[]) value;
                    valueStr = new String(valueData);
                } else {
                    valueStr = "" + value;
                }
                urlConnection.setRequestProperty(key, valueStr);
            }
        }

        setGeneralHttpProperty();
    }


    /**
     * addRequestProperty adds to any values already set for these keys rather than replacing them.
     */
    private void setGeneralHttpProperty() {
        String appInfo = ApplicationUtil.getAppInfo();
        urlConnection.addRequestProperty("User-Agent", appInfo);
        urlConnection.addRequestProperty("rymsdkversion", "20141130");
    }

    /**
     * setDoOutput and the method must be set before getOutputStream, since HttpURLConnection
     * rejects those changes once connected. getOutputStream connects implicitly, so the later
     * connect() call adds nothing for POST requests with a body.
     */
    private void handleParam(HttpRequest mHttpRequest) throws HttpOperateException, IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if ("POST".equals(mHttpRequest.getRequestMethod())) {
            PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST 正在设置参数");
            urlConnection.setDoOutput(true); // 设置该连接是可以向服务器输出数据的
            urlConnection.setRequestMethod("POST");
            Object paramData = null;
            paramData = mHttpRequest.getParamData();

            // A POST with null parameters is sent with no body.
            if (paramData == null) {
                return;
            }

            // The setters in HttpRequest store only a String or a HashMap, so the byte[],
            // JSONObject and callback cases are reached only if a subclass overrides getParamData.
            if (paramData instanceof byte[]) {
                byte[] byteParam = (byte[]) paramData;
                DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                out.write(byteParam, 0, byteParam.length);
                out.flush();
                out.close();
                PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST paramData 二进制数据");
            } else if (paramData instanceof JSONObject) {
                String jsonParam = paramData.toString();
                PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST JsonParam :" + jsonParam);
                // JSON and map parameters are both passed through DesecUtil.compressByteArrary
                // before printing, while the byte[] and fallback cases are written unchanged.
                PrintStream mPrintStream = new PrintStream(urlConnection.getOutputStream());
                String paramByte = DesecUtil.compressByteArrary(jsonParam, mHttpRequest);
                mPrintStream.print(paramByte);
                mPrintStream.flush();
                mPrintStream.close();
            } else if (paramData instanceof HashMap) {
                // The map is first turned into URL-style parameter text by
                // HttpHelper.getRequestURLParam.
                String mapParam = HttpHelper.getRequestURLParam(paramData);
                PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST mapParam :" + mapParam);
                PrintStream mPrintStream = new PrintStream(urlConnection.getOutputStream());
                String paramByte = DesecUtil.compressByteArrary(mapParam, mHttpRequest);
                mPrintStream.print(paramByte);
                mPrintStream.flush();
                mPrintStream.close();
            } else if (paramData instanceof HttpWriteParamCallback) {
                HttpWriteParamCallback paramCallback = (HttpWriteParamCallback) paramData;
                // The callback owns the whole body write, including opening and closing the
                // stream.
                paramCallback.writeParam(urlConnection);
                PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST paramData 自定义格式  ");
            } else {
                // Fallback for any other type, such as a String from setParamData: its toString()
                // text is printed with the platform default encoding.
                PrintStream mPrintStream = new PrintStream(urlConnection.getOutputStream());
                mPrintStream.print(mHttpRequest.getParamData());
                mPrintStream.flush();
                mPrintStream.close();
                PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST paramData ：" + mHttpRequest.getParamData());
            }
            PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleParam  POST 设置参数完毕");
        } else {
            PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " HttpThread  本次请求是GET");
            // GET writes no body; its parameters were already put in the URL by openConnection.
            urlConnection.setRequestMethod("GET");
        }
    }

    /**
     * Only 200 and 206 pass. Any other status logs the status line and error body, disconnects and
     * throws, and httpConnect then counts the attempt as failed.
     */
    private boolean handleResponseHead() throws Exception {
        int reponseCode = urlConnection.getResponseCode();
        PALog.d(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleResponseHead reponseCode = " + reponseCode);
        if (reponseCode == 200 || reponseCode == 206) {
            return true;
        }
        String responseMessage = urlConnection.getResponseMessage();
        String errorMsg = "";
        if (urlConnection.getErrorStream() != null) {
            errorMsg = Tools.inputStream2String(urlConnection.getErrorStream());
        }
        PALog.e(TAG, "httpFrame" + "  " + mHttpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " handleResponseHead reponseCode = " + reponseCode + "   responseMessage:" + responseMessage + "  errorMsg:" + errorMsg);
        urlConnection.disconnect();
        throw new Exception("网络请求错误");
    }

    /**
     * The subclass reads the body, and the state code it returns decides whether httpConnect
     * retries.
     */
    private HttpResponse handleResponseData(HttpRequest mHttpRequest) throws Exception {
        HttpResponse mHttpResponse = null;
        mHttpResponse = mHttpRequest.onDoingExecute(urlConnection);
        return mHttpResponse;
    }

}
