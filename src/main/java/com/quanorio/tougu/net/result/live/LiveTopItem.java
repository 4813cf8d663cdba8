/*
 * Holds the pinned top entry of a live feed, converts its HTML topContent into a
 * SpannableStringBuilder, and can copy itself into a LiveItemData so it can be handled like a list
 * entry. The width-only convert method normalizes topContent the same way as LiveItemData; the
 * sized method does this only when topContent is non-empty. For a quote, both methods only trim
 * the content and pass it through dealColorTag before building its spannable, without the
 * paragraph handling.
 */
package com.quanorio.tougu.net.result.live;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.io.Serializable;

public class LiveTopItem implements Serializable {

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
	 * headImage
	 */
	public String headImage;
	/**
	 * userType内容种类（0运营，1理财师）
	 */
	public int userType;

	/**
	 * 内容类型（0文字，1语音，2带全部图片，3带部分图片）
	 * conType=2时，可以使用anch对imageUrl操作
	 */
	public int conType;
	/**
	 * Holds the raw HTML until a convert method rewrites it in place with the normalized text.
	 */
	public String topContent;
	public SpannableStringBuilder contentBuilder;
	/**
	 * 是否删除
	 */
	public boolean del;

	/**
	 * 里面包含图片地址
	 */
	public LivePicItem topView;

	/**
	 * 引用内容
	 */
	public LiveQuote quote;
	public boolean hasQuote;

	/**
	 * -1 until set; copied unchanged into the LiveItemData made by convertToLiveItemData.
	 */
	public int topId = -1;

	/**
	 * 属性对应
	 */
	public LiveItemData convertToLiveItemData() {
		// Field-by-field copy in which topContent maps to content and topView to anchorView. The
		// copy shares the same LivePicItem, LiveQuote and builder objects, so a change made
		// through one is seen through the other. Any exception is printed and makes the method
		// return null.
		LiveItemData itemData = null;
		try {
			itemData = new LiveItemData();
			itemData.timeId = timeId;
			itemData.userId = userId;
			itemData.userName = userName;
			itemData.headImage = headImage;
			itemData.content = topContent;
			itemData.del = del;
			itemData.conType = conType;
			itemData.userType = userType;
			itemData.hasQuote = hasQuote;
			itemData.anchorView = topView;
			itemData.quote = quote;
			itemData.topId = topId;
			// When this item was never converted the copy's builder stays null, and the copy needs
			// its own convert call before it has one.
			if (contentBuilder != null) {
				itemData.contentBuilder = contentBuilder;
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemData = null;
		}
		return itemData;
	}

	/**
	 * 针对放入html的内容进行转码
	 */
	public void convertContext(Context context, int width) {
		// Same in-place normalization as LiveItemData.convertContext, ending in a second
		// dealColorTagAndEnter pass; the result feeds parseImgTag.
		topContent = StringUtils.decodeUnicode(topContent);
		topContent = topContent.replace("<p style=\"color: black;\">", " ");
		boolean start = topContent.startsWith("<p>")
				|| topContent.startsWith("<P>");
		if (start) {
			topContent = topContent.substring(3);
		}
		boolean end = topContent.endsWith("</p>") || topContent.endsWith("</P>");
		if (end) {
			topContent = topContent.substring(0, topContent.length() - 4);
		}
		topContent = topContent.replaceAll("(?i)<p.*?>|</p>", "<br>");
		topContent = topContent.replaceAll("(<br>)+", "<br>");
		if (topContent.startsWith("<br>")) {
			topContent = topContent.substring(4);
		}
		topContent = topContent.replace("strong", "b");
		topContent = StringUtils.dealColorTagAndEnter(topContent);
		topContent = topContent.replace("class=\"user\"", "color=\"blue\"");
		topContent = topContent.trim();
		topContent = StringUtils.dealColorTagAndEnter(topContent);

		contentBuilder = HtmlUtils.parseImgTag(context, width, topContent);

		// The quote's content is only trimmed and run through dealColorTag, with no paragraph
		// folding, and is stored back into quote.content before its builder is made.
		if (quote != null) {
			quote.content = quote.content.trim();
			quote.content = StringUtils.dealColorTag(quote.content);
			quote.contentBuilder = HtmlUtils.parseImgTag(context, width,
					quote.content);
		}
	}

	/**
	 * 针对放入html的内容进行转码
	 * 
	 * @param width
	 *            屏幕宽度
	 * @param size
	 *            字体大小
	 * @param lineSpace
	 *            行距
	 */
	public void convertContextWithSizeAndlineSpace(Context context, int width,
												   int size, int lineSpace) {
		// When StringUtils.isEmpty reports topContent empty, nothing runs: neither contentBuilder
		// nor the quote is touched, so the builder keeps whatever value it had.
		if (!StringUtils.isEmpty(topContent)) {
			topContent = StringUtils.decodeUnicode(topContent);
			topContent = topContent.replace("<p style=\"color: black;\">", " ");
			boolean start = topContent.startsWith("<p>")
					|| topContent.startsWith("<P>");
			if (start) {
				topContent = topContent.substring(3);
			}
			boolean end = topContent.endsWith("</p>")
					|| topContent.endsWith("</P>");
			if (end) {
				topContent = topContent.substring(0, topContent.length() - 4);
			}
			topContent = topContent.replaceAll("(?i)<p.*?>|</p>", "<br>");
			topContent = topContent.replaceAll("(<br>)+", "<br>");
			if (topContent.startsWith("<br>")) {
				topContent = topContent.substring(4);
			}
			topContent = topContent.replace("strong", "b");
			topContent = topContent.replace("class=\"user\"", "color=\"blue\"");
			topContent = topContent.trim();
			// Unlike the width-only method, dealColorTagAndEnter runs once here, after the
			// blue-color rewrite and trim rather than before them.
			topContent = StringUtils.dealColorTagAndEnter(topContent);
			contentBuilder = HtmlUtils.parseImgTagWithSizeAndLinespace(context,
					width, topContent, size, lineSpace);

			// The quote is handled only inside the non-empty branch, with the same trim and
			// dealColorTag steps as convertContext plus the given size and line spacing.
			if (quote != null) {
				quote.content = quote.content.trim();
				quote.content = StringUtils.dealColorTag(quote.content);
				quote.contentBuilder = HtmlUtils
						.parseImgTagWithSizeAndLinespace(context, width,
								quote.content, size, lineSpace);
			}
		}
	}
}
