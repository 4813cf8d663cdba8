/*
 * Checks HtmlUtils' link handling and rich text parsing in a Robolectric activity.
 * getClickSpanBean sorts a tapped string into a TypeClick, and handleOnClick acts on that bean.
 * canOpen registers a screen for one view intent, so the started intent can be checked.
 */
package com.quanorio.tougu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links tapped in the app's pages and texts, and rich text with pictures. */
@RunWith(RobolectricTestRunner.class)
public class HtmlUtilsTest {

    /**
     * Registers a fake screen for exactly this action, data and default category, so resolving
     * that view intent finds a handler.
     */
    private static void canOpen(Activity a, String action, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "some.app.Screen";
        Intent intent = new Intent(action, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void aTappedLinkOpensWhatItLeadsTo() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        canOpen(a, Intent.ACTION_VIEW, "https://site.example/p?id=1");
        HtmlUtils.ClickSpanBean web = HtmlUtils.getClickSpanBean("https://site.example/p?id=1");
        assertEquals(HtmlUtils.TypeClick.URL, web.type);
        // The URL bean is opened as a view intent with the same string as its data.
        HtmlUtils.handleOnClick(a, web);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://site.example/p?id=1", started.getDataString());

        // A tel: string is classed as a phone link; it is not tapped here.
        HtmlUtils.ClickSpanBean phone = HtmlUtils.getClickSpanBean("tel:95511");
        assertEquals(HtmlUtils.TypeClick.PHONE, phone.type);
    }

    @Test
    public void plainTextAndAppLinksNoScreenTakesOpenNothing() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HtmlUtils.ClickSpanBean text = HtmlUtils.getClickSpanBean("copied words");
        assertEquals(HtmlUtils.TypeClick.NONE, text.type);
        // Plain text and an app link with no registered screen both start nothing, which the
        // single null check after the two taps confirms.
        HtmlUtils.handleOnClick(a, text);
        HtmlUtils.ClickSpanBean app = HtmlUtils.getClickSpanBean("JRJAPP://com.quanorio.stock/toapp/none");
        assertEquals(HtmlUtils.TypeClick.APP, app.type);
        HtmlUtils.handleOnClick(a, app);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void picturesWithoutAnEmotionAreLeftOutOfRichText() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The img tag is dropped and the b tag keeps only its text, giving "upmore now".
        CharSequence text = HtmlUtils.parseImgTag(a, 100, "up<img src=\"http://h/x.png\">more <b>now</b>", null);
        assertEquals("upmore now", text.toString());
        assertNull(HtmlUtils.getEmotionResId("[smile]"));
        // A null source gives empty text rather than an exception.
        assertEquals("", HtmlUtils.parseImgTagWithSizeAndLinespace(a, 100, null, 14, 2).toString());
    }
}
