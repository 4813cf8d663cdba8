/*
 * Drives one embedded video player: it owns an NEVideoView with its NEMediaController and stacks
 * overlay views for the mobile-network prompt, play finished, network error and loading above it
 * in a host ViewGroup. An integer play state, set by play, by the player's completion and error
 * callbacks and by overlay buttons, decides which of those views is visible and whether playback
 * is suspended. Call addToGroup before play or setPlayState, because setPlayState touches the
 * overlays that addToGroup inflates, and set the URL before play. release frees the player and
 * nulls the video view, after which the controller cannot be reused.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;
import com.netease.neliveplayer.util.string.StringUtil;

import main.java.mh.videoplayer.NEMediaController;
import main.java.mh.videoplayer.NEVideoView;

public class VideoPlayerController {
    private FullScreenListener fullScreenListener;
    private RequestListener requestListener;
    private CompletionListener completionListener;
    private Context context;
    private View.OnTouchListener touchListener;
    /**
     * play maps "hardware" to a hardware decoder and "software" to a software one; any other value
     * leaves hardwareDecoder unchanged.
     */
    private String decoderType = "software";
    /**
     * Passed to the video view in play; "livestream" selects buffer strategy 0, and any other
     * value selects strategy 1.
     */
    private String mediaType = "livestream";
    private boolean hardwareDecoder = true;
    /**
     * Passed to the video view in play and also gates pause(): when false, pause does nothing.
     */
    private boolean pauseInBackground = true;
    private String videoUrl;
    /**
     * Starts as 1; setPlayState shows how each code changes the views.
     */
    private int playState = 1;
    private boolean fullScreen=false;
    /**
     * When true, every buffering update from the player calls pause().
     */
    private boolean resumeOnBuffering=false;

    public void setResumeOnBuffering(boolean resumeOnBuffering) {
        this.resumeOnBuffering = resumeOnBuffering;
    }

    public interface FullScreenListener {
        void fullScreen();
    }

    public interface RequestListener {
        void request();
    }

    public interface CompletionListener {
        void complete();
    }

    private NEVideoView videoView;
    private NEMediaController mediaController;
    /**
     * Overlay views, inflated once by addToGroup and reused when the controller is moved to
     * another group.
     */
    View wifiInfoView;
    View playFinishView;
    View netErrorView;
    View loadingView;

    /**
     * Ignored when checker is null or after release has nulled the video view.
     */
    public void setCanShowChecker(CanShowChecker checker){
        if(checker!=null&&videoView!=null){
            videoView.setCheckCanShowControlPanel(checker);
        }
    }

    /**
     * The value is kept here and pushed to the media controller, which the constructor creates.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if(mediaController!=null){
            mediaController.setmIsFullScreen(fullScreen);
        }
    }



    /**
     * In this class it is only used to set the log level during play.
     */
    NEMediaPlayer mediaPlayer;

    /**
     * Wires the player callbacks once; listener fields are read only when each event fires, so
     * listeners may be set at any time after construction.
     */
    public VideoPlayerController(Context context) {
        this.context = context;
        mediaPlayer = new NEMediaPlayer();
        videoView = new NEVideoView(this.context);
        videoView.setFullScreenListener(new NEVideoView.OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                if (fullScreenListener != null) {
                    fullScreenListener.fullScreen();
                }
            }
        });
        videoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer mp) {
                // State 2 shows the finish overlay and suspends playback before the outside
                // listener is told.
                setPlayState(2);
                if (completionListener != null) {
                    completionListener.complete();
                }
            }
        });

        videoView.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer mp, int what, int extra) {
                // State 5 shows the error overlay; returning true reports the error as handled by
                // this listener.
                setPlayState(5);
                return true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener != null) {
                    touchListener.onTouch(v, event);
                }
                // Returning false leaves the touch unconsumed, so the video view still handles it;
                // the outside listener's return value is ignored.
                return false;
            }
        });
        videoView.setOnBufferingUpdateListener(new NELivePlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(NELivePlayer mp, int percent) {
                if(resumeOnBuffering){
                    pause();
                }
            }
        });
        mediaController = new NEMediaController(this.context);
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setScalingMode(int screenNormal) {
        videoView.setVideoScalingMode(screenNormal);
    }

    public void start() {
        videoView.startPlay();
    }

    public void stop() {
        videoView.stopPlay();
    }

    public void play(boolean isContinuePlay) {
        // Fails with IllegalArgumentException when the URL is empty by StringUtil.isEmpty.
        if (StringUtil.isEmpty(videoUrl)) {
            throw new IllegalArgumentException("video url is not set");
        }
        // The focus result is ignored; playback setup continues either way.
        SystemUtils.setAudioFocus(context, true);
        if (decoderType.equals("hardware")) {
            hardwareDecoder = true;
        } else if (decoderType.equals("software")) {
            hardwareDecoder = false;
        }
        if (mediaType.equals("livestream")) {
            videoView.setBufferStrategy(0);
        } else {
            videoView.setBufferStrategy(1);
        }
        // All configuration runs before setVideoPath; loadingView comes from addToGroup and is
        // still null if that has not run.
        videoView.setMediaController(mediaController);
        videoView.setBufferingIndicator(loadingView);
        videoView.preparePlay();
        videoView.setMediaType(mediaType);
        videoView.setHardwareDecoder(hardwareDecoder);
        videoView.setPauseInBackground(pauseInBackground);
        videoView.setVideoPath(videoUrl);
        mediaPlayer.setLogLevel(8);
        videoView.requestFocus();
        // A fresh play on mobile data stops at state 4: the prompt shows and playback is suspended
        // until its continue button calls play(true), which skips this check and lands in state 1.
        if (!isContinuePlay) {
            //判断是否是移动网络
            if (SystemUtils.isMobileNetwork(context)) {
                setPlayState(4);
            } else {
                setPlayState(1);
            }
        } else {
            setPlayState(1);
        }

    }

    /**
     * Same as play(false), so the mobile-data prompt applies.
     */
    public void play() {
        play(false);
    }

    public NEVideoView getVideoView() {
        return videoView;
    }

    public int getPlayState() {
        return playState;
    }

    // 1 播放, 4 移动网络提示, 2 播放完成, 5 播放出错
    public void setPlayState(int playState) {
        this.playState = playState;
        // After release only the field changes. Otherwise the view's own state is first reset to
        // 0, and only codes 1, 2, 4 and 5 change visibility; any other code is stored without
        // touching the views. For example, code 5 hides the video view, shows netErrorView, sets
        // the view's state to -2 and suspends playback.
        if (videoView != null) {
            videoView.setmPlayState(0);
            if (playState == 1) {
                wifiInfoView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                playFinishView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.GONE);
            } else if (playState == 4) {
                wifiInfoView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                playFinishView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.GONE);
                videoView.suspendPlay();
            } else if (playState == 2) {
                videoView.setVisibility(View.GONE);
                wifiInfoView.setVisibility(View.GONE);
                playFinishView.setVisibility(View.VISIBLE);
                netErrorView.setVisibility(View.GONE);
                videoView.suspendPlay();
            } else if (playState == 5) {
                videoView.setVisibility(View.GONE);
                wifiInfoView.setVisibility(View.GONE);
                playFinishView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
                videoView.setmPlayState(-2);
                videoView.suspendPlay();
            }
        }
    }

    public void removeVideoView() {
        // Removes every child of the current parent, including the overlays added by addToGroup,
        // not only the video view.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeAllViews();
        }
    }

    public void addToGroup(final ViewGroup viewGroup) {
        if (videoView == null) {
            // Only reached after release has nulled the video view.
            throw new IllegalArgumentException("please call init fisrt");
        }
        // Detaching everything from the old parent also frees the reused overlays, since Android
        // refuses to add a view that still has a parent.
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeAllViews();
        }
        // One params object is shared by every child; each fills the group and is centered, and
        // later additions draw above earlier ones, so loadingView ends on top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.addView(videoView, layoutParams);
        if (wifiInfoView == null) {
            wifiInfoView = LayoutInflater.from(context).inflate(R.layout.wifi_info, null);
            wifiInfoView.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting state 1 first shows the video view again before play(true)
                    // reconfigures it without the mobile-data check.
                    setPlayState(1);
                    play(true);
                }
            });
            wifiInfoView.setVisibility(View.GONE);
        }

        viewGroup.addView(wifiInfoView, layoutParams);

        if (playFinishView == null) {
            playFinishView = LayoutInflater.from(context).inflate(R.layout.play_finish, null);
            playFinishView.setVisibility(View.GONE);
        }
        viewGroup.addView(playFinishView, layoutParams);



        if (netErrorView == null) {
            netErrorView = LayoutInflater.from(context).inflate(R.layout.net_error_info, null);
            netErrorView.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the prompt button, this does not call play; off mobile data it shows
                    // the video view and only notifies requestListener, if set.
                    if (SystemUtils.isMobileNetwork(context)) {
                        setPlayState(4);
                    } else {
                        setPlayState(1);
                        if (requestListener != null) {
                            requestListener.request();
                        }
                    }
                }
            });
            netErrorView.setVisibility(View.GONE);
        }
        viewGroup.addView(netErrorView, layoutParams);
        if (loadingView == null) {
            // Added visible, unlike the other overlays; play hands it to the video view as the
            // buffering indicator.
            loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null);
        }
        viewGroup.addView(loadingView, layoutParams);
    }

    public void pause() {
        if (videoView != null) {
            // Does nothing when pauseInBackground is false, and that includes the pauses triggered
            // by buffering updates.
            if (pauseInBackground) {
                videoView.pausePlay();
            }
        }
    }

    public void release() {
        // Pauses first, then releases the player and destroys the view; nulling videoView means a
        // second call only repeats a pause that does nothing.
        pause();
        if (videoView != null) {
            videoView.releasePlayer();
            videoView.destroyView();
            videoView = null;
        }
    }

    public void setVideoUrl(String videoUrl) {
        // Not checked here; play rejects an empty URL.
        this.videoUrl = videoUrl;
    }

}
