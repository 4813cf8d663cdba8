/*
 * Loads the smart stock-picking home page in one request and hands its inner data object to the
 * subclass through the abstract goSuccess. Error details go to goFailure instead. A dialog is
 * shown from request start to end. No parameters are sent and no state is kept, so each call
 * issues a fresh request.
 */
package com.quanorio.tougu.module.zhinengxuangu.presenter;

import com.quanorio.tougu.module.zhinengxuangu.jsonbean.SmartChoiceAllInfo;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.SmartChoiceData;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.Locale;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public abstract class SmartChoiceStockPresenter extends RequestPresenter {
    public SmartChoiceStockPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    public void getSmartChoiceStockData(){
        // String.format with no format arguments leaves the URL text as it is, and Locale.US makes
        // that independent of the device locale.
        JsonRequest<SmartChoiceAllInfo> request = new JsonRequest<>(
                0,
                String.format(Locale.US,
                        "https://secure.portal.example/advisor/mapi/wireless/smartStock/homePage/homePage"),
                new RequestHandlerListener<SmartChoiceAllInfo>(getContext()) {
                    @Override
                    public void onSuccess(String tag, SmartChoiceAllInfo data) {
                        // A null body is dropped without any callback, so goSuccess never receives
                        // a call for it. The inner data field passed on may still be null.
                        if (data != null){
                            SmartChoiceStockPresenter.this.goSuccess(tag,data.data);
                        }
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        SmartChoiceStockPresenter.this.showDialog(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        SmartChoiceStockPresenter.this.hideDialog(request);
                    }

                    @Override
                    public void onFailure(String tag, int errCode, String errMeg, Object response) {
                        // The try block catches any exception from base handling or from the
                        // subclass's goFailure, prints it and swallows it instead of letting it
                        // leave the callback. If base handling throws, goFailure is skipped.
                        try {
                            super.onFailure(tag, errCode, errMeg, response);
                            SmartChoiceStockPresenter.this.goFailure(tag, errCode, errMeg, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },SmartChoiceAllInfo.class);
        send(request);
    }

    /**
     * Receives the inner SmartChoiceData rather than the SmartChoiceAllInfo wrapper.
     */
    public abstract void goSuccess(String tag,SmartChoiceData data);
    public abstract void goFailure( String tag,int errCode, String errMeg, Object response);

}
