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
 * 投顾排行：最佳日志
 */
public class AdviserBestLogFragment extends FindAdviserFragment {

    /**
     * Id of the last item received, appended as id for pages after the first.
     */
    private int keyId;

    @Override
    protected <T> Request<T> getRequest() {
        String url = ApiUrls4.ADVISER_RANK + "/%d/?pn=%d&ps=%d&userId=%s&d=f";
        if (cPage == 1) {
            url = String.format(url, 1, cPage, pageSize, UserManager.getInstance().getUserId());
        } else {
            // Only later pages carry the cursor, so the extra placeholder is added before
            // formatting.
            url += "&id=%d";
            url = String.format(url, 1, cPage, pageSize, UserManager.getInstance().getUserId(), keyId);
        }
        return new JsonRequest<>(0, url, null, TouguBestLogResult.class);
    }

    @Override
    public void init(View v) {
        timeTag = "ADVISER_BESTLOG";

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
        // Only a missing data object takes this branch; an empty list falls to the else branch,
        // where size 0 is below pageSize and turns load-more off.
        if (result.getData() == null) {
            mList.setPullLoadEnable(false);
            adapter.notifyDataSetChanged();
        } else {
            List data = result.getData().getList();
            // With pageSize 20, a page of 7 rows ends paging, and a toast appears only when
            // loading more.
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
