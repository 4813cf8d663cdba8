package com.quanorio.tougu.net.result.common;

/**
 * An adviser as search results show one: id, name, head image, company, kind of adviser, brief
 * and how the signed-in user follows them (isFan 4: already followed).
 */
public class UserInfoResult {

    private String userId;
    private String userName;
    private String headImage;
    private String company;
    private String typeDesc;
    private String intro;
    private int isFan;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getCompany() {
        return company;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsFan() {
        return isFan;
    }

    public void setIsFan(int isFan) {
        this.isFan = isFan;
    }
}
