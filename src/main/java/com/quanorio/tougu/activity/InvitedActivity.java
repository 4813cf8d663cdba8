/*
 * Hosts an invitation web page in a WebView and turns certain link clicks into native actions.
 * Every navigation passes through shouldOverrideUrlLoading, which looks for "share" or "copy" in
 * the decoded URL and otherwise hands the link to HtmlUtils. A share link stores its JSON payload
 * in shareObject and opens a bottom dialog. The dialog's choice is saved in flag and mapped to a
 * pType for sendShare, which reads shareObject. Back presses step through the page history before
 * leaving the activity.
 */
package com.quanorio.tougu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.BottomShareDialog;
import com.quanorio.tougu.utils.HtmlUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestHeaders;
import unnamed.ShareCallback;
import unnamed.ShareManager;
import unnamed.ShareWebImageContent;
import unnamed.ToastUtils;

public class InvitedActivity extends SimpleWebViewActivity {

    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_URL = "url";


    /**
     * Loads the inherited url field with the headers from RequestHeaders.getHeaders(true), not
     * with a plain loadUrl.
     */
    @Override
    protected void handleUrl() {
        webView.loadUrl(url, RequestHeaders.getHeaders(true));
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new SimpleWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Decoding first lets "share" and "copy" match even when the page percent-encodes
                // the link.
                url = URLDecoder.decode(url);
                String openUrl = "share";

                // The "share" check comes first, so a URL containing both words is always treated
                // as a share.
                int fi = url.indexOf(openUrl);
                if(fi>-1){
                    // the share JSON follows "share" and one separator character
                    String jsonStr = url.substring(Math.min(fi+openUrl.length()+1, url.length()), url.length());
                    jsonStr = URLDecoder.decode(jsonStr);
                    try {
                        shareObject = new JSONObject(jsonStr);
                        openShareDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                }else{
                    int fi2 = url.indexOf("copy");
                    if(fi2>-1){
                        String json = url.substring(url.lastIndexOf("/")+1, url.length());
                        json = URLDecoder.decode(json);

                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("simple text", json));
                        ToastUtils.showToask(getContext(), "已成功复制到剪切板");
                    }else{
                        // Pipes are turned back into slashes only for parsing the bean; a URL-type
                        // bean still loads the original URL in this same WebView.
                        HtmlUtils.ClickSpanBean bean = HtmlUtils.getClickSpanBean(url.replace('|', '/'));
                        if (HtmlUtils.TypeClick.URL == bean.type) {
                            view.loadUrl(url);
                        } else {
                            HtmlUtils.handleOnClick(getContext(), bean);
                        }
                    }

                }

                // Returning true stops the WebView's own loading for every branch except the
                // failed share parse.
                return true;

            }

            private void openShareDialog() {
                BottomShareDialog dialog = new BottomShareDialog(getContext());
                dialog.setOnConfirmListener(new BottomShareDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(int data) {
                        // flag must be set before sendShare, because sendShare reads it to order
                        // the title and summary.
                        flag = data;
                        // Choices 0, 1 and 2 become pTypes 8, 16 and 32. Any other value shares
                        // nothing, though flag is still updated.
                        switch (data) {
                            case 0:
                                // A missing "text" or "url" key makes getString throw; the
                                // exception is printed here and nothing is shared.
                                try {
                                    sendShare(8);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                try {
                                    sendShare(16);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                try {
                                    sendShare(32);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
                dialog.show();
            }

            private void initShare(){
                // Initialises ShareManager only when no instance exists yet, so repeated shares do
                // not re-run init.
                if(ShareManager.getInstance()==null){
                    HashMap<String, String> m =new HashMap<String, String>();
                    m.put("WX_appid","WX_APP_ID_PLACEHOLDER");
                    m.put("QQ_appid","QQ_APP_ID_PLACEHOLDER");
                    ShareManager.init(InvitedActivity.this, m);
                }
            }

            private void sendShare(int pType) throws JSONException {
                ShareWebImageContent shareContent = new ShareWebImageContent();
                shareContent.appName= MyApplication.getAppName();;
                shareContent.pType = pType;
                // With choice 1 the page's text becomes the title and the fixed invitation phrase
                // the summary; every other choice swaps them.
                if(flag==1){
                    shareContent.summary = "邀请好友享奖励";
                    shareContent.title = shareObject.getString("text");
                }else{
                    shareContent.title = "邀请好友享奖励";
                    shareContent.summary = shareObject.getString("text");
                }
                shareContent.image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
                shareContent.targetUrl = shareObject.getString("url");
                // pType 32 is handed to ShareToSinaActivity with a "from=weibo" suffix. All other
                // types call share directly with "from=weixin" and report success or failure in a
                // toast.
                if(pType==32 ){
                    shareContent.targetUrl = shareContent.targetUrl+"?from=weibo";
                    Intent intent = new Intent(InvitedActivity.this, ShareToSinaActivity.class);
                    intent.putExtra("BUNDLE_PARAM_SHARE_CONTENT", shareContent);
                    startActivity(intent);
                }else{
                    initShare();
                    shareContent.targetUrl = shareContent.targetUrl+"?from=weixin";
                    shareContent.share(new ShareCallback() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(InvitedActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure() {
                            Toast.makeText(InvitedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }

        };
    }

    /**
     * Starts this activity with the title and URL stored under the public bundle keys.
     */
    public static void gotoWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, InvitedActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        context.startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; otherwise the superclass
        // handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && webView != null
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Holds the last dialog choice and is read only by sendShare.
     */
    private int flag = 0;
    /**
     * Set by the last share link that parsed, and read when the user picks a target.
     */
    JSONObject shareObject;
}
