/*
 * Maps the numeric string ids that web pages send to named native operations, and holds shared
 * constants. Each FundType constant pairs a name, an id and a Chinese description. getTypeById is
 * the single lookup from an incoming id to its constant. The caller must check for null, which
 * means the id was empty or unknown.
 */
package com.quanorio.stock.trade.native_h5;

import android.util.Log;

import com.quanorio.stock.trade.utils.StringUtils;

/**
 * 提供BaseNatevieH5功能及重要字符串常量
 * 
 */
public interface BaseNatevieH5Data {

	public static final String DOM = "jrj";//域名

	public static final String TAG = "BaseNatevieH5Data";

	public enum FundType {

		openAccount("openAccount", "107", "开户"), h5conn("h5conn", "130",
				"h5网络请求代理"), bankFundTrans("bankFundTrans", "131", "银证转账"), reverseRepo(
				"reverseRepo", "132", "逆回购"), fundComplaint("fundComplaint",
				"133", "基金申述"), brokerBind("brokerBind", "134", "券商绑定"), shareImg(
				"shareImg", "135", "h5分享图片"), pinganXianJinBao(
				"pinganXianJinBao", "136", "平安现金宝"), pinganQuanErong(
				"pinganQuanErong", "137", "平安券e融"), accountAnalize(
				"accountAnalize", "138", "账户分析"), tradingStamp(
				"tradingStamp", "140", "交易券"), accountAnalizeShare(
				"accountAnalizeShare", "141", "账户分析分享"),redPackage(
						"redPackage", "142", "红包");

		private String typename;

		private String typeId;

		private String typeDes;

		private FundType(String typename, String typeId, String typeDes) {
			this.typename = typename;
			this.typeId = typeId;
			this.typeDes = typeDes;
		}

		public String getTypename() {
			return typename;
		}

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
		 * Scans values() in declaration order and returns the first constant whose id equals the
		 * argument exactly, so "131" gives bankFundTrans. An empty or null id skips the scan, and
		 * an unmatched id such as "139" also returns null, because no constant uses it.
		 */
		public static FundType getTypeById(String id) {
			FundType fundType = null;
			Log.e(TAG, "getTypeById id->" + id);
			if (!StringUtils.isEmpty(id)) {
				FundType[] fundTypes = FundType.values();
				for (FundType type : fundTypes) {
					if (type.getTypeId().equals(id)) {
						fundType = type;
						break;
					}
				}
			}
			return fundType;
		}
	}

}
