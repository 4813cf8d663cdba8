package com.quanorio.tougu.net.result.tougu;

/**
 * A user as the tougu server sends it (portfolio owner, comment sender/receiver, answering
 * adviser, the logged-in user's profile). type 2 marks an adviser account.
 */
public class TouguUserBean {
    private String userId;
    private String userName;
    private String headImage;
    private String company;
    private int type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
