/*
 * Routes every picker through one shared field. selectStock, selectPicture or selectOtherLink
 * record the asking bar in pickLayout, then start a screen for a result. onActivityResult reads
 * that field, puts the result into the bar's text and insert data, and tells the bar's listener if
 * it is a MyInsertDoneListener. On send, the bar's text and insert data pass through
 * replaceSenderDataWithInsertDataBean and then reach onSendAction. Bars are held as Object and
 * told apart with instanceof; insert and listenerOf cast any type other than the first two to
 * LiveMultiMediaInputLayout, so only the three layouts may be passed.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.comment.CommentUtil;
import com.quanorio.tougu.utils.HtmlUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.LiveMultiMediaInputLayout;
import com.quanorio.tougu.views.MultiMediaBigInputLayout;
import com.quanorio.tougu.views.MultiMediaInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.InsertDataBean;
import unnamed.InsertItem;
import unnamed.StockInfo2;

/**
 * A screen with a message input bar (text, emotions and inserted pieces: stocks, links, pictures).
 * It adds the bar, hands a message sent from it to onSendAction, opens the picker that a media
 * entry of the bar names, and puts what was picked into the bar that asked: a stock as linked text
 * "name(code)" kept as insert data. The bar's MyInsertDoneListener hears each piece put in, and
 * gets picked pictures.
 */
public class AbsMyInputWraper extends BaseActivity {

    /**
     * The three codes tell results apart in onActivityResult; the stock code is CommentUtil's
     * constant, passed to getSelectStock.
     */
    public static final int REQUEST_PICK_STOCK = CommentUtil.STOCK_REQUEST_CODE;
    public static final int REQUEST_PICK_IMAGE = 2000;
    public static final int REQUEST_INSERT_LINK = 4000;

    /** The extras InsertLinkActivity answers with. */
    public static final String EXTRA_LINK_TITLE = "link_title";
    /**
     * Read for REQUEST_INSERT_LINK results: the url must be non-empty, while the title may be
     * missing.
     */
    public static final String EXTRA_LINK_URL = "link_url";

    /** The input bar (one of the three input layouts) that the open picker works for. */
    private Object pickLayout;

    /** Hears the pieces put into an input bar, and the pictures picked for it. */
    public interface MyInsertDoneListener extends MultiMediaInputLayout.OnItemInsertDoneListener,
            MultiMediaBigInputLayout.OnItemInsertDoneListener, LiveMultiMediaInputLayout.OnItemInsertDoneListener {
        void onInsertLiveRoom(String id, String name);

        void onInsertStock(String id, String name);

        void onInsertOpinion(int id, String name);

        void onInsertInvestGroup(int id, String name);

        void onInsertOtherLink(String id, String name);

        /**
         * Called from this class with a one-element array holding the picked file path.
         */
        void onSelectImageResult(String[] paths);

        void onTakePhotoResult(String[] paths);
    }

    /** A message ready to send: its text, the pieces in it as JSON, and how many emotions it has. */
    public static class SendableDataBean {
        private final String sendContent;
        private final String insertContent;
        /**
         * Public and never set in this class, so it stays 0 unless a caller assigns it.
         */
        public int emojilength;

        public SendableDataBean(String sendContent, String insertContent) {
            this.sendContent = sendContent;
            this.insertContent = insertContent;
        }

        public String getSendContent() {
            return sendContent;
        }

        public String getInsertContent() {
            return insertContent;
        }
    }

    /**
     * The text to send and, as a JSON list of {type, code, text}, each inserted piece (and extra,
     * when given) whose text is still in it; "" when none is.
     */
    public static SendableDataBean replaceSenderDataWithInsertDataBean(String content, Set<? extends InsertDataBean> insertData,
                                                                       InsertDataBean extra) {
        // insertData comes first and extra last, so the JSON follows that order; among the
        // insertData pieces, the Set's own iteration order decides.
        List<InsertDataBean> pieces = new ArrayList<InsertDataBean>();
        if (insertData != null) {
            pieces.addAll(insertData);
        }
        if (extra != null) {
            pieces.add(extra);
        }
        List<Map<String, String>> used = new ArrayList<Map<String, String>>();
        for (InsertDataBean bean : pieces) {
            // A piece is kept only while its text still appears in content. For example, content
            // "look at ABC(600000)" keeps a stock piece with text "ABC(600000)" and drops a link
            // whose text was erased. Two pieces with the same text are both kept.
            if (bean.getText() != null && content != null && content.contains(bean.getText())) {
                // LinkedHashMap keeps the keys in type, code, text order in the JSON.
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("type", bean.getType());
                item.put("code", bean.getCode());
                item.put("text", bean.getText());
                used.add(item);
            }
        }
        // The text passes through unchanged, and the pieces are "" rather than "[]" when none
        // survives.
        return new SendableDataBean(content, used.isEmpty() ? "" : new Gson().toJson(used));
    }

    /** Adds an input bar at the end of parent; its media entries open their pickers. */
    public MultiMediaInputLayout addMyInput(LinearLayout parent) {
        final MultiMediaInputLayout input = new MultiMediaInputLayout(this);
        input.setOnItemClickListener(new MultiMediaInputLayout.OnItemClickListener() {
            @Override
            public void onClick(int resId, EditText editText) {
                onMediaPicked(input, resId);
            }
        });
        input.setOnSenderClickListener(new MultiMediaInputLayout.OnSenderClickListener() {
            @Override
            public void onSend(View sendBtn, EditText editText, Set<InsertDataBean> set) {
                // The text comes from the editor through HtmlUtils.getSenderText; if the result is
                // empty, nothing is sent.
                String text = HtmlUtils.getSenderText(editText.getText());
                if (!StringUtils.isEmpty(text)) {
                    // No extra piece here; set is the bar's own insert data.
                    SendableDataBean data = replaceSenderDataWithInsertDataBean(text, set, null);
                    onSendAction(data.getSendContent(), data.getInsertContent());
                }
            }
        });
        parent.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return input;
    }

    /**
     * Called by a screen's send listener with the message text and its pieces (JSON); screens
     * that send override it.
     */
    public void onSendAction(String content, String insertContent) {
    }

    /** Opens the picker of the media entry resId for the input bar layout. */
    protected void onMediaPicked(Object layout, int resId) {
        // Compared with the drawable id of the tapped entry: both stock icons open the same
        // picker, and an id not listed does nothing.
        if (resId == R.drawable.icon_wop_pic) {
            selectPicture(layout);
        } else if (resId == R.drawable.icon_wop_stock || resId == R.drawable.icon_opinion_stock) {
            selectStock(layout);
        } else if (resId == R.drawable.icon_wop_others) {
            selectOtherLink(layout);
        }
        // "直播" and "观点": the first commit has no screen to pick a live room or an opinion.
    }

    public void onSelectStock(MultiMediaInputLayout input) {
        selectStock(input);
    }

    protected void selectStock(Object layout) {
        pickLayout = layout;
        // pickLayout must be set before the picker starts because onActivityResult reads it; a
        // later pick for another bar overwrites it.
        CommentUtil.getSelectStock(this, REQUEST_PICK_STOCK);
    }

    protected void selectPicture(Object layout) {
        pickLayout = layout;
        // The system picker for images in external storage; only a RESULT_OK answer is handled
        // below.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
    }

    protected void selectOtherLink(Object layout) {
        pickLayout = layout;
        startActivityForResult(new Intent(this, InsertLinkActivity.class), REQUEST_INSERT_LINK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is never cleared, so it still names the last bar that started a pick.
        Object layout = pickLayout;
        // With no recorded bar or no result intent there is nothing to insert.
        if (layout == null || data == null) {
            return;
        }
        // The stock result is accepted on any result code, as long as the "stock" extra holds both
        // a name and a code.
        if (requestCode == REQUEST_PICK_STOCK) {
            StockInfo2 stock = (StockInfo2) data.getSerializableExtra("stock");
            if (stock != null && !StringUtils.isEmpty(stock.getStockName()) && !StringUtils.isEmpty(stock.getStockCode())) {
                // Name ABC and code 600000 insert "ABC(600000)" as text and keep type "stock" with
                // code 600000 as insert data; the listener gets code and name separately.
                insert(layout, "stock", stock.getStockCode(), stock.getStockName() + "(" + stock.getStockCode() + ")");
                MyInsertDoneListener listener = listenerOf(layout);
                if (listener != null) {
                    listener.onInsertStock(stock.getStockCode(), stock.getStockName());
                }
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            // A path that cannot be found, or a bar without the extended listener, drops the
            // picture.
            String path = getPath(this, data.getData());
            MyInsertDoneListener listener = listenerOf(layout);
            if (path != null && listener != null) {
                listener.onSelectImageResult(new String[]{path});
            }
        } else if (requestCode == REQUEST_INSERT_LINK && resultCode == InsertLinkActivity.SUCCESS_CODE) {
            String url = data.getStringExtra(EXTRA_LINK_URL);
            String title = data.getStringExtra(EXTRA_LINK_TITLE);
            if (!StringUtils.isEmpty(url)) {
                // Without a title the url itself is the shown text; the listener still gets the
                // title as it came, which may be null.
                insert(layout, "link", url, StringUtils.isEmpty(title) ? url : title);
                MyInsertDoneListener listener = listenerOf(layout);
                if (listener != null) {
                    listener.onInsertOtherLink(url, title);
                }
            }
        }
    }

    /** Puts text at the cursor of the bar as linked text, and keeps it as the bar's insert data. */
    private static void insert(Object layout, String type, String code, String text) {
        EditText editText;
        // The first two layouts take an InsertDataBean; the live layout takes an InsertItem built
        // from the same three values.
        if (layout instanceof MultiMediaInputLayout) {
            editText = ((MultiMediaInputLayout) layout).getEditText();
            ((MultiMediaInputLayout) layout).addInsertData(new InsertDataBean(type, code, text));
        } else if (layout instanceof MultiMediaBigInputLayout) {
            editText = ((MultiMediaBigInputLayout) layout).getEditText();
            ((MultiMediaBigInputLayout) layout).addInsertData(new InsertDataBean(type, code, text));
        } else {
            editText = ((LiveMultiMediaInputLayout) layout).getEditText();
            ((LiveMultiMediaInputLayout) layout).addInsertData(new InsertItem(type, code, text));
        }
        Editable editable = editText.getText();
        // getSelectionStart is -1 when the field has no cursor; clamping to 0 puts the piece at
        // the start instead of failing.
        int start = Math.max(editText.getSelectionStart(), 0);
        editable.insert(start, HtmlUtils.getLinkedSpanned(text));
    }

    private static MyInsertDoneListener listenerOf(Object layout) {
        Object listener;
        if (layout instanceof MultiMediaInputLayout) {
            listener = ((MultiMediaInputLayout) layout).getOnItemInsertDoneListener();
        } else if (layout instanceof MultiMediaBigInputLayout) {
            listener = ((MultiMediaBigInputLayout) layout).getOnItemInsertDoneListener();
        } else {
            listener = ((LiveMultiMediaInputLayout) layout).getOnItemInsertDoneListener();
        }
        // A listener that implements only the layout's own interface yields null, so the extra
        // callbacks are skipped.
        return listener instanceof MyInsertDoneListener ? (MyInsertDoneListener) listener : null;
    }

    /** The file path of a picked picture: the file of a file uri, or the media store's record of it. */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri holds the path itself.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other uris are asked for the DATA column; the result is null when the resolver gives no
        // cursor or the cursor has no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released even if reading fails.
            cursor.close();
        }
    }
}
