/*
 * Holds the endpoint URL templates for the portfolio module, each built by appending a fixed path
 * to one shared host string. Templates containing %d or %s are meant to be filled by String.format
 * with arguments in placeholder order, and those without are used as they are. The class has no
 * methods; every field is computed once when the class is initialized.
 */
package com.quanorio.tougu.module.group;

import unnamed.ApiEndpoints;

public class Urls {

	/**
	 * Every URL below begins with this value, so changing it moves all endpoints at once; it is
	 * read from ApiEndpoints when this class is first initialized.
	 */
	private static final String Host = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN;

	/**
	 * 投顾首页
	 */
	public static final String GROUP_HOME = Host + "/wireless/portfolio/v3/index";

	/**
	 * Same directory as GROUP_HOME but a separate indexv383 resource; it has no placeholders, so
	 * it is used unformatted.
	 */
	public static final String GROUP_HOME_383 = Host + "/wireless/portfolio/v3/indexv383";

	public static final String NEW_INVESTER_VIP = Host + "/wireless/portfolio/v3/newHand";

	/**
	 * 投顾列表
	 */
	public static final String GROUP_LIST = Host + "/wireless/portfolio/v3/plist";

	/**
	 * 投顾组合详情
	 */
	public static final String GROUP_DETAIL = Host + "/wireless/portfolio/v3/pdetails/%d";

	/**
	 * 投顾组合交易记录
	 */
	public static final String TRANSFORM_POSITION = Host + "/wireless/portfolio/v3/trade/%d";

	/**
	 * 投顾组合持仓
	 */
	public static final String POSITION = Host + "/wireless/portfolio/v3/position/%d";

	/**
	 * 投顾组合净值走势
	 */
	public static final String PROFIT_TREND = Host + "/wireless/portfolio/v3/dayinfo/%d";

	/**
	 * 投顾排行榜首页
	 */
	public static final String RANK_HOME = Host + "/wireless/portfolio/v3/mrankingIndex";
	
	/**
	 * 投顾排行榜列表
	 */
	public static final String RANK_LIST = Host + "/wireless/portfolio/v3/mranking/%d";

	/**
	 * 组合评价POST
	 */
	public static final String SET_EVALUATE = Host + "/wireless/portfolio/v3/prate/%d/%d";

	/**
	 * 添加收藏POST
	 */
	public static final String ADD_FAVORITE = Host + "/wireless/portfolio/v3/ustore/add/%d";

	/**
	 * 取消收藏POST
	 */
	public static final String CANCEL_FAVORITE = Host + "/wireless/portfolio/v3/ustore/del/%d";

	/**
	 * 我的收藏
	 */
	public static final String FAVORITES = Host + "/wireless/portfolio/v3/ustoreIndex";

	/**
	 * 我的组合
	 */
	public static final String MY_GROUPS = Host + "/wireless/portfolio/v3/uhome";

	/**
	 * 投顾个人中心主页
	 */
	public static final String PERSONAL_GROUPS = Host + "/wireless/portfolio/v3/master/%s";

	/**
	 * 组合订阅 POST
	 */
	public static final String GROUP_SUBSCRIBE = Host + "/wireless/portfolio/v3/porder/add/%d";

	/**
	 * 组合取消订阅 POST
	 */
	public static final String GROUP_CANCEL_SUBSCRIBE = Host + "/wireless/portfolio/v3/porder/del/%d";

	/**
	 *  组合交流区
	 */
	public static final String GROUP_COMMUNICATION = Host + "/wireless/portfolio/v3/queryComment/%d";
	
	/**
	 * 组合交流区-查看更多回复（一条评论的所有回复）
	 */
	public static final String GROUP_COMMUNICATION_REPLY = Host + "/wireless/portfolio/v3/querySubCommentById/%d/%s";

	/**
	 * 组合交流区评论、回复
	 */
	public static final String GROUP_ADD_COMMUNICATION = Host + "/wireless/portfolio/v3/addComment/%d";

	/**
	 * 删除交流区评论、回复
	 */
	public static final String GROUP_DEL_COMMUNICATION = Host + "/wireless/portfolio/v3/deleteComment/%d/%s/%s";

	/**
	 * 大赛事组合
	 */
	public static final String GROUP_MATCH_PROFIT = Host + "/wireless/masters/index";

	/**
	 * 大赛事周组合
	 */
	public static final String GROUP_MATCH_PROFIT_WEEK = Host + "/wireless/masters/indexWeek";

	/**
	 * 组合简要
	 */
	public static final String GROUP_SIMPLE_INFO = Host + "/wireless/portfolio/v3/getPortfolio2PtypeById/%d";

	/**
	 * 组合子动态页
	 */
	public static final String GROUP_SUB_DYNAMIC = Host + "/wireless/portfolio/v3/getDynamicInfo";

	/**
	 * Four %s slots filled in order; %s accepts any object through String.valueOf, so a null
	 * argument becomes the text null in the path instead of failing.
	 */
	public static final String GROUP_STOCK_DYNAMICINCOME = Host + "/wireless/portfolio/v3/getDynamicIncome/%s/%s/%s/%s";

	/**
	 * Two %d slots: String.format(GROUP_ITEM_PUSH_SETUP, 7, 1) yields the host followed by
	 * /wireless/portfolio/v3/uchangeReceiveMessage/7/1. A String passed for %d throws
	 * IllegalFormatConversionException, and too few arguments throw
	 * MissingFormatArgumentException.
	 */
	public static final String GROUP_ITEM_PUSH_SETUP = Host + "/wireless/portfolio/v3/uchangeReceiveMessage/%d/%d";

	/**
	 * 新手体验详情
	 */
	public static final String GROUP_NEWER_SUBSCRIBE = Host + "/wireless/portfolio/v3/freePortfolioTry/%s";

	/**
	 * 大赛事
	 */
	public static final String GROUP_MATCH_DETAIL_390 = Host + "/wireless/masters/mpdetails/%d";

	/**
	 * Same one-id shape as TRANSFORM_POSITION but under /wireless/masters/, alongside
	 * GROUP_MATCH_DETAIL_390; String.format(TRANSFORM_POSITION_390, 5) ends in /mtrade/5.
	 */
	public static final String TRANSFORM_POSITION_390 = Host + "/wireless/masters/mtrade/%d";

	/**
	 * Counterpart of POSITION under /wireless/masters/; it takes one integer id.
	 */
	public static final String POSITION_390 = Host + "/wireless/masters/mposition/%d";
}
