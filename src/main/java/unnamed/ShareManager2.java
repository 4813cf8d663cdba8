/*
 * Turns share requests into SDK calls or into an Intent for ShareToSinaActivity. Callers either
 * open a bottom dialog whose three options map to type codes 8, 16 and 32, or call shareOthers,
 * toshare or sendShare directly with an option index or a code. sendShare copies the caller's
 * content into a fresh object, picks one image source by a fixed precedence and dispatches. Code
 * 32 starts ShareToSinaActivity, while every other code initialises ShareManager on first use and
 * shares with toast feedback. A single static dialog reference is shared by all instances, and
 * saveBitmap writes to one fixed external-storage file.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.ShareToSinaActivity;
import com.quanorio.tougu.dialog.BottomShareDialog;
import com.quanorio.tougu.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

public class ShareManager2 {
    private static final String TAG = "JRJShareManager";
    /**
     * Relative to the external storage root; every saveBitmap call writes to this same file, so a
     * later save replaces an earlier one.
     */
    private static final String JPEG = "/jrj/tougu/cache/share.jpeg";
    
    public ShareStateListener mShareState;
    private Activity mActivity;
    /**
     * Static, so it is shared across all ShareManager2 instances; each openShareDialog dismisses
     * whatever dialog is held here before showing its own.
     */
    private static BottomShareDialog bottomShareDialog;

    public ShareManager2(Activity activity) {
        // A null activity is only reported as a printed stack trace; construction still succeeds
        // and the null is stored, so later dialogs, resource lookups, intents and toasts need a
        // real Activity here.
        if (activity == null) {
            try {
                throw new Exception("activity is null");
            } catch (Exception e) { e.printStackTrace(); }
        }
        this.mActivity = activity;
    }
    
    /**
     * 弹出分享对话框，分享图文内容
     */
    public void openShareDialog(final ShareWebImageContent msg) {
        // A null message opens nothing and leaves any existing dialog untouched.
        if (msg != null) {
            if (bottomShareDialog != null) {
                bottomShareDialog.dismiss();
                bottomShareDialog = null;
            }
            
            bottomShareDialog = new BottomShareDialog(mActivity);
            bottomShareDialog.setCanceledOnTouchOutside(true);
            // Positions 0, 1 and 2 map to type codes 8, 16 and 32, and any other position is
            // ignored; the listener captures msg, so the content shared is the one passed when the
            // dialog opened.
            bottomShareDialog.setOnConfirmListener(new BottomShareDialog.OnConfirmListener() {

                @Override
                public void onConfirm(int position) {

                    switch (position) {
                    case 0:
                        sendShare(8, msg);
                        break;
                    case 1:
                        sendShare(16, msg);
                        break;
                    case 2:
                        sendShare(32, msg);
                        break;
                    }
                }
            });
            bottomShareDialog.show();
        }
    }
    
    /**
     * 弹出分享对话框，分享纯图片
     */
    public void openShareDialog(final ShareImageContent msg) {
        // Same flow as the web-image overload, except confirmation routes to the ShareImageContent
        // overload of sendShare, which also accepts a local image path.
        if (msg != null) {
            if (bottomShareDialog != null) {
                bottomShareDialog.dismiss();
                bottomShareDialog = null;
            }
            
            bottomShareDialog = new BottomShareDialog(mActivity);
            bottomShareDialog.setCanceledOnTouchOutside(true);
            bottomShareDialog.setOnConfirmListener(new BottomShareDialog.OnConfirmListener() {

                @Override
                public void onConfirm(int position) {

                    switch (position) {
                    case 0:
                        sendShare(8, msg);
                        break;
                    case 1:
                        sendShare(16, msg);
                        break;
                    case 2:
                        sendShare(32, msg);
                        break;
                    }
                }
            });
            bottomShareDialog.show();
        }
    }
    /**
     * Runs ShareManager.init only when getInstance() returns null, so later calls reuse the first
     * initialisation and the app-id map it received under the keys WX_appid and QQ_appid.
     */
    private void initShare() {
        if (ShareManager.getInstance() == null) {
            HashMap<String, String> appParam = new HashMap<String, String>();
            appParam.put("WX_appid", "YOUR_WX_APP_ID");
            appParam.put("QQ_appid", "YOUR_QQ_APP_ID");
            ShareManager.init(mActivity, appParam);
        }
    }
    /**
     * 用于分享的图文统一分享方法
     * shareType 为分享选项序号(0、1、2)，2 为新浪微博
     */
    public void shareOthers(final int shareType, String title, String summary, String shareUrl, String imageUrl) {
        ShareWebImageContent content = new ShareWebImageContent();
        content.title = title;
        // When StringUtils.isEmpty reports the summary empty, the title is reused as the summary.
        if (StringUtils.isEmpty(summary)) {
            content.summary = title;
        } else {
            content.summary = summary;
        }
        content.targetUrl = shareUrl;
        content.imageUrl = imageUrl;

        // shareType here is the option index 0, 1 or 2, not a type code; toshare converts it.
        toshare(shareType, content);
    }
    public void toshare(int shareType, final ShareWebImageContent content) {
        // Same index-to-code mapping as the dialog: 0 gives 8, 1 gives 16, 2 gives 32; any other
        // value sends nothing.
        switch (shareType) {
        case 0:
            sendShare(8, content);
            break;
        case 1:
            sendShare(16, content);
            break;
        case 2:
            sendShare(32, content);
            break;
        }

    }
    
    /**
     * 分享图文内容到微信或新浪微博
     * 
     * @param pType
     *            分享类型：32 为新浪微博，其余走微信分享
     * @param content
     *            分享内容
     */
    public void sendShare(int pType, final ShareWebImageContent content) {
        String appName = MyApplication.getAppName();

        // A new object is filled so that appending the from= parameter below reassigns the copy's
        // targetUrl, not the caller's.
        ShareWebImageContent shareContent = new ShareWebImageContent();
        shareContent.appName = appName;
        shareContent.pType = pType;
        shareContent.summary = content.summary;// 内容摘要
        shareContent.title = content.title;
        // 优先使用网络图片地址，其次Bitmap，否则使用默认图标
        if (!StringUtils.isEmpty(content.imageUrl)) {
            // Exactly one image source is set: a non-empty imageUrl wins, then a Bitmap, then the
            // share_icon resource decoded here, so the copy always carries an image.
            shareContent.imageUrl = content.imageUrl;
        } else if (content.image != null) {
            shareContent.image = content.image;
        } else {
            shareContent.image = BitmapFactory.decodeResource(
                    mActivity.getResources(), R.drawable.share_icon);
        }
        
        shareContent.targetUrl = content.targetUrl;// 打开目标地址
        // 新浪微博
        if (pType == 32) {
            // Code 32 appends from=weibo and hands the content to ShareToSinaActivity as an extra
            // under BUNDLE_PARAM_SHARE_CONTENT, the key the receiving activity has to read.
            shareContent.targetUrl = getShareUrl(shareContent.targetUrl, "from=weibo");
            Intent intent = new Intent(mActivity, ShareToSinaActivity.class);
            intent.putExtra("BUNDLE_PARAM_SHARE_CONTENT", shareContent);
            mActivity.startActivity(intent);

        } else {// 微信、微信朋友圈
            // initShare runs before share so ShareManager exists when the SDK call is made; this
            // branch tags the URL with from=weixin instead.
            initShare();
            shareContent.targetUrl = getShareUrl(shareContent.targetUrl, "from=weixin");
            // Each outcome only shows a short toast for success, failure or cancel; nothing is
            // reported back to the caller.
            shareContent.share(new ShareCallback() {

                @Override
                public void onSuccess() {
                    Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }

    }


    /**
     * 分享图片到微信或新浪微博
     * 
     * @param pType
     *            分享类型：32 为新浪微博，其余走微信分享
     * @param content
     *            图片类型：Bitmap、网络图片地址、本地图片地址
     */
    public void sendShare(int pType, final ShareImageContent content) {
        String appName = MyApplication.getAppName();

        // 新浪微博
        if (pType == 32) {
            // For code 32 the image is wrapped in a ShareWebImageContent for ShareToSinaActivity;
            // title, summary and targetUrl stay unset, so no from= parameter is added.
            ShareWebImageContent shareContent = new ShareWebImageContent();
            shareContent.appName = appName;
            shareContent.pType = pType;
            // 依次优先网络图片地址、Bitmap、本地图片地址，否则使用默认图标
            if (!StringUtils.isEmpty(content.imageUrl)) {
                // Precedence has one more step than the web-image variant: non-empty imageUrl,
                // then Bitmap, then a non-null imagePath, then the share_icon default.
                shareContent.imageUrl = content.imageUrl;
            } else if (content.image != null) {
                shareContent.image = content.image;
            } else if (content.imagePath != null) {
                shareContent.imagePath = content.imagePath;
            } else  {
                shareContent.image = BitmapFactory.decodeResource(
                        mActivity.getResources(), R.drawable.share_icon);
            }
            Intent intent = new Intent(mActivity, ShareToSinaActivity.class);
            intent.putExtra("BUNDLE_PARAM_SHARE_CONTENT", shareContent);
            mActivity.startActivity(intent);

        } else {// 微信、微信朋友圈

            ShareImageContent shareContent = new ShareImageContent();
            shareContent.appName = appName;
            shareContent.pType = pType;
            // 依次优先网络图片地址、Bitmap、本地图片地址，否则使用默认图标
            if (!StringUtils.isEmpty(content.imageUrl)) {
                shareContent.imageUrl = content.imageUrl;
            } else if (content.image != null) {
                shareContent.image = content.image;
            } else if (content.imagePath != null) {
                shareContent.imagePath = content.imagePath;
            } else {
                shareContent.image = BitmapFactory.decodeResource(
                        mActivity.getResources(), R.drawable.share_icon);
            }

            // initShare is called after the content is built but before share, the same order as
            // the web-image path.
            initShare();
            shareContent.share(new ShareCallback() {

                @Override
                public void onSuccess() {
                    Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }

    }
    private static String getShareUrl(String urlStr, String queryStr) {
        if (!StringUtils.isBlank(urlStr)) {
            try {
                // Parsing only chooses the separator; the string itself is extended as text. If
                // new URI throws, the exception is swallowed and the URL comes back unchanged, as
                // does a blank or null input.
                URI uri = new URI(urlStr);
                if (uri != null) {
                    String queryTemp = uri.getQuery();
                    if (!StringUtils.isBlank(queryTemp)) {
                        urlStr += "&" + queryStr;
                    } else {
                        urlStr += "?" + queryStr;
                    }
               }
            } catch (Exception e) {
            }
        }
        return urlStr;
    }
    
    public void setShareState(ShareStateListener shareState) {
        this.mShareState = shareState;
    }
    
    /**
     * Callback type stored in mShareState through setShareState; its single method asks the
     * listener to dismiss a dialog.
     */
    public interface ShareStateListener {
        public void dismissDialog();
    }
    
    /**
     * 循环降低JPEG质量，直到压缩后的数据不超过32KB
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each pass below re-encodes the original bitmap, not the previous JPEG, so quality losses
        // do not stack; the first pass repeats quality 100 because options is lowered only after
        // compressing.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，

        int options = 100;
        while (true) {
            // Integer division makes the cut-off coarser than 32 KB: 33791 bytes gives 33791 /
            // 1024 = 32, not above 32, so the loop stops; only 33792 bytes or more trigger another
            // pass.
            if (baos.toByteArray().length / 1024 > 32 && options >= 0) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                // If the image never gets small enough, the loop stops after quality 0 and keeps
                // that output.
                options -= 10;// 每次都减少10
            } else {
                break;
            }
        }

        Bitmap bitmap = null;
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is decoded from the final JPEG bytes, so it shows the compression loss but
        // keeps the original pixel dimensions.
        bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        
        
        return bitmap;
    }
    
    
    /**
     * 保存bitmap到外部存储的/jrj/tougu/cache/share.jpeg，返回文件路径 
     */
    public static String saveBitmap(Bitmap bitmap) {
        String savePath = Environment.getExternalStorageDirectory().getPath();
        File filePic =  new File(savePath + JPEG);
            
        try {
            // Parent directories are created first, and an existing file is deleted so the JPEG is
            // written to a fresh file.
            filePic.getParentFile().mkdirs();
            if (filePic.exists()) {
                filePic.delete();
            }

            FileOutputStream fos = new FileOutputStream(filePic);
            // Encoded at quality 100, so no size reduction happens during saving.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.e(TAG, "e->" + e.getMessage());
            // Any IOException while creating or writing the file is logged with its message and
            // becomes a null return, which callers must treat as a failed save.
            return null;
        }
        // On success the absolute path of the fixed file is returned, the same string on every
        // call for a given storage root.
        return filePic.getAbsolutePath();
    }
}
