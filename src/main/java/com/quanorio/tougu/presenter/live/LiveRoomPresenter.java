/*
 * Fetches one live room by id and reports the outcome through three empty hooks: onGetData
 * receives the unwrapped room data, onGetFailure runs on failure, and onGetDataEnd receives the
 * request's success flag once the request ends. A dialog is shown and hidden around the request
 * only when isShowLoading is true.
 */
package com.quanorio.tougu.presenter.live;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.live.LiveRoomResult;

import unnamed.JsonRequest;
import unnamed.LiveUrls;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class LiveRoomPresenter extends RequestPresenter {

    public LiveRoomPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    public void getData(final boolean isShowLoading, String liveId) {
        // The id is inserted into the endpoint template, so each call targets one room.
        String url = String.format(LiveUrls.LIVE_ROOM_390, liveId);
        JsonRequest<LiveRoomResult> request = new JsonRequest<LiveRoomResult>(0, url, new RequestHandlerListener<LiveRoomResult>(getContext()) {

            @Override
            public void onSuccess(String requestUrl, LiveRoomResult response) {
                onGetData(response.getData());
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (isShowLoading) {
                    showDialog(request);
                }
            }

            @Override
            public void onFailure(String requestUrl, int errorId, String errorMessage, Object extra) {
                super.onFailure(requestUrl, errorId, errorMessage, extra);
                onGetFailure();
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (isShowLoading) {
                    // Hides the dialog only when onStart showed it, which keeps the show and hide
                    // calls paired.
                    hideDialog(request);
                }
                // With a null request no end hook is called, because the success flag is read from
                // the request.
                if (request != null) {
                    onGetDataEnd(request.isSuccess());
                }
            }

        }, LiveRoomResult.class);

        send(request);
    }

	/************************ 以下是回调 *************************/

	public void onGetData(LiveRoomResult.LiveRoomData data) {

	}

	public void onGetFailure() {

	}

    /**
     * @param isRequestSuccess 请求是否成功
     */
    public void onGetDataEnd(boolean isRequestSuccess) {

    }
}
