// Stand-in for the NetEase live player SDK's com.netease.neliveplayer.NELivePlayer (not served by
// any registry): a player, and the listeners for the end of play, errors and buffering.
package com.netease.neliveplayer;

public interface NELivePlayer {
    interface OnCompletionListener {
        void onCompletion(NELivePlayer mp);
    }

    interface OnErrorListener {
        boolean onError(NELivePlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(NELivePlayer mp, int percent);
    }
}
