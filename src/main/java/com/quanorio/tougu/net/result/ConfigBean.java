/*
 * Adds a popActivity flag and a url string to BaseResult through plain getters and setters; they
 * read false and null until set.
 */
package com.quanorio.tougu.net.result;

public class ConfigBean extends BaseResult{

    private boolean popActivity;

    private String url;

    public boolean isPopActivity() {
        return popActivity;
    }

    public void setPopActivity(boolean popActivity) {
        this.popActivity = popActivity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
