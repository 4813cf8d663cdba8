/*
 * Immutable holder for one HTTP result: the raw status code, body bytes, headers and a cacheable
 * flag. The two-argument constructor builds a success result with status 200 that is never marked
 * cacheable.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 请求结果
 */
public class HttpResponse2 {
    /** 服务器实际返回的原始的http response状态码*/
    public final int statusCode;
    /** 服务器实际返回的响应内容*/
    public final byte[] body;
    /** 响应头*/
    public final Map<String, String> headers;
    public final boolean cacheable;

    public HttpResponse2(int statusCode, byte[] body, Map<String, String> headers,
                         boolean cacheable) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.cacheable = cacheable;
    }

    /** 构造一个成功的响应结果*/
    public HttpResponse2(byte[] body, Map<String, String> headers) {
        this(HttpURLConnection.HTTP_OK, body, headers, false);
    }
}
