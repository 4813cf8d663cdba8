/*
 * Builds the sign-up form, sends it through the RequestSender given to the constructor, and
 * reports the outcome through two empty hooks that a subclass overrides. onRegisterSuccess runs
 * only for result code 0. onRegisterEnd runs when the request ends. A busy dialog stays up from
 * the request's start to its end.
 */
package unnamed;

import com.quanorio.tougu.module.userinfo.Urls;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.RegistResultBean;
import com.quanorio.tougu.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Signs up a passport with a chosen login name and password for a verified mobile number, the
 * way LoginRegisterPresenter.doAccountRegister does for a mobile alone; a head picture url and
 * an invitation code go along when given. The new account comes to onRegisterSuccess; a refusal
 * is shown as the server's message.
 */
public class RegisterCallback extends RequestPresenter {

    public RegisterCallback(RequestSender sender) {
        super(sender);
    }

    public void register(String userName, String password, String mobile, String headUrl, String invitationCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", userName);
        params.put("mobile", mobile);
        // The password goes as two MD5 digests: one of its lower-cased form and one of it as
        // typed. password must not be null, since toLowerCase is called on it.
        params.put("password", StringUtils.md5(password.toLowerCase(Locale.CHINA)));
        params.put("password1", StringUtils.md5(password));
        // Empty or missing optional values are left out of the form, not sent blank.
        if (!StringUtils.isEmpty(headUrl)) {
            params.put("imageURL", headUrl);
        }
        if (!StringUtils.isEmpty(invitationCode)) {
            params.put("invitationCode", invitationCode);
        }
        params.put("bizSource", "JRJ_APP_android");
        params.put("charset", "utf-8");
        send(new JsonRequest<RegistResultBean>(1, Urls.RIGIST_AND_LOGIN, params,
                new RequestHandlerListener<RegistResultBean>(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        RegisterCallback.this.showDialog(request);
                    }

                    @Override
                    public void onSuccess(String tag, RegistResultBean result) {
                        // Only result code 0 counts as success; any other code shows the server's
                        // message text as a toast.
                        if (result.getResultCode() == 0) {
                            onRegisterSuccess(result);
                        } else {
                            RegisterCallback.this.showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onEnd(Request request) {
                        // onRegisterEnd runs after the dialog is hidden, so a subclass sees the
                        // screen with the dialog gone.
                        super.onEnd(request);
                        RegisterCallback.this.hideDialog(request);
                        onRegisterEnd();
                    }
                }, RegistResultBean.class));
    }

    /**
     * Hook for subclasses; it gets the server's result bean as it is.
     */
    public void onRegisterSuccess(RegistResultBean result) {
    }

    public void onRegisterEnd() {
    }
}
