/*
 * Maps an account-list entry to a display string and to one of the TYPE_ codes. Both mappings
 * branch the same way. A non-empty accountStatus string, which covers the user's own open or
 * transfer application, is checked first. Only when it is empty is the numeric broker status used.
 * Every method dereferences accountInfo, so it must not be null.
 */
package com.quanorio.stock.trade.utils;

import com.quanorio.stock.trade.service.account.response.AccountListResponse;

public class AccountUtils {

    /**
     * getAccountType returns these codes, falling back to -1 when no branch matches the entry.
     */
    public final static int TYPE_DEFAULT = -1;   // 默认
    //自己的
    public final static int TYPE_SELF_BINDED = 0;
    public final static int TYPE_SELF_CHECKED = 1;
    public final static int TYPE_SELF_CHECKING_1 = 2;
    public final static int TYPE_SELF_CHECKING_2 = 10;
    public final static int TYPE_SELF_OPENING_OPEN = 3;
    public final static int TYPE_SELF_OPENING_TRANS = 8;// 都转户的
    public final static int TYPE_SELF_CHECK_FAILED = 9;   //本人的-3

    //都是其他券商的
    public final static int TYPE_OTHER_BINDED = 4;
    public final static int TYPE_OTHER_CHECKING = 5;
    public final static int TYPE_OTHER_REFUSED = 6;
    public final static int TYPE_OTHER_UNBIND = 7;


    /**
     * Every result starts with the real name. For example, accountStatus "1" with type "1" gives
     * "name | 开户申请提交成功". An empty accountStatus switches to the numeric status: 200 to 203 each
     * get their own suffix.
     */
    public static String getStrByAccountStatus(AccountListResponse.AccountInfo accountInfo) {

        String strStatus = "";
        String accountStatus = accountInfo.getAccountStatus();
        if (!StringUtils.isEmpty(accountStatus)) {
            // For -2, -1 and 0 both branches produce the same text, so account type makes no
            // difference here.
            if (accountStatus.equals("-2") || accountStatus.equals("-1") | accountStatus.equals("0")) {
                String type = accountInfo.getAccountType();
                if ("1".equals(type)) {  //开户
                    strStatus = accountInfo.getRealName() + " | 开户申请中";
                } else {
                    strStatus = accountInfo.getRealName() + " | 开户申请中";
                }
            } else if (accountStatus.equals("1")) {
                if ("1".equals(accountInfo.getAccountType())) {  //开户
                    strStatus = accountInfo.getRealName() + " | 开户申请提交成功";
                } else {
                    strStatus = accountInfo.getRealName() + " | 转户申请提交成功";
                }
            } else if (accountStatus.equals("2")) {
                strStatus = accountInfo.getRealName() + " | 审核中";
            } else if (accountStatus.equals("6")) {
                strStatus = accountInfo.getRealName() + " | 开户成功";
            } else {
                // Any other non-empty status, for example "-3", shows the real name alone.
                strStatus = accountInfo.getRealName();
            }
        } else {
            int status = accountInfo.getStatus();// 券商状态
            if (status == 200) {// 绑定申请，等待对方同意
                strStatus = accountInfo.getRealName() + " | 等待对方验证通过";
            } else if (status == 201) {// 对方拒绝绑定申请
                strStatus = accountInfo.getRealName() + " | 对方拒绝绑定申请";
            } else if (status == 202) {// 已绑定
                // A bound account (202) shows its fund id masked with asterisks.
                strStatus = accountInfo.getRealName() + " | 资金账号:********";
            } else if (status == 203) {// 对方解除绑定
                strStatus = accountInfo.getRealName() + " | 对方解除绑定";
            } else {
                // Numeric statuses outside 200 to 203, for example 100, show the fund id in plain
                // text.
                strStatus = accountInfo.getRealName() + " | 资金账号:" + accountInfo.getFundId();
            }
        }

        return strStatus;
    }

    /**
     * 是否有新请求
     *
     * @param accountInfo
     * @return
     */
    public static boolean isHaveNewRequest(AccountListResponse.AccountInfo accountInfo) {

        // Only numeric status 101 counts; accountStatus is not consulted at all.
        return accountInfo.getStatus() == 101;
    }

    /**
     * Trace: accountStatus "2" gives TYPE_SELF_CHECKING_2 (10). An empty accountStatus with status
     * 101 gives TYPE_SELF_BINDED (0). An unmatched value such as "7" or status 300 stays
     * TYPE_DEFAULT (-1).
     */
    public static int getAccountType(AccountListResponse.AccountInfo accountInfo) {
        int accountType = TYPE_DEFAULT;
        String accountStatus = accountInfo.getAccountStatus();
        if (!StringUtils.isEmpty(accountStatus)) {
            // Statuses -2, -1 and 0 all map to TYPE_SELF_OPENING_OPEN, whatever the account type
            // is.
            if (accountStatus.equals("-2") || accountStatus.equals("-1") | accountStatus.equals("0")) {
                String type = accountInfo.getAccountType();
                if ("1".equals(type)) {  //开户
                    accountType = TYPE_SELF_OPENING_OPEN;
                } else {
                    accountType = TYPE_SELF_OPENING_OPEN;
                }
            } else if (accountStatus.equals("1")) {
                accountType = TYPE_SELF_CHECKING_1;
            } else if (accountStatus.equals("2")) {
                accountType = TYPE_SELF_CHECKING_2;
            } else if (accountStatus.equals("6")) {
                accountType = TYPE_SELF_CHECKED;
            } else if (accountStatus.equals("-3")) {
                accountType = TYPE_SELF_CHECK_FAILED;
            }
        } else {
            int status = accountInfo.getStatus();// 券商状态
            if (status == 200) {
                accountType = TYPE_OTHER_CHECKING;
            } else if (status == 201) {// 对方拒绝绑定申请
                accountType = TYPE_OTHER_REFUSED;
            } else if (status == 202) {// 已绑定
                accountType = TYPE_OTHER_BINDED;
            } else if (status == 203) {// 对方解除绑定
                // Inside the numeric branch, 200 to 203 give TYPE_OTHER_ codes, while 100, 101 and
                // 102 all map to TYPE_SELF_BINDED.
                accountType = TYPE_OTHER_UNBIND;
            } else if (status == 100) {
                accountType = TYPE_SELF_BINDED;
            } else if (status == 101) {
                accountType = TYPE_SELF_BINDED;
            } else if (status == 102) {
                accountType = TYPE_SELF_BINDED;
            }
        }
        return accountType;
    }


    public static String getOpenOrTransStr(AccountListResponse.AccountInfo accountInfo) {
        // Any type other than "1", null included, is shown as 转户. Writing "1".equals keeps a null
        // type from throwing.
        return "1".equals(accountInfo.getAccountType()) ? "开户" : "转户";
    }

    public static boolean isOpenType(AccountListResponse.AccountInfo accountInfo) {
        return "1".equals(accountInfo.getAccountType());
    }


    /**
     * Returns false whenever accountStatus is non-empty. Otherwise only status 201 (refused) or
     * 203 (unbound) gives false. For example, 200, still waiting for approval, counts as bound.
     */
    public static boolean isBindAccount(AccountListResponse.AccountInfo accountInfo) {

        boolean bBinded = false;
        String accountStatus = accountInfo.getAccountStatus();
        if (StringUtils.isEmpty(accountStatus)) {
            int status = accountInfo.getStatus();// 券商状态
            if (status == 201 || status == 203) {
                bBinded = false;
            } else {
                bBinded = true;
            }
        }
        return bBinded;
    }

    /**
     * 是否审核成功
     *
     * @param accountInfo
     * @return
     */
    public static boolean isCheckedAccount(AccountListResponse.AccountInfo accountInfo) {
        boolean bChecked = false;
        String accountStatus = accountInfo.getAccountStatus();
        // Only "6" counts as checked, matching the TYPE_SELF_CHECKED case in getAccountType.
        if (!StringUtils.isEmpty(accountStatus) && accountStatus.equals("6")) {
            bChecked = true;
        }
        return bChecked;
    }
}
