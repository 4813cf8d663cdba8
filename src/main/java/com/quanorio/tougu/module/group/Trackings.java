/*
 * Defines only public static final String constants used as tracking event IDs, each value
 * matching its field name except one; there are no methods or state, so callers just read the
 * fields. Because each field is a compile-time constant, javac copies the literal into every class
 * that uses it, so changing a value means recompiling those classes, and renaming a field leaves
 * the sent string unchanged.
 */
package com.quanorio.tougu.module.group;

/**
 * 统计埋点事件 ID
 */
public class Trackings {

	/**
	 * Each value is the literal text of its field name, so an ID seen in reports can be found by
	 * searching for the field name; keep that pairing when adding constants.
	 */
	public static final String click_dss_ad = "click_dss_ad";
	public static final String click_dss_js = "click_dss_js";
	public static final String click_dss_lbzh = "click_dss_lbzh";
	public static final String click_dss_lidy = "click_dss_lidy";
	public static final String click_dss_ljkh = "click_dss_ljkh";
	public static final String click_dss_wsy = "click_dss_wsy";
	public static final String click_dss_zsy = "click_dss_zsy";

	/**
	 * The click_pxb_ group follows the same name-equals-value rule; its five IDs differ only in
	 * their last segment.
	 */
	public static final String click_pxb_syzg = "click_pxb_syzg";
	public static final String click_pxb_xgcgl = "click_pxb_xgcgl";
	public static final String click_pxb_yszh = "click_pxb_yszh";
	public static final String click_pxb_yxzh = "click_pxb_yxzh";
	public static final String click_pxb_zhcgl = "click_pxb_zhcgl";

	/**
	 * The click_zhlb_ group is the largest and continues through click_zhlb_1gy below; entries are
	 * not sorted, so check the whole group before adding one, since two fields with the same value
	 * would be reported as one event.
	 */
	public static final String click_zhlb_qr = "click_zhlb_qr";
	public static final String click_zhlb_jgzg = "click_zhlb_jgzg";
	public static final String click_zhlb_mbsyzg = "click_zhlb_mbsyzg";
	public static final String click_zhlb_ysz = "click_zhlb_ysz";
	public static final String click_zhlb_ycg = "click_zhlb_ycg";
	public static final String click_zhlb_yyz = "click_zhlb_yyz";
	public static final String click_zhlb_ywc = "click_zhlb_ywc";
	public static final String click_zhlb_txnc = "click_zhlb_txnc";
	public static final String click_zhlb_dyzd = "click_zhlb_dyzd";
	public static final String click_zhlb_jgzd = "click_zhlb_jgzd";
	public static final String click_zhlb_zzsyzg = "click_zhlb_zzsyzg";
	public static final String click_zhlb_dqsyzg = "click_zhlb_dqsyzg";
	public static final String click_zhlb_lsyj = "click_zhlb_lsyj";
	public static final String click_zhlb_lsyjckgd = "click_zhlb_lsyjckgd";
	public static final String click_zhlb_lssyzg = "click_zhlb_lssyzg";
	public static final String click_zhlb_zcqx = "click_zhlb_zcqx";
	public static final String click_zhlb_mf = "click_zhlb_mf";
	public static final String click_zhlb_jjksyx = "click_zhlb_jjksyx";

	/**
	 * These three and the block after them keep the click_zhlb_ prefix and end in a segment that
	 * starts with a digit.
	 */
	public static final String click_zhlb_2gy = "click_zhlb_2gy";
	public static final String click_zhlb_3gy = "click_zhlb_3gy";
	public static final String click_zhlb_6gy = "click_zhlb_6gy";

	public static final String click_zhlb_500 = "click_zhlb_500";
	public static final String click_zhlb_1000 = "click_zhlb_1000";
	public static final String click_zhlb_2000 = "click_zhlb_2000";
	/**
	 * The one exception to name-equals-value: a Java identifier cannot contain '+', so the field
	 * ends in _more while the string sent is click_zhlb_2000+, and a search for the field name
	 * will not find it.
	 */
	public static final String click_zhlb_2000_more = "click_zhlb_2000+";
	/**
	 * Matches the 2gy/3gy/6gy pattern above though declared after the numeric block; where it is
	 * declared has no effect on its value.
	 */
	public static final String click_zhlb_1gy = "click_zhlb_1gy";

	public static final String click_wd_wdsc = "click_wd_wdsc";

	public static final String click_xx_zh = "click_xx_zh";

	/**
	 * These two start with math_ rather than click_, so a filter on the click_ prefix would miss
	 * them.
	 */
	public static final String math_jy_jyydy = "math_jy_jyydy";
	public static final String math_jy_zhy = "math_jy_zhy";

	public static final String click_jy_tab = "click_jy_tab";
	public static final String click_jy_kf = "click_jy_kf";

	/**
	 * Unlike the rest of its group, click_zhsy has no third segment; the click_zhsy_ entries below
	 * extend it.
	 */
	public static final String click_zhsy = "click_zhsy";
	public static final String click_zhsy_zzh = "click_zhsy_zzh";
	public static final String click_zhsy_dss = "click_zhsy_dss";
	public static final String click_zhsy_yszhgd = "click_zhsy_yszhgd";
	public static final String click_zhsy_mfzx = "click_zhsy_mfzx";
	public static final String click_zhsy_mfzxgd = "click_zhsy_mfzxgd";
	public static final String click_zhsy_dxbsgd = "click_zhsy_dxbsgd";
	public static final String click_zhsy_hryx = "click_zhsy_hryx";
	public static final String click_zhsy_xszxgd = "click_zhsy_xszxgd";
	public static final String click_zhsy_wjylgd = "click_zhsy_wjylgd";
	public static final String click_zhsy_bzbkgd = "click_zhsy_bzbkgd";
	public static final String click_zhsy_mfdy = "click_zhsy_mfdy";
	public static final String click_zhsy_dqys = "click_zhsy_dqys";
	public static final String click_zhsy_cgwc = "click_zhsy_cgwc";
	public static final String click_zhsy_sydt = "click_zhsy_sydt";
	public static final String click_zhsy_tgph = "click_zhsy_tgph";
	public static final String click_zhsy_gg = "click_zhsy_gg";
	public static final String click_zhsy_tkbz = "click_zhsy_tkbz";
	public static final String click_zhsy_phb = "click_zhsy_phb";

	/**
	 * path_zhxqy_in is the only ID with the path_ prefix; the rest of this group use click_zhxqy_.
	 */
	public static final String path_zhxqy_in = "path_zhxqy_in";
	public static final String click_zhxqy_jlq = "click_zhxqy_jlq";
	public static final String click_zhxqy_yszh = "click_zhxqy_yszh";
	public static final String click_zhxqy_ccgp = "click_zhxqy_ccgp";
	public static final String click_zhxqy_dy = "click_zhxqy_dy";
	public static final String click_zhxqy_sc = "click_zhxqy_sc";
	public static final String click_zhxqy_tk = "click_zhxqy_tk";
	public static final String click_zhxqy_pj = "click_zhxqy_pj";
	public static final String click_zhxqy_tcgp = "click_zhxqy_tcgp";
	public static final String click_zhxqy_fx = "click_zhxqy_fx";

	/**
	 * Declared apart from the click_zhxqy_ block above but shares its prefix.
	 */
	public static final String click_zhxqy_xrzxdy = "click_zhxqy_xrzxdy";
}
