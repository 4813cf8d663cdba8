/*
 * Shows the result of a stock "shake": it reads one stock's figures from the launching intent's
 * extras and fills a title, a price and change line, and a description with tappable concept and
 * stock links. The extra "datatype" chooses how showResult builds the description. Datatype 4
 * first fetches fund-flow figures over HTTP, parses them with Gson on a worker thread, and hands
 * the result back through ActivityHandler to rebuild the text. buildContent and buildRelateStocks
 * share the contentText and relateStocksText builders, and both must run after the extras are
 * read. Share icons send a fixed message with a link built from the stock name, and "shake again"
 * returns to ShakeStockActivity.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanorio.stock.level2.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import unnamed.Analytics;
import unnamed.DateFormatUtils;
import unnamed.HqResponse;
import unnamed.Logger;
import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ShareManager2;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.TimeUtil;

/**
 * All views are looked up in onCreate. The data fields come from the intent extras in showResult,
 * except fundFlowText, which showHqData overwrites for datatype 4.
 */
public class ShakeResultActivity extends BaseActivity {
    private static final String TAG = ShakeResultActivity.class.getName();

    private TextView titleView;

    private TextView codeView, plView, infoView, relateView, shakeAgainView;
    private LinearLayout relateLayout;
    private ImageView qqShareIcon, wechatShareIcon, weiboShareIcon, qzoneShareIcon, friendsShareIcon;

    /**
     * showResult has branches for 1 to 5. Any other value leaves everything except the title as
     * the layout defines it.
     */
    private int dataType;
    /**
     * The share title, content and URL prefix are fixed. The click handlers append the stock name
     * to the content and the URL-encoded stock name to the prefix.
     */
    private String stockName, stockCode, relateStocks, fundFlowText, reason, zhenguInfo = null, conceptName,
            conceptCode, shareTitle = "摇一摇！摇出你想要的大牛股（摇一摇有惊喜）", shareContent = "我正在使用财讯宝App摇一摇，找到一只大牛股",
            shareUrlPrefix = "http://mapp.finance-app.example/stock/shareShake?s=", endDate;
    private int upDays;
    /**
     * pl is a percentage change: its sign picks the text colour and whether a leading plus is
     * shown. np is printed as the latest price, and tr as the turnover percentage.
     */
    private double closePrice,np, pl, tr, pl5, upDaysPl;
    /**
     * Set when a quote request is sent and cleared in onEnd, so loadQuote sends no second request
     * while one is running.
     */
    private boolean requesting;
    private ActivityHandler handler;
    /**
     * contentText is the description shown in infoView. relateStocksText holds only the
     * related-stock links shown in relateView.
     */
    private SpannableStringBuilder contentText,relateStocksText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_result);

        setTitleText("摇一摇");
        // Created before showResult, because the datatype 4 path can post a parsed response to it.
        handler = new ActivityHandler(this);

        titleView = (TextView) findViewById(R.id.tv_stock_title);
        codeView = (TextView) findViewById(R.id.tv_stock_title_code);
        plView = (TextView) findViewById(R.id.tv_stock_title_pl);
        infoView = (TextView) findViewById(R.id.tv_stock_info);
        relateView = (TextView) findViewById(R.id.tv_stock_relate);
        relateLayout = (LinearLayout) findViewById(R.id.ll_stock_relate);
        qqShareIcon = (ImageView) findViewById(R.id.iv_share_qq);
        wechatShareIcon = (ImageView) findViewById(R.id.iv_share_wechat);
        weiboShareIcon = (ImageView) findViewById(R.id.iv_share_weibo);
        qzoneShareIcon = (ImageView) findViewById(R.id.iv_share_qzone);
        friendsShareIcon = (ImageView) findViewById(R.id.iv_share_friends);
        shakeAgainView = (TextView) findViewById(R.id.tv_shake_again);

        // The activity itself is the listener for every icon and the shake-again text; onClick
        // below dispatches on the view id.
        qqShareIcon.setOnClickListener(this);
        wechatShareIcon.setOnClickListener(this);
        weiboShareIcon.setOnClickListener(this);
        qzoneShareIcon.setOnClickListener(this);
        friendsShareIcon.setOnClickListener(this);
        shakeAgainView.setOnClickListener(this);

        // Runs last because it writes into every view found above.
        showResult();
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first, whichever view was tapped.
        super.onClick(v);
        // The try wraps the whole switch because URLEncoder.encode with a charset name declares
        // UnsupportedEncodingException.
        try {
        switch (v.getId()) {
            case R.id.iv_share_qq: {
                Analytics.getInstance().trackEvent("click_yaoyiyao_share");
                // The five share branches differ only in the channel number passed to share: QQ 3,
                // Qzone 4, Weibo 2, WeChat 0, friends 1.
                share(3, shareTitle, shareContent + stockName + "，快来点击看看吧！", shareUrlPrefix +  URLEncoder.encode(stockName,"utf8"), null);
                break;
            }
            case R.id.iv_share_qzone: {
                Analytics.getInstance().trackEvent("click_yaoyiyao_share");
                share(4, shareTitle, shareContent + stockName + "，快来点击看看吧！", shareUrlPrefix + URLEncoder.encode(stockName,"utf8"), null);
                break;
            }
            case R.id.iv_share_weibo: {
                Analytics.getInstance().trackEvent("click_yaoyiyao_share");
                share(2, shareTitle, shareContent + stockName + "，快来点击看看吧！", shareUrlPrefix + URLEncoder.encode(stockName,"utf8"), null);
                break;
            }
            case R.id.iv_share_wechat: {
                Analytics.getInstance().trackEvent("click_yaoyiyao_share");
                share(0, shareTitle, shareContent + stockName + "，快来点击看看吧！", shareUrlPrefix + URLEncoder.encode(stockName,"utf8"), null);
                break;
            }
            case R.id.iv_share_friends: {
                Analytics.getInstance().trackEvent("click_yaoyiyao_share");
                share(1, shareTitle, shareContent + stockName + "，快来点击看看吧！", shareUrlPrefix + URLEncoder.encode(stockName,"utf8"), null);
                break;
            }
            case R.id.tv_shake_again:
                Intent intent = new Intent(this, ShakeStockActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing ShakeStockActivity in the task is
                // brought forward, and the activities above it, including this one, are finished
                // rather than a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        } catch (UnsupportedEncodingException e) {

        }
    }

    private void showResult() {
        // Without extras every field keeps its default of null or zero.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            stockName = b.getString("stockname");
            stockCode = b.getString("stockcode");
            relateStocks = b.getString("relatestock");
            fundFlowText = b.getString("qgqp");
            reason = b.getString("reason");
            pl5 = b.getDouble("pl5");
            dataType = b.getInt("datatype");
            conceptName = b.getString("conceptname");
            conceptCode = b.getString("conceptcode");
            upDays = b.getInt("upDays");
            upDaysPl = b.getDouble("upDaysPl");
            closePrice = b.getDouble("closePrice");
            endDate = b.getString("enddate");
            np = b.getDouble("np");
            pl = b.getDouble("pl");
            tr = b.getDouble("tr");
            zhenguInfo = b.getString("zhenguInfo");
        }

        // The stock name becomes a type 2 link that opens the minute chart for stockCode.
        // LinkMovementMethod is what routes taps to ClickableSpan, and the transparent highlight
        // hides the pressed-state colour.
        SpannableString span = new SpannableString(stockName);
        span.setSpan(new LinkSpan(stockCode, 2), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(span);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // For example, pl 1.234 gives "+1.23%", pl -0.5 gives "-0.50%", and 0 gives "0.00%" with
        // no sign.
        String plStr;
        if (pl > 0) {
            plStr = "+" + String.format("%.2f", pl) + "%";
        } else {
            plStr = String.format("%.2f", pl) + "%";
        }
        // Cases 1 to 4 colour the price and change the same way: the fall colour when negative,
        // b_c0163a when positive, and the layout colour when exactly zero. codeView shows the
        // price np here, not the code.
        switch (dataType) {
            case 1:
                if (pl < 0) {
                    plView.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                    codeView.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                } else if (pl > 0) {
                    plView.setTextColor(getResources().getColor(R.color.b_c0163a));
                    codeView.setTextColor(getResources().getColor(R.color.b_c0163a));
                }
                codeView.setText(String.format("%.2f",np));
                plView.setText(plStr);
                // If endDate is today, or TimeUtil.isTodayIncluded is true, the five-day gain is
                // stated plainly. Otherwise the text adds "(excluding today)".
                if (DateFormatUtils.isToday(endDate,"yyyy-MM-dd")) {
                    buildContent("该股票近期持续上攻，近五日涨幅为" + String.format("%.2f", pl5) + "%，" + fundFlowText);
                } else if (TimeUtil.isTodayIncluded()) {
                    buildContent("该股票近期持续上攻，近五日涨幅为" + String.format("%.2f", pl5) + "%，" + fundFlowText);
                } else {
                    buildContent("该股票近期持续上攻，近五日涨幅为" + String.format("%.2f", pl5) + "%（今日除外），" + fundFlowText);
                }
                infoView.setText(contentText);
                infoView.setMovementMethod(LinkMovementMethod.getInstance());
                infoView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                break;
            case 2:
                if (pl < 0) {
                    plView.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                    codeView.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                } else if (pl > 0) {
                    plView.setTextColor(getResources().getColor(R.color.b_c0163a));
                    codeView.setTextColor(getResources().getColor(R.color.b_c0163a));
                }
                codeView.setText(String.format("%.2f",np));
                plView.setText(plStr);
                if (DateFormatUtils.isToday(endDate,"yyyy-MM-dd")) {
                    buildContent("该股票近期持续上攻，近五日涨幅为" + String.format("%.2f", pl5) + "%，" + fundFlowText);
                } else if (TimeUtil.isTodayIncluded()){
                    buildContent("该股票近期持续上攻，近五日涨幅为" + String.format("%.2f", pl5) + "%，" + fundFlowText);
                } else {
                    buildContent("该股票近期持续上攻，近五日涨幅为" + String.format("%.2f", pl5) + "%（今日除外），" + fundFlowText);
                }
                infoView.setText(contentText);
                infoView.setMovementMethod(LinkMovementMethod.getInstance());
                infoView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                break;
            // Instead of the date check, this case states the latest close price and a new
            // all-time intraday high before the five-day gain.
            case 3:
                if (pl < 0) {
                    plView.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                    codeView.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                } else if (pl > 0) {
                    plView.setTextColor(getResources().getColor(R.color.b_c0163a));
                    codeView.setTextColor(getResources().getColor(R.color.b_c0163a));
                }
                codeView.setText(String.format("%.2f",np));
                plView.setText(plStr);
                buildContent("该股最新收盘价报" + String.format("%.2f", closePrice) + "元，盘中创出历史新高，" +
                        "近五日涨幅达到" + String.format("%.2f", pl5) + "%，" + fundFlowText);
                infoView.setText(contentText);
                infoView.setMovementMethod(LinkMovementMethod.getInstance());
                infoView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                break;
            // The description text is not set here. It arrives later from showHqData once the
            // quote loads, and until then infoView keeps its layout text.
            case 4:
                if (pl < 0) {
                    plView.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                    codeView.setTextColor(getResources().getColor(R.color.fall_progress_bar_end));
                } else if (pl > 0) {
                    plView.setTextColor(getResources().getColor(R.color.b_c0163a));
                    codeView.setTextColor(getResources().getColor(R.color.b_c0163a));
                }
                codeView.setText(String.format("%.2f",np));
                plView.setText(plStr);
                infoView.setMovementMethod(LinkMovementMethod.getInstance());
                loadQuote(stockCode);
                break;
            // No change figure is shown; codeView shows the stock code. The reason goes to
            // infoView, and the related stocks go to the separate relateLayout. buildContent is
            // never called on this path, so contentText stays null and buildRelateStocks fills
            // only relateStocksText.
            case 5:
                plView.setVisibility(View.GONE);
                codeView.setText(stockCode);
                relateLayout.setVisibility(View.VISIBLE);
                infoView.setText(reason);
                infoView.setMovementMethod(LinkMovementMethod.getInstance());
                buildRelateStocks();
                relateView.setText(relateStocksText);
                relateView.setMovementMethod(LinkMovementMethod.getInstance());
                relateView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                break;
        }
    }

    private void loadQuote(String stockCode) {

        if (!requesting) {
            requesting = true;
            // The query asks for the given stock code in the JSON template with UTF-8 output.
            String url = "http://zj.hqquery.finance-app.example/szj.do?c=l&ids=" + stockCode + "&tpl=json&otc=utf-8";
            Logger.d(TAG,url);
            PostRequest request = new PostRequest(0, url, new ResponseCallback(getContext()) {

                @Override
                public void onStart(RequestHandle requestHandle) {
                    super.onStart(requestHandle);
                }

                @Override
                public void onEnd(RequestHandle requestHandle) {
                    super.onEnd(requestHandle);
                    // Clearing the flag here lets a later loadQuote call send a new request.
                    requesting = false;
                }

                @Override
                public void onSuccess(String successString, Object successObj) {
                    // Only a String payload is parsed; any other success object is ignored.
                    if (successObj != null && successObj instanceof String) {
                        String data = (String) successObj;
                        Logger.d(TAG, data);
                        parseResponse(data);
                    }
                }

                @Override
                public void onFailure(String errorString, int errorCode, String url, Object errorObj) {
                    super.onFailure(errorString, errorCode, url, errorObj);
                }
            });
            sendRequest(request);
        }
    }

    /**
     * Input is rejected if it is empty, has no "{", or its last "}" comes before its first "{".
     * For a body like cb({"a":1}); the kept JSON is {"a":1}, from the first "{" through the last
     * "}". Parsing happens off the main thread. A Gson failure is only logged and sends no
     * message, so the description is never filled.
     */
    private <T> void parseResponse(String result)  {
        if (StringUtils.isEmpty(result) || result.indexOf("{") < 0 || result.lastIndexOf("}") < result.indexOf("{")) {
            return;
        }
        // the quote service wraps the JSON object, keep only the part between the outer braces
        final String json = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
        Thread thread = new Thread() {
            @Override
            public void run() {
                Gson gson = new Gson();
                HqResponse response = null;
                try {
                    response = gson.fromJson(json, HqResponse.class);
                } catch (Exception e) {
                    Logger.e(TAG, "Exception",e);
                }
                if (response != null) {
                    // The handler was created on the main thread in onCreate, so handleMessage,
                    // and with it showHqData, runs there and can touch views.
                    Message msg = handler.obtainMessage(0, response);
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }

    /**
     * Static, with only a weak reference, so a queued message does not keep a finished activity
     * alive. If the activity has been collected, the response is dropped.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<ShakeResultActivity> activityRef;

        public ActivityHandler(ShakeResultActivity activity) {
            this.activityRef = new WeakReference<ShakeResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShakeResultActivity activity = activityRef.get();
            if (activity != null) {
                activity.showHqData((HqResponse) msg.obj);
            }
        }
    }

    /**
     * Uses only the first entry of the quote data. Each amount is divided by 10000 and printed
     * with no decimals in units of ten thousand yuan; for example, a Zlin of 1234567 becomes
     * "123".
     */
    private void showHqData(HqResponse data){
        double j2 = data.getHqData().get(0).getJ2();
        double j1 = data.getHqData().get(0).getJ1();
        fundFlowText = "主力净流入" +
                        String.format("%.0f",data.getHqData().get(0).getZlin()/10000.0) +
                        "万元" + "、中单净流入" + String.format("%.0f",j2/10000.0) +
                        "万元、散户净流入" + String.format("%.0f",j1/10000.0) + "万元";
        // Rebuilds the whole description around today's change, price and turnover, followed by
        // the concept and related-stock part from buildContent.
        buildContent("该股今日涨幅" + String.format("%.2f",pl) + "%，最新价报" +
                String.format("%.2f",np) + "元，换手率为" +
                String.format("%.2f",tr) + "%，" + fundFlowText);
        infoView.setText(contentText);
        infoView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * An inner class rather than static, so onClick can read the activity's conceptName and call
     * getContext. linkType 1 opens concept details, 2 opens a stock's minute chart, and any other
     * value does nothing.
     */
    class LinkSpan extends ClickableSpan {

        private String stockCode;
        private int linkType;

        public LinkSpan(String sc, int t) {
            super();
            this.stockCode = sc;
            this.linkType = t;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colours the link text and removes the default ClickableSpan underline.
            ds.setColor(Color.parseColor("#21abee"));    //设置文字颜色
            ds.setUnderlineText(false);      //不显示下划线
        }

        @Override
        public void onClick(View widget) {
            if (linkType == 1) {
                Logger.d(TAG, "========= open gainian " + conceptName);
                // For type 1 the stored code is the conceptCode that buildContent passed in.
                GainianDetailActivity.start(getContext(), stockCode, conceptName);//概念代码，概念名字
            } else if (linkType == 2) {
                Logger.d(TAG, "========= open stock " + stockCode);
                Analytics.getInstance().trackEvent("click_gegu");
                MinChartActivity.launch(getContext(), "", stockCode, "", "s");
            }
        }
    }

    /**
     * Builds the header, then ", belongs to", then a concept link, then ", others in the same
     * category are", then up to three related-stock links, then "etc." and zhenguInfo. Both
     * builders are emptied first, so a later call from showHqData starts over instead of
     * appending.
     */
    private void buildContent(String header) {
        if (contentText != null) {
            contentText.clear();
        }
        if (relateStocksText != null) {
            relateStocksText.clear();
        }
        contentText = new SpannableStringBuilder(header);
        contentText.append("，该股属于");

        SpannableString span = new SpannableString(conceptName);
        span.setSpan(new LinkSpan(conceptCode, 1), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.append(span);
        contentText.append("，与它同类别的个股还有");
        // contentText is non-null at this point, so the related-stock links are appended to it as
        // well as to relateStocksText.
        buildRelateStocks();
        contentText.append("等。" + zhenguInfo);
    }

    private void buildRelateStocks() {
        // relateStocks is a ";"-separated list of "code,name" entries, and only the first three
        // are looked at. For example, "600000,A;000001,B;000002,C;000003,D" yields "A、B、C", and D
        // is left out. Empty entries and entries that are only "," are skipped.
        String[] s = relateStocks.split(";");
        int len = s.length < 3 ? s.length : 3;
        for (int i = 0; i < len; i++) {
            if (StringUtils.isEmpty(s[i]) || s[i].equals(",")) {
                continue;
            }
            // each entry is "code,name"
            String[] parts = s[i].split(",");
            // Every entry after the first is prefixed with "、". The same span, linking to the code
            // parts[0], is appended to whichever builders exist.
            SpannableString span = new SpannableString( (i > 0 ? "、":"") + parts[1]);
            span.setSpan(new LinkSpan(parts[0], 2), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (contentText != null) {
                contentText.append(span);
            }
            if (relateStocksText != null) {
                relateStocksText.append(span);
            } else {
                // Created lazily on the first entry, so relateStocksText stays null when no entry
                // qualifies.
                relateStocksText = new SpannableStringBuilder();
                relateStocksText.append(span);
            }
        }
    }

    // Shares through the app's share manager (channel as its shareOthers takes it).
    private void share(int type, String title, String content, String url, String imageUrl) {
        // A new ShareManager2 is created for each share. All callers here pass null for imageUrl.
        new ShareManager2(this).shareOthers(type, title, content, url, imageUrl);
    }
}
