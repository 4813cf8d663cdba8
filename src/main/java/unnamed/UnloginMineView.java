/*
 * Builds and drives the "mine" page shown when no user is logged in. The constructor inflates the
 * layout once and registers this object as the click listener for its panels. `onClick` then
 * routes taps: most go to the login screen, while some open web pages, the about, settings or
 * message screens, or finish the host activity. Many taps first log a point event. A scroll
 * listener fades the title bar with scroll position. Pull-to-refresh only shows a spinner, which
 * the handler stops 500 ms later. The handler also runs a pulsing alpha loop on the guide banner
 * while it is visible, using the shared `mViewAlpha` and `mDirect`.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.AboutActivity;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.MyMessageActivity;
import com.quanorio.tougu.activity.SimulateTradeWebViewActivity;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.views.PagerScrollView;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class UnloginMineView implements View.OnClickListener {
    private Context mContext;
    private FragmentActivity activity;
    private View mRootView;
    private View guidePageRoot;
    private View userSetting;
    private View btn_login;
    private TextView tvNickName;
    private View message_tip;
    private SwipeRefreshLayout swipeContainer;
    private Map<SelfView.ItemButton, Object> items;
    /**
     * Current alpha of the guide banner in the pulse loop, kept between about 0.2 and 1.
     */
    float mViewAlpha = 1f;
    /**
     * Pulse direction: false while fading out, true while fading back in.
     */
    boolean mDirect = false;
    /**
     * No-arg Handler, bound to the looper of the thread that builds this object. Building it on
     * the UI thread keeps all view changes below on that thread.
     */
    Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is one pulse step. It posts the next step 100 ms later, and only while the
            // banner is visible, so hiding the banner ends the loop. Example: from 1.0 each tick
            // subtracts 0.04, reaching about 0.2 after about 20 ticks (about 2 s). The direction
            // then flips and the alpha climbs back to 1.
            if (msg.what == 1) {
                if (guidePageRoot.getVisibility() == View.VISIBLE) {
                    if (!mDirect) {
                        mViewAlpha -= 0.04;
                        // `View.setAlpha` exists from API 11. On older devices the value still
                        // changes but nothing is drawn differently.
                        if (Build.VERSION.SDK_INT >= 11) {
                            guidePageRoot.setAlpha(mViewAlpha);
                        }
                        if (mViewAlpha <= 0.2) {
                            mDirect = true;
                        }

                    } else {
                        mViewAlpha += 0.04;
                        // Clamps the value at 1 so repeated additions never leave the valid alpha
                        // range, then restarts the fade-out.
                        if (mViewAlpha >= 1f) {
                            mDirect = false;
                            mViewAlpha = 1f;
                        }
                        if (Build.VERSION.SDK_INT >= 11) {
                            guidePageRoot.setAlpha(mViewAlpha);
                        }
                    }
                    sendEmptyMessageDelayed(1, 100);
                }
            } else if (msg.what == 2) {
                // Message 2 ends the pull-to-refresh spinner. Nothing is reloaded in between.
                swipeContainer.stopRefresh();
            }
            super.handleMessage(msg);
        }
    };
    private boolean showTopTitle = false;

    /**
     * The view is built right away, so `guidePageRoot` and `swipeContainer` exist before any
     * handler message can read them.
     */
    public UnloginMineView(Context mContext, FragmentActivity activity) {
        this.mContext = mContext;
        this.activity = activity;
        items = new HashMap<SelfView.ItemButton, Object>();
        getUserUnloginView();
    }

    @SuppressLint("NewApi")
    public View getUserUnloginView() {
        // Inflation and listener wiring happen only on the first call. Later calls reuse
        // `mRootView` and only reset the guide section below.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_mine_unlogiin, null);
            final PagerScrollView scrollView = (PagerScrollView) mRootView.findViewById(R.id.ScrollViewId);
            guidePageRoot = mRootView.findViewById(R.id.foundtips);
            final View layoutTitle = mRootView.findViewById(R.id.layout_title);
            userSetting = mRootView.findViewById(R.id.img_message);
            userSetting.setOnClickListener(this);
            btn_login = mRootView.findViewById(R.id.mine_username);
            tvNickName = (TextView) mRootView.findViewById(R.id.mine_nickname);
            mRootView.findViewById(R.id.layout_user_head).setOnClickListener(this);
            mRootView.findViewById(R.id.layout_user_info).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_hongbao_panel).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_yhq_panel).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_jyq_panel).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_neican).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_wenda).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_zuhe).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_xiaofei).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_level2).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_zhineng).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_licai).setOnClickListener(this);

            mRootView.findViewById(R.id.mine_openaccount).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_shoucang).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_cgds).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_apply_tougu).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_invite_friend).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_contact).setOnClickListener(this);
            mRootView.findViewById(R.id.mine_setting).setOnClickListener(this);
            message_tip = mRootView.findViewById(R.id.message_tip);
            // The badge reflects `ChatManager.checkHasNew()` only at inflation. Later updates have
            // to go through `getMessage_tip`.
            if (ChatManager.getInstance().checkHasNew()) {
                message_tip.setVisibility(View.VISIBLE);
            } else {
                message_tip.setVisibility(View.GONE);
            }
            mRootView.findViewById(R.id.layout_back).setOnClickListener(this);
            scrollView.setScrollListener(new PagerScrollView.ScrollListener() {
                @Override
                public void onPageScroll(int clampedY, int offsetY) {
                    // The title alpha is scrollY divided by the title's layout height. Example:
                    // height 120 and scrollY 60 give 0.5. This needs the height to be a positive
                    // pixel size in the layout params.
                    if (layoutTitle.getLayoutParams() != null) {
                        int h = layoutTitle.getLayoutParams().height;
                        float fff = (float) scrollView.getScrollY() / h;
                        layoutTitle.setAlpha(fff);
                    }
                }

                @Override
                public void onScrollToBottom() {
                    // At the bottom the title is shown fully opaque, whatever the ratio was.
                    layoutTitle.setAlpha(1);
                }
            });


            swipeContainer = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Stops the spinner after 500 ms through message 2.
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }
            });
            swipeContainer.setOnPullToRefreshListener(new SwipeRefreshLayout.OnPullToRefreshListener() {
                @Override
                public void onPullToRefresh() {
                    // Hides the title while the user pulls down, so it does not overlap the
                    // refresh indicator.
                    layoutTitle.setAlpha(0);
                }
            });

        }

        //==========导航部分
        ((TextView) guidePageRoot.findViewById(R.id.tips)).setText("练手神器，15万现金大奖");
        // Resets the guide arrows on every call: the two down arrows are shown and the two up
        // arrows are hidden.
        View d1 = guidePageRoot.findViewById(R.id.down1);
        View d2 = guidePageRoot.findViewById(R.id.down2);
        View u1 = guidePageRoot.findViewById(R.id.up1);
        View u2 = guidePageRoot.findViewById(R.id.up2);
        d1.setVisibility(View.VISIBLE);
        d2.setVisibility(View.VISIBLE);
        u1.setVisibility(View.GONE);
        u2.setVisibility(View.GONE);
        // `getTutorials` always returns true, so the banner is hidden and the pulse loop is not
        // started here. The else branch would start it 500 ms after the view is built.
        boolean isRead = getTutorials();
        if (isRead) {
            guidePageRoot.setVisibility(View.GONE);
        } else {
            guidePageRoot.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
        //===============导航部分结束
        return mRootView;
    }

    /**
     * Returns true regardless of stored state. The flag written by `setTutorials` is not read
     * here.
     */
    private boolean getTutorials() {
        //引导页一律视为已读
        return true;
    }

    /**
     * Records that the guide was used, under key `guidezqtcg` in the private preferences file
     * `guide_mine`. `commit` writes synchronously on the calling thread.
     */
    private void setTutorials() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("guide_mine", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("guidezqtcg", true);
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Ids with no case fall to `default` and do nothing.
        switch (v.getId()) {
            case R.id.layout_back:
                // `activity` may be null. In that case the back button does nothing.
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.mine_zuhe:
                login();
                break;
            case R.id.mine_neican:
                // Each logged case records its event name with the value "0" before acting.
                PointLogManager.getInstance().addPointLog("click_wdnc_ncxq", "0");
                login();
                break;
            case R.id.mine_wenda:
                PointLogManager.getInstance().addPointLog("click_wd_wd", "0");
                login();
                break;
            case R.id.mine_level2:
                PointLogManager.getInstance().addPointLog("click_wd_level", "0");
                login();
                break;
            case R.id.mine_zhineng:
                PointLogManager.getInstance().addPointLog("click_wd_zntg", "0");
                login();
                break;
            case R.id.mine_licai:
                PointLogManager.getInstance().addPointLog("click_wd_lc", "0");
                login();
                break;
            case R.id.line14_lay:
                // Hides the banner and stores the guide flag before sending the user to log in.
                PointLogManager.getInstance().addPointLog("click_wd_zqtcg", "0");
                guidePageRoot.setVisibility(View.GONE);
                setTutorials();
                login();
                break;
            case R.id.line11_lay:
                PointLogManager.getInstance().addPointLog("click_moni_cgds", "0");
                guidePageRoot.setVisibility(View.GONE);
                setTutorials();
                // Opens the simulated trading page at `ApiUrls.MATCH_URL` without asking for
                // login.
                SimulateTradeWebViewActivity.gotoWebViewActivity(mContext, "", ApiUrls.MATCH_URL);

                break;
            case R.id.img_message:
                PointLogManager.getInstance().addPointLog("click_wd_xx", "0");
                gotoMessage();
                break;
            case R.id.mine_hongbao_panel:
                login();
                break;
            case R.id.mine_yhq_panel:
                PointLogManager.getInstance().addPointLog("click_wd_yhq", "0");
                login();
                break;
            case R.id.mine_jyq_panel:
                login();
                break;
            case R.id.mine_openaccount:
                PointLogManager.getInstance().addPointLog("click_wd_gmg", "0");
                // Opens the account-opening web page directly. No login is required.
                FinacialWebViewActivity.gotoWebViewActivity(mContext, "", "https://account.broker.example/openaccount.html?aid=9&ad0=no&nohead=1");
                break;

            case R.id.mine_cgds:
                PointLogManager.getInstance().addPointLog("click_wd_cgds", "0");
                // Stores the guide flag but, unlike the `line11_lay` case, leaves the banner's
                // visibility as it is.
                setTutorials();
                SimulateTradeWebViewActivity.gotoWebViewActivity(mContext, "", ApiUrls.MATCH_URL);
                break;

            case R.id.mine_shoucang:
                PointLogManager.getInstance().addPointLog("click_wd_wdsc", "0");
                login();
                break;

            case R.id.mine_xiaofei:
                PointLogManager.getInstance().addPointLog("click_wd_xfjl", "0");
                login();
                break;

            case R.id.mine_invite_friend:
                login();
                break;

            case R.id.mine_contact:
                gotoAbout();
                break;

            case R.id.mine_setting:
                gotoSetting();
                break;
            // The head and info areas share one handler through fall-through.
            case R.id.layout_user_head:
            case R.id.layout_user_info:
                PointLogManager.getInstance().addPointLog("click_wd_dl", "0");
                login();
                break;
            case R.id.mine_apply_tougu:
                PointLogManager.getInstance().addPointLog("click_wd_tgrz", "0");
                login();
                break;
            default:
                break;
        }
    }

    /**
     * Every login-gated tap ends here. `mContext` needs to be an Activity context, because
     * starting an activity from another context without `FLAG_ACTIVITY_NEW_TASK` throws.
     */
    private void login() {
        //登录注册
        Intent intent = new Intent(mContext, NewLoginActivity.class);
        // `viewtype` 0 is passed to `NewLoginActivity` for every entry point on this page.
        intent.putExtra("viewtype", 0);
        mContext.startActivity(intent);
    }


    /**
     * Gives outside code the unread badge so it can update the badge after the page is built.
     */
    public View getMessage_tip() {
        return message_tip;
    }

    /**
     * Replaces only the stored reference. The view shown in the layout is not changed.
     */
    public void setMessage_tip(View message_tip) {
        this.message_tip = message_tip;
    }

    private void gotoAbout() {
        Intent intent = new Intent(mContext, AboutActivity.class);
        mContext.startActivity(intent);
    }

    private void gotoMessage() {

        Intent intent = new Intent(mContext, MyMessageActivity.class);
        mContext.startActivity(intent);
    }

    private void gotoSetting() {
        Intent intent = new Intent(mContext, SetupActivity.class);
        mContext.startActivity(intent);
    }

    public View getGuidePageRoot() {
        return guidePageRoot;
    }

    /**
     * The pulse loop reads this field on each tick, so a replacement view is the one animated and
     * checked for visibility from then on.
     */
    public void setGuidePageRoot(View guidePageRoot) {
        this.guidePageRoot = guidePageRoot;
    }
}
