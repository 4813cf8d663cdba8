/*
 * A bounded text buffer for keypad input. The limit is checked on every append, lowering the limit
 * cuts the held text, and getStr returns the current content as a new String.
 */
package com.quanorio.stock.trade.utils;

/**
 * Text typed on the password keypads: addStr appends until maxLen characters are held, removeStr
 * drops the last character.
 */
public class StringCache {
    private final StringBuilder buffer = new StringBuilder();
    private int maxLen;

    public StringCache(int maxLen) {
        this.maxLen = maxLen;
    }

    /** Shortens the text held when it is longer than the new limit. */
    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
        if (buffer.length() > maxLen) {
            // Math.max guards against a negative limit, which setLength would reject; in that case
            // the buffer is emptied.
            buffer.setLength(Math.max(maxLen, 0));
        }
    }

    /** Appends as much of str as fits in maxLen. */
    public void addStr(String str) {
        if (str == null) {
            return;
        }
        // For example, maxLen 6 with 1234 held and 567 added leaves room 2, giving 123456; a zero
        // or negative room adds nothing.
        int room = maxLen - buffer.length();
        if (room > 0) {
            buffer.append(str, 0, Math.min(room, str.length()));
        }
    }

    public void removeStr() {
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
    }

    public void clearStr() {
        buffer.setLength(0);
    }

    public String getStr() {
        return buffer.toString();
    }
}
