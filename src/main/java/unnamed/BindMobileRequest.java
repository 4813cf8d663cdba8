/*
 * Builds the bind parameters from UserManager's current token and passport id plus the given
 * values, then posts them through the caller's RequestSender, which also shows dialogs and toasts.
 * The listener ties the request to that sender. When showLoading is set, a loading dialog opens on
 * start and closes on end. A success calls the overridable onSuccess, and a failure shows the
 * server's message or 绑定失败.
 */
package unnamed;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.user.BindMobileResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Binds a mobile number and a password to the signed-in passport with the check code sent to
 * that number. Subclasses hear onSuccess; a failure shows the server's message.
 */
public class BindMobileRequest {

    private final RequestSender sender;

    public BindMobileRequest(RequestSender sender) {
        this.sender = sender;
    }

    public void bind(String mobile, String password, String checkCode, final boolean showLoading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("spToken", UserManager.getInstance().getAccessToken());
        params.put("passportId", UserManager.getInstance().getPassportId());
        params.put("verifyCode", checkCode);
        params.put("mobile", mobile);
        // The password goes out in two forms. password is the MD5 of the lower-cased password,
        // lower-cased again; password1 is the MD5 of the password as typed. For a typed Ab1, that
        // gives MD5 of ab1 and MD5 of Ab1.
        String md5pwd = Md5Util.MD5Encode(password, null);
        params.put("password", Md5Util.MD5Encode(password.toLowerCase(Locale.CHINA), null).toLowerCase());
        params.put("password1", md5pwd);
        params.put("appParam", "JRJ");
        // The method code 1 is passed to JsonRequest unchanged.
        sender.send(new JsonRequest<BindMobileResult>(1, ApiEndpoints.BIND_MOBILE, params,
                new RequestHandlerListener<BindMobileResult>(sender.getContext()) {
                    @Override
                    public void onStart(Request request) {
                        if (showLoading) {
                            sender.showDialog(request);
                        }
                    }

                    @Override
                    public void onSuccess(String response, BindMobileResult result) {
                        BindMobileRequest.this.onSuccess(result);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String message, Object raw) {
                        // super runs first, so the base failure handling still happens before the
                        // toast.
                        super.onFailure(url, errorNo, message, raw);
                        sender.showToast(message != null && message.length() > 0 ? message : "绑定失败");
                    }

                    @Override
                    public void onEnd(Request request) {
                        if (showLoading) {
                            sender.hideDialog(request);
                        }
                    }
                }, BindMobileResult.class));
    }

    /**
     * Empty by default; a subclass overrides it to act on a successful bind, which is otherwise
     * ignored.
     */
    public void onSuccess(BindMobileResult response) {
    }
}
