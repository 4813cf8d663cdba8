/*
 * Defines the table of actions a web page can ask native code to perform: each NativeH5Type pairs
 * a name, a numeric string id that pages send, and a description. getTypeById maps an incoming id
 * back to its constant with a linear search and returns null for an empty or unknown id, which
 * callers treat as "not handled by this table". The shared context field is set by subclasses and
 * handed to the screens they open.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.quanorio.tougu.utils.StringUtils;

public abstract class NativeH5Base {
    public static final String TAG = "BaseNatevieH5Data";

    /**
     * Ids are not contiguous and the last two constants are not in numeric order; lookups use
     * string equality only, so declaration order has no effect on matching.
     */
    public enum NativeH5Type {
        stock("stock", "100", "个股终端页"),
        vp("vp", "101", "观点详情"),
        refer("refer", "102", "内参详情"),
        portfolio("portfolio", "103", "组合详情"),
        live("live", "104", "直播详情"),
        url("url", "105", "网页链接"),
        pic("pic", "106", "图片点击"),
        login("login", "108", "登录注册"),
        bindPhone("bindPhone", "109", "绑定手机号"),
        share("share", "110", "分享"),
        coupon("coupon", "111", "优惠券列表"),
        order("order", "112", "消费记录"),
        profile("profile", "113", "投顾个人页"),
        sign("sign", "114", "签约"),
        accessToken("accessToken", "115", "AccessToken过期"),
        placeOrder("placeOrder", "116", "支付-下订单界面"),
        pay("pay", "117", "支付-点击支付"),
        payFinish("payFinish", "118", "支付-完成"),
        ylb("ylb", "119", "盈利宝"),
        TradeOpenAccountList("TradeOpenAccountList", "121", "开户列表"),
        vt("vt", "124", "模拟炒股首页"),
        askStock("askStock", "125", "问股(向大厅和向投顾提问)"),

        ZstockOperation("ZstockOperation", "143", "智能选股-z点操盘"),
        TradeAccountMain("TradeAccountMain", "139", "交易账户主页");

        private String typename;
        private String typeId;
        private String typeDes;

        private NativeH5Type(String typename, String typeId, String typeDes) {
            this.typename = typename;
            this.typeId = typeId;
            this.typeDes = typeDes;
        }

        public String getTypename() {
            return typename;
        }

        /**
         * Enum constants are single shared instances, so changing a name, id or description here
         * changes it for every caller, including what getTypeById finds afterwards.
         */
        public void setTypename(String typename) {
            this.typename = typename;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeDes() {
            return typeDes;
        }

        public void setTypeDes(String typeDes) {
            this.typeDes = typeDes;
        }


        /**
         * Matching is exact string equality on typeId, so "0105" or " 105" return null rather than
         * url.
         */
        public static NativeH5Type getTypeById(String id) {
            NativeH5Type mNativeH5Type = null;
            Log.e(TAG, "getTypeById id->" + id);
            if (!StringUtils.isEmpty(id)) {
                for (NativeH5Type mNativeH5Type2 : NativeH5Type.values()) {
                    if (mNativeH5Type2.getTypeId().equals(id)) {
                        mNativeH5Type = mNativeH5Type2;
                        break;
                    }
                }
            }
            return mNativeH5Type;
        }
    }

    /**
     * Left unset by this class; subclasses assign it in their constructors.
     */
    protected Context context;

}
