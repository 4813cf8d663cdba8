/*
 * Sends requests in one of two ways: it adds their network target to one queue shared by every
 * instance, or it runs Runnable requests on a new thread. Each instance keeps its Context and tags
 * queued requests with it, so cancelAll removes only this instance's queued requests, while
 * isHaveRequest counts the whole shared queue.
 */
package unnamed;

import android.content.Context;

import com.quanorio.tougu.net.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送异步请求的请求管理类
 * 
 * 维护单例化的请求队列
 * 
 * 负责处理发送、取消请求
 *
 */
public class RequestManager {
	/**
	 * 请求队列单例
	 */
	private static volatile NetRequestQueue mQueue;

	Context ctx;
	
	//用来保存非异步发送的线程的请求的 发送相关的表现形式是：newthread对象
	private List<Request> threadRequestList=new ArrayList<Request>();
	
	/**
	 * 请求队列管理类构造方法
	 * 
	 * @param ctx
	 */
	public RequestManager(Context ctx) {
		this.ctx = ctx;
		// The queue is created once, from the Context of the first instance built; later contexts
		// are used only as tags.
		if(mQueue==null){
			synchronized (RequestManager.class) {
				if(mQueue==null){
					mQueue = RequestQueueFactory.createQueue(ctx);
				}
			}
		}
	}

	public static RequestManager init(Context ctx) {
		RequestManager requestManager = new RequestManager(ctx);
		return requestManager;
	}
	
	public static NetRequestQueue getQueue(){
		return mQueue;
	}

	/**
	 * 添加请求到请求队列
	 * 
	 * @param request
	 */
	public void send(final Request request) {
		Logger2.verbose("RequestQueue", request.getUrl());
		
		Object targetRequest = request.getTargetRequest();
		// A request that has no NetRequestTarget and is not a Runnable is dropped without any
		// callback.
		if(targetRequest!=null && targetRequest instanceof NetRequestTarget){
			// 为该request打上ctx的标记
			request.setTag(ctx);
			mQueue.add((NetRequestTarget) targetRequest);// 发出Request请求
			request.onStart();
		}else if(request instanceof Runnable){
			request.onStart();
			Thread thread = new Thread() {
				@Override
				public void run() {
					((Runnable) request).run();
					synchronized (threadRequestList) {
						threadRequestList.remove(request);
					}
				};
			};
			thread.start();
			synchronized (threadRequestList) {
				threadRequestList.add(request);
			}
		}
	}
	
	/**
	 * 取消request的请求
	 */
	public void cancel(Request request){
		request.cancel();
	}
	
	public void cancelAll(){
		mQueue.cancelAll(ctx);
		cancelThreadRequests();
	}
	
	public void cancelRequestAll(){
		cancelThreadRequests();
	}
	
	private void cancelThreadRequests(){
		List<Request> requests;
		synchronized (threadRequestList) {
			// Copied under the lock, so cancel runs outside it while worker threads may still
			// remove entries.
			requests = new ArrayList<Request>(threadRequestList);
		}
		for(Request request:requests){
			if(request!=null){
				request.cancel();
			}
		}
	}
	
	public void cancelByTag(Object tag){
		mQueue.cancelByTag(tag);
	}
	

	public boolean isHaveRequest() {
		return mQueue.getRequestCount()>0;
	}

}
