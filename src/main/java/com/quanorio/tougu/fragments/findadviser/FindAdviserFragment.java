/*
 * Shows a scrollable list of advisers, with a search bar as a list header and a follow button on
 * each row, on top of the shared XListFragment pull-to-refresh list. Rows come straight from the
 * items list that InnerAdapter wraps, so items and adapter must stay in step. Tapping a row or an
 * avatar opens the adviser's profile. Tapping the follow icon either sends the user to login or
 * calls doAttention, whose result updates items and is broadcast. A receiver registered on attach
 * keeps follow states in sync with the same broadcasts from other screens and reloads after login
 * or logout.
 */
package com.quanorio.tougu.fragments.findadviser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.SearchCongenialAndContentActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.layout.self.SelfView.ItemButton;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.tougu.BaseAdviserItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls3;
import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.UserManager;

public class FindAdviserFragment extends XListFragment {

    /**
     * Backing data shared by InnerAdapter and InnerReceiver; onDestroy clears it and sets it to
     * null, so nothing may touch it after that.
     */
    protected List<BaseAdviserItem> items;
    protected BaseAdapter adapter;
    protected ImageDownloader2 imageLoader;
    /**
     * Extra key under which sendAttentBroadCaset puts the ATENTION value.
     */
    protected String OPTION_STATE = "optionstate";
    protected int ATENTION = 1;
    protected int UNATENTION = 2;
    /**
     * Page number for paging: onRefreshPrepear resets it to 1 and onLoadMorePrepear increments it,
     * so a refresh followed by two load-mores leaves it at 3.
     */
    protected int cPage = 1;
    protected int pageSize = 10;
    /**
     * Key under which the last refresh time is saved and read back; this class never assigns it.
     */
    protected String timeTag;
    /**
     * Created in onAttach and unregistered in onDetach.
     */
    private InnerReceiver innerReceiver;

    @Override
    public void init(View convertView) {
        super.init(convertView);
        imageLoader = new ImageDownloader2(getContext());
        items = new ArrayList<>();
        // The adapter wraps this same list instance, so changes to items appear after
        // notifyDataSetChanged.
        adapter = new InnerAdapter(getContext(), items);
        mList.setDividerHeight(0);
        // Search bar header; its click reaches onClick through the layout_search id.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.search_default, null);
        header.findViewById(R.id.layout_search).setOnClickListener(this);
        ((TextView) header.findViewById(R.id.tv_search)).setText(getString(R.string.tip_search_adviser));
        mList.addHeaderView(header);
        mList.setRefreshTime(getRefreshTime(timeTag));

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Sends a show-icon broadcast once the first visible row is past the header rows,
                // and a hide broadcast otherwise; with one header, firstVisibleItem 0 hides and 1
                // shows. It fires on every scroll callback, not only when the state changes.
                if(firstVisibleItem>=mList.getHeaderViewsCount()){
                    getContext().sendBroadcast(new Intent("JRJ_ACTION_SHOW_SEARCH_ICON"));
                }else{
                    getContext().sendBroadcast(new Intent("JRJ_ACTION_HIDE_SEARCH_ICON"));
                }
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the header-wrapping adapter, so position counts the
                // header rows, and header positions give null, which the check skips.
                BaseAdviserItem adviserItem = (BaseAdviserItem) parent.getAdapter().getItem(position);
                if (adviserItem != null) viewAdviserInfo(adviserItem.getUserId(), adviserItem.getUserName());
            }
        });
        mList.setAdapter(adapter);
        initEmptyView();
        setEmptyView();


    }

    /**
     * The empty layout gets its own copy of the search bar at index 0, because the list and its
     * headers are hidden while the empty view shows.
     */
    private void initEmptyView() {
        View emptyHeader = LayoutInflater.from(getContext()).inflate(R.layout.search_default, null);
        emptyHeader.findViewById(R.id.layout_search).setOnClickListener(this);
        ((TextView) emptyHeader.findViewById(R.id.tv_search)).setText(getString(R.string.tip_search_adviser));
        ((LinearLayout) empty).addView(emptyHeader, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setEmptyView() {
        emptyTv.setText(getString(R.string.txt_no_data));
        mList.setEmptyView(empty);
    }

    @Override
    protected <T> Request<T> getRequest() {
        return null;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

    }

    @Override
    protected void onRefreshPrepear() {
        cPage = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        cPage++;
    }

    @Override
    protected void onReceive(boolean isSuccess, String message, Object result) {

        // After each response, whether it succeeded or not, saves the refresh time and shows it,
        // as long as onDestroy has not released items.
        if (items != null) {
            saveRefreshTime(timeTag);
            mList.setRefreshTime(getRefreshTime(timeTag));
        }
    }

    protected void doAttention(final int itemIndex, String inveterId, final ImageView img, final ProgressBar pb) {
        // Builds the follow URL from ApiUrls3.ATTENTION with the adviser id, the current user's id
        // and a fixed 1.
        String api = String.format(ApiUrls3.ATTENTION, inveterId, UserManager.getInstance().getUserId(), 1);
        send(new JsonRequest<TouguBaseResult>(
                0,
                api,
                null,
                new RequestHandlerListener<TouguBaseResult>(getContext()) {

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Swaps the follow icon for the progress bar while the request runs; onEnd
                        // swaps them back.
                        img.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        img.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                    }

                    @SuppressLint("ShowToast")
                    @Override
                    public void onSuccess(String url, TouguBaseResult response) {
                        // The success callback only toasts the server message; the row's follow
                        // state changes only in onFailure, based on the return code.
                        showToast(response.getMsg());
                    }

                    @Override
                    public void onFailure(String url, int code, String msg, Object response) {
                        if (response != null && response instanceof TouguBaseResult) {
                            TouguBaseResult result = (TouguBaseResult) response;
                            // Return code 2 counts as a completed follow: the row gets isFan 4
                            // (the followed icon), the app flags new follow content, a toast says
                            // the follow succeeded, and a broadcast tells other screens and this
                            // fragment's own receiver.
                            if (result.getRetCode() == 2) {
                                // itemIndex is the position captured at bind time, and it indexes
                                // items directly because InnerAdapter itself is not
                                // header-wrapped.
                                BaseAdviserItem item = (BaseAdviserItem) adapter.getItem(itemIndex);
                                item.setIsFan(4);//更新数据源中当前项的关注状态
                                adapter.notifyDataSetChanged();
                                Toast.makeText(mActivity, "关注成功", Toast.LENGTH_SHORT).show();
                                MyApplication.get().setNewConcent(true);
                                sendAttentBroadCaset(itemIndex);//广播关注成功
                            } else if (result.getRetCode() == -3) {
                                BaseAdviserItem item = (BaseAdviserItem) adapter.getItem(itemIndex);
                                item.setIsFan(1);
                                adapter.notifyDataSetChanged();
                                super.onFailure(url, code, msg, response);
                            } else {
                                super.onFailure(url, code, msg, response);
                            }
                        } else {
                            super.onFailure(url, code, msg, response);
                            // When the body is not a TouguBaseResult, the error message is also
                            // toasted here.
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, TouguBaseResult.class));
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        innerReceiver = new InnerReceiver();
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_ATTENT_SUCCESS");
        intentFilter.addAction("JRJ_ACTION_UNATTENT_SUCCESS");
        //登录成功后的广播
        intentFilter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_LOGOUT_ACTION");
        // Registered on the host activity; onDetach unregisters through getActivity(), which must
        // still be that same activity.
        activity.registerReceiver(innerReceiver, intentFilter);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (innerReceiver != null) {
            getActivity().unregisterReceiver(innerReceiver);
        }
    }

    /**
     * pos must be a valid index into items; nothing is sent when the fragment has no activity.
     */
    protected void sendAttentBroadCaset(int pos) {
        Intent intent = new Intent("JRJ_ACTION_ATTENT_SUCCESS");
        intent.putExtra(OPTION_STATE, ATENTION);
        intent.putExtra("userid", items.get(pos).getUserId());
        if (mActivity != null) mActivity.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_search) {
            // Logs a point event, then opens search in adviser mode with an empty keyword and the
            // search bar shown.
            PointLogManager.getInstance().addPointLog("click_zhtglb_ssk", "0");
            Intent intent = new Intent(getContext(), SearchCongenialAndContentActivity.class);
            intent.putExtra("BINDLE_PARAM_TYPE", "adviser");
            intent.putExtra("BINDLE_PARAM_KEYWORD", "");
            intent.putExtra("BINDLE_PARAM_SHOWSEARCHBAR", true);
            startActivity(intent);
        } else if (v.getId() == R.id.img_head) {
            // getView stores each row's item as the avatar's tag, so the tapped avatar leads
            // straight to its adviser.
            Object adviserItem = v.getTag();
            if (adviserItem != null && adviserItem instanceof BaseAdviserItem) {
                BaseAdviserItem item = (BaseAdviserItem) adviserItem;
                viewAdviserInfo(item.getUserId(), item.getUserName());
            }
        }
    }

    private void viewAdviserInfo(String userId, String username) {
        Intent intent2 = new Intent(mActivity, ViewInvesterInfoActivity.class);
        intent2.putExtra("username", username);
        intent2.putExtra("userid", userId);
        startActivity(intent2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops references when destroyed; clearing items also empties the list the adapter held.
        if (adapter != null){
            adapter = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        if (imageLoader != null){
            imageLoader = null;
        }
    }

    /**
     * Called after the receiver changes a follow state; by default it only redraws the rows.
     */
    protected void onAttented() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search returning the first index whose user id equals userId, or -1 when none does.
     */
    private int itemIndexOf(String userId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUserId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    class InnerReceiver extends BroadcastReceiver {

        private InnerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Login or logout can change the follow state of every row, so the whole list reloads.
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS") || intent.getAction().equals("JRJ_LOGOUT_ACTION")) {
                //登录或退出后重新刷新
                onRefresh();
                return;
            }

            if (intent.getAction().equals("JRJ_ACTION_ATTENT_SUCCESS") || intent.getAction().equals("JRJ_ACTION_UNATTENT_SUCCESS")) {
                String inveterId = intent.getStringExtra("userid");
                // Broadcasts without a user id, or for advisers not among the loaded items, are
                // ignored.
                if (!TextUtils.isEmpty(inveterId)) {
                    int itemIndex = itemIndexOf(inveterId);
                    if (itemIndex >= 0) {
                        // A follow sets isFan 4 and an unfollow sets 0, and the rows are then
                        // redrawn.
                        if (intent.getAction().equals("JRJ_ACTION_ATTENT_SUCCESS")) {
                            items.get(itemIndex).setIsFan(4);
                        } else {
                            items.get(itemIndex).setIsFan(0);
                        }
                        onAttented();
                    }
                }
            }
        }
    }

    public class InnerAdapter extends BaseListAdapter<BaseAdviserItem> {

        public InnerAdapter(Context context, List<BaseAdviserItem> data) {
            super(context, data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // ViewHolder.getInstance is given convertView so a recycled row can be reused; a newly
            // created view is tagged with its holder.
            BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context, convertView, parent, R.layout.item_new_adviser);
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }
            // Reads from the fragment's items, the same list the adapter was built with.
            final BaseAdviserItem item = items.get(position);

            final ProgressBar pb = (ProgressBar) holder.getView(R.id.add_progress);
            // A recycled row may still show a spinner, so it is hidden on every bind.
            pb.setVisibility(View.GONE);
            final ImageView head = (ImageView) holder.getView(R.id.img_head);
            head.setTag(item);
            head.setOnClickListener(FindAdviserFragment.this);
            imageLoader.downLoadImage(item.getHeadImage(), head);


            final ImageView img = (ImageView) holder.getView(R.id.img_add);
            // Followed rows get a null listener because a recycled view may still carry the
            // previous row's listener.
            if(item.getIsFan() == 4){
                img.setOnClickListener(null);
            }else{
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to login, with btAttention's ordinal as the
                        // request code, instead of following.
                        if (!UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), NewLoginActivity.class);
                            startActivityForResult(intent, ItemButton.btAttention.ordinal());
                        } else {
                            // position, img and pb are captured so the response updates this same
                            // row and its spinner.
                            doAttention(position, item.getUserId(), img, pb);
                        }
                    }
                });
            }

            if (item.getIsFan() == 4) {
                img.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu_attentioned));
            } else {
                img.setImageDrawable(getResources().getDrawable(R.drawable.icon_jingxuan_guanzhu));
            }

            ((TextView) holder.getView(R.id.tv_name)).setText(item.getUserName());
            //投顾简介
            ((TextView) holder.getView(R.id.tv_brief)).setText(item.getIntro());
            ((TextView) holder.getView(R.id.tv_type)).setText(item.getTypeDesc());

            return convertView;
        }

    }
}
