/*
 * A screen that lists answered questions for a single stock, with pull to refresh, paging, and a
 * button for asking a new question. launch() passes the stock code, name and origin in the intent;
 * initView reads them and wires the list and button. loadQuestions takes a type (0 initial, 1
 * refresh, 2 load more) and an offset: the type decides which progress indicator is stopped and
 * whether results replace or extend the adapter. Asking first checks login, then fetches the
 * user's remaining quota, and opens the ask screen only when the quota is above zero.
 */
package com.quanorio.tougu.stockconsult.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.NewLoginActivity;
import com.quanorio.tougu.activity.OpenConsultingActivity;
import com.quanorio.tougu.views.xlistview.XListView;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.ApiUrls;
import unnamed.ConsultCountResponse;
import unnamed.ConsultListResponse;
import unnamed.HttpRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.UserManager;

public class OneStockConsultActivity extends BaseActivity {
    @Bind(R.id.list)
    XListView list;
    @Bind(R.id.empty_img)
    ImageView emptyImg;
    @Bind(R.id.empty_txt)
    TextView emptyTxt;
    @Bind(R.id.empty_btn_txt)
    TextView emptyBtnTxt;
    @Bind(R.id.empty_ly)
    LinearLayout emptyLy;
    @Bind(R.id.tv_go_to_ask)
    TextView tvGoToAsk;
    /**
     * Holds the loaded questions; its item count is the offset for the next page.
     */
    private OneStockConsultAdapter adapter;


    private String stockCode;
    private String stockName;
    private String from;

    /**
     * The empty-state container is created lazily on the first empty result and reused afterwards.
     */
    private FrameLayout emptyFrame;
    private ViewGroup listParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_one_stock_consult);
        // Binding must come before initView, which uses list and tvGoToAsk.
        ButterKnife.bind(this);
        initView();
        // The title uses fields set in initView, so it must come after; a missing extra shows as
        // "null".
        setTitleText(stockName + "(" + stockCode + ")");
    }

    @Override
    public void loadData() {
        // The initial load starts at offset 0 with type 0, the only type that shows the
        // full-screen loading indicator.
        loadQuestions(0, 0);
    }


    private void initView() {
        Intent intent = getIntent();
        stockCode = intent.getStringExtra("STOCK_CODE");
        stockName = intent.getStringExtra("STOCK_NAME");
        from = intent.getStringExtra("FROM");
        adapter = new OneStockConsultAdapter(this, this);
        list.setAdapter(adapter);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh refetches from offset 0 and replaces the adapter contents.
                loadQuestions(1, 0);
            }

            @Override
            public void onLoadMore() {
                // Load more uses the current item count as the offset; with 40 items loaded, the
                // request asks from 40 for the next 20.
                loadQuestions(2, adapter.getCount());
            }
        });

        tvGoToAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askQuestion();
            }
        });
    }

    private void askQuestion() {
        if (UserManager.getInstance().isLoggedIn()) {
            requestAskQuota();
        } else {
            // A user who is not logged in is sent to the login screen instead of having the quota
            // checked.
            startActivityForResult(new Intent(getContext(), NewLoginActivity.class), BaseFragment.LOGIN_REQUEST_CODE);
        }
    }

    public void requestAskQuota() {
        // The quota URL is formatted with the current user's id.
        String url = String.format(ApiUrls.ASK_TIMES_URL, UserManager.getInstance().getUserId());
        sendRequest(new HttpRequest(0,
                url, new ResponseCallback(OneStockConsultActivity.this) {

            @Override
            public void onSuccess(String result, Object retObj) {
                handleAskQuota(result, (ConsultCountResponse) retObj);
            }

            @Override
            public void onStart(RequestHandle requestHandle) {
                super.onStart(requestHandle);
                // A dialog is shown for the duration of the request and hidden in onEnd.
                OneStockConsultActivity.this.showDialog(requestHandle);
            }


            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);
                OneStockConsultActivity.this.hideDialog(requestHandle);
            }

            public void handleAskQuota(String result, ConsultCountResponse response) {
                if (response.getRetCode() == 0) {
                    if (response.getRetCode() == 0) {
                        int canAskNumber = 0;
                        // Negative counts are treated as 0, so a reported -1 leads to the used-up
                        // toast.
                        if(response.getData().getTimes() >= 0){
                            canAskNumber = response.getData().getTimes();
                        }
                        if (canAskNumber > 0) {
                            Analytics.getInstance().trackEvent("click_wengu_tiwen");
                            // Calling equals on the literal avoids a NullPointerException when no
                            // origin was passed.
                            if ("mystock".equals(from)) {
                                Analytics.getInstance().trackEvent("click_wengu_zixuan", stockCode);
                            }
                            Intent intent = new Intent(OneStockConsultActivity.this.getContext(), OpenConsultingActivity.class);
                            intent.putExtra("ASK_STOCK_CODE", stockCode);
                            intent.putExtra("ASK_STOCK_NAME", stockName);
                            intent.putExtra("BUNDLE_TYPE", 1);

                            intent.putExtra("BUNDLE_PARAM_NAME", UserManager.getInstance().getUserName());
                            intent.putExtra("BUNDLE_PARAM_ID", UserManager.getInstance().getUserId());
                            // The remaining quota is passed on to the ask screen.
                            intent.putExtra("BUNDLE_PARAM_CAN_ASK_NUMBER", canAskNumber);
                            startActivity(intent);
                        } else {
                            MyApplication.getInstance().showToast("您今日的提问机会已经用光了");
                        }
                    } else {
                        Toast.makeText(OneStockConsultActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String result, int errorNo,
                                     String strMsg, Object retObj) {
                super.onFailure(result, errorNo, strMsg, retObj);
                // The failure toast is shown after the base callback's own failure handling.
                Toast.makeText(OneStockConsultActivity.this, "获取提问次数失败", Toast.LENGTH_SHORT).show();
            }

        }, ConsultCountResponse.class));
    }

    /**
     * The parameter named from is the page offset and shadows the field holding the launch origin.
     */
    private void loadQuestions(final int type, int from) {
        String mRequestUrl = null;
        try {
            // The page size of 20 in this URL matches the threshold that later decides whether
            // more pages exist; if formatting fails, the method returns without sending a request.
            mRequestUrl = String.format("http://api.consult.example/wireless/ques/answerlist.jspa?code=%s&from=%d&size=20", stockCode, from);
        } catch (Exception e) {
            return;
        }
        sendRequest(new HttpRequest(0, mRequestUrl, new ResponseCallback(getContext()) {
            @Override
            public void onSuccess(String result, Object retObj) {
                handleQuestions(result, (ConsultListResponse) retObj);
            }

            @Override
            public void onStart(RequestHandle requestHandle) {
                super.onStart(requestHandle);
                // Only the initial load shows the loading indicator; refresh and load more rely on
                // the list's own header and footer.
                if (type == 0)
                    OneStockConsultActivity.this.showLoading(requestHandle);
            }

            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);
                // Each type stops its own indicator; type 2, or any other value besides 0 and 1,
                // stops the load-more footer.
                if (type == 0) {
                    OneStockConsultActivity.this.hideLoading(requestHandle);
                } else if (1 == type) {
                    list.stopRefresh();
                } else {
                    list.stopLoadMore();
                }
            }

            @Override
            public void onFailure(String result, int errorNo, String strMsg, Object retObj) {
                super.onFailure(result, errorNo, strMsg, retObj);
            }

            public void handleQuestions(String result, ConsultListResponse listResponse) {
                // A null response or a non-zero ret code leaves the list and the empty view
                // unchanged.
                if (listResponse != null && listResponse.getRetCode() == 0) {
                    list.setRefreshTime(System.currentTimeMillis());

                    // A short page marks the end and disables pull-to-load. A full page of exactly
                    // 20 keeps it enabled, even if the next request returns nothing.
                    if (listResponse.getSize() < 20) {
                        list.setPullLoadEnable(false);
                    } else {
                        list.setPullLoadEnable(true);
                    }
                    // Load more appends, while initial load and refresh replace.
                    if (2 == type) {
                        adapter.addItems(listResponse.getData());
                    } else {
                        adapter.setItems(listResponse.getData());
                    }
                    // The empty view appears only when the adapter holds no items after this
                    // update.
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                    }
                }

            }
        }, ConsultListResponse.class));
    }

    private void showEmptyView() {
        if (emptyFrame == null) {
            // The layout is inflated without a parent, so its layout params are set by hand below.
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null);
            TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt);
            emptyTxt.setText("暂无相关问股");

            emptyFrame = new FrameLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            emptyFrame.setLayoutParams(params);

            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(params1);
            emptyFrame.addView(emptyView);

            emptyFrame.setVisibility(View.GONE);
        }
        // The frame is inserted once into the list's parent at the list's own index, so it takes
        // the list's place when shown.
        if (listParent == null) {
            listParent = (ViewGroup) list.getParent();
            int index = listParent.indexOfChild(list);
            listParent.addView(emptyFrame, index);
        }
        list.setVisibility(View.GONE);
        emptyFrame.setVisibility(View.VISIBLE);
    }

    public static void launch(Context context, String stockCode, String stockName) {
        // Callers that give no origin are recorded as "others".
        launch(context,stockCode,stockName,"others");
    }

    public static void launch(Context context, String stockCode, String stockName,String from) {
        Intent intent = new Intent(context, OneStockConsultActivity.class);
        intent.putExtra("STOCK_NAME", stockName);
        intent.putExtra("STOCK_CODE", stockCode);
        intent.putExtra("FROM",from);
        context.startActivity(intent);
    }
}
