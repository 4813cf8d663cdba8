/*
 * Holds an opinion's detail as nested objects with getters only: Data carries the opinion itself
 * and points to UserInfo for its adviser, so a reader goes through getData() and then
 * getUserinfo(), and must check each for null, since nothing in this class fills them.
 */
package com.quanorio.tougu.net.result.tougu;

/**
 * An opinion's detail: its title, text, time, praise count, whether it is open to all (limits 1),
 * and its adviser (name, position, company, head image, use_satisfaction 1 when not certified).
 */
public class OpinionDetailBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String content;
        /**
         * The time is kept as text just as received, not parsed into a number.
         */
        private String ctime;
        private int praise;
        /**
         * Unset int fields read 0, so limits 0 is not the open-to-all value 1, and
         * use_satisfaction 0 differs from 1.
         */
        private int limits;
        private UserInfo userinfo;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCtime() {
            return ctime;
        }

        public int getPraise() {
            return praise;
        }

        public int getLimits() {
            return limits;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }
    }

    public static class UserInfo {
        private String username;
        private String position;
        private String company;
        private String head_image;
        private int use_satisfaction;

        public String getUsername() {
            return username;
        }

        public String getPosition() {
            return position;
        }

        public String getCompany() {
            return company;
        }

        public String getHead_image() {
            return head_image;
        }

        public int getUse_satisfaction() {
            return use_satisfaction;
        }
    }
}
