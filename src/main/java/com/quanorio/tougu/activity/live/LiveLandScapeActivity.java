/*
 * Plays a live room's stream full-screen in landscape. onCreate reads the room id and user name
 * from the intent and builds the presenter. It then attaches the player to the video layout and
 * asks the presenter for room data. The onGetData override picks a pull URL by channel type and
 * starts playback. Player callbacks loop back into this flow: the full-screen toggle and
 * completion close the screen, and the request callback fetches room data again. The first flag
 * records whether playback has ever started, so that onResume restarts only a player that already
 * has a URL.
 */
package com.quanorio.tougu.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.net.result.live.LiveRoomResult;
import com.quanorio.tougu.presenter.live.LiveRoomPresenter;

import unnamed.VideoPlayerController;

public class LiveLandScapeActivity extends BaseActivity {

    private LiveRoomPresenter liveRoomPresenter;
    private VideoPlayerController videoPlayer;
    private RelativeLayout layoutVideo;
    /**
     * Stays true until onGetData has started playback once; onResume checks it so it never calls
     * play before a URL has been set.
     */
    private boolean first = true;

    private String roomId;// 直播标识
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_land_activity);

        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);


        // Both extras are written by gotoLiveLandScapeActivity with the same keys; a missing room
        // id comes back null and is passed on unchanged.
        roomId = getIntent().getStringExtra("INTENT_KEY_LIVE_ROOM_ID");
        userName = getIntent().getStringExtra("username");

        // The presenter must exist before initVideo, whose request listener calls it, and before
        // the getData call below.
        initPresenter();

        hideTitle();

        findViewById(R.id.img_back).setOnClickListener(this);

        initVideo();

        // The result comes back through the onGetData override set up in initPresenter.
        liveRoomPresenter.getData(false, roomId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * 初始化presenter对象
     */
    private void initPresenter() {
        liveRoomPresenter = new LiveRoomPresenter(this) {
            @Override
            public void onGetData(LiveRoomResult.LiveRoomData data) {
                super.onGetData(data);
                if (data == null) {
                    return;
                }
                // 推流或者断流 显示正常
                if (data.getChannelStatus() == 1 || data.getChannelStatus() == 3) {
                    // Channel type 0 picks the RTMP URL and 1 the HLS URL; any other value falls
                    // back to the HTTP URL, so type 2 plays getHttpPullUrl().
                    if (data.getChannelType() == 0) {
                        videoPlayer.setVideoUrl(data.getRtmpPullUrl());
                    } else if (data.getChannelType() == 1) {
                        videoPlayer.setVideoUrl(data.getHlsPullUrl());
                    } else {
                        videoPlayer.setVideoUrl(data.getHttpPullUrl());
                    }
                    videoPlayer.play();
                    first = false;
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only after a first successful play, when the play state is not 2 and
        // the video layout is visible.
        if (!first && videoPlayer.getPlayState() != 2 && layoutVideo.getVisibility() == View.VISIBLE)
            videoPlayer.play();
    }

    /**
     * 初始化视频播放器
     */
    private void initVideo() {
        videoPlayer = new VideoPlayerController(getContext());
        // On this screen the full-screen control works as an exit and returns to whatever opened
        // it.
        videoPlayer.setFullScreenListener(new VideoPlayerController.FullScreenListener() {

            @Override
            public void fullScreen() {
                finish();
            }
        });

        videoPlayer.setRequestListener(new VideoPlayerController.RequestListener() {

            @Override
            public void request() {
                // A new result runs onGetData again, which may set a new URL and restart playback.
                liveRoomPresenter.getData(false, roomId);
            }
        });
        videoPlayer.setCompletionListener(new VideoPlayerController.CompletionListener() {
            @Override
            public void complete() {
                // The stop broadcast goes out before finish so that receivers learn playback ended
                // even though this screen closes.
                sendBroadcast(new Intent("JRJ_VIDEO_PLAY_STOP"));
                finish();
            }
        });

        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        layoutVideo.setVisibility(View.VISIBLE);
        videoPlayer.addToGroup(layoutVideo);
        // The player is put into the video layout and forced into full-screen, because this screen
        // only shows landscape playback.
        videoPlayer.setFullScreen(true);

    }

    /**
     * 打开横屏直播页面
     */
    public static void gotoLiveLandScapeActivity(Context context, String roomId, String username) {
        // The extra keys must match the ones onCreate reads.
        Intent intent = new Intent();
        intent.setClass(context, LiveLandScapeActivity.class);
        intent.putExtra("INTENT_KEY_LIVE_ROOM_ID", roomId);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

}
