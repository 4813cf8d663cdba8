/*
 * Loads one page at a time of the adviser ranking with rank type 2 and merges it into the list
 * that FindAdviserFragment shows. getRequest builds the page URL. onReceive folds each response
 * into items, turns pull-to-load on or off, and stores the last item's id in keyId. After the
 * first page, that stored id is sent back to the server as the id cursor.
 */
package com.quanorio.tougu.fragments.findadviser;

import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.congenia.CongenialResult;
import com.quanorio.tougu.net.result.tougu.TouguBestLogResult;

import java.util.List;

import unnamed.JsonRequest;
import unnamed.UserManager;
import unnamed.ApiUrls4;

/**
 * 投顾排行：回答最多
 */
public class AdviserAnswerMostFragment extends FindAdviserFragment {

    /**
     * Id of the last loaded item, sent as the id parameter for every page after the first.
     */
    private int keyId;

    @Override
    protected <T> Request<T> getRequest() {
        String url = ApiUrls4.ADVISER_RANK + "/%d/?pn=%d&ps=%d&userId=%s&d=f";
        if (cPage == 1) {
            url = String.format(url, 2, cPage, pageSize, UserManager.getInstance().getUserId());
        } else {
            // Later pages add a fifth placeholder so the cursor goes along with the page number
            // and size.
            url += "&id=%d";
            url = String.format(url, 2, cPage, pageSize, UserManager.getInstance().getUserId(), keyId);
        }

        return new JsonRequest<>(0, url, null, TouguBestLogResult.class);
    }

    @Override
    public void init(View v) {
        // The tag is set before super.init so it is already in place while the base class
        // initializes.
        timeTag = "ADVISER_ANSWERMOST";
        super.init(v);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onReceive(boolean isLoadMore, String key, Object obj) {
        super.onReceive(isLoadMore, key, obj);
        if (items == null) {
            return;
        }
        if (!isLoadMore) {
            items.clear();
            mList.stopRefresh();
        } else {
            mList.stopLoadMore();
        }
        CongenialResult result = (CongenialResult) obj;
        // A missing or empty list ends paging, and after a refresh the just-cleared list is
        // redrawn empty.
        if (result.getData() == null || result.getData().getList().size() == 0) {
            mList.setPullLoadEnable(false);
            adapter.notifyDataSetChanged();
        } else {
            List data = result.getData().getList();
            // A short page means nothing follows: with pageSize 20, a page of 12 rows turns
            // load-more off, and a load-more call also shows a toast.
            if (data.size() < pageSize) {
                mList.setPullLoadEnable(false);
                if (isLoadMore) {
                    showToast(R.string.tip_no_more_data);
                }
            } else {
                mList.setPullLoadEnable(true);
            }
            items.addAll(data);
            adapter.notifyDataSetChanged();

            if (items.size() > 0) {
                keyId = items.get(items.size() - 1).getId();
            }
        }

    }

}
