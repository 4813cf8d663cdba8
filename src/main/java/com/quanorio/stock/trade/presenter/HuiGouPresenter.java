/*
 * Fetches a product list for a given market and the detail of one product by code, using GET
 * requests whose query carries only that one value. A retcode of 0 passes the parsed response to
 * onHuiGouProductListEnd or onHuiGouProductDetailEnd, which a subclass overrides. Any other
 * retcode, or an HTTP failure, shows a toast. Both requests call the presenter's onEnd from
 * onFinish before the optional progress dialog is hidden.
 */
package com.quanorio.stock.trade.presenter;

import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.service.trade.response.HuiGouDetailResponse;
import com.quanorio.stock.trade.service.trade.response.HuiGouListResponse;
import com.quanorio.stock.trade.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

public class HuiGouPresenter extends BasePresenter{

    private static final String TAG = "HuiGouPresenter";

    public HuiGouPresenter(BaseFragment fragment) {
        super(fragment);
    }

    public void onStart() {
    }
    public void onHuiGouProductListEnd(HuiGouListResponse huiGouListResponse) {

    }
    public void onHuiGouProductDetailEnd(HuiGouDetailResponse huiGouProdoucDetailResponse) {

    }
    public void onEnd() {
    }
    /*
    请求逆回购产品基本信息
    @param productionMarket 哪个交易所产品
    */
    public void getHuiGouProductList(final boolean isShowDialog, String productionMarket) {
        // The map becomes the query string, e.g. productionMarket set to the caller's market
        // value.
        Map<String,String> map = new HashMap<>();
        map.put("productionMarket",productionMarket);
        // Built with getFormatGetUrl, while the detail request uses getFormatGetUrlWithDomain.
        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrl("/sapi/v2/reverseRepo/getReverseProductions",map));
        mGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog){
                    showProgressDialog(mGet);
                }

            }

            @Override
            public void onSuccess(String response) {
                HuiGouListResponse huiGouListResponse = JSONUtils.parseObject(response, HuiGouListResponse.class);
                // Retcode 0 delivers the whole list response to the hook; other codes only toast
                // its message.
                if (huiGouListResponse.getRetcode()==0) {
                    onHuiGouProductListEnd(huiGouListResponse);

                }else if (huiGouListResponse.getRetcode() > 0) {
                    showToast(huiGouListResponse.getMsg());
                }else if (huiGouListResponse.getRetcode() < 0) {
                    showToast(huiGouListResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if(statusCode == 408) {
                    showToast(errorMessage);
                }else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                // Qualified with HuiGouPresenter.this to call the presenter's onEnd from inside
                // the anonymous handler; it runs whatever isShowDialog is.
                HuiGouPresenter.this.onEnd();
                if (isShowDialog){
                    hideProgressDialog();
                }
            }
        });

        submitHttpRequest(mGet);

    }

    /**
     * 请求逆回购产品详情
     * @param isShowDialog 是否显示进度条
     */
    public void getHuiGouProductDetail(final boolean isShowDialog, String productionCode){
        Map<String,String> map = new HashMap<>();
        // The single productionCode query value selects which product's detail the server returns.
        map.put("productionCode",productionCode);
        HttpGet mGet = new HttpGet(HttpConfig.getFormatGetUrlWithDomain("/sapi/v2/reverseRepo/productionDetail",map));
        mGet.setHttpResponseListener(new HttpResponseHandler() {
            @Override
            public void onStart() {
                if (isShowDialog){
                    showProgressDialog(mGet);
                }

            }

            @Override
            public void onSuccess(String response) {
                HuiGouDetailResponse huiGouProdoucDetailResponse = JSONUtils.parseObject(response,HuiGouDetailResponse.class);
                // Retcode 0 passes the parsed detail to onHuiGouProductDetailEnd; other codes
                // toast the message.
                if (huiGouProdoucDetailResponse.getRetcode()==0) {
                    onHuiGouProductDetailEnd(huiGouProdoucDetailResponse);
                }else if (huiGouProdoucDetailResponse.getRetcode() > 0){
                    showToast(huiGouProdoucDetailResponse.getMsg());
                }else if (huiGouProdoucDetailResponse.getRetcode() < 0){
                    showToast(huiGouProdoucDetailResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if(statusCode == 408) {
                    showToast(errorMessage);
                }else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "请求结束！");
                // Same ordering as the list request: onEnd first, then the dialog is hidden if it
                // was shown.
                HuiGouPresenter.this.onEnd();
                if (isShowDialog){
                    hideProgressDialog();
                }
            }
        });

        submitHttpRequest(mGet);

    }

}
