// Stand-in for the NetEase live player demo's playback control panel
// (main.java.mh.videoplayer.NEMediaController, shipped with the SDK, served by no registry): an
// empty panel that a NEVideoView is given.
package main.java.mh.videoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public class NEMediaController extends FrameLayout {
    private boolean fullScreen;

    public NEMediaController(Context context) {
        super(context);
    }

    public void setmIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
