/*
 * Shows the investment-reference services that one coupon can be used for, loaded page by page
 * through hooks that XListFragment calls (getRequest, the refresh and load-more preparers,
 * onReceive). onCreate reads the coupon from the arguments and derives a special type from it.
 * onCreateView then builds an adapter over a list that onReceive later refills. getRequest builds
 * the URL from the coupon id, a use-condition flag, the page number and the page size. Tapping a
 * row or its button opens the detail page for bought items and leads toward payment for the
 * others, while types 5 and 3 also broadcast a count after each response.
 */
package com.quanorio.tougu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.XListFragment;
import com.quanorio.tougu.module.neican.activity.NeicanPayActivity;
import com.quanorio.tougu.module.neican.activity.XiangNeicanAcitvity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.coupons.CouponsListResult;
import com.quanorio.tougu.net.result.coupons.CouponsServiceListResult;
import com.quanorio.tougu.net.result.portfolio.PortfolioCollectionItemsResult;
import com.quanorio.tougu.presenter.ICouponsPresenter;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ImageDownloader2;
import unnamed.ItouguUrls;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.WxPayManager;

public class MyCouponsUsingForNeicanFragment extends XListFragment {

    /**
     * Created in onCreate and used by the adapter to load each row's image, with the same default
     * drawable for both fallbacks.
     */
    private ImageDownloader2 mLoader;
    LayoutInflater inflater;
    /**
     * Wraps userCouponItems itself, so notifyDataSetChanged after that list changes is enough to
     * redraw the rows.
     */
    NeicanAdapter<CouponsServiceListResult.CouponServiceListItem> adapter;
    PortfolioCollectionItemsResult.PortfolioItem currentItem;

    /**
     * Shared with the adapter: onReceive clears it on success and then appends the page that
     * arrived.
     */
    List<CouponsServiceListResult.CouponServiceListItem> userCouponItems;
    int recid = 0;

    String direction = "f";
    /**
     * One-based page number read by getRequest; reset to 1 on refresh and advanced on load-more.
     */
    int curpage = 1;
    /**
     * Page size sent in the URL and compared with the page length to decide whether load-more
     * stays enabled.
     */
    int requestCount = 20;
    int firstRecordId = Integer.MIN_VALUE;
    /**
     * Makes setEmptyView configure the empty views only on its first call.
     */
    boolean isSetEmptyView = false;
    /**
     * Stays -1 when there are no arguments; it chooses the empty-list text and whether onReceive
     * broadcasts. getRequest uses its own local value instead of this field.
     */
    private int serviceType = -1;
    private int click_position;
    private CouponsListResult.CouponsListItem mCouponsListItem;

    /**
     * Anonymous presenter bound to this fragment; it supplies the request that getRequest returns.
     */
    private ICouponsPresenter mCouponsPresenter = new ICouponsPresenter(this) {
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Kept so the adapter code can use the inflater; init runs last because it configures
        // mList and the empty views.
        this.inflater = inflater;
        init();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();

        // Without arguments, mCouponsListItem stays null, so getRequest falls back to coupon id -1
        // and type -1.
        if (arg != null) {
            mCouponsListItem = (CouponsListResult.CouponsListItem) arg.getSerializable("coupon_detail");
            serviceType = ICouponsPresenter.getSpecialType(mCouponsListItem);
        }

        mLoader = new ImageDownloader2(getContext());
    }

    private void init() {

        userCouponItems = new ArrayList<CouponsServiceListResult.CouponServiceListItem>();
        adapter = new NeicanAdapter<CouponsServiceListResult.CouponServiceListItem>(getActivity(), userCouponItems);
        mList.setAdapter(adapter);

        // Load-more starts off and is turned on by onReceive only after a full page arrives.
        mList.setPullLoadEnable(false);

        mList.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        // A height of zero hides the divider even though a color was set just above.
        mList.setDividerHeight(0);
        mList.setRefreshTime(getRefreshTime("refresh_coupons_list"));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CouponsServiceListResult.CouponServiceListItem item = (CouponsServiceListResult.CouponServiceListItem) parent
                        .getAdapter().getItem(position);


                // A row that is already bought opens the detail page by limit id, as does the
                // button in the adapter.
                if (item.isBuy()) {
                    XiangNeicanAcitvity.goToXiangNeicanActivity(MyCouponsUsingForNeicanFragment.this.getContext(),
                            item.getLimitId() + "");
                } else {
                    // Unbought rows pass their fields to the pay screen as extras instead of going
                    // through the login and payment checks that the row button uses.
                    Intent intent = new Intent();
                    intent.setClass(MyCouponsUsingForNeicanFragment.this.getContext(),
                            NeicanPayActivity.class);
                    intent.putExtra("imgurl", item.getImg());//图片路径
                    intent.putExtra("buy", item.isBuy());//该投顾是否已经购买
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("dingnum", item.getPurchaseamount());
                    intent.putExtra("dingnumstr", item.getPurchaseamountStr());
                    intent.putExtra("state", item.getStatus());//定阅中还是已停售
                    intent.putExtra("timestart", item.getDateBeginTime());//服务起始日期
                    intent.putExtra("timeend", item.getDateEndTime());
                    intent.putExtra("content", item.getTdesc());
                    // Both prices are divided by 100 before they are passed on, as the adapter
                    // does for the displayed price.
                    intent.putExtra("ding", item.getPrice() / 100);//原价
                    intent.putExtra("qian", item.getSignPrice() / 100);
                    intent.putExtra("qianyue", item.getSignStatus());
                    intent.putExtra("neicanid", item.getLimitId());
                    intent.putExtra("touguid", item.getAdviserId());
                    intent.putExtra("name", item.getAdviserName());
                    intent.putExtra("touguimage", item.getHeadImage());
                    intent.putExtra("suittypeStr", item.suittypeStr);
                    intent.putExtra("neicanid", item.getLimitId());
                    intent.putExtra("touguid", item.getAdviserId());
                    startActivity(intent);
                }
            }
        });

        setEmptyView();
    }

    /**
     * 设置空View
     */
    private void setEmptyView() {
        if (!isSetEmptyView) {
            // Types 5, 3 and 2 get the "no references yet" text; any other type, including the
            // default -1, gets the "usable for all references" text.
            if (5 == serviceType ||
                    3 == serviceType ||
                    2 == serviceType) {
                emptyTv.setText("还没有投资内参哦");
            } else {
                emptyTv.setText("此券可用于订阅全部投资内参");
            }
            // The empty-state button is hidden, so only the text and the image show.
            emptyTvBt.setVisibility(View.GONE);
            emptyIv.setImageResource(R.drawable.icon_empty_listview_background);
            mList.setEmptyView(empty);
            isSetEmptyView = true;
        }
    }

    @Override
    protected <T> Request<T> getRequest() {
        long couponId = -1; //使用优惠券ID
        int serviceType = -1;


        if (mCouponsListItem != null) {
            couponId = mCouponsListItem.getId();
            // A substring test: a use condition of "1,3" yields 3, while "4" or any string without
            // a 3 yields 4.
            serviceType = mCouponsListItem.getUseCondition().contains("3") ? 3 : 4; //使用条件标识
        }


        // Arguments fill the URL in this order: coupon id, type, page, the fixed direction "f",
        // page size. For example, coupon 88 with condition "3" on page 2 gives 88, 3, 2, "f", 20.
        String url = String.format(ItouguUrls.COUPONS_SERVICE, couponId, serviceType, curpage, "f", requestCount);
        return mCouponsPresenter.getMyCouponsService(url);
    }

    @Override
    protected void onRefreshPrepear() {
        curpage = 1;
    }

    @Override
    protected void onLoadMorePrepear() {
        // If nothing has loaded yet, load-more asks for page 1 again instead of page 2.
        if (userCouponItems.isEmpty())
            curpage = 1;
        else {
            curpage++;
        }
    }

    @Override
    protected void onReceive(boolean isError, String message, Object data) {

        // On success the list is emptied before the new page is added, so each response replaces
        // what was shown rather than appending to it.
        if (false == isError) {
            mList.setRefreshTime(getRefreshTime("refresh_coupons_neican_service_list"));
            userCouponItems.clear();
        }

        // The response is cast and read whether or not isError is set.
        final CouponsServiceListResult result = (CouponsServiceListResult) data;
        final List<CouponsServiceListResult.CouponServiceListItem> couponsItems = result.getData().getList();

        // Only types 5 and 3 broadcast; type 2 shares the empty text with them but sends nothing.
        if (5 == serviceType || 3 == serviceType) {
            result.getPortfolioLimitCount();
            // 广播内参服务数量
            Intent mIntent = new Intent();
            mIntent.setAction("JRJ_COUPONS_SERVICE_NUMBER_ACTION");
            mIntent.putExtra("COUPONS_SERVICE_NUMBER_TYPE", "COUPONS_SERVICE_NUMBER_TYPE_NEICAN");
            mIntent.putExtra("COUPONS_SERVICE_PORTFOLIO_NUMBER", result.getTipsLimitCount());
            // The broadcast carries the tips limit count under the portfolio-number key, tagged
            // with the neican type string.
            getContext().sendBroadcast(mIntent);

        }

        // An empty or null page leaves the list as it is after the clear above; the adapter is
        // notified either way.
        if (couponsItems != null && couponsItems.size() > 0) {
            userCouponItems.addAll(couponsItems);

            // A short page means no further pages: with 20 requested, 7 items disable load-more
            // and 20 items keep it enabled.
            if (couponsItems.size() < requestCount) {
                mList.setPullLoadEnable(false);
            } else
                mList.setPullLoadEnable(true);

            mList.setRefreshTime(getRefreshTime("refresh_coupons_neican_service_list"));
        }
        // Runs even when the page was empty, so a successful empty response shows the cleared
        // list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each service to the touguneicanlistitem_new row and wires the row button to login,
     * bind-mobile, detail or payment.
     */
    public class NeicanAdapter<T> extends BaseListAdapter<T> {

        /**
         * Inside the adapter this name hides the fragment's list view and refers to the data list
         * instead.
         */
        List<T> mList;

        public NeicanAdapter(Context context, List<T> objs) {
            super(context, objs);
            mList = objs;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The holder comes from BaseListAdapter; the tag is set only when a new view is
            // inflated, so recycled views keep theirs.
            final BaseListAdapter.ViewHolder holder = BaseListAdapter.ViewHolder.getInstance(context,
                    convertView, parent, R.layout.touguneicanlistitem_new);
            if (convertView == null) {
                convertView = holder.getView();
                convertView.setTag(holder);
            }

            ImageView imageView = (ImageView) holder
                    .getView(R.id.neicanimage);
            TextView tv = (TextView) holder.getView(R.id.neicantougu);
            final TextView vistimes = (TextView) holder
                    .getView(R.id.neicanordernum);
            TextView vistorder = (TextView) holder.getView(R.id.neicanstate);
            TextView vistlittlevalue = (TextView) holder
                    .getView(R.id.neicanlong);
            TextView vistcost = (TextView) holder
                    .getView(R.id.neicantougucost);
            TextView tvBuyNum = (TextView) holder.getView(R.id.tv_buy_num);


            final CouponsServiceListResult.CouponServiceListItem item = (CouponsServiceListResult.CouponServiceListItem) mList
                    .get(position);

            if (null != item) {
                if (null != item.getImg()) {
                    mLoader.downLoadImage(item.getImg(), imageView, R.drawable.neicandefault,
                            R.drawable.neicandefault);
                }

                if (null != item.getTitle())
                    tv.setText("           " + StringUtils.replaceAllDoubleQuotationMarks(item.getTitle()));

                tvBuyNum.setText(item.getPurchaseamount() + " 人购买");
                // The purchase count is set but the view is then hidden.
                tvBuyNum.setVisibility(View.GONE);

                if (item.isBuy()) {
                    vistimes.setText("查看");
                } else {
                    vistimes.setText("订阅");
                }

                vistcost.setText((item.getSignPrice() / 100) + "");
                // The date line is written only when both start and end are positive; otherwise
                // the text from a recycled row remains.
                if (item.getDateBeginTime() > 0 && item.getDateEndTime() > 0) {

                    String limitDateStr = "服务期：" + TimeUtil.formatTimeStr(item.getDateBeginTime(), "yyyy-MM-dd") + " 至 " + TimeUtil.formatTimeStr(item.getDateEndTime(), "yyyy-MM-dd");
                    String nextNum = limitDateStr;

                    long currentTime = System.currentTimeMillis();
                    final long diffTime = item.getDateEndTime() - currentTime;//结束时间距离当前时间相差的时间

                    if (diffTime <= 0) {//结束
                        vistlittlevalue.setText(limitDateStr);
                    } else {
                        // Whole days are counted up by one: 36 hours left gives 1 + 1 = 2 days,
                        // and 1 ms left gives 1 day.
                        int day = (int) (diffTime / (1000 * 60 * 60 * 24)) + 1;
                        // Ten days or fewer show a countdown; anything longer shows the plain date
                        // range.
                        if (day <= 10) {
                            nextNum = "<font color='0xb3b3b3'><b>" + "距离服务期结束还有：" + "</b></font>" + "<font color='0x666666'><b>" + day + "天" + "</b></font>";
                            Spanned changeString = Html.fromHtml(nextNum.trim());
                            vistlittlevalue.setText(changeString);
                        } else {
                            vistlittlevalue.setText(limitDateStr);
                        }
                    }
                }

                // Statuses 0 and 30 hide and disable the button for unbought items; every branch
                // sets both properties so recycled rows do not keep an earlier state.
                if (0 == item.getStatus() || 30 == item.getStatus()) {
                    Log.e("NeicanAdapter", "neican over state:" + item.isBuy());
                    if (!item.isBuy()) {
                        vistimes.setEnabled(false);
                        vistimes.setVisibility(View.GONE);

                    } else {
                        vistimes.setEnabled(true);
                        vistimes.setVisibility(View.VISIBLE);
                    }
                } else {
                    vistimes.setEnabled(true);
                    vistimes.setVisibility(View.VISIBLE);
                }

                // Sets the status label; the returned value is not used.
                intToStatus(vistimes, vistorder, item.getStatus());

                vistimes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Checks run in order: not logged in opens login, a completion flag of "1"
                        // opens mobile binding, and only then does the button act on the item.
                        if (!UserManager.getInstance().isLogin()) {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(MyCouponsUsingForNeicanFragment.this.getContext(), NewLoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {
                                BindMobileActivity.gotoBindMobileActivity(MyCouponsUsingForNeicanFragment.this);
                            } else {
                                click_position = position;
                                if (item.isBuy()) {
                                    XiangNeicanAcitvity.goToXiangNeicanActivity(MyCouponsUsingForNeicanFragment.this.getContext(),
                                            item.getLimitId() + "");
                                } else {
                                    // Both branches open payment the same way; the else branch
                                    // also records a point log first.
                                    if (item.getSignStatus() == 1) {
                                        gotoPay(item.getLimitId(), item.getAdviserId());
                                    } else {
                                        PointLogManager.getInstance().addPointLog("click_dytc_yjzf", "0");
                                        gotoPay(item.getLimitId(), item.getAdviserId());
                                    }
                                }
                            }
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * Sets the status label text and background; always returns null.
         */
        private String intToStatus(TextView vistimes, TextView vistorder, int status) {

            // Statuses -10 and 10 change only the background color and leave the label text as it
            // was; other unlisted values change nothing.
            switch (status) {

                case -10:
                    vistorder.setBackgroundColor(0xff808080);
                    break;
                case 10:
                    vistorder.setBackgroundColor(0xffFF0000);
                    break;
                case 20:
                    vistorder.setBackgroundResource(R.drawable.ad_textview_999999_bg);
                    vistorder.setText("已停售");
                    break;
                case 30:
                    vistorder.setBackgroundResource(R.drawable.ad_textview_999999_bg);
                    vistorder.setText("已停售");
                    break;
                case 40:

                    vistorder.setBackgroundResource(R.drawable.ad_textview_5797ff);
                    vistorder.setText("预售中");

                    break;
                case 50:
                    vistorder.setBackgroundResource(R.drawable.ad_textview_orange);
                    vistorder.setText("更新中");

                    break;
                case 0:
                    vistorder.setBackgroundResource(R.drawable.ad_textview_999999_bg);
                    vistorder.setText("已结束");

                    break;
                default:
                    break;
            }

            return null;
        }

        private void gotoPay(long portfolioId, String jrjId) {
            // Does nothing unless the id is positive and the adviser id is not blank.
            if (portfolioId > 0 && !StringUtils.isBlank(jrjId)) {
                // Sets a static goods type on WebViewActivity before the order page opens with a
                // URL from WxPayManager for the reference order type.
                WebViewActivity.PAY_GOODS_TYPE = 2;
                String payUrl = WxPayManager.getInstance().getPayUrl(WxPayManager.OrderType.reference.getValue(),
                        portfolioId, jrjId, 1, 1);
                WebViewActivity.gotoWebViewActivity(MyCouponsUsingForNeicanFragment.this.getContext(), "订单", payUrl);
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver;
}
