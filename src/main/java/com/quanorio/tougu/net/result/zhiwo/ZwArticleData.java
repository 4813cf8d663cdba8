package com.quanorio.tougu.net.result.zhiwo;

/**
 * One article as the article server renders it for the app (render=html_in_json): its title and
 * its body as html.
 */
public class ZwArticleData {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
