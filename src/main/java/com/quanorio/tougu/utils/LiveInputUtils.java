/*
 * Builds the three pop-up panels of a live-room input area and wires up their clicks. The first is
 * a gift grid built from a fixed gift list. The second is a "more" grid whose items route to the
 * input wrapper's picture, stock, opinion and link pickers. The third is an emoji panel that
 * inserts image spans into an EditText. The gift and more panels share LiveGroupLayout, and their
 * PresentItemBase items carry the drawable id that click handling later matches on. Every method
 * is static and keeps no state, so each call makes a fresh layout and a fresh item list.
 */
package com.quanorio.tougu.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.base.TempMyImputWraper;
import com.quanorio.tougu.views.EmotionsLayout;
import com.quanorio.tougu.views.LiveMultiMediaInputLayout;
import com.quanorio.tougu.views.live.LiveGroupLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.PointLogManager;
import unnamed.PresentInfo;
import unnamed.PresentItemBase;

/**
 * 立场输入法的一个帮助类
 */
public class LiveInputUtils {

    public static final int TYPE_TOUGU = 1;
    public static final int TYPE_COMMON = 0;

    /**
     * Returns a new list on every call, so a caller may change it freely. Every gift carries the
     * given roomId, and the numeric constructor arguments go to PresentInfo exactly as written.
     */
    public static List<PresentItemBase> getPresentData(String roomId) {
        ArrayList<PresentItemBase> data = new ArrayList<>();
        data.add(new PresentInfo("打赏", R.drawable.present01, 1, 1, 9999, roomId));
        data.add(new PresentInfo("鲜花", R.drawable.present06, 2, 1, 1, roomId));
        data.add(new PresentInfo("顶住", R.drawable.present09, 4, 1, 2, roomId));
        data.add(new PresentInfo("咖啡", R.drawable.present10, 6, 1, 3, roomId));
        data.add(new PresentInfo("美女", R.drawable.present11, 18, 1, 4, roomId));
        data.add(new PresentInfo("股神附身", R.drawable.present03, 28, 1, 5, roomId));
        data.add(new PresentInfo("感恩股师", R.drawable.present04, 38, 1, 21, roomId));

        data.add(new PresentInfo("赚翻了", R.drawable.present12, 48, 1, 6, roomId));
        data.add(new PresentInfo("感谢", R.drawable.present08, 68, 1, 7, roomId));
        data.add(new PresentInfo("红包", R.drawable.present07, 88, 1, 22, roomId));
        data.add(new PresentInfo("土豪大餐", R.drawable.present05, 188, 1, 8, roomId));
        data.add(new PresentInfo("财神爷", R.drawable.present02, 888, 1, 9, roomId));
        return data;
    }

    /**
     * Each entry is told apart only by its drawable id, and getMoreLayout dispatches on that id,
     * so changing an icon here needs the matching case changed there too.
     */
    public static List<PresentItemBase> getMoreData() {
        List<PresentItemBase> list = new ArrayList<>();
        list.add(new PresentItemBase(R.drawable.input_more_image, "图片"));
        list.add(new PresentItemBase(R.drawable.input_more_stock, "股票"));
        list.add(new PresentItemBase(R.drawable.input_more_idea, "观点"));
        list.add(new PresentItemBase(R.drawable.input_more_link, "链接"));
        return list;
    }

    /**
     * Only builds and wires the panel; the click listener comes from the caller, whereas
     * getMoreLayout installs its own.
     */
    public static LiveGroupLayout getPresentLayout(Context context, String roomId, LiveGroupLayout.OnItemClickListener clickListener) {
        LiveGroupLayout presentLayout = new LiveGroupLayout(context, getPresentData(roomId));
        presentLayout.setOnItemClickListener(clickListener);
        return presentLayout;
    }

    public static LiveGroupLayout getMoreLayout(final TempMyImputWraper inputWrapper, final LiveMultiMediaInputLayout inputLayout) {
        LiveGroupLayout moreLayout = new LiveGroupLayout(inputWrapper.getContext(), getMoreData());
        moreLayout.setOnItemClickListener(new LiveGroupLayout.OnItemClickListener() {
            @Override
            public void onSelected(PresentItemBase selected) {
                // Matching on the icon resource rather than the position keeps dispatch correct if
                // the list order changes, and an id with no case does nothing. Each branch records
                // a point log before passing the same inputLayout to the wrapper.
                switch (selected.imageId) {
                    case R.drawable.input_more_image:
                        PointLogManager.getInstance().addPointLog("click_zbxqy_tgtp");
                        inputWrapper.onSelectPicture(inputLayout);
                        break;
                    case R.drawable.input_more_stock:
                        PointLogManager.getInstance().addPointLog("click_zbxqy_tggp");
                        inputWrapper.onSelectStock(inputLayout);
                        break;
                    case R.drawable.input_more_idea:
                        PointLogManager.getInstance().addPointLog("click_zbxqy_tggd");
                        inputWrapper.onSelectOpinion(inputLayout);
                        break;
                    case R.drawable.input_more_link:
                        PointLogManager.getInstance().addPointLog("click_zbxqy_tglj");
                        inputWrapper.onSelectOtherLink(inputLayout);
                        break;
                }
            }
        });
        return moreLayout;
    }

    public static EmotionsLayout getBiaoqingLayout(final Context context, final EditText input) {
        EmotionsLayout biaoqingLayout = new EmotionsLayout(context);
        biaoqingLayout.setOnItemClickListener(new EmotionsLayout.OnItemClickListener() {
            @Override
            public void onEmotionClick(String info) {
                HtmlUtils.EmoBean emoBean = HtmlUtils.getEmotionResId(info);
                // An emotion name with no known resource is dropped silently, so nothing is
                // inserted.
                if (null == emoBean) {
                    return;
                }
                ImageSpan imageSpan = new ImageSpan(context, HtmlUtils.getEmotionResId(info).getResId());
                String eName = emoBean.geteName();
                SpannableString spannableString = new SpannableString(eName);
                // The span covers the whole emotion name, so the text keeps the name while showing
                // the image. SPAN_EXCLUSIVE_EXCLUSIVE stops text typed at either edge from joining
                // the span.
                spannableString.setSpan(imageSpan, 0, eName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Insertion happens at the selection start, so any selected text stays in place
                // after the new emotion.
                int index = input.getSelectionStart();
                Editable editable = input.getText();
                editable.insert(index, spannableString);
            }
        });
        return biaoqingLayout;
    }
}
