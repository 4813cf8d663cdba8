/*
 * Fetches four separate pieces of account data: account info, positions, match count and red
 * packet. Each goes through a JsonRequest with no parameter map, whose listener forwards the
 * parsed result to an empty hook meant for overriding. Every listener's onEnd calls the shared
 * onGetDataEnd, so a caller firing several requests receives that callback once per request, not
 * once overall, and must count the calls if it needs all of them. Failures only reach the base
 * listener; nothing here shows a toast, unlike the cancel flow.
 */
package com.quanorio.tougu.module.simulatetrade.presenter;

import com.quanorio.tougu.module.simulatetrade.jsonbean.MatchCountResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.PersonalPositionResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.PersonalTradeAccountResult;
import com.quanorio.tougu.module.simulatetrade.jsonbean.RedPacketResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.ApiUrls;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class PersonalTradeAccountPresenter extends RequestPresenter {

    public PersonalTradeAccountPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * Uses showDialog/hideDialog for its indicator, while the other three fetches use
     * showLoading/hideLoading; each pair is gated by the same isShowLoading flag.
     */
    public void getData(boolean isShowLoading) {
        send(new JsonRequest<PersonalTradeAccountResult>(0, ApiUrls.GET_ACCOUNT_INFO, new
                RequestHandlerListener<PersonalTradeAccountResult>(getContext()) {

                    @Override
                    public void onSuccess(String url, PersonalTradeAccountResult t) {
                        // Only the data part of the response reaches the hook; the wrapper itself
                        // is dropped.
                        PersonalTradeAccountPresenter.this.onGetData(t.getData());
                    }

                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        if (isShowLoading) {
                            PersonalTradeAccountPresenter.this.showDialog(req);
                        }
                    }

                    @Override
                    public void onFailure(String url, int error, String msg, Object extra) {
                        // Delegates to the base listener only, so what a failure does is whatever
                        // RequestHandlerListener does.
                        super.onFailure(url, error, msg, extra);
                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        if (isShowLoading) {
                            PersonalTradeAccountPresenter.this.hideDialog(req);
                        }
                        // Runs after the indicator is hidden, so an override sees the dialog
                        // already dismissed.
                        PersonalTradeAccountPresenter.this.onGetDataEnd();
                    }
                }, PersonalTradeAccountResult.class));
    }

    /**
     * Empty hook receiving the account data from getData.
     */
    public void onGetData(PersonalTradeAccountResult.PersonalTradeAccountData tradeAccountData) {
    }

    /**
     * Same request shape as getData, but against ApiUrls.GET_POSITION and with the loading
     * indicator instead of the dialog.
     */
    public void getPosition(boolean isShowLoading) {
        send(new JsonRequest<PersonalPositionResult>(0, ApiUrls.GET_POSITION, new
                RequestHandlerListener<PersonalPositionResult>(getContext()) {

                    @Override
                    public void onSuccess(String url, PersonalPositionResult t) {
                        PersonalTradeAccountPresenter.this.onGetPosition(t.getData());
                    }

                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        if (isShowLoading) {
                            PersonalTradeAccountPresenter.this.showLoading(req);
                        }
                    }

                    @Override
                    public void onFailure(String url, int error, String msg, Object extra) {
                        super.onFailure(url, error, msg, extra);
                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        if (isShowLoading) {
                            PersonalTradeAccountPresenter.this.hideLoading(req);
                        }
                        PersonalTradeAccountPresenter.this.onGetDataEnd();
                    }
                }, PersonalPositionResult.class));
    }

    /**
     * Empty hook; subclasses override it to receive position data.
     */
    public void onGetPosition(PersonalPositionResult.PersonalPositionData positionData) {
    }

    /**
     * The method name is spelled getMathchCount while its hook is onGetMatchCount; callers must
     * use the name as written.
     */
    public void getMathchCount(boolean isShowLoading) {
        send(new JsonRequest<MatchCountResult>(0, ApiUrls.GET_MATCHCOUNT, new
                RequestHandlerListener<MatchCountResult>(getContext()) {

                    @Override
                    public void onSuccess(String url, MatchCountResult t) {
                        PersonalTradeAccountPresenter.this.onGetMatchCount(t.getData());
                    }

                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        if (isShowLoading) {
                            PersonalTradeAccountPresenter.this.showLoading(req);
                        }
                    }

                    @Override
                    public void onFailure(String url, int error, String msg, Object extra) {
                        super.onFailure(url, error, msg, extra);
                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        if (isShowLoading) {
                            PersonalTradeAccountPresenter.this.hideLoading(req);
                        }
                        // Each of the four listeners ends with this same call, so the end hook is
                        // shared across all request types.
                        PersonalTradeAccountPresenter.this.onGetDataEnd();
                    }
                }, MatchCountResult.class));
    }

    public void onGetMatchCount(MatchCountResult.MatchCountData matchCountData) {
    }

    /**
     * Shared end hook for all four fetches; it takes no argument, so an override cannot tell which
     * request finished.
     */
    public void onGetDataEnd() {
    }

    /**
     * Unlike the other fetches, success passes the whole RedPacketResult rather than getData(), so
     * the hook sees the full response wrapper.
     */
    public void getRedPacket(boolean isShowLoading) {
        send(new JsonRequest<RedPacketResult>(0, ApiUrls.GET_REDPACKET, new
                RequestHandlerListener<RedPacketResult>(getContext()) {

                    @Override
                    public void onSuccess(String url, RedPacketResult t) {
                        PersonalTradeAccountPresenter.this.onGetRedPacket(t);
                    }

                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        if (isShowLoading) {
                            PersonalTradeAccountPresenter.this.showLoading(req);
                        }
                    }

                    @Override
                    public void onFailure(String url, int error, String msg, Object extra) {
                        super.onFailure(url, error, msg, extra);
                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        if (isShowLoading) {
                            PersonalTradeAccountPresenter.this.hideLoading(req);
                        }
                        PersonalTradeAccountPresenter.this.onGetDataEnd();
                    }
                }, RedPacketResult.class));
    }

    /**
     * Empty hook; receives the full parsed response.
     */
    public void onGetRedPacket(RedPacketResult t) {
    }
}
