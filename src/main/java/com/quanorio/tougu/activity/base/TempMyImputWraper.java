/*
 * Backs the live-room input screens. It holds the input bars registered with it and forwards each
 * bar's picture, stock and link requests to the base's pickers, along with that bar. It resets
 * every bar when the screen pauses. It also builds the sendable message from a bar's text.
 */
package com.quanorio.tougu.activity.base;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.WindowManager;

import com.quanorio.tougu.activity.AbsMyInputWraper;
import com.quanorio.tougu.views.LiveMultiMediaInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.InsertItem;

/**
 * The live room's kind of input screen: its input bars are LiveMultiMediaInputLayouts, whose
 * "more" panel asks for a picture, a stock or a link here. Bars added with addInputToList are put
 * back to rest (keyboard and panels closed) when the screen is left.
 */
public class TempMyImputWraper extends AbsMyInputWraper {

    protected TempMyImputWraper imputWraper;

    private final List<LiveMultiMediaInputLayout> inputs = new ArrayList<LiveMultiMediaInputLayout>();

    /**
     * The message of a live input: its text, the pieces in it, and its emotions counted (each
     * shows as an image span over the emotion's name).
     */
    public static SendableDataBean replaceSenderDataWithInsertData(Context context, CharSequence text, Set<InsertItem> insertItems) {
        // The base builds the bean from the trimmed text, with null as its last argument.
        SendableDataBean bean = replaceSenderDataWithInsertDataBean(text.toString().trim(), insertItems, null);
        if (text instanceof Spanned) {
            // Spans are counted over the untrimmed text. A text that is not Spanned leaves
            // emojilength as the base set it.
            bean.emojilength = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
        }
        return bean;
    }

    /**
     * The window shrinks above the keyboard, so the input bar at the bottom stays in sight; the
     * screen's own title bar stands in for the base's, which is hidden.
     */
    protected void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideTitle();
    }

    public void addInputToList(LiveMultiMediaInputLayout input) {
        // Bars stay in the list for the life of the screen; a bar added twice is reset twice on
        // pause.
        inputs.add(input);
    }

    public void onSelectStock(LiveMultiMediaInputLayout input) {
        // Each select call hands the base the bar that asked.
        selectStock(input);
    }

    public void onSelectPicture(LiveMultiMediaInputLayout input) {
        selectPicture(input);
    }

    public void onSelectOtherLink(LiveMultiMediaInputLayout input) {
        selectOtherLink(input);
    }

    /** The first commit has no screen to pick an opinion from, so nothing opens. */
    public void onSelectOpinion(LiveMultiMediaInputLayout input) {
    }

    @Override
    protected void onPause() {
        // The base's pause runs first, then each registered bar is reset in the order it was
        // added.
        super.onPause();
        for (LiveMultiMediaInputLayout input : inputs) {
            input.resetInputView();
        }
    }
}
