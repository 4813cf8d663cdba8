/*
 * Lets the user edit share text and post it to Weibo together with an image. onCreate reads a
 * ShareContent from the intent and finishes at once if there is none. Otherwise it fills shareBmp
 * from a downloaded URL, a file path or a supplied bitmap, and pre-fills the editor with the
 * summary. The title's right button calls sendShare, which builds a new ShareContent with one
 * chosen image and passes it to sendMultiMessage. That method sends directly when the installed
 * client's API level is above 10351, and otherwise sends through an auth-backed request. Results
 * arrive in onResponse, via onNewIntent or a recreated onCreate, or in the auth listener's
 * callbacks.
 */
package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.NetUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.KeyboardLayout;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.net.URL;

import unnamed.AppConstants;
import unnamed.BitmapRequest;
import unnamed.ImageDownloader2;
import unnamed.ShareContent;
import unnamed.SinaTokenStore;

@SuppressLint("NewApi")
public class ShareToSinaActivity extends BaseActivity implements IWeiboHandler.Response {
    /**
     * Intent extra keys: the first carries a Parcelable ShareContent, the second an int drawable
     * resource id that reads as -1 when absent.
     */
    public static final String BUNDLE_PARAM_SHARE_CONTENT = "BUNDLE_PARAM_SHARE_CONTENT";
    public static final String BUNDLE_PARAM_SHARE_IMAGE = "BUNDLE_PARAM_SHARE_IMAGE";
    private static final String TAG = ShareToSinaActivity.class.getName();

    /**
     * Created and registered in onCreate; onNewIntent checks for null because onCreate returns
     * early, before this is set, when no share content was passed.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    private KeyboardLayout mainLayout;// 视图根部
    private TextView tvCharCount;//分享长度
    private EditText shareContent;//分享的内容
    private LinearLayout writeOpBottom;

    /**
     * The ShareContent taken from the intent. Its title, targetUrl and imagePath are reused at
     * send time, while its summary only seeds the editor.
     */
    private ShareContent shareContentStr;

    /**
     * Image used by sendShare when neither a resource id nor an image path was given; a finished
     * download can replace it at any time after onCreate.
     */
    private Bitmap shareBmp;
    private int imgResId;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Message
     * 1 hides the bottom bar and message 2 shows it.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ShareToSinaActivity.this.writeOpBottom.setVisibility(View.GONE);
                    break;

                case 2:
                    ShareToSinaActivity.this.writeOpBottom.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareContentStr = getIntent().getParcelableExtra(BUNDLE_PARAM_SHARE_CONTENT);
        imgResId = getIntent().getIntExtra(BUNDLE_PARAM_SHARE_IMAGE, -1);
        // With nothing to share the screen closes before setContentView, so the views and
        // mWeiboShareAPI are never set.
        if (shareContentStr == null) {
            finish();
            return;
        }
        // Sources are applied in order: URL, then file, then bitmap. A supplied bitmap overrides
        // the file-based one, but the URL download completes later and overwrites whatever
        // shareBmp holds then.
        if (!StringUtils.isEmpty(shareContentStr.imageUrl)) {
            downImage(shareContentStr.imageUrl);
        }
        if (shareContentStr.imagePath != null) {
            Bitmap image = BitmapFactory.decodeFile(shareContentStr.imagePath);
            if (image != null) {
                // Scaled to exactly 80 by 100 pixels whatever the source's aspect ratio; the
                // full-size decode is then recycled.
                shareBmp = Bitmap.createScaledBitmap(image, 80, 100, true);
                image.recycle();
            }
        }
        if (shareContentStr.image != null) {
            shareBmp = shareContentStr.image;
        }

        setContentView(R.layout.share_sina_layout);
        setTitle("分享到微博");
        // Labels the right title button as the publish action, which onClick handles under
        // R.id.title_right2.
        titleRight2.setText("发布");

        writeOpBottom = (LinearLayout) findViewById(R.id.write_opinion_bottom);
        mainLayout = (KeyboardLayout) findViewById(R.id.main_lo);
        mainLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                // -3: 键盘收起，显示底部栏；-2: 键盘弹出，隐藏底部栏
                switch (state) {
                    case -3:
                        // Visibility changes go through uiHandler rather than being set directly
                        // inside the listener.
                        uiHandler.sendEmptyMessage(2);
                        break;
                    case -2:
                        uiHandler.sendEmptyMessage(1);
                        break;
                }
            }
        });

        shareContent = (EditText) findViewById(R.id.share_content);
        tvCharCount = (TextView) findViewById(R.id.tv_char_count);
        shareContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Shows the raw character count of the editor, with no limit enforced here.
                tvCharCount.setText("" + content.length());
            }
        });
        // Set after the watcher is attached, so the counter starts at the summary's length.
        shareContent.setText(shareContentStr.summary);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, AppConstants.APP_KEY);
        mWeiboShareAPI.registerApp();

        // The intent is checked for a Weibo response only when the activity is recreated; a fresh
        // launch carries share content instead.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left1:
                finish();
                break;
            case R.id.title_right2:
                // The 32 is stored as pType on the outgoing ShareContent.
                sendShare(32);
                break;
        }
    }

    /**
     * Re-encodes the bitmap as JPEG, stepping the quality down by 10 from 100 while the encoded
     * size stays over 32 KB and the quality is above 0, and returns the bitmap decoded from the
     * last encoding.
     */
    private Bitmap gerentSmallBmp(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        BitmapFactory.Options op = new BitmapFactory.Options();

        int quality = 100;
        baos = new ByteArrayOutputStream();

        do {
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 按当前质量压缩，把压缩后的数据存放到baos中
            quality -= 10;
        } while (baos.toByteArray().length > 1024 * 32 && quality > 0);
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), op);
    }

    /**
     * Opens the URL stream on the calling thread and blocks until the decode finishes. Any
     * exception, including a failed decode, falls back to the ic_share drawable.
     */
    private Bitmap getShareBitmap(String simg) {
        Bitmap webBitmap = null;

        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            webBitmap = BitmapFactory.decodeStream(new URL(simg).openStream());
            webBitmap = gerentSmallBmp(webBitmap);

        } catch (Exception e) {
            Log.e("rlk", "getShareBitmap path->" + simg + " e->" + e.getMessage());
            webBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
        }
        return webBitmap;
    }

    /**
     * Does nothing while offline. On success the bitmap is shrunk to about 32 KB of JPEG and
     * stored in shareBmp for sendShare.
     */
    private void downImage(final String simg) {
        if (NetUtils.isConnected(ShareToSinaActivity.this)) {
            BitmapRequest<Bitmap> req1 = new BitmapRequest<Bitmap>(1, simg, null,
                    new RequestHandlerListener<Bitmap>(getContext()) {
                        @Override
                        public void onStart(Request request) {
                            super.onStart(request);
                        }

                        @Override
                        public void onEnd(Request request) {
                            super.onEnd(request);
                        }

                        @Override
                        public void onSuccess(String tag, Bitmap bitmap) {
                            if (bitmap != null) {
                                shareBmp = gerentSmallBmp(bitmap);
                            }
                        }

                        @Override
                        public void onFailure(String tag, int status, String msg, Object result) {
                            // Retries with the same URL. Each retry checks connectivity again
                            // first, so the retries stop once the device goes offline.
                            downImage(simg);
                        }
                    });
            send(req1);
        }
    }

    /**
     * Builds the outgoing content from the edited text. Empty text shows a toast and sends
     * nothing. The image is chosen in this order: the resource id, then the image path (shrunk, or
     * ic_share if the file won't decode), then shareBmp, and finally ic_share.
     */
    private void sendShare(int pType) {
        String content = shareContent.getText().toString();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(ShareToSinaActivity.this, "输入分享内容", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareContent bean = new ShareContent();
        bean.title = shareContentStr.title;
        bean.appName = getString(R.string.app_name);
        bean.pType = pType;
        // The user's edited text replaces the original summary.
        bean.summary = content;

        Log.e("rlk", "stock share summary:" + bean.summary + " targetUrl:" + shareContentStr.targetUrl);

        if (imgResId != -1) {
            Bitmap image = BitmapFactory.decodeResource(getResources(), imgResId);
            bean.image = image;
        } else if (shareContentStr.imagePath != null) {
            bean.imagePath = shareContentStr.imagePath;
            Bitmap image = BitmapFactory.decodeFile(bean.imagePath);
            ImageDownloader2 downloader = new ImageDownloader2(this);
            bean.image = image != null ? gerentSmallBmp(image)
                    : BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
        } else if (shareBmp != null) {
            bean.image = shareBmp;
        } else {
            bean.image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
        }
        if (!StringUtils.isEmpty(shareContentStr.targetUrl)) {
            bean.targetUrl = shareContentStr.targetUrl;
        } else {
            // An empty string rather than null, because sendMultiMessage concatenates targetUrl
            // onto the text and a null would append the word "null".
            bean.targetUrl = "";
        }

        sendMultiMessage(ShareToSinaActivity.this, bean);
    }

    private WebpageObject getWebpageObj(ShareContent shareContentStr) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        // Maps title, summary and targetUrl onto a link card with a fresh GUID as its identifier.
        mediaObject.title = shareContentStr.title;
        mediaObject.description = shareContentStr.summary;
        mediaObject.actionUrl = shareContentStr.targetUrl;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * Sends one multi-message holding the text and image objects. The text is summary followed
     * directly by targetUrl with no separator between them.
     */
    private void sendMultiMessage(final Activity activity, ShareContent shareContentStr) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        TextObject textObject = new TextObject();
        textObject.text = shareContentStr.summary + shareContentStr.targetUrl;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareContentStr.image);
        weiboMessage.imageObject = imageObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();//用transaction唯一标识一个请求
        // The app name plus the current milliseconds makes up the transaction id that marks this
        // request.
        request.transaction = MyApplication.getAppName() + String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // A client reporting API level 10351 or lower, or no supported API, takes the auth path
        // below.
        if (mWeiboShareAPI.isWeiboAppSupportAPI() && mWeiboShareAPI.getWeiboAppSupportAPI() > 10351) {//判断微博客户端是否支持分享多条消息的功能
            mWeiboShareAPI.sendRequest(activity, request);// 用户可以分享其它内容到微博
            Log.v("nhc", "sendMultiMessage  > 10351");

        } else {
            //当前版本的不支持这个功能
            Log.v("nhc", "sendMultiMessage  <= 10351");

            //AuthInfo第一个参数为当前应用的APPKEY
            //第二个参数为当前应用的回调页，第三个为应用的scope
            AuthInfo authInfo = new AuthInfo(activity, AppConstants.APP_KEY, AppConstants.REDIRECT_URL
                    , AppConstants.SCOPE);

            Oauth2AccessToken token = SinaTokenStore.getAccessToken(activity);
            // An empty token is passed when none is stored, leaving the SDK to run the
            // authorization.
            String wToken = "";
            if (token != null) {
                wToken = token.getToken();
            }

            mWeiboShareAPI.sendRequest(activity, request, authInfo, wToken, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                    if (e != null) {
                        Toast.makeText(activity, "分享失败  : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // The token from a completed authorization is stored, so the next share
                    // through this path can reuse it.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    SinaTokenStore.saveAccessToken(activity, newToken);
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(activity, "取消分享", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Shares a single link card with the image as its thumbnail and no separate text object. Its
     * transaction id is the current milliseconds alone.
     */
    private void sendSingleMessage(final Activity activity, ShareContent shareContentStr) {
        WeiboMessage weiboMessage = new WeiboMessage();
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareContentStr.title;
        mediaObject.description = shareContentStr.summary;
        // 设置缩略图
        Bitmap bitmap = shareContentStr.image;
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareContentStr.targetUrl;
        weiboMessage.mediaObject = mediaObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();//用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        mWeiboShareAPI.sendRequest(activity, request);//发送请求消息到微博，唤起微博分享界面
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResp.errCode) {
            // Only success closes the screen; cancel and failure leave it open so the user can try
            // again.
            case 0:
                Toast.makeText(ShareToSinaActivity.this, "分享成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case 1:
                Toast.makeText(ShareToSinaActivity.this, "取消分享", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(ShareToSinaActivity.this, "分享失败  : " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }

    }

}
