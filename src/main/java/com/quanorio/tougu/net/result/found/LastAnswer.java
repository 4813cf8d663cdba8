/*
 * Text answers use content, while voice answers use voiceAmr and voicelength. The display text is
 * built lazily from content.
 */
package com.quanorio.tougu.net.result.found;

import android.text.SpannableString;

/**
 * The latest answer to a question: its adviser, the text, or a voice clip (amr url and length in
 * seconds).
 */
public class LastAnswer {
    private AdviserUserData adviserUser;
    private String content;
    private String voiceAmr;
    private int voicelength;
    /**
     * Transient and never read from the answer; getContentSpanStr fills it on first use.
     */
    private transient SpannableString contentSpanStr;

    public AdviserUserData getAdviserUser() {
        return adviserUser;
    }

    public String getContent() {
        return content;
    }

    public String getVoiceAmr() {
        return voiceAmr;
    }

    public int getVoicelength() {
        return voicelength;
    }

    /** The answer text as shown (links and emotions are spanned onto it by the list). */
    public SpannableString getContentSpanStr() {
        // Built once and cached, so spans the list adds stay in place on later calls; a null
        // content gives an empty string of length 0.
        if (contentSpanStr == null) {
            contentSpanStr = new SpannableString(content == null ? "" : content);
        }
        return contentSpanStr;
    }
}
