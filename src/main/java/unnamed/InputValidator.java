/*
 * Wraps three checks in one Result type: the phone check delegates to StringUtils, the password
 * check copies CheckUtils' verdict and message, and the user-name check uses the local pattern. A
 * valid phone or user-name Result carries a null message.
 */
package unnamed;

import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.tougu.utils.CheckUtils;

import java.util.regex.Pattern;

/**
 * Checks what the user typed before it is sent; each check answers whether the input is valid
 * and, when not, the message to show.
 */
public class InputValidator {

    public static class Result {
        public final boolean valid;
        public final String message;

        Result(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }
    }

    /** An 11-digit number starting with 1. */
    public static Result checkMobile(String mobile) {
        if (StringUtils.isPhoneNumLegal(mobile)) {
            return new Result(true, null);
        }
        return new Result(false, "请输入正确的手机号码");
    }

    private static final Pattern USER_NAME = Pattern.compile("^[\\._\\-a-zA-Z0-9\\u4E00-\\u9FA5]{2,30}$");

    /** 2 to 30 letters, digits, Chinese characters, dots, underscores or hyphens (the nickname rule). */
    public static Result checkUserName(String userName) {
        // The name is trimmed before matching, so " ab " passes and surrounding spaces do not
        // count toward 2-30; a null name is invalid rather than throwing.
        if (userName != null && USER_NAME.matcher(userName.trim()).matches()) {
            return new Result(true, null);
        }
        return new Result(false, "用户名为2-30位字母、数字、汉字或._-");
    }

    /** The password rule of CheckUtils.isValidPassword. */
    public static Result checkPassword(String password) {
        CheckUtils.CheckResponse response = CheckUtils.isValidPassword(password);
        // CheckUtils' message is passed through as is, whatever the verdict.
        return new Result(response.isValid, response.rtMsg);
    }
}
