/*
 * Holds the parsed question. On its first call, getContentSpanStr builds the display string from
 * ausername and content, caches it and returns the cached copy after that.
 */
package com.quanorio.tougu.net.result.found;

import android.text.SpannableString;

/**
 * An answered question: who asked (ausername), when (ctime, ms), the question, how many answers
 * it has, and the latest answer.
 */
public class AnswerData {
    private String ausername;
    private String content;
    private long ctime;
    /**
     * Boxed, so it stays null when absent, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer answerTimes;
    /**
     * Null when the question has no latest answer.
     */
    private LastAnswer lastedAnswer;
    /**
     * A transient cache that is not part of the parsed data; once built, it keeps the text of the
     * first call.
     */
    private transient SpannableString contentSpanStr;

    public String getAusername() {
        return ausername;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public Integer getAnswerTimes() {
        return answerTimes;
    }

    public LastAnswer getLastedAnswer() {
        return lastedAnswer;
    }

    /** "asker：question", the form whose asker part the list colours. */
    public SpannableString getContentSpanStr() {
        // Builds only on the first call, and each null part becomes empty text; ausername "ab"
        // with content null gives "ab：".
        if (contentSpanStr == null) {
            contentSpanStr = new SpannableString((ausername == null ? "" : ausername) + "：" + (content == null ? "" : content));
        }
        return contentSpanStr;
    }
}
