/*
 * Models a broker configuration reply as a tree. The response's data is a BrokerList, whose items
 * list holds BrokerOrderType entries, and each entry nests a ConfigPassWordResult and a list of
 * ShowButtons. Every level is a mutable bean with paired accessors and no logic, so readers walk
 * from data to items to the fields of each entry. Most entry values are strings, and the two
 * support flags are ints. Only BrokerList.items starts non-null; data, showButtons and
 * configPassWordResult stay null until set.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeConfigResponse extends BaseResponse {
	/**
	 * Null until setData, so getData().getItems() throws NullPointerException on an unset
	 * response; check data first.
	 */
	private BrokerList data;
	public BrokerList getData() {
		return data;
	}

	public void setData(BrokerList data) {
		this.data = data;
	}

	/**
	 * One button description with six String fields. checkLogin is text rather than a boolean, so
	 * deciding what its values mean is left to the reader of this object.
	 */
	public static class ShowButtons {
		private String title;
		private String imgUrl;
		private String type;
		private String funcNo;
		private String url;
		/**
		 * Null when unset, like every field in this class.
		 */
		private String checkLogin;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getFuncNo() {
			return funcNo;
		}

		public void setFuncNo(String funcNo) {
			this.funcNo = funcNo;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getCheckLogin() {
			return checkLogin;
		}

		public void setCheckLogin(String checkLogin) {
			this.checkLogin = checkLogin;
		}
	}


	/**
	 * Settings for one broker, keyed by brokerId. BrokerList keeps these entries in a list, not a
	 * map. Finding one by brokerId therefore needs a scan, and nothing here prevents two items
	 * from sharing the same brokerId.
	 */
	public static class BrokerOrderType {
		private String brokerId;
		/**
		 * Stored as an int rather than a boolean, so any number is accepted, and an absent value
		 * reads 0.
		 */
		private int isSupportMarketOrder;
		private int isSupportNewStock;
		private String buysell;
		private String business;
		private String fund;
		private String entrust;
		private String balance;
		private String withdraw;
		private String cybUrl;
		private String zinfoPurchaseUrl;

		/**
		 * These address strings are stored as given; nothing here validates them or combines them
		 * with httpDomain or domainUrl.
		 */
		private String httpDomain;
		private String domainUrl;
		private String transfer;
		private String bankTransUrl;
		private String moreContentUrl;
		private String logoutUrl;
		/**
		 * Same type as the standalone ConfigPassWordResult class; it is null when the reply omits
		 * it.
		 */
		private ConfigPassWordResult configPassWordResult;
		/**
		 * Kept as the raw string received; no key parsing happens in this class.
		 */
		private String appPublicKey;
		private String ipoIndexUrl;
		private String ipoBuyUrl;
		private String checkLoginUrl;
		private String forgetPasswordUrl;
		private String accountUrl;
		private String accountShareUrl;
		private String xjbHelpUrl;
		private String qerHelpUrl;
		/**
		 * Null until set, unlike BrokerList.items, so check it before iterating.
		 */
		private List<ShowButtons> showButtons;
		private String redPacketUrl;
		public String getBrokerId() {
			return brokerId;
		}

		public void setBrokerId(String brokerId) {
			this.brokerId = brokerId;
		}

		public int getIsSupportMarketOrder() {
			return isSupportMarketOrder;
		}

		public void setIsSupportMarketOrder(int isSupportMarketOrder) {
			this.isSupportMarketOrder = isSupportMarketOrder;
		}

		public String getMoreContentUrl() {
			return moreContentUrl;
		}

		public void setMoreContentUrl(String moreContentUrl) {
			this.moreContentUrl = moreContentUrl;
		}

		public String getBalance() {
			return balance;
		}
		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getBankTransUrl(){
			return bankTransUrl;
		}

		public void setBankTransUrl(String bankTransUrl){
			this.bankTransUrl = bankTransUrl;
		}

		public String getBusiness() {
			return business;
		}
		public void setBusiness(String business) {
			this.business = business;
		}
		public String getBuysell() {
			return buysell;
		}
		public void setBuysell(String buysell) {
			this.buysell = buysell;
		}
		public String getCybUrl() {
			return cybUrl;
		}
		public void setCybUrl(String cybUrl) {
			this.cybUrl = cybUrl;
		}
		public String getDomainUrl() {
			return domainUrl;
		}
		public void setDomainUrl(String domainUrl) {
			this.domainUrl = domainUrl;
		}

		public String getEntrust() {
			return entrust;
		}
		public void setEntrust(String entrust) {
			this.entrust = entrust;
		}
		public String getFund() {
			return fund;
		}
		public void setFund(String fund) {
			this.fund = fund;
		}
		public String getHttpDomain() {
			return httpDomain;
		}
		public void setHttpDomain(String httpDomain) {
			this.httpDomain = httpDomain;
		}

		public String getLogoutUrl() {
			return logoutUrl;
		}

		public void setLogoutUrl(String logoutUrl) {
			this.logoutUrl = logoutUrl;
		}
		public String getTransfer() {
			return transfer;
		}
		public void setTransfer(String transfer) {
			this.transfer = transfer;
		}
		public String getWithdraw() {
			return withdraw;
		}
		public void setWithdraw(String withdraw) {
			this.withdraw = withdraw;
		}

		public ConfigPassWordResult getConfigPassWordResult(){
			return configPassWordResult;
		}
		public void setConfigPassWordResult(ConfigPassWordResult configPassWordResult){
			this.configPassWordResult = configPassWordResult;
		}

		public int getIsSupportNewStock() {
			return isSupportNewStock;
		}

		public void setIsSupportNewStock(int isSupportNewStock) {
			this.isSupportNewStock = isSupportNewStock;
		}

		public String getAppPublicKey() {
			return appPublicKey;
		}

		public void setAppPublicKey(String appPublicKey) {
			this.appPublicKey = appPublicKey;
		}

		public String getIpoBuyUrl() {
			return ipoBuyUrl;
		}

		public void setIpoBuyUrl(String ipoBuyUrl) {
			this.ipoBuyUrl = ipoBuyUrl;
		}

		public String getIpoIndexUrl() {
			return ipoIndexUrl;
		}

		public void setIpoIndexUrl(String ipoIndexUrl) {
			this.ipoIndexUrl = ipoIndexUrl;
		}

		public String getCheckLoginUrl() {
			return checkLoginUrl;
		}

		public void setCheckLoginUrl(String checkLoginUrl) {
			this.checkLoginUrl = checkLoginUrl;
		}

		public String getForgetPasswordUrl() {
			return forgetPasswordUrl;
		}

		public void setForgetPasswordUrl(String forgetPasswordUrl) {
			this.forgetPasswordUrl = forgetPasswordUrl;
		}

		public String getAccountUrl() {
			return accountUrl;
		}

        /**
         * The accessors for accountShareUrl sit between the getter and the setter of accountUrl.
         */
        public String getAccountShareUrl() {
            return accountShareUrl;
        }

        public void setAccountShareUrl(String accountShareUrl) {
            this.accountShareUrl = accountShareUrl;
        }

		/**
		 * This is the setter for accountUrl; its getter appears above the accountShareUrl pair.
		 */
		public void setAccountUrl(String accountUrl) {
			this.accountUrl = accountUrl;
		}

		public String getXjbHelpUrl() {
			return xjbHelpUrl;
		}

		public void setXjbHelpUrl(String xjbHelpUrl) {
			this.xjbHelpUrl = xjbHelpUrl;
		}

		public String getQerHelpUrl() {
			return qerHelpUrl;
		}

		public void setQerHelpUrl(String qerHelpUrl) {
			this.qerHelpUrl = qerHelpUrl;
		}

		/**
		 * Returns the stored list itself, so changes made through it alter this entry.
		 */
		public List<ShowButtons> getShowButtons() {
			return showButtons;
		}

		public void setShowButtons(List<ShowButtons> showButtons) {
			this.showButtons = showButtons;
		}


		public String getZinfoPurchaseUrl() {
			return zinfoPurchaseUrl;
		}

		public void setZinfoPurchaseUrl(String zinfoPurchaseUrl) {
			this.zinfoPurchaseUrl = zinfoPurchaseUrl;
		}
		/**
		 * Like the other URL fields, this is a plain String that is null when unset.
		 */
		public String getRedPacketUrl(){
			return redPacketUrl;
		}

		public void setRedPacketUrl(String redPacketUrl){
			this.redPacketUrl=redPacketUrl;
		}
	}


	/**
	 * Wrapper that holds the per-broker entries as the response's data.
	 */
	public static class BrokerList {
		/**
		 * Initialized to an empty ArrayList, so a fresh BrokerList returns an empty list rather
		 * than null; setItems(null) removes that guarantee.
		 */
		List<BrokerOrderType> items = new ArrayList<>();

		/**
		 * Returns the live list, so adding or removing entries through it changes this object.
		 */
		public List<BrokerOrderType> getItems() {
			return items;
		}

		/**
		 * Stores the given reference without copying, so later changes to the caller's list show
		 * up here.
		 */
		public void setItems(List<BrokerOrderType> items) {
			this.items = items;
		}
	}
}
