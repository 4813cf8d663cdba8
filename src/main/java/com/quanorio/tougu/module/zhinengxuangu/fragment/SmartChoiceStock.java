/*
 * Shows the smart stock-picking list, filled from a presenter whose success callback loads the
 * adapter and whose failure callback shows a tap-to-retry panel. Pull-to-refresh, taps on that
 * panel and EventBus events for payment, login and logout all trigger the same presenter reload,
 * so the fragment stays registered from onCreate to onDestroy. A level-2 tap from the adapter is
 * checked for login and for a phone number the user must complete. It then requests an access
 * token and, on success, stores the token and opens a web page with the user's id and URL-encoded
 * name.
 */
package com.quanorio.tougu.module.zhinengxuangu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.fragments.base.BaseFragment;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.userinfo.Urls;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.module.userinfo.activity.UpdateMobilePhoneActivity;
import com.quanorio.tougu.module.userinfo.jsonbean.LoginBaseResult;
import com.quanorio.tougu.module.zhinengxuangu.SmartChoiceStockAdapter;
import com.quanorio.tougu.module.zhinengxuangu.jsonbean.SmartChoiceData;
import com.quanorio.tougu.module.zhinengxuangu.presenter.SmartChoiceStockPresenter;
import com.quanorio.tougu.module.zhinengxuangu.utils.LoginOutEvent;
import com.quanorio.tougu.module.zhinengxuangu.utils.LoginSuccessEvent;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.ToastUtil;
import com.quanorio.tougu.views.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.JsonRequest;
import unnamed.WxPayManager;
import unnamed.RequestSender;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.PayProduct;
import unnamed.Logger2;

/**
 * 智能选股页面
 */
public class SmartChoiceStock extends BaseFragment {

    /**
     * Log tag for both Logger2.error calls in onAccessTokenFailure.
     */
    public String TAG = "SmartChoiceStock";

    public XListView listview;
    public SmartChoiceStockAdapter adapter;
    public SmartChoiceStockPresenter presenter;
    public RelativeLayout netError;
    /**
     * Handed to the adapter so its level-2 buttons call goLevel2click; init creates it before the
     * adapter receives it.
     */
    public View.OnClickListener level2clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's view provides the title bar and the content container; this page's
        // own layout goes inside that container.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_center)).setText("智能选股");
        // Inflated with attachToRoot false because it is added to the content container below
        // rather than to the parent container.
        View contentView = inflater.inflate(R.layout.fragement_smartstockpick, container, false);
        titleLeft1.setVisibility(View.GONE);
        content.addView(contentView);
        // init needs the inflated contentView to find the list and error panel, so it runs only
        // after inflation.
        init(contentView);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the three onEventMainThread subscribers to receive events; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the page point on every visibility change, both to visible and to hidden, since
        // isVisibleToUser is not checked.
        PointLogManager.getInstance().addPointLog("page_lxxg", "");
    }

    private void init(View contentView) {
        listview = (XListView) contentView.findViewById(R.id.xl_smart_stock_pick);
        netError = (RelativeLayout) contentView.findViewById(R.id.rl_net_error);
        // The presenter field is assigned later in init, but taps can only arrive after init
        // returns, so it is set by then.
        netError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getSmartChoiceStockData();
            }
        });
        level2clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goLevel2click();
            }
        };
        adapter = new SmartChoiceStockAdapter(getActivity(), this);
        adapter.setLevelClick(level2clickListener);
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        // Only pull-to-refresh reloads; onLoadMore does nothing, so the list has no paging.
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.getSmartChoiceStockData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // A null result is ignored: the error panel, the list and the refresh indicator stay as
        // they were.
        presenter = new SmartChoiceStockPresenter(this) {
            @Override
            public void goSuccess(String response, SmartChoiceData resultBase) {
                if (resultBase != null) {
                    if (netError != null) {
                        if (netError.getVisibility() == View.VISIBLE) {
                            netError.setVisibility(View.GONE);
                        }
                    }
                    adapter.updateData(resultBase);
                    listview.stopRefresh();
                }
            }

            @Override
            public void goFailure(String errMsg, int errCode, String url, Object resultObj) {
                listview.stopRefresh();
                if (netError != null) {
                    netError.setVisibility(View.VISIBLE);
                }
            }
        };
        // First load as the page opens; the list stays empty until goSuccess runs.
        presenter.getSmartChoiceStockData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is btLevel2's ordinal, the same one goLevel2click uses for the phone
        // screen. resultCode is not checked, so coming back from that screen in any way continues
        // to payment.
        if (requestCode == SelfView.ItemButton.btLevel2.ordinal()) {
            gotoPay(1L, "00000000000000000");
        }
    }

    /**
     * Three paths: a logged-out user is sent to login, a user flagged "1" must first complete the
     * phone number, and anyone else goes straight to gotoPay.
     */
    public void goLevel2click() {
        if (UserManager.getInstance().isLogin()) {
            if ("1".equals(UserManager.getInstance().getIsNeedComplete())) {
                Intent intent = new Intent(getContext(), UpdateMobilePhoneActivity.class);
                // Started for a result so that returning from the phone screen resumes the flow in
                // onActivityResult.
                startActivityForResult(intent, SelfView.ItemButton.btLevel2.ordinal());
            } else {
                gotoPay(1L, "00000000000000000");
            }
        } else {
            Intent intent = new Intent(getContext(), NewLoginActivity.class);
            startActivity(intent);
        }
    }

    private void gotoPay(long productId, String srcPage) {
        // Stops unless productId is positive and srcPage is not blank; both callers pass 1L and a
        // non-blank string.
        if (productId <= 0 || StringUtils.isBlank(srcPage)) {
            return;
        }
        // isFzk becomes "1_2" when WxPayManager reports the app as installed and supported, and
        // "_2" otherwise.
        boolean installedAndSupported = WxPayManager.getInstance().isWXAppInstalledAndSupported();
        String isFzk = "";
        if (installedAndSupported) {
            isFzk = "1";
        }

        isFzk += "_2";
        // Only context and requestSender are used by the method body. This fragment is passed as
        // the RequestSender, which it is through BaseFragment.
        onAccessTokenFailure(null, getContext(), 0, null, this);
    }

    /**
     * Swaps the stored login token and passport id for an access token, then opens the level-2 web
     * page or logs the user out, depending on the result code.
     */
    private void onAccessTokenFailure(final Request request, final Context context, final int code, final String rawResult, final RequestSender requestSender) {
        // Without both a passport id and a login token, no request is sent and nothing is shown to
        // the user.
        if (StringUtils.isEmpty(UserManager.getInstance().getPassportId()) || StringUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginToken", UserManager.getInstance().getLoginToken());
        params.put("passportId", UserManager.getInstance().getPassportId());
        params.put("charset", "utf8");
        String url = Urls.GET_ACCESS_TOKEN;
        // Only the URL and the parameter names (keySet) are logged, so the token and passport
        // values are not written to the log.
        Logger2.error(TAG, url);
        // 输出日志log
        Logger2.error(TAG, params.keySet().toString());
        // The response is parsed into LoginBaseResult, and the listener below handles success and
        // failure on that type.
        requestSender.send(new JsonRequest(1, url, params, new RequestHandlerListener<LoginBaseResult>(context) {

            @Override
            public void onStart(Request request) {
                super.onStart(request);

            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);

            }

            @Override
            public void onSuccess(String url, LoginBaseResult obj) {
                // 获取到token
                if (obj.getResultCode() == 0 && !StringUtils.isEmpty(obj.getAccessToken())) {
                    // Only resultCode 0 with a non-empty token counts as success. The token is
                    // stored and persisted before the web view opens.
                    UserManager.getInstance().setAccessToken(obj.getAccessToken());
                    UserManager.saveUserInfo(context, UserManager.getInstance());
                    // A static field shared with WebViewActivity, set before the launch so the
                    // opened screen can read it.
                    WebViewActivity.PAY_GOODS_TYPE = 1;
                    try {
                        // The user name is encoded as UTF-8 so it is safe in a query string, and
                        // _t adds the current milliseconds so each URL differs. If encoding fails,
                        // the page is silently not opened.
                        String pdUrl = String.format("https://vip.stockapp.example/index.html?userId=%s&username=%s&_t=%d",
                                UserManager.getInstance().getUserId(), URLEncoder.encode(UserManager.getInstance().getUserName(), "utf8"), System.currentTimeMillis());
                        WebViewActivity.gotoWebViewActivity(context, "我的Level-2", pdUrl);
                    } catch (UnsupportedEncodingException e) {
                    }
                } else if (obj.getResultCode() == -4 || obj.getResultCode() == -2) {
                    // 清除登录信息，退出系统
                    SetupActivity.logOutReal();
                    // Result codes -4 and -2 log out and show login; any other non-zero code does
                    // nothing.
                    NewLoginActivity.goToLoginActivity(context);
                }

            }

            @Override
            public void onFailure(String url, int errCode, String error, Object resultObj) {
                // The same two codes log out here too, but unlike the success path a network toast
                // is shown after every failure.
                if (errCode == -4 || errCode == -2) {
                    SetupActivity.logOutReal();
                    NewLoginActivity.goToLoginActivity(context);
                }
                // instanceof is already false for null, so the null check adds nothing; the cast
                // value is not used afterwards.
                if (resultObj != null && resultObj instanceof LoginBaseResult) {
                    LoginBaseResult loginResult = (LoginBaseResult) resultObj;
                }
                ToastUtil.showNormalToast(R.string.net_connect_error, context);
            }
        }, LoginBaseResult.class));
    }

    /**
     * 支付回调
     */
    @Subscribe
    public void onEventMainThread(PayProduct payProduct) {
        // The fragment registers in onCreate, before init creates the presenter, so an early event
        // is dropped by this null check.
        if (presenter != null) {
            presenter.getSmartChoiceStockData();
        }
    }

    /**
     * 登录回调
     */
    @Subscribe
    public void onEventMainThread(LoginSuccessEvent loginSuccess) {
        // A successful login reloads the list with the same null guard as the payment event.
        if (presenter != null) {
            presenter.getSmartChoiceStockData();
        }
    }

    /**
     * 注销
     */
    @Subscribe
    public void onEventMainThread(LoginOutEvent loginOut) {
        // Logout also reloads, so the list reflects the logged-out state.
        if (presenter != null) {
            presenter.getSmartChoiceStockData();
        }
    }
}
