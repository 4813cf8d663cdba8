/*
 * Shows the hot live list on top of FindAdviserFragment, paging by a server-given start offset
 * rather than a page number. getRequest builds the URL from offset, pageSize and the user id. A
 * refresh resets offset to 0, and each response either replaces or extends items, then stores the
 * returned nextStart as the next offset. A negative nextStart ends paging.
 */
package com.quanorio.tougu.fragments.findadviser;

import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.HotestLiveResult;

import java.util.List;

import unnamed.ApiUrls4;
import unnamed.JsonRequest;
import unnamed.UserManager;

public class AdviserHotLiveFragment extends FindAdviserFragment {

    /**
     * The start index for the next request. It is 0 for the first page and is taken from nextStart
     * after each response.
     */
    private int offset = 0;

    @Override
    protected <T> Request<T> getRequest() {
        final String url = String.format(ApiUrls4.HOTEST_LIVE, offset, pageSize, UserManager.getInstance().getUserId());
        Request<T> request = new JsonRequest<T>(0, url
                , null, HotestLiveResult.class);
        return request;
    }

    @Override
    public void init(View rootView) {
        // timeTag is set before super.init, so the base class sees this page's tag.
        timeTag = "ADVISER_HOTLIVE";
        super.init(rootView);
    }

    @Override
    protected void onRefreshPrepear() {
        offset = 0;
    }

    @Override
    protected void onLoadMorePrepear() {
    }

    @Override
    protected void onReceive(boolean isMore, String action, Object data) {
        super.onReceive(isMore, action, data );
        if (items != null) {
            // A refresh clears the list and notifies the adapter at once, before the new items
            // arrive.
            if (!isMore){
                items.clear();
                adapter.notifyDataSetChanged();
                mList.stopRefresh();
            }else {
                mList.stopLoadMore();
            }

            // A missing payload stops load-more and leaves offset unchanged.
            if (data == null || ((HotestLiveResult)data).getData() == null) {
                mList.setPullLoadEnable(false);
            } else {

                HotestLiveResult.HotestLiveData hotestLiveData = ((HotestLiveResult)data).getData();
                final List<HotestLiveResult.HotestLiveItem> liveItems = hotestLiveData.getList();

                // For example, nextStart 20 makes the next load request offset 20, while -1
                // disables load-more. The toast appears only on a load-more, not on a refresh.
                if (hotestLiveData.getNextStart() < 0) {
                    mList.setPullLoadEnable(false);
                    if (isMore)
                        showToast(R.string.tip_no_more_data);
                }  else {
                    mList.setPullLoadEnable(true);
                }

                if (liveItems != null && liveItems.size() > 0) {
                    items.addAll(liveItems);
                    adapter.notifyDataSetChanged();
                }
                // offset is stored even when negative. Load-more is disabled then, and the next
                // refresh sets it back to 0.
                offset = hotestLiveData.getNextStart();

            }
        }

    }
}
