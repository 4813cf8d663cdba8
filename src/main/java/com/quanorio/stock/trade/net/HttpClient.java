/*
 * Starts each HttpRequest on a new thread after giving it the stored context and a
 * ConnectionManager. Two lazily created shared instances exist. INSTANCE is built by the
 * one-argument constructor and fills connManager, and INSTANCETEST is built with isSso true and
 * fills connManager2. execute(request, true) hands over connManager2, while every other execute
 * hands over connManager. cancelRequest aborts an unfinished request on a background thread.
 */
package com.quanorio.stock.trade.net;

import android.content.Context;

import com.quanorio.stock.trade.net.request.HttpRequest;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

public class HttpClient {

	private static final String TAG = HttpClient.class.getName();
	private static HttpClient INSTANCE;
	private static HttpClient INSTANCETEST;
	private static ReentrantLock LOCK = new ReentrantLock();
	private ConcurrentMap<String, List<HttpRequest>> tag2request;
	private ConcurrentMap<Context, HttpRequest> context2request;
	private ConnectionManager connManager;
	private Context cxt;
	/**
	 * Set only by the two-argument constructor, while connManager is set only by the one-argument
	 * constructor or setConnectionManager.
	 */
	private  ConnectionManager connManager2;
	
	public HttpClient(Context cxt) {
		this.cxt = cxt;
		tag2request = new ConcurrentHashMap<String, List<HttpRequest>>();
		context2request = new ConcurrentHashMap<Context, HttpRequest>();
		connManager = new ConnectionManager(cxt);
	}
	
	public HttpClient(Context cxt,boolean isSso) {
		this.cxt = cxt;
		tag2request = new ConcurrentHashMap<String, List<HttpRequest>>();
		context2request = new ConcurrentHashMap<Context, HttpRequest>();
		connManager2 =  new ConnectionManager(cxt,isSso);
	}

	public void setConnectionManager(ConnectionManager connManager) {
		this.connManager = connManager;
	}

	/**
	 * Creation is guarded by a check inside a lock on the class; the context from the first call
	 * is kept for the life of the instance and later contexts are ignored.
	 */
	public static HttpClient getDefaultHttpClient(Context cxt) {
		if (INSTANCE == null) {
			synchronized (HttpClient.class) {
				if (INSTANCE == null) {
					INSTANCE = new HttpClient(cxt);
				}
			}
		}
			
		return INSTANCE;
	}
	
	public static HttpClient getDefaultHttpClient(Context cxt,boolean isSso) {
		
		// A false flag routes to INSTANCE, so INSTANCETEST is only ever created with isSso true.
		if(!isSso) return getDefaultHttpClient(cxt);
		 
		if ( INSTANCETEST == null) {
			synchronized (HttpClient.class) {
				if (INSTANCETEST == null) {
					INSTANCETEST = new HttpClient(cxt,isSso);
				}
			}
		}
			
		return INSTANCETEST;
	}
	
	public void execute(HttpRequest request,boolean isSso) {
		
		// The flag selects which manager is attached, not which instance runs the request.
		if(!isSso) {
			execute(request);
		}else{
			request.setCxt(cxt);
			request.setConnectionManager(connManager2);
			new Thread(request).start();
		}
		
	}
	
	public void execute(HttpRequest request) {
		
		request.setCxt(cxt);
		request.setConnectionManager(connManager);
		new Thread(request).start();
	}

	public void execute(final HttpRequest request, final Context context) {
		request.setCxt(cxt);
		request.setConnectionManager(connManager);
		new Thread(request).start();

	}

	/**
	 * A null request returns at once; otherwise abort runs on its own thread so the caller never
	 * blocks, and requests already done are left alone.
	 */
	public void cancelRequest(final Context cxt, final HttpRequest request) {
		if (request == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				if (!request.isDone()) {
					request.abort();
				}
			}
		}.start();

	}
}
