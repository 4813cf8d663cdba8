/*
 * Shows the list of new advisers on top of FindAdviserFragment, paging by the inherited cPage and
 * pageSize. Each response either replaces items on a refresh or appends to them on a load-more. A
 * page shorter than pageSize ends paging.
 */
package com.quanorio.tougu.fragments.findadviser;

import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.TouguNewResult;

import unnamed.ApiUrls4;
import unnamed.JsonRequest;

public class AdviserNewFragment extends FindAdviserFragment {


    @Override
    public void init(View rootView) {
        // timeTag is set before super.init, so the base class sees this page's tag.
        timeTag = "ADVISER_NEW";
        super.init(rootView);
    }

    @Override
    protected <T> Request<T> getRequest() {
        // The page number and size go into the query string. For example, cPage 2 with pageSize 20
        // gives "?pn=2&ps=20".
        final String url = String.format(ApiUrls4.NEW_ADVISER + "?pn=%d&ps=%d", cPage, pageSize);
        Request<T> request = new JsonRequest<T>(0, url
                , null, TouguNewResult.class);
        return request;
    }



    @Override
    protected void onReceive(boolean isMore, String action, Object data) {
        super.onReceive(isMore, action, data );
        if (items != null) {
            if (!isMore){
                if (items != null)
                    items.clear();
                mList.stopRefresh();
            }else {
                mList.stopLoadMore();
            }


            // data is cast without a null check, so it must be a non-null TouguNewResult.
            if (((TouguNewResult)data).getData() == null) {
                mList.setPullLoadEnable(false);
                adapter.notifyDataSetChanged();
            } else {
                // A short page counts as the last page. For example, with pageSize 20, receiving
                // 13 items disables load-more, while exactly 20 keeps it enabled.
                if (((TouguNewResult)data).getData().getList().size() < pageSize) {
                    mList.setPullLoadEnable(false);
                    if (isMore)
                        showToast(R.string.tip_no_more_data);
                } else {
                    mList.setPullLoadEnable(true);
                }

                items.addAll(((TouguNewResult) data).getData().getList());
                adapter.notifyDataSetChanged();

            }
        }
    }
}
