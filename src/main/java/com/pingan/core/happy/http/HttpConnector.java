/*
 * Runs a singleton dispatcher that queues asynchronous HTTP requests and hands them to worker
 * threads in three categories, keyed by request type 1, 2 and 3. sendHttpRequest enqueues through
 * excuteHttpRequest and handleHttpRequest, then requestThread either wakes a waiting worker of
 * that category or starts a new one, up to three per category. Workers pull from the waiting queue
 * through their category's HttpThreadListener, which moves each request into the running queue
 * until finishHttpRequest drops it. Both queues are guarded by the shared lock object, and
 * duplicate checks look at both queues so an equal request is not queued twice.
 */
package com.pingan.core.happy.http;

import com.pingan.core.happy.http.listener.HttpFilterListener;
import com.pingan.core.happy.log.PALog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HttpConnector {
    private static final String TAG = HttpConnector.class.getSimpleName();

    /**
     * Created lazily by init, sendHttpRequest and the filter-listener accessors, whichever runs
     * first.
     */
    private static HttpConnector instance;

    /**
     * Shared lock guarding mRequestQueue and mRequestQueueCurr; every read or change of either
     * queue in this class happens while holding it.
     */
    private static Object object = new Object();

    /**
     * Per-category cap on worker threads; requestThread counts only threads that are not idle, so
     * the cap applies to busy workers.
     */
    private static final int MAX_THREAD_ACTION = 3;
    private static final int MAX_THREAD_DOWN = 3;
    private static final int MAX_THREAD_UPLOAD = 3;

    /**
     * Worker callbacks for type 1 requests; this object is also the monitor its workers wait on
     * and that requestThread notifies.
     */
    private HttpThreadListener mHttpThreadAction = new HttpThreadListener() {

        @Override
        public HttpRequest getHttpRequest() {
            synchronized (object) {
                if (mRequestQueue.size() > 0) {
                    Iterator<HttpRequest> iterator = mRequestQueue.iterator();
                    while (iterator.hasNext()) {
                        HttpRequest postData = iterator.next();
                        if (postData.getRequestType() == 1) {
                            // The method returns right after removing, so the iterator is never
                            // advanced over the changed Vector.
                            mRequestQueue.remove(postData);

                            // Moving the request to the running queue keeps it visible to
                            // duplicate detection while it executes.
                            mRequestQueueCurr.add(postData);

                            return postData;
                        }
                    }

                }
            }
            // Null tells the worker there is no type 1 request waiting, after which it may call
            // requestWait.
            return null;
        }

        @Override
        public void finishHttpRequest(HttpRequest postData) {
            synchronized (object) {
                PALog.i(TAG, "httpFrame  " + postData.getClass().getSimpleName() + "  threadName:"+Thread.currentThread().getName()+" finishHttpRequest 当前正在处理的任务总共有" + mRequestQueueCurr.size());
                mRequestQueueCurr.remove(postData);
                PALog.i(TAG, "httpFrame  " + postData.getClass().getSimpleName() + "  threadName:"+Thread.currentThread().getName()+" finishHttpRequest 处理完此任务还剩下" + mRequestQueueCurr.size());

            }
        }

        @Override
        public void requestWait(HttpThread thread) {
            synchronized (mHttpThreadAction) {
                try {
                    PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 正在等待中...");
                    // wait releases the monitor, which lets excuteHttpRequest take it to enqueue
                    // and notify.
                    mHttpThreadAction.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Same protocol as the type 1 callbacks, but for type 2 requests and without logging on
     * finish.
     */
    private HttpThreadListener mHttpThreadDown = new HttpThreadListener() {

        @Override
        public HttpRequest getHttpRequest() {
            synchronized (object) {
                if (mRequestQueue.size() > 0) {
                    Iterator<HttpRequest> iterator = mRequestQueue.iterator();
                    while (iterator.hasNext()) {
                        HttpRequest postData = iterator.next();
                        if (postData.getRequestType() == 2) {
                            mRequestQueue.remove(postData);

                            mRequestQueueCurr.add(postData);

                            return postData;
                        }
                    }


                }
            }
            return null;
        }

        @Override
        public void finishHttpRequest(HttpRequest postData) {
            synchronized (object) {
                mRequestQueueCurr.remove(postData);
            }
        }

        @Override
        public void requestWait(HttpThread thread) {
            synchronized (mHttpThreadDown) {
                try {
                    PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 正在等待中...");
                    mHttpThreadDown.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Same protocol for type 3 requests.
     */
    private HttpThreadListener mHttpThreadUpload = new HttpThreadListener() {

        @Override
        public HttpRequest getHttpRequest() {
            synchronized (object) {
                if (mRequestQueue.size() > 0) {
                    Iterator<HttpRequest> iterator = mRequestQueue.iterator();
                    while (iterator.hasNext()) {
                        HttpRequest postData = iterator.next();
                        if (postData.getRequestType() == 3) {
                            mRequestQueue.remove(postData);

                            mRequestQueueCurr.add(postData);

                            return postData;
                        }
                    }


                }
            }
            return null;
        }

        @Override
        public void finishHttpRequest(HttpRequest postData) {
            synchronized (object) {
                mRequestQueueCurr.remove(postData);
            }
        }

        @Override
        public void requestWait(HttpThread thread) {
            synchronized (mHttpThreadUpload) {
                try {
                    PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 正在等待中...");
                    mHttpThreadUpload.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * 等待执行的队列
     */
    private Vector<HttpRequest> mRequestQueue;

    /**
     * 当前正在跑着的请求队列
     */
    private Vector<HttpRequest> mRequestQueueCurr;

    /**
     * Every worker started by requestThread is added here; this class never removes entries, and
     * requestThread scans it to find idle or busy workers per listener.
     */
    private ArrayList<HttpThread> mThreadList;

    /**
     * Only stored and returned here; it is not consulted when sending requests.
     */
    private HttpFilterListener mHttpFilterListener;

    private HttpConnector() {
        mRequestQueue = new Vector<HttpRequest>();
        mRequestQueueCurr = new Vector<HttpRequest>();
        mThreadList = new ArrayList<HttpThread>();
    }

    /**
     * Creates the singleton only if absent; later calls keep the existing instance.
     */
    public static void init() {
        if (instance == null) {
            instance = new HttpConnector();
        }
    }

    /**
     * 发送一个异步请求
     */
    public static void sendHttpRequest(HttpRequest postData) {
        PALog.i(TAG, "httpFrame  " + (postData != null ? postData.getClass().getSimpleName() : null) + " sendHttpRequest  新建一个任务 ");
        // Only complete requests are queued; an incomplete one is answered at once with an error
        // response.
        if (postData != null && postData.isComplete()) {
            if (instance == null) {
                instance = new HttpConnector();
            }
            instance.excuteHttpRequest(postData);
        } else if (postData != null) {
            try {
                //参数不合法
                HttpThread.postHttpFinish(postData, postData.createErrorResponse(5, postData));
            } catch (HttpOperateException e) {
                e.printStackTrace();
                // A failure to deliver the error response is turned into an unchecked exception,
                // so the caller sees a crash rather than a silent loss.
                throw new RuntimeException("程序崩溃");
            }
        }
    }

    /**
     * 发送一个同步请求
     */
    public static HttpResponse sendSynHttpRequest(HttpRequest postData) {
        PALog.i(TAG, "httpFrame  " + (postData != null ? postData.getClass().getSimpleName() : null) + "  threadName:" + Thread.currentThread().getName() + " sendSynHttpRequest  新建一个任务 ");
        HttpResponse result = null;
        if (postData != null && postData.isComplete()) {
            // Runs on the calling thread through HttpCore, bypassing the queues, the duplicate
            // checks and the worker threads.
            result = HttpCore.excuteHttp(postData);
        } else if (postData != null) {
            //参数不合法
            result = postData.createErrorResponse(5, postData);
        } else {
            // For a null request the method logs and returns null.
            PALog.e(TAG, "httpFrame  " + postData + "  threadName:" + Thread.currentThread().getName() + " sendSynHttpRequest  新建一个任务   HttpRequest  不能为null");
        }
        return result;
    }

    /**
     * Holds the category's listener monitor across enqueueing and waking, so a notify issued by
     * requestThread is made while that monitor is held; the lock order is listener monitor first,
     * then object. Any type other than 1, 2 or 3 is only logged and never queued.
     */
    private void excuteHttpRequest(HttpRequest postData) {
        if (postData.getRequestType() == 1) {
            synchronized (mHttpThreadAction) {
                if (instance.handleHttpRequest(postData)) {
                    instance.requestThread(postData.getRequestType());
                }
            }
        } else if (postData.getRequestType() == 2) {
            synchronized (mHttpThreadDown) {
                if (instance.handleHttpRequest(postData)) {
                    instance.requestThread(postData.getRequestType());
                }
            }


        } else if (postData.getRequestType() == 3) {
            synchronized (mHttpThreadUpload) {
                if (instance.handleHttpRequest(postData)) {
                    instance.requestThread(postData.getRequestType());
                }
            }
        } else {
            //错误的getRequestType
            PALog.e(TAG, "httpframe  " + postData.getClass().getSimpleName() + " 无法识别的getRequestType：" + postData.getRequestType());
        }
    }

    /**
     * Decides placement under the queue lock: type 1 goes to the front, type 2 and unknown types
     * to the back, both with duplicate handling. Type 4 replaces every waiting type 4 request and
     * returns true. A true result means requestThread should be asked for a worker.
     */
    private boolean handleHttpRequest(HttpRequest httpRequest) {
        synchronized (object) {
            switch (httpRequest.getRequestType()) {
                case 1:
                    //插入到队列最前面
                    return addHttpRequest(false, httpRequest);
                case 2:
                    return addHttpRequest(true, httpRequest);
                case 4: {
                    //清除队列中同类型的请求
                    int size = mRequestQueue.size();
                    // Stepping i and size back after each removal re-reads the slot that shifted
                    // down; with types [4,4,1], index 0 is removed twice and the loop stops at the
                    // type 1 request.
                    for (int i = 0; i < size; i++) {
                        HttpRequest item = mRequestQueue.get(i);
                        if (item.getRequestType() == httpRequest.getRequestType()) {
                            mRequestQueue.remove(item);
                            size--;
                            i--;
                        }
                    }

                    //添加到队尾
                    mRequestQueue.add(httpRequest);
                    return true;
                }
                default:
                    return addHttpRequest(true, httpRequest);
            }
        }
    }

    /**
     * Looks for equal requests in both queues. If any reports isRepeatRequest, the new one is
     * dropped. If equal ones exist but none is a repeat, the new request is attached to each of
     * them through addSameRequest and is not queued. Otherwise it is inserted. Only the insertion
     * path returns true.
     */
    private boolean addHttpRequest(boolean isToBack, HttpRequest httpRequest) {
        //获取队列中的所有的相同请求
        List<HttpRequest> sameRequestList = getAllSameRequestList(httpRequest);
        //判断是否存在重复的请求
        if (isRepeatRequest(sameRequestList, httpRequest)) {
            PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + " isRepeatRequest  存在重复请求  " + httpRequest.getClass().getSimpleName());
            // False here makes excuteHttpRequest skip requestThread, since nothing new was queued.
            return false;
        } else if (sameRequestList != null && sameRequestList.size() > 0) {
            //相同请求存在
            PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + " 出现相同请求  进行累加监听");
            for (int i = 0; i < sameRequestList.size(); i++) {
                // The new request rides along on each existing equal request rather than running
                // separately.
                sameRequestList.get(i).addSameRequest(httpRequest);
            }
            if (sameRequestList.size() > 1) {
                PALog.e(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + " 程序出现BUG,为什么出现两个相同请求存在队列中?");
            }
        } else {
            PALog.i(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + " 成功添加请求：" + httpRequest.getClass().getSimpleName());
            if (isToBack) {
                mRequestQueue.add(httpRequest);
            } else {
                // Index 0 puts the request ahead of everything already waiting, so the next
                // getHttpRequest scan finds it first among its type.
                mRequestQueue.add(0, httpRequest);
            }
            return true;
        }
        return false;
    }


    /**
     * True as soon as any non-null entry says the new request repeats it; a null list or only null
     * entries gives false.
     */
    private boolean isRepeatRequest(List<HttpRequest> sameRequestList, HttpRequest httpRequest) {
        if (sameRequestList != null) {
            for (int i = 0; i < sameRequestList.size(); i++) {
                HttpRequest temPostData = sameRequestList.get(i);
                if (temPostData != null) {
                    if (temPostData.isRepeatRequest(httpRequest)) {
                        return true;
                    }
                } else {
                    PALog.e(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + " isRepeatRequest  请求队列中存在为空的请求");
                }
            }
        }

        return false;
    }

    /**
     * Matches by equals, so what counts as the same request depends on HttpRequest's equals.
     * Returns null, not an empty list, when nothing matches.
     */
    private List<HttpRequest> getSameRequestListFromList(HttpRequest httpRequest, Vector<HttpRequest> mRequestQueue) {
        List<HttpRequest> sameRequestList = null;
        for (int i = 0; i < mRequestQueue.size(); i++) {
            HttpRequest temPostData = mRequestQueue.get(i);

            if (temPostData != null) {
                if (temPostData.equals(httpRequest)) {
                    if (sameRequestList == null) {
                        sameRequestList = new ArrayList<HttpRequest>();
                    }

                    sameRequestList.add(temPostData);
                }
            } else {
                PALog.e(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + " getSameRequestListFromList  请求队列中存在为空的请求");
            }
        }

        return sameRequestList;
    }

    /**
     * Merges waiting matches before running matches into a new list, which is never null and may
     * be empty.
     */
    private List<HttpRequest> getAllSameRequestList(HttpRequest httpRequest) {
        List<HttpRequest> sameRequestListMatch = getSameRequestListFromList(httpRequest, mRequestQueue);
        List<HttpRequest> sameRequestListProcess = getSameRequestListFromList(httpRequest, mRequestQueueCurr);

        List<HttpRequest> sameRequestAllList = new ArrayList<HttpRequest>();

        if (sameRequestListMatch != null && sameRequestListMatch.size() > 0) {
            sameRequestAllList.addAll(sameRequestListMatch);
        }

        if (sameRequestListProcess != null && sameRequestListProcess.size() > 0) {
            sameRequestAllList.addAll(sameRequestListProcess);
        }

        if (sameRequestAllList.size() > 1) {
            PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + " getAllSameRequestList  相同的任务出现了" + sameRequestAllList.size() + "个    其中正在处理的任务" + sameRequestListProcess.size() + "个    等待处理的任务" + sameRequestListMatch.size() + "个");
        }

        return sameRequestAllList;
    }

    /**
     * For the request's category, notifies the listener monitor once if a worker of that category
     * is idle and returns. Otherwise it counts that category's busy workers and starts one more if
     * below the cap. With three busy type 1 workers no thread starts, and the request stays in
     * mRequestQueue until a worker's getHttpRequest takes it.
     */
    private void requestThread(int requestType) {
        if (requestType == 1) {
            int actionCount = 0;
            int size = mThreadList.size();
            for (int i = 0; i < size; i++) {
                HttpThread thread = mThreadList.get(i);

                if (thread.getHttpThreadListener() == mHttpThreadAction) {
                    synchronized (mHttpThreadAction) {

                        // Type 1 uses the worker's own isWaitForWorking flag, checked while
                        // holding the monitor; types 2 and 3 test Thread.State.WAITING instead.
                        if (thread.isWaitForWorking()) {
                            // notify wakes at most one waiting worker, matching the one request
                            // just queued.
                            mHttpThreadAction.notify();
                            PALog.i(TAG, "httpFrame Thread : " + thread.getName() + " 已经唤醒...");
                            return;
                        } else {
                            actionCount++;
                        }
                    }
                }
            }

            if (actionCount < MAX_THREAD_ACTION) {
                // The new worker is started before it is added to mThreadList.
                HttpThread httpThread = new HttpThread(mHttpThreadAction);
                httpThread.start();
                mThreadList.add(httpThread);
            }


        } else if (requestType == 2) {
            int downLoadCount = 0;
            int size = mThreadList.size();
            for (int i = 0; i < size; i++) {
                HttpThread thread = mThreadList.get(i);

                if (thread.getHttpThreadListener() == mHttpThreadDown) {
                    // Only the thread's WAITING state is checked here, before taking the monitor,
                    // and any such thread leads to one notify on this listener.
                    if (thread.getState() == Thread.State.WAITING) {
                        synchronized (mHttpThreadDown) {
                            mHttpThreadDown.notify();
                        }
                        PALog.i(TAG, "httpFrame Thread : " + thread.getName() + " 已经唤醒...");
                        return;
                    } else {
                        downLoadCount++;
                    }

                }
            }

            // For example, two busy download workers give downLoadCount 2, below 3, so a third is
            // started.
            if (downLoadCount < MAX_THREAD_DOWN) {
                HttpThread httpThread = new HttpThread(mHttpThreadDown);
                httpThread.start();
                mThreadList.add(httpThread);
            }

        } else if (requestType == 3) {
            int upLoadCount = 0;
            int size = mThreadList.size();
            for (int i = 0; i < size; i++) {
                HttpThread thread = mThreadList.get(i);

                if (thread.getHttpThreadListener() == mHttpThreadUpload) {
                    if (thread.getState() == Thread.State.WAITING) {
                        synchronized (mHttpThreadUpload) {
                            mHttpThreadUpload.notify();
                        }
                        PALog.i(TAG, "httpFrame Thread : " + thread.getName() + " 已经唤醒...");
                        return;
                    } else {
                        upLoadCount++;
                    }

                }
            }

            if (upLoadCount < MAX_THREAD_UPLOAD) {
                HttpThread httpThread = new HttpThread(mHttpThreadUpload);
                httpThread.start();
                mThreadList.add(httpThread);
            }
        }

    }

    /**
     * Passes 0, which clears every waiting request regardless of type.
     */
    public static void clearRequest() {

        clearRequest(0);

    }

    /**
     * 清除指定类型的所有等待中的请求,如果requestType=0则清除所有请求
     */
    public static void clearRequest(int requestType) {
        // With no instance yet, there is nothing to clear and the call does nothing.
        if (instance != null) {
            synchronized (object) {
                if (requestType == 0) {
                    // Only waiting requests are dropped; requests already in mRequestQueueCurr
                    // keep running.
                    instance.mRequestQueue.removeAllElements();
                } else {
                    int size = instance.mRequestQueue.size();
                    // Stepping i back after each removal re-reads the slot that shifted into it;
                    // with types [2,2,3] and requestType 2, index 0 is removed twice, leaving [3].
                    for (int i = 0; i < size; i++) {
                        HttpRequest item = instance.mRequestQueue.get(i);
                        if (item.getRequestType() == requestType) {
                            instance.mRequestQueue.remove(item);
                            size--;
                            i--;
                        }
                    }
                }
            }
        }
    }

    public static void setHttpFilterListener(HttpFilterListener httpFilterListener) {
        // Creates the singleton if needed so the listener is stored even before any request is
        // sent.
        if (instance == null) {
            instance = new HttpConnector();
        }
        instance.mHttpFilterListener = httpFilterListener;
    }

    public static HttpFilterListener getHttpFilterListener() {
        // Also creates the singleton if absent; the result is null until setHttpFilterListener has
        // stored a listener.
        if (instance == null) {
            instance = new HttpConnector();
        }
        return instance.mHttpFilterListener;
    }
}
