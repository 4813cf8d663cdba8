/*
 * Sends a parameterised search request and delivers the parsed result, typed by the subclass's
 * generic argument, to onSearched, or calls onError when the request fails. The class used to
 * parse the response is found by reflection on the runtime class, so the presenter must be used
 * through a subclass that fixes T to a concrete class. Loading display follows the caller's
 * isShowLoading flag for both the start and the end of the request.
 */
package com.quanorio.tougu.module.search.presenter;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.SearchUrls;

public class SearchPresenter<T> extends RequestPresenter {

    public static final String QUESTION = "ques";
    public static final String OPINION = "view";
    public static final String ADVISER = "adviser";

    public SearchPresenter(RequestSender requestSender) {
        super(requestSender);
    }

    /**
     * Each numeric and boolean argument is sent as its string form, e.g. from = 20 becomes "20"
     * and issort = true becomes "true".
     */
    public void search(String stype,
                                  final String keyword,
                                  int from,
                                  int size,
                                  int days,
                                  boolean isphrase,
                                  boolean issort,
                                  final boolean isShowLoading) {

        // Every value put into this map is a String; stype and keyword are passed as given, so a
        // null argument is stored as null.
        Map params = new HashMap();
        params.put("stype", stype);
        params.put("keyword", keyword);
        params.put("from", from + "");
        params.put("size", size + "");
        params.put("days", days + "");
        params.put("isphrase", isphrase + "");
        params.put("issort", issort + "");
        JsonRequest<T> request = new JsonRequest<>(
                0, SearchUrls.SEARCH, params,
                new RequestHandlerListener<T>(getContext()) {

                    @Override
                    public void onSuccess(String url, T resultData) {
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
                        // Failure goes through the onError hook instead of a toast; the base
                        // handling still runs first.
                        onError();
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (isShowLoading) {
                            hideLoading(request);
                        }
                    }
                }, getActualTypeClass(getClass()));
        send(request);
    }

    // Resolves the result class from the subclass's generic type argument
    private Class getActualTypeClass(Class clazz) {
        // Reads the generic superclass of the runtime class, so it works only for a direct
        // subclass such as class X extends SearchPresenter<R>, where index 0 yields R; if the
        // runtime class is SearchPresenter itself or T is left as a type variable, one of the
        // casts throws ClassCastException.
        ParameterizedType type = (ParameterizedType) clazz.getGenericSuperclass();
        return (Class) (type.getActualTypeArguments())[0];
    }

    /**
     * Empty hook for subclasses; no error details are passed.
     */
    public void onError() {

    }

    /**
     * Called with the response parsed into the class resolved by getActualTypeClass.
     */
    public void onSearched(T data) {

    }

}
