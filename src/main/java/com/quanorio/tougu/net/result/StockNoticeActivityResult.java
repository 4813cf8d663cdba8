/*
 * Read-only holder for one notice's five strings. It has no setters or constructor, so every field
 * stays null unless a reflection-based parser fills it.
 */
package com.quanorio.tougu.net.result;

/**
 * One company notice: title, source, date, text, and the url of its PDF attachment when it has one.
 */
public class StockNoticeActivityResult {
    private String title;
    private String src;
    private String date;
    private String text;
    private String attach;

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getAttach() {
        return attach;
    }
}
