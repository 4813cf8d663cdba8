package com.quanorio.tougu.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;
import com.quanorio.tougu.net.result.ask.AskDetailResult;
import com.quanorio.tougu.views.ProgressView;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.JsonRequest;
import unnamed.RequestPresenter;
import unnamed.RequestSender;
import unnamed.UserManager;

/**
 * The questions on stocks and their answers: a question's detail, adopting an answer, rating one,
 * playing answers' voice clips one at a time, hearing that a question changed, and opening the
 * screen to ask one. Screens override the on* hooks.
 */
public class IAskListPresenter extends RequestPresenter {

    /** Sent when a question got a new answer (ReplyMediaRecordActivity); extras "position", "total" if any. */
    public static final String ACTION_REFRESH = "JRJ_ask_refresh";

    /** The screen to ask a question on. */
    public static final String ASK_SCREEN = "com.quanorio.tougu.activity.OpenConsultingActivity";

    private static final String ADOPT_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/adopt";
    private static final String EVALUATE_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/evaluate";

    /** The id of this adviser's own answer to the question last checked, for answering again. */
    public String askIdAnswer;

    private MediaPlayer player;
    private String playingUrl;
    private AnimationDrawable playingAnim;
    private ProgressView playingProgress;
    private BroadcastReceiver refreshReceiver;

    public IAskListPresenter(RequestSender sender) {
        super(sender);
    }

    /** Loads the question with its answers; onDetail gets it. */
    public void requestAskDetail(final boolean showLoading, int id) {
        send(new JsonRequest<AskDetailResult>(0, ApiEndpoints.ASK_DETAIL + id,
                new RequestHandlerListener<AskDetailResult>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        if (showLoading) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onSuccess(String url, AskDetailResult result) {
                        if (result != null) {
                            onDetail(result);
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        if (showLoading) {
                            hideLoading(request);
                        }
                    }
                }, AskDetailResult.class));
    }

    /** The asker adopts an answer as the most useful; onAcceptMostUseFul gets the answer. */
    public void acceptMostUseFul(final boolean showDialog, String askId, String answerId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("askId", askId);
        params.put("answerId", answerId);
        params.put("userId", UserManager.getInstance().getUserId());
        send(new JsonRequest<BaseResultWeb>(1, ADOPT_URL, params, new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (showDialog) {
                    showDialog(request);
                }
            }

            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                if (result != null) {
                    onAcceptMostUseFul(result);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (showDialog) {
                    hideDialog(request);
                }
            }
        }, BaseResultWeb.class));
    }

    /** Rates an answer: level 1 helpful, -1 not; onRequesthelpfulLevel gets the answer and level. */
    public void requesthelpfulLevel(final boolean showDialog, String askId, String answerId, final int level,
                                    String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("askId", askId);
        params.put("answerId", answerId);
        params.put("level", String.valueOf(level));
        params.put("userId", userId);
        send(new JsonRequest<BaseResultWeb>(1, EVALUATE_URL, params, new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (showDialog) {
                    showDialog(request);
                }
            }

            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                if (result != null) {
                    onRequesthelpfulLevel(result, level);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (showDialog) {
                    hideDialog(request);
                }
            }
        }, BaseResultWeb.class));
    }

    /**
     * What this user may do on the question: 0 nothing, 1 answer (an adviser who has not), 2 add to
     * his answer (an adviser who has; askIdAnswer then holds its id). The asker may not answer.
     */
    public int isAskDetailCanAnswer(AskDetailResult detail) {
        askIdAnswer = null;
        UserManager user = UserManager.getInstance();
        if (detail == null || detail.getData() == null || !user.isLogin() || !user.isTougu()) {
            return 0;
        }
        String me = user.getUserId();
        if (me == null || me.equals(detail.getData().getAskUserId())) {
            return 0;
        }
        if (detail.getData().getAnswers() != null) {
            for (AskDetailResult.AskDetailAnswer answer : detail.getData().getAnswers()) {
                if (answer.getAdviserUser() != null && me.equals(answer.getAdviserUser().getUserId())) {
                    askIdAnswer = answer.getId();
                    return 2;
                }
            }
        }
        return 1;
    }

    /** The text of a question or answer, ready to show: its web links can be tapped. */
    public SpannableString handleAskStr(String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(span, Linkify.WEB_URLS);
        return span;
    }

    /** Makes the player of voice clips. */
    public void initVoice() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /** The clip at url is the one playing (or loading). */
    public boolean isPlaying(String url) {
        return url != null && url.equals(playingUrl);
    }

    /** Plays the clip at url, or stops it when it is the one playing; anim runs while it plays. */
    public void mediaPlayClick(String url, AnimationDrawable anim, ProgressView progressView) {
        boolean same = isPlaying(url);
        stopAll();
        if (same || url == null) {
            return;
        }
        initVoice();
        playingUrl = url;
        playingAnim = anim;
        playingProgress = progressView;
        if (progressView != null) {
            progressView.show();
        }
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    hideProgress();
                    if (playingAnim != null) {
                        playingAnim.start();
                    }
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAll();
                    onPalyFinish();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAll();
                    onPalyFinish();
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            stopAll();
            onPalyFinish();
        }
    }

    /** The animation last started by a screen, stopped with the clip. */
    public void setTag(AnimationDrawable anim) {
        if (playingUrl != null) {
            playingAnim = anim;
        }
    }

    /** Stops any clip; its animation goes back to its first frame. */
    public void stopAll() {
        if (player != null) {
            player.reset();
        }
        hideProgress();
        if (playingAnim != null) {
            playingAnim.stop();
            playingAnim.selectDrawable(0);
        }
        playingAnim = null;
        playingUrl = null;
    }

    private void hideProgress() {
        if (playingProgress != null) {
            playingProgress.hide();
            playingProgress = null;
        }
    }

    /** Starts hearing ACTION_REFRESH; onRefresh gets its extras. */
    public void registReceiverRefresh() {
        if (refreshReceiver != null) {
            return;
        }
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh(intent.getIntExtra("position", -1), intent.getIntExtra("total", 0));
            }
        };
        getContext().registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
    }

    public void unregistReceiverRefresh() {
        if (refreshReceiver != null) {
            getContext().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        if (player != null) {
            stopAll();
            player.release();
            player = null;
        }
    }

    /** Opens the screen to ask a question. */
    public void goToAskStockActivity(Context context) {
        startAsk(context, new Intent());
    }

    /** Opens the screen to ask a question, on tab tabPosition, with a title and content given. */
    public void goToAskStockActivity(Context context, int tabPosition, String title, String content) {
        Intent intent = new Intent();
        intent.putExtra("tabPosition", tabPosition);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        startAsk(context, intent);
    }

    /** As above, on one stock, and to one adviser. */
    public void goToAskStockActivity(Context context, int tabPosition, String title, String content,
                                     String stockCode, String userId) {
        Intent intent = new Intent();
        intent.putExtra("tabPosition", tabPosition);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("stockCode", stockCode);
        intent.putExtra("userId", userId);
        startAsk(context, intent);
    }

    /** Starts the ask screen when this build has it. */
    private void startAsk(Context context, Intent intent) {
        intent.setClassName(context, ASK_SCREEN);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        }
    }

    public void onDetail(AskDetailResult detail) {
    }

    public void onAcceptMostUseFul(BaseResultWeb result) {
    }

    public void onRequesthelpfulLevel(BaseResultWeb result, int type) {
    }

    public void onPalyFinish() {
    }

    public void onRefresh(int position, int total) {
    }
}
