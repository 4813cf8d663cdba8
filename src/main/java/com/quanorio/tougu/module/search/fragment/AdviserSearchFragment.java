/*
 * Lists advisers that match a keyword taken from the fragment arguments, fetching search results
 * 20 at a time through the request and receive cycle of XListFragment. A refresh resets the offset
 * and a load-more advances it. getRequest builds the query from that offset, and onReceive adds
 * each page to the items list that InnerAdapter draws. Tapping a row opens that adviser's profile.
 * Tapping a row's add icon either opens the login screen or sends a follow request through
 * doAttention. When the server answers with code 2, doAttention marks the row and its item as
 * followed and broadcasts the change.
 */
package com.quanorio.tougu.module.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.common.UserInfoResult;
import com.quanorio.tougu.net.result.search.AdviserSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.UserManager;
import unnamed.ApiUrls3;
import unnamed.SearchUrls;

public class AdviserSearchFragment extends XListFragment {
    /**
     * Shared by the adapter, the row and icon click handlers and onReceive; an adapter position is
     * an index into this list.
     */
    private List<UserInfoResult> items;
    private InnerAdapter adapter;
    private String keyword = "";
    /**
     * A result offset, not a page number: 0, then 20, 40 and so on after each load-more.
     */
    private int pagenum = 0;
    private ImageDownloader2 imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
        // Without arguments the keyword stays empty.
        if (getArguments() != null)
            keyword = getArguments().getString("KEYWORD");
        adapter = new InnerAdapter();
        imageLoader = new ImageDownloader2(getContext());
        items = new ArrayList<>();

        mList.setDividerHeight(0);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id comes from InnerAdapter.getItemId, which returns the adapter position. So it
                // indexes items directly even if the list adds header rows, and a negative id, as
                // reported for rows outside the adapter, is skipped.
                if (id >= 0) {
                    UserInfoResult item = items.get((int) id);
                    Intent intent = new Intent(getContext(), ViewInvesterInfoActivity.class);
                    intent.putExtra("username", item.getUserName());
                    intent.putExtra("userid", item.getUserId());
                    startActivity(intent);
                }
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_add:
                // A guest is sent to login with viewtype 0, and no follow request is made.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("viewtype", 0);
                    intent.setClass(getContext(), NewLoginActivity.class);
                    startActivity(intent);
                } else if (v.getTag() != null) {
                    // The tag is the row position set in getView. The icon's parent is passed so
                    // that doAttention can later swap the icon for the followed label inside the
                    // same row.
                    int index = Integer.parseInt(v.getTag().toString());
                    UserInfoResult item = items.get(index);
                    doAttention((View) v.getParent(), item);
                }
                break;
        }
    }


    @Override
    protected <T> Request<T> getRequest() {
        // The query asks for one page of 20 results starting at pagenum; for example, after two
        // load-mores from = "40" and size = "20".
        Map<String, String> params = new HashMap<>();
        params.put("stype", "adviser");
        params.put("keyword", keyword);
        params.put("from", "" + pagenum);
        params.put("size", "" + 20);
        params.put("days", "" + 30);
        params.put("isphrase", "true");
        params.put("issort", "true");
        return new JsonRequest<>(0, SearchUrls.SEARCH, params, null, AdviserSearchResult.class);
    }

    @Override
    protected void onReceive(boolean isOK, String message, Object obj) {
        super.onReceive(isOK, message, obj);
        // 更新列表
        if (!isOK) {
            items.clear();
            mList.stopRefresh();
            mList.stopLoadMore();
        } else {
            mList.stopLoadMore();
        }
        if (obj != null) {
            // The cast holds because getRequest names AdviserSearchResult as the response class.
            AdviserSearchResult result = (AdviserSearchResult) obj;
            List<UserInfoResult> list = result.getData();
            // The page is appended to what items already holds; this method never resets the
            // offset itself.
            items.addAll(list);
            // A short page is taken as the last one. With 13 results, load-more is switched off
            // and the no-more-data toast appears (only on success). With exactly 20, load-more
            // stays on even if the next page turns out empty.
            if (list.size() < 20) {
                mList.setPullLoadEnable(false);
                if (isOK)
                    showToast(R.string.tip_no_more_data);
            } else
                mList.setPullLoadEnable(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void doAttention(final View view, final UserInfoResult item) {
        // Fills the ATTENTION format with the adviser's id, the logged-in user's id and 1, in that
        // order.
        String url = String.format(ApiUrls3.ATTENTION, item.getUserId(), UserManager.getInstance().getUserId(), 1);
        Request<TouguBaseResult> request = new JsonRequest<>(0, url,
                new RequestHandlerListener<TouguBaseResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @SuppressLint("ShowToast")
                    @Override
                    public void onSuccess(String message, TouguBaseResult result) {
                        // A success response only shows the server message; the row is left as it
                        // was.
                        showToast(result.getMsg());
                    }

                    @Override
                    public void onFailure(String message, int errorType, String errorCode, Object originalData) {
                        // A failure whose body is a TouguBaseResult with retCode 2 is handled as a
                        // completed follow. Any other failure, including one without such a body,
                        // goes to the base listener.
                        if (originalData == null || !(originalData instanceof TouguBaseResult))
                            super.onFailure(message, errorType, errorCode, originalData);
                        else if (((TouguBaseResult) originalData).getRetCode() == 2) {
                            // view is the icon's parent from onClick, so these lookups find the
                            // icon and label of the same row.
                            view.findViewById(R.id.img_add).setVisibility(View.GONE);
                            view.findViewById(R.id.tv_attened).setVisibility(View.VISIBLE);
                            // Kept in the item too, so the row shows it again when it is bound anew.
                            item.setIsFan(4);
                            showToast("关注成功");
                            // Besides the row, the follow sets application and user flags and
                            // sends a local broadcast carrying the adviser's userid for other
                            // receivers in the app.
                            MyApplication.get().setNewConcent(true);
                            UserManager.getInstance().setFirstPage(1);
                            Intent intent = new Intent("JRJ_ACTION_ATTENT_SUCCESS");
                            intent.putExtra("userid", item.getUserId());
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        } else {
                            super.onFailure(message, errorType, errorCode, originalData);
                        }
                    }
                }, TouguBaseResult.class);
        send(request);
    }

    @Override
    protected void onRefreshPrepear() {
        // A refresh starts again from the first result.
        pagenum = 0;
    }

    @Override
    protected void onLoadMorePrepear() {
        // Advances by one page, matching size 20 in getRequest and the size check in onReceive.
        pagenum += 20;
    }

    /**
     * Reads items directly, so notifyDataSetChanged is needed after every change to that list; an
     * item id equals its position.
     */
    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public UserInfoResult getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_adviser, null);
                holder = new ViewHolder();
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                holder.imgAddAttend = (ImageView) convertView.findViewById(R.id.img_add);
                // One listener, the fragment's onClick, serves the add icon of every row.
                holder.imgAddAttend.setOnClickListener(AdviserSearchFragment.this);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvBrief = (TextView) convertView.findViewById(R.id.tv_brief);
                holder.tvAttended = (TextView) convertView.findViewById(R.id.tv_attened);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UserInfoResult item = getItem(position);
            // Set on every bind because a recycled row view may still carry another position.
            holder.imgAddAttend.setTag(position);
            holder.tvName.setText(item.getUserName());
            holder.tvBrief.setText(item.getIntro());
            imageLoader.downLoadImage(item.getHeadImage(), holder.imgHead);
            // isFan 4 is the followed state that doAttention also writes. Both branches set both
            // views, so a recycled row never keeps the previous row's state.
            if (item.getIsFan() == 4) {
                holder.imgAddAttend.setVisibility(View.GONE);
                holder.tvAttended.setVisibility(View.VISIBLE);
            } else {
                holder.imgAddAttend.setVisibility(View.VISIBLE);
                holder.tvAttended.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imgHead;
            ImageView imgAddAttend;
            ImageView imgV;
            TextView tvName;
            TextView tvBrief;
            TextView tvAttended;
        }
    }
}
