/*
 * Models the bank-link account reply: a BaseResponse whose Data holds a list of BankAccountDetail
 * entries. Each entry carries bank identity and notice strings, an int flag and two nested lists,
 * one of transfer types and one of password settings keyed by bizType. The lists are created empty
 * at construction, while data itself starts null. The only logic sits in
 * BankTransType.getTransTypeDes, which turns <br> markup into line breaks on read using Android's
 * TextUtils, so the class depends on the Android framework.
 */
package com.quanorio.stock.trade.service.trade.response;

import android.text.TextUtils;

import com.quanorio.stock.trade.service.BaseResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取银证账户信息
 *
 */

public class BankAccountDetailResponse extends BaseResponse {

    /**
     * Starts null, and getData returns null until setData runs, so callers must check it before
     * reaching items.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Starts as an empty ArrayList so iteration needs no null check; setItems stores the given
         * list as is and may store null.
         */
        private List<BankAccountDetail> items = new ArrayList<>();

        public List<BankAccountDetail> getItems() {
            return items;
        }

        public void setItems(List<BankAccountDetail> items) {
            this.items = items;
        }

        /**
         * One linked bank account. Getters return stored references directly, including both
         * lists, so a caller that modifies a returned list changes this entry.
         */
        public static class BankAccountDetail {

            private String bankNo;
            private String bankAccount;
            private String bankName;
            private String bankLogo;
            private String moneyType;
            private String transNotice;
            private String transNoticeWithUrl;
            private String transNoticeUrl;
            /**
             * Kept as an int flag; this class fixes no meaning for its values.
             */
            private int supportXjbFlag;
            /**
             * Both lists start empty, so an entry without transfer types or password settings
             * holds an empty list rather than null, unless a setter stores null.
             */
            private List<BankTransType> bankTransTypeList = new ArrayList<>();
            private List<BankPwdCfg> bankPwdCfgList = new ArrayList<>();

            public List<BankPwdCfg> getBankPwdCfgList() {
                return bankPwdCfgList;
            }

            public void setBankPwdCfgList(List<BankPwdCfg> bankPwdCfgList) {
                this.bankPwdCfgList = bankPwdCfgList;
            }

            public String getBankNo() {
                return bankNo;
            }

            public void setBankNo(String bankNo) {
                this.bankNo = bankNo;
            }

            public String getBankAccount() {
                return bankAccount;
            }

            public void setBankAccount(String bankAccount) {
                this.bankAccount = bankAccount;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getBankLogo() {
                return bankLogo;
            }

            public void setBankLogo(String bankLogo) {
                this.bankLogo = bankLogo;
            }

            public String getMoneyType() {
                return moneyType;
            }

            public void setMoneyType(String moneyType) {
                this.moneyType = moneyType;
            }

            public String getTransNotice() {
                return transNotice;
            }

            public void setTransNotice(String transNotice) {
                this.transNotice = transNotice;
            }

            public String getTransNoticeWithUrl() {
                return transNoticeWithUrl;
            }

            public void setTransNoticeWithUrl(String transNoticeWithUrl) {
                this.transNoticeWithUrl = transNoticeWithUrl;
            }

            public String getTransNoticeUrl() {
                return transNoticeUrl;
            }

            public void setTransNoticeUrl(String transNoticeUrl) {
                this.transNoticeUrl = transNoticeUrl;
            }

            public int getSupportXjbFlag() {
                return supportXjbFlag;
            }

            public void setSupportXjbFlag(int supportXjbFlag) {
                this.supportXjbFlag = supportXjbFlag;
            }

            public List<BankTransType> getBankTransTypeList() {
                return bankTransTypeList;
            }

            public void setBankTransTypeList(List<BankTransType> bankTransTypeList) {
                this.bankTransTypeList = bankTransTypeList;
            }

            /**
             * Password settings for one bizType; each need field is an int flag that is not
             * interpreted here. Finding the settings for a business means matching on bizType in
             * bankPwdCfgList, and nothing stops two entries from sharing a bizType.
             */
            public static class BankPwdCfg {
                private int bizType;
                private int needFundPwd; //是否需要资金密码
                private int needBankPwd; //是否需要银行密码
                private int needTradePwd;//是否需要交易密码

                public int getBizType() {
                    return bizType;
                }

                public void setBizType(int bizType) {
                    this.bizType = bizType;
                }

                public int getNeedFundPwd() {
                    return needFundPwd;
                }

                public void setNeedFundPwd(int needFundPwd) {
                    this.needFundPwd = needFundPwd;
                }

                public int getNeedBankPwd() {
                    return needBankPwd;
                }

                public void setNeedBankPwd(int needBankPwd) {
                    this.needBankPwd = needBankPwd;
                }

                public int getNeedTradePwd() {
                    return needTradePwd;
                }

                public void setNeedTradePwd(int needTradePwd) {
                    this.needTradePwd = needTradePwd;
                }
            }


            //银证转账类型
            public static class BankTransType {
                private int transType; // 转账方式
                private String transTypeName; // 转账方式名称
                private String transTypeDes; //转账类型描述
                /**
                 * An int flag with no fixed meaning here; nothing ensures that only one
                 * BankTransType in a list is marked as the default.
                 */
                private int defaultTransFlag;
                private String fastAgreement;
                private String fastAgreementUrl;
                private String normalAgreement;
                private String normalAgreementUrl;
                /**
                 * A BigDecimal that stays null when unset, so comparisons against it need a null
                 * check first.
                 */
                private BigDecimal maxTransBalance;

                private String xjbDes; //现金宝描述
                private String xjbDesUrl;//现金宝描述url

                public int getTransType() {
                    return transType;
                }

                public void setTransType(int transType) {
                    this.transType = transType;
                }

                public String getTransTypeName() {
                    return transTypeName;
                }

                public void setTransTypeName(String transTypeName) {
                    this.transTypeName = transTypeName;
                }

                /**
                 * Converts on every read rather than on write, so the stored text keeps its <br>
                 * tags and setTransTypeDes does no conversion. TextUtils.isEmpty is true for null
                 * and for a zero-length string, and both are returned unchanged, which avoids
                 * calling replaceAll on null. Otherwise each literal <br> becomes a newline:
                 * replaceAll takes a regex, but <br> holds no special characters, so a<br>b<br>c
                 * reads as the three lines a, b and c. Only the exact lowercase form matches, so
                 * <BR> or <br/> stays as it is.
                 */
                public String getTransTypeDes() {
                    return !TextUtils.isEmpty(transTypeDes) ? transTypeDes.replaceAll("<br>","\n") : transTypeDes;
                }

                public void setTransTypeDes(String transTypeDes) {
                    this.transTypeDes = transTypeDes;
                }

                public int getDefaultTransFlag() {
                    return defaultTransFlag;
                }

                public void setDefaultTransFlag(int defaultTransFlag) {
                    this.defaultTransFlag = defaultTransFlag;
                }

                public String getFastAgreement() {
                    return fastAgreement;
                }

                public void setFastAgreement(String fastAgreement) {
                    this.fastAgreement = fastAgreement;
                }

                public String getFastAgreementUrl() {
                    return fastAgreementUrl;
                }

                public void setFastAgreementUrl(String fastAgreementUrl) {
                    this.fastAgreementUrl = fastAgreementUrl;
                }

                public String getNormalAgreement() {
                    return normalAgreement;
                }

                public void setNormalAgreement(String normalAgreement) {
                    this.normalAgreement = normalAgreement;
                }

                public String getNormalAgreementUrl() {
                    return normalAgreementUrl;
                }

                public void setNormalAgreementUrl(String normalAgreementUrl) {
                    this.normalAgreementUrl = normalAgreementUrl;
                }

                public String getXjbDes() {
                    return xjbDes;
                }

                public void setXjbDes(String xjbDes) {
                    this.xjbDes = xjbDes;
                }

                public String getXjbDesUrl() {
                    return xjbDesUrl;
                }

                public void setXjbDesUrl(String xjbDesUrl) {
                    this.xjbDesUrl = xjbDesUrl;
                }

                public BigDecimal getMaxTransBalance() {
                    return maxTransBalance;
                }

                public void setMaxTransBalance(BigDecimal maxTransBalance) {
                    this.maxTransBalance = maxTransBalance;
                }
            }

        }
    }
}
