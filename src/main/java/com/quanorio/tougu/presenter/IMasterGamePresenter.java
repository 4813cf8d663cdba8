/*
 * Builds requests for master-game ranking lists and sends the agency inner-list request.
 * getMasterRankList and getMasterAgencyRankList only create a JsonRequest with no listener and
 * return it unsent, so the caller must send it and handle the result. getMasterAgencyInnerList
 * sends its own request, can wrap it in a loading indicator, and forwards the result to the
 * overridable onGetMasterAgencyInnerList hook. The constants give a page size and ranking and card
 * type codes for callers.
 */
package com.quanorio.tougu.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.mastergame.MasterGameRankListResult;
import com.quanorio.tougu.net.result.mastergame.MastersAgencyInnerlistResult;
import com.quanorio.tougu.net.result.mastergame.MastersAgencyRanklistResult;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class IMasterGamePresenter extends RequestPresenter {

    /**
     * This is the number of entries requested per page by callers that page through these lists.
     */
    public static final int COUNT_PER_PAGE = 20;//每次请求数

    public static final int MASTER_GAME_RANK_WEEK = 3;  // 近一周龙虎大师赛排行榜
    public static final int MASTER_GAME_RANK_DAY = 4;   // 当日龙虎大师赛排行榜
    public static final int MASTER_GAME_RANK_POPULAR = 6;// 人气榜
    public static final int MASTER_GAME_CARD_PRIVATE = 1; // 私人大师
    public static final int MASTER_GAME_CARD_STARS = 8;//明星大师
    public static final String MASTER_AGENCY = "master_agency";

    public IMasterGamePresenter(RequestSender requestSender) {
        super(requestSender);
    }

    //大师赛排行榜
    public Request getMasterRankList(String url) {

        // No listener is attached here, so whoever sends the returned request must arrange for its
        // result to be handled.
        JsonRequest<MasterGameRankListResult> request = new JsonRequest<>(0,
                url, null, MasterGameRankListResult.class);
        return request;

    }

    //机构的龙虎大师赛排行榜
    public Request getMasterAgencyRankList(String url) {
        JsonRequest<MastersAgencyRanklistResult> request = new JsonRequest<>(0,
                url, null, MastersAgencyRanklistResult.class);
        return request;
    }


    // 机构内大师赛列表
    public void getMasterAgencyInnerList(final String url, final boolean showLoadDialog) {
        // If the url is empty, the method does nothing: no request is sent, no loading is shown
        // and the hook is not called.
        if (!StringUtils.isEmpty(url)) {
            JsonRequest<MastersAgencyInnerlistResult> request =
                    new JsonRequest<>(0,
                            url, null, new RequestHandlerListener<MastersAgencyInnerlistResult>(getContext()) {
                        @Override
                        public void onSuccess(String requestUrl, MastersAgencyInnerlistResult obj) {
                            onGetMasterAgencyInnerList(obj);
                        }

                        @Override
                        public void onStart(Request request) {
                            super.onStart(request);
                            // showLoadDialog is fixed when the method is called. When it is true
                            // the indicator is shown here and hidden in onEnd; when it is false
                            // the request runs with no indicator.
                            if (showLoadDialog) {
                                showLoading(request);
                            }
                        }

                        @Override
                        public void onEnd(Request request) {
                            super.onEnd(request);
                            if (showLoadDialog) {
                                hideLoading(request);
                            }
                        }
                    }, MastersAgencyInnerlistResult.class);
            send(request);
        }
    }

    //获取机构大师赛列表
    public void onGetMasterAgencyInnerList(MastersAgencyInnerlistResult result) {

    }
}
