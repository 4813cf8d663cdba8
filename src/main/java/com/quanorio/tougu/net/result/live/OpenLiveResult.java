/*
 * Carries only a status and a message; any status other than 1 means the room did not open.
 */
package com.quanorio.tougu.net.result.live;

import com.quanorio.tougu.net.result.LiveBaseResult;

/**
 * Answer to opening a live room: status 1 when it opened, info the message to show.
 */
public class OpenLiveResult extends LiveBaseResult {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
