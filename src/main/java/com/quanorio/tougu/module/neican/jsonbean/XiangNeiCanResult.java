/*
 * Mirrors one column answer with public fields, most of which also have getters, so callers read
 * either way and the null checks depend on the path taken. Only getList replaces a missing list
 * with an empty one; tips, user, hisDate and projects come back as parsed and may be null.
 * NeicanTips carries both the price figures and the purchase state, and LonghisDate gives each
 * earlier period only as an id and two strings.
 */
package com.quanorio.tougu.module.neican.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * One paid research column (neican) of an adviser: the column (tips) with its price, period and
 * whether the user has bought it (isBuy), its adviser (user), the entries of the period shown,
 * and the earlier periods (hisDate). The pay and reading screens read some fields directly, others
 * through the getters.
 */
public class XiangNeiCanResult extends BaseResultWeb {

    public XiangNeicamList data;

    public XiangNeicamList getData() {
        return data;
    }

    public static class XiangNeicamList {
        public int signStatus;
        public NeicanTips tips;
        public NeicanUser user;
        /**
         * These fields are public, so a direct read of list skips getList's empty fallback and can
         * see null.
         */
        public List<XiangNeicamListItem> list;
        /**
         * hisDate has no getter; read from the field, it is null when the answer lacks it.
         */
        public List<LonghisDate> hisDate;

        public int getSignStatus() {
            return signStatus;
        }

        public NeicanTips getTips() {
            return tips;
        }

        public NeicanUser getUser() {
            return user;
        }

        /** Never null: an absent list reads as empty; the same for hisDate. */
        public List<XiangNeicamListItem> getList() {
            if (list == null) {
                list = new ArrayList<XiangNeicamListItem>();
            }
            return list;
        }
    }

    /** The column: type 2 is sold by period (with price options in projects), 1 at one price. */
    public static class NeicanTips {
        public long id;
        public String title;
        public String tdesc;
        public String img;
        /**
         * type and projects have no getters and are read straight from the fields; projects may be
         * null.
         */
        public int type;
        public int status;
        public boolean isBuy;
        /**
         * Prices are floats, so a price like 19.9 is held only approximately; format it before
         * display instead of printing the float as it is.
         */
        public float yuanPrice;
        public float yuanSignprice;
        /**
         * purchaseamount and purchaseamountStr both come from the answer; nothing here derives one
         * from the other or keeps them in step.
         */
        public int purchaseamount;
        public String purchaseamountStr;
        public String suittypeStr;
        /**
         * The current period's bounds are longs, while LonghisDate gives earlier periods only as
         * strings, so the two cannot be compared without parsing.
         */
        public long dateBegintime;
        public long dateEndtime;
        public List<NeicanDiscount.DataBean> projects;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdesc() {
            return tdesc;
        }

        public String getImg() {
            return img;
        }

        public int getStatus() {
            return status;
        }

        public boolean isBuy() {
            return isBuy;
        }

        public float getYuanPrice() {
            return yuanPrice;
        }

        public float getYuanSignprice() {
            return yuanSignprice;
        }

        public int getPurchaseamount() {
            return purchaseamount;
        }

        public String getPurchaseamountStr() {
            return purchaseamountStr;
        }

        public long getDateBegintime() {
            return dateBegintime;
        }

        public long getDateEndtime() {
            return dateEndtime;
        }
    }

    /** The adviser who writes the column; type 2 is the adviser reading his own column. */
    public static class NeicanUser {
        public String userId;
        public String userName;
        public String headImage;
        public String position;
        /**
         * A missing key leaves type at 0, which is not the value 2 noted above.
         */
        public int type;
        public int signV;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public int getSignV() {
            return signV;
        }
    }

    /** One entry of the column. */
    public static class XiangNeicamListItem {
        public long id;
        public String content;
        public String strCtime;

        public long getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getStrCtime() {
            return strCtime;
        }
    }

    /** An earlier period of the column, picked by its hid. */
    public static class LonghisDate {
        /**
         * hid is the only field that identifies a period; the two strings carry no id.
         */
        public long hid;
        public String begintimeStr;
        public String endtimeStr;
    }
}
