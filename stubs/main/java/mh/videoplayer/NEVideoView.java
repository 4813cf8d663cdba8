// Stand-in for the NetEase live player demo's video view (main.java.mh.videoplayer.NEVideoView,
// shipped with the SDK, served by no registry): it keeps its settings but plays nothing; starting
// or preparing play reports an error to the error listener.
package main.java.mh.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.netease.neliveplayer.NELivePlayer;

import unnamed.CanShowChecker;

public class NEVideoView extends View {

    public interface OnFullScreenListener {
        void onFullScreen();
    }

    private NELivePlayer.OnErrorListener errorListener;
    private String videoPath;
    private int playState;
    private boolean prepared;

    public NEVideoView(Context context) {
        super(context);
    }

    public void setCheckCanShowControlPanel(CanShowChecker checker) {
    }

    public void setFullScreenListener(OnFullScreenListener listener) {
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnBufferingUpdateListener(NELivePlayer.OnBufferingUpdateListener listener) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setBufferStrategy(int strategy) {
    }

    public void setMediaController(NEMediaController controller) {
    }

    public void setBufferingIndicator(View indicator) {
    }

    public void setMediaType(String type) {
    }

    public void setHardwareDecoder(boolean hardware) {
    }

    public void setPauseInBackground(boolean pause) {
    }

    public void setVideoPath(String path) {
        videoPath = path;
        if (prepared) {
            postError();
        }
    }

    public void setmPlayState(int state) {
        playState = state;
    }

    /** No player here: once a path is prepared, the error listener hears (posted) that play failed. */
    public void preparePlay() {
        prepared = true;
        if (videoPath != null) {
            postError();
        }
    }

    private void postError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(null, -1, 0);
                }
            }
        });
    }

    /** No player here: the error listener hears at once that play failed. */
    public void startPlay() {
        if (errorListener != null) {
            errorListener.onError(null, -1, 0);
        }
    }

    /** Nothing ever plays here. */
    public boolean isPlaying() {
        return false;
    }

    public void stopPlay() {
    }

    public void pausePlay() {
    }

    public void suspendPlay() {
    }

    public void releasePlayer() {
    }

    public void destroyView() {
    }
}
