/*
 * Sends the pledge-related HTTP requests for the QuanERong module (pledge info, pledged stocks,
 * pledgeable stocks, supplementary pledge candidates, supply history, pre-supply confirmation and
 * pledge operation) and passes each parsed result back through a matching public hook method.
 * Every request method follows one pattern: it builds an HttpGet with query parameters or an
 * HttpPost with a JSON body, attaches an HttpResponseHandler, and hands the request to
 * submitHttpRequest. In the handler, a retcode of 0 reaches the hook, any other retcode shows the
 * server message as a toast, and an HTTP failure toasts the error text. The hooks are empty here,
 * so a caller only receives results by overriding them. The isShowDialog flag is captured by each
 * handler and governs both showing the progress dialog in onStart and hiding it in onFinish.
 */
package com.quanorio.stock.trade.module.quanerong.presenter;

import android.app.ProgressDialog;

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOpratorRequest;
import com.quanorio.stock.trade.module.quanerong.request.PreSupplyRequest;
import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStockListResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeHistoryResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeInfoResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeOpResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse;
import com.quanorio.stock.trade.module.quanerong.response.PreSupplyResponse;
import com.quanorio.stock.trade.module.quanerong.response.SupplyPledgeStockListResponse;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.presenter.BasePresenter;
import com.quanorio.stock.trade.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 全额融质押业务。
 */
public class QuanERongPresent extends BasePresenter {


    /**
     * Log tag passed to every Logger.debug call in this class.
     */
    private static final String TAG = "PledgePresetn";
    /**
     * Binds the presenter to a fragment through BasePresenter. The activity constructor below does
     * the same for an activity host, and every request method depends on that host-independent
     * base.
     */
    public QuanERongPresent(BaseFragment fragment) {
        super(fragment);

    }

    public QuanERongPresent(BaseActivity activity) {
        super(activity);

    }


    //全额融获取质押基本信息
    public void getQuanERongPledgeInfo(final boolean isShowDialog) {

        // The map is empty, so this request sends no query parameters of its own. The URL is built
        // from the path alone plus whatever HttpConfig adds.
        Map<String, String> params = new HashMap<>();

        // Declared final so the anonymous handler can pass this same request object to
        // showProgressDialog.
        final HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/quaneeerong/getPledgeInfo", params));

        // The listener is attached before submitHttpRequest runs, so every callback is in place
        // before the request is submitted.
        mGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                // The dialog appears only when the caller asked for it. onFinish checks the same
                // captured flag, which keeps show and hide paired.
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }

            }

            @Override
            public void onSuccess(String JSONString) {
                Logger.debug(TAG, "JSONString = " + JSONString);
                // The raw body is logged first. It is then parsed into PledgeInfoResponse, whose
                // retcode selects the branch below.
                PledgeInfoResponse pledgeInfoResponse = JSONUtils.parseObject(JSONString, PledgeInfoResponse.class);

                // The retcode splits three ways: exactly 0 counts as success, and both positive
                // and negative values show getMsg(). For example, retcode 1 and retcode -1 each
                // produce only a toast, and the hook is skipped.
                if (pledgeInfoResponse.getRetcode() == 0) {

                    // Only this branch delivers data. Every nonzero retcode ends at a toast.
                    onGetQuanERongPledgeInfo(pledgeInfoResponse);

                } else if (pledgeInfoResponse.getRetcode() > 0) {

                    showToast(pledgeInfoResponse.getMsg());

                } else if (pledgeInfoResponse.getRetcode() < 0) {

                    showToast(pledgeInfoResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                // Both the 408 case and every other HTTP code show errorMsg as a toast, and no
                // hook is called on this path.
                switch (httpCode) {
                    case 408:
                        showToast(errorMsg);
                        break;
                    default:
                        showToast(errorMsg);
                        break;
                }

            }

            @Override
            public void onFinish() {
                // Hiding is tied to the same isShowDialog flag as onStart, so a request started
                // without a dialog never tries to close one.
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog) {
                    hideProgressDialog();
                }

            }

        });
        submitHttpRequest(mGet);

    }
    //全额融获质押基本信息成功
    public void onGetQuanERongPledgeInfo(PledgeInfoResponse pledgeInfoResponse) {

    }


    //全额融获取质押列表
    public void getQuanERongPledgeList(final boolean isShowDialog) {

        Map<String, String> params = new HashMap<>();

        // Same empty-parameter GET as the info request, but aimed at the pledge list path and
        // parsed into PledgeStockListResponse.
        final HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/quaneeerong/getPledgeList", params));

        mGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }

            }

            @Override
            public void onSuccess(String JSONString) {
                Logger.debug(TAG, "JSONString = " + JSONString);
                // Parsed into PledgeStockListResponse. The retcode branches behave like the pledge
                // info request: 0 reaches onGetQuanERongPledgeList, and anything else toasts the
                // message.
                PledgeStockListResponse pledgeStockListResponse = JSONUtils.parseObject(JSONString, PledgeStockListResponse.class);

                if (pledgeStockListResponse.getRetcode() == 0) {

                    onGetQuanERongPledgeList(pledgeStockListResponse);

                } else if (pledgeStockListResponse.getRetcode() > 0) {

                    showToast(pledgeStockListResponse.getMsg());

                } else if (pledgeStockListResponse.getRetcode() < 0) {

                    showToast(pledgeStockListResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                switch (httpCode) {
                    case 408:
                        showToast(errorMsg);
                        break;
                    default:
                        showToast(errorMsg);
                        break;
                }

            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog) {
                    hideProgressDialog();
                }


            }

        });
        submitHttpRequest(mGet);

    }
    //全额融获质押列表成功
    public void onGetQuanERongPledgeList(PledgeStockListResponse pledgeStockListResponse) {

    }




    //全额融获取可质押列表
    public void getQuanERongCanPledgeList(final boolean isShowDialog) {

        Map<String, String> params = new HashMap<>();

        // Requests the list of stocks that can still be pledged, again with no query parameters.
        final HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/quaneeerong/getCanPledgeList", params));

        mGet.setHttpResponseListener(new HttpResponseHandler() {
            ProgressDialog tradingDialog;

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }

            }

            @Override
            public void onSuccess(String JSONString) {
                Logger.debug(TAG, "JSONString = " + JSONString);
                // The body is parsed into CanPledgeStockListResponse before the retcode is
                // checked.
                CanPledgeStockListResponse canPledgeStockListResponse = JSONUtils.parseObject(JSONString, CanPledgeStockListResponse.class);

                if (canPledgeStockListResponse.getRetcode() == 0) {

                    onGetQuanERongCanPledgeList(canPledgeStockListResponse);

                } else if (canPledgeStockListResponse.getRetcode() > 0) {

                    showToast(canPledgeStockListResponse.getMsg());

                } else if (canPledgeStockListResponse.getRetcode() < 0) {

                    showToast(canPledgeStockListResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                switch (httpCode) {
                    case 408:
                        showToast(errorMsg);
                        break;
                    default:
                        showToast(errorMsg);
                        break;
                }

            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog) {
                    hideProgressDialog();
                }


            }

        });
        submitHttpRequest(mGet);

    }
    //全额融获取可质押列表成功
    public void onGetQuanERongCanPledgeList(CanPledgeStockListResponse canPledgeStockListResponse) {

    }






    //全额融获可补充质押列表
    public void getQuanERongSupplyPledgeList(final boolean isShowDialog,String stockCode,String openApiExchangeType) {

        Map<String, String> params = new HashMap<>();
        // Both values go into the parameter map handed to HttpConfig's URL formatter, so the
        // supplementary list is filtered by stock code and exchange type.
        params.put("stockCode", stockCode);
        params.put("openApiExchangeType", openApiExchangeType);

        final HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/quaneeerong/getSupplyPledgeList", params));

        mGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }

            }

            @Override
            public void onSuccess(String JSONString) {
                Logger.debug(TAG, "JSONString = " + JSONString);
                // Parsed as SupplyPledgeStockListResponse. On retcode 0 it goes to
                // onGetQuanERongSupplyPledgeList, and otherwise the message is toasted.
                SupplyPledgeStockListResponse canPledgeStockListResponse = JSONUtils.parseObject(JSONString, SupplyPledgeStockListResponse.class);

                if (canPledgeStockListResponse.getRetcode() == 0) {

                    onGetQuanERongSupplyPledgeList(canPledgeStockListResponse);

                } else if (canPledgeStockListResponse.getRetcode() > 0) {

                    showToast(canPledgeStockListResponse.getMsg());

                } else if (canPledgeStockListResponse.getRetcode() < 0) {

                    showToast(canPledgeStockListResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                switch (httpCode) {
                    case 408:
                        showToast(errorMsg);
                        break;
                    default:
                        showToast(errorMsg);
                        break;
                }

            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog) {
                    hideProgressDialog();
                }

            }

        });
        submitHttpRequest(mGet);

    }
    //全额融获可补充质押列表成功
    public void onGetQuanERongSupplyPledgeList(SupplyPledgeStockListResponse supplyPledgeStockListResponse) {

    }


    //全额融获取质押历史记录
    public void getQuanERongPledgeHistoryList(final boolean isShowDialog,String contractNo) {

        Map<String, String> params = new HashMap<>();
        // contractNo is the only query parameter. It is sent to the supply-history path, so the
        // history returned is for that one contract.
        params.put("contractNo", contractNo);
        final HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/quaneeerong/getSupplyHistoryList", params));

        mGet.setHttpResponseListener(new HttpResponseHandler() {

            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(mGet);
                }

            }

            @Override
            public void onSuccess(String JSONString) {
                Logger.debug(TAG, "JSONString = " + JSONString);
                // Parsed into PledgeHistoryResponse. A zero retcode goes to the list hook, and any
                // other value toasts getMsg().
                PledgeHistoryResponse pledgeHistoryResponse = JSONUtils.parseObject(JSONString, PledgeHistoryResponse.class);

                if (pledgeHistoryResponse.getRetcode() == 0) {

                    onGetQuanERongPledgeHistoryList(pledgeHistoryResponse);

                } else if (pledgeHistoryResponse.getRetcode() > 0) {

                    showToast(pledgeHistoryResponse.getMsg());

                } else if (pledgeHistoryResponse.getRetcode() < 0) {

                    showToast(pledgeHistoryResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                switch (httpCode) {
                    case 408:
                        showToast(errorMsg);
                        break;
                    default:
                        showToast(errorMsg);
                        break;
                }

            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog) {
                    hideProgressDialog();
                }
                // Only the history request has an end hook. It is called from onFinish after the
                // dialog is hidden, outside the retcode branches in onSuccess, so an overrider can
                // finish a loading or refresh state even when the success hook was skipped.
                onGetQuanERongPledgeHistoryListEnd();
            }

        });
        submitHttpRequest(mGet);

    }
    //全额融获取质押历史记录列表成功
    public void onGetQuanERongPledgeHistoryList(PledgeHistoryResponse pledgeHistoryResponse) {

    }
    //全额融获取质押历史记录列表结束（成功或失败）
    public void onGetQuanERongPledgeHistoryListEnd() {

    }


    //全额融获取质押预补充/质押确认
    public void getQuanERongPreSupplyConfirm(final boolean isShowDialog,PreSupplyRequest preSupplyRequest) {


        // Unlike the GET requests, this one posts a body. The path goes through the POST URL
        // formatter, and the header marks the body as JSON.
        final HttpPost httpPost = new HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/quaneeerong/preSupply"));
        httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        // The whole PreSupplyRequest is serialized by JSONUtils.toJsonString and sent as the body,
        // so the server sees exactly its serialized fields.
        httpPost.setPostData(JSONUtils.toJsonString(preSupplyRequest));

        httpPost.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog) {
                    // The POST object itself is given to showProgressDialog, matching how the GET
                    // requests pass their request.
                    showProgressDialog(httpPost);
                }

            }

            @Override
            public void onSuccess(String JSONString) {
                Logger.debug(TAG, "JSONString = " + JSONString);
                // The reply is parsed into PreSupplyResponse. It goes to
                // ongetQuanERongPreSupplyConfirm only when retcode is 0.
                PreSupplyResponse preSupplyResponse = JSONUtils.parseObject(JSONString, PreSupplyResponse.class);

                if (preSupplyResponse.getRetcode() == 0) {

                    ongetQuanERongPreSupplyConfirm(preSupplyResponse);

                } else if (preSupplyResponse.getRetcode() > 0) {

                    showToast(preSupplyResponse.getMsg());

                } else if (preSupplyResponse.getRetcode() < 0) {

                    showToast(preSupplyResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                switch (httpCode) {
                    case 408:
                        showToast(errorMsg);
                        break;
                    default:
                        showToast(errorMsg);
                        break;
                }

            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog) {
                    hideProgressDialog();
                }

            }

        });
        submitHttpRequest(httpPost);

    }
    //全额融质押预补充/质押确认成功
    public void ongetQuanERongPreSupplyConfirm(PreSupplyResponse preSupplyResponse) {

    }

    //全额融操作确定
    public void quanERongOperatorConfirm(final boolean isShowDialog, PledgeOpratorRequest pledgeOpratorRequest) {


        // Posts the pledge operation with the same JSON header and serialization pattern as
        // preSupply, but to the pledgeOperation path.
        final HttpPost httpPost = new HttpPost(HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/quaneeerong/pledgeOperation"));
        httpPost.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        // The body is the serialized PledgeOpratorRequest. Any field the caller leaves unset is
        // serialized as JSONUtils decides.
        httpPost.setPostData(JSONUtils.toJsonString(pledgeOpratorRequest));

        httpPost.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog) {
                    showProgressDialog(httpPost);
                }

            }

            @Override
            public void onSuccess(String JSONString) {
                Logger.debug(TAG, "JSONString = " + JSONString);
                // Parsed into PledgeOpResponse. Only retcode 0 reaches onQuanERongOperatorConfirm,
                // and nonzero codes in either direction toast the server message.
                PledgeOpResponse pledgeOpResponse = JSONUtils.parseObject(JSONString, PledgeOpResponse.class);

                if (pledgeOpResponse.getRetcode() == 0) {

                    onQuanERongOperatorConfirm(pledgeOpResponse);

                } else if (pledgeOpResponse.getRetcode() > 0) {

                    showToast(pledgeOpResponse.getMsg());

                } else if (pledgeOpResponse.getRetcode() < 0) {

                    showToast(pledgeOpResponse.getMsg());

                }
            }

            @Override
            public void onFailure(int httpCode, String errorMsg) {
                // An HTTP failure for the operation only shows errorMsg. No hook is told, so an
                // overrider learns of a failed operation only from the toast.
                switch (httpCode) {
                    case 408:
                        showToast(errorMsg);
                        break;
                    default:
                        showToast(errorMsg);
                        break;
                }

            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                if (isShowDialog) {
                    hideProgressDialog();
                }

            }

        });
        submitHttpRequest(httpPost);

    }
    //全额融操作确定成功
    public void onQuanERongOperatorConfirm(PledgeOpResponse pledgeOpResponse) {

    }

}
