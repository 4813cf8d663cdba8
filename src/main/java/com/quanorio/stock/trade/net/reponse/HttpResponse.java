/*
 * Abstract view of an HTTP response that concrete classes fill in. It supplies charset parsing of
 * Content-Type values and a content-type tag, STRING by default, that tells HttpResponseHandler
 * whether to decode the body as text or as a bitmap.
 */
package com.quanorio.stock.trade.net.reponse;

import java.util.List;

/**
 * http 的抽象返回
 */
public abstract class HttpResponse {

	public final static String CONTENT_TYPE = "Content-Type";
	public final static int REQUEST_CANCELED = -2;
	public final static int NETWORK_ERROR = -3;
	protected final static String DEFAULT_CHARSET = "UTF8";

	public enum ContentType {
		STRING(1), IMAGE(2);

		private final int type;

		ContentType(int type) {
			this.type = type;
		}

		public int getTypeCode() {
			return type;
		}

	}

	public abstract int getStatusCode();

	public abstract byte[] getResponseBody();

	public abstract void setResponseBody(byte[] body);

	public abstract String getResponseContent();

	public abstract String getResponseMsg();
	public abstract List<String> getResponseProperty(String propertyName);

	public abstract String getResponseCharset();

	private ContentType contentType = ContentType.STRING;


	/**
	 * Scans every parameter of every Content-Type value. For text/html; charset="GBK", the part
	 * charset="GBK" loses the word, the equals sign, the quotes and any spaces, leaving GBK. If
	 * several values name a charset the last one wins; if none does, UTF8 is returned.
	 */
	protected String getResponseCharset(List<String> contentTypes) {
		String retCharset = DEFAULT_CHARSET;
		if (contentTypes != null && !contentTypes.isEmpty()) {

			for (String s : contentTypes) {
				String[] temp = s.split(";");
				for (String t : temp) {
					t = t.trim();
					if (t.startsWith("charset")) {
						t = t.replaceAll("charset", "");
						t = t.replaceAll("=", "");
						t = t.replaceAll("\"", "");
						t = t.replaceAll("\\s+", "");
						retCharset = t;
					}
				}
			}
		}
		return retCharset;
	}

	public ContentType getContentType() {
		return this.contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

}
