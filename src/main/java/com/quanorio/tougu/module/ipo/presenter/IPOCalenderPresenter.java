/*
 * Presenter that sends two JSON requests for an IPO calendar: one for the list of dates and one
 * for the entries of a single date. Each request gets a listener that shows a loading indicator in
 * onStart and hides it in onEnd, but only when isShowLoading is set. Success passes the parsed
 * result to an onGet... hook. Failure calls a ...Failure hook and then shows a toast with the
 * server's error message. Both requests call onGetDataEnd from onEnd, and all these hooks do
 * nothing unless overridden.
 */
package com.quanorio.tougu.module.ipo.presenter;

import com.quanorio.tougu.module.ipo.Urls;
import com.quanorio.tougu.module.ipo.jsonbean.IPOCalenderDateResult;
import com.quanorio.tougu.module.ipo.jsonbean.IPOCalenderResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class IPOCalenderPresenter extends RequestPresenter {

    public IPOCalenderPresenter(RequestSender sender) {
        super(sender);
    }


    /**
     * Fetches the calendar dates with no parameters. The listener captures isShowLoading, so one
     * flag decides both showing the indicator in onStart and hiding it in onEnd, which keeps the
     * two paired.
     */
    public void getCalenderDate(final boolean isShowLoading) {

        JsonRequest<IPOCalenderDateResult> jsonRequest = new JsonRequest<IPOCalenderDateResult>(
                0,
                Urls.NEWSTOCK_CALENDER_DATE,
                new RequestHandlerListener<IPOCalenderDateResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onSuccess(String s, IPOCalenderDateResult jsonResult) {
                        onGetCalenderDate(jsonResult);
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String errorMsg, Object exception) {
                        // The base failure handling runs first, then the failure hook, then a
                        // toast with the server's message.
                        super.onFailure(url, errorCode, errorMsg, exception);

                        onGetCalenderDateFailure();
                        showToast(errorMsg);
                    }


                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideLoading(request);
                        }
                        // Both requests share onGetDataEnd, so an override cannot tell from this
                        // call alone which request finished.
                        onGetDataEnd();
                    }

                },
                IPOCalenderDateResult.class
        );

        send(jsonRequest);
    }


    /**
     * Fetches the calendar entries for one day. date is sent under the "date" key exactly as
     * given, with no formatting or null check here.
     */
    public void getCalenderItems(final boolean isShowLoading, String date) {
        Map<String, String> params = new HashMap<>();
        params.put("date", date);

        JsonRequest<IPOCalenderResult> jsonRequest = new JsonRequest<IPOCalenderResult>(
                0,
                Urls.NEWSTOCK_CALENDER_ITEMS,
                params,
                new RequestHandlerListener<IPOCalenderResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onSuccess(String s, IPOCalenderResult jsonResult) {
                        onGetCalenderItem(jsonResult);
                    }


                    @Override
                    public void onFailure(String url, int errorCode, String errorMsg, Object exception) {
                        super.onFailure(url, errorCode, errorMsg, exception);

                        onGetCalenderItemFailure();
                        showToast(errorMsg);
                    }


                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideLoading(request);
                        }
                        onGetDataEnd();
                    }

                },
                IPOCalenderResult.class
        );

        send(jsonRequest);
    }


    /**
     * Empty hooks: results and failures are dropped unless a subclass overrides these methods.
     */
    public void onGetCalenderDate(IPOCalenderDateResult jsonResult) {

    }
    public void onGetCalenderDateFailure()   {

    }

    public void onGetCalenderItem(IPOCalenderResult jsonResult) {

    }
    public void onGetCalenderItemFailure()   {

    }

    public void onGetDataEnd()  {

    }
}
