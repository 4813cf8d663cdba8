/*
 * Parses the adviser home-page response from JSON into plain public fields. The outer object holds
 * `data`, `msg` and `retCode`. `data` holds an adviser profile with activity links, a live room
 * with recent messages, several int flags and a share URL. Each nested class has a static
 * `objectFromData` that builds a fresh Gson and parses a JSON string into that one class, so any
 * level can be parsed on its own. Gson fills the public fields by matching field names to JSON
 * keys. Primitive fields stay 0 and references stay null when a key is absent.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AdvestHomeResult implements Serializable {
    public AdvestHomeData data;
    public String msg;
    public int retCode;

    /**
     * Static nested class, so Gson can create it without an enclosing `AdvestHomeResult` instance.
     * The same holds for each nested model in this file.
     */
    public static class AdvestHomeData {
        public Adviser adviser;
        public int canAsk;
        public int canSendIM;
        public int isFocus;
        public LiveRoom live;
        public int liveRoomExist;
        public String shareURL;

        public static class Adviser {
            public String about;
            public long actionCtime;
            public long actionUtime;
            /**
             * Filled from a JSON array of objects that each carry a `url`. The field is null, not
             * empty, when the key is missing.
             */
            public List<AdviserActivity> activities;
            public int answerNumber;
            public int approvalNum;
            public int averageResponseTime;
            public String certificationNum;
            public String city;
            public String company;
            public long ctime;
            public int diagnosticStockRank;
            public int experienceScope;
            public int fansNum;
            public int focusUserSendNum;
            public int growupVal;
            public String headImage;
            public int id;
            public String identityId;
            public int income;
            public String intro;
            public String introShare;
            public String investDirection;
            public int isAdviser;
            public String label;
            public int level;
            public int liveNum;
            public String loginId;
            public String mobile;
            public String orgName;
            public String passportName;
            public String position;
            public int profession;
            public String province;
            public String qq;
            public String rankDec;
            public int rankNum;
            public int scope;
            public int sex;
            public int signNum;
            public int signUserSendNum;
            public int status;
            public String trueName;
            public int type;
            public String typeDesc;
            public double useSatisfaction;
            public String userId;
            public String userName;
            public long utime;
            public int verify;

            public static class AdviserActivity {
                public String url;

                /**
                 * Each call creates a new Gson instance. Gson returns null for null input and
                 * throws a `JsonSyntaxException` when the string is not valid JSON.
                 */
                public static AdviserActivity objectFromData(String str) {
                    return new Gson().fromJson(str, AdviserActivity.class);
                }
            }

            public static Adviser objectFromData(String str) {
                return new Gson().fromJson(str, Adviser.class);
            }
        }

        public static class LiveRoom {
            /**
             * Each entry pairs text with a `long` time. The list is null when the response has no
             * `lastContents` key.
             */
            public List<RoomMessage> lastContents;
            public int roomId;
            public String roomName;
            public int roomStatus;
            public int uvNum;

            public static class RoomMessage implements Serializable {
                public String content;
                public long time;

                public static RoomMessage objectFromData(String str) {
                    return new Gson().fromJson(str, RoomMessage.class);
                }
            }

            public static LiveRoom objectFromData(String str) {
                return new Gson().fromJson(str, LiveRoom.class);
            }
        }

        public static AdvestHomeData objectFromData(String str) {
            return new Gson().fromJson(str, AdvestHomeData.class);
        }
    }

    public static AdvestHomeResult objectFromData(String str) {
        return new Gson().fromJson(str, AdvestHomeResult.class);
    }

    @Override
    public String toString() {
        // `data` is printed with Object's default `toString`, because `AdvestHomeData` does not
        // override it. The output shows only a class name and hash for it, not the adviser fields.
        return "AdvestHome{data=" + this.data + ", retCode=" + this.retCode + ", msg='" + this.msg + '\'' + '}';
    }
}
