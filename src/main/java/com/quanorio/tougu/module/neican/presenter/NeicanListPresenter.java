/*
 * Issues two JSON requests through the inherited send: a list request whose behaviour depends on
 * loadType, and a discount request keyed by an amount. Each builds a listener whose callbacks show
 * and hide a dialog, report failures, and pass parsed results to empty hook methods, so results
 * are dropped unless a subclass overrides those hooks.
 */
package com.quanorio.tougu.module.neican.presenter;

import android.util.Log;
import android.widget.Toast;

import com.quanorio.tougu.module.neican.jsonbean.NeicanDiscount;
import com.quanorio.tougu.module.neican.jsonbean.TouguNeiCanResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.ItouguUrls;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

public class NeicanListPresenter extends RequestPresenter {

    public NeicanListPresenter(RequestSender sender) {
        super(sender);
    }

    public void getData(final int loadType, String type, long tid) {

        String userId = UserManager.getInstance().getUserId();

        // Template arguments go in this order: type, the current user id, then 5; tid is appended
        // only when positive, so 0 leaves the filter off.
        String url = String.format(ItouguUrls.TOUGUNEICAN, type, userId, 5);

        if (tid > 0) {
            url += "&tid=" + tid;
        }

        Log.e("url", "url===" + url);

        JsonRequest<TouguNeiCanResult> requestData = new JsonRequest<>(0, url, new RequestHandlerListener<TouguNeiCanResult>(getContext()) {

                    @Override
                    public void onFailure(String url, int type, String message, Object caller) {
                        super.onFailure(url, type, message, caller);
                        // 刷新 不弹Toast
                        if (3 != loadType && !StringUtils.isEmpty(message))
                            Toast.makeText(NeicanListPresenter.this.getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // loadType 3 is the only case that shows the dialog at start and the only
                        // one that hides failure messages.
                        if (3 == loadType) {
                            showDialog(request);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        // onLoadEnd runs before hideDialog on every completion, whatever loadType
                        // was.
                        onLoadEnd(loadType,request);
                        hideDialog(request);
                    }

                    @Override
                    public void onSuccess(String url, TouguNeiCanResult object) {
                        // The instanceof test is also false for null, so a null parsed result
                        // never reaches onLoadSuccess.
                        if (object instanceof TouguNeiCanResult) {
                            onLoadSuccess(object, loadType);
                        }
                    }

                }, TouguNeiCanResult.class);

        send(requestData);
    }

    public void onLoadSuccess(TouguNeiCanResult result,int loadType) {

    }

    public void onLoadEnd(int loadType,Request request) {

    }


    public void getDiscountList(boolean isBegin, String mAmount) {
        // mAmount is concatenated directly onto the base URL without encoding; a null amount
        // becomes the text "null".
        JsonRequest<NeicanDiscount> jsonRequest = new JsonRequest<>(0, ItouguUrls.NEICANDISCOUNT+mAmount, new RequestHandlerListener<NeicanDiscount>(getContext()) {
            @Override
            public void onSuccess(String url, NeicanDiscount object) {
                getDiscountListSuccess(object);
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                // Unlike getData, this path always shows the dialog and always passes the failure
                // message to showToast.
                showDialog(request);
            }

            @Override
            public void onFailure(String url, int type, String message, Object caller) {
                super.onFailure(url, type, message, caller);
                showToast(message);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }
        },NeicanDiscount.class);
        send(jsonRequest);
    }

    public void getDiscountListSuccess(NeicanDiscount  object) {

    }
    public void getDiscountListFailure() {

    }
}
