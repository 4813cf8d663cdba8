/*
 * Holds only the nested AskItem, a read-only row with no setters.
 */
package unnamed;

import com.quanorio.tougu.net.result.common.UserInfoResult;

/** The rows of a stock's question list (ConsultListResponse). */
public class AskListBean {

    /** A question (askContent, ctime in ms) and the answer to it by the adviser user. */
    public static class AskItem {
        /**
         * The id is a long here, unlike the int askId of AnsweredAdviser.Item, so the two ids
         * should not be mixed.
         */
        private long askId;
        private String askContent;
        private String answerContent;
        private long ctime;
        /**
         * The answering adviser's profile, returned as stored by getUser; it is null when the
         * answer leaves it out.
         */
        private UserInfoResult user;

        public long getAskId() {
            return askId;
        }

        public String getAskContent() {
            return askContent;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public long getCtime() {
            return ctime;
        }

        public UserInfoResult getUser() {
            return user;
        }
    }
}
