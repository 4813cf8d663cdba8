/*
 * Wraps a single news detail record, NewsInfo, under a data property. Each NewsInfo field is a
 * plain private value with an unvalidated getter and setter, so any string, including null, passes
 * through unchanged. The string fields default to null, and path, click and comment default to 0
 * until set.
 */
package com.quanorio.tougu.module.zixun.jsonbean;

public class NewsInfoResult {

    /**
     * Starts as an empty NewsInfo, so getData returns a non-null object until setData replaces it;
     * setData(null) is stored as given.
     */
    private NewsInfo data = new NewsInfo();

    public NewsInfo getData() {
        return data;
    }

    public void setData(NewsInfo data) {
        this.data = data;
    }

    /**
     * A flat record with fourteen text and numeric properties, declared after their accessors. No
     * field is checked or derived from another.
     */
    public static class NewsInfo {
        public String getIiid() {
            return iiid;
        }

        public void setIiid(String iiid) {
            this.iiid = iiid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getRollimportentnew() {
            return rollimportentnew;
        }

        public void setRollimportentnew(String rollimportentnew) {
            this.rollimportentnew = rollimportentnew;
        }

        /**
         * path is an int, unlike the text-valued fields around it, so an unset value reads as 0
         * rather than null.
         */
        public int getPath() {
            return path;
        }

        public void setPath(int path) {
            this.path = path;
        }

        public String getMakedate() {
            return makedate;
        }

        public void setMakedate(String makedate) {
            this.makedate = makedate;
        }

        public String getChannum() {
            return channum;
        }

        public void setChannum(String channum) {
            this.channum = channum;
        }

        public String getInfocls() {
            return infocls;
        }

        public void setInfocls(String infocls) {
            this.infocls = infocls;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getInfourl() {
            return infourl;
        }

        public void setInfourl(String infourl) {
            this.infourl = infourl;
        }

        public String getPlid() {
            return plid;
        }

        public void setPlid(String plid) {
            this.plid = plid;
        }

        /**
         * click and comment are stored as long and read 0 when never set.
         */
        public long getClick() {
            return click;
        }

        public void setClick(long click) {
            this.click = click;
        }

        public long getComment() {
            return comment;
        }

        public void setComment(long comment) {
            this.comment = comment;
        }

        /**
         * iiid is kept as a String here, whatever text the record holds.
         */
        private String iiid;
        private String title;
        private String author;
        private String keyword;
        private String rollimportentnew;
        private int path;
        private String makedate;
        private String channum;
        private String infocls;
        private String detail;
        private String imgurl;
        private String infourl;
        private String plid;
        private long click;
        private long comment;
    }
}
