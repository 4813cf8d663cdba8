/*
 * Shows a header for the user's own advisers above a pull-to-refresh feed of posts from followed
 * advisers. Refreshes go through a presenter that is created on first use; its callbacks hand
 * results to updateTouguView, addMoreListView and the error flag, and those results decide whether
 * load-more is enabled. The id of the user last shown is saved through TouguMainDataControl, so
 * onResume can tell when the login has changed and reload. A reload also runs when the fragment
 * becomes visible in the pager, and from onLoad after a failed load.
 */
package com.quanorio.tougu.module.tougu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.quanorio.tougu.module.tougu.control.TouguMainDataControl;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMainListResult;
import com.quanorio.tougu.module.tougu.jsonbean.TouguMyListResult;
import com.quanorio.tougu.module.tougu.presenter.TouguAttentionPresenter;
import com.quanorio.tougu.module.tougu.view.TouguMainMyTouguView;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class TouguAttentionFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private List<TouguMainListResult.ListItem> listItems = new ArrayList<TouguMainListResult.ListItem>();
    private ListAdapter listAdapter;
    private XListView listView;

    /**
     * FLAG_ERROR is set only by the presenter's showErrorView; onLoad puts it back to FLAG_DEFAULT
     * before retrying, so one failure leads to at most one retry.
     */
    private static final int FLAG_DEFAULT = 0;//未知
    private static final int FLAG_ERROR = 1;//错误状态
    private int flagLoadState = FLAG_DEFAULT;//加载状态

    private TouguMainMyTouguView viewMyTougu;
    private TouguAttentionPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initTopView has to run before initList, because initList returns without setting up the
        // list when viewMyTougu is still null.
        setContent(R.layout.tougu_activity_list);
        hideTitle();
        initTopView();
        initList(view);
        return view;
    }


    @Override
    protected void onLoad() {
        // A retry happens only while the page is visible to the user and the last refresh failed.
        if(getUserVisibleHint() && flagLoadState == FLAG_ERROR){
            flagLoadState = FLAG_DEFAULT;
            updateAllView();
        }
    }

    /**
     * A logged-out user is stored as the empty string, and needRefreash compares against that same
     * value.
     */
    private void saveCurUserId(){
        if(UserManager.getInstance().isLogin()){
            TouguMainDataControl.saveCurUserId(getContext(), UserManager.getInstance().getUserId());
        }else {
            TouguMainDataControl.saveCurUserId(getContext(), "");
        }
    }

    private void initTopView(){
        viewMyTougu = new TouguMainMyTouguView(getContext());//1.我投顾的
        viewMyTougu.setOnClickListener(new TouguMainMyTouguView.OnClickListener() {
            @Override
            public void onLoginClickListener() {
                // Logged out: opens the login screen with request code 1. Logged in: records the
                // current id and reloads the feed.
                if(!UserManager.getInstance().isLogin()){
                    PointLogManager.getInstance().addPointLog("click_tj_dlzc");
                    Intent it = new Intent(getContext(), NewLoginActivity.class);
                    it.putExtra("viewtype", 0);
                    startActivityForResult(it, 1);
                }else {
                    saveCurUserId();
                    autoRefreshData();
                }
            }
        });
    }


    private void initList(View view){
        if(viewMyTougu == null || view == null)return;
        listView = (XListView)view.findViewById(R.id.tougu_list);
        // Load-more starts off; updateListView turns it on only when the server reports more posts
        // than have been loaded.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        listAdapter = new ListAdapter(getContext(), listItems);
        listView.setAdapter(listAdapter);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreash();
            }
            @Override
            public void onLoadMore() {
                // The presenter answers this request through addMoreListView or loadMoreError.
                presenter.doRequestForLoadMore();
            }
        });

        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.getHeaderView().setBackgroundColor(getResources().getColor(R.color.background_efeff4));
        listView.setOnItemClickListener(this);
    }

    /**
     * Row 0 is always the viewMyTougu header, and data rows are shifted down by one. For example,
     * 3 posts give a count of 4, and position 2 shows mList.get(1). A null or empty list gives a
     * count of 1, the header only.
     */
    class ListAdapter extends BaseListAdapter<TouguMainListResult.ListItem> implements View.OnClickListener{

        private static final int TYPE_TOP = 0;
        private static final int TYPE_ITEM = 1;

        public ListAdapter(Context context, List<TouguMainListResult.ListItem> list) {
            super(context, list);
        }

        /**
         * setList only swaps the list reference, so every caller follows it with
         * notifyDataSetChanged.
         */
        public void setList(List<TouguMainListResult.ListItem> data){
            mList = data;
        }

        @Override
        public int getCount() {
            return (mList == null || mList.size() <= 0) ? 1 : mList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header returns null here, which is why onItemClick ignores taps on it.
            if(position == 0)return null;
            return (mList == null || mList.size() <= 0) ? null : mList.get(position-1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? TYPE_TOP : TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(getItemViewType(position) == TYPE_TOP){//1.我投顾的
                // The header row always returns the same viewMyTougu instance and ignores
                // convertView.
                convertView = viewMyTougu;
            }else {
                BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.tougu_att_list_item);
                if (convertView == null) {
                    convertView = holder.getView();
                    convertView.setTag(holder);
                }
                TextView tv_title = (TextView) holder.getView(R.id.tougu_main_tv_list_title);
                TextView tv_detail_info = (TextView) holder.getView(R.id.tougu_main_tv_list_detail);
                ImageView iv_touxiang = (ImageView) holder.getView(R.id.tougu_main_image_list_touxiang);
                TextView tv_name = (TextView) holder.getView(R.id.tougu_main_tv_list_name);
                TextView tv_date = (TextView) holder.getView(R.id.tougu_main_tv_list_date);
                TextView tv_read_count = (TextView) holder.getView(R.id.tougu_main_tv_list_read);
                TextView tv_like_count = (TextView) holder.getView(R.id.tougu_main_tv_list_praise);

                TouguMainListResult.ListItem listItem = mList.get(position- 1);
                if(listItem != null){
                    if(listItem.title != null){
                        tv_title.setText(Html.fromHtml(listItem.title));
                        tv_title.setVisibility(View.VISIBLE);
                    }else {
                        tv_title.setVisibility(View.GONE);
                    }
                    if(listItem.summary != null){
                        tv_detail_info.setText(Html.fromHtml(listItem.summary));
                        tv_detail_info.setVisibility(View.VISIBLE);
                    }else {
                        tv_detail_info.setVisibility(View.GONE);
                    }
                    // user is not checked for null. With no headImage the default avatar is shown.
                    if(listItem.user.headImage != null) {
                        iv_touxiang.setImageResource(R.drawable.icon_head_default);
                        GlideUtils.setImageBmpDefaultHasBg(listItem.user.headImage, iv_touxiang, R.drawable.icon_head_default);
                    }else {
                        iv_touxiang.setImageResource(R.drawable.icon_head_default);
                    }
                    ((View)iv_touxiang.getParent()).setTag(listItem.user.userId);
                    iv_touxiang.setOnClickListener(this);

                    if(listItem.user.userName != null){
                        tv_name.setText(listItem.user.userName);
                    }else {
                        tv_name.setText("");
                    }
                    tv_name.setOnClickListener(this);

                    // A ctime of zero or less hides the date instead of formatting it.
                    if(listItem.ctime > 0){
                        tv_date.setText(DateUtils.getStringFormat(listItem.ctime));
                        tv_date.setVisibility(View.VISIBLE);
                    }else {
                        tv_date.setVisibility(View.GONE);
                    }
                    // Concatenating with "" turns the numeric counts into text.
                    tv_read_count.setText(listItem.reads + "");
                    tv_like_count.setText(listItem.praise + "");
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // A view whose parent has no tag does nothing when clicked; otherwise the tag is cast
            // to the user id and opens that adviser's profile.
            Object tag = ((View)v.getParent()).getTag();
            if(tag != null){
                PointLogManager.getInstance().addPointLog("click_xxl_gztg");
                String userid = (String) tag;
                Intent it = new Intent(context, ViewInvesterInfoActivity.class);
                it.putExtra("userid", userid);
                context.startActivity(it);
            }
        }
    }


    /**
     * On empty data, the saved view time is reset to 0, the list is cleared and the header
     * switches to its no-posts state. Otherwise the first post's ctime is saved as the last-viewed
     * time.
     */
    private void updateListView(TouguMainListResult.ListDetailResult data){
        if(data == null || data.list == null || data.list.size() <= 0){
            TouguMainDataControl.saveCurViewTime(getContext(), UserManager.getInstance().getUserId(), 0);
            listItems =  new ArrayList<TouguMainListResult.ListItem>();
            listAdapter.setList(listItems);
            listAdapter.notifyDataSetChanged();
            listView.setPullLoadEnable(false);
            viewMyTougu.addNoGuandianView();
            return;
        }
        TouguMainDataControl.saveCurViewTime(getContext(), UserManager.getInstance().getUserId(), data.list.get(0).ctime);
        listItems = data.list;
        listAdapter.setList(listItems);
        listAdapter.notifyDataSetChanged();
        // Load-more stays on only while viewCount is larger than the number of loaded posts. For
        // example, viewCount 25 with 10 loaded turns it on, and 10 with 10 turns it off.
        if(data.viewCount <= listItems.size()){
            listView.setPullLoadEnable(false);
        }else {
            listView.setPullLoadEnable(true);
        }
    }

    private void addMoreListView(TouguMainListResult.ListDetailResult data){
        // The load-more indicator is stopped first, so it also stops when the response is null.
        listView.stopLoadMore();
        if(data == null){
            showToast(getString(R.string.tougu_data_error));
            return;
        }

        // New posts are appended to the current list, and the adapter is pointed at it again.
        if(listItems == null){
            listItems = new ArrayList<TouguMainListResult.ListItem>();
        }
        if(data.list != null && data.list.size() > 0) {
            listItems.addAll(data.list);
        }

        listAdapter.setList(listItems);
        listAdapter.notifyDataSetChanged();
        // This path can only turn load-more off; once the total is reached, it stays off until the
        // next refresh.
        if(data.viewCount <= listItems.size()){
            listView.setPullLoadEnable(false);
        }
    }


    private void showNoLoginView(){
        // Clears the list first, then switches the header to its not-logged-in state.
        clearListView();
        viewMyTougu.addNotLoginView();
    }

    private void showNoTouguView(){
        // Clears the list first, then switches the header to its no-advisers state.
        clearListView();
        viewMyTougu.addEmptyView();
    }

    private void clearListView(){
        if(listView != null) {
            listView.stopRefresh();
            listView.setPullLoadEnable(false);
            listItems =  new ArrayList<TouguMainListResult.ListItem>();
            listAdapter.setList(listItems);
            listAdapter.notifyDataSetChanged();
        }
        if(presenter != null) {
            // Setting isFirstLoading back to true makes the next autoRefreshData call refreash
            // directly instead of starting the list's auto-refresh.
            presenter.isFirstLoading = true;
        }
    }


    private void refreash(){
        // A logged-out user gets no request, only the not-logged-in view.
        if (!UserManager.getInstance().isLogin()) {
            showNoLoginView();
        } else {
            // One presenter is built and then reused for every refresh; its overrides send each
            // result back into this fragment.
            if(presenter == null){
                presenter = new TouguAttentionPresenter(this) {
                    @Override
                    public void showErrorView(String message) {
                        // Recording the error lets onLoad retry the next time it runs while the
                        // page is visible.
                        flagLoadState = FLAG_ERROR;
                        TouguAttentionFragment.this.showLoadingMsg(null, 0);
                    }

                    @Override
                    public void updateView(TouguMyListResult myTouguResult, TouguMainListResult.ListDetailResult result) {
                        updateTouguView(myTouguResult, result);
                    }

                    @Override
                    public void addMoreListView(TouguMainListResult.ListDetailResult result) {
                        TouguAttentionFragment.this.addMoreListView(result);
                    }

                    @Override
                    public void loadMoreError(String msg) {
                        showToast(msg);
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onEnd() {
                        // Stops the pull-to-refresh indicator when the request finishes.
                        listView.stopRefresh();
                    }
                };
            }
            presenter.doRequestForRefreash();
        }
    }


    private void updateTouguView(TouguMyListResult myTouguResult, TouguMainListResult.ListDetailResult listResult){
        // The parent's tip is hidden whenever a result arrives.
        if (getParentFragment() instanceof TouguFragment) {
            ((TouguFragment)getParentFragment()).setVisibilityTip(View.GONE);
        }
        // The login state is checked again, since it may have changed while the request was
        // running.
        if (!UserManager.getInstance().isLogin()) {
            showNoLoginView();
        } else {
            // No followed advisers: the empty view is shown and the saved view time goes back to
            // 0. The post list is not updated in that case.
            if (myTouguResult == null || myTouguResult.data == null || myTouguResult.data.list == null || myTouguResult.data.list.size() <= 0) {
                showNoTouguView();
                TouguMainDataControl.saveCurViewTime(getContext(), UserManager.getInstance().getUserId(), 0);
            }else{
                viewMyTougu.updateView(myTouguResult);
                updateListView(listResult);
                // Scrolls back to the top so the refreshed content is shown from the start.
                listView.setSelection(0);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For the header at position 0 the adapter returns null, so only the click is logged.
        TouguMainListResult.ListItem listItem = (TouguMainListResult.ListItem) parent.getAdapter().getItem(position);
        PointLogManager.getInstance().addPointLog("click_xxl_gz");
        if(listItem != null){
            Intent it = new Intent(getContext(), AttentionDetailActivity1.class);
            it.putExtra("param_title", "观点详情");
            // The post id is narrowed to int before it is put in the extra.
            it.putExtra("param_id", (int)listItem.id);
            startActivity(it);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On resume, a reload happens only if the logged-in user differs from the one last stored.
        if(needRefreash()){
            autoRefreshData();
        }
    }


    /**
     * Compares the stored id with the current one, using the empty string when logged out. On a
     * mismatch it also saves the new id, so a second call returns false. For example, stored ""
     * and a login as "42" returns true and stores "42".
     */
    private boolean needRefreash(){
        boolean isNeed = false;
        String curUserId = "";
        if(UserManager.getInstance().isLogin()){
            curUserId = UserManager.getInstance().getUserId();
        }
        if(!TouguMainDataControl.getCurUserId(getContext()).equals(curUserId)){
            isNeed = true;
            saveCurUserId();
        }
        return isNeed;
    }

    private void autoRefreshData(){
        // Nothing happens while the page is hidden or before initList has created the list.
        if(!getUserVisibleHint()){
            return;
        }
        if(listView == null){
            return;
        }
        // After a first load has finished, the list scrolls to the top and starts its own
        // auto-refresh. Before that, refreash is called directly.
        if(presenter != null && !presenter.isFirstLoading){
            listView.setSelection(0);
            listView.startAutoRefresh();
        }else {
            refreash();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // The tab-view event is logged every time this page becomes visible.
            PointLogManager.getInstance().addPointLog("click_gz_tab");
            // The 200 ms delay lets the pager finish switching before the reload starts; it is
            // skipped if by then the views are not built yet or the fragment is no longer added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && viewMyTougu != null) {
                        updateAllView();
                    }
                }
            }, 200);
        }
    }

    private void updateAllView(){
        // The current id is saved before refreshing, so needRefreash in the following onResume
        // does not trigger the same reload again.
        saveCurUserId();
        refreash();
    }
}
