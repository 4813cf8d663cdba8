/*
 * Response whose payload is a single AccountListResponse.AccountInfo, reusing the account list's
 * item type for one account.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class AccountDetailResponse extends BaseResponse {

	/**
	 * Starts as an empty AccountInfo, so getData returns non-null unless setData(null) is called.
	 */
	private AccountListResponse.AccountInfo data = new AccountListResponse.AccountInfo();


	public AccountListResponse.AccountInfo getData() {
		return data;
	}

	public void setData(AccountListResponse.AccountInfo data) {
		this.data = data;
	}
}
