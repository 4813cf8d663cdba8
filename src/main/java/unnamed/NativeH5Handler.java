/*
 * Bridges JavaScript in a WebView to native screens. A page calls jsCallNative with a type id and
 * a JSON object string; ids found in NativeH5Type have their JSON turned into a flat string map
 * and are routed by handleDetail to one static nested handler per type, while other ids go
 * unchanged to the NativeH5Operator built in the constructor. Each handler reads its own keys from
 * the map, checks the required ones and starts an activity or helper with the stored context. Only
 * the login case uses instance state, the WebViewLoginCallback, which must be set before a login
 * request arrives to take effect.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quanorio.stock.trade.native_h5.NativeH5Operator;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.activity.CouponsManagerActivity;
import com.quanorio.tougu.activity.FinacialWebViewActivity;
import com.quanorio.tougu.activity.ImageViewerActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.fragments.NeicanInterface;
import com.quanorio.tougu.fragments.trade.TradeMainFragment;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.ZPanMainActivity;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeH5Handler extends NativeH5Base {

    public static final String NativeDom = "jrj";
    private NativeH5Operator tradeNativeH5Operator = null;

    /**
     * The context is kept for all handlers; share and ask-stock actions act only when it is an
     * Activity or BaseActivity, so an application context makes them do nothing.
     */
    public NativeH5Handler(Context context) {
        this.context = context;
        if (tradeNativeH5Operator == null) {
            tradeNativeH5Operator = new NativeH5Operator(context);
        }
    }

    public static class StockDetailHandler {
        /**
         * 股票代码(必填)
         */
        private static final String STOCKCODE = "stockCode";
        /**
         * 股票市场(可选)
         */
        private static final String STOCKMARKET = "stockMarket";

        /**
         * stockCode is required; a missing or empty stockMarket is passed on as an empty string
         * instead of null.
         */
        public static void funcOprator(Context context, Map<String, String> param) {

            if (param != null && context != null) {
                String mStockCode = param.get(STOCKCODE);
                String mMarketStr = param.get(STOCKMARKET);
                if (!StringUtils.isEmpty(mStockCode)) {
                    String mMarket = StringUtils.isEmpty(mMarketStr) ? "" : mMarketStr;
                    QuotationActivity.launch(context, "", mStockCode, mMarket, "s");
                }
            }
        }

    }

    public static class ZStockOperationHandler {
        public static void funcOprator(Context context, Map<String, String> param) {
            // param is ignored; the screen opens on every call.
            ZPanMainActivity.gotoZPanMainActivity(context);
        }
    }

    public static class ViewpointDetailHandler {
        private static final String ID = "id";

        /**
         * The id is sent as an int extra, so it must be a decimal integer: "42" gives param_id 42,
         * while a non-numeric id makes Integer.parseInt throw NumberFormatException out of the
         * JavaScript call.
         */
        public static void funcOprator(Context context, Map<String, String> param) {

            if (param != null && context != null) {
                String mID = param.get(ID);
                if (!StringUtils.isEmpty(mID)) {
                    Intent intent = new Intent();
                    intent.setClass(context, AttentionDetailActivity1.class);
                    intent.putExtra("param_title", "观点详情");
                    intent.putExtra("param_id", Integer.parseInt(mID));
                    context.startActivity(intent);

                }
            }
        }

    }

    public static class ReferDetailHandler {
        private static final String ID = "id";

        public static void funcOprator(Context context, Map<String, String> param) {

            if (param != null && context != null) {
                String mID = param.get(ID);
                if (!StringUtils.isEmpty(mID)) {
                    // The id is passed through as the raw string, with no parsing.
                    NeicanInterface anInterface = new NeicanInterface(mID, context);
                    anInterface.gotoNeiCan();
                }
            }
        }
    }

    public static class GroupDetailHandler {
        private static final String ID = "id";

        public static void funcOprator(Context context, Map<String, String> param) {

            if (param != null && context != null) {
                String mID = param.get(ID);
                if (!StringUtils.isEmpty(mID)) {
                    // Like the viewpoint handler, the id must parse as an int; the title argument
                    // is empty.
                    GroupDetailActivity.gotoGroupDetailActivity(context, "", Integer.parseInt(mID));
                }
            }
        }
    }

    public static class ProfileHandler {
        private static final String ID = "id";

        public static void funcOprator(Context context, Map<String, String> param) {
            if (param != null && context != null) {
                String mID = param.get(ID);
                if (!StringUtils.isEmpty(mID)) {
                    // The id stays a string and the second argument is null.
                    AdviserNavigator.ToAdviserHome(context,
                            null, mID);
                }
            }
        }
    }

    public static class WebUrlHandler {
        private static final String URLStr = "url";

        public static void funcOprator(Context context, Map<String, String> param) {
            if (param != null && context != null) {
                String mURLStr = param.get(URLStr);
                if (!StringUtils.isEmpty(mURLStr)) {
                    // The url is passed on unchanged with an empty title.
                    WebViewActivity.gotoWebViewActivity(context, "", mURLStr);
                }
            }
        }
    }

    public static class ImageHandler {
        private static final String IMAGEUrl = "imageUrl";

        public static void funcOprator(Context context, Map<String, String> param) {

            if (param != null && context != null) {
                String mIMAGEUrl = param.get(IMAGEUrl);
                if (!StringUtils.isEmpty(mIMAGEUrl)) {
                    Intent intent = new Intent(context, ImageViewerActivity.class);
                    // The image address travels under the extra key BUNDLE_PARAM_FILEPATH for the
                    // viewer to load.
                    intent.putExtra("BUNDLE_PARAM_FILEPATH", mIMAGEUrl);
                    context.startActivity(intent);
                }
            }

        }
    }

    public static class LoginHandler {
        public static void funcOprator(Context context, Map<String, String> param, WebViewLoginCallback callback) {

            if (context != null) {
                // param is never null here because jsCallNative always builds a map and
                // handleDetail returns early on null. With a callback set and a returnUrl present,
                // the callback gets that url instead of the login screen opening; otherwise
                // NewLoginActivity starts.
                if (null != callback && null != param.get("returnUrl")) {
                    callback.onWebViewLogin(param.get("returnUrl"));
                } else {
                    context.startActivity(new Intent(context, NewLoginActivity.class));
                }
            }
        }
    }

    public static class BindPhoneHandler {
        public static void funcOprator(Context context, Map<String, String> param) {

            if (context != null) {
                // param is ignored; the screen opens whenever context is present.
                BindMobileActivity.gotoBindMobileActivity(context);
            }
        }
    }

    public static class ShareHandler {
        private static final String CONTENT = "content";
        private static final String TITLE = "title";
        private static final String IMAGEURL = "imgurl";
        private static final String URL = "url";

        public static void funcOprator(Context context, Map<String, String> param) {
            if (param != null && context != null) {
                // Missing keys leave the matching fields null; the dialog opens only when context
                // is an Activity, so a plain Context skips sharing.
                ShareWebImageContent mShareWebImageContent = new ShareWebImageContent();
                mShareWebImageContent.title = param.get(TITLE);
                mShareWebImageContent.summary = param.get(CONTENT);
                mShareWebImageContent.imageUrl = param.get(IMAGEURL);
                mShareWebImageContent.targetUrl = param.get(URL);

                if (context instanceof Activity) {
                    ShareManager2 mShareManager = new ShareManager2((Activity) context);
                    mShareManager.openShareDialog(mShareWebImageContent);
                }
            }
        }
    }

    public static class CouponHandler {
        public static void funcOprator(Context context, Map<String, String> param) {

            if (context != null) {
                Intent intent = new Intent(context, CouponsManagerActivity.class);
                context.startActivity(intent);
            }
        }
    }

    public static class OrderHandler {
        private static final String ID = "id";

        public static void funcOprator(Context context, Map<String, String> param) {
        }
    }

    public static class SignHandler {
        private static final String ID = "id";

        public static void funcOprator(Context context, Map<String, String> param) {
        }
    }

    public static class AccessTokenHandler {
        public static void funcOprator(Context context, Map<String, String> param) {

        }
    }

    public static class PlaceOrderHandler {
        private static final String GOODSId = "goodsid";
        private static final String PAYEEID = "payeeid";
        private static final String OrderType = "ordertype";
        private static final String NUM = "num";
        private static final String MONEY = "money";
        private static final String CONTENT = "content";

        /**
         * goodsid, payeeid and ordertype are required and any missing one ends the call silently;
         * num and money default to "1". Example: goodsid "9", payeeid "p", ordertype "2" and no
         * others gives getPayUrl(2, 9L, "p", 1, 1, null). goodsid is parsed as long and ordertype,
         * num and money as int, so a value such as "1.5" throws NumberFormatException.
         */
        public static void funcOprator(Context context, Map<String, String> param) {
            if (param == null || context == null) {
                return;
            }

            String mGOODSId = param.get(GOODSId);
            if (StringUtils.isEmpty(mGOODSId)) {
                return;
            }

            String mPAYEEID = param.get(PAYEEID);
            if (StringUtils.isEmpty(mPAYEEID)) {
                return;
            }

            String mOrderType = param.get(OrderType);
            if (StringUtils.isEmpty(mOrderType)) {
                return;
            }

            String mNUMStr = param.get(NUM);
            String mNUM = StringUtils.isEmpty(mNUMStr) ? "1" : mNUMStr;

            String mMONEYStr = param.get(MONEY);
            String mMONEY = StringUtils.isEmpty(mMONEYStr) ? "1" : mMONEYStr;

            String mCONTENT = param.get(CONTENT);

            WebViewActivity.gotoWebViewActivity(context, "订单", WxPayManager.getInstance()
                    .getPayUrl(Integer.parseInt(mOrderType), Long.parseLong(mGOODSId), mPAYEEID, Integer.parseInt(mNUM), Integer.parseInt(mMONEY), mCONTENT));
        }
    }

    public static class PayHandler {
        public static void funcOprator(Context context, Map<String, String> param) {
        }
    }

    public static class PayFinishHandler {
        private static final String ID = "id";

        public static void funcOprator(Context context, Map<String, String> param) {

        }
    }

    /**
     * 盈利宝的内嵌
     */
    public static class YlbHandler {
        private static final String URLStr = "url";

        public static void funcOprator(Context context, Map<String, String> param) {
            if (param != null && context != null) {
                String mURLStr = param.get(URLStr);
                if (!StringUtils.isEmpty(mURLStr)) {
                    String ylbLien;
                    // For a logged-in user the access token and user id are placed in the gateway
                    // query ahead of the target url; a guest gets only the url. Either address
                    // opens in FinacialWebViewActivity.
                    if (UserManager.getInstance().isLogin()) {
                        ylbLien = String.format("https://8.portal.example/m/app/gateway.html?token=%s&userid=%s&url=%s",
                                UserManager.getInstance().getAccessToken(),
                                UserManager.getInstance().getUserId(),
                                mURLStr
                        );
                    } else {
                        ylbLien = "https://8.portal.example/m/app/gateway.html?url=" + mURLStr;
                    }

                    FinacialWebViewActivity.gotoWebViewActivity(context,
                            "盈利宝理财", ylbLien);
                }
            }
        }
    }

    public static class LiveRoomHandler {
        private static final String ID = "id";

        public static void funcOprator(Context context, Map<String, String> param) {

            if (param != null && context != null) {
                String mID = param.get(ID);
                if (!StringUtils.isEmpty(mID)) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewLiveRoomActivity.class);
                    // Unlike the viewpoint and portfolio handlers, the id is sent as a string
                    // extra under room_id, so no numeric parsing happens.
                    intent.putExtra("room_id", param.get(ID));
                    context.startActivity(intent);
                }
            }

        }
    }

    public static class SimulateHandler {

        public static void funcOprator(Context context, Map<String, String> param) {
            if (context != null) {
                TradeMainFragment.gotoSimulate(context);
            }
        }
    }

    public static class OpenAccountListHandler {
        public static void funcOprator(Context context, Map<String, String> param) {
            // param is ignored and context is passed on without a null check.
            TradeMainFragment.gotoOpenAccountList(context);
        }
    }

    public static class TradeAccountHandler {
        public static void funcOprator(Context context, Map<String, String> param) {
            TradeMainFragment.gotoTradeHome(context);
        }
    }

    /**
     * Returns the operator that receives the ids not listed in NativeH5Type.
     */
    public NativeH5Operator getTradeNativeH5Operator() {
        return tradeNativeH5Operator;
    }

    /**
     * Does nothing when no operator exists; otherwise asks it to refresh its connection handler.
     */
    public void refreshTradeNativeH5Operator() {
        if (tradeNativeH5Operator != null) {
            tradeNativeH5Operator.refreshH5ConnHandler();
        }
    }

    /**
     * The market argument is ignored; the exchange comes from the code's first character: "600000"
     * gives cn.sh and "000001" gives cn.sz. A null stockCode throws NullPointerException.
     */
    @JavascriptInterface
    public void gotoStockDetail(int market, final String stockCode) {
        String marketInfo;
        if (stockCode.startsWith("6")) {
            marketInfo = "cn.sh";
        } else {
            marketInfo = "cn.sz";
        }
        QuotationActivity.launch(context, "", stockCode, marketInfo, "s");
    }

    @JavascriptInterface
    public void jsCallNative(String typeId, String params) {

        if (!StringUtils.isEmpty(typeId)) {
            NativeH5Type type = NativeH5Type.getTypeById(typeId);
            // Ids not in the enum go to the operator with the raw params string, not parsed here.
            if (null == type) {
                if (null != tradeNativeH5Operator) {
                    tradeNativeH5Operator.jsCallNative(typeId, params);
                }
            } else {
                // The map is built even when params is empty, so handlers get an empty map rather
                // than null.
                Map<String, String> paramMap = new HashMap<String, String>();

                if (!StringUtils.isEmpty(params)) {
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        Iterator<String> keys = jsonObject.keys();
                        String key;
                        String value;
                        while (keys.hasNext()) {
                            key = keys.next();
                            // Every value is flattened with toString: number 42 becomes "42", true
                            // becomes "true", a nested object becomes its JSON text and JSON null
                            // becomes the string "null".
                            value = jsonObject.get(key).toString();
                            paramMap.put(key, value);
                        }
                        Log.v(TAG, "params->" + paramMap);
                    } catch (JSONException e) {
                        Log.v(TAG, "e->" + e);
                        // Malformed JSON is only logged and the whole request is dropped; no
                        // handler runs.
                        return;
                    }
                }
                handleDetail(context, type, paramMap);
            }
        }
    }

    /**
     * Each case passes the same context and map to one static handler. Every current constant has
     * a case, so default is reached only by a constant added without one, which is then ignored.
     */
    private void handleDetail(Context context, NativeH5Type type, Map<String, String> params) {
        if (type == null || params == null) {
            return;
        }
        switch (type) {
            case stock:
                StockDetailHandler.funcOprator(context, params);
                break;
            case vp:
                ViewpointDetailHandler.funcOprator(context, params);
                break;
            case refer:
                ReferDetailHandler.funcOprator(context, params);
                break;
            case portfolio:
                GroupDetailHandler.funcOprator(context, params);
                break;
            case profile:
                ProfileHandler.funcOprator(context, params);
                break;
            case live:
                LiveRoomHandler.funcOprator(context, params);
                break;
            case url:
                WebUrlHandler.funcOprator(context, params);
                break;
            case ylb:
                YlbHandler.funcOprator(context, params);
                break;
            case pic:
                ImageHandler.funcOprator(context, params);
                break;
            case login:
                // This is the only case that passes instance state: the callback registered
                // through setWebViewOnLoginInterface, which may be null.
                LoginHandler.funcOprator(context, params, webViewOnLoginInterface);
                break;
            case bindPhone:
                BindPhoneHandler.funcOprator(context, params);
                break;
            case share:
                ShareHandler.funcOprator(context, params);
                break;
            case coupon:
                CouponHandler.funcOprator(context, params);
                break;
            case order:
                OrderHandler.funcOprator(context, params);
                break;
            case sign:
                SignHandler.funcOprator(context, params);
                break;
            case accessToken:
                AccessTokenHandler.funcOprator(context, params);
                break;
            case placeOrder:
                PlaceOrderHandler.funcOprator(context, params);
                break;
            case pay:
                PayHandler.funcOprator(context, params);
                break;
            case payFinish:
                PayFinishHandler.funcOprator(context, params);
                break;
            case vt:
                SimulateHandler.funcOprator(context, params);
                break;
            case askStock:
                AskStockHandler.funcOprator(context, params);
                break;
            case TradeOpenAccountList:
                OpenAccountListHandler.funcOprator(context, params);
                break;
            case TradeAccountMain:
                TradeAccountHandler.funcOprator(context, params);
                break;
            case ZstockOperation:
                ZStockOperationHandler.funcOprator(context, params);
                break;
            default:
                break;
        }
    }


    public static class AskStockHandler {
        public static final String USERNAME = "username";
        public static final String USERID = "userid";

        /**
         * When logged in, an empty userid opens the general ask screen and a present one opens a
         * directed question of type 2 with username and userid; both need context to be a
         * BaseActivity. When logged out, the login screen starts with extras naming the activity
         * to open afterwards plus userid and username, either of which may be null.
         */
        public static void funcOprator(Context context, Map<String, String> param) {
            if (null != context) {
                String username = param.get(USERNAME);
                String userid = param.get(USERID);

                if (UserManager.getInstance().isLogin()) {
                    if (StringUtils.isEmpty(userid)) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).goToAskStockActivity(context);
                        }
                    } else {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).goToAskStockActivity(context, 2, username, userid);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, NewLoginActivity.class);
                    intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY", "com.quanorio.tougu.activity.OpenConsultingActivity");
                    intent.putExtra("BUNDLE_PARAM_TARGET_ACTIVITY_TYPE", 0);

                    intent.putExtra("BUNDLE_PARAM_ID", userid);
                    intent.putExtra("BUNDLE_PARAM_NAME", username);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Lets the hosting screen handle page-requested login itself; tag receives the returnUrl the
     * page sent.
     */
    public static interface WebViewLoginCallback {
        public void onWebViewLogin(String tag);
    }

    public WebViewLoginCallback getWebViewOnLoginInterface() {
        return webViewOnLoginInterface;
    }

    public void setWebViewOnLoginInterface(WebViewLoginCallback webViewOnLoginInterface) {
        this.webViewOnLoginInterface = webViewOnLoginInterface;
    }

    /**
     * Package-private and null by default; while null, login requests always open
     * NewLoginActivity.
     */
    WebViewLoginCallback webViewOnLoginInterface;
}
