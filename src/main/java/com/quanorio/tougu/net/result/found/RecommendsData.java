/*
 * Read-only except for isFan, the only value a caller can change after the answer is read.
 */
package com.quanorio.tougu.net.result.found;

/**
 * One recommended adviser: who, a short description, his kind, whether verified (1) and whether the user follows him (isFan; 4 after following).
 */
public class RecommendsData {
    /**
     * userId identifies the adviser, while userName and name are two separate display fields.
     */
    private String userId;
    private String userName;
    private String name;
    private String headImage;
    private String desc;
    private String type;
    private int verify;
    private int isFan;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public int getVerify() {
        return verify;
    }

    public int getIsFan() {
        return isFan;
    }

    /**
     * Recording a follow writes 4 here on the same object the list holds, so the change lives only
     * in memory until the data is read again.
     */
    public void setIsFan(int isFan) {
        this.isFan = isFan;
    }
}
