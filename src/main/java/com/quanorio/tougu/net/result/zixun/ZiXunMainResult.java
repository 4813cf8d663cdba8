/*
 * Wraps a list of ZiXunResult entries in a BaseResult subtype. The list starts empty, so getData
 * returns a non-null list unless setData was given null. setData keeps the passed reference
 * without copying, and getData hands out that same list, so changes made through either side are
 * shared. Each entry is a flat set of fields, changed only through its setters.
 */
package com.quanorio.tougu.net.result.zixun;

import com.quanorio.tougu.net.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ZiXunMainResult extends BaseResult {

    /**
     * Initialized here so a result whose data is never set still yields an empty list, letting
     * callers iterate without a null check.
     */
    private List<ZiXunResult> data = new ArrayList<>();

    public List<ZiXunResult> getData() {
        return data;
    }

    public void setData(List<ZiXunResult> data) {
        this.data = data;
    }


    /**
     * Static nested, so entries can be built without an outer ZiXunMainResult instance.
     */
    public static class ZiXunResult {
        private String iiid;
        /**
         * click and comment hold counts as text; a caller needing a number must parse them and
         * handle a null or non-numeric value itself.
         */
        private String click;
        private String comment;
        private String title;
        private String author;
        private String keyword;
        private String path;
        private String makedate;


        /**
         * timestamp, listdate and makedate are all Strings; no conversion or format check happens
         * here.
         */
        private String timestamp;
        private String listdate;
        private String channum;
        private String infocls;
        private String detail;
        /**
         * apptop is the only primitive field, so it reads 0 rather than null when never set, e.g.
         * an entry built without setApptop reports getApptop() as 0.
         */
        private int apptop;
        private String imgurl;
        private String infourl;


        public String getIiid() {
            return iiid;
        }

        public void setIiid(String iiid) {
            this.iiid = iiid;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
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

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMakedate() {
            return makedate;
        }

        public void setMakedate(String makedate) {
            this.makedate = makedate;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getListdate() {
            return listdate;
        }

        public void setListdate(String listdate) {
            this.listdate = listdate;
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

        public int getApptop() {
            return apptop;
        }

        public void setApptop(int apptop) {
            this.apptop = apptop;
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
    }


}
