/*
 * Holds one adviser's profile as parsed, with isFan the only field code can change, so a follow
 * can be shown in a list without reloading it.
 */
package com.quanorio.tougu.net.result.tougu;

/**
 * One adviser in the adviser lists (rankings, search, best logs): who, a short intro, whether verified (1) and whether the user follows him (isFan; 4 after following).
 */
public class BaseAdviserItem {
    private int id;
    private String userId;
    private String userName;
    private String headImage;
    private String intro;
    private String typeDesc;
    private int verify;
    /**
     * 0 when the answer omits it, since an int defaults to 0.
     */
    private int isFan;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getIntro() {
        return intro;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public int getVerify() {
        return verify;
    }

    public int getIsFan() {
        return isFan;
    }

    /**
     * Changes only this local object; nothing here is sent to the server.
     */
    public void setIsFan(int isFan) {
        this.isFan = isFan;
    }
}
