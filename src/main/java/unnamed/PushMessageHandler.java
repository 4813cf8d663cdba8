/*
 * Routes a tapped push notification to a screen. It parses the JSON payload, reads msgType from
 * its pushExtendContentJson object, logs it and records a point log. It then switches on msgType,
 * and for some types on ctype, to start an activity directly or through a helper. After most
 * routes it clears the new flag on the conversation whose id is minus msgType, and broadcasts a
 * refresh action if ChatManager still reports new messages. Helpers catch their own JSON errors,
 * while failures in the main flow are caught at the end and only printed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.stock.trade.module.message.TradePushMessageType;
import com.quanorio.tougu.activity.AskDetailActivity_;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.MessageListActivity;
import com.quanorio.tougu.activity.StockNoticeActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.activity.live.NewLiveRoomActivity;
import com.quanorio.tougu.jrjtrade.TradeMsgListActivity;
import com.quanorio.tougu.module.comment.activity.CommentMsgListActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.activity.GroupMessageActivity;
import com.quanorio.tougu.module.ipo.activity.IPOPurchaseActivity;
import com.quanorio.tougu.module.neican.activity.NeicanPayActivity;
import com.quanorio.tougu.module.neican.activity.XiangNeicanAcitvity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.simulatetrade.jsonbean.TradeMsgResult;
import com.quanorio.tougu.module.zhinengxuangu.activity.StrategyDetailActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.ZPointInfomationActivity;
import com.quanorio.tougu.module.zhinengxuangu.activity.ZStrategyMessageActivity;
import com.quanorio.tougu.module.zixun.activity.NewsWebViewActivity;
import com.quanorio.tougu.update.UpdateManager;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {
    private static final String TAG = "MessageDeal";

    public static void DealMessage(Context context, String s) {
        try {
            // Null or empty input does nothing: no logging, no routing and no conversation update.
            if (!TextUtils.isEmpty(s)) {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject pushExtend = jsonObject
                        .optJSONObject("pushExtendContentJson");
                // A missing or non-numeric msgType throws JSONException, so nothing is routed and
                // no conversation is updated.
                int msgType = pushExtend.getInt("msgType");
                Logger2.info(TAG, "custContent->" + s + " msgType->" + msgType);
                Log.i("test", "custContent = " + s);

                // The point log is written before routing, so unhandled types such as 20 are
                // recorded too, as the string "20".
                PointLogManager.getInstance().addPointLog("click_xx_push", "0", msgType + "");
                switch (msgType) {
                    case 1:
                    case 14:
                    case 15:
                    case 21:
                        // optInt gives 0 when ctype is absent, which skips the numbered subtypes
                        // and reaches the msgType-based branches below.
                        int subType = pushExtend.optInt("ctype");
                        // 已处理的子类型直接返回，不刷新会话状态
                        if (subType == 1) {
                            doOpinion(context, pushExtend);
                            return;
                        } else if (subType == 2) {
                            doAnswer(context, pushExtend);
                            return;
                        } else if (subType == 3) {
                            doLive(context, pushExtend);
                            return;
                        } else if (subType == 4) {
                            // Subtypes 4 and 10 open the same news page, identified by dataId.
                            NewsWebViewActivity.gotoWebViewActivity(context, "", pushExtend.getString("dataId"));
                            return;
                        } else if (subType == 10) {
                            NewsWebViewActivity.gotoWebViewActivity(context, "", pushExtend.getString("dataId"));
                            return;
                        } else if (subType == 5) {
                            // dataId is read as a string and parsed. A non-numeric value throws
                            // NumberFormatException, which only the outer catch handles.
                            GroupDetailActivity.gotoGroupDetailActivity(context, "", Integer.parseInt(pushExtend.getString("dataId")));
                            return;
                        } else if (subType == 7) {
                            IPOPurchaseActivity.gotoNewStockPurchaseActivity(context);
                            return;
                        } else if(subType == 6){
                            // optString returns an empty string when dataId is missing, so the pay
                            // screen still opens with an empty id.
                            String neicanId = pushExtend.optString("dataId");
                            Intent intent = new Intent(context, NeicanPayActivity.class);
                            intent.putExtra("neicanid", neicanId);
                            intent.putExtra("pushflag", "1");
                            context.startActivity(intent);
                            return;
                        }else if((msgType==1||msgType==21) && subType != 0){
                            //升级
                            doUpdate(context);
                        }else if(msgType==15){
                            // Reached when ctype is 0 or not one of 1 to 7 or 10. msgType 1 or 21
                            // with a nonzero ctype such as 8 runs the update instead. msgType 15
                            // lists messages of type 15, while 14, or 1 and 21 with ctype 0, fall
                            // to the next branch with type 7.
                            Intent intent_up = new Intent(context, MessageListActivity.class);
                            intent_up.putExtra("BUNDLE_PARAM_TITLE", "通知中心");
                            intent_up.putExtra("BUNDLE_PARAM_USERID", UserManager.getInstance().getUserId());
                            intent_up.putExtra("BUNDLE_PARAM_MTYPE", msgType);

                            context.startActivity(intent_up);
                        }else{
                            Intent intent_up = new Intent(context, MessageListActivity.class);
                            intent_up.putExtra("BUNDLE_PARAM_TITLE", "通知中心");
                            intent_up.putExtra("BUNDLE_PARAM_USERID", UserManager.getInstance().getUserId());
                            intent_up.putExtra("BUNDLE_PARAM_MTYPE", 7);
                            context.startActivity(intent_up);
                        }
                        // Only these fallback branches break out to the conversation reset; every
                        // numbered subtype above returns first.
                        break;
                    //看新闻push
                    case 18:
                        // News pushes need both dataId and stockId, or the helper opens nothing.
                        loookingAtNews(context, pushExtend);
                        break;
                    case 22:
                        // Opens the comment message list; the payload beyond msgType is not read.
                        Intent commentIntent = new Intent();
                        commentIntent.setClass(context, CommentMsgListActivity.class);
                        context.startActivity(commentIntent);
                        break;
                    //破线通知
                    case 19:
                        // The breaking-line notice needs only stockId.
                        loookingAtBreakingNews(context, pushExtend);
                        break;
                    case 2:
                        // The stock screen is opened from stockCode and stockMarket in the
                        // extension object.
                        doStockAlert(context, pushExtend);
                        break;
                    case 3:
                    case 6:
                        // Types 3 and 6 use the same answer screen as ctype 2 above.
                        doAnswer(context, pushExtend);
                        break;
                    case 9:
                        doMessageInteractiv(context, pushExtend);
                        break;
                    case 13:// 投资群
                        // Investment group pushes open the group message screen with type 0, while
                        // type 17 uses 1.
                        doInvestGroup(context);
                        break;
                    case 16:// 内参
                        Intent intent = new Intent(context, MessageListActivity.class);
                        intent.putExtra("BUNDLE_PARAM_TITLE", "内参通知");
                        intent.putExtra("BUNDLE_PARAM_USERID", UserManager.getInstance().getUserId());
                        intent.putExtra("BUNDLE_PARAM_MTYPE", 16);
                        context.startActivity(intent);
                        break;
                    case 17:// 群聊消息
                        doCommunication(context, 1);
                        break;
                    case 24:
                        ZPointInfomationActivity.gotoZPointInfomationActivity(context);
                        break;
                    case 25:// 智能选股里的策略发布通知
                        // When dataId is absent, strategyId stays 0. getInt throws if the value
                        // cannot be read as a number.
                        int strategyId = 0;
                        if (pushExtend.has("dataId"))
                            strategyId = pushExtend.getInt("dataId");
                        // A positive id opens that strategy; 0 or a negative id opens the strategy
                        // message list.
                        if (strategyId > 0)
                            StrategyDetailActivity.gotoStrategyDetailActivity(context, strategyId);
                        else
                            ZStrategyMessageActivity.gotoZStrategy(context);
                        break;
                    case 51:
                        TradeMsgResult.TradeMsgResultData.MsgBean msgBean = new TradeMsgResult.TradeMsgResultData.MsgBean();
                        // dataId becomes the trade message's inner code, and a non-numeric value
                        // reaches the outer catch. The summary comes from the top-level content
                        // field, not from the extension object.
                        int innerCode = Integer.parseInt(pushExtend.getString("dataId"));
                        msgBean.setInnerCode(innerCode);
                        if (jsonObject.has("content"))
                            msgBean.setSummary(jsonObject.getString("content"));
                        // The trade message kind is derived from the inner code itself.
                        TradePushMessageType tradeMsgType = TradePushMessageType.createTypeById(msgBean.getInnerCode());
                        switch (tradeMsgType) {
                            case IPO_BUY:
                            case IPO_INDEX:
                            case BUNK_FUND_TRANS:
                            case QUERY_TODAY_AGENCY:
                            case TRADE_ACCOUNT_ANALIZE:
                            case TRADE_TRADING_STAMP:
                            case TRADE_ACCOUNT_ANALIZE_SHARE:
                                LoginedUser user = JRJAppApplication.getInstance().getLoginUser();
                                // In this group, only a logged-in user whose broker is "PAZQ" has
                                // the message handled directly; all others land on the trade
                                // message list.
                                if (user != null && "PAZQ".equals(user.getBroker()))
                                    TradeMsgListActivity.handlerTradeMsg(context, msgBean);
                                else
                                    TradeMsgListActivity.gotoTradeMsgListActivity(context);
                                break;
                            case STOCK_PREDICT:
                            case STOCK_PREDICT_DEADLINE:
                            case TRADE_OPEN_ACCOUNT_LIST:
                            case TRADE_ACTUAL_ACCOUNT_MAIN:
                                // These kinds are handled directly whatever the login state.
                                TradeMsgListActivity.handlerTradeMsg(context, msgBean);
                                break;
                            default:
                                TradeMsgListActivity.gotoTradeMsgListActivity(context);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Conversation ids for push types are negated msgTypes, so a type 18 push clears
                // conversation -18. This also runs for unmatched types through the default case.
                Conversation conversation = ChatManager.getInstance()
                        .getConversationById(-msgType);
                ChatManager.getInstance().setMsgIsNew(conversation, false);
                checkHasNew(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The broadcast is sent only when context is non-null and unread messages remain.
     */
    private static void checkHasNew(Context context) {
        boolean isMsg = ChatManager.getInstance().checkHasNew();
        if (context != null && isMsg)
            context.sendBroadcast(new Intent(
                    "JRJ_FRESH_INFORMATION_ACTION"));
    }

    private static void doUpdate(Context context) {
        UpdateManager.getInstance().update();
    }

    private static void doInvestGroup(Context context) {
        doCommunication(context, 0);
    }

    private static void doStockAlert(Context context, JSONObject json) {
        try {
            // Both stockCode and stockMarket are required; if either is missing, the stack trace
            // is printed and no screen opens.
            QuotationActivity.launch(context, null, json.getString("stockCode"),
                    json.getString("stockMarket"), "s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void doMessageInteractiv(Context context, JSONObject json) {
        ChatUser chatUser = new ChatUser();
        try {
            // dataId becomes the chat user's id and un is passed along with it. A missing key
            // stops the method before navigation.
            chatUser.setUserId(json.getString("dataId"));
            AdviserNavigator.ToMessageInteractive(context, json.getString("un"), 1, -1L, 1, chatUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void doNeican(Context context, JSONObject jsonObject) {
        try {
            XiangNeicanAcitvity.goToXiangNeicanActivity(context,
                    jsonObject.getString("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void doAnswer(Context context, JSONObject jsonObject) {
        try {
            Intent intent = new Intent(context, AskDetailActivity_.class);
            // getInt throws when dataId is missing or not numeric, so the detail screen is not
            // started.
            intent.putExtra("id", jsonObject.getInt("dataId"));
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void doGroupMessage(Context context) {
        Intent intent = new Intent(context, GroupMessageActivity.class);
        intent.putExtra("userid", UserManager.getInstance()
                .getUserId());
        context.startActivity(intent);
    }

    private static void doLive(Context context, JSONObject pushExtend) {
        Intent intent = new Intent(context, NewLiveRoomActivity.class);
        try {
            // Unlike the other helpers, the room screen still starts when dataId is missing, just
            // without a room_id extra.
            intent.putExtra("room_id", pushExtend.getString("dataId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

    private static void doOpinion(Context context, JSONObject pushExtend) {
        try {
            Intent intent = new Intent(context, AttentionDetailActivity1.class);
            intent.putExtra("param_title", "观点详情");
            // A missing or non-numeric dataId aborts before startActivity, so the opinion screen
            // does not open.
            intent.putExtra("param_id", pushExtend.getInt("dataId"));
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void doCommunication(Context context, int type) {
        GroupMessageActivity.gotoGroupMessageActivity(context, type);
    }


    private static void loookingAtBreakingNews(Context context, JSONObject pushExtend){
        // Guards both inputs, since the method is a plain helper that may get a null extension
        // object.
        if (context == null || pushExtend == null)
            return;
        try {
            String stockId = pushExtend.getString("stockId");//sz000001

            // A stockId shorter than two characters throws StringIndexOutOfBoundsException. That
            // is not a JSONException, so it escapes to DealMessage's generic catch and skips the
            // conversation reset.
            if (!StringUtils.isEmpty(stockId) ) {
                // The first two characters are the market and the rest is the code: "sz000001"
                // gives "sz" and "000001", which fill the page template with tab 0.
                String market = stockId.substring(0, 2);
                String code = stockId.substring(2);
                final String url= String.format("http://img.stockapp.example/zqt-m/f10/index.html?tab=%d&code=%s%s", 0, market, code);
                WebViewActivity.gotoWebViewActivity(context,code,url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //看新闻push
    private static void loookingAtNews(Context context, JSONObject pushExtend) {
        if (context == null || pushExtend == null)
            return;
        try {
            // Both dataId and stockId must be present; either missing throws JSONException and
            // nothing opens.
            String id = pushExtend.getString("dataId");
            String stockId = pushExtend.getString("stockId");//sz000001

            if (!StringUtils.isEmpty(stockId)) {
                // Only the code is kept. For example, stockId "sz000001" with dataId "123" fills
                // the template with "000001" and "123", and the notice screen opens with mode 1.
                String code = stockId.substring(2);
                String url = String.format("http://quote.stockapp.example/public/news/%s/%s_linkable.json", code, id);
                StockNoticeActivity.startStockNoticeActivity(context, url, code, 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
