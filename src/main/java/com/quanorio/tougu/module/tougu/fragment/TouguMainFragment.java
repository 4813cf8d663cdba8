/*
 * Builds the recommendation home tab: a pull-to-refresh list whose first row is a header view,
 * followed by article rows. The header holds a recommended-live section, a menu column, a
 * switching banner and three entry buttons. Each onLoad calls refreash, which lazily creates one
 * presenter. That presenter's updateView callback fills the header sections and replaces the row
 * list, while addMoreListView appends later pages. The inner adapter reserves position 0 for the
 * header, so every item position is shifted by one. Entry buttons open a tabbed list screen using
 * the index stored in the button's tag, and article rows open an article detail screen.
 */
package com.quanorio.tougu.module.tougu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.module.tougu.activity.TouguListTabActivity;
import com.quanorio.tougu.module.tougu.control.TouguMainDataControl;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainListResult;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainTopResult;
import com.quanorio.tougu.module.tougu.presenter.TouguMainPresenter;
import com.quanorio.tougu.module.tougu.view.TouguMainColumnView;
import com.quanorio.tougu.module.tougu.view.TouguMainSwitchView;
import com.quanorio.tougu.module.tougu.view.TouguMainTuijianView;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class TouguMainFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    private XListView listView;
    private ListAdapter listAdapter;
    private View topView;

    private TouguMainTuijianView viewTuijian;
    private TouguMainColumnView viewColumn;
    private TouguMainSwitchView viewSwitch;
    private View viewService;
    private View viewLive;
    private View viewAsk;
    private View llList;
    private View lineList;
    /**
     * Held items; each non-empty refresh replaces this with the response's own list object, and
     * later pages are appended into it.
     */
    private List<TouguMainListResult.ListItem> listItems = new ArrayList<TouguMainListResult.ListItem>();
    private TouguMainPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.error("Tougu_zhouqi", "TouguMainFragment:onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        Logger2.error("Tougu_zhouqi", "TouguMainFragment:onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContent(R.layout.tougu_activity_list);
        initTitle();
        initTopView();
        initList(view, topView);
        // Records the current user id, or an empty string when logged out, through
        // TouguMainDataControl.
        saveCurUserId();
        return view;
    }

    private void initTitle() {
        hideTitle();
    }

    private void saveCurUserId() {
        if (UserManager.getInstance().isLogin()) {
            TouguMainDataControl.saveCurUserId(getContext(), UserManager.getInstance().getUserId());
        } else {
            TouguMainDataControl.saveCurUserId(getContext(), "");
        }
    }


    private void initTopView() {
        // Inflated without a parent; it is not added as a list header but returned by ListAdapter
        // for row 0.
        topView = LayoutInflater.from(getContext()).inflate(R.layout.tougu_main_top, null);
        viewService = topView.findViewById(R.id.tougu_main_view_service);
        viewLive = topView.findViewById(R.id.tougu_main_view_live);
        viewAsk = topView.findViewById(R.id.tougu_main_view_ask);
        viewTuijian = (TouguMainTuijianView) topView.findViewById(R.id.tougu_main_ll_tuijian);
        viewColumn = (TouguMainColumnView) topView.findViewById(R.id.tougu_main_ll_column);
        viewSwitch = (TouguMainSwitchView) topView.findViewById(R.id.tougu_main_ll_switch);

        // These clicks reach this fragment's onClick, which reads each view's tag as a tab index.
        viewService.setOnClickListener(this);
        viewLive.setOnClickListener(this);
        viewAsk.setOnClickListener(this);
    }


    private void initList(View contentView, View topView) {
        // Nothing is wired when either view is missing, so the list then has no adapter or
        // listeners.
        if (topView == null || contentView == null) {
            return;
        }
        llList = topView.findViewById(R.id.tougu_main_ll_list_title);
        lineList = topView.findViewById(R.id.tougu_main_list_line);
        listView = (XListView) contentView.findViewById(R.id.tougu_list);
        // Load-more starts off and is enabled only when a refresh shows viewCount above the rows
        // held.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listAdapter = new ListAdapter(getContext(), listItems);
        listView.setAdapter(listAdapter);
        // Both pull actions go through the presenter that refreash creates, so they rely on onLoad
        // having run first.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.doRequestForRefreash();
            }

            @Override
            public void onLoadMore() {
                presenter.doRequestForLoadMore();
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void updateListView(TouguMainListResult.ListDetailResult result) {
        if (result != null && result.list != null && result.list.size() > 0) {
            // The response list is adopted, not copied, so later addAll calls in addMoreListView
            // grow it.
            listItems = result.list;
            listAdapter.setList(listItems);
            listAdapter.notifyDataSetChanged();
            setListViewTitileVisibility(View.VISIBLE);
            // viewCount is the total the server reports; with viewCount 50 and 20 rows held,
            // load-more is enabled.
            if (result.viewCount <= listItems.size()) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }

        } else {
            // An empty or missing result leaves only the header row and hides the list title bar.
            listItems = new ArrayList<>();
            setListViewTitileVisibility(View.GONE);
            listAdapter.setList(listItems);
            listAdapter.notifyDataSetChanged();
            listView.setPullLoadEnable(false);
        }
    }

    private void addMoreListView(TouguMainListResult.ListDetailResult result) {
        // Stopped first so the footer spinner ends on every path, including a null result.
        listView.stopLoadMore();
        if (result == null) {
            showToast(getString(R.string.tougu_data_error));
        } else {
            if (listView.getVisibility() == View.GONE) {
                setListViewTitileVisibility(View.VISIBLE);
            }
            if (listItems == null) {
                listItems = new ArrayList<>();
            }
            if (result.list != null && result.list.size() > 0) {
                listItems.addAll(result.list);
            }
            // Only switches load-more off; it stays on while viewCount still exceeds the rows
            // held.
            if (result.viewCount <= listItems.size()) {
                listView.setPullLoadEnable(false);
            }
            listAdapter.setList(listItems);
            listAdapter.notifyDataSetChanged();

        }
    }

    private void setListViewTitileVisibility(int visibility) {
        llList.setVisibility(visibility);
        lineList.setVisibility(visibility);
    }

    private void refreash() {
        // The presenter is created once and reused by later refreshes and by the pull listeners.
        if (presenter == null) {
            presenter = new TouguMainPresenter(this) {
                @Override
                public void showErrorView(String readString) {
                    TouguMainFragment.this.showLoadingMsg(null, 0);
                }

                @Override
                public void updateView(TouguMainTopResult.TouguMainTopDetailResult result, TouguMainListResult.ListDetailResult listResult) {
                    TouguMainFragment.this.updateTopView(result);
                    TouguMainFragment.this.updateListView(listResult);

                }

                @Override
                public void addMoreListView(TouguMainListResult.ListDetailResult listResult) {
                    TouguMainFragment.this.addMoreListView(listResult);
                }

                @Override
                public void loadMoreError(String readString) {
                    // An error on a later page only shows a toast; the rows already shown stay.
                    showToast(readString);
                    listView.stopLoadMore();
                }

                @Override
                public void onEnd() {
                    // Only the refresh indicator is stopped here; load-more is stopped in
                    // addMoreListView and loadMoreError.
                    listView.stopRefresh();
                }
            };
        }
        presenter.doRequestForRefreash();
    }

    private void updateTopView(TouguMainTopResult.TouguMainTopDetailResult result) {
        // Fills the three header sections from one response: live recommendations, menus and loop
        // images.
        viewTuijian.updateView(result.live);
        viewColumn.updateView(result.menus);
        viewSwitch.updateView(result.loopimgs);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Each onLoad triggers a full refresh of both header and list.
        refreash();
        Logger2.error("Tougu_zhouqi", "TouguMainFragment:onLoad");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the header, for which getItem returns null, so only article rows open a detail
        // screen. The click is logged before that check, so header taps are counted too.
        TouguMainListResult.ListItem item = (TouguMainListResult.ListItem) parent.getAdapter().getItem(position);
        PointLogManager.getInstance().addPointLog("click_xxl_tj");
        if (item != null) {
            Intent intent = new Intent(getContext(), AttentionDetailActivity1.class);
            intent.putExtra("param_title", "观点详情");
            intent.putExtra("param_id", (int) item.id);
            startActivity(intent);
        }
    }

    /**
     * Adapter whose row 0 is always the shared header view and whose row n shows item n-1; it also
     * handles taps on a row's avatar and name.
     */
    class ListAdapter extends BaseListAdapter<TouguMainListResult.ListItem> implements View.OnClickListener {

        public ListAdapter(Context context, List<TouguMainListResult.ListItem> mList) {
            super(context, mList);
        }


        /**
         * Swaps the backing list without notifying; callers follow it with notifyDataSetChanged.
         */
        public void setList(List<TouguMainListResult.ListItem> items) {
            this.mList = items;
        }

        @Override
        public int getCount() {
            // Even with no items one row remains so the header stays visible; with 20 items the
            // count is 21.
            if (mList == null || mList.size() <= 0) {
                return 1;
            }
            return mList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0) {
                return null;
            }
            if (mList == null || mList.size() <= 0) {
                return null;
            }
            return mList.get(position - 1);
        }

        private static final int TYPE_TOP = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Two view types keep the recycled header from being handed to getView for an article row,
         * and the reverse.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TOP;
            }
            return TYPE_ITEM;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, so the header row has id 0.
            return position;
        }

        private StringBuilder sb;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                // The same topView instance is returned each time, not a recycled convertView.
                return topView;
            }
            ViewHolder holder = ViewHolder.getInstance(context, convertView, parent, R.layout.tougu_main_list_item);
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);

            }
            TextView tvTitle = (TextView) holder.getView(R.id.tougu_main_tv_list_title);
            TextView tvDetail = (TextView) holder.getView(R.id.tougu_main_tv_list_detail);
            ImageView imageHead = (ImageView) holder.getView(R.id.tougu_main_image_list_touxiang);
            TextView tvName = (TextView) holder.getView(R.id.tougu_main_tv_list_name);
            TextView tvData = (TextView) holder.getView(R.id.tougu_main_tv_list_data);

            // Row 1 shows item 0; position 0 never gets here because it returned above.
            TouguMainListResult.ListItem item = mList.get(position - 1);
            if (item == null) {
                return convertView;
            }
            if (item.title == null) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(Html.fromHtml(item.title));
                tvTitle.setVisibility(View.VISIBLE);
            }

            if (item.summary == null) {
                tvDetail.setVisibility(View.GONE);
            } else {
                tvDetail.setText(Html.fromHtml(item.summary));
                tvDetail.setVisibility(View.VISIBLE);
            }
            // Reads item.user without a null check, so every item needs a user. The default head
            // is set first so a recycled row does not show someone else's picture while the new
            // one loads, or at all when the user has none.
            if (item.user.headImage != null) {
                imageHead.setImageResource(R.drawable.icon_head_default);
                GlideUtils.setImageBmpDefaultHasBg(item.user.headImage, imageHead, R.drawable.icon_head_default);
            } else {
                imageHead.setImageResource(R.drawable.icon_head_default);
            }
            //为用户头像设置tag
            ((View)imageHead.getParent()).setTag(item.user.userId);
            // onClick reads the user id from the clicked view's parent tag, so the avatar works
            // through the tag set just above and the name view through its own parent's tag.
            imageHead.setOnClickListener(this);
            if (item.user.userName != null) {
                tvName.setText(item.user.userName);
            } else {
                tvName.setText("");
            }
            tvName.setOnClickListener(this);

            // The suffix is always added: with ctime 0 and 12 reads the text is " · 12阅读";
            // otherwise the formatted date comes before it.
            sb = new StringBuilder();
            if (item.ctime > 0) {
                String date = DateUtils.getStringFormat(item.ctime);
                if (date != null) {
                    sb.append(date);
                }
            }
            sb.append(" · ").append(item.reads).append("阅读");
            tvData.setText(sb.toString());
            return convertView;
        }


        @Override
        public void onClick(View view) {
        	// A tap is ignored when the parent has no tag; otherwise the tag is cast to String as
        	// the user id.
        	if (((View)view.getParent()).getTag() != null) {
                PointLogManager.getInstance().addPointLog("click_xxl_tjtg");
                String userId = (String) ((View)view.getParent()).getTag();
                Intent intent = new Intent(context, ViewInvesterInfoActivity.class);
                intent.putExtra("userid", userId);
                context.startActivity(intent);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger2.error("Tougu_zhouqi", "TouguMainFragment:onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this tab becomes visible a tab click is logged.
        if (isVisibleToUser) {
            PointLogManager.getInstance().addPointLog("click_tj_tab");
        }
        Logger2.error("Tougu_zhouqi", "TouguMainFragment:setUserVisibleHint="+isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.error("Tougu_zhouqi", "TouguMainFragment:onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.error("Tougu_zhouqi", "TouguMainFragment:onStart");
    }

    @Override
    public void onClick(View view) {
    	
    	// Only the three header entry buttons are handled here; any other view goes to the base
    	// class.
    	if (view == viewService || view == viewLive || view == viewAsk) {
            if (view == viewService) {
                PointLogManager.getInstance().addPointLog("click_bd_fwzy");
            }

            if (view == viewLive) {
                PointLogManager.getInstance().addPointLog("click_bd_zbrq");
            }

            if (view == viewAsk) {
                PointLogManager.getInstance().addPointLog("click_bd_wdhp");
            }
            // Each button's tag must be a numeric string, since Integer.valueOf turns it into the
            // tab index for TouguListTabActivity.
            TouguListTabActivity.startActivity(getContext(),Integer.valueOf((String)view.getTag()));
        }else {
            super.onClick(view);
        }
    }
}
