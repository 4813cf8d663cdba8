/*
 * Models a message-centre response with two lists: user conversations and system messages. Both
 * lists start empty, so the getters return non-null lists unless a setter is given null. A
 * `SystemMessage` gets its summary, sender names and, when available, its time from a
 * `MessageContent`. That object keeps one raw JSON string in `strudata`, and each getter parses it
 * again with org.json on every call. Missing content, missing keys or unparsable JSON become "" or
 * 0 instead of exceptions. The one exception is a non-object `senderinfo`, which throws out of the
 * name getters.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageConversationResult extends TouguBaseResult {

    /**
     * Defaults to an empty list, so callers can iterate without a null check until `setData(null)`
     * is called.
     */
    private List<ConversationData> data = new ArrayList<ConversationData>();
    private List<SystemMessage> systemData = new ArrayList<SystemMessage>();

    public List<ConversationData> getData() {
        return data;
    }

    public void setData(List<ConversationData> data) {
        this.data = data;
    }

    public List<SystemMessage> getSystemData() {
        return systemData;
    }

    public void setSystemData(List<SystemMessage> systemData) {
        this.systemData = systemData;
    }

    @Override
    public String toString() {
        return "MessageConversationData{" +
                "data=" + data +
                ", systemData=" + systemData +
                '}';
    }

    public static class SystemMessage {

        private long id;
        private long ctime;
        private int mtype;
        private long refcontentid;
        private String title;
        private String content;
        private MessageContent messageContent;
        private String userName;
        private String passportName;

        /**
         * Returns "" when there is no message content. Otherwise it returns the `summary` key
         * parsed from `strudata`.
         */
        public String getSummary() {
            return messageContent != null ? messageContent.getSummary() : "";
        }

        /**
         * Reads the name from `senderinfo` in `messageContent`, not from the `passportName` field.
         * A value stored with `setPassportName` shows only in `toString`.
         */
        public String getPassportName() {
            return messageContent != null ? messageContent.getpassportName() : "";
        }

        public void setPassportName(String passportName) {
            this.passportName = passportName;
        }

        /**
         * Like `getPassportName`: the value comes from `senderinfo.userName` in `strudata`, while
         * the field set by `setUserName` shows only in `toString`.
         */
        public String getUserName() {
            return messageContent != null ? messageContent.getuserName() : "";
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns the raw JSON text, or "" when `messageContent` is null.
         */
        public String getStrudata() {
            return messageContent != null ? messageContent.getStrudata() : "";
        }

        public MessageContent getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(MessageContent messageContent) {
            this.messageContent = messageContent;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Prefers the `ctime` found inside `strudata` when it is positive, and writes it back into
         * the field. Example: field 200 and strudata `{"ctime":1500}` returns 1500 and leaves the
         * field at 1500. Strudata without `ctime` yields 0, so the field's 200 is returned
         * unchanged.
         */
        public long getCtime() {
            if (messageContent != null) {
                long data = messageContent.getData();
                if (data > 0) {
                    ctime = data;
                }
            }
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public int getMtype() {
            return mtype;
        }

        public void setMtype(int mtype) {
            this.mtype = mtype;
        }

        public long getRefcontentid() {
            return refcontentid;
        }

        public void setRefcontentid(long refcontentid) {
            this.refcontentid = refcontentid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "SystemData{" +
                    "id=" + id +
                    ", ctime=" + ctime +
                    ", mtype=" + mtype +
                    ", refcontentid=" + refcontentid +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", passportName='" + passportName + '\'' +
                    ", userName='" + userName + '\'' +
                    ", messageContent=" + messageContent +
                    '}';
        }
    }

    public static class MessageContent {
        /**
         * Raw JSON text. Every derived getter below parses it afresh, so changing it through
         * `setStrudata` changes all later results.
         */
        private String strudata;

        public String getStrudata() {
            return strudata;
        }

        public void setStrudata(String strudata) {
            this.strudata = strudata;
        }

        /**
         * org.json's `optString` gives "" for a missing key, so `sum` stays null only when
         * `strudata` is null or fails to parse. Both of those cases also return "".
         */
        public String getSummary() {
            String sum = null;
            if (strudata != null) {
                try {
                    JSONObject jsonObject = new JSONObject(strudata);
                    sum = jsonObject.optString("summary");
                    String summary = jsonObject.optString("summary");
                } catch (JSONException e) {

                }
            }
            return sum == null ? "" : sum;
        }

        public String getuserName() {
            String sum = null;
            if (strudata != null) {
                try {
                    JSONObject jsonObject = new JSONObject(strudata);
                    // opt returns null when "senderinfo" is absent, and then "" is returned.
                    // A non-object value throws ClassCastException, which this catch doesn't
                    // cover.
                    JSONObject jsonObjectName = (JSONObject) jsonObject.opt("senderinfo");
                    if (jsonObjectName == null) {
                        return "";
                    }
                    // `optString` yields "" when `senderinfo` has no `userName`.
                    sum = jsonObjectName.optString("userName");
                    String summary = jsonObjectName.optString("userName");
                } catch (JSONException e) {

                }
            }
            return sum == null ? "" : sum;
        }

        /**
         * Same steps as `getuserName`, reading `passportName` from the `senderinfo` object. It
         * returns "" when `strudata` is null, unparsable, or has no `senderinfo`.
         */
        public String getpassportName() {
            String sum = null;
            if (strudata != null) {
                try {
                    JSONObject jsonObject = new JSONObject(strudata);
                    JSONObject jsonObjectName = (JSONObject) jsonObject.opt("senderinfo");
                    if (jsonObjectName == null) {
                        return "";
                    }
                    sum = jsonObjectName.optString("passportName");
                    String summary = jsonObjectName.optString("passportName");
                } catch (JSONException e) {

                }
            }
            return sum == null ? "" : sum;
        }

        /**
         * Returns the `ctime` value from `strudata`. It returns 0 when `strudata` is null, is not
         * valid JSON, lacks the key, or holds a value `optLong` cannot convert.
         * `SystemMessage.getCtime` treats 0 as "no time here".
         */
        public long getData() {
            long sum = 0L;
            if (strudata != null) {
                try {
                    JSONObject jsonObject = new JSONObject(strudata);
                    sum = jsonObject.optLong("ctime");

                } catch (JSONException e) {

                }
            }
            return sum;
        }

        @Override
        public String toString() {
            return "MessageContent{" +
                    "strudata='" + strudata + '\'' +
                    '}';
        }
    }

    /**
     * One conversation entry: numeric ids, an int group type, a display name, the participants and
     * an IM message body.
     */
    public static class ConversationData {

        private long id;
        private long gid;
        private int gtype;
        private String name;
        /**
         * Participants use `UserDetailResult.UserDetailInfo`, the same type that is mapped to the
         * `user_detail_info` table.
         */
        private List<UserDetailResult.UserDetailInfo> userList;
        private MessageBody imMessage;

        public int getGtype() {
            return gtype;
        }

        public void setGtype(int gtype) {
            this.gtype = gtype;
        }

        public long getGid() {
            return gid;
        }

        public void setGid(long gid) {
            this.gid = gid;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<UserDetailResult.UserDetailInfo> getUserList() {
            return userList;
        }

        public void setUserList(List<UserDetailResult.UserDetailInfo> userList) {
            this.userList = userList;
        }

        public MessageBody getImMessage() {
            return imMessage;
        }

        public void setImMessage(MessageBody imMessage) {
            this.imMessage = imMessage;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "id=" + id +
                    ", gid=" + gid +
                    ", gtype=" + gtype +
                    ", name='" + name + '\'' +
                    ", userList=" + userList +
                    ", imMessage=" + imMessage +
                    '}';
        }
    }
}
