/*
 * Maps the user-question page into a Data that holds Items. Each Item carries its newest answer as
 * a LastedAnswer, and that answer's follow-up as an AgainAskVo. Parsed fields only have getters.
 * The only setters are for the rating fields and the SpannableString fields, so screens write the
 * user's new rating and their formatted texts back into the same objects the list shows.
 */
package unnamed;

import android.text.SpannableString;

import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.found.AdviserUserData;

import java.util.ArrayList;

/**
 * One page of a user's questions (ApiUrls3.USER_ANSWER): each question with its id, time (ms),
 * how many answered, and the latest adviser answer (text or voice, view riseDrop 1 rise / -1 drop,
 * the user's rating) with the user's follow-up question and the adviser's reply to it. The screens
 * keep the texts made ready to show (SpanStr) on the items.
 */
public class ConsultUserData extends TouguBaseResult {

    /**
     * Null unless the parser fills it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Starts empty, so getList gives an empty list, never null, when the parsed body has no
         * list.
         */
        private ArrayList<Item> list = new ArrayList<Item>();

        public ArrayList<Item> getList() {
            return list;
        }
    }

    public static class Item {
        private int askId;
        private String content;
        private long ctime;
        private int answerTimes;
        private LastedAnswer lastedAnswer;
        /**
         * Transient, so Java serialization leaves it out. It is filled by the screens through the
         * setter, not by the response, and is null until then.
         */
        private transient SpannableString contentSpanStr;

        public int getAskId() {
            return askId;
        }

        public String getContent() {
            return content;
        }

        public long getCtime() {
            return ctime;
        }

        public int getAnswerTimes() {
            return answerTimes;
        }

        public LastedAnswer getLastedAnswer() {
            return lastedAnswer;
        }

        public SpannableString getContentSpanStr() {
            return contentSpanStr;
        }

        public void setContentSpanStr(SpannableString contentSpanStr) {
            this.contentSpanStr = contentSpanStr;
        }
    }

    public static class LastedAnswer {
        private int answerId;
        private String content;
        /**
         * Read against 1 for rise and -1 for drop. Any other value is neither.
         */
        private int riseDrop;
        private String voiceAmr;
        private int voicelength;
        private AdviserUserData adviserUser;
        /**
         * Has a setter, so a screen can store a rating the user just gave without reloading the
         * page.
         */
        private int evaluate;
        private String evaContent;
        /**
         * Inside this class the name AgainAskVo means the nested subclass below, not
         * AnsweredAdviser's, so this field can hold the shown reply text.
         */
        private AgainAskVo againAskVo;
        /**
         * Transient and set by the screens, like the Item's formatted text.
         */
        private transient SpannableString contentSpanStr;

        public int getAnswerId() {
            return answerId;
        }

        public String getContent() {
            return content;
        }

        public int getRiseDrop() {
            return riseDrop;
        }

        public String getVoiceAmr() {
            return voiceAmr;
        }

        public int getVoicelength() {
            return voicelength;
        }

        public AdviserUserData getAdviserUser() {
            return adviserUser;
        }

        /** The user's rating of this answer in stars, 0 when not rated. */
        public int getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(int evaluate) {
            this.evaluate = evaluate;
        }

        public String getEvaContent() {
            return evaContent;
        }

        public void setEvaContent(String evaContent) {
            this.evaContent = evaContent;
        }

        public AgainAskVo getAgainAskVo() {
            return againAskVo;
        }

        public SpannableString getContentSpanStr() {
            return contentSpanStr;
        }

        public void setContentSpanStr(SpannableString contentSpanStr) {
            this.contentSpanStr = contentSpanStr;
        }
    }

    /** The follow-up of AnsweredAdviser, whose shown reply these lists keep as answerContentSpanStr. */
    public static class AgainAskVo extends AnsweredAdviser.AgainAskVo {
        /**
         * Transient, so it is never part of the parsed or serialized data. It stays null until a
         * screen sets it.
         */
        private transient SpannableString answerContentSpanStr;

        public SpannableString getAnswerContentSpanStr() {
            return answerContentSpanStr;
        }

        public void setAnswerContentSpanStr(SpannableString answerContentSpanStr) {
            this.answerContentSpanStr = answerContentSpanStr;
        }
    }
}
