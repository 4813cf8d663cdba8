/*
 * Fetches the hot-words list with one JSON request and hands the parsed HotWordSearchResult to
 * onSearched, which a subclass overrides to use it. The anonymous listener ties the request
 * lifecycle to the presenter: onStart and onEnd show and hide a loading indicator only when the
 * caller asked for one, and a failure shows the message as a toast after the base listener has
 * handled it.
 */
package com.quanorio.tougu.module.search.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.search.HotWordSearchResult;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public class HotWordsPresenter extends RequestPresenter {

    /**
     * Same three values as the constants in SearchPresenter; nothing in this class reads them.
     */
    public static final String QUESTION = "ques";
    public static final String OPINION = "view";
    public static final String ADVISER = "adviser";

    public HotWordsPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * isShowLoading is captured by the listener, so onStart and onEnd read the same value and a
     * shown indicator is always paired with a hide.
     */
    public void search(final boolean isShowLoading) {
        JsonRequest<HotWordSearchResult> request = new JsonRequest<>(
                0, "http://mapi.stockadvice.example/wireless/itgsearch/hotwords",
                new RequestHandlerListener<HotWordSearchResult>(getContext()) {

                    @Override
                    public void onSuccess(String url, HotWordSearchResult resultData) {
                        // Runs only on success; on failure onSearched is not called, so a subclass
                        // gets no callback beyond the toast.
                        onSearched(resultData);
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (isShowLoading) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String msg, Object resultData) {
                        super.onFailure(url, errorCode, msg, resultData);
                        showToast(msg);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideLoading(request);
                        }
                    }
                }, HotWordSearchResult.class);
        send(request);
    }

    /**
     * Empty hook meant for overriding; the base version drops the result.
     */
    public void onSearched(HotWordSearchResult result) {
    }

}
