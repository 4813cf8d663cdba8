/*
 * Holds the parsed answer of a text page: Data.content is an html fragment, which
 * StringUtils.formatHtmlFragment can wrap into a full page for display.
 */
package com.quanorio.stock.trade.service.user.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * Answer of the text pages (trade notice, opening notes, protocol): an html fragment.
 */
public class HtmlContentResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        private String content;

        public String getContent() {
            return content;
        }

    }
}
