/*
 * Carries one long group id on top of the inherited base result fields; it reads 0 until
 * setGroupid is called.
 */
package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

public class GroupAddResult extends BaseResultWeb {
    private long groupid;

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }
}
