/*
 * Helps live-room screens by turning user actions and paging needs into HTTP requests, formatting
 * message timestamps, preparing images for upload and remembering per-user notice and pinned ids.
 * Each request method builds a URL from a LiveUrls base plus room or idea ids. It then either
 * wraps the caller's start, end, success and failure callbacks in a RequestHandlerListener or
 * hands them to JrjVolleyNet.sendGetJson, and returns before any response arrives. Read and write
 * pairs share SpHelper keys derived from the current user id: hasSeeNotice feeds
 * checkHasShowNotice, saveNoticeIdByRoomId feeds getNoticeIdByRoomId, and saveTopIdByRoomId feeds
 * getTopIdByRoomId. The static click timestamp is the only mutable state, shared by every caller
 * of checkDoubleClick.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultCodeInteger;
import com.quanorio.tougu.net.result.LikeNumBean;
import com.quanorio.tougu.net.result.live.LiveItemData;
import com.quanorio.tougu.net.result.live.LiveRoomInfoResult;
import com.quanorio.tougu.net.result.live.OpenLiveResult;
import com.quanorio.tougu.presenter.IFileUploadPresenter;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.ImageUtils;
import com.quanorio.tougu.utils.JSONUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance fields; each method works from its arguments, UserManager's current user and,
 * for checkDoubleClick, the static click timestamp.
 */
public class LiveController {

    /**
     * Log tag passed to Logger2 in sendSelectPic.
     */
    private static final String TAG = "LiveControler";
    /**
     * Single shared instance handed out by getIns; volatile, so a write made by one thread is
     * visible to others.
     */
    private static volatile LiveController instance = null;
    /**
     * Epoch milliseconds of the last click that checkDoubleClick accepted; starting at 0 makes the
     * first check count as a single click.
     */
    private static Long nowClickTime = 0l;//记录最后点击时间


    /**
     * Private so instances come only from getIns.
     */
    private LiveController() {

    }

    /**
     * Creates the instance on the first call and returns it afterwards; callers reach the
     * non-static methods through it, as sendLiveIdeas does for getHasImageContent.
     */
    public static LiveController getIns() {
        if (instance == null) {
            synchronized (LiveController.class) {
                instance = new LiveController();
            }
        }
        return instance;
    }

    /**
     * 检测指定公告是否已经显示
     *
     * @param context
     * @param needCkeckId 需要检测的公告id
     * @return true-已经显示 false-未显示
     */
    public boolean checkHasShowNotice(Context context, int needCkeckId) {
        // Reads the id stored under the bare user id key by hasSeeNotice, or -1 when nothing is
        // stored, so one notice id per user is remembered and a later hasSeeNotice replaces it.
        // Example: after hasSeeNotice(ctx, 12), checking 12 gives true and checking 13 gives
        // false.
        int lastShowNoticeId = SpHelper.getDefault(context).getValue(UserManager.getInstance().getUserId(), -1);
        return lastShowNoticeId == needCkeckId;
    }

    /**
     * 获取带有图片的处理完毕后的内容
     *
     * @param oldContet
     * @param imgSrc
     * @return
     */
    public String getHasImageContent(String oldContet, String imgSrc) {
        String re = oldContet;
        try {
            // A null oldContet makes this constructor throw, and the catch then returns null, the
            // value re already holds.
            StringBuilder sb = new StringBuilder(oldContet);
            // Appends an HTML image tag after the text: content hi and imgSrc a.png give hi<img
            // src="a.png"/>.
            sb.append("<img src=").append("\"").append(imgSrc).append("\"").append("/>");
            re = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * 记录显示过某个公告
     *
     * @param context
     * @param noticeId 记录已经显示过的公告id
     */
    public void hasSeeNotice(Context context, int noticeId) {
        SpHelper.getDefault(context).setValue(UserManager.getInstance().getUserId(), noticeId);
    }

    /**
     * 将毫秒类型时间戳转化成为通用时间
     *
     * @param timelineId
     * @return
     */
    public static String getToShowTimelineGapTime(Long timelineId) {
        // Returned empty when any step throws before a branch assigns it.
        String re = "";
        try {
            // Day, year and time strings all come from the same timestamp, so each branch compares
            // strings built with the same pattern.
            String dataFormat = DateUtils.format(timelineId, DateUtils.DATETIMEFORMAT);

            String nowDateStr = DateUtils.format(System.currentTimeMillis(), DateUtils.DATETIMEFORMAT);

            // Yesterday is taken as exactly 86,400,000 ms (24 × 60 × 60 × 1000) before now and
            // formatted like the item, so the match is on formatted strings rather than calendar
            // arithmetic.
            String yesterdayDateStr = DateUtils.format(System.currentTimeMillis() - 24 * 60 * 60 * 1000, DateUtils.DATETIMEFORMAT);

            String dataFormatYear = DateUtils.format(timelineId, DateUtils.DATE_YEAR);
            String nowDateStrYear = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_YEAR);

            // Branches run from most recent to oldest: the same formatted day as now gives the
            // today label plus the hour pattern, the same day as now minus one day gives the
            // yesterday label, the same year gives DATETIME_YEAR_DAY_REFRSH, and anything else
            // falls to DATE_TOO_OLD. An empty formatted string fails every test and lands in the
            // last branch.
            if (!StringUtils.isEmpty(dataFormat) && !StringUtils.isEmpty(nowDateStr) && nowDateStr.equals(dataFormat)) {
                //当天
                re = "今天  " + DateUtils.format(timelineId, DateUtils.DATE_FORMAT_HOUR_SECOND);

            } else if (!StringUtils.isEmpty(dataFormat) && !StringUtils.isEmpty(yesterdayDateStr) && yesterdayDateStr.equals(dataFormat)) {
                //昨天
                re = "昨天 " + DateUtils.format(timelineId, DateUtils.DATE_FORMAT_HOUR_SECOND);

            } else if (!StringUtils.isEmpty(dataFormatYear) && !StringUtils.isEmpty(nowDateStrYear) && nowDateStrYear.equals(dataFormatYear)) {
                //今年
                re = DateUtils.format(timelineId, DateUtils.DATETIME_YEAR_DAY_REFRSH);

            } else {//隔年
                re = DateUtils.format(timelineId, DateUtils.DATE_TOO_OLD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;

    }

    /**
     * Formats every timestamp with DATE_TOO_OLD whatever its age, returning an empty string if
     * formatting throws.
     */
    public static String getGapTime(Long timelineId) {
        String re = "";
        try {
            re = DateUtils.format(timelineId, DateUtils.DATE_TOO_OLD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;

    }

    /**
     * 开启直播间
     *
     * @param context
     * @return
     */
    public boolean openLive(Context context, RequestStartCallback requestStartCallback, RequestEndCallback requestEndCallback, final JrjNetCallback netCallback) {
        // Reports only whether the request was built and handed to the network layer without an
        // exception; the server's answer arrives later through the listener.
        boolean re = true;
        try {

            // The room id sent is the current user's id, so a user opens their own room.
            String rid = UserManager.getInstance().getUserId();

            Map<String, String> postParam = new HashMap<>();
            postParam.put("rid", rid);
            // Category and title are fixed values, not taken from the caller.
            postParam.put("cid", "1");
            postParam.put("title", "发财");
            // Copied into final locals so the anonymous listener can capture them.
            final Context tempContext = context;

            final RequestStartCallback finalStartCallBAck = requestStartCallback;
            final RequestEndCallback finalEndCallback = requestEndCallback;

            // Passes method code 1 with postParam as the body; the listener forwards start and end
            // to the caller's callbacks, each checked for null first.
            JsonRequest request = new JsonRequest<OpenLiveResult>(1, LiveUrls.OPEN_LIVE, postParam, new RequestHandlerListener<OpenLiveResult>(context) {
                @Override
                public void onStart(Request req) {
                    super.onStart(req);
                    if (finalStartCallBAck != null) {
                        finalStartCallBAck.call(req);
                    }

                }


                @Override
                public void onEnd(Request req) {
                    super.onEnd(req);
                    if (finalEndCallback != null) {
                        finalEndCallback.call(req);
                    }
                }

                @Override
                public void onSuccess(String message, OpenLiveResult openLiveResult) {
                    // Status 1 counts as success and calls netCallback with the message and null
                    // data, so callers get no parsed result. Any other status or a null result
                    // only shows a toast. netCallback is called without a null check, so it must
                    // be supplied.
                    if (openLiveResult != null && openLiveResult.getStatus() == 1) {
                        netCallback.callback(message, null);

                    } else {
                        ToastUtil.showNormalToast(com.quanorio.stock.level2.R.string.open_live_room_success, tempContext);
                    }

                }

                @Override
                public void onFailure(String message, int errNo, String strMsg, Object tag) {
                    super.onFailure(message, errNo, strMsg, tag);
                    // Transport failures show the generic network error toast after the listener's
                    // own handling in super.onFailure.
                    ToastUtil.showNormalToast(com.quanorio.stock.level2.R.string.net_error, tempContext);
                }
            }, OpenLiveResult.class);
            JrjVolleyNet.getInstance().send(request);
        } catch (Exception e) {
            e.printStackTrace();
            re = false;
        }
        return re;
    }

    /**
     * 该条是否需要显示间隔日期
     * //位置和上一条比较,显示的时候与当前比较
     *
     * @param liveItemData 需要判断的
     * @param dataList
     * @param position
     * @return
     */
    public static boolean checkHasTimelineGap(LiveItemData liveItemData, ArrayList<LiveItemData> dataList, int position) {
        // False is the default for a null or empty list, an out-of-range position, an empty
        // formatted date or any exception, so bad input never adds a separator.
        boolean re = false;
        try {
            // Position must be below the list size; a negative position reaches
            // dataList.get(position - 1), and the catch turns its exception into false.
            if (dataList != null && dataList.size() > 0 && position < dataList.size()) {
                //取出需要判断的前一项
                //定位为0可能显示今日
                if (position == 0) {

                    // The first row gets a separator only when its formatted day differs from
                    // today's.
                    String itemDate = DateUtils.format(liveItemData.timeId, DateUtils.DATETIMEFORMAT);
                    String nowDateStr = DateUtils.format(System.currentTimeMillis(), DateUtils.DATETIMEFORMAT);

                    if (!StringUtils.isEmpty(itemDate) && !StringUtils.isEmpty(nowDateStr) && !itemDate.equals(nowDateStr)) {
                        re = true;
                    }


                } else {
                    // Other rows compare liveItemData with the entry just before position in
                    // dataList, so the result concerns the item passed in, not necessarily
                    // dataList.get(position).
                    LiveItemData lastIten = dataList.get(position - 1);
                    String itemDate = DateUtils.format(liveItemData.timeId, DateUtils.DATETIMEFORMAT);
                    String lastItenDate = DateUtils.format(lastIten.timeId, DateUtils.DATETIMEFORMAT);

                    // Equal formatted dates mean no separator and different ones mean a separator.
                    // Example: the previous item on one day and this one on the next gives true,
                    // and two items on the same day give false. If either date is empty, neither
                    // branch runs and the result stays false.
                    if (!StringUtils.isEmpty(lastItenDate) && !StringUtils.isEmpty(itemDate) && lastItenDate.equals(itemDate)) {
                        re = false;
                    } else if (!StringUtils.isEmpty(lastItenDate) && !StringUtils.isEmpty(itemDate) && !lastItenDate.equals(itemDate)) {
                        re = true;
                    }


                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * 图片选中回调,处理图片(大于1M压缩)
     *
     * @param imagePath 选中得到的图片路径
     */
    public void sendSelectPic(String imagePath, Context context, IFileUploadPresenter presenter) {
        // The upload happens only when this file exists; a missing path does nothing, with no
        // callback or toast.
        final File file = new File(imagePath);
        //压缩图片
        long oldSize = 0;
        if (file.exists()) {
            oldSize = file.length();
            // 1048576 bytes is 1 MiB (1024 × 1024); smaller files are uploaded unchanged with
            // their original size.
            if (oldSize > 1048576) {


                // Produces a Bitmap from the file, which is then re-encoded as JPEG below.
                Bitmap bt = ImageUtils.compressImageFromFile(imagePath);//先压缩后再次压缩一次

                File outputDir = context.getExternalCacheDir();
                // Uses one fixed name in the external cache directory, so each large image
                // overwrites the previous compressed copy.
                File outputFile = new File(outputDir, "opinion_image.jpg");

                FileOutputStream out = null;
                boolean needUploadComImage = false;
                try {
                    out = new FileOutputStream(outputFile);
                    // Quality 100 is JPEG's highest setting, so any size reduction comes from
                    // compressImageFromFile.
                    bt.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    // Set only after compress returns, so a failed open keeps the original path
                    // and size.
                    needUploadComImage = true;
                } catch (FileNotFoundException e) {
                    Logger2.error(TAG, "图片压缩失败", e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        // Recycled in finally so its pixel memory is released whether or not the
                        // write worked; the bitmap must not be used after this.
                        bt.recycle();
                    } catch (IOException e) {
                    }
                }

                if (needUploadComImage) {
                    imagePath = outputFile.getAbsolutePath();
                    // Size is re-read from disk because sizeMax below must describe the file
                    // actually uploaded.
                    oldSize = new File(imagePath).length();//压缩后的图片大小
                }

            }
            // Logs the path and size about to be uploaded, whether compressed or original.
            Logger2.error(TAG, " new pic : " + imagePath);
            Logger2.error(TAG, " new pic size : " + oldSize);

            // sizeMax carries the byte count of the uploaded file as text, for example 524288 for
            // a 512 KiB compressed copy.
            Map<String, String> uploadFileParam = new HashMap<>();
            uploadFileParam.put("channel", "test");
            uploadFileParam.put("backJson", "1");
            uploadFileParam.put("sizeMax", oldSize + "");
            // The presenter performs the upload and shows the given progress text; this method
            // returns at once.
            presenter.uploadFile("http://upload.example/upload", imagePath, uploadFileParam, "发布中...");


        }


    }

    /**
     * 发布直播意见
     *
     * @param roomId    直播间id
     */
    public void sendLiveIdeas(String roomId, String content, String imgSrc, String paramDesc,
                              int type/*0-普通意见 1-公告*/, Long replayIdeaId/*从哪条回复(第一表示聊天框提问,否则ideaId)*/,
                              Activity context, final JrjNetCallback netCallBack, RequestStartCallback requestStartCallback,
                              RequestEndCallback endStartCallback, FailCallback failCallback) {
        // Without a login, starts the login screen for a result with request code 10002 and sends
        // nothing; none of the caller's callbacks run.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(context, NewLoginActivity.class);
            context.startActivityForResult(intent, 10002);
            return;
        }

        // An empty room id shows a parameter error toast and sends nothing.
        if (StringUtils.isEmpty(roomId)) {
            ToastUtil.showNormalToast(com.quanorio.stock.level2.R.string.live_param_error, context);
            return;
        }
        // Room id and type become path segments: roomId 88 and type 1 give SEND_LIVE_IDEA + 88/1.
        StringBuilder urlBuilder = new StringBuilder(LiveUrls.SEND_LIVE_IDEA).append(roomId).append("/").append(type);

        Map<String, String> postMap = new HashMap<>();
        // The image tag is added before the emptiness check below, so a post with only an image
        // still sends a content field.
        if (!StringUtils.isEmpty(imgSrc)) {
            content = getIns().getHasImageContent(content, imgSrc);
        }


        if (!StringUtils.isEmpty(content)) {
            postMap.put("content", content);
        }

        if (!StringUtils.isEmpty(paramDesc)) {
            postMap.put("paramDesc", paramDesc);
        }

        // Always sent; string concatenation turns a null replayIdeaId into the text null.
        postMap.put("replayTimeId", replayIdeaId + "");

        final Context tmepContext = context;

        final RequestStartCallback finalStartCallBAck = requestStartCallback;
        final RequestEndCallback finalEndCallback = endStartCallback;
        // Method code 1 with postMap as the body. Start, end and success each null-check the
        // caller's callback and catch what it throws, printing the trace. There is no onFailure
        // override, so failures get only the listener's default handling.
        JsonRequest request = new JsonRequest<>(1, urlBuilder.toString(),
                postMap, new RequestHandlerListener<BaseResultCodeInteger>(tmepContext) {
            @Override
            public void onStart(Request req) {
                super.onStart(req);
                try {
                    if (finalStartCallBAck != null) {
                        finalStartCallBAck.call(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onEnd(Request req) {
                super.onEnd(req);
                try {
                    if (finalEndCallback != null) {
                        finalEndCallback.call(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onSuccess(String message, BaseResultCodeInteger b) {
                try {
                    if (netCallBack != null) {
                        netCallBack.callback(message, b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, BaseResultCodeInteger.class);
        JrjVolleyNet.getInstance().send(request);

    }


    /**
     * 获取喜欢人数
     *
     * @param roomId      直播间id
     * @param context
     * @param netCallBack
     */
    public void getLikesNum(String roomId, final Context context, final JrjNetCallback netCallBack,
                            RequestStartCallback requestStartCallback,
                            RequestEndCallback endStartCallback, FailCallback failCallback) {

        // Room id is appended straight after LIVE_LIKES_NUM with no separator.
        StringBuilder urlBuilder = new StringBuilder(LiveUrls.LIVE_LIKES_NUM).append(roomId);
        final RequestStartCallback finalStartCallBAck = requestStartCallback;
        final RequestEndCallback finalEndCallback = endStartCallback;
        final FailCallback finalFailCallBack = failCallback;
        // Method code 0 with no body map, unlike the posting calls.
        JsonRequest request = new JsonRequest<>(0, urlBuilder.toString(),
                new RequestHandlerListener<LikeNumBean>(context) {
                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        try {
                            // The start callback is called without a null check; a null one throws
                            // here and the catch only prints it.
                            finalStartCallBAck.call(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        // The end callback is called with no null check or catch, so callers must
                        // pass one.
                        finalEndCallback.call(req);


                    }

                    @Override
                    public void onSuccess(String message, LikeNumBean likeNumBean) {

                        // A null parsed body is dropped silently and netCallBack is not called.
                        if (likeNumBean != null) {
                            netCallBack.callback(message, likeNumBean);
                        }

                    }

                    @Override
                    public void onFailure(String message, int errNo, String strMsg, Object tag) {
                        super.onFailure(message, errNo, strMsg, tag);
                        // A supplied FailCallback replaces the toast and receives strMsg.
                        if (finalFailCallBack == null) {
                            ToastUtil.showNormalToast(R.string.net_error, context);
                        } else {
                            finalFailCallBack.call(strMsg);
                        }


                    }
                }, LikeNumBean.class);
        JrjVolleyNet.getInstance().send(request);


    }


    /**
     * 取消直播问股喜欢
     *
     * @param roomId
     */
    public void cancelLikeRoom(String roomId, final Context context, final JrjNetCallback netCallBack,
                               RequestStartCallback requestStartCallback,
                               RequestEndCallback endStartCallback) {

        // Same request shape as likeRoom, but against LIVE_CANCEL_ROOM.
        StringBuilder urlBuilder = new StringBuilder(LiveUrls.LIVE_CANCEL_ROOM).append(roomId);
        final RequestStartCallback finalStartCallBAck = requestStartCallback;
        final RequestEndCallback finalEndCallback = endStartCallback;
        JsonRequest request = new JsonRequest<>(0, urlBuilder.toString(),
                new RequestHandlerListener<BaseResultCodeInteger>(context) {
                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);

                        try {
                            finalStartCallBAck.call(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        if (finalEndCallback != null) {
                            finalEndCallback.call(req);
                        }


                    }

                    @Override
                    public void onSuccess(String message, BaseResultCodeInteger likeNumBean) {

                        if (likeNumBean != null) {
                            netCallBack.callback(message, likeNumBean);
                        }

                    }

                    @Override
                    public void onFailure(String message, int errNo, String strMsg, Object tag) {
                        super.onFailure(message, errNo, strMsg, tag);
                        // After the toast the end callback also runs with null, so its
                        // implementation must accept a null request.
                        ToastUtil.showNormalToast(R.string.net_error, context);
                        if (finalEndCallback != null) {
                            finalEndCallback.call(null);
                        }

                    }
                }, BaseResultCodeInteger.class);
        JrjVolleyNet.getInstance().send(request);


    }

    /**
     * 直播间喜欢
     *
     * @param roomId
     */
    public void likeRoom(String roomId, final Context context, final JrjNetCallback netCallBack,
                         RequestStartCallback requestStartCallback,
                         RequestEndCallback endStartCallback) {

        // Room id appended straight after LIVE_LIKE_ROOM.
        StringBuilder urlBuilder = new StringBuilder(LiveUrls.LIVE_LIKE_ROOM).append(roomId);
        final RequestStartCallback finalStartCallBAck = requestStartCallback;
        final RequestEndCallback finalEndCallback = endStartCallback;
        JsonRequest request = new JsonRequest<>(0, urlBuilder.toString(),
                new RequestHandlerListener<BaseResultCodeInteger>(context) {
                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);

                        try {
                            if (finalStartCallBAck != null) {
                                finalStartCallBAck.call(req);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);
                        if (finalEndCallback != null) {
                            finalEndCallback.call(req);
                        }


                    }

                    @Override
                    public void onSuccess(String message, BaseResultCodeInteger likeNumBean) {

                        // A null body means netCallBack never runs, and only the end callback
                        // reports completion.
                        if (likeNumBean != null) {
                            netCallBack.callback(message, likeNumBean);
                        }

                    }

                    @Override
                    public void onFailure(String message, int errNo, String strMsg, Object tag) {
                        super.onFailure(message, errNo, strMsg, tag);
                        ToastUtil.showNormalToast(R.string.net_error, context);
                        if (finalEndCallback != null) {
                            finalEndCallback.call(null);
                        }

                    }
                }, BaseResultCodeInteger.class);
        JrjVolleyNet.getInstance().send(request);


    }

    /**
     * 取消置顶ideaId
     *
     * @param ideaId      点击Item-ideaId
     * @param timeId      当前时间
     * @param context
     * @param netCallBack
     */
    public void canceTopIdea(String ideaId, Long timeId,
                             final Context context, final JrjNetCallback netCallBack, RequestStartCallback requestStartCallback,
                             RequestEndCallback endStartCallback) {
        // ideaId appended straight after LIVE_CANCEL_TOP_IDEA.
        StringBuilder urlBuilder = new StringBuilder(LiveUrls.LIVE_CANCEL_TOP_IDEA).append(ideaId);
        final RequestStartCallback finalStartCallBAck = requestStartCallback;
        final RequestEndCallback finalEndCallback = endStartCallback;
        JsonRequest request = new JsonRequest<>(0, urlBuilder.toString(),
                new RequestHandlerListener<BaseResultCodeInteger>(context) {
                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        try {
                            // Start and end callbacks are called without null checks here and in
                            // addToTop and deleteItem, so callers of these three must supply both.
                            finalStartCallBAck.call(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);

                        finalEndCallback.call(req);

                    }

                    @Override
                    public void onSuccess(String message, BaseResultCodeInteger b) {
                        if (b != null) {
                            netCallBack.callback(message, b);
                        }


                    }

                    @Override
                    public void onFailure(String message, int errNo, String strMsg, Object tag) {
                        super.onFailure(message, errNo, strMsg, tag);
                        ToastUtil.showNormalToast(R.string.net_error, context);
                        // Calls the end callback with null after the toast, as cancelLikeRoom and
                        // likeRoom do.
                        finalEndCallback.call(null);
                    }
                }, BaseResultCodeInteger.class);
        JrjVolleyNet.getInstance().send(request);
    }

    /**
     * 置顶ideaId
     *
     * @param ideaId      点击Item-ideaId
     * @param timeId      当前时间
     * @param context
     * @param netCallBack
     */
    public void addToTop(String ideaId, Long timeId,
                         final Context context, final JrjNetCallback netCallBack,
                         RequestStartCallback requestStartCallback,
                         RequestEndCallback endStartCallback) {
        // Example: ideaId 31 and timeId 1700 give LIVE_ADD_IDEA_TO_TOP + 31/1700.
        StringBuilder urlBuilder = new StringBuilder(LiveUrls.LIVE_ADD_IDEA_TO_TOP).append(ideaId).append("/").append(timeId);
        final RequestStartCallback finalStartCallBAck = requestStartCallback;
        final RequestEndCallback finalEndCallback = endStartCallback;
        JsonRequest request = new JsonRequest<>(0, urlBuilder.toString(),
                new RequestHandlerListener<BaseResultCodeInteger>(context) {
                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        try {
                            finalStartCallBAck.call(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);

                        finalEndCallback.call(req);

                    }

                    @Override
                    public void onSuccess(String message, BaseResultCodeInteger b) {
                        if (b != null) {
                            netCallBack.callback(message, b);
                        }


                    }

                    @Override
                    public void onFailure(String message, int errNo, String strMsg, Object tag) {
                        super.onFailure(message, errNo, strMsg, tag);
                        ToastUtil.showNormalToast(R.string.net_error, context);
                        finalEndCallback.call(null);
                    }
                }, BaseResultCodeInteger.class);
        JrjVolleyNet.getInstance().send(request);
    }

    /**
     * 删除cardId
     *
     * @param ideaId      点击Item-ideaId
     * @param timeId      当前时间
     * @param context
     * @param netCallBack
     */
    public void deleteItem(String ideaId, Long timeId,
                           final Context context, final JrjNetCallback netCallBack,
                           RequestStartCallback requestStartCallback,
                           RequestEndCallback endStartCallback) {
        // Builds DELETE_LIVE_ITEM + ideaId + / + timeId, then handles start, end, success and
        // failure the same way as addToTop.
        StringBuilder urlBuilder = new StringBuilder(LiveUrls.DELETE_LIVE_ITEM).append(ideaId).append("/").append(timeId);
        final RequestStartCallback finalStartCallBAck = requestStartCallback;
        final RequestEndCallback finalEndCallback = endStartCallback;
        JsonRequest request = new JsonRequest<>(0, urlBuilder.toString(),
                new RequestHandlerListener<BaseResultCodeInteger>(context) {
                    @Override
                    public void onStart(Request req) {
                        super.onStart(req);
                        try {
                            finalStartCallBAck.call(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onEnd(Request req) {
                        super.onEnd(req);

                        finalEndCallback.call(req);

                    }

                    @Override
                    public void onSuccess(String message, BaseResultCodeInteger b) {
                        if (b != null) {
                            netCallBack.callback(message, b);
                        }


                    }

                    @Override
                    public void onFailure(String message, int errNo, String strMsg, Object tag) {
                        super.onFailure(message, errNo, strMsg, tag);
                        ToastUtil.showNormalToast(R.string.net_error, context);
                        finalEndCallback.call(null);
                    }
                }, BaseResultCodeInteger.class);
        JrjVolleyNet.getInstance().send(request);


    }

    /**
     * Fetches one room's details; the result reaches netCallback only when parsed as non-null, and
     * failures go only to the optional FailCallback, with no toast.
     */
    public void getRoomInfo(String rid, Context context, final JrjNetCallback netCallback,
                            RequestStartCallback netStartCallback, RequestEndCallback requestEndCallback,
                            final FailCallback netFailCallback) {
        // String.replace swaps every _rid in the template for the room id; a null rid makes
        // replace throw before any request is sent.
        String url = LiveUrls.GET_LIVE_ROOM_INFO.replace("_rid", rid);
        final RequestStartCallback temStartCallback = netStartCallback;
        final RequestEndCallback temEndCallback = requestEndCallback;
        JsonRequest request = new JsonRequest<>(0,
                url, new RequestHandlerListener<LiveRoomInfoResult>(context) {
            @Override
            public void onStart(Request req) {
                super.onStart(req);
                try {
                    // A null start callback throws and is caught here, while the end callback
                    // below has no guard and must be supplied.
                    temStartCallback.call(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd(Request req) {
                super.onEnd(req);
                temEndCallback.call(req);

            }

            @Override
            public void onSuccess(String message, LiveRoomInfoResult b) {

                if (b != null) {
                    netCallback.callback(message, b);
                }


            }

            @Override
            public void onFailure(String message, int errNo, String strMsg, Object tag) {
                super.onFailure(message, errNo, strMsg, tag);
                if (netFailCallback != null) {
                    netFailCallback.call(strMsg);
                }

            }
        }, LiveRoomInfoResult.class);
        JrjVolleyNet.getInstance().send(request);
    }


    /**
     * 得到前几条(拉取数据)的数据（下拉）
     *
     * @param rid
     * @param needFulOpinionVersion
     * @param lastId
     * @param context
     * @param netCallback
     */
    public void getPreRoomData(final String rid, final boolean needFulOpinionVersion, final Long lastId,
                               Context context, final JrjNetCallback netCallback, RequestStartCallback requestStartCallback,
                               RequestEndCallback endCallback) {

        // Nothing is sent when lastId is null; rid 5, lastId 90 and true give Live_LIST_FOR_NEW +
        // 5/90?onlyView=true.
        if (lastId != null) {
            StringBuilder stringBuilder = new StringBuilder(LiveUrls.Live_LIST_FOR_NEW).append(rid).append("/").append(lastId).append("?onlyView=").append(needFulOpinionVersion);
            // sendGetJson takes over the callback wiring; null goes in its last argument, where
            // getAllRoomData passes a FailCallback.
            JrjVolleyNet.getInstance().sendGetJson(context, stringBuilder.toString(), netCallback, requestStartCallback, endCallback, null);
        }
    }

    /**
     * 得到后几条(请求数据)的直播间数据(老接口)
     *
     * @param rid
     * @param needFulOpinionVersion
     * @param firstId
     * @param context
     * @param netCallback
     */
    public void getLiveRoomDataOld(final String rid, final boolean needFulOpinionVersion, final Long firstId,
                                   Context context, final JrjNetCallback netCallback, RequestStartCallback requestStartCallback,
                                   RequestEndCallback endCallback) {

        StringBuilder urlBuilder;
        // With firstId the id is a path segment, otherwise the URL ends at the room id. Example:
        // rid 5, firstId 20 and false give Live_List_FOR_OLD + 5/20?onlyView=false.
        urlBuilder = (firstId != null ? new StringBuilder(LiveUrls.Live_List_FOR_OLD).append(rid).append("/").append(firstId).append("?onlyView=").append(needFulOpinionVersion) :
                new StringBuilder(LiveUrls.Live_List_FOR_OLD).append(rid).append("?onlyView=").append(needFulOpinionVersion));

        JrjVolleyNet.getInstance().sendGetJson(context, urlBuilder.toString(), netCallback, requestStartCallback, endCallback, null);


    }

    /**
     * 得到后几条(请求数据)的直播间数据(轮询情况下拉取)
     *
     * @param rid                   直播间id
     * @param needFulOpinionVersion 是否是直播间
     * @param firstId
     * @param context
     * @param netCallback
     * @param requestStartCallback
     * @param endCallback
     */
    public void getNewRoomData(final String rid, final boolean needFulOpinionVersion, final Long firstId,
                               Integer topId, Integer title, Context context, final JrjNetCallback netCallback, RequestStartCallback requestStartCallback,
                               RequestEndCallback endCallback) {


        StringBuilder urlBuilder;
        // firstId goes into a timeId query after a trailing slash. Both branches already open the
        // query with ?, so the optional parameters below can start with &.
        urlBuilder = (firstId != null ? new StringBuilder(LiveUrls.LIVE_IDEAS_POLL).append(rid).append("/").append("?timeId=").append(firstId).append("&onlyView=").append(needFulOpinionVersion) :
                new StringBuilder(LiveUrls.LIVE_IDEAS_POLL).append(rid).append("?onlyView=").append(needFulOpinionVersion));
        //置顶id
        if (topId != null) {
            // Example: rid 5, firstId 100, true and topId 3 give LIVE_IDEAS_POLL +
            // 5/?timeId=100&onlyView=true&topId=3.
            urlBuilder.append("&topId=").append(topId);
        }

        //公告id
        if (title != null && title != -1) {
            // title holds a notice id here; -1, which getNoticeIdByRoomId returns when nothing is
            // stored, is left out just like null.
            urlBuilder.append("&noticeId=").append(title);
        }


        JrjVolleyNet.getInstance().sendGetJson(context, urlBuilder.toString(), netCallback, requestStartCallback, endCallback, null);


    }


    //新直播间老数据

    /**
     * 第一次进入直播间时拉取数据
     *
     * @param rid                   直播间id
     * @param needFulOpinionVersion 是否是需要展示全部(直播间)
     * @param firstId               首条消息id
     * @param context
     * @param netCallback
     * @param requestStartCallback
     * @param endCallback
     * @param netFailCallback
     */
    public void getAllRoomData(final String rid, final boolean needFulOpinionVersion, final Long firstId,
                               Integer topId, Integer noticeId, Context context, final JrjNetCallback netCallback, RequestStartCallback requestStartCallback,
                               RequestEndCallback endCallback, FailCallback netFailCallback) {


        StringBuilder urlBuilder;
        // Same URL scheme as getNewRoomData but on Live_LIST_FOR_NEW, which getPreRoomData uses
        // with a path-segment id instead.
        urlBuilder = (firstId != null ? new StringBuilder(LiveUrls.Live_LIST_FOR_NEW).append(rid).append("/").append("?timeId=").append(firstId).append("&onlyView=").append(needFulOpinionVersion) :
                new StringBuilder(LiveUrls.Live_LIST_FOR_NEW).append(rid).append("?onlyView=").append(needFulOpinionVersion));

        //置顶id
        if (topId != null) {
            urlBuilder.append("&topId=").append(topId);
        }

        //公告id
        if (noticeId != null && noticeId != -1) {
            // A noticeId of -1 is skipped, matching the value getNoticeIdByRoomId returns when
            // none was saved.
            urlBuilder.append("&noticeId=").append(noticeId);
        }

        // This is the only list call that forwards a FailCallback to sendGetJson.
        JrjVolleyNet.getInstance().sendGetJson(context, urlBuilder.toString(), netCallback, requestStartCallback, endCallback, netFailCallback);


    }

    public void setCanceTop(String rid, String ideaId, Long curTime) {
    }

    /****************************N套数据**************************/

    /**
     * 得到统一数据
     *
     * @return
     */
    public BaseResultCodeInteger getActionRequestData() {
        BaseResultCodeInteger re = null;
        try {
            // Parses a fixed JSON text giving msg success and retCode 0, so each call returns a
            // new success result without touching the network, or null if parsing throws.
            re = JSONUtils.parseObject("{\"msg\":\"success\",\"retCode\":0}", BaseResultCodeInteger.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;

    }

    /**
     * 讲noticeId保存到sp
     *
     * @param context
     * @param rid      直播间id
     * @param noticeId 公告id
     */
    public void saveNoticeIdByRoomId(Context context, String rid, Integer noticeId) {
        if (!StringUtils.isEmpty(rid) && noticeId != null) {
            // Key is user id + room id + notice. For example, user 42 and room 7 give 427notice,
            // which the suffix keeps apart from the top-id key 427. Nothing is saved for an empty
            // room id or a null noticeId.
            SpHelper.getDefault(context).setValue(UserManager.getInstance().getUserId() + rid + "notice", noticeId);
        }

    }

    /**
     * 从sp获取noticeId
     *
     * @param context
     * @param rid     直播间id
     */
    public int getNoticeIdByRoomId(Context context, String rid) {
        int result = -1;
        try {
            // Returns -1 when no value was saved or reading throws.
            result = SpHelper.getDefault(context).getValue(UserManager.getInstance().getUserId() + rid + "notice", -1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 讲topId保存到sp
     *
     * @param context
     * @param rid   直播间id
     * @param topId   置顶id
     */
    public void saveTopIdByRoomId(Context context, String rid, Integer topId) {
        if (!StringUtils.isEmpty(rid) && topId != null) {
            // Key is user id + room id with no suffix; an empty room id or a null topId leaves the
            // stored value unchanged.
            SpHelper.getDefault(context).setValue(UserManager.getInstance().getUserId() + rid, topId);
        }

    }

    /**
     * 获取当前直播间记录的置顶id
     *
     * @param context
     * @param rid
     * @return
     */
    public Integer getTopIdByRoomId(Context context, String rid) {
        Integer result = null;
        try {
            // -1 marks absence and becomes null, so a stored top id of -1 also reads as none.
            int getIntegerResult = SpHelper.getDefault(context).getValue(UserManager.getInstance().getUserId() + rid, -1);
            if (-1 != getIntegerResult) {
                result = getIntegerResult;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 双击检查
     *
     * @return
     */
    public static boolean checkDoubleClick() {
        boolean re = false;
        try {
            // Returns true for a click within 1000 ms of the last accepted one. The timestamp
            // moves only on accepted clicks, so a burst of taps is measured from its first tap.
            // Example: accepted at t=0, a call at t=600 returns true and leaves 0, and one at
            // t=1200 returns false and stores 1200.
            if (nowClickTime != null) {
                Long curTime = System.currentTimeMillis();
                Long subTime = curTime - nowClickTime;
                if (subTime < 1000) {
                    re = true;
                } else {
                    nowClickTime = curTime;
                }
            } else {
                nowClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // If anything throws, the current time is stored and the click counts as accepted.
            nowClickTime = System.currentTimeMillis();
        }

        return re;
    }

}
