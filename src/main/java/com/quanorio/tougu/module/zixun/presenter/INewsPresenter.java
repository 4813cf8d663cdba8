/*
 * Requests news lists and hands the parsed results to empty protected hooks that subclasses
 * override. Two methods fetch raw text, pass it through StringUtils.getJSONString and parse it
 * with Gson themselves, while the others use JsonRequest with a result class. Around each request
 * the listeners drive the UI: a loading view for first loads, and the XListView's refresh or
 * load-more indicator for later loads, stopped in onEnd whatever the outcome. The stock-news
 * method also reports end and failure through hooks of its own.
 */
package com.quanorio.tougu.module.zixun.presenter;

import com.google.gson.Gson;
import com.quanorio.tougu.module.optionalstock.jsonbean.OptionalStockNewsResult;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainListResult;
import com.quanorio.tougu.module.zixun.Urls;
import com.quanorio.tougu.module.zixun.jsonbean.IndexNewsResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.zixun.ZhangDieTingResult;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.TextRequest;

public abstract class INewsPresenter extends RequestPresenter
{
    private static final String TAG = INewsPresenter.class.getName();
    /**
     * reqType values for getMyStockNewsList: 1 looks news up by stock ids, 2 by user id.
     */
    private static final int REQ_NEWS_BY_CODE = 1;
    private static final int REQ_NEWS_BY_USERID = 2 ;
    private static final int FIRST_LOAD = 3;

    public INewsPresenter(RequestSender sender)
    {
        super(sender);
    }

    public void getDateNewsList(final XListView list, final LoadMode loadType, String url)
    {
        send(new TextRequest(0, url, new RequestHandlerListener(getContext())
        {
            @Override
            public void onStart(Request request)
            {
                super.onStart(request);
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object tag)
            {
                super.onFailure(url, errorNo, strMsg, tag);
            }

            @Override
            public void onSuccess(String url, Object result)
            {
                // A non-String result is ignored, as is text Gson cannot parse; in both cases no
                // hook runs, though onEnd still stops the list indicator.
                if (result != null && result instanceof String)
                {
                    String strData = (String) result;
                    strData = StringUtils.getJSONString(strData);
                    Gson gson = new Gson();
                    ZhangDieTingResult r = null;
                    try
                    {
                        r = gson.fromJson(strData, ZhangDieTingResult.class);
                    } catch (Exception e)
                    {
                        // Parse errors are logged and swallowed, leaving r null so
                        // onZdtListSuccess is skipped.
                        Logger2.error("INewsPresenter", "Exception", e);
                    }
                    if (r != null)
                    {
                        onZdtListSuccess(loadType, r);
                    }
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                // list may be null; a first load here stops neither indicator, because only
                // LOAD_MORE and PULL_TO_REFRESH are handled.
                if (list != null)
                {
                    if (loadType == LoadMode.LOAD_MORE)
                    {
                        list.stopLoadMore();
                    } else if (loadType == LoadMode.PULL_TO_REFRESH)
                    {
                        list.stopRefresh();
                    }
                }
            }
        }));
    }

    public void requestNewsList(final XListView list, final LoadMode loadType, String url)
    {
        Logger2.error(TAG, url);
        send(new TextRequest(0, url, new RequestHandlerListener(getContext())
        {
            @Override
            public void onStart(Request request)
            {
                super.onStart(request);
                // Only a first load gets the full loading view; refresh and load-more rely on the
                // list's own indicator, which onEnd stops.
                if (LoadMode.FIRST_LOAD == loadType)
                {
                    showLoading(request);
                }
            }

            @Override
            public void onEnd(Request request)
            {
                super.onEnd(request);
                // The branches mirror onStart: a first load hides the loading view, and any other
                // mode stops the matching list indicator when a list is given.
                if (LoadMode.FIRST_LOAD == loadType)
                {
                    hideLoading(request);
                } else if (list != null)
                {
                    if (loadType == LoadMode.LOAD_MORE)
                    {
                        list.stopLoadMore();
                    } else if (loadType == LoadMode.PULL_TO_REFRESH)
                    {
                        list.stopRefresh();
                    }
                }
            }

            @Override
            public void onSuccess(String url, Object result)
            {
                if (result != null && result instanceof String)
                {
                    String strData = (String) result;
                    strData = StringUtils.getJSONString(strData);
                    Gson gson = new Gson();
                    IndexNewsResult r = null;
                    try
                    {
                        r = gson.fromJson(strData, IndexNewsResult.class);
                    } catch (Exception e)
                    {
                        Logger2.error("INewsPresenter", "Exception", e);
                    }
                    if (r != null)
                    {
                        onNewsListSuccess(loadType, r);
                    }
                }
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object tag)
            {
                super.onFailure(url, errorNo, strMsg, tag);
                // Unlike getDateNewsList, a failed news-list request also shows a network-error
                // toast after the base handling.
                showToast("网络连接异常，请稍后再试");
            }
        }));
    }

    /**
     * Subclass hooks, empty here; each receives the loadType passed to the request, so it can tell
     * which load produced the result.
     */
    protected void onZdtListSuccess(LoadMode loadType, ZhangDieTingResult r)
    {
    }

    protected void onNewsListSuccess(LoadMode loadType, IndexNewsResult r)
    {
    }

    public void getMyStockNewsList(final int loadType, int reqType, String relateValue, int pageSize, int currentPage)
    {
        // Callers must pass REQ_NEWS_BY_USERID or REQ_NEWS_BY_CODE; those are the only values that
        // pick an endpoint and the key (userid or ids) that carries relateValue.
        Map<String,String> param = new HashMap<>();
        String url = null;
        if (reqType == REQ_NEWS_BY_USERID)
        {
            param.put("userid", relateValue);
            url = "http://mystock.stock-news.example/news/content/getNewsByUserid";
        }
        else if (reqType == REQ_NEWS_BY_CODE)
        {
            param.put("ids",relateValue);
            url = "http://mystock.stock-news.example/news/content/getNewsByStockid";
        }
        // Paging and ordering parameters are the same for both endpoints; the numbers become
        // strings because the map holds only strings, e.g. pageSize 20 is sent as "20".
        param.put("pageSize", pageSize + "");
        param.put("currentPage", currentPage + "");
        param.put("by", "t");
        param.put("seq", "desc");

        JsonRequest<OptionalStockNewsResult> request = new JsonRequest<>(0, url, param, new RequestHandlerListener<OptionalStockNewsResult>(getContext())
        {
            @Override
            public void onSuccess(String url, OptionalStockNewsResult result)
            {
                onMyStockNewsListSuccess(loadType, result);
            }

            @Override
            public void onStart(Request request)
            {
                super.onStart(request);
                // loadType is an int here, so it is compared with this class's FIRST_LOAD constant
                // (3), not LoadMode.FIRST_LOAD; later pages get no loading view.
                if (FIRST_LOAD == loadType)
                {
                    showLoading(request);
                }
            }

            @Override
            public void onEnd(Request request)
            {
                super.onEnd(request);
                if (FIRST_LOAD == loadType)
                {
                    hideLoading(request);
                }
                // onMyStockNewsListEnd runs once the loading view is hidden, giving subclasses one
                // end signal per request whatever the outcome.
                onMyStockNewsListEnd(loadType);
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object tag)
            {
                super.onFailure(url, errorNo, strMsg, tag);
                // The subclass receives the failure message after the base listener has handled
                // it.
                onMyStockNewsListFailure(loadType,strMsg);
            }
        }, OptionalStockNewsResult.class);
        send(request);
    }

    protected void onMyStockNewsListSuccess(int loadType, OptionalStockNewsResult result)
    {

    }

    protected void onMyStockNewsListEnd(int loadType)
    {

    }

    protected void onMyStockNewsListFailure(int loadType, String msg)
    {

    }

    protected void onAttentionListSuccess(TouguMainListResult result)
    {

    }

    public void getAttentionList(final String sessionId, final int pageSize, int currentPage)
    {
        // Urls.MAPP_ATTENTION_LIST must take its placeholders in the order sessionId, pageSize,
        // currentPage; this format uses the default locale.
        String url = String.format(Urls.MAPP_ATTENTION_LIST, sessionId, pageSize, currentPage);
        JsonRequest<TouguMainListResult> request = new JsonRequest<TouguMainListResult>(0, url, new RequestHandlerListener<TouguMainListResult>(getContext())
        {
            @Override
            public void onSuccess(String url, TouguMainListResult result)
            {
                // Only success reaches a hook here; failure and end are left to the base listener.
                onAttentionListSuccess(result);
            }

            @Override
            public void onStart(Request request)
            {
                super.onStart(request);
            }

            @Override
            public void onEnd(Request request)
            {
                super.onEnd(request);
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object tag)
            {
                super.onFailure(url, errorNo, strMsg, tag);
            }
        }, TouguMainListResult.class);
        send(request);
    }
}
