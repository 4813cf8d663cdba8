/*
 * Holds one picture link string, null until set, behind a getter and setter.
 */
package com.quanorio.tougu.net.result.live;

public class LinkPicBean {
    private String linkPic;

    public String getLinkPic() {
        return linkPic;
    }

    public void setLinkPic(String linkPic) {
        this.linkPic = linkPic;
    }
}
