/*
 * Lists opinion posts that match the keyword from the fragment arguments. It pages through the
 * search endpoint with stype "view", 20 results at a time: a refresh resets the offset, a
 * load-more advances it, and onReceive appends each page to items. Each row shows the author's
 * avatar and a line with name, type and time ago, plus the title and summary with the keyword
 * highlighted. Tapping a row opens a detail screen filled from that post. Tapping the avatar opens
 * the author's profile.
 */
package com.quanorio.tougu.module.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.common.UserInfoResult;
import com.quanorio.tougu.net.result.search.OpinionSearchResult;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.SearchUrls;

public class OpinionSearchFragment extends XListFragment {
    private List<OpinionSearchResult.OpinionSearchItem> items;
    private InnerAdapter adapter;
    private String keyword = "";
    /**
     * A result offset: 0, then 20, 40 and so on after each load-more.
     */
    private int pagenum = 0;
    private ImageDownloader2 imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        hideTitle();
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
                // id is InnerAdapter.getItemId, the adapter position, so it indexes items; a
                // negative id for rows outside the adapter is skipped.
                if (id >= 0) {
                    OpinionSearchResult.OpinionSearchItem item = items.get((int) id);
                    if (item != null) {
                        Intent intent = new Intent(getContext(), AttentionDetailActivity1.class);
                        intent.putExtra("param_title", "内容详情");
                        intent.putExtra("param_id", item.getId());
                        // The detail address is built from the post id with %d, so getId must
                        // return an integral value or String.format throws.
                        intent.putExtra("detail_url", String.format("http://advisor.example/view/mobile/%d.jspa", item.getId()));
                        intent.putExtra("param_praise", item.getPraise());
                        intent.putExtra("BUNDLE_PARAM_TOUGUID", item.getUserId());
                        intent.putExtra("BUNDLE_PARAM_OPTITLE", item.getTitle());
                        intent.putExtra("BUNDLE_PARAM_LIMIT", item.getLimits());
                        intent.putExtra("BUNDLE_PARAM_TOUGUNAME",item.getUserName());
                        startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_head:
                if (v.getTag() != null) {
                    // The tag is the row position set in getView on each bind.
                    int index = Integer.parseInt(v.getTag().toString());
                    // A post without a user opens nothing.
                    UserInfoResult item = items.get(index).getUser();
                    if (item != null) {
                        Intent intent = new Intent(getContext(), ViewInvesterInfoActivity.class);
                        intent.putExtra("username", item.getUserName());
                        intent.putExtra("userid", item.getUserId());
                        startActivity(intent);
                    }
                }
                break;
        }
    }


    @Override
    protected <T> Request<T> getRequest() {
        Map<String, String> params = new HashMap<>();
        // Same paging parameters as the other searches but with stype "view"; for example, the
        // second page sends from = "20" and size = "20".
        params.put("stype", "view");
        params.put("keyword", keyword);
        params.put("from", "" + pagenum);
        params.put("size", "" + 20);
        params.put("days", "" + 30);
        params.put("isphrase", "true");
        params.put("issort", "true");
        return new JsonRequest<>(0, SearchUrls.SEARCH, params, null, OpinionSearchResult.class);
    }

    @Override
    protected void onReceive(boolean isOK, String message, Object obj) {
        super.onReceive(isOK, message, obj);
        // 更新文章列表
        if (!isOK) {
            // On failure the list is emptied and both indicators stop; on success only load-more
            // is stopped here.
            items.clear();
            mList.stopRefresh();
            mList.stopLoadMore();
        } else {
            mList.stopLoadMore();
        }
        if (obj != null) {
            OpinionSearchResult result = (OpinionSearchResult) obj;
            List<OpinionSearchResult.OpinionSearchItem> list = result.getData();
            // Appended to the items already held; the cast above holds because getRequest names
            // OpinionSearchResult.
            items.addAll(list);
            // Fewer than 20 posts means the last page: load-more is turned off and the toast shows
            // only on success; a full page keeps load-more on.
            if (list.size() < 20) {
                mList.setPullLoadEnable(false);
                if (isOK)
                    showToast(R.string.tip_no_more_data);
            } else
                mList.setPullLoadEnable(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRefreshPrepear() {
        // A refresh starts again from the first result.
        pagenum = 0;
    }

    @Override
    protected void onLoadMorePrepear() {
        // One page forward, matching size 20 in getRequest.
        pagenum += 20;
    }

    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public OpinionSearchResult.OpinionSearchItem getItem(int position) {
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
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_opinion, null);
                holder = new ViewHolder();
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                // The fragment's onClick serves the avatar of every row.
                holder.imgHead.setOnClickListener(OpinionSearchFragment.this);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_userinfo);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OpinionSearchResult.OpinionSearchItem item = getItem(position);
            // Re-tagged on every bind because recycled views may carry an older position.
            holder.imgHead.setTag(position);
            // Without a user, neither the avatar nor the info line is set on this bind.
            if (item.getUser() != null) {
                imageLoader.downLoadImage(item.getUser().getHeadImage(), holder.imgHead);
                // The info line reads name, two spaces, a bar, two spaces, the type, four spaces,
                // then how long ago ctime was, parsed with the pattern "yyyy-MM-dd HH:mm".
                String info = String.format("%s  |  %s    %s", item.getUser().getUserName(),
                        item.getUser().getTypeDesc(), DateUtils.getTimeAgoString(item.getCtime(), "yyyy-MM-dd HH:mm"));
                holder.tvInfo.setText(info);
            }
            // Occurrences of the keyword in the title and summary are drawn in the fixed ARGB
            // colour passed here.
            holder.tvTitle.setText(SpannableUtils.getHotLineStringBuilder(item.getTitle(), keyword, 0xFFF24439));
            holder.tvContent.setText(SpannableUtils.getHotLineStringBuilder(item.getSummary(), keyword, 0xFFF24439));

            return convertView;
        }

        class ViewHolder {
            ImageView imgHead;
            TextView tvName;
            TextView tvInfo;
            TextView tvTitle;
            TextView tvContent;
        }
    }
}
