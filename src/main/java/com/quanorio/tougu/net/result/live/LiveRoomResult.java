/*
 * A player picks the address by channelType: 0 uses rtmpPullUrl, 1 uses hlsPullUrl, and any other
 * value uses httpPullUrl. channelStatus tells whether to play at all.
 */
package com.quanorio.tougu.net.result.live;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * The video channel of a live room: its status (1 or 3: on air), its type (0: RTMP, 1: HLS, else HTTP) and the pull url of each type.
 */
public class LiveRoomResult extends TouguBaseResult {
    private LiveRoomData data;

    public LiveRoomData getData() {
        return data;
    }

    public static class LiveRoomData {
        private int channelStatus;
        /**
         * For example, channelType 5 is neither 0 nor 1, so httpPullUrl is the address to use.
         */
        private int channelType;
        private String rtmpPullUrl;
        private String hlsPullUrl;
        private String httpPullUrl;

        public int getChannelStatus() {
            return channelStatus;
        }

        public int getChannelType() {
            return channelType;
        }

        public String getRtmpPullUrl() {
            return rtmpPullUrl;
        }

        public String getHlsPullUrl() {
            return hlsPullUrl;
        }

        public String getHttpPullUrl() {
            return httpPullUrl;
        }
    }
}
