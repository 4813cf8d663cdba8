/*
 * Base for request bodies. A subclass names its URL directory, builds the full request in
 * wrapRequest and reads the reply in parseResponse. parseHeader reads the status and description
 * that all bodies share.
 */
package com.quanorio.tougu.net.result.zhiwo;

import org.json.JSONObject;

public abstract class JHCommonBody {

	private int reqId;

	protected String req_url_directory;

	protected String req_url;

	public int status;

	public String description;

	public static final int STATUS_SUCCESS = 0;

	public static final int STATUS_NOLOGIN = 20001;

	public static final int STATUS_PWD_ERROR = 20003;

	protected abstract void setUrlDirectory();

	public JHCommonBody() {
		// Runs from the constructor before subclass field initializers, so setUrlDirectory must
		// not rely on the subclass's own fields.
		setUrlDirectory();
		req_url = "http://api.example:8080/" + req_url_directory + "?";
	}

	public abstract String wrapRequest();

	public abstract void parseResponse(JSONObject json);

	public void parseHeader(JSONObject json) {
		if (json != null) {
			// A missing status reads as 0, which equals STATUS_SUCCESS.
			status = json.optInt("status");
			if (status != STATUS_SUCCESS) {
				// description is only read for a status other than success.
				description = json.optString("description");
			}
		}
	}

	public String wrapPostStr() {
		// Returns null unless a subclass overrides it.
		return null;
	}

	public int getReqId() {
		return reqId;
	}

	public void setReqId(int reqId) {
		this.reqId = reqId;
	}

	@Override
	public String toString() {
		return "JHCommonBody [reqId=" + reqId + ", req_url_directory=" + req_url_directory + ", req_url=" + req_url + ", status=" + status + ", description=" + description + "]";
	}

}
