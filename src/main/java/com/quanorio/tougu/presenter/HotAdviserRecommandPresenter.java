/*
 * Fetches the hot adviser recommendation list with one GET request and hands the parsed payload to
 * overridable hooks. getData builds a JsonRequest whose listener can show and hide loading around
 * the request and toasts the server message on failure. On success it calls onGetData, and from
 * onEnd it calls onGetDataEnd. Subclasses override these two empty hooks to receive the data and
 * the end of the request.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HotAdviserRecommandResult;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.ApiUrls4;

public class HotAdviserRecommandPresenter extends RequestPresenter {

    public HotAdviserRecommandPresenter(RequestSender mVImpl) {
        super(mVImpl);
    }

  
    /**
     * isShowLoading is captured by the listener, so one flag controls both showLoading in onStart
     * and hideLoading in onEnd, and the two calls stay paired.
     */
    public void getData(final boolean isShowLoading) {
        String url = ApiUrls4.HOT_ADVISER_RECOMMAND;
        // 0 = GET
        send(new JsonRequest<HotAdviserRecommandResult>(0, url,
                new RequestHandlerListener<HotAdviserRecommandResult>(getContext()) {

                    @Override
                    public void onSuccess(String url, HotAdviserRecommandResult response) {
                    	// Only the data part of the result is passed on; the wrapper object itself
                    	// is not exposed to subclasses.
                    	onGetData(response.getData());
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String strMsg, Object response) {
                        super.onFailure(url, errorNo, strMsg, response);
                        showToast(strMsg);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideLoading(request);
                        }
                        // Called from onEnd whatever isShowLoading is, so subclasses always get
                        // the end signal even when no loading indicator was shown.
                        onGetDataEnd();
                    }

                }, HotAdviserRecommandResult.class));
    }

    public void onGetData(HotAdviserRecommandResult.HotAdviserRecommandData result) {
    }
    
    public void onGetDataEnd() {
    }
    
}
