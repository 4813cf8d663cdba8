/*
 * Checked wrapper that carries only a cause; its message is the cause's toString, as
 * Exception(Throwable) sets it.
 */
package com.pingan.core.happy.http;

/**
 * A listener callback failed while a request was being reported.
 */
public class HttpOperateException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpOperateException(Throwable cause) {
		super(cause);
	}
}
