/*
 * Validates typed input with static methods that return a CheckResponse instead of throwing. The
 * checks run in a fixed order, the first one that fails decides the code and message, and code 0
 * with a null message means the input passed.
 */
package com.quanorio.tougu.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types before it is sent: a mainland mobile number, a password, a group
 * name. Each answer says whether the input passes and, if not, a code and the message to show.
 * Codes: 1-2 the phone number, 7-10 the password (UserInfoPresenter tells these apart), 12 the name.
 */
public class CheckUtils {

    /**
     * Eleven digits starting with 1, matched after trimming, so surrounding spaces pass;
     * 12345678901 matches, 23456789012 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** The password fields take at most 20 characters (their LengthFilter). */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 20;

    public static class CheckResponse {
        public boolean isValid;
        public int rtCode;
        public String rtMsg;

        CheckResponse(int rtCode, String rtMsg) {
            // isValid comes from the code, so only code 0 counts as valid.
            this.isValid = rtCode == 0;
            this.rtCode = rtCode;
            this.rtMsg = rtMsg;
        }
    }

    public static CheckResponse isValidPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return new CheckResponse(1, "请输入手机号");
        }
        if (!MOBILE.matcher(phone.trim()).matches()) {
            return new CheckResponse(2, "手机号格式不正确");
        }
        return new CheckResponse(0, null);
    }

    public static CheckResponse isValidPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return new CheckResponse(7, "请输入密码");
        }
        // Length counts UTF-16 chars: 5 chars give 8 and 21 give 9; both share one message, so
        // only the code tells too short from too long.
        if (pwd.length() < PASSWORD_MIN) {
            return new CheckResponse(8, "密码为6-20位字符");
        }
        if (pwd.length() > PASSWORD_MAX) {
            return new CheckResponse(9, "密码为6-20位字符");
        }
        // Only the space character is refused; tabs and other whitespace pass.
        if (pwd.contains(" ")) {
            return new CheckResponse(10, "密码不能包含空格");
        }
        return new CheckResponse(0, null);
    }

    public static CheckResponse CheckMsgGroupName(String name) {
        // Only null or empty is refused, so a name of spaces alone passes.
        if (TextUtils.isEmpty(name)) {
            return new CheckResponse(12, "名称不能为空");
        }
        return new CheckResponse(0, null);
    }
}
