/*
 * Parses a semicolon-separated payment result string of key={value} pairs into fields, and
 * toString renders the fields back in the same shape. Only pairs starting with resultStatus,
 * result, memo, orderId or groupId are read, and other pairs are ignored. orderId and groupId can
 * also be replaced afterwards through their setters.
 */
package unnamed;

import android.text.TextUtils;

public class PayResult {
	private String resultStatus;
	private String memo;
	private String result;
	private String orderId;
	private String groupId;

	public PayResult(String rawResult) {
		// Null or empty input leaves every field null.
		if (!TextUtils.isEmpty(rawResult)) {
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					resultStatus = gatValue(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result")) {
					result = gatValue(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					memo = gatValue(resultParam, "memo");
				}
				if (resultParam.startsWith("orderId")) {
					orderId = gatValue(resultParam, "orderId");
				}
				if (resultParam.startsWith("groupId")) {
					groupId = gatValue(resultParam, "groupId");
				}

			}
		}
	}

	@Override
	public String toString() {
		// A field that was never set prints as "null" between its braces.
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "};orderId={" + orderId + "};groupId={" 
				+ groupId + "}";
	}

	/**
	 * Returns the text between the first "key={" and the last "}" in the pair. For example,
	 * "memo={ok}" with key memo gives "ok". Because the last closing brace is used, a value may
	 * itself contain braces.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
