/*
 * Models the bank-account query result: the response data holds a BankAccountList, whose list
 * holds BankAccount entries with bank number, name, account, currency and two status strings.
 * BankAccount implements Parcelable, so single entries can be written into an Android Parcel;
 * neither the list wrapper nor the response itself does.
 */
package com.quanorio.stock.trade.service.deposit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanorio.stock.trade.service.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class BankAccountResponse extends BaseResponse{
	/**
	 * Stays null until setData is called, so callers must check it before reaching the list.
	 */
	private BankAccountList data;

	public BankAccountList getData() {
		return data;
	}

	public void setData(BankAccountList data) {
		this.data = data;
	}



	public static class BankAccount implements Parcelable {
		private String bankNo;
		private String bankName;
		private String bankAccount;
		private String moneyType;
		private String  bkaccountRights;
		private String  bkaccountStatus;

		public String getBankNo() {
			return bankNo;
		}
		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}
		public String getBankName() {
			return bankName;
		}
		public void setBankName(String bankName) {
			this.bankName = bankName;
		}
		public String getBankAccount() {
			return bankAccount;
		}
		public void setBankAccount(String bankAccount) {
			this.bankAccount = bankAccount;
		}
		public String getMoneyType() {
			return moneyType;
		}
		public void setMoneyType(String moneyType) {
			this.moneyType = moneyType;
		}

		public String getBkaccountRights() {
			return bkaccountRights;
		}

		public void setBkaccountRights(String bkaccountRights) {
			this.bkaccountRights = bkaccountRights;
		}
		public String getBkaccountStatus() {
			return bkaccountStatus;
		}

		public void setBkaccountStatus(String bkaccountStatus) {
			this.bkaccountStatus = bkaccountStatus;
		}



		public BankAccount(){
		}

		/**
		 * Reads the six strings in exactly the order writeToParcel writes them; changing either
		 * order without the other shifts every field by one slot.
		 */
		public BankAccount(Parcel in) {
			bankNo = in.readString();
			bankName = in.readString();
			bankAccount = in.readString();
			moneyType = in.readString();
			bkaccountRights = in.readString();
			bkaccountStatus = in.readString();
		}

		@Override
		public int describeContents() {
			// Returns 0 because no field is a file descriptor.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(bankNo);
			dest.writeString(bankName);
			dest.writeString(bankAccount);
			dest.writeString(moneyType);
			dest.writeString(bkaccountRights);
			dest.writeString(bkaccountStatus);
		}

		/**
		 * Static factory that Parcel requires to rebuild entries through the Parcel constructor
		 * and to size arrays of them.
		 */
		public static final Creator<BankAccount> CREATOR = new Creator<BankAccount>() {
			public BankAccount createFromParcel(Parcel in) {
				return new BankAccount(in);
			}
			public BankAccount[] newArray(int size) {
				return new BankAccount[size];
			}
		};
	}

	public static class BankAccountList{
		/**
		 * Starts as an empty list rather than null, but setBankAccountInfoList can still replace
		 * it with null.
		 */
		private List<BankAccount> bankAccountInfoList =new ArrayList<BankAccount>();

		public List<BankAccount> getBankAccountInfoList() {
			return bankAccountInfoList;
		}

		public void setBankAccountInfoList(List<BankAccount> bankAccountInfoList) {
			this.bankAccountInfoList = bankAccountInfoList;
		}
	}


}
