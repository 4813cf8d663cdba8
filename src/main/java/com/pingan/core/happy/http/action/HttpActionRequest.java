/*
 * Performs a single API call and reads the whole response body through
 * DesecUtil.uncompressByteArrary, passing the connection and this request. The body is converted
 * according to the result type: a String, raw bytes, or by default a JSONObject. The JSON path
 * falls back to an XML-parsed map and then to the plain string. The transfer type and secret key
 * are only stored here and exposed through getters. Error responses come from createErrorResponse
 * and carry no data.
 */
package com.pingan.core.happy.http.action;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.datahandle.PADataHandler;
import com.pingan.core.happy.http.util.DesecUtil;
import com.pingan.core.happy.http.util.PAHashMap;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class HttpActionRequest extends HttpRequest {

	private final String TAG = HttpActionRequest.class.getSimpleName();

	/**
	 * Any value other than RESULT_TYLE_STRING or RESULT_TYLE_BYTES, this default included, takes
	 * the JSON path in onDoingExecute.
	 */
	private int mResultType = RESULT_TYLE_NORMAL;
	private int mDataTransfersType = DATA_TRANSFERS_TYPE_NORMAL;
	/**
	 * Stays null until setDataTransfersType is called.
	 */
	private String mSecretKey = null;

	@Override
	public int getFirstLevel() {
		return 2;
	}

	/**
	 * 单一请求<br>
	 * 正常返回json结果
	 */
	public static final int RESULT_TYLE_NORMAL = 200;

	/**
	 * 单一请求<br>
	 * 返回byte[] 结果
	 */
	public static final int RESULT_TYLE_BYTES = 300;

	/**
	 * 单一请求<br>
	 * 返回字符串
	 */
	public static final int RESULT_TYLE_STRING = 100;

	/**
	 * 作用于 收到的数据流是否加密
	 */
	public static final int DATA_TRANSFERS_TYPE_NORMAL = 100;

	/**
	 * 作用于 收到的数据流是否加密
	 */
	public static final int DATA_TRANSFERS_TYPE_V1 = 200;

	/**
	 * 作用于 收到的数据流是否加密
	 */
	public static final int DATA_TRANSFERS_TYPE_V2 = 300;

	public HttpActionRequest(String requestUrl, String tag) {
		super(requestUrl, tag);
	}

	@Override
	public int getRequestType() {
		return 1;
	}

	public int getDataTransfersType() {
		return mDataTransfersType;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	public HttpResponse onPreExecute() {
		return null;
	}

	public void onPreExecute(HttpURLConnection connection) {

	}

	public HttpResponse onDoingExecute(HttpURLConnection connection)
			throws IOException {

		byte[] resultDatas = DesecUtil.uncompressByteArrary(
				connection.getInputStream(), connection, this);

		HttpActionResponse httpActionResponse = null;
		if (mResultType == RESULT_TYLE_STRING) {
			// Decodes with the platform default charset.
			String resultString = new String(resultDatas);
			httpActionResponse = new HttpActionResponse(
					HttpResponse.STATE_SUCCESS, this, resultString);
		} else if (mResultType == RESULT_TYLE_BYTES) {
			httpActionResponse = new HttpActionResponse(
					HttpResponse.STATE_SUCCESS, this, resultDatas);
		} else {
			String resultString = new String(resultDatas);
			try {
				// Throws for any text that is not a JSON object, a JSON array included, which
				// sends the body to the XML attempt.
				JSONObject resultJsonObject = new JSONObject(resultString);
				httpActionResponse = new HttpActionResponse(
						HttpResponse.STATE_SUCCESS, this, resultJsonObject);
			} catch (Exception e) {
				PALog.w(TAG, "httpFrame  threadName:"
						+ Thread.currentThread().getName() + "  服务器返回的不是json数据");
				e.printStackTrace();
				try {
					// XML解析
					PADataHandler xmlHandler = new PADataHandler();

					// Re-encodes the decoded string with the default charset before XML parsing.
					xmlHandler.parseData(resultString.getBytes());
					// 取得解析后的数据
					PAHashMap<String, Object> resultObj = xmlHandler
							.getObjectMap();
					// A null map, like a parse exception, falls through to the plain-string
					// response below.
					if (null != resultObj) {
						httpActionResponse = new HttpActionResponse(
								HttpResponse.STATE_SUCCESS, this, resultObj);
						return httpActionResponse;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					PALog.w(TAG, "httpFrame  threadName:"
							+ Thread.currentThread().getName() + "  服务器返回的不是XML数据");
				}
				// Every parse failure still yields STATE_SUCCESS, so consumers must check the type
				// of getResponseData. For example, a body that is neither JSON nor parseable by
				// PADataHandler is returned as the raw String.
				httpActionResponse = new HttpActionResponse(
						HttpResponse.STATE_SUCCESS, this, resultString);
			}
		}
		return httpActionResponse;
	}

	@Override
	public void onPostExecute(boolean isSuccess) {

	}

	@Override
	public boolean isComplete() {
		// An empty URL, as judged by Tools.isEmpty, marks the request incomplete.
		if (Tools.isEmpty(getUrl())) {
			PALog.e(TAG, "httpFrame 访问的地址不能为空");
			return false;
		}
		return true;
	}

	public void setResultType(int resultType) {
		mResultType = resultType;
	}

	/**
	 * The type and the key are always set together. The key is stored without any check.
	 */
	public void setDataTransfersType(int dataTransfersType, String secretKey) {
		mDataTransfersType = dataTransfersType;
		mSecretKey = secretKey;
	}

	public int getResultType() {
		return mResultType;
	}

	/**
	 * Uses the two-argument constructor, so the error response's data is null.
	 */
	@Override
	public HttpResponse createErrorResponse(int errorState,
			HttpRequest mHttpTask) {
		return new HttpActionResponse(errorState, mHttpTask);
	}
}
