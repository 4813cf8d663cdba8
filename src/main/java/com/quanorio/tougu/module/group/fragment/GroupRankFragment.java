/*
 * Shows a paged ranking list of adviser groups for one module, where the rank type picks the row
 * layout and which figures each row shows. onRefreshPrepear resets curPage to 1 and
 * onLoadMorePrepear advances it, and getRequest sends whatever page curPage holds at that moment.
 * onReceive either replaces or appends the rows in items, then enables or disables pull-to-load by
 * comparing the returned page number with the page count. The inner adapter binds each row and
 * stores its AdviserGroupItem as a tag on the clickable views, so onClick can open the leader's
 * info page or the group detail page for that row.
 */
package com.quanorio.tougu.module.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.group.Urls;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.module.group.jsonbean.RankListResult;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.views.PercentCircle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;

/**
 * Paged ranking list of adviser groups.
 */
public class GroupRankFragment extends XListFragment {


    /**
     * Shared row store: onReceive is the only writer, the adapter reads it directly, and a refresh
     * empties it before refilling while a load-more appends to it.
     */
    private List<AdviserGroupItem> items;
    private InnerAdapter adapter;
    /**
     * One-based page number sent as currentPageNo; it starts at 1 so the first request asks for
     * the first page.
     */
    private int curPage = 1;
    private int moduleId;
    /**
     * Selects the row layout and content: 1 and 2 show yearly profit, 3 and 4 show a rate circle,
     * and any other value uses the select-success layout.
     */
    private int rankType;
    /**
     * Two-decimal pattern used for every percent text, for example 7.5 becomes "7.50" and then
     * "7.50%".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private ImageDownloader2 imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mList is configured only after the super call, so the list must already exist once it
        // returns.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields keep 0, so rankType 0 falls through to the last layout;
        // the defaults 1 and 0 apply only when a bundle exists but lacks the key.
        if (args != null) {
            rankType = args.getInt("RANK_TYPE", 1);
            moduleId = args.getInt("MODULEID", 0);
        }

        // items and adapter are created here, so onReceive and the adapter depend on the view
        // having been created first.
        items = new ArrayList<AdviserGroupItem>();
        adapter = new InnerAdapter();
        mList.setDividerHeight(0);
        mList.setAdapter(adapter);
        imageLoader = new ImageDownloader2(getContext());
        return v;
    }

    @Override
    protected <T> Request<T> getRequest() {
        // moduleId fills the URL template and the page travels as a parameter, for example curPage
        // 3 sends currentPageNo "3".
        String url = String.format(Urls.RANK_LIST, moduleId);
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("currentPageNo", curPage + "");
        // The response is parsed as RankListResult, which is the type onReceive casts the result
        // back to.
        return new JsonRequest(0, url, parms, null,
                RankListResult.class);
    }

    @Override
    protected void onRefreshPrepear() {
        curPage = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        curPage++;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the view id decides which page to open.
        super.onClick(v);
        AdviserGroupItem info;
        switch (v.getId()) {
            // A tap on the head image or the group area opens the leader's info page on tab index
            // 4, using the item that getView stored as the tag.
            case R.id.img_head:
            case R.id.layout_group://综合排名领投人信息页
                info = (AdviserGroupItem) v.getTag();
                Intent intent = new Intent(getContext(),
                        ViewInvesterInfoActivity.class);
                intent.putExtra("username", info.getUsername());
                intent.putExtra("userid", info.getUserid());
                intent.putExtra("TABINDEX", 4);
                getContext().startActivity(intent);
                break;
            // Only flow status 1 or 3 writes a point log before opening the group detail; other
            // statuses open it without logging.
            case R.id.layout_user://方案信息页
                info = (AdviserGroupItem) v.getTag();
                if (info.getFlowStatus() == 1)
                    PointLogManager.getInstance().addPointLog("click_pxb_yszh","0");
                else if (info.getFlowStatus() == 3)
                    PointLogManager.getInstance().addPointLog("click_pxb_yxzh","0");
                GroupDetailActivity.gotoGroupDetailActivity(getContext(), info.getPname(),
                        info.getPid());
                break;
        }

    }

    @Override
    protected void onReceive(boolean isLoadMore, String action, Object result) {
        // A refresh clears old rows and ends the refresh animation, while a load-more keeps them
        // and ends the load-more animation.
        if (!isLoadMore) {
            items.clear();
            mList.stopRefresh();
        } else {
            mList.stopLoadMore();
        }
        // An answer without data adds no rows.
        if (result == null || ((RankListResult) result).getData() == null) {
            // Notifying even without data makes a list emptied by a refresh show as empty.
            adapter.notifyDataSetChanged();
            return;
        }
        items.addAll(((RankListResult) result).getData().getModuleList());
        adapter.notifyDataSetChanged();
        // For example page 3 of 3 turns load-more off and page 2 of 3 turns it on; a page count of
        // 0 also turns it off.
        if (((RankListResult) result).getData().getCurrentPageNo() >= ((RankListResult) result)
                .getData().getPages()) {
            mList.setPullLoadEnable(false);
        } else {
            mList.setPullLoadEnable(true);
        }
    }

    class InnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AdviserGroupItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift when rows are cleared and refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // A new row view is inflated only when nothing can be recycled; reuse is sound because
            // rankType is set once in onCreateView and every row of this fragment uses the same
            // layout.
            if (convertView == null) {
                if (rankType == 1) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_highprofit, null);
                } else if (rankType == 2) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_stableprofit, null);
                } else if (rankType == 3) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_groupsuccess, null);
                } else {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_selectsuccess, null);
                }
                holder = new ViewHolder();
                holder.img_num = (ImageView) view.findViewById(R.id.img_num);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.percentCircle = (PercentCircle) view.findViewById(R.id.percentbar);
                holder.img_head = (ImageView) view.findViewById(R.id.img_head);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_company = (TextView) view.findViewById(R.id.tv_company);
                // This label view receives the text that names the profit figure, which depends on
                // flow status further down.
                holder.tv_profit_lb = (TextView) view.findViewById(R.id.textView25);
                holder.tv_profit = (TextView) view.findViewById(R.id.tv_profit);
                holder.tv_profit_target = (TextView) view.findViewById(R.id.tv_profit2);
                holder.tv_success_num = (TextView) view.findViewById(R.id.tv_success_num);
                holder.tv_group_num = (TextView) view.findViewById(R.id.tv_groupnum);
                holder.tv_percent = (TextView) view.findViewById(R.id.tv_percent);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.layout_user = (RelativeLayout) view.findViewById(R.id.layout_user);
                // Listeners are attached once per inflated view; the item tags are refreshed on
                // every bind so a recycled view reports its current row.
                holder.layout_user.setOnClickListener(GroupRankFragment.this);
                holder.layout_group = (RelativeLayout) view.findViewById(R.id.layout_group);
                holder.layout_group.setOnClickListener(GroupRankFragment.this);
                holder.tv_groupname = (TextView) view.findViewById(R.id.tv_groupname);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            AdviserGroupItem item = getItem(position);
            // Rows whose pid is 0 hide the plan area, so no group detail can be opened from them.
            if (item.getPid() == 0)
                holder.layout_user.setVisibility(View.GONE);
            else
                holder.layout_user.setVisibility(View.VISIBLE);
            holder.layout_user.setTag(item);
            holder.layout_group.setTag(item);
            holder.img_head.setTag(item);
            holder.tv_name.setTag(item);
            // The displayed rank is position plus one, so the first row shows 1.
            holder.tv_num.setText((position + 1) + "");
            holder.tv_num.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) holder.img_head.getLayoutParams();
            // The wide head margin is reapplied on every bind because a recycled view may still
            // carry the narrow margin set for ranks above 99.
            int unitSpace = (int) getResources().getDimension(R.dimen.space_29);
            headParams.setMargins(unitSpace, headParams.topMargin, headParams.rightMargin, headParams.bottomMargin);
            // Ranks 1 to 3 get their own badge backgrounds and ranks 4 to 99 a grey one; from rank
            // 100 on the number is hidden and the head image moves closer with the smaller margin.
            if (position == 0) {
                holder.tv_num.setBackgroundResource(R.drawable.shape_right_two_round_corner_f2473c);
            } else if (position == 1) {
                holder.tv_num.setBackgroundResource(R.drawable.shape_right_two_round_corner_ff9a2d);
            } else if (position == 2) {
                holder.tv_num.setBackgroundResource(R.drawable.shape_right_two_round_corner_ffbb19);
            } else {
                if (position < 99)
                    holder.tv_num.setBackgroundResource(R.drawable.shape_right_two_round_corner_9a9a9a);
                else {
                    holder.tv_num.setVisibility(View.GONE);
                    unitSpace = (int) getResources().getDimension(R.dimen.space_12);
                    headParams.setMargins(unitSpace, headParams.topMargin, headParams.rightMargin, headParams.bottomMargin);
                }
            }
            holder.img_head.setLayoutParams(headParams);
            // Rate types show a percentage both as a circle fraction and as text, for example a
            // win rate of 62.5 gives 0.625 and "62.50%".
            if (rankType == 3 || rankType == 4) {
                if (rankType == 3) {
                    holder.percentCircle.setPercent(item.getWinRate() / 100f);
                    holder.tv_percent.setText(df.format(item.getWinRate()) + "%");
                } else {
                    holder.percentCircle.setPercent(item.getStockSucRate() / 100f);
                    holder.tv_percent.setText(df.format(item.getStockSucRate()) + "%");
                }
                // Type 4 shows profit and loss counts, while type 3 shows success and pf counts.
                if (rankType == 4) {
                    holder.tv_success_num.setText(item.getProfitNum() + "");
                    holder.tv_group_num.setText(item.getLossNum() + "");
                } else {
                    holder.tv_success_num.setText(item.getSucNum() + "");
                    holder.tv_group_num.setText(item.getPfNum() + "");
                }
            } else {
                // Profit types 1 and 2 show the yearly average profit, coloured by its sign and
                // the flow status.
                holder.tv_profit.setText(df.format(item.getYearAvgProfit()) + "%");
                holder.tv_profit.setTextColor(getProfitColor(item.getYearAvgProfit(), item.getFlowStatus()));
            }
            // The default colour comes from the yield; the running state replaces it with a colour
            // based on the current profit.
            holder.tv_profit_target.setTextColor(getProfitColor(item.getYield(), item.getFlowStatus()));
            // Status 1 and any unmatched status show the yield under the target label, while 3 and
            // 4 show the current profit under the now or final label.
            if (item.getFlowStatus() == 1) {
                holder.tv_state.setText(getString(R.string.group_state_presale));
                holder.tv_state.setTextColor(0xFFFF8400);
                holder.tv_state.setBackgroundResource(R.drawable.stroke_round_corner_ff8400);
                holder.tv_profit_lb.setText(getString(R.string.txt_profit_target) + "：");
                holder.tv_profit_target.setText(df.format(item.getYield()) + "%");
            } else if (item.getFlowStatus() == 3) {
                holder.tv_state.setText(getString(R.string.group_state_running));
                holder.tv_state.setTextColor(0xFFF24439);
                holder.tv_state.setBackgroundResource(R.drawable.stroke_round_corner_f24439);
                holder.tv_profit_lb.setText(getString(R.string.txt_profit_now) + "：");
                holder.tv_profit_target.setText(df.format(item.getCurProfit()) + "%");
                holder.tv_profit_target.setTextColor(getProfitColor((float) item.getCurProfit(), item.getFlowStatus()));
            } else if (item.getFlowStatus() == 4) {
                holder.tv_state.setText(getString(R.string.group_state_over));
                holder.tv_state.setTextColor(0xFF888888);
                holder.tv_state.setBackgroundResource(R.drawable.stroke_round_corner_888888);
                holder.tv_profit_lb.setText(getString(R.string.txt_profit_final) + "：");
                holder.tv_profit_target.setText(df.format(item.getCurProfit()) + "%");
            } else {
                holder.tv_state.setText(getString(R.string.group_state_unapprove));
                holder.tv_state.setTextColor(0xFF888888);
                holder.tv_state.setBackgroundResource(R.drawable.stroke_round_corner_888888);
                holder.tv_profit_lb.setText(getString(R.string.txt_profit_target) + "：");
                holder.tv_profit_target.setText(df.format(item.getYield()) + "%");
            }
            imageLoader.downLoadImage(item.getHeadImage(), holder.img_head);
            holder.tv_name.setText(item.getUsername());
            holder.tv_company.setText(item.getCompany());
            holder.tv_groupname.setText(item.getPname());
            // Rank type 1 always paints the profit in the up colour, overriding the sign-based
            // colour set above even for a negative value.
            if (rankType == 1)
                holder.tv_profit.setTextColor(getResources().getColor(R.color.group_profit_up));//最高盈利特殊处理
            return view;
        }

        /**
         * A negative profit gets the down colour; zero or more maps status 1 to orange, 3 to red
         * and anything else to grey, for example -2.5 with status 3 gives the down colour.
         */
        private int getProfitColor(float profit, int status) {
            if (profit < 0)
                return getResources().getColor(R.color.group_profit_down);
            else
                return status == 1 ? 0xFFFF8400 : (status == 3 ? 0xFFF24439 : 0xFF888888);
        }

        /**
         * Caches the child views of one inflated row so rebinding avoids repeated lookups; fields
         * missing from a given layout stay null.
         */
        class ViewHolder {
            RelativeLayout layout_group;
            ImageView img_num;
            TextView tv_num;
            PercentCircle percentCircle;
            ImageView img_head;
            TextView tv_name;
            TextView tv_company;
            TextView tv_profit_lb;
            TextView tv_profit;
            TextView tv_profit_target;
            RelativeLayout layout_user;
            TextView tv_success_num;
            TextView tv_group_num;
            TextView tv_percent;
            TextView tv_groupname;
            TextView tv_state;
        }

    }

}
