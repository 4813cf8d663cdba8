/*
 * Holds one live-feed entry and turns its HTML text into a display-ready SpannableStringBuilder.
 * Either convert method first rewrites content in place, decoding Unicode escapes, folding
 * paragraph tags into single <br> breaks and mapping strong to b and the user class to a blue
 * color, then hands the string to HtmlUtils together with the context and width. If a quote is
 * attached, its content goes through the same steps and its own builder is filled. The two methods
 * differ in the HtmlUtils call, in how often dealColorTagAndEnter runs, and in what they leave in
 * quote.content.
 */
package com.quanorio.tougu.net.result.live;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.io.Serializable;

/**
 * 服务内容
 */
public class LiveItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 记录时间
     */
    public Long timeId;
    /**
     * userId
     */
    public String userId;
    /**
     * userName
     */
    public String userName;
    /**
     * headImage图片地址
     */
    public String headImage;
    /**
     * userType内容种类（0运营，1理财师）
     */
    public int userType;
    /**
     * Starts at -1 until set; LiveTopItem.convertToLiveItemData copies its own topId here.
     */
    public int topId = -1;


    /**
     * 内容类型（0文字，1语音，2带全部图片，3带部分图片）
     * conType=2时，可以使用anch对imageUrl操作
     */
    public int conType;
    public String content;
    /**
     * Null until a convert method fills it from the normalized content; the same call rewrites
     * content itself.
     */
    public SpannableStringBuilder contentBuilder;
    /**
     * 是否删除
     */
    public boolean del;

    /**
     * 图片地址和图片统计
     */
    public LivePicItem anchorView;

    /**
     * 运营内容
     */
    public LiveGift gift;

    /**
     * 引用内容
     */
    public LiveQuote quote;
    public boolean hasQuote;

    /**
     * 针对放入html的内容进行转码
     *
     * @param width   屏幕宽度
     */
    public void convertContext(Context context, int width) {
        // Decoding comes first so the tag replacements below work on the decoded text; the next
        // line calls replace on the result, so it must be non-null.
        content = StringUtils.decodeUnicode(content);
        // Turns this exact opening tag into a space before the leading <p> check, so such an entry
        // no longer starts with <p>; the space is dropped later by trim.
        content = content.replace("<p style=\"color: black;\">", " ");
        // Only a bare <p> or <P> without attributes is stripped here; three characters is the
        // length of that tag.
        boolean start = content.startsWith("<p>") || content.startsWith("<P>");
        if (start) {
            content = content.substring(3);
        }
        // Four characters is the length of </p>, removed so the last paragraph does not leave a
        // trailing break.
        boolean end = content.endsWith("</p>") || content.endsWith("</P>");
        if (end) {
            content = content.substring(0, content.length() - 4);
        }
        // Every remaining paragraph tag, opening with any attributes or closing, becomes <br>,
        // then runs of breaks collapse to one. Example: <p>a</p><p>b</p> loses its outer tags to
        // a</p><p>b, becomes a<br><br>b, then a<br>b.
        content = content.replaceAll("(?i)<p.*?>|</p>", "<br>");
        content = content.replaceAll("(<br>)+", "<br>");
        // Drops a break left at the very start; four characters is the length of <br>.
        if (content.startsWith("<br>")) {
            content = content.substring(4);
        }
        // Replaces every occurrence of the text strong, so <strong> and </strong> become <b> and
        // </b>.
        content = content.replace("strong", "b");
        content = StringUtils.dealColorTagAndEnter(content);
        // Rewrites the attribute so elements marked with the user class carry a blue color
        // attribute instead.
        content = content.replace("class=\"user\"", "color=\"blue\"");
        content = content.trim();
        content = StringUtils.dealColorTagAndEnter(content);

        // Builds the spannable from the finished string; the width is passed on exactly as the
        // caller gave it.
        contentBuilder = HtmlUtils.parseImgTag(context, width, content);

        // The quote is processed only when present; its content runs through the same
        // normalization into a local string.
        if (quote != null) {
            String quotecontent = StringUtils.decodeUnicode(quote.content);
            quotecontent = quotecontent.replace("<p style=\"color: black;\">", " ");
            boolean start2 = quotecontent.startsWith("<p>")
                    || quotecontent.startsWith("<P>");
            if (start2) {
                quotecontent = quotecontent.substring(3);
            }
            boolean end2 = quotecontent.endsWith("</p>")
                    || quotecontent.endsWith("</P>");
            if (end2) {
                quotecontent = quotecontent.substring(0,
                        quotecontent.length() - 4);
            }
            quotecontent = quotecontent.replaceAll("(?i)<p.*?>|</p>", "<br>");
            quotecontent = quotecontent.replaceAll("(<br>)+", "<br>");
            if (quotecontent.startsWith("<br>")) {
                quotecontent = quotecontent.substring(4);
            }
            quotecontent = quotecontent.replace("strong", "b");
            quotecontent = StringUtils.dealColorTagAndEnter(quotecontent);
            quotecontent = quotecontent.replace("class=\"user\"",
                    "color=\"blue\"");
            quotecontent = quotecontent.trim();
            quotecontent = StringUtils.dealColorTagAndEnter(quotecontent);

            quote.contentBuilder = HtmlUtils.parseImgTag(context, width,
                    quotecontent);
            // Here quote.content is reset from its own original text through dealColorTag, so it
            // does not hold the normalized string used for the builder; the sized variant below
            // stores the normalized string instead.
            quote.content = StringUtils.dealColorTag(quote.content);
        }
    }

    /**
     * 针对放入html的内容进行转码
     *
     * @param width
     *            屏幕宽度
     * @param textSize
     *            字体大小
     * @param lineSpace
     *            行距
     */
    public void convertContextWithSizeAndlineSpace(Context context, int width,
            int textSize, int lineSpace) {
        // Same normalization as convertContext, except that dealColorTagAndEnter runs once, before
        // the blue-color rewrite and trim, and the builder is made with the given text size and
        // line spacing.
        content = StringUtils.decodeUnicode(content);
        content = content.replace("<p style=\"color: black;\">", " ");
        boolean start = content.startsWith("<p>") || content.startsWith("<P>");
        if (start) {
            content = content.substring(3);
        }
        boolean end = content.endsWith("</p>") || content.endsWith("</P>");
        if (end) {
            content = content.substring(0, content.length() - 4);
        }
        content = content.replaceAll("(?i)<p.*?>|</p>", "<br>");
        content = content.replaceAll("(<br>)+", "<br>");
        if (content.startsWith("<br>")) {
            content = content.substring(4);
        }
        content = content.replace("strong", "b");
        content = StringUtils.dealColorTagAndEnter(content);
        content = content.replace("class=\"user\"", "color=\"blue\"");
        content = content.trim();

        // textSize and lineSpace go straight to HtmlUtils together with the width; this class does
        // not check their ranges.
        contentBuilder = HtmlUtils.parseImgTagWithSizeAndLinespace(context,
                width, content, textSize, lineSpace);

        if (quote != null) {
            String quotecontent = StringUtils.decodeUnicode(quote.content);
            quotecontent = quotecontent.replace("<p style=\"color: black;\">",
                    " ");
            boolean start2 = quotecontent.startsWith("<p>")
                    || quotecontent.startsWith("<P>");
            if (start2) {
                quotecontent = quotecontent.substring(3);
            }
            boolean end2 = quotecontent.endsWith("</p>")
                    || quotecontent.endsWith("</P>");
            if (end2) {
                quotecontent = quotecontent.substring(0,
                        quotecontent.length() - 4);
            }
            quotecontent = quotecontent.replaceAll("(?i)<p.*?>|</p>", "<br>");
            quotecontent = quotecontent.replaceAll("(<br>)+", "<br>");
            if (quotecontent.startsWith("<br>")) {
                quotecontent = quotecontent.substring(4);
            }
            quotecontent = quotecontent.replace("strong", "b");
            quotecontent = StringUtils.dealColorTagAndEnter(quotecontent);
            quotecontent = quotecontent.replace("class=\"user\"",
                    "color=\"blue\"");
            quotecontent = quotecontent.trim();
            quotecontent = StringUtils.dealColorTagAndEnter(quotecontent);

            quote.contentBuilder = HtmlUtils.parseImgTagWithSizeAndLinespace(
                    context, width, quotecontent, textSize, lineSpace);
            // The normalized quote string replaces quote.content, so a second call on the same
            // object normalizes already processed text again.
            quote.content = quotecontent;
        }

    }

}
