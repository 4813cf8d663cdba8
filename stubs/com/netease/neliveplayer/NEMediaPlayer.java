// Stand-in for the NetEase live player SDK's com.netease.neliveplayer.NEMediaPlayer (not served by
// any registry): the native player is not rebuilt; this one only keeps its log level.
package com.netease.neliveplayer;

public class NEMediaPlayer implements NELivePlayer {
    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
