/*
 * Shows a paged list of subscription items for one adviser id. The first page comes from an
 * optional cache or from the presenter, and later pages are keyed by the id of the last item
 * received. Presenter callbacks post each result through the updateUi handler to fillData, which
 * clears the list on refresh or first load, appends the items, switches the empty view and decides
 * whether more pages may load. Row buttons and item clicks send the user to login, mobile binding,
 * a detail screen or a payment page; type 2 items first fetch discount options and show a month
 * picker. A receiver registered in onAttach reloads the first page on four broadcast actions, and
 * onDestroy unregisters it.
 */
package com.quanorio.tougu.module.neican.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.fragments.findadviser.AdviserHomeMainFragment;
import com.quanorio.tougu.module.neican.activity.NeicanPayActivity;
import com.quanorio.tougu.module.neican.activity.XiangNeicanAcitvity;
import com.quanorio.tougu.module.neican.dialog.NeicanSelectDialog;
import com.quanorio.tougu.module.neican.jsonbean.NeicanDiscount;
import com.quanorio.tougu.module.neican.jsonbean.TouguNeiCanResult;
import com.quanorio.tougu.module.neican.presenter.NeicanListPresenter;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.utils.GlideUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.SwipeRefreshLayout;
import com.quanorio.tougu.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdviserHomeBean;
import unnamed.AdviserHomeCache;
import unnamed.BaseListAdapter;
import unnamed.ItouguUrls;
import unnamed.OnRefreshEndListener;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.WxPayManager;

public class TouguNeicanFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdviserHomeMainFragment.AdviserHomeRefreshListener, SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener {
    /**
     * Message code for updateUi: arg1 carries the request type and obj carries the result. It
     * shares the value 2 with LIST_TYPE_LOADMORE, but the two go to different handlers.
     */
    public static final int UPDATE_WITH_NETWORK = 2;
    /**
     * Request types go to the presenter and come back in its callbacks; fillData clears the list
     * for REFRESH and FIRSTLOAD and appends for LOADMORE.
     */
    public static final int LIST_TYPE_REFRESH = 1;
    public static final int LIST_TYPE_LOADMORE = 2;
    public static final int LIST_TYPE_FIRSTLOAD = 3;

    /**
     * Argument key read in onCreate; a false value disables pull-to-refresh in onCreateView.
     */
    public static final String BUNDLE_PARAM_CAN_PULL = "can_pull_refresh";


    private int type;

    /**
     * Paging cursor: -1 asks for the first page. After a page of at least 5 items it holds that
     * page's last item id, which onLoadMore passes to getData. fillData shows the no-content view
     * only while it is still -1.
     */
    private long requestPage = -1;

    /**
     * Backing list handed to the adapter by reference, so the adapter sees each change fillData
     * makes to it once notifyDataSetChanged runs.
     */
    private ArrayList<TouguNeiCanResult.TouguNeicanListItem> mNeicanItemLists = new ArrayList<TouguNeiCanResult.TouguNeicanListItem>();


    private TouguNeiCanResult.TouguNeicanList mTouguList;

    /**
     * Set from the "need_cache" argument. When true, the first load tries AdviserHomeCache before
     * the network, and every non-null result is written back to the cache.
     */
    private boolean needcache = false;
    /**
     * True when the last page had at least 5 items; onLoad uses it to re-enable pull-to-load-more.
     */
    private boolean canLoadMore = false;
    /**
     * Adviser id: it is the presenter's query key, the cache key and the channel id passed to
     * gotoPay, which does nothing while it is blank.
     */
    private String mTouguId = null;
    private boolean canPullRefresh = true;

    View mRoot;
    XListView mListView;
    private NeicanAdapter<TouguNeiCanResult.TouguNeicanListItem> mListAdapter;
    LinearLayout mLoad;
    ImageView mLoadimg;
    TextView mLoadText;
    View mNoContent;

    int signStatus;
    private int click_position = -1;
    public static final String CACHE_NAME = "adviser_neican_list_data";
    private NeicanListPresenter mNeicanListPresenter;
    OnRefreshEndListener mAdviserRefreshLisener;
    private NeicanSelectDialog mNeicanSelectDialog;
    private NeicanDiscount mNeicanDiscount;
    /**
     * Item whose discount list was requested; initDialog reads its title and id when the discounts
     * arrive, so it must be set before getDiscountList is called.
     */
    private TouguNeiCanResult.TouguNeicanListItem selectitem;

    public TouguNeicanFragment() {
    }

    /**
     * A fragment re-created by the framework uses the no-argument constructor, so onCreate
     * restores the id from saved state instead.
     */
    public TouguNeicanFragment(String mTouguId) {
        this.mTouguId = mTouguId;
    }

    /**
     * Bound to the looper of the thread that builds the fragment; presenter success posts here so
     * fillData runs on that thread and not inside the callback.
     */
    private Handler updateUi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WITH_NETWORK:
                    fillData(msg.arg1, (TouguNeiCanResult) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message 1 (LIST_TYPE_REFRESH) redraws the adapter; fillData sends it after appending a page.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIST_TYPE_REFRESH:
                    mListAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id from the key written in onSaveInstanceState, but only when the
        // constructor did not supply one.
        if (savedInstanceState != null && mTouguId == null) {
            mTouguId = savedInstanceState.getString("tougu_id");
        }
        Bundle bundle = getArguments();
        if (null != bundle) {
            needcache = bundle.getBoolean("need_cache", false);
            // Defaults to true, so only an explicit false argument turns pull-to-refresh off.
            canPullRefresh = bundle.getBoolean(BUNDLE_PARAM_CAN_PULL, true);
        } else {
            needcache = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tougu_id", mTouguId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle("投资内参");
        mRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_neican, null);
        mListView = (XListView) mRoot.findViewById(R.id.neicanlist);
        // Load-more starts disabled; fillData enables it only after a page of at least 5 items
        // arrives.
        mListView.setPullLoadEnable(false);
        if (!canPullRefresh) {
            mListView.setPullRefreshEnable(false);
        }
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(this);
        mListView.setFooterVisible(false);
        mListView.setFooterDividersEnabled(false);

        mListAdapter = new NeicanAdapter<TouguNeiCanResult.TouguNeicanListItem>(getActivity(), mNeicanItemLists);
        mListView.setAdapter(mListAdapter);

        mLoad = (LinearLayout) mRoot.findViewById(R.id.neicanload);
        mLoadimg = (ImageView) mRoot.findViewById(R.id.neicanload_img);
        mLoadText = (TextView) mRoot.findViewById(R.id.neicanload_text);
        // mLoad doubles as the network error panel; tapping it retries through onLoad.
        mLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoad();
            }
        });

        mNoContent = mRoot.findViewById(R.id.noneicanimage);
        // The presenter is created here, after the views its callbacks touch exist, so no getData
        // call may happen before onCreateView.
        initPresenter();

        return mRoot;
    }

    private void initPresenter() {
        mNeicanListPresenter = new NeicanListPresenter(this) {
            @Override
            public void onLoadSuccess(TouguNeiCanResult touguNeicanListResult, int requestType) {
                super.onLoadSuccess(touguNeicanListResult, requestType);
                saveRefreshTime(ItouguUrls.MYNEICAN);
                mListView.setRefreshTime(getRefreshTime(ItouguUrls.MYNEICAN));

                Message msg = updateUi.obtainMessage(UPDATE_WITH_NETWORK);
                msg.obj = touguNeicanListResult;
                msg.arg1 = requestType;
                updateUi.sendMessage(msg);
            }

            @Override
            public void onLoadEnd(int requestType, Request request) {
                super.onLoadEnd(requestType, request);
                if (requestType == LIST_TYPE_REFRESH) {
                    mListView.stopRefresh();
                    if (mAdviserRefreshLisener != null) {
                        mAdviserRefreshLisener.refreshEnd();
                    }
                } else {
                    mListView.stopLoadMore();
                }

                if (LIST_TYPE_FIRSTLOAD == requestType) {
                    hideLoading(request);
                    boolean success = request != null && request.isSuccess();
                    hideLoadingRequest(success);
                }

            }

            @Override
            public void getDiscountListSuccess(NeicanDiscount neicanDiscount) {
                super.getDiscountListSuccess(neicanDiscount);
                if (neicanDiscount.retCode == 0) {
                    mNeicanDiscount = neicanDiscount;
                    initDialog(mNeicanDiscount);
                } else {
                    Toast.makeText(getContext(), neicanDiscount.msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * The picker receives the discount options and the selected item's title converted from HTML
     * to plain text. Choosing an option starts a long-term payment for that item with the option's
     * month.
     */
    private void initDialog(NeicanDiscount mNeicanDiscount) {
        mNeicanSelectDialog = new NeicanSelectDialog(getContext(), TouguNeicanFragment.this,mNeicanDiscount.data,Html.fromHtml(selectitem.title)+"");
        mNeicanSelectDialog.setSelectMonth(new NeicanSelectDialog.SelectMonth() {
            @Override
            public void selectPosition(NeicanDiscount.DataBean dataBean) {
                gotoPay(selectitem.id, mTouguId, true, dataBean.month);
            }
        });
        mNeicanSelectDialog.show();
    }

    /**
     * Cached under the adviser id, so each adviser has its own entry.
     */
    private void setDataToCache(TouguNeiCanResult touguneicanListResult) {
        AdviserHomeCache.getInstance().setAdviserDataToCache(touguneicanListResult, mTouguId);
    }

    /**
     * Returns null when no bean is cached for this id, which makes onLoad fall back to the
     * network.
     */
    private TouguNeiCanResult getDataFromCache() {
        final AdviserHomeBean adviserHomeBean = AdviserHomeCache.getInstance().getDataFromCache(AdviserHomeBean.class, mTouguId);
        TouguNeiCanResult touguneicanListresult = null;
        if (null != adviserHomeBean) {
            touguneicanListresult = adviserHomeBean.getTouguNeiCanResult();
        }
        return touguneicanListresult;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaced in onAttach before registering, so the instance unregistered in onDestroy is the
     * one that was registered.
     */
    private ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("JRJ_GROUP_CHANGE_ACTION");
        intentFilter.addAction("JRJ_portfolio_delete");
        intentFilter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_SELF_MANAGE_REFRESH");
        getActivity().registerReceiver(receiveBroadCast, intentFilter);
    }

    /**
     * Success hides the panel. Failure shows the no-network icon and the retry text and makes the
     * panel clickable, so a tap calls onLoad.
     */
    private void hideLoadingRequest(boolean success) {
        if (success) {
            mLoad.setVisibility(View.GONE);
        } else {
            mLoad.setVisibility(View.VISIBLE);
            mLoadimg.setBackgroundResource(R.drawable.icon_nonet);
            mLoadText.setText("网络连接异常，请点击屏幕重试");
            mLoad.setClickable(true);
        }
    }

    @Override
    protected void onLoad() {
        if (mNeicanItemLists.size() == 0) {
            if (needcache) {
                TouguNeiCanResult touguNeiCanListResult = getDataFromCache();
                if (null == touguNeiCanListResult) {
                    mNeicanListPresenter.getData(LIST_TYPE_FIRSTLOAD, mTouguId, -1);
                } else {
                    fillData(LIST_TYPE_FIRSTLOAD, touguNeiCanListResult);
                }
            } else {
                mNeicanListPresenter.getData(LIST_TYPE_FIRSTLOAD, mTouguId, -1);
            }
        } else {
            if (mListView != null && canLoadMore) {
                mListView.setPullLoadEnable(true);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (mNeicanItemLists.isEmpty()) {
            mNeicanListPresenter.getData(LIST_TYPE_REFRESH, mTouguId, requestPage);
        } else {
            Log.e("url", "onLoadMore===" + requestPage + "---mTouguId--" + mTouguId);
            mNeicanListPresenter.getData(LIST_TYPE_LOADMORE, mTouguId, requestPage);
        }
        mListView.setPullLoadEnable(false);
    }

    @Override
    public void onRefresh() {
        mNeicanListPresenter.getData(LIST_TYPE_REFRESH, mTouguId, -1);
    }

    /**
     * Example: a first load of 5 items whose last id is 120 clears the list, adds 5, sets
     * requestPage to 120 and enables load-more. A following LOADMORE of 3 items grows the list to
     * 8 and disables load-more. A null result or list only redraws the list, which REFRESH or
     * FIRSTLOAD has already cleared.
     */
    private synchronized void fillData(int type, TouguNeiCanResult touguNeicanListResult) {
        if (type == LIST_TYPE_REFRESH || LIST_TYPE_FIRSTLOAD == type) {
            mNeicanItemLists.clear();
        }

        if (touguNeicanListResult == null || touguNeicanListResult.getData() == null || touguNeicanListResult.getData().getList() == null) {
            mListAdapter.notifyDataSetChanged();
            return;
        }

        // Written before the empty check, so an empty page is cached as well.
        if (needcache) {
            setDataToCache(touguNeicanListResult);
        }

        mTouguList = touguNeicanListResult.getData();
        signStatus = mTouguList.getSignStatus();

        // An empty page counts as no content only while no cursor has been set; later empty pages
        // fall through to the branch below.
        if (requestPage == -1 && touguNeicanListResult.getData().getList().size() == 0) {
            mNoContent.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNoContent.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNeicanItemLists.addAll(touguNeicanListResult.getData().getList());
            mListAdapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessage(1);

            // A page of fewer than 5 items is taken as the last one, e.g. 4 items keeps
            // requestPage unchanged and turns load-more off.
            if (touguNeicanListResult.getData().getList().size() < 5) {
                mListView.setPullLoadEnable(false);
                canLoadMore = false;
            } else {
                int size = touguNeicanListResult.getData().getList().size();
                TouguNeiCanResult.TouguNeicanListItem listItem = touguNeicanListResult.getData().getList().get(size - 1);
                requestPage = listItem.id;
                mListView.setPullLoadEnable(true);
                canLoadMore = true;
            }

            // The list can be empty here only after an empty REFRESH page once requestPage is no
            // longer -1; the list is then hidden without showing the no-content view.
            if (mNeicanItemLists.isEmpty()) {
                mListView.setVisibility(View.GONE);
                return;
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Binds each row of the shared list; the row button's clicks call back into the fragment's
     * presenter, dialog and payment methods.
     */
    public class NeicanAdapter<T> extends BaseListAdapter<T> {
        List<T> mList;

        public NeicanAdapter(Context context, List<T> list) {
            super(context, list);
            this.mList = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = ViewHolder.getInstance(context, convertView, parent,
                    R.layout.touguneicanlistitem_new);

            // When no recycled view is passed in, the holder's view becomes the row and is tagged
            // with the holder.
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }

            ImageView icon = (ImageView) holder.getView(R.id.neicanimage);
            TextView descripe = (TextView) holder.getView(R.id.neicantougu);
            TextView orderid = (TextView) holder.getView(R.id.neicanordernum);
            TextView neicanstate = (TextView) holder.getView(R.id.neicanstate);
            TextView neicanlong = (TextView) holder.getView(R.id.neicanlong);
            TextView neicancost = (TextView) holder.getView(R.id.neicantougucost);

            TextView buynum = (TextView) holder.getView(R.id.tv_buy_num);
            TextView start = (TextView) holder.getView(R.id.tv_start);
            final TouguNeiCanResult.TouguNeicanListItem listItem = (TouguNeiCanResult.TouguNeicanListItem) mList.get(position);
            if (listItem != null) {
                if (null != listItem.img) {
                    GlideUtils.setImageBmpDefaultHasBg(listItem.img, icon, R.drawable.neicandefault);
                }
                if (listItem.title != null) {
                    // Leading spaces indent the start of the title before the HTML-rendered text.
                    SpannableStringBuilder builder = new SpannableStringBuilder("           ");
                    builder.append(Html.fromHtml(listItem.title));
                    descripe.setText(builder);
                }

                // An empty purchase count is shown as 0 buyers.
                if (StringUtils.isEmpty(listItem.purchaseamountStr)) {
                    buynum.setText("0 人购买");
                } else {
                    buynum.setText(listItem.purchaseamountStr + " 人购买");
                }
                if (listItem.isBuy) {
                    orderid.setText("查看");
                } else {
                    orderid.setText("订阅");
                }

                // Prices below 1 keep their decimals and others are truncated, e.g. 0.5 shows
                // "0.5" and 99.9 shows "99".
                if (listItem.yuanPrice < 1) {
                    neicancost.setText(listItem.yuanPrice + "");
                } else {
                    neicancost.setText((int) listItem.yuanPrice + "");
                }

                /**
                 * 根据type判断时间
                 */
                if (listItem.type == 1) {
                    if (listItem.dateBegintime > 0 && listItem.dateEndtime > 0) {
                        String startTime = "服务期：" + TimeUtil.formatTimeStr(listItem.dateBegintime, "yyyy-MM-dd");
                        String endTime = TimeUtil.formatTimeStr(listItem.dateEndtime, "yyyy-MM-dd");
                        String serviceTime = startTime + " 至 " + endTime;
                        // Remaining days are the remaining milliseconds divided by one day, plus
                        // one: 36 hours left gives 1 + 1 = 2. Ten days or fewer shows a countdown,
                        // and anything longer or already ended shows the date range.
                        long nowLong = System.currentTimeMillis();
                        long time = listItem.dateEndtime - nowLong;
                        if (time <= 0) {
                            neicanlong.setText(serviceTime);
                        } else {
                            //有效期剩余天数
                            int dayleft = (int) (time / (24 * 60 * 60 * 1000)) + 1;
                            if (dayleft <= 10) {
                                String center = "<font color='0xb3b3b3'><b>距离服务期结束还有：</b></font>"
                                        + "<font color='0x666666'><b>" + dayleft + "天</b></font>";
                                String txt = center;
                                neicanlong.setText(Html.fromHtml(txt.trim()));
                            } else {
                                neicanlong.setText(serviceTime);
                            }
                        }
                    }
                    start.setVisibility(View.GONE);
                } else {
                    start.setVisibility(View.VISIBLE);
                    neicanlong.setText("服务期：用户自由选择");
                }
                // Statuses 0 and 30 hide and disable the action button.
                if (listItem.status == 0 || listItem.status == 30) {
                    orderid.setEnabled(false);
                    orderid.setVisibility(View.GONE);
                } else {
                    orderid.setEnabled(true);
                    orderid.setVisibility(View.VISIBLE);
                }
                // Sets the status label's background and text; 10 and -10 change only the
                // background, and unlisted statuses leave the label untouched.
                intToStatus(orderid, neicanstate, listItem.status);

                // Not logged in opens login. A completion flag of "1" opens mobile binding. A
                // bought item opens its detail screen, type 1 pays directly, and type 2 stores the
                // item and fetches discounts, with the picker opening in getDiscountListSuccess.
                // Other types do nothing.
                orderid.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!UserManager.getInstance().isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(TouguNeicanFragment.this.getContext(), NewLoginActivity.class);
                            startActivity(intent);
                        } else {
                            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {
                                BindMobileActivity.gotoBindMobileActivity(TouguNeicanFragment.this);
                                return;
                            } else {
                                click_position = position;
                                if (listItem.isBuy) {
                                    XiangNeicanAcitvity.goToXiangNeicanActivity(TouguNeicanFragment.this.getContext(), listItem.id + "");
                                } else {
                                    if (listItem.type ==1) {
                                        gotoPay(listItem.id, mTouguId, false, 0);
                                    }else if (listItem.type ==2){
                                        selectitem = listItem;
                                        mNeicanListPresenter.getDiscountList(false,listItem.id+"");
                                    }

                                }
                            }
                        }
                    }
                });
            }

            return convertView;
        }

        private String intToStatus(TextView orderid, TextView neicanstate, int status) {
            switch (status) {
                case 40:
                    neicanstate.setBackgroundResource(R.drawable.ad_textview_5797ff);
                    neicanstate.setText("预售中");
                    break;
                case 20:
                case 30:
                    neicanstate.setBackgroundResource(R.drawable.ad_textview_999999_bg);
                    neicanstate.setText("已停售");
                    break;
                case 10:
                    neicanstate.setBackgroundColor(0xffff0000);
                    break;
                case 0:
                    neicanstate.setBackgroundResource(R.drawable.ad_textview_999999_bg);
                    neicanstate.setText("已结束");
                    break;
                case 50:
                    neicanstate.setBackgroundResource(R.drawable.ad_textview_orange);
                    neicanstate.setText("更新中");
                    break;
                case -10:
                    neicanstate.setBackgroundColor(0xff808080);
                    break;
            }
            return null;
        }
    }

    /**
     * Acts only for a positive id and a non-blank channel id. It sets the static goods type to 2
     * before opening the order page, adds the month only for the long-term URL, and closes the
     * picker if one exists.
     */
    private void gotoPay(long id, String cid, boolean isLong, int month) {
        final long carId = id;
        final String channelId = cid;
        if (carId > 0 && !StringUtils.isBlank(channelId)) {

            WebViewActivity.PAY_GOODS_TYPE = 2;
            String url;
            if (isLong) {
                url = WxPayManager.getInstance().getPayLongNeicanUrl(WxPayManager.OrderType.reference.getValue(), carId, channelId, 1, 1,null,month);
            } else {
                url = WxPayManager.getInstance().getPayUrl(WxPayManager.OrderType.reference.getValue(), carId, channelId, 1, 1);
            }
            WebViewActivity.gotoWebViewActivity(getContext(), "订单", url);
            if (mNeicanSelectDialog != null){
                mNeicanSelectDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != uiHandler)
            uiHandler.removeCallbacksAndMessages(null);
        if (null != updateUi) {
            updateUi.removeCallbacksAndMessages(null);
        }
        if (receiveBroadCast != null) {
            getActivity().unregisterReceiver(receiveBroadCast);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PointLogManager.getInstance().addPointLog("click_grzy_ncitem", "0");
        TouguNeiCanResult.TouguNeicanListItem listItem = (TouguNeiCanResult.TouguNeicanListItem) parent.getAdapter().getItem(position);
        if (null != listItem) {
            click_position = position;
            if (listItem.isBuy()) {
                XiangNeicanAcitvity.goToXiangNeicanActivity(getContext(), listItem.id + "");
            }else {
                NeicanPayActivity.toNeicanPayActivity(getActivity(),listItem.id);
            }
        }
    }

    @Override
    public void onAdviserHomeHeadRefresh() {
        onRefresh();
    }

    /**
     * Receives refreshEnd each time a REFRESH request finishes, whether it succeeded or not.
     */
    public void setAdviserRefreshLisener(OnRefreshEndListener listener) {
        this.mAdviserRefreshLisener = listener;
    }

    class ReceiveBroadCast extends BroadcastReceiver {
        private ReceiveBroadCast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            mNeicanListPresenter.getData(LIST_TYPE_FIRSTLOAD, mTouguId, -1);
        }
    }
}
