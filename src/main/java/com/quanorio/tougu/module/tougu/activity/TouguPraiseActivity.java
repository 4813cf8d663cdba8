/*
 * Lets a user rate an adviser on three star scales with optional text, or shows the rating they
 * already gave. onCreate reads the adviser and user ids, name and head image from the intent and
 * fills the check URL. onLoad builds a presenter once and asks whether a rating exists. The
 * presenter's updateView tells the two responses apart by tag: an existing rating is shown
 * read-only, otherwise the stars are wired to OnChange, which enables submit only when all three
 * have a value. Submitting posts the values held in praiseDetail and, on success, shows that same
 * detail read-only.
 */
package com.quanorio.tougu.module.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.tougu.Utils.Urls;
import com.quanorio.tougu.module.tougu.jsonbean.TouguPraiseCheckResult;
import com.quanorio.tougu.module.tougu.presenter.TouguBasePresenter;
import com.quanorio.tougu.module.tougu.view.TouguStarView;
import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.utils.CommonUtils;
import com.quanorio.tougu.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

public class TouguPraiseActivity extends BaseActivity implements View.OnClickListener, TouguStarView.OnChangeValueListener {

    public static final String TOUGU_ID = "tougu_id";
    public static final String USER_ID = "user_id";
    public static final String HEAD_IMAGE = "head_image";

    public static final String TOUGU_NAME = "tougu_name";

    private ImageView imageView;
    private TextView tvName;
    private TextView tvStatus;

    private TouguStarView tsvInvest;
    private TouguStarView tsvService;
    private TouguStarView tsvResponse;

    private EditText etOther;

    private TouguBasePresenter presenter;

    private String urlPraiseCheck = Urls.TOUGU_PRAISE_CHECK;

    private String urlPraiseUpdate = Urls.TOUGU_PRAISE_ADD;

    /**
     * The rating last read from the views, used both for the POST parameters and to redraw the
     * page once the submit succeeds. It starts empty, so it is never null.
     */
    private TouguPraiseCheckResult.TouguPraiseDetail praiseDetail = new TouguPraiseCheckResult.TouguPraiseDetail();

    private String touguId; //投顾id
    private String userId; //用户id

    private String headImage;

    private String toguName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        touguId = getIntent().getStringExtra(TOUGU_ID);
        userId = getIntent().getStringExtra(USER_ID);

        headImage = getIntent().getStringExtra(HEAD_IMAGE);

        toguName = getIntent().getStringExtra(TOUGU_NAME);

        // Without both ids, nothing is laid out or formatted; the method stops right after
        // super.onCreate.
        if (touguId == null || "".equals(touguId) || userId == null || "".equals(userId)) {

            return;
        }

        // Fills passportId, then adviserId: user "u1" and adviser "t9" give
        // passportId=u1&adviserId=t9.
        urlPraiseCheck = String.format(urlPraiseCheck, userId, touguId);

        setContentView(R.layout.tougu_activity_praise);
        initView();

    }

    private void initView() {
        setTitle("");
        imageView = (ImageView) findViewById(R.id.tougu_praise_touxiang);
        tvName = (TextView) findViewById(R.id.tougu_praise_name);
        tvStatus = (TextView) findViewById(R.id.tougu_praise_status);
        tsvInvest = (TouguStarView) findViewById(R.id.tougu_praise_tsv_invest);
        tsvService = (TouguStarView) findViewById(R.id.tougu_praise_tsv_service);
        tsvResponse = (TouguStarView) findViewById(R.id.tougu_praise_tsv_response);
        etOther = (EditText) findViewById(R.id.tougu_praise_et);


    }

    @Override
    protected void onLoad() {
        if (presenter == null) {
            presenter = new TouguBasePresenter(this) {


                @Override
                public void showErrorView(String error) {
                    showLoadingMsg(null, 0);
                }

                @Override
                public void updateView(String tag, Object result) {
                    // The tag pairs each response with its request. The instanceof check keeps the
                    // cast from failing if a different type arrives under that tag.
                    if ("request_tougu_praise_get".equals(tag) && result instanceof TouguPraiseCheckResult) {
                        TouguPraiseCheckResult checkResult = (TouguPraiseCheckResult) result;
                        if (checkResult != null && checkResult.data != null) {
                            // A finished rating needs its detail to be drawn; a rating marked done
                            // with no detail is treated as a data error.
                            if (checkResult.data.isDone) { //已经评价
                                if (checkResult.data.detail == null) {
                                    showLoadingMsg(getContext().getString(R.string.tougu_data_error), 0);
                                } else {
                                    updateHasPraise(checkResult.data.detail);
                                }

                            } else {
                                initNoPraise();
                            }
                        } else {
                            showLoadingMsg(getContext().getString(R.string.tougu_data_error), 0);
                        }



                    } else if ("request_tougu_praise_update".equals(tag) && result instanceof TouguBaseResult) {
                        TouguBaseResult updateResult = (TouguBaseResult) result;
                        // A return code of 0 is taken as success. The page is then redrawn from
                        // the values just submitted, without asking the server again.
                        if (updateResult.getRetCode() == 0) {
                            showToast(getContext().getString(R.string.tougu_praise_success));
                            updateHasPraise(praiseDetail);
                        }
                    }
                }
            };
        }

        // Every onLoad re-checks the rating state, so the page reflects whether this user has
        // already rated this adviser.
        presenter.sendRequestBefore(urlPraiseCheck, TouguPraiseCheckResult.class, "request_tougu_praise_get");
    }

    private void updateHasPraise(TouguPraiseCheckResult.TouguPraiseDetail detail) {
        if (detail != null) {
            setTitle("已评价");
            // Clearing the right title text removes the submit action from view once a rating
            // exists.
            titleRight2.setText("");

            GlideUtils.setImageBmpDefaultHasBg(headImage, imageView, R.drawable.icon_head_default);
            tvName.setText(toguName);
            tvStatus.setText("已评价");

            tsvInvest.setValue(detail.tzPoints);
            tsvService.setValue(detail.fwPoints);
            tsvResponse.setValue(detail.xyPoints);
            // The text box is shown only when the rating has content; otherwise it is emptied and
            // hidden.
            if (detail.content != null && !"".equals(detail.content)) {
                etOther.setVisibility(View.VISIBLE);
                etOther.setText(detail.content);
            } else {
                etOther.setText("");
                etOther.setHint("");
                etOther.setVisibility(View.GONE);
            }

            // Locks the stars and the text box so a shown rating cannot be edited.
            setEnableView(false);
        }
    }


    private void initNoPraise() {
        initNoPraiseTitle();

        initNoPraiseContent();
    }

    private void setEnableView(boolean enable) {
        tsvInvest.setEnableTouch(enable);
        tsvService.setEnableTouch(enable);
        tsvResponse.setEnableTouch(enable);
        etOther.setEnabled(enable);
        etOther.setFocusable(enable);
    }

    public static void startActivity(Context context, String touguId, String userId, String headImage, String touguName) {
        Intent intent = new Intent(context, TouguPraiseActivity.class);
        intent.putExtra(TOUGU_ID, touguId);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(HEAD_IMAGE, headImage);
        intent.putExtra(TOUGU_NAME, touguName);
        context.startActivity(intent);
    }

    private void initNoPraiseTitle() {
        setTitle("发表评价");
        titleRight2.setText("提交");
        titleRight2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleRight2.setPadding(0, 0, CommonUtils.dipToPixels(getContext(), 5), 0);
        titleRight2.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        // Submit starts grey with no click handler; OnChange enables it once every star row has a
        // value.
        titleRight2.setOnClickListener(null);

    }

    private void initNoPraiseContent() {
        tsvInvest.setOnChangeValueListener(this);
        tsvService.setOnChangeValueListener(this);
        tsvResponse.setOnChangeValueListener(this);

        GlideUtils.setImageBmpDefaultHasBg(headImage, imageView, R.drawable.icon_head_default);
        tvName.setText(toguName);
        tvStatus.setText("");
    }


    @Override
    public void OnChange(int value) {
        // Runs after any star change. The value passed in is not used; all three rows are read
        // again. Ratings 3, 0, 5 keep submit grey and inert, while 3, 2, 5 turn it red and
        // clickable.
        if (tsvInvest.getValue() > 0 && tsvService.getValue() > 0 && tsvResponse.getValue() > 0) {
            titleRight2.setTextColor(getResources().getColor(R.color.color_ff4040));
            titleRight2.setOnClickListener(this);
        } else {
            titleRight2.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            titleRight2.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleRight2) {
            // Values are read into a new praiseDetail before the parameters are built, so the
            // request and the later redraw show the same numbers.
            getViewDate();
            Map<String, String> params = new HashMap<>();
            params.put("passportId", userId);
            params.put("adviserId", touguId);

            params.put("tz", String.valueOf(praiseDetail.tzPoints));
            params.put("fw", String.valueOf(praiseDetail.fwPoints));
            params.put("xy", String.valueOf(praiseDetail.xyPoints));

            // getViewDate sets content whenever the text box returns text, so an empty box still
            // sends an empty content.
            if (praiseDetail.content != null) {
                params.put("content", praiseDetail.content);
            }
            presenter.sendRequestPostDialog(urlPraiseUpdate, params, TouguBaseResult.class, "request_tougu_praise_update");
            return;
        }
        // Any other view is handled by the base class's onClick.
        super.onClick(v);
    }

    private void getViewDate() {
        praiseDetail = new TouguPraiseCheckResult.TouguPraiseDetail();
        praiseDetail.tzPoints = tsvInvest.getValue();
        praiseDetail.fwPoints = tsvService.getValue();
        praiseDetail.xyPoints = tsvResponse.getValue();
        if (etOther.getText() != null && etOther.getText().toString() != null) {
            praiseDetail.content = etOther.getText().toString();
        }
    }
}
