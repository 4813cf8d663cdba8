/*
 * Shows one tab of the user's coupons in a pull-to-refresh list, chosen by a type code: 1
 * (isnoUse), 3 (isused) or 4 (isTimeout). The base list fragment calls the prepare hooks, then
 * getRequest, then onReceive, which appends each page to userCouponItems and moves the curpage
 * cursor to a time value from the page's last item. MyAdapter draws each coupon from that shared
 * list, and EmptyAdapter replaces it when the server returns no items. Only type 1 adds the
 * code-entry and banner headers, handles item clicks and supports adding a code. A successful add
 * refreshes the list through mHandler and broadcasts a change.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.CouponsUsingServiceManagerActivity;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.coupons.CouponsAddResult;
import com.quanorio.tougu.net.result.coupons.CouponsListResult;
import com.quanorio.tougu.presenter.ICouponsPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.ToastUtils;
import unnamed.ItouguUrls;

/**
 * The type field decides which URL parameter is sent, whether headers and click handling exist,
 * how curpage advances and how rows are coloured, so it must be set before onCreate finishes and
 * must not change while the view exists.
 */
public class MyCouponsFragment extends XListFragment {
    int recid = 0;
    String direction = "f";
    /**
     * Paging cursor placed in the list URL: 1 or Long.MAX_VALUE at refresh, then a time value read
     * from the last item of each full page.
     */
    long curpage = 1;
    /**
     * Page size sent to the server and the threshold for load-more: a page shorter than this means
     * nothing more to fetch.
     */
    int requestCount = 20;
    int firstRecordId = Integer.MIN_VALUE;
    MyAdapter adapter;
    LayoutInflater inflater;
    /**
     * Shared by onReceive, which fills it, by MyAdapter, which draws from it, and by the click and
     * prepare hooks, which test whether it is empty.
     */
    List<CouponsListResult.CouponsListItem> userCouponItems;
    boolean isSetEmptyView = false;
    String userId;
    private int type;
    private ImageDownloader2 mImageLoader;
    private BroadcastReceiver mBroadcastReceiver;
    private CouponsListResult mCouponsListResult;
    private ImageView mHeadView;
    private TextView mHeadAddCouponsButton;
    private EditText mHeadAddCouponsCode;
    private EmptyAdapter mEmptyAdapter = new EmptyAdapter();

    private static final String COUPONS_ADD_TIP_NULL = "请输入优惠券码!";
    private static final String COUPONS_ADD_TIP_SUCCESS = "添加优惠券码成功!";
    private static final String COUPONS_ADD_TIP_FAIL = "请输入有效的优惠券码!";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The super call must come first, and the inflater is stored before init because init
        // inflates the header layouts with it and configures mList.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        init();
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, and with no type chosen through setType, the fragment falls back to
        // type 1, the unused tab, which is the only tab that builds the add-code and ad headers.
        if (null != arguments) {
            // getInt returns 0 when the bundle lacks "type"; none of the three type checks match
            // 0, so such a fragment gets no headers and plain row colours.
            type = arguments.getInt("type");
        } else if (0 == this.type) {
            this.type = 1;
        }

        // The loader fills the banner header from the ad image URL in onReceive.
        mImageLoader = new ImageDownloader2(getActivity());

        // Registered on the hosting activity here and removed in onDestroy, so the receiver lives
        // exactly as long as the fragment instance.
        registerBroadcastReceiver();
    }

    private void init() {
        userCouponItems = new ArrayList<CouponsListResult.CouponsListItem>();

        // A user id passed in the activity intent wins; the logged-in user's id is only the
        // fallback.
        userId = getActivity().getIntent().getStringExtra("portfolio_userid");

        if (null == userId && UserManager.getInstance().isLogin()) {
            userId = UserManager.getInstance().getUserId();
        }

        // The two headers are added before setAdapter, which older ListView releases require; both
        // sit above the coupon rows and shift item positions by two.
        if (isnoUse()) {
            View headViewLayout = inflater.inflate(R.layout.item_head_add_code_view, null);
            mHeadAddCouponsButton = (TextView) headViewLayout.findViewById(R.id.headImageView_add_code);
            mHeadAddCouponsCode = (EditText) headViewLayout.findViewById(R.id.headImageView_code_editext);
            mHeadAddCouponsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointLogManager.getInstance().addPointLog("click_wd_yhqtj", "0");
                    String code = mHeadAddCouponsCode.getText().toString();
                    addCoupons(code);
                }
            });
            mList.addHeaderView(headViewLayout);
            View headView = inflater.inflate(R.layout.item_head_mageview, null);
            mHeadView = (ImageView) headView.findViewById(R.id.headImageView);
            mHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the whole list result stored by onReceive; it stays null until a
                    // response with an ad image arrives, so early taps do nothing.
                    CouponsListResult tag = (CouponsListResult) mHeadView.getTag();
                    if (null != tag) {
                        if (!StringUtils.isEmpty(tag.getAdImageRedirectUrl())) {
                            WebViewActivity.gotoWebViewActivity(getContext(), "", tag.getAdImageRedirectUrl());
                        }
                    }
                }
            });
            mList.addHeaderView(headView);
            // Hidden until a response carries an ad image URL.
            mHeadView.setVisibility(View.GONE);
        }

        adapter = new MyAdapter();
        mList.setAdapter(adapter);

        // Load-more starts off and is turned on only after onReceive sees a full page of
        // requestCount items.
        mList.setPullLoadEnable(false);
        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        mList.setDividerHeight(0);

        mList.setRefreshTime(getRefreshTime("refresh_coupons_list"));
        if (isnoUse()) {
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions come from the header-wrapping adapter, so getItem returns null for
                    // the two header rows, and those clicks fall through the null check.
                    if (!userCouponItems.isEmpty()) {
                        CouponsListResult.CouponsListItem item = (CouponsListResult.CouponsListItem) parent.getAdapter().getItem(position);
                        if (null != item) {
                            // Special types 1 to 5 open the service screen for this coupon; 6 to 8
                            // only show a toast describing which services the coupon covers; any
                            // other value does nothing.
                            switch (ICouponsPresenter.getSpecialType(item)) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    CouponsUsingServiceManagerActivity.goToCouponsServiceManagerActivity(getContext(), item);
                                    break;
                                case 6:
                                    showToast("此券适用于全部投资组合和投资内参服务");
                                    break;
                                case 7:
                                    showToast("此券适用于全部投资内参服务");
                                    break;
                                case 8:
                                    showToast("此券适用于全部投资组合服务");
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    private void setEmptyView() {
        // The flag makes the empty text, image and empty view binding happen at most once per
        // fragment.
        if (!isSetEmptyView) {
            emptyTv.setText("没有优惠券哦");
            emptyIv.setImageResource(R.drawable.icon_empty_listview_background);
            mList.setEmptyView(empty);
            isSetEmptyView = true;
        }
    }

    public void findPortfolio() {
        // Starts MainActivity with the findPortfolio extra set to 1.
        Intent intent = new Intent();
        intent.putExtra("findPortfolio", 1);
        intent.setClass(getContext(), MainActivity.class);
        startActivity(intent);
    }

    public void setType(int type) {
        // Must be called before onCreate to take effect, and arguments passed to the fragment
        // override it there.
        this.type = type;
    }

    /**
     * 未使用的。
     */
    public boolean isnoUse() {
        return this.type == 1;
    }

    /**
     * 已经使用了的。
     */
    public boolean isused() {
        return this.type == 3;
    }

    /**
     * 已经过期了的。
     */
    public boolean isTimeout() {
        return this.type == 4;
    }

    @Override
    protected <T> Request<T> getRequest() {
        // The format arguments are, in order, the user id, the tab type, the cursor, the direction
        // "f" and the page size of 20.
        String url = String.format(ItouguUrls.COUPONS_LIST, userId, this.type, curpage, direction, requestCount);
        // mCouponsPresenter is a field initializer, so it already exists by the time the base
        // class asks for a request.
        return mCouponsPresenter.getMyCoupons(url);
    }

    @Override
    protected void onRefreshPrepear() {
        // Tabs 1 and 4 restart from cursor 1; tab 3 starts from Long.MAX_VALUE, because its later
        // cursors are use times taken from the last item.
        curpage = 1;
        if (isused()) {
            curpage = Long.MAX_VALUE;
        }
    }

    @Override
    protected void onLoadMorePrepear() {
        // With no items loaded there is no last item to take a cursor from, so load-more starts
        // again from page 1.
        if (userCouponItems.isEmpty()) {
            curpage = 1;
        }
    }

    @Override
    protected void onReceive(boolean isSuccess, String errorMsg, Object data) {
        // The flag is the base's "load-more": on a refresh the loaded items are dropped, so the
        // list is empty unless data still holds a page to rebuild it.
        if (!isSuccess) {
            // When isSuccess is false the held items are cleared, so any page in data becomes the
            // whole list; when it is true the page is appended to what is already held.
            mList.setRefreshTime(getRefreshTime("refresh_coupons_list"));
            userCouponItems.clear();
        }
        if (null != data) {
            // Only tab 1 has the banner header, so the other tabs skip the ad fields and never
            // touch mHeadView, which is null for them.
            if (isnoUse()) {
                mCouponsListResult = (CouponsListResult) data;
                if (null != mCouponsListResult &&
                        !StringUtils.isEmpty(mCouponsListResult.getAdImageUrl())) {
                    mHeadView.setVisibility(View.VISIBLE);
                    mImageLoader.downLoadImage(mCouponsListResult.getAdImageUrl(),
                            mHeadView, R.drawable.icon_head_default, R.drawable.icon_head_default);
                    mHeadView.setTag(mCouponsListResult);
                    mHeadView.postInvalidate();
                    mHeadView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    mHeadView.setVisibility(View.GONE);
                }
            }

            // The ad fields and the list items come from the same CouponsListResult, so one
            // response both updates the banner and supplies the rows.
            List<CouponsListResult.CouponsListItem> couponsListItems = ((CouponsListResult) data).getData().getList();
            if (null != couponsListItems && couponsListItems.size() > 0) {
                // An empty list may have EmptyAdapter installed, so the coupon adapter is set back
                // before the first items are added.
                if (userCouponItems.size() <= 0) {
                    mList.setAdapter(adapter);
                }
                userCouponItems.addAll(couponsListItems);
                // Example: 20 items returned with requestCount 20 enables load-more and moves the
                // cursor; 13 items means this was the last page, so load-more turns off and the
                // cursor is left unchanged.
                if (couponsListItems.size() < requestCount) {
                    mList.setPullLoadEnable(false);
                } else {
                    mList.setPullLoadEnable(true);
                    CouponsListResult.CouponsListItem couponsListItem = couponsListItems.get(couponsListItems.size() - 1);
                    if (isnoUse() || isTimeout()) {
                        // Tabs 1 and 4 page by the last item's exact valid-end time, while tab 3
                        // pages by its use time.
                        curpage = couponsListItem.getValidEndtimeExact();
                    } else {
                        curpage = couponsListItem.getUseTime();
                    }
                }
                adapter.notifyDataSetChanged();
                mList.setRefreshTime(getRefreshTime("refresh_coupons_list"));
            } else {
                mList.setPullLoadEnable(false);
                if (userCouponItems.size() <= 0) {
                    // EmptyAdapter is installed only when nothing is held; an empty follow-up page
                    // after earlier items leaves those items shown.
                    mList.setAdapter(mEmptyAdapter);
                }
            }
        }
    }

    /**
     * 注册广播接收器。
     */
    private void registerBroadcastReceiver() {
        if (null == mBroadcastReceiver) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Another screen's group-change broadcast triggers a list refresh through the
                    // normal pull-to-refresh path.
                    if (intent.getAction().equals("JRJ_GROUP_CHANGE_ACTION")) {
                        mList.startAutoRefresh();
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("JRJ_GROUP_CHANGE_ACTION");
        // Registration needs a live activity, so this runs from onCreate, when getActivity is
        // attached.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    private void unRegisterBroadCastReceiver() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate and must run while the activity is still
        // reachable.
        unRegisterBroadCastReceiver();
    }

    public void addCoupons(String code) {
        // An empty code shows the "please enter a coupon code" toast and sends no request.
        if (StringUtils.isEmpty(code)) {
            showToast(COUPONS_ADD_TIP_NULL);
        } else {
            // The code is inserted into the add-coupon URL template as given, without trimming.
            String addRequestUrl = String.format(ItouguUrls.COUPONS_ADD, code);
            JsonRequest<CouponsAddResult> couponsAddResultJsonRequest = new JsonRequest<CouponsAddResult>(0, addRequestUrl, new RequestHandlerListener<CouponsAddResult>(getContext()) {
                @Override
                public void onSuccess(String requestUrl, CouponsAddResult response) {
                    showToast(COUPONS_ADD_TIP_SUCCESS);
                    // The list refresh, the change broadcast and the clearing of the code field go
                    // through mHandler instead of running inside this callback.
                    mHandler.sendEmptyMessage(MSG_ADD_COUPONS_SUCCESS);
                }

                @Override
                public void onStart(Request request) {
                    super.onStart(request);
                    // The progress dialog is shown when the request starts and hidden in onEnd.
                    showDialog(request);
                }

                @Override
                public void onEnd(Request request) {
                    super.onEnd(request);
                    hideDialog(request);
                }

                @Override
                public void onFailure(String requestUrl, int resultCode, String resultMsg, Object extra) {
                    // Failure handling is left entirely to the base listener; no toast from this
                    // class is shown.
                    super.onFailure(requestUrl, resultCode, resultMsg, extra);
                }
            }, CouponsAddResult.class);
            send(couponsAddResultJsonRequest);
        }
    }

    private static final int MSG_ADD_COUPONS_SUCCESS = 1;
    /**
     * Handles only the add-success message: the list refreshes, other screens get the
     * coupons-changed broadcast if the activity is attached, and the input is cleared.
     * mHeadAddCouponsCode exists only in tab 1, which is the only tab whose button starts an add.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_COUPONS_SUCCESS:
                    MyCouponsFragment.this.mList.startAutoRefresh();
                    if (null != mActivity) {
                        mActivity.sendBroadcast(new Intent("JRJ_action_coupons_changed"));
                    }
                    mHeadAddCouponsCode.setText("");
                    break;
            }
        }
    };

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the list is null so the ListView can query the count safely.
            return userCouponItems != null ? userCouponItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return userCouponItems != null ? userCouponItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        private View getAdviserView(int position, View convertView, ViewGroup parent) {
            BaseListAdapter.ViewHolder vh;
            // The holder reuses convertView when one is given; a recycled row keeps every earlier
            // setting, which is why labels, sizes, drawables and visibilities are all set again on
            // each bind.
            vh = BaseListAdapter.ViewHolder.getInstance(getContext(), convertView, parent, R.layout.item__coupons_list);
            if (null == convertView) {
                convertView = vh.getView();
            }
            View bgLayout = convertView.findViewById(R.id.coupons_main_layout);
            LinearLayout leftLayout = (LinearLayout) convertView.findViewById(R.id.item_coupons_left_layout);
            View willTimeout = convertView.findViewById(R.id.item_coupons_will_timeout);
            View isTimeout = convertView.findViewById(R.id.item_coupons_timeout);
            final TextView mRMB = (TextView) convertView.findViewById(R.id.item_coupons_rmb_tag);
            final TextView mRMBPrice = (TextView) convertView.findViewById(R.id.item_coupons_rmb_price);
            final TextView mBeginTimeTV = (TextView) convertView.findViewById(R.id.item_coupons_begintime);
            final TextView mEndTimeTV = (TextView) convertView.findViewById(R.id.item_coupons_endtime);
            final TextView mYouxiaoqi = (TextView) convertView.findViewById(R.id.item_coupons_time_youxiaoqi);
            final TextView mZhi = (TextView) convertView.findViewById(R.id.item_coupons_time_zhi);

            final TextView mRMBPriceAvailable = (TextView) convertView.findViewById(R.id.item_coupons_rmb_price_available);

            final View mView1Layout = convertView.findViewById(R.id.item_coupons_using_1);
            final View mView2Layout = convertView.findViewById(R.id.item_coupons_using_2);
            final View mView3Layout = convertView.findViewById(R.id.item_coupons_using_3);
            final View mView4Layout = convertView.findViewById(R.id.item_coupons_using_4);
            final View mView5Layout = convertView.findViewById(R.id.item_coupons_using_5);
            final TextView mView1 = (TextView) convertView.findViewById(R.id.item_coupons_using_1_text);
            final TextView mView2 = (TextView) convertView.findViewById(R.id.item_coupons_using_2_text);
            final TextView mView3 = (TextView) convertView.findViewById(R.id.item_coupons_using_3_text);
            final TextView mView4 = (TextView) convertView.findViewById(R.id.item_coupons_using_4_text);
            final TextView mView5 = (TextView) convertView.findViewById(R.id.item_coupons_using_5_text);
            // Default label texts, sizes and bullet drawables are restored first, since a recycled
            // row may still hold the single-label form of a previous coupon.
            mView1.setText("部分组合");
            mView2.setText("部分内参");
            mView3.setText("礼物");
            mView4.setText("打赏");
            mView5.setText("手机端");
            // 30 px is turned into sp with the screen density, so the text size follows the same
            // pixel size on each device.
            mView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 30));
            mView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 30));
            mView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 30));
            mView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 30));
            mView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 30));
            mView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white,
                    0, 0, 0);
            mView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white,
                    0, 0, 0);
            mView3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white,
                    0, 0, 0);
            mView4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white,
                    0, 0, 0);
            mView5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white,
                    0, 0, 0);

            final ImageView mImageBanner = (ImageView) convertView.findViewById(R.id.coupons_banner_img);

            convertView.setTag(vh);
            CouponsListResult.CouponsListItem item = userCouponItems.get(position);
            if (null != item) {
                mImageBanner.setVisibility(View.GONE);
                bgLayout.setVisibility(View.VISIBLE);
                mRMBPrice.setText(item.getFaceAmount());
                // The spending-threshold text appears only when the item's consume limit flag is
                // 1.
                if (1 == item.getConsumeAmountLimit()) {
                    mRMBPriceAvailable.setVisibility(View.VISIBLE);
                    mRMBPriceAvailable.setText(item.getConsumeAmountStr());
                } else {
                    mRMBPriceAvailable.setVisibility(View.GONE);
                }
                // A value of 2 from getIsExpire marks a coupon that is about to expire.
                if (2 == item.getIsExpire()) {
                    willTimeout.setVisibility(View.VISIBLE);
                } else {
                    willTimeout.setVisibility(View.GONE);
                }
                // A date is written only when its timestamp is positive; zero or negative values
                // leave the field's current text.
                if (item.getValidStarttime() > 0) {
                    String startTime = DateUtils.format(item.getValidStarttime(), "yyyy-MM-dd");
                    mBeginTimeTV.setText(startTime);
                }
                if (item.getValidEndtime() > 0) {
                    String endTime = DateUtils.format(item.getValidEndtime(), "yyyy-MM-dd");
                    mEndTimeTV.setText(endTime);
                }
                // Tab 4 draws expired coupons in gray; the other tabs use the red left panel and
                // dark text.
                if (isTimeout()) {
                    //已过期的。
                    isTimeout.setVisibility(View.VISIBLE);
                    leftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_coupons_list_left_gray));
                    mRMBPrice.setTextColor(getResources().getColorStateList(R.color.font_999999));
                    mBeginTimeTV.setTextColor(getResources().getColorStateList(R.color.font_999999));
                    mEndTimeTV.setTextColor(getResources().getColorStateList(R.color.font_999999));
                    mYouxiaoqi.setTextColor(getResources().getColorStateList(R.color.font_999999));
                    mZhi.setTextColor(getResources().getColorStateList(R.color.font_999999));
                    mRMB.setTextColor(getResources().getColorStateList(R.color.font_999999));
                    mRMBPriceAvailable.setTextColor(getResources().getColorStateList(R.color.font_999999));
                } else {
                    isTimeout.setVisibility(View.GONE);
                    leftLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_coupons_list_left_red));
                    mRMBPrice.setTextColor(getResources().getColorStateList(R.color.font_fe524f));
                    mBeginTimeTV.setTextColor(getResources().getColorStateList(R.color.font_666666));
                    mEndTimeTV.setTextColor(getResources().getColorStateList(R.color.font_666666));
                    mYouxiaoqi.setTextColor(getResources().getColorStateList(R.color.font_666666));
                    mZhi.setTextColor(getResources().getColorStateList(R.color.font_666666));
                    mRMB.setTextColor(getResources().getColorStateList(R.color.font_fe524f));
                    mRMBPriceAvailable.setTextColor(getResources().getColorStateList(R.color.font_666666));
                }

                int specialTypeCount = ICouponsPresenter.getSpecialTypeCount(item);
                // With one scope type or none, at most one label is shown, without a bullet and at
                // 42 px. The first match wins in order: types "1" to "6", then platform 2, then
                // platform 1.
                if (specialTypeCount <= 1) {
                    mView1Layout.setVisibility(View.GONE);
                    mView1.setCompoundDrawables(null, null, null, null);
                    mView2Layout.setVisibility(View.GONE);
                    mView2.setCompoundDrawables(null, null, null, null);
                    mView3Layout.setVisibility(View.GONE);
                    mView3.setCompoundDrawables(null, null, null, null);
                    mView4Layout.setVisibility(View.GONE);
                    mView4.setCompoundDrawables(null, null, null, null);
                    mView5Layout.setVisibility(View.GONE);
                    mView5.setCompoundDrawables(null, null, null, null);
                    if (ICouponsPresenter.isSupportCurrentType(item, "1")) {
                        mView1Layout.setVisibility(View.VISIBLE);
                        mView1.setText("部分组合");
                        mView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                    } else if (ICouponsPresenter.isSupportCurrentType(item, "2")) {
                        mView1Layout.setVisibility(View.VISIBLE);
                        mView1.setText("全部组合");
                        mView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                    } else if (ICouponsPresenter.isSupportCurrentType(item, "3")) {
                        mView2Layout.setVisibility(View.VISIBLE);
                        mView2.setText("部分内参");
                        mView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                    } else if (ICouponsPresenter.isSupportCurrentType(item, "4")) {
                        mView2Layout.setVisibility(View.VISIBLE);
                        mView2.setText("全部内参");
                        mView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                    } else if (ICouponsPresenter.isSupportCurrentType(item, "5")) {
                        mView3Layout.setVisibility(View.VISIBLE);
                        mView3.setText("礼物");
                        mView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                    } else if (ICouponsPresenter.isSupportCurrentType(item, "6")) {
                        mView4Layout.setVisibility(View.VISIBLE);
                        mView4.setText("打赏");
                        mView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                    } else if (2 == item.getUsePlatform()) {
                        mView5Layout.setVisibility(View.VISIBLE);
                        mView5.setText("手机端");
                        mView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                    } else if (1 == item.getUsePlatform()) {
                        mView5Layout.setVisibility(View.VISIBLE);
                        mView5.setText("网页端");
                        mView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastUtils.px2sp(getContext(), 42));
                    }
                } else {
                    // With two or more types, each row group can show one label with a bullet:
                    // combination ("1" or "2"), research ("3" or "4"), gift ("5") and tip ("6").
                    // Example: types "1" and "5" on platform 2 show partial combination, gift and
                    // mobile.
                    mView1Layout.setVisibility(View.GONE);
                    mView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white, 0, 0, 0);
                    mView2Layout.setVisibility(View.GONE);
                    mView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white, 0, 0, 0);
                    mView3Layout.setVisibility(View.GONE);
                    mView3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white, 0, 0, 0);
                    mView4Layout.setVisibility(View.GONE);
                    mView4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white, 0, 0, 0);
                    mView5Layout.setVisibility(View.GONE);
                    mView5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white, 0, 0, 0);
                    if (ICouponsPresenter.isSupportCurrentType(item, "1")) {
                        mView1Layout.setVisibility(View.VISIBLE);
                        mView1.setText("部分组合");
                    } else if (ICouponsPresenter.isSupportCurrentType(item, "2")) {
                        mView1Layout.setVisibility(View.VISIBLE);
                        mView1.setText("全部组合");
                    } else {
                        mView1Layout.setVisibility(View.GONE);
                    }
                    if (ICouponsPresenter.isSupportCurrentType(item, "3")) {
                        mView2Layout.setVisibility(View.VISIBLE);
                        mView2.setText("部分内参");
                    } else if (ICouponsPresenter.isSupportCurrentType(item, "4")) {
                        mView2Layout.setVisibility(View.VISIBLE);
                        mView2.setText("全部内参");
                    } else {
                        mView2Layout.setVisibility(View.GONE);
                    }
                    if (ICouponsPresenter.isSupportCurrentType(item, "5")) {
                        mView3Layout.setVisibility(View.VISIBLE);
                        mView3.setText("礼物");
                    } else {
                        mView3Layout.setVisibility(View.GONE);
                    }
                    if (ICouponsPresenter.isSupportCurrentType(item, "6")) {
                        mView4Layout.setVisibility(View.VISIBLE);
                        mView4.setText("打赏");
                    } else {
                        mView4Layout.setVisibility(View.GONE);
                    }

                    // At four or more types the platform label is dropped; below that, it appears
                    // only for platform 1 or 2.
                    if (specialTypeCount >= 4) {
                        mView5Layout.setVisibility(View.GONE);
                    } else {
                        if (2 == item.getUsePlatform()) {
                            mView5Layout.setVisibility(View.VISIBLE);
                            mView5.setText("手机端");
                        } else if (1 == item.getUsePlatform()) {
                            mView5Layout.setVisibility(View.VISIBLE);
                            mView5.setText("网页端");
                        } else {
                            mView5Layout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getAdviserView(position, convertView, parent);
        }
    }

    ;

    class EmptyAdapter extends BaseAdapter {

        /**
         * Draws the only row as a full-page empty state, inflated fresh on every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.empty, parent, false);
            // The minimum height is 70% of the screen height; on a 1920-pixel display that is 1344
            // pixels.
            view.setMinimumHeight((int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.7));
            TextView mEmpty = (TextView) view.findViewById(R.id.empty);
            ImageView mEmptyImg = (ImageView) view.findViewById(R.id.empty_img);
            TextView mEmptyTxt = (TextView) view.findViewById(R.id.empty_txt);
            TextView mEmptyBtn = (TextView) view
                    .findViewById(R.id.empty_btn_txt);
            mEmptyTxt.setText("没有优惠券哦");
            mEmptyImg.setImageResource(R.drawable.icon_empty_listview_background);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // One row, so the list shows the empty-state view instead of falling back to its own
            // empty view.
            return 1;
        }

    }

    ;

    /**
     * Built once with this fragment and used by getRequest for each list load; the anonymous
     * subclass adds no behavior.
     */
    private ICouponsPresenter mCouponsPresenter = new ICouponsPresenter(this) {

    };

}
