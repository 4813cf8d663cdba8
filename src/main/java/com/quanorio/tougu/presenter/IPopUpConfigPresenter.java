/*
 * Fetches the pop-up ad configuration for this device's channel. If the ad's time window covers
 * the current moment, it starts a new thread, and that thread passes the result to onCheckConfig
 * once the ad id is non-empty and the device is connected. No dialog is shown while loading, and a
 * failure gets only the base listener's handling. onCheckConfig is empty here, so a subclass
 * decides what to do with the configuration.
 */
package com.quanorio.tougu.presenter;

import android.util.Log;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.PopAdResult;
import com.quanorio.tougu.utils.StringUtils;

import unnamed.ApiEndpoints;
import unnamed.DeviceInfo;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.ToastUtils;

public class IPopUpConfigPresenter extends RequestPresenter{

    /**
     * Format string with two %s slots, filled with code and then paltId.
     */
    public static final String PopShowWebUrl =  "http://portal.finance-app.example/marketing/zhuanti/common/adPublish.jspa?code=%s&paltId=%s";

    private static final String POP_AD_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/adpublish/getAdPublishByCode/%s";


    public IPopUpConfigPresenter(RequestSender sender) {
        super(sender);
    }

    public void requestConfig() {

        // The channel id from DeviceInfo fills the single %s of POP_AD_URL, and the request sends
        // no parameter map.
        String channelid = String.format(POP_AD_URL, DeviceInfo.getInstance(getContext()).getChannelid());

        JsonRequest<PopAdResult> mJsonRequest = new JsonRequest<PopAdResult>(
                0,
                channelid,
                null,
                new RequestHandlerListener<PopAdResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String msg, Object oriObject) {
                        super.onFailure(url, errorCode, msg, oriObject);

                    }

                    @Override
                    public void onSuccess(String url, final PopAdResult data) {

                        if (data != null && data.getAp() != null) {
                            final long cur = System.currentTimeMillis();
                            Log.v("IPopUpConfigPresenter", "currentTime->" + cur + " ,endT->" + data.getAp().getEndTime());
                            // The window excludes its start and includes its end: with start 1000
                            // and end 2000, cur 1000 is rejected and cur 2000 is accepted.
                            if (cur <= data.getAp().getEndTime() && cur > data.getAp().getStartTime()) {
                                onRequestConfig(data);
                            }
                        }
                    }

                }, PopAdResult.class);

        send(mJsonRequest);
    }

    private void onRequestConfig(final PopAdResult data) {

        // Each accepted result starts a fresh thread, so onCheckConfig runs off the thread that
        // delivered onSuccess, and the null checks are made again there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data != null && data.getAp() != null
                        && !StringUtils.isEmpty(data.getAp().getId())
                        && ToastUtils.isConnected(MyApplication.getInstance())) {
                    onCheckConfig(data);
                }

            }
        }).start();

    }

    public  void onCheckConfig(PopAdResult data) {

    }

}
