/*
 * Loads a home screen made of a header block and a paged list through two JSON requests, and hands
 * the results to abstract view hooks that a subclass implements. A refresh resets a shared counter
 * and error, then sends both requests at once. Each request's onEnd bumps the counter, and the
 * view is updated only after both have ended: either with the data, or with the error if either
 * request failed. Load-more fetches the page held in pageNumber and reports through its own path
 * without the counter. isFirstLoading decides whether the loading indicator is shown and whether
 * errors go to a full error view or a toast.
 */
package com.quanorio.tougu.module.tougu.presenter;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.tougu.Utils.Urls;
import com.quanorio.tougu.module.tougu.info.IListData;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainListResult;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainTopResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

public abstract class TouguMainPresenter extends RequestPresenter implements IListData  {
    
    //first loading
    private boolean isFirstLoading = true;
    //request end
    private int endRequest = 0;
    /**
     * Keeps its previous value when a top request fails, because only a successful response
     * assigns it.
     */
    TouguMainTopResult.TouguMainTopDetailResult topDetailResult;
    /**
     * Holds only the most recently fetched page. Load-more replaces it rather than appending, and
     * getListData clears it before a refresh.
     */
    TouguMainListResult.ListDetailResult listDetailResult;
    
    //next page number to load
    private int pageNumber = 1;
    
    //default pageSize for list
    private int pageSizeForList = 20;
    
    /**
     * Error message
     */
    private String msgError;

    public TouguMainPresenter(RequestSender requestSender) {
        super(requestSender);
    }
    
    /**
     * Maps the list interface's refresh to a full reload of both the header and the first page.
     */
    @Override
    public void doRequestForRefreash() {
        getAllData();
    }

    /**
     * Maps the list interface's load-more to fetching the next page only.
     */
    @Override
    public void doRequestForLoadMore() {
        getListDataMore();
    }
    
    private void getAllData() {
        
        // Both resets must happen before the requests are sent, or a result from an earlier
        // refresh could make updateView fire early or show a stale error.
        endRequest = 0;
        msgError = null;
        
        // Both requests are sent without waiting for each other, and they may finish in either
        // order.
        getTopData();
        
        getListData();
    }

    //投顾首页顶部
    private void getTopData() {
        String formatUrl = Urls.TOUGU_MAIN_URL;
        // A logged-in user's id is appended. Otherwise the passportId parameter is still sent,
        // with nothing after it.
        if (UserManager.getInstance().isLogin()) {
            formatUrl = formatUrl + "?passportId="
                + UserManager.getInstance().getUserId();
        } else
        {
            formatUrl = formatUrl + "?passportId=";
        }
        
        JsonRequest<TouguMainTopResult> gotoRequest = new JsonRequest<TouguMainTopResult>(
                0, formatUrl, null,
                new RequestHandlerListener<TouguMainTopResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Only the top request shows the loading indicator. The list request's
                        // onStart does nothing extra, so this is the single place loading starts.
                        if (isFirstLoading) {
                            TouguMainPresenter.this.showLoading(request);
                        }
                    }

                    @Override
                    public void onSuccess(String requestTag,
                            TouguMainTopResult responseData) {
                        // A response counts as an error when it is null, when its retCode is
                        // nonzero (the server message is used, or the generic string if that is
                        // missing), or when its data is null.
                        if (responseData == null) {
                            msgError = TouguMainPresenter.this.getContext().getString(
                                    R.string.tougu_data_error);
                        } else if (responseData.getRetCode() != 0) {
                            if (responseData.getMsg() != null) {
                                msgError = responseData.getMsg();
                            } else {
                                msgError = TouguMainPresenter.this.getContext().getString(
                                        R.string.tougu_data_error);
                            }
                        } else {
                            if (responseData.getData() == null) {
                                msgError = TouguMainPresenter.this.getContext().getString(
                                        R.string.tougu_data_error);
                            } else {
                                topDetailResult = responseData.getData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String requestTag, int errorCode,
                            String errorMessage, Object requestObject) {
                        super.onFailure(requestTag, errorCode, errorMessage,
                                requestObject);
                        // Transport failures store the callback's message as the error.
                        msgError = errorMessage;
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        
                        // onEnd runs after both success and failure, so the counter reaches 2 even
                        // when a request fails.
                        endRequest ++;
                        
                        updateView(request);
                    }

                }, TouguMainTopResult.class);

        send(gotoRequest);
    }
    
    /**
     * 投顾首页初始化列表
     * updateview
     */
    private void getListData() {
        
        // Refresh always restarts from the first page and drops the old page, so a failed refresh
        // passes a null list to the view.
        pageNumber = 1;
        listDetailResult = null;
        
        // The URL template takes the page number and page size, here page 1 and size 20.
        String formatUrl = String.format(Urls.TOUGU_MAIN_VIEW_LIST_URL,
                pageNumber, pageSizeForList);
        JsonRequest<TouguMainListResult> gotoRequest = new JsonRequest<TouguMainListResult>(
                0, formatUrl, null,
                new RequestHandlerListener<TouguMainListResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(String requestTag,
                            TouguMainListResult responseData) {
                        if (responseData == null) {
                            msgError = TouguMainPresenter.this.getContext().getString(
                                    R.string.tougu_data_error);
                        } else if (responseData.getRetCode() != 0) {
                            if (responseData.getMsg() != null) {
                                msgError = responseData.getMsg();
                            } else {
                                msgError = TouguMainPresenter.this.getContext().getString(
                                        R.string.tougu_data_error);
                            }
                        } else {
                            
                            // Advanced only on a zero retCode, so the next load-more asks for page
                            // 2.
                            pageNumber++;
                            
                            listDetailResult = responseData.data;
                        }
                    }

                    @Override
                    public void onFailure(String requestTag, int errorCode,
                            String errorMessage, Object requestObject) {
                        super.onFailure(requestTag, errorCode, errorMessage,
                                requestObject);
                        msgError = errorMessage;
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        
                        endRequest ++;
                        
                        updateView(request);
                    }

                }, TouguMainListResult.class);

        send(gotoRequest);
    }
    
    //加载更多观点
    public void getListDataMore() {
        
        // Only the error is cleared here. endRequest is left alone because load-more reports
        // through updateListView and not the counter.
        msgError = null;
        
        // Uses pageNumber as left by the last successful page.
        String formatUrl = String.format(Urls.TOUGU_MAIN_VIEW_LIST_URL,
                pageNumber, pageSizeForList);
        JsonRequest<TouguMainListResult> gotoRequest = new JsonRequest<TouguMainListResult>(
                0, formatUrl, null,
                new RequestHandlerListener<TouguMainListResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(String requestTag,
                            TouguMainListResult responseData) {
                        if (responseData == null) {
                            msgError = TouguMainPresenter.this.getContext().getString(
                                    R.string.tougu_data_error);
                        } else if (responseData.getRetCode() != 0) {
                            if (responseData.getMsg() != null) {
                                msgError = responseData.getMsg();
                            } else {
                                msgError = TouguMainPresenter.this.getContext().getString(
                                        R.string.tougu_data_error);
                            }
                        } else {
                            
                            pageNumber++;
                            
                            listDetailResult = responseData.data;
                        }
                    }

                    @Override
                    public void onFailure(String requestTag, int errorCode,
                            String errorMessage, Object requestObject) {
                        super.onFailure(requestTag, errorCode, errorMessage,
                                requestObject);
                        msgError = errorMessage;
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        
                        
                        // Reports straight away, since only one request is involved.
                        updateListView(request);
                    }

                }, TouguMainListResult.class);

        send(gotoRequest);
    }
    
    private void showError() {
        // The first load shows a full error view; later refreshes only show a toast over the data
        // already on screen.
        if (isFirstLoading) {
            showErrorView(msgError);
        } else
        {
            showToast(msgError);
        }
    }
    
    //顶部与列表两个请求都结束后才刷新视图
    private void updateView(Request request) {
        // Trace: if the top request ends first, endRequest is 1 and nothing happens. When the list
        // request ends, endRequest is 2 and the view is updated. Any value above 2 is also
        // accepted.
        if (endRequest >= 2) {
            // The subclass's onEnd hook runs once per completed refresh, before either the error
            // or the data is shown.
            onEnd();
            // An error from either request stops all data from being shown, even data from the
            // request that succeeded.
            if(msgError != null) {
                showError();
            } else {
                updateView(topDetailResult, listDetailResult);
                
                // The loading indicator is hidden and the flag cleared only after a successful
                // first load.
                if (isFirstLoading) {
                    hideLoading(request);
                    isFirstLoading = false;
                }
            }
        }
        
    }

    private void updateListView(Request request) {
        // Load-more errors go to a separate hook, so the subclass can report them differently from
        // refresh errors.
        if (msgError != null) {
            loadMoreError(msgError);
        }else {
            addMoreListView(listDetailResult);
        }
    }
    
    /**
     * Receives both results together after a successful refresh. A part can be null if it was not
     * filled in, for example list data missing from an otherwise valid response.
     */
    public abstract void updateView(TouguMainTopResult.TouguMainTopDetailResult topResult,
            TouguMainListResult.ListDetailResult listResult);
    public abstract void onEnd();
    /**
     * Receives only the newly fetched page, which the subclass appends to what it already shows.
     */
    public abstract void addMoreListView(TouguMainListResult.ListDetailResult listResul);
    public abstract void showErrorView(String errorMessage);
    public abstract void loadMoreError(String errorMessage);
}
