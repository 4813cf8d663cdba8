/*
 * Sends one of four kinds of reply on a question, chosen by the type extra that the static
 * starters set. Each starter passes the ids its kind needs and null for the rest. onCreate sets
 * the title and shows the rating bar only for an evaluation. submit checks the input and posts it
 * to the URL for the type. On a zero return code it broadcasts a refresh and closes.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.JsonRequest;
import unnamed.UserManager;

/**
 * 回复页: one text box for what goes back on a question. An adviser answers a question
 * (goToAnswerReply) or adds to his answer (goToReAnswer); the asker asks the adviser again on his
 * answer (goToReAsk) or rates the answer with stars and a comment (goToEvaluate). Once the server
 * takes it, "JRJ_ask_refresh" tells the answered lists: answer_status 5 with the answer's new
 * rating and comment, else 3 to reload; and the page closes.
 */
public class ReplyMediaRecordActivity extends BaseActivity {

    /**
     * These values travel in the "type" extra. An unknown value is titled 评价 but is checked and
     * sent like a further question.
     */
    static final int TYPE_ANSWER = 1;
    static final int TYPE_RE_ANSWER = 2;
    static final int TYPE_RE_ASK = 3;
    static final int TYPE_EVALUATE = 4;

    static final String ANSWER_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/answer";
    static final String RE_ANSWER_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/againAnswer";
    static final String RE_ASK_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/againAsk";
    static final String EVALUATE_URL = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN + "/wireless/ques/evaluateAnswer";

    private int type;
    private EditText input;
    private RatingBar ratingBar;

    public static void goToAnswerReply(Context context, String askId) {
        start(context, TYPE_ANSWER, askId, null, null);
    }

    public static void goToReAnswer(Context context, String answerId) {
        start(context, TYPE_RE_ANSWER, null, answerId, null);
    }

    public static void goToReAsk(Context context, int askId, int answerId, String adviserId) {
        start(context, TYPE_RE_ASK, String.valueOf(askId), String.valueOf(answerId), adviserId);
    }

    public static void goToEvaluate(Context context, int answerId) {
        start(context, TYPE_EVALUATE, null, String.valueOf(answerId), null);
    }

    /**
     * Every id extra is written, even when it is null, and submit skips the null ones. For
     * example, goToReAnswer sends only answerId to the server.
     */
    private static void start(Context context, int type, String askId, String answerId, String adviserId) {
        Intent intent = new Intent(context, ReplyMediaRecordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("askId", askId);
        intent.putExtra("answerId", answerId);
        intent.putExtra("adviserId", adviserId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_media_record);
        // A missing type is treated as an answer.
        type = getIntent().getIntExtra("type", TYPE_ANSWER);
        setTitle(type == TYPE_ANSWER ? "回答" : type == TYPE_RE_ANSWER ? "追答" : type == TYPE_RE_ASK ? "追问" : "评价");
        input = (EditText) findViewById(R.id.et_reply);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setVisibility(type == TYPE_EVALUATE ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = input.getText().toString().trim();
        // An evaluation needs at least one star and may have empty text. Every other type needs
        // text.
        if (type == TYPE_EVALUATE ? ratingBar.getRating() < 1 : content.length() == 0) {
            showToast(type == TYPE_EVALUATE ? "请选择评分" : "请输入内容");
            return;
        }
        Intent intent = getIntent();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserManager.getInstance().getUserId());
        putIfSet(params, "askId", intent.getStringExtra("askId"));
        putIfSet(params, "answerId", intent.getStringExtra("answerId"));
        putIfSet(params, "adviserId", intent.getStringExtra("adviserId"));
        // Content is always sent, and is empty for an evaluation without text.
        params.put("content", content);
        String url;
        if (type == TYPE_EVALUATE) {
            // Stars are cast down to a whole number, so 3.5 sends 3.
            params.put("evaluate", String.valueOf((int) ratingBar.getRating()));
            url = EVALUATE_URL;
        } else {
            // Any type that is neither an answer nor a further answer falls to the
            // further-question URL.
            url = type == TYPE_ANSWER ? ANSWER_URL : type == TYPE_RE_ANSWER ? RE_ANSWER_URL : RE_ASK_URL;
        }
        send(new JsonRequest<BaseResultWeb>(1, url, params, new RequestHandlerListener<BaseResultWeb>(getContext()) {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
                showDialog(request);
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                hideDialog(request);
            }

            @Override
            public void onSuccess(String url, BaseResultWeb result) {
                if (result != null && result.getRetCode() == 0) {
                    Intent refresh = new Intent("JRJ_ask_refresh");
                    if (type == TYPE_EVALUATE) {
                        refresh.putExtra("answer_status", 5);
                        // answerId is read back as an int. goToEvaluate wrote it from an int, so
                        // it parses.
                        refresh.putExtra("answer_id", Integer.parseInt(getIntent().getStringExtra("answerId")));
                        refresh.putExtra("evaluate_rating", (int) ratingBar.getRating());
                        // The comment in the broadcast is read again from the box, trimmed the
                        // same way as when it was submitted.
                        refresh.putExtra("evaluate_content", input.getText().toString().trim());
                    } else {
                        // Other types only ask the lists to reload.
                        refresh.putExtra("answer_status", 3);
                    }
                    sendBroadcast(refresh);
                    // The page closes only on success; on failure it stays open with the input
                    // kept.
                    finish();
                } else {
                    showToast(result != null && !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "提交失败");
                }
            }
        }, BaseResultWeb.class));
    }

    /**
     * Null ids are left out of the request entirely, not sent as empty values.
     */
    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
