/*
 * Carries the parameters for the password-configuration query: the URL and session go straight to
 * the OnlineBaseRequest constructor, and the bank number, broker, account id and three integer
 * type fields are filled in afterwards through setters.
 */
package com.quanorio.stock.trade.service.deposit.request;

import com.quanorio.stock.trade.service.OnlineBaseRequest;

public class TransPwdConfigRequest extends OnlineBaseRequest  {

	private int typebanktobroker;
	private int typebrokertobank;
	private String bankNo;
	private String broker;
	private String accountId;
	private int typeamount;

	/**
	 * No field is set here, so the int fields read 0 and the strings read null until the matching
	 * setter runs.
	 */
	public TransPwdConfigRequest(String url,String session) {
		super(url,session);
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountid) {
		this.accountId = accountid;
	}

	public String getBroker() {
		return broker;
	}
	public void setBroker(String broker) {
		this.broker = broker;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public int getTypeamount() {
		return typeamount;
	}

	public void setTypeamount(int typeamount) {
		this.typeamount = typeamount;
	}

	public int getTypebanktobroker() {
		return typebanktobroker;
	}

	public void setTypebanktobroker(int typebanktobroker) {
		this.typebanktobroker = typebanktobroker;
	}

    public int getTypebrokertobank() {
        return typebrokertobank;
    }

    public void setTypebrokertobank(int typebrokertobank) {
        this.typebrokertobank = typebrokertobank;
    }

}
