/*
 * Purchase page for one subscription item, labelled 内参 or 专栏. It reads the item id from the
 * launching intent, fetches the item's detail for the current user, and fills in the cover,
 * adviser, description, status badge, subscriber count and subscribe button. Items of type 2 show
 * a grid of month plans; the selected plan drives the displayed price and the month sent with
 * payment. Other items show a service period instead. The subscribe button leads to login, phone
 * binding, the already-bought detail page or a payment web page. A broadcast receiver refetches
 * after login and closes the page on the group-change action.
 */
package com.quanorio.tougu.module.neican.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.myviews.RoundedImageView;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.neican.adapter.NeicanSelectMonthAdapter;
import com.quanorio.tougu.module.neican.jsonbean.NeicanDiscount;
import com.quanorio.tougu.module.neican.jsonbean.XiangNeiCanResult;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;
import com.quanorio.tougu.views.FullyGridLayoutManager;

import java.util.List;

import unnamed.AdviserNavigator;
import unnamed.ImageDownloader2;
import unnamed.ItouguUrls;
import unnamed.JsonRequest;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.WxPayManager;

public class NeicanPayActivity extends BaseActivity
{

    TextView neicanstate;
    ImageView image;
    RoundedImageView touguimage;
    TextView title, longtime, content, dingyuejia, qianyuejia, touguname;
    private LinearLayout ll_long;
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to turn the remaining service time into
     * a day count.
     */
    public static final int ONEDAY = 86400000;
    private TextView tv_pay_price;
    private TextView tv_origin_price;
    private TextView tv_date;
    /**
     * Item id kept as text. It is reused to refetch after login, to build the payment request and
     * to open the detail page.
     */
    String mNeicanId;
    /**
     * Adviser user id taken from the last accepted response; gotoPay does not proceed while it is
     * blank.
     */
    String mTouguId;
    private android.widget.TextView touguneicangaiyao;
    TextView tv_connect;
    String mName;
    /**
     * Whether the current user already bought the item, taken from the last accepted response. It
     * decides between opening the detail page and starting payment.
     */
    boolean mIsBuy;
    TextView tv_suted;
    ImageDownloader2 mLoader;
    /**
     * Last accepted response. setDataView, setViewLongNeican and gotoPay all dereference it, so
     * they may only run after getData has succeeded.
     */
    private XiangNeiCanResult mXiangNeiCanResult;
    /**
     * The view lookups must finish before initData, which attaches listeners and the layout
     * manager to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        PointLogManager.getInstance().addPointLog("page_ncjsy_in");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neicanpay_new);
        initViews();
        initData();
    }

    private void initViews()
    {
        ll_long = (LinearLayout) findViewById(R.id.ll_long);
        tv_suted = (TextView) findViewById(R.id.tv_suted);
        tv_connect = (TextView) findViewById(R.id.tv_connect);
        qianyuejia = (TextView) findViewById(R.id.qianyuejia);
        image = (ImageView) findViewById(R.id.touguneicanimage);
        title = (TextView) findViewById(R.id.touguneicantougu);
        longtime = (TextView) findViewById(R.id.touguneicanlong);
        content = (TextView) findViewById(R.id.touguneicancontent);
        dingyuejia = (TextView) findViewById(R.id.dingyuejia);
        touguname = (TextView) findViewById(R.id.neicantouguname);
        neicanstate = (TextView) findViewById(R.id.neicannohastext);
        touguimage = (RoundedImageView) findViewById(R.id.neicantouguimage);
        rv_select_month = (RecyclerView) findViewById(R.id.rv_select_month);

        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_origin_price = (TextView) findViewById(R.id.tv_origin_price);
        tv_date = (TextView) findViewById(R.id.tv_date);
        touguneicangaiyao = (TextView)findViewById(R.id.touguneicangaiyao);

    }

    private void initData()
    {

        // Month plans are laid out three per row, vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3);
        manager.setOrientation(FullyGridLayoutManager.VERTICAL);
        rv_select_month.setLayoutManager(manager);
        touguimage.setOnClickListener(this);
        touguname.setOnClickListener(this);
        dingyuejia.setOnClickListener(this);
        mLoader = new ImageDownloader2(this);
        Intent mIntent = getIntent();
        // Pushed launches carry the id as a string under "neicanid" with "pushflag" set to "1". If
        // that id is missing, nothing is fetched.
        if (mIntent!=null && mIntent.getExtras() != null
                && mIntent.getExtras().containsKey("pushflag") && "1".equals(mIntent.getExtras().getString("pushflag")))
        {
            if (mIntent.getExtras().containsKey("neicanid"))
            {
                mNeicanId = mIntent.getExtras().getString("neicanid");
                getData(mIntent.getExtras().getString("neicanid"));
            }
        }
        else
        {
            // Normal launches carry the id as a long. A missing extra reads as 0, so the id
            // becomes "0", and gotoPay refuses a non-positive id.
            mNeicanId = mIntent.getLongExtra("neicanid", 0) + "";
            getData(mNeicanId + "");
        }
        // The receiver stays registered until onDestroy unregisters it.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("JRJ_GROUP_CHANGE_ACTION");
        intentFilter.addAction("JRJ_ACTION_LOGIN_SUCCESS");
        registerReceiver(receiveBroadCast, intentFilter);
        PointLogManager.getInstance().addPointLog("path_dync_in","0");
    }

    private void setViewLongNeican()
    {
        // Type 2 items have plans the user picks: the month grid is shown and the period label is
        // fixed text. Other types fall through to the date range.
        if(mXiangNeiCanResult.data.tips.type==2){
            ll_long.setVisibility(View.VISIBLE);
            longtime.setText("服务期：用户自由选择");
            initRecycleView(mXiangNeiCanResult.data.tips.projects);
            return;
        }
        ll_long.setVisibility(View.GONE);
        String dateStr = TimeUtil.formatTimeStr(mXiangNeiCanResult.data.tips.dateBegintime, "yyyy-MM-dd") + " 至 " + TimeUtil.formatTimeStr(mXiangNeiCanResult.data.tips.dateEndtime, "yyyy-MM-dd");
        // Example: with 1.5 days left, 129,600,000 / ONEDAY gives 1, plus 1 gives 2, so a partial
        // day rounds up. Exactly 10 days left gives 11, which falls back to the date range.
        long remaining = mXiangNeiCanResult.data.tips.dateEndtime - System.currentTimeMillis();
        // Once the end time has passed, only the plain date range is shown.
        if (remaining <= 0)
        {
            longtime.setText("服务期：" + dateStr);
        }
        else
        {
            int i = (int) (remaining / ONEDAY) + 1;
            if (i <= 10)
            {
                String s = "<font color='0xb3b3b3'><b>距离服务期结束还有:</b></font>"
                        +"<font color='0x666666'><b>"+ i + "天</b></font>";
                longtime.setText(Html.fromHtml(s.trim()));
            }else
            {
                longtime.setText("服务期：" + dateStr);
            }
        }
    }


    private int selectPosition;
    private RecyclerView rv_select_month;
    private NeicanSelectMonthAdapter mIvRecycleViewAdapter;

    private void initRecycleView(final List<NeicanDiscount.DataBean> mNeicanDiscount)
    {
        // The selection is reset before setPrice because setPrice indexes the list by
        // selectPosition. The list must be non-empty, or get(0) throws.
        selectPosition = 0;
        setPrice(mNeicanDiscount);
        mIvRecycleViewAdapter=new NeicanSelectMonthAdapter(this,mNeicanDiscount);
        mIvRecycleViewAdapter.setSelectPosition(0);
        // A tap updates the shared selectPosition, reprices, and marks the tapped cell in the
        // adapter. gotoPay later reads the same index to get the plan's month.
        mIvRecycleViewAdapter.setOnItemClickListener(new NeicanSelectMonthAdapter. MyItemClickListener()
        {
            @Override
            public void onItemClick(View view, int postion)
            {
                selectPosition = postion;
                setPrice(mNeicanDiscount);
                mIvRecycleViewAdapter.setSelectPosition(selectPosition);
                mIvRecycleViewAdapter.notifyDataSetChanged();
            }
        });
        rv_select_month.setAdapter(mIvRecycleViewAdapter);
        mIvRecycleViewAdapter.notifyDataSetChanged();
    }

    private void setPrice(List<NeicanDiscount.DataBean> mNeicanDiscount)
    {
        // Stored amounts are divided by 100 before display.
        tv_pay_price.setText(mNeicanDiscount.get(selectPosition).discountPrice / 100 + "");
        tv_origin_price.setText("¥ " + mNeicanDiscount.get(selectPosition).originalPrice / 100 );
        // This replaces the button text written in setDataView, because setViewLongNeican, which
        // calls in here, runs after that text is set.
        dingyuejia.setText("¥" + mNeicanDiscount.get(selectPosition).discountPrice / 100 + " 订阅");
        tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_date.setText("服务有效期：" + mNeicanDiscount.get(selectPosition).beginTime + "至" + mNeicanDiscount.get(selectPosition).endTime);
    }
    private void setDataView()
    {
        // A user type of 2 labels the page and summary as 内参; any other value labels them as 专栏.
        if(mXiangNeiCanResult.data.user.type == 2){
            setTitle("订阅内参");
            touguneicangaiyao.setText("内参摘要");
        }else{
            setTitle("订阅专栏");
            touguneicangaiyao.setText("专栏摘要");
        }
        if(StringUtils.isEmpty(mXiangNeiCanResult.data.tips.suittypeStr)){
            tv_suted.setText("");
        }else{
            tv_suted.setText(mXiangNeiCanResult.data.tips.suittypeStr);
        }
        if (mXiangNeiCanResult.data.tips.img != null)
        {
            mLoader.downLoadImage(mXiangNeiCanResult.data.tips.img, image, R.drawable.neicandefault, R.drawable.neicandefault);
        }
        if (mXiangNeiCanResult.data.user.headImage != null)
        {
            mLoader.downLoadImage(mXiangNeiCanResult.data.user.headImage, touguimage, R.drawable.head_default, R.drawable.head_default);
        }
        String money;
        if (mXiangNeiCanResult.data.tips.isBuy)
        {
            dingyuejia.setText("查看");
        }
        else
        {

            // Prices under 1 keep their fraction. From 1 up, the cast to int drops it, so 19.9
            // shows as ¥19.
            if (mXiangNeiCanResult.data.tips.yuanPrice < 1)
            {
                money = mXiangNeiCanResult.data.tips.yuanPrice + "";
                dingyuejia.setText("¥" + money + " 订阅");
            }
            else
            {
                money = ((int) mXiangNeiCanResult.data.tips.yuanPrice) + "";
                dingyuejia.setText("¥" + money + " 订阅");
            }
        }
        // Characters 15 to 20 are the last five, 请联系客服, which become a grey tel: link.
        // LinkMovementMethod is what makes the link respond to taps.
        SpannableStringBuilder builder = new SpannableStringBuilder("2.若遇到支付问题或其他疑问，请联系客服");
        URLSpan phone=new URLSpan("tel:"+"400-000-0000");
        builder.setSpan(phone, 15, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_666666)), 15, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_connect.setText(builder);
        tv_connect.setMovementMethod(LinkMovementMethod.getInstance());
        if(StringUtils.isEmpty(mXiangNeiCanResult.data.tips.purchaseamountStr)){
            qianyuejia.setText("0人订阅");
        }else{
            qianyuejia.setText(mXiangNeiCanResult.data.tips.purchaseamountStr + "人订阅");
        }
        if (mXiangNeiCanResult.data.tips.title != null)
        {
            touguname.setText(Html.fromHtml(mXiangNeiCanResult.data.tips.title));
        }
        if (mXiangNeiCanResult.data.tips.tdesc != null)
        {
            content.setText(Html.fromHtml(mXiangNeiCanResult.data.tips.tdesc));
        }
        //status：0结束，20审核中，30停售，40预售中，50更新中
        if (mXiangNeiCanResult.data.tips.status == 0 || mXiangNeiCanResult.data.tips.status == 30)
        {
            // Ended and stopped items keep the button visible but disabled and grey; every other
            // status enables it in red.
            dingyuejia.setEnabled(false);
            dingyuejia.setVisibility(View.VISIBLE);
            dingyuejia.setBackgroundResource(R.color.backgroud_b3b3b3);
        }
        else
        {
            dingyuejia.setEnabled(true);
            dingyuejia.setVisibility(View.VISIBLE);
            dingyuejia.setBackgroundResource(R.color.background_F24439);
        }
        title.setText(mXiangNeiCanResult.data.user.userName);
        // The badge text and background come from intToStatus; its return value is not used.
        intToStatus(neicanstate, mXiangNeiCanResult.data.tips.status);
        setViewLongNeican();
        // After a login broadcast, a user who turns out to own the item is sent straight to the
        // detail page, and this page closes.
        if (isFromLogin && mIsBuy)
        {
            finish();
            XiangNeicanAcitvity.goToXiangNeicanActivity(getContext(),""+mNeicanId);
        }
    }

    /**
     * Given the registered filter, any action other than login success is the group-change action,
     * and it closes the page.
     */
    class ReceiveBroadCast extends BroadcastReceiver
    {
        private ReceiveBroadCast()
        {
        }

        @Override
        public void onReceive(final Context context, Intent intent)
        {
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS"))
            {
                // Refetches so the buy flag reflects the newly logged-in user. isFromLogin makes
                // the next setDataView decide whether to jump to the detail page.
                getData(mNeicanId + "");
                isFromLogin = true;
            }
            else
            {
                finish();
            }
        }
    }

    private ReceiveBroadCast receiveBroadCast;

    private boolean isFromLogin = false;

    @Override
    protected void onDestroy()
    {
        // Nulling the field guards against a second unregister, which would throw
        // IllegalArgumentException.
        if (receiveBroadCast != null)
        {
            unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        PointLogManager.getInstance().addPointLog("path_dync_out","0");
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.neicantouguimage:
                AdviserNavigator.ToAdviserHome(this, mName, mTouguId, 2);
                break;
            case R.id.dingyuejia:
                // Order matters: a logged-out user goes to login, and a logged-in account with
                // getIsNeedComplete "1" must bind a phone first. Only after that does the buy flag
                // choose between the detail page and payment.
                if (!UserManager.getInstance().isLogin())
                {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), NewLoginActivity.class);
                    startActivity(intent);
                }
                else if(UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")){
                    BindMobileActivity.gotoBindMobileActivity(this);
                }
                else
                {
                    if(mIsBuy) {
                        XiangNeicanAcitvity.goToXiangNeicanActivity(getContext(),""+mNeicanId);
                    }else {
                        // Long.valueOf throws NumberFormatException if the id text is not a
                        // number.
                        gotoPay(Long.valueOf(mNeicanId), mTouguId);
                    }
                }
                break;
            default:
                break;
        }

        super.onClick(v);
    }


    private void gotoPay(long neicanId, String touguId)
    {
        // Proceeds only for a positive id and a non-blank adviser id.
        if (neicanId > 0 && !StringUtils.isBlank(touguId))
        {
            String url = "";
            // Type 2 pays for the selected month plan and passes that plan's month; type 1 uses
            // the single-price payment URL.
            if (mXiangNeiCanResult.data.tips.type == 2)
            {
                PointLogManager.getInstance().addPointLog("click_cqncxq_djdy","0");
                url = WxPayManager.getInstance().getPayLongNeicanUrl(WxPayManager.OrderType.reference.getValue(), neicanId, touguId, 1, 1,null,mXiangNeiCanResult.data.tips.projects.get(selectPosition).month);
            }
            else if(mXiangNeiCanResult.data.tips.type==1){
                PointLogManager.getInstance().addPointLog("click_dytc_yjzf","0");
                url = WxPayManager.getInstance().getPayUrl(WxPayManager.OrderType.reference.getValue(), neicanId, touguId, 1, 1);
            }
            // Sets the shared static field before opening the order page.
            WebViewActivity.PAY_GOODS_TYPE = 2;
            WebViewActivity.gotoWebViewActivity(getContext(), "订单", url);
        }
    }

    private void getData(String id)
    {
        String myid = UserManager.getInstance().getUserId();
        // The URL template is filled with the item id, the current user id and 10, in that order.
        String url = String.format(ItouguUrls.XIANGNEICAN, id,myid,10);
        send(new JsonRequest<XiangNeiCanResult>(0, url, new RequestHandlerListener<XiangNeiCanResult>(getContext())
        {
            @Override
            public void onFailure(String url, int statusCode, String content, Object error)
            {
                super.onFailure(url, statusCode, content, error);
                if (!StringUtils.isEmpty(content))
                {
                    Toast.makeText(NeicanPayActivity.this, content, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart(Request request)
            {
                super.onStart(request);
                // Unlike the presenters, this page shows the loading indicator on every fetch,
                // including the refetch after login.
                showLoading(request);
            }

            @Override
            public void onEnd(Request request)
            {
                super.onEnd(request);
                hideLoading(request);
            }

            @Override
            public void onSuccess(String url, XiangNeiCanResult result)
            {
                // Each guard returns without touching any state, so an incomplete response leaves
                // the earlier data and views as they were. getList() must be non-null even though
                // only user and tips are read below.
                if ((result instanceof XiangNeiCanResult) == false)
                {
                    return;
                }
                if (result == null)
                {
                    return;
                }
                if (result.getData() == null)
                {
                    return;
                }
                if (result.getData().getList() == null)
                {
                    return;
                }

                // State is stored before setDataView because it, and later clicks, read these
                // fields.
                mTouguId = result.data.user.userId;
                mIsBuy = result.data.getTips().isBuy;
                mXiangNeiCanResult=result;
                setDataView();
            }
        }, XiangNeiCanResult.class));
    }

    /**
     * Sets the badge for known statuses and returns null in every case. Statuses 0 and 30 share
     * the finished background, and 40 and 20 share the pending one. For -10 and 10 only the
     * background colour changes and the text is left as it was.
     */
    private String intToStatus(TextView textView, int status)
    {
        String str = "";
        switch (status)
        {

            case 0:
                str = "已结束";
                neicanstate.setText(str);
                neicanstate.setBackgroundResource(R.drawable.ad_nc_finish);
                break;
            case 30:
                str = "已停售";
                neicanstate.setText(str);
                neicanstate.setBackgroundResource(R.drawable.ad_nc_finish);
                break;
            case 40:
                str = "预售中";
                textView.setText(str);
                neicanstate.setBackgroundResource(R.drawable.ad_nc_yuyue);
                break;
            case 20:
                str = "审核中";
                neicanstate.setText(str);
                neicanstate.setBackgroundResource(R.drawable.ad_nc_yuyue);
                break;
            case 50:
                str = "更新中";
                textView.setText(str);
                neicanstate.setBackgroundResource(R.drawable.ad_nc_update);
                break;
            case -10:
                textView.setBackgroundColor(0xFF808080);

                break;
            case 10:
                textView.setBackgroundColor(Color.RED);

                break;
            default:
                break;

        }
        return null;
    }

    /**
     * 进入内参页
     */
    public static void toNeicanPayActivity(Context context, Long neicanId)
    {
        // The id goes in as a Long extra, matching the getLongExtra read in the non-push branch of
        // initData.
        Intent intent = new Intent();
        intent.setClass(context, NeicanPayActivity.class);
        intent.putExtra("neicanid", neicanId);
        context.startActivity(intent);

    }
}
