/*
 * Runs one HTTP request on whatever thread calls run(), using HttpURLConnection directly, and
 * hands the whole response body to the inherited onSuccess callback as a byte array. run() picks
 * the path from the inherited method field: 0 sends a plain request with the shared and custom
 * headers, and 9 posts the bytes in postBuffer. Both paths report errors through onFailure with
 * code -1 and call onEnd in a finally block. postBuffer is set only by the buffer constructor and
 * is cleared after a successful post.
 */
package com.quanorio.tougu.net.volley;

import com.quanorio.tougu.net.RequestHandlerListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import unnamed.JrjRequest;
import unnamed.Logger2;
import unnamed.RequestHeaders;

public class StreamRequest extends JrjRequest<byte[]> implements Runnable {
  private static final int CONN_TIME_OUT = 5000;
  private static final int READ_TIME_OUT = 10000;
  /**
   * Request body for postStream; the constructors without a buffer argument leave it null.
   */
  private byte[] postBuffer;

  public StreamRequest(int method, String url, RequestHandlerListener l) {
    super(method, url, l);
  }

  public StreamRequest(int method, String url, byte[] buffer,
      RequestHandlerListener l) {
    super(method, url, l);
    this.postBuffer = buffer;
  }

  public StreamRequest(int method, String url, Map<String, String> argMap,
      RequestHandlerListener l, boolean needHeaders) {
    super(method, url, argMap, l, needHeaders);
  }

  public StreamRequest(int method, String url, Map<String, String> argMap,
      RequestHandlerListener l) {
    super(method, url, argMap, l);
  }

  @Override
  protected void init() {}

  private void getStream() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      URL url0 = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) url0.openConnection();
      conn.setConnectTimeout(CONN_TIME_OUT);
      conn.setReadTimeout(READ_TIME_OUT);
      // Shared headers plus whatever addCustomHeader adds; postStream skips addCustomHeader, so
      // posts carry only the shared set.
      Map<String, String> headers = RequestHeaders.getHeaders(true);
      addCustomHeader(headers);
      Iterator<String> iter = headers.keySet().iterator();
      while (iter.hasNext()) {
        String key = iter.next();
        // Only the "mac" header is guarded, so a rejected value for it is logged and skipped; an
        // IllegalArgumentException from any other key reaches the outer catch and fails the
        // request.
        if (!"mac".equals(key)) {
          conn.addRequestProperty(key, headers.get(key));
        } else {
          try {
            conn.addRequestProperty(key, headers.get(key));
          } catch (IllegalArgumentException e) {
            Logger2.error("StreamRequest", "mac argument error");
            e.printStackTrace();
          }
        }
      }
      // The request is actually sent here, and the response headers are recorded before the body
      // is read.
      InputStream in = conn.getInputStream();
      getRespondHeaders(conn.getHeaderFields());
      final byte[] buffer = new byte[4 * 1024];
      int count = -1;
      // Copies in 4 KB chunks until read returns -1; for example, a 10,000-byte body arrives as
      // 4096, 4096 and 1808 bytes.
      while (-1 != (count = in.read(buffer)))
        baos.write(buffer, 0, count);
      onSuccess("0", baos.toByteArray());
    } catch (MalformedURLException e) {
      onFailure(-1, "请求超时");
      e.printStackTrace();
    } catch (IOException e) {
      onFailure(-1, "请求超时");
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      onFailure(-1, "内存不足");
      e.printStackTrace();
    } catch (Exception e) {
      onFailure(-1, "网络连接失败");
      e.printStackTrace();
    } finally {
      // Runs after both success and failure, so listeners see onEnd exactly once per call.
      onEnd();
    }
  }

  private void postStream() {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      URL url0 = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) url0.openConnection();
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setDoOutput(true);
      conn.setConnectTimeout(CONN_TIME_OUT);
      conn.setReadTimeout(READ_TIME_OUT);
      Map<String, String> headers = RequestHeaders.getHeaders(true);
      Iterator<String> iter = headers.keySet().iterator();
      while (iter.hasNext()) {
        String key = iter.next();
        if (!"mac".equals(key)) {
          conn.addRequestProperty(key, headers.get(key));
        } else {
          try {
            conn.addRequestProperty(key, headers.get(key));
          } catch (IllegalArgumentException e) {
            Logger2.error("StreamRequest", "mac argument error");
            e.printStackTrace();
          }
        }
      }
      // Set after the header loop because setRequestProperty replaces any content-type value added
      // earlier.
      conn.setRequestProperty("content-type", "application/ocet-stream");
      OutputStream os = conn.getOutputStream();
      os.write(postBuffer);
      os.flush();
      os.close();
      InputStream in = conn.getInputStream();
      final byte[] buffer = new byte[4 * 1024];
      int count = -1;
      while (-1 != (count = in.read(buffer)))
        baos.write(buffer, 0, count);
      // Released only on success; after a failure the buffer is kept.
      postBuffer = null;
      onSuccess("0", baos.toByteArray());
    } catch (MalformedURLException e) {
      onFailure(-1, "请求超时");
      e.printStackTrace();
    } catch (IOException e) {
      onFailure(-1, "请求超时");
      e.printStackTrace();
    } catch (Exception e) {
      onFailure(-1, "网络连接失败");
      e.printStackTrace();
    } finally {
      onEnd();
    }
  }

  @Override
  public Object getTargetRequest() {
    return null;
  }

  @Override
  public void setTag(Object tag) {}

  @Override
  public void run() {
    // Any other method value does nothing, and no callback, onEnd included, is fired.
    if (method == 0) {
      getStream();
    } else if (method == 9) {
      postStream();
    }
  }

}
