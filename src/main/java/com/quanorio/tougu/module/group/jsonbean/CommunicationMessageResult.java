/*
 * A data holder with no logic: data wraps the list of message items, and every item field is read
 * only through its getter.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the messages of the user's investment groups (portfolios): who wrote in which group, when (ms), and what; type 1 a new comment, 2 a reply to the user.
 */
public class CommunicationMessageResult extends TouguBaseResult {
    /**
     * Has no initialiser, so getData returns null until the field is set.
     */
    private CommunicationMessageList data;

    public CommunicationMessageList getData() {
        return data;
    }

    public static class CommunicationMessageList {
        /**
         * Starts as an empty list, so a list object exists even before any items are set.
         */
        private List<CommunicationMessageItem> list = new ArrayList<CommunicationMessageItem>();

        public List<CommunicationMessageItem> getList() {
            return list;
        }
    }

    public static class CommunicationMessageItem {
        /** The message's id, by which the next page is asked for. */
        private int dataid;
        private int pid;
        private String pname;
        private String pUserId;
        private String pUserName;
        private String pUserHeadImageUrl;
        private String senderName;
        private int type;
        /**
         * A long, because millisecond timestamps exceed the int range.
         */
        private long ctime;
        private String content;

        public int getDataid() {
            return dataid;
        }

        public int getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public String getpUserId() {
            return pUserId;
        }

        public String getpUserName() {
            return pUserName;
        }

        public String getpUserHeadImageUrl() {
            return pUserHeadImageUrl;
        }

        public String getSenderName() {
            return senderName;
        }

        public int getType() {
            return type;
        }

        public long getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }
    }
}
