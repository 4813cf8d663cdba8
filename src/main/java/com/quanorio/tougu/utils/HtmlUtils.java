/*
 * Turns html from articles and comments into text to show. One case-insensitive pattern lists or
 * strips img tags. Html.fromHtml renders the rest through an ImageGetter that serves only known
 * emotion pictures, and images it cannot serve are then deleted from the result. Links are sorted
 * by scheme into a ClickSpanBean and opened by handleOnClick, and emotion names and codes are
 * swapped both ways through the static EMOTIONS map shared by every emotion method.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本: 取图片地址、去图片标签、链接地址、html 转可显示文本.
 */
public class HtmlUtils {

    /** &lt;a href="..."&gt; 的链接, group(1) 为地址 */
    public static final String regexstrUrl = "<a[^>]*?href\\s*=\\s*[\"']?([^\"'\\s>]+)[\"']?[^>]*>";

    /**
     * Captures an img tag's src, quoted or not, in group(1); the value stops at a quote,
     * whitespace or >, so <img src=a.png alt=x> gives a.png.
     */
    private static final Pattern P_IMG = Pattern.compile(
            "<img[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)[\"']?[^>]*>", Pattern.CASE_INSENSITIVE);

    /** 内容中所有 img 的 src, 按出现顺序 */
    public static ArrayList<String> parseImgTag(String content) {
        // Null content gives an empty list, never null.
        ArrayList<String> list = new ArrayList<String>();
        if (content == null) {
            return list;
        }
        Matcher m = P_IMG.matcher(content);
        while (m.find()) {
            // A repeated address is kept once per tag.
            list.add(m.group(1));
        }
        return list;
    }

    /** 去掉所有 img 标签, 其余原样 */
    public static String clearImageTag(String content) {
        if (content == null) {
            return null;
        }
        // Only whole img tags go; the text around them and every other tag stay.
        return P_IMG.matcher(content).replaceAll("");
    }

    /** 输入框里要发送的文字 (表情已是其名字), 去掉首尾空白 */
    public static String getSenderText(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }

    /** html 内容转成可显示的富文本 (粗体、颜色、链接); 空内容为空串 */
    public static SpannableStringBuilder parseRichText(Context context, String content) {
        if (content == null || content.length() == 0) {
            return new SpannableStringBuilder();
        }
        return new SpannableStringBuilder(Html.fromHtml(content));
    }

    /** What a link in the app's pages or texts leads to. */
    public enum TypeClick {
        /** A web page (http, https, ftp, file). */
        URL,
        /** A screen of the app, by its own protocol (jrjapp://...). */
        APP,
        /** A phone number (tel:...). */
        PHONE,
        /** Anything else: nothing to open. */
        NONE
    }

    /** A link and what it leads to. */
    public static class ClickSpanBean {
        /**
         * For NONE made from a null or blank link, url keeps the input untrimmed; every other type
         * holds the trimmed link.
         */
        public TypeClick type;
        public String url;

        public ClickSpanBean(TypeClick type, String url) {
            this.type = type;
            this.url = url;
        }
    }

    /** The app's own protocol, as H5ToNativeUtils builds it. */
    private static final String APP_SCHEME = "jrjapp";

    /** Sorts a link by its scheme; never null. */
    public static ClickSpanBean getClickSpanBean(String url) {
        if (url == null || url.trim().length() == 0) {
            return new ClickSpanBean(TypeClick.NONE, url);
        }
        String u = url.trim();
        // Uri.parse does no checking; a link with no colon, such as "page/1", has no scheme and
        // falls to NONE.
        String scheme = Uri.parse(u).getScheme();
        // The scheme is compared with a fixed locale and ignoring case, so HTTPS and https both
        // count as URL.
        scheme = scheme == null ? "" : scheme.toLowerCase(Locale.US);
        if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme) || "file".equals(scheme)) {
            return new ClickSpanBean(TypeClick.URL, u);
        }
        if (APP_SCHEME.equals(scheme)) {
            return new ClickSpanBean(TypeClick.APP, u);
        }
        if ("tel".equals(scheme)) {
            return new ClickSpanBean(TypeClick.PHONE, u);
        }
        // mailto and every other scheme land here, and handleOnClick then ignores them.
        return new ClickSpanBean(TypeClick.NONE, u);
    }

    /**
     * Opens what the link leads to: a web page in the browser, an app screen when one of the app's
     * activities takes the protocol, a phone number in the dialer. NONE, or an app link no
     * activity takes, does nothing.
     */
    public static void handleOnClick(Context context, ClickSpanBean bean) {
        if (context == null || bean == null || bean.type == null || bean.type == TypeClick.NONE) {
            return;
        }
        Intent intent;
        if (bean.type == TypeClick.PHONE) {
            // ACTION_DIAL only fills in the dialer and places no call.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(bean.url));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (!(context instanceof android.app.Activity)) {
            // An activity started from a context that is not an activity needs NEW_TASK, otherwise
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Resolving first avoids ActivityNotFoundException when no installed activity takes the
        // link, for example an app link with no matching screen.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        }
    }

    /** One emotion: its name as typed ("[name]"), the code sent for it, and its picture. */
    public static class EmoBean {
        public String eName;
        public String nameCode;
        public int resId;

        public EmoBean(String eName, String nameCode, int resId) {
            this.eName = eName;
            this.nameCode = nameCode;
            this.resId = resId;
        }

        public String geteName() {
            return eName;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * The emotion table, by name and by code. The first commit ships no emotion pictures, so it
     * holds none: every look-up answers null, which the callers take as "no such emotion".
     */
    private static final Map<String, EmoBean> EMOTIONS = new HashMap<String, EmoBean>();

    /** Each emotion of the table once, in table order. */
    public static List<EmoBean> getEmotions() {
        // The set drops repeats when one EmoBean sits under both its name and its code, so each
        // emotion appears once.
        return new ArrayList<EmoBean>(new LinkedHashSet<EmoBean>(EMOTIONS.values()));
    }

    /** The emotion of that name or code, or null. */
    public static EmoBean getEmotionResId(String name) {
        // A null name gives null without a map look-up; while the map is empty, every name gives
        // null.
        return name == null ? null : EMOTIONS.get(name);
    }

    /** The content as rich text, with the pictures of known emotions in place of their img tags. */
    public static SpannableStringBuilder parseImgTag(Context context, int width, String content) {
        // The same as the four-argument form with no item.
        return parseImgTag(context, width, content, null);
    }

    /**
     * The content (html) as rich text for a view of the given width (px; 0: no limit): an img
     * whose src names a known emotion shows its picture, other images are left out. item is the
     * row the text belongs to; the text does not depend on it.
     */
    public static SpannableStringBuilder parseImgTag(final Context context, final int width, String content,
                                                     Object item) {
        if (content == null || content.length() == 0) {
            return new SpannableStringBuilder();
        }
        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Html.fromHtml calls this once per img with the tag's src; a size of 0 keeps the
                // picture's own size.
                return emotionDrawable(context, source, width, 0);
            }
        };
        // fromHtml puts an image span at every img, and where the getter returns null it puts in a
        // placeholder picture instead.
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(content, getter, null));
        // Must run after fromHtml, since it strips those placeholder spans together with the
        // character under them.
        removeUnknownImages(ssb);
        return ssb;
    }

    /**
     * As parseImgTag, in text of textSize (dip; 0: as the view has it) with lineSpace (px) more
     * between lines; emotion pictures are as high as the text.
     */
    public static SpannableStringBuilder parseImgTagWithSizeAndLinespace(final Context context, final int width,
                                                                         String content, final int textSize,
                                                                         final int lineSpace) {
        if (content == null || content.length() == 0) {
            return new SpannableStringBuilder();
        }
        // Rounded dp to px: textSize 16 at density 2.0 gives 16 * 2 + 0.5 = 32.5, cut to 32, so
        // emotions are drawn 32 px square; with no context or size it stays 0 and each picture
        // keeps its own size.
        final int sizePx = textSize > 0 && context != null
                ? (int) (textSize * context.getResources().getDisplayMetrics().density + 0.5f) : 0;
        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return emotionDrawable(context, source, width, sizePx);
            }
        };
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(content, getter, null));
        removeUnknownImages(ssb);
        if (textSize > 0) {
            // The span covers the whole text, and INCLUSIVE_INCLUSIVE makes text later added at
            // either end take the size too.
            ssb.setSpan(new AbsoluteSizeSpan(textSize, true), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (lineSpace > 0) {
            ssb.setSpan(new LineHeightSpan() {
                @Override
                public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v,
                                         android.graphics.Paint.FontMetricsInt fm) {
                    // chooseHeight runs for each line the span covers, so adding to descent and
                    // bottom puts the extra space below every line, the last one included.
                    fm.descent += lineSpace;
                    fm.bottom += lineSpace;
                }
            }, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }

    /** The picture of the emotion that source names, bounded to size (or its own size) and width. */
    private static Drawable emotionDrawable(Context context, String source, int width, int size) {
        // Only sources found in EMOTIONS get a picture; null for any other leaves Html's
        // placeholder for removeUnknownImages.
        EmoBean emo = getEmotionResId(source);
        if (emo == null || context == null) {
            return null;
        }
        Drawable d = context.getResources().getDrawable(emo.getResId());
        // With a size the picture is a size by size square; otherwise it keeps its intrinsic width
        // and height.
        int w = size > 0 ? size : d.getIntrinsicWidth();
        int h = size > 0 ? size : d.getIntrinsicHeight();
        if (width > 0 && w > width) {
            // Shrinks to the width and keeps the aspect ratio: a 60 by 40 picture in width 30 gets
            // h = 40 * 30 / 60 = 20 and w = 30; multiplying before dividing keeps precision in the
            // integer maths.
            h = h * width / w;
            w = width;
        }
        // Html draws the drawable within these bounds, so they must be set before it is returned.
        d.setBounds(0, 0, w, h);
        return d;
    }

    /** Html puts an object character where an img had no picture: drops those. */
    private static void removeUnknownImages(SpannableStringBuilder ssb) {
        // getSpans returns its own array, so removing spans inside the loop does not disturb the
        // loop.
        android.text.style.ImageSpan[] spans = ssb.getSpans(0, ssb.length(), android.text.style.ImageSpan.class);
        for (android.text.style.ImageSpan span : spans) {
            if (span.getSource() != null && getEmotionResId(span.getSource()) == null) {
                // Start and end are read before removeSpan, because a span that has been removed
                // no longer has a position.
                int start = ssb.getSpanStart(span);
                int end = ssb.getSpanEnd(span);
                ssb.removeSpan(span);
                // Deleting the object character shifts the later text left; later spans move with
                // it, so their positions stay right for the next passes.
                ssb.delete(start, end);
            }
        }
    }

    /** A comment as the server keeps it (emoji as web codes) turned back into text to show. */
    public static String decode(String content) {
        return EmojiUtils.transStringWithWebcode(content);
    }

    /** A comment as typed made ready to send: its emoji as web codes. */
    public static String encode(String content) {
        return EmojiUtils.prosessEmoji(content);
    }

    /** Text inserted in an input (a stock "name(code)"), shown in the link colour. */
    public static Spanned getLinkedSpanned(String text) {
        // Null text becomes an empty text, so the span covers nothing.
        SpannableString span = new SpannableString(text == null ? "" : text);
        // EXCLUSIVE_EXCLUSIVE keeps characters typed right after the inserted text out of the
        // colour.
        span.setSpan(new ForegroundColorSpan(LINK_COLOR), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * An opaque ARGB colour: the leading ff is full alpha.
     */
    private static final int LINK_COLOR = 0xff4c86c6;

    /** The message as it shows once sent: each known emotion name in it becomes the emotion's code. */
    public static String transEmoteInStr(String content, String paramDesc) {
        if (content == null) {
            return null;
        }
        // Each emotion name is replaced wherever it occurs; with an empty table the content comes
        // back unchanged.
        String out = content;
        for (EmoBean emo : EMOTIONS.values()) {
            if (emo.eName != null && emo.nameCode != null) {
                out = out.replace(emo.eName, emo.nameCode);
            }
        }
        return out;
    }

    /** Text to copy: each known emotion code in it becomes the emotion's name. */
    public static String getCanSendEmojiText(Context context, String text) {
        if (text == null) {
            return "";
        }
        String out = text;
        for (EmoBean emo : EMOTIONS.values()) {
            if (emo.eName != null && emo.nameCode != null) {
                // The reverse of transEmoteInStr, from codes back to names; note that null text
                // gives "" here, where transEmoteInStr gives null.
                out = out.replace(emo.nameCode, emo.eName);
            }
        }
        return out;
    }
}
