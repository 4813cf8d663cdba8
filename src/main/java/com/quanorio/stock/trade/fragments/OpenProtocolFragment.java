/*
 * Shows a titled page with a back button whose WebView displays an HTML file bundled in the app's
 * assets. onActivityCreated wires the navigation bar, sets UTF-8 as the default text encoding and
 * loads the asset directly. A tap on the left button reaches onClick, which calls back.
 */
package com.quanorio.stock.trade.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.user.response.HtmlContentResponse;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.StringUtils;

import unnamed.Resources2;

/**
 * 注册协议 webview 加载本地html
 */
public class OpenProtocolFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = OpenProtocolFragment.class.getName();

    private TextView navTitle;
    private TextView navLeft;
    private TextView navRight;
    private WebView helpContent;

    private HttpGet contentHttpGet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same web container layout as the sibling web fragments, without attaching
        // it to container.
        return inflater.inflate(Resources2.LayoutRes.trade_fragment_web_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();

        navTitle = (TextView) rootView.findViewById(Resources2.IdRes.nav_title);
        navTitle.setText(app.getString(Resources2.StringRes.nav_title_service_ptotocol));
        navLeft = (TextView) rootView.findViewById(Resources2.IdRes.nav_left);
        // The left button is left without text but stays clickable as the back control.
        navLeft.setText(null);
        navRight = (TextView) rootView.findViewById(Resources2.IdRes.nav_right);
        // The right button is hidden, leaving back as the only navigation button.
        navRight.setVisibility(View.GONE);

        navLeft.setOnClickListener(this);

        helpContent = (WebView) rootView.findViewById(Resources2.IdRes.content);
        // UTF-8 is used for pages that declare no charset.
        helpContent.getSettings().setDefaultTextEncodingName("utf-8");
        // The android_asset file URL resolves to the app's assets folder, so no network request is
        // made here.
        helpContent.loadUrl("file:///android_asset/registProtocol.html");
    }

    private void init(){
        contentHttpGet    = new HttpGet("http://test.mapi.stock-portal.example/cmsdata/getCmsSpec?chnmbclsid=611002013");
        contentHttpGet.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
        contentHttpGet.setHttpResponseListener(new HttpResponseHandler(){
            ProgressDialog tradingDialog;

            @Override
            public void onStart() {
                tradingDialog = getProcessingView(contentHttpGet);
                if (tradingDialog != null)
                    tradingDialog.show();
            }

            @Override
            public void onSuccess(String content) {
                HtmlContentResponse contentResponse = JSONUtils.parseObject(content, HtmlContentResponse.class);
                if(contentResponse.getRetcode() == 0) {
                    String c = StringUtils.formatHtmlFragment(contentResponse.getData().getContent());
                    helpContent.loadDataWithBaseURL(null, c, "text/html", "utf-8", null);
                }else if(contentResponse.getRetcode() > 0){
                    makeToast(contentResponse.getMsg());
                }else if(contentResponse.getRetcode() < 0){
                    makeToast(contentResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if(statusCode == 408){
                    makeToast(error);
                }else{
                    makeToast(error);
                }
            }

            @Override
            public void onFinish() {
                if (tradingDialog != null) {
                    tradingDialog.dismiss();
                }
                Logger.debug(TAG, "请求结束！");
            }
        });
        submitHttpRequest(contentHttpGet);
    }

    @Override
    public void onClick(View v) {
        // Only the left button has this listener, and it leaves the page through back.
        if (v.getId() == Resources2.IdRes.nav_left) {
            back();
        }
    }
}
