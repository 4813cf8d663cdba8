/*
 * Getters only: every field is set when the answer is read and stays fixed after that.
 */
package com.quanorio.tougu.net.result.found;

/**
 * One hot opinion: its id, page, adviser (userid, touguname), title, picture, readers and how long ago.
 */
public class HotPointsData {
    private String id;
    private String url;
    private String userid;
    private String touguname;
    private String title;
    private String imgsrc;
    /**
     * An Integer, so a missing count is null; check before unboxing it to an int.
     */
    private Integer readcount;
    /**
     * A text rather than a timestamp, so it cannot be sorted or reformatted as a date.
     */
    private String timedesc;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUserid() {
        return userid;
    }

    public String getTouguname() {
        return touguname;
    }

    public String getTitle() {
        return title;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public Integer getReadcount() {
        return readcount;
    }

    public String getTimedesc() {
        return timedesc;
    }
}
