/*
 * Carries a message-list response. CommentMsgResult holds a CommentMsgResultData, which holds a
 * list of MsgBean entries. Each MsgBean stores sender, receiver, item and reply fields as plain
 * values. Its two rich-text getters turn the raw content and reply content into styled text
 * through HtmlUtils.parseRichText. They cache that result in transient fields, so the styled text
 * is built on first use and is not part of the serialized form.
 */
package com.quanorio.tougu.module.comment.jsonbean;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.tougu.TouguUserBean;
import com.quanorio.tougu.utils.HtmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class CommentMsgResult extends TouguBaseResult {

    /**
     * Stays null until setData is called, so getData can return null for a response that has no
     * data.
     */
    private CommentMsgResultData data;

    public CommentMsgResultData getData() {
        return this.data;
    }

    public void setData(CommentMsgResultData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommentMsgResult{" +
                "data=" + data +
                '}';
    }

    /**
     * 消息列表结果
     */
    public static class CommentMsgResultData implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Holds the messages in the order the list was filled; nothing here sorts or removes
         * duplicates.
         */
        private List<MsgBean> list;

        /**
         * Starting with an empty list lets a fresh instance report zero messages instead of null.
         * setList(null) can still make getList return null.
         */
        public CommentMsgResultData() {
            list = new ArrayList<MsgBean>();
        }

        public List<MsgBean> getList() {
            return this.list;
        }

        public void setList(List<MsgBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "CommentMsgResultData{" +
                    "list=" + list +
                    '}';
        }

        /**
         * 单条消息
         */
        public static class MsgBean implements Serializable {
            /**
             * The nested classes share the value 1L, but each class has its own serialized form,
             * so the shared number links nothing across classes.
             */
            private static final long serialVersionUID = 1L;
            private int appId;
            private int biztype;
            private String appitemid;
            private String content;
            /**
             * Marked transient because the styled text is derived and rebuilt on demand. After
             * Java deserialization it is null, so the next getContentSpannableStr call parses
             * content again.
             */
            private transient SpannableStringBuilder contentSpannableStr;
            private long ctime;
            private int dataid;
            private String itemtitle;
            private int realid;
            private String sendername;
            private int sendertype;
            private String senderimageurl;
            /**
             * Starts as an empty TouguUserBean rather than null, so getSenderinfo returns a
             * non-null value until setSenderinfo is given null.
             */
            private TouguUserBean senderinfo = new TouguUserBean();
            /**
             * Also starts as an empty TouguUserBean; the same rule as senderinfo applies through
             * setReceiverinfo.
             */
            private TouguUserBean receiverinfo = new TouguUserBean();
            private String rootid;
            private String replytoid;
            private String receivername;
            private int receivertype;
            private long replyctime;
            private String replycontent;
            /**
             * Transient cache for replycontent, rebuilt after deserialization just as
             * contentSpannableStr is.
             */
            private transient SpannableStringBuilder replyContentSpannableStr;

            public int getAppId() {
                return this.appId;
            }

            public void setAppId(int appId) {
                this.appId = appId;
            }

            public int getBiztype() {
                return this.biztype;
            }

            public void setBiztype(int biztype) {
                this.biztype = biztype;
            }

            public String getAppitemid() {
                return this.appitemid;
            }

            public void setAppitemid(String appitemid) {
                this.appitemid = appitemid;
            }

            public String getContent() {
                return this.content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * Needs a Context because the parser takes one; the Context passed on the first
             * successful call decides the cached result.
             */
            public SpannableStringBuilder getContentSpannableStr(Context con) {
                // The text is rebuilt when the cache is null or has length 0. For example, a first
                // call parses content and stores the result. A second call returns that same
                // object. If parsing yields empty text, every call parses again. setContent does
                // not clear the cache, so new content set after a non-empty result is cached is
                // not shown.
                if (null == contentSpannableStr || contentSpannableStr.length() == 0) {
                    contentSpannableStr = HtmlUtils.parseRichText(con, content);
                }
                return contentSpannableStr;
            }

            public long getCtime() {
                return this.ctime;
            }

            public void setCtime(long ctime) {
                this.ctime = ctime;
            }

            public int getDataid() {
                return this.dataid;
            }

            public void setDataid(int dataid) {
                this.dataid = dataid;
            }

            public String getItemtitle() {
                return this.itemtitle;
            }

            public void setItemtitle(String itemtitle) {
                this.itemtitle = itemtitle;
            }

            public int getRealid() {
                return this.realid;
            }

            public void setRealid(int realid) {
                this.realid = realid;
            }

            public String getSendername() {
                return this.sendername;
            }

            public void setSendername(String sendername) {
                this.sendername = sendername;
            }

            public int getSendertype() {
                return this.sendertype;
            }

            public void setSendertype(int sendertype) {
                this.sendertype = sendertype;
            }

            public String getSenderimageurl() {
                return this.senderimageurl;
            }

            public void setSenderimageurl(String senderimageurl) {
                this.senderimageurl = senderimageurl;
            }

            public String getRootid() {
                return this.rootid;
            }

            public void setRootid(String rootid) {
                this.rootid = rootid;
            }

            public String getReplytoid() {
                return this.replytoid;
            }

            public void setReplytoid(String replytoid) {
                this.replytoid = replytoid;
            }

            public String getReceivername() {
                return this.receivername;
            }

            public void setReceivername(String receivername) {
                this.receivername = receivername;
            }

            public int getReceivertype() {
                return this.receivertype;
            }

            public void setReceivertype(int receivertype) {
                this.receivertype = receivertype;
            }

            public long getReplyctime() {
                return this.replyctime;
            }

            public void setReplyctime(long replyctime) {
                this.replyctime = replyctime;
            }

            public String getReplycontent() {
                return this.replycontent;
            }

            public void setReplycontent(String replycontent) {
                this.replycontent = replycontent;
            }

            /**
             * Works like getContentSpannableStr but reads replycontent and uses its own cache. The
             * two caches never affect each other.
             */
            public SpannableStringBuilder getReplyContentSpannableStr(Context con) {
                if (null == replyContentSpannableStr || replyContentSpannableStr.length() == 0) {
                    replyContentSpannableStr = HtmlUtils.parseRichText(con, replycontent);
                }
                return replyContentSpannableStr;
            }

            public TouguUserBean getSenderinfo() {
                return senderinfo;
            }

            public void setSenderinfo(TouguUserBean senderinfo) {
                this.senderinfo = senderinfo;
            }

            public TouguUserBean getReceiverinfo() {
                return receiverinfo;
            }

            public void setReceiverinfo(TouguUserBean receiverinfo) {
                this.receiverinfo = receiverinfo;
            }

            @Override
            public String toString() {
                // Includes both cached styled-text fields, which print as null until their getters
                // have run.
                return "MsgBean{" +
                        "appId=" + appId +
                        ", biztype=" + biztype +
                        ", appitemid='" + appitemid + '\'' +
                        ", content='" + content + '\'' +
                        ", contentSpannableStr=" + contentSpannableStr +
                        ", ctime=" + ctime +
                        ", dataid=" + dataid +
                        ", itemtitle='" + itemtitle + '\'' +
                        ", realid=" + realid +
                        ", sendername='" + sendername + '\'' +
                        ", sendertype=" + sendertype +
                        ", senderimageurl='" + senderimageurl + '\'' +
                        ", senderinfo=" + senderinfo +
                        ", receiverinfo=" + receiverinfo +
                        ", rootid='" + rootid + '\'' +
                        ", replytoid='" + replytoid + '\'' +
                        ", receivername='" + receivername + '\'' +
                        ", receivertype=" + receivertype +
                        ", replycontent='" + replycontent + '\'' +
                        ", replyctime=" + replyctime +
                        ", replyContentSpannableStr=" + replyContentSpannableStr +
                        '}';
            }
        }
    }
}
