/*
 * Carries only a status and a message; any status other than 1 means the reply was not taken.
 */
package com.quanorio.tougu.net.result.live;

import com.quanorio.tougu.net.result.LiveBaseResult;

/**
 * Answer to posting a reply in a live room: status 1 when it was taken, info the message to show.
 */
public class PostReplyResult extends LiveBaseResult {
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
