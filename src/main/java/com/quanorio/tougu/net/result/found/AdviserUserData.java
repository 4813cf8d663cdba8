/*
 * Read-only adviser card data with no setters.
 */
package com.quanorio.tougu.net.result.found;

/**
 * The adviser who answered a question: id, name, head image, title and company, whether verified
 * ("V", signV 1) and the growth level shown as stars.
 */
public class AdviserUserData {
    private String userId;
    private String userName;
    private String headImage;
    private String typeDesc;
    private String company;
    /**
     * Reads 0 when absent, which is not the verified value 1.
     */
    private int signV;
    /**
     * An int that reads 0 when absent.
     */
    private int growupVal;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getCompany() {
        return company;
    }

    public int getSignV() {
        return signV;
    }

    public int getGrowupVal() {
        return growupVal;
    }
}
