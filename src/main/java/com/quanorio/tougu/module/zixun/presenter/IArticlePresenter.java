/*
 * Sends the article screen's network calls (comment list, posting a comment, news details for a
 * URL, and praising a comment) through the inherited send, each as a JsonRequest parsed into its
 * result class. Listeners pass parsed results to empty on...Success hooks that subclasses
 * override, so a subclass hears only about successes; failures are left to the base
 * RequestHandlerListener. The only state is a flag that keeps news-info lookups to one at a time.
 * getNewsInfo sets it before sending, and the listener's onEnd clears it.
 */
package com.quanorio.tougu.module.zixun.presenter;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.comment.CommentListResult;
import com.quanorio.tougu.net.result.comment.DoCommentResult;
import com.quanorio.tougu.module.zixun.jsonbean.DoPraiseResult;
import com.quanorio.tougu.module.zixun.jsonbean.NewsInfoResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;

import java.util.Locale;
import java.util.Map;

import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;

public abstract class IArticlePresenter extends RequestPresenter
{
    /**
     * True from the moment getNewsInfo sends until that request's onEnd runs; while it is true,
     * further getNewsInfo calls are dropped, not queued.
     */
    private boolean isRequestingNewsInfo = false;

    public IArticlePresenter(RequestSender sender)
    {
        super(sender);
    }

    public void getCommentList(final int loadType, String appId, String appItemId, int pageSize, int page, int order)
    {
        // Locale.US keeps the %d values in ASCII digits whatever the device locale is; e.g.
        // pageSize 20, page 2 and order 1 end the query with pageSize=20&page=2&frm=1&order=1.
        final String url = String.format(Locale.US, "https://sslapi.stock-news.example/comments/news/index.php/commentslist?appId=%s&appItemid=%s&pageSize=%d&page=%d&frm=1&order=%d", appId, appItemId, pageSize, page, order);
        JsonRequest<CommentListResult> request = new JsonRequest<CommentListResult>(0, url, new RequestHandlerListener<CommentListResult>(getContext())
        {
            @Override
            public void onSuccess(String url, CommentListResult result)
            {
                // loadType is never sent to the server; it is captured only so the hook can tell
                // which kind of load this result answers.
                onCommentListSuccess(loadType, result);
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
        }, CommentListResult.class);
        send(request);
    }

    public void doComment(String appId, Map<String, String> map)
    {
        String url = String.format(Locale.US, "https://sslapi.stock-news.example/comments/news/index.php/comment?appid=%s", appId);
        // The caller's map travels with the request and supplies the comment fields; only appid
        // goes into the query string.
        JsonRequest<DoCommentResult> request = new JsonRequest<DoCommentResult>(1, url, map, new RequestHandlerListener<DoCommentResult>(getContext())
        {
            @Override
            public void onSuccess(String url, DoCommentResult result)
            {
                if (result != null)
                {
                    // The server's message is toasted for every non-null result, whatever its
                    // return code, so the user also sees why a comment was not accepted.
                    MyApplication.get().makeShortToast(result.getMessage());
                    // Only return code 1 counts as success; any other code shows the message but
                    // skips onDoCommentSuccess, and a null result does nothing at all.
                    if (result.getReturnCode() == 1)
                    {
                        onDoCommentSuccess();
                    }
                }
            }

            @Override
            public void onStart(Request request)
            {
                super.onStart(request);
                // The dialog shown here is closed by hideDialog in onEnd, so the two calls must
                // stay paired.
                showDialog(request);
            }

            @Override
            public void onEnd(Request request)
            {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onFailure(String url, int errorNo, String strMsg, Object tag)
            {
                super.onFailure(url, errorNo, strMsg, tag);
            }
        }, DoCommentResult.class);
        send(request);
    }

    public void getNewsInfo(final int getNewsType, final String url)
    {
        // A null or empty url, or a lookup already in flight, makes the call a no-op with no
        // callback.
        if (!StringUtils.isEmpty(url) && !isRequestingNewsInfo)
        {
            isRequestingNewsInfo = true;

            //检查url中参数部分
            int index = url.indexOf("?");
            String tmpUrl = url;
            // The query is cut off before lookup, so 'a/b.html?x=1' becomes 'a/b.html'; a '?' at
            // index 0 stays because only index > 0 is cut.
            if (index > 0)
            {
                tmpUrl = url.substring(0, index);
            }

            String urlStr = String.format("https://mapp.stock-news.example/json/news/getNewsByUrl?url=%s", tmpUrl);
            JsonRequest<NewsInfoResult> request = new JsonRequest<NewsInfoResult>(0, urlStr, new RequestHandlerListener<NewsInfoResult>(getContext())
            {
                @Override
                public void onSuccess(String requestUrl, NewsInfoResult result)
                {
                    // The hook gets the caller's original url, query included, not the trimmed one
                    // sent to the server, so callers can match the result to their own request.
                    onNewsInfoSuccess(getNewsType, url, result);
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
                    // Clearing the flag here, after success or failure alike, is what lets the
                    // next getNewsInfo through; if onEnd never ran, later lookups would stay
                    // blocked.
                    isRequestingNewsInfo = false;
                }

                @Override
                public void onFailure(String url, int errorNo, String strMsg, Object tag)
                {
                    super.onFailure(url, errorNo, strMsg, tag);
                }
            }, NewsInfoResult.class);
            send(request);
        }
    }

    public void onCommentListSuccess(int loadType, CommentListResult result)
    {
    }

    public void onDoCommentSuccess()
    {
    }

    public void onNewsInfoSuccess(int getNewsType, String url, NewsInfoResult result)
    {
    }

    public void onDoPraiseSuccess(CommentListResult.CommentItem item, DoPraiseResult result)
    {
    }

    public void doPraise(final CommentListResult.CommentItem item, String appId, String appItemid, String commentId)
    {
        // item is never sent; it is captured so onDoPraiseSuccess can update the same comment
        // object the request was made for.
        String url = String.format("https://sslapi.stock-news.example/comments/news/index.php/support?appId=%s&appItemid=%s&commentId=%s", appId, appItemid, commentId);
        JsonRequest<DoPraiseResult> request = new JsonRequest<DoPraiseResult>(0, url, new RequestHandlerListener<DoPraiseResult>(getContext())
        {
            @Override
            public void onSuccess(String url, DoPraiseResult result)
            {
                onDoPraiseSuccess(item, result);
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
        }, DoPraiseResult.class);
        send(request);
    }
}
