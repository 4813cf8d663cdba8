package unnamed;

import com.quanorio.stock.trade.utils.StringUtils;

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
}
