/*
 * Chains passport requests through a RequestSender, which sends them and shows the toasts and
 * loading dialog. requestCheckCode validates the number and sends CHECK_PHONE, and only on success
 * sends GET_VCODE with the same number and loading flag. requestVoiceCheckCode sends VOICE_CALL
 * directly. Each failure stores the server's message in lastMessage before a hook runs. The hooks
 * onSuccess, onMobileRegistered, onError and onFailed are there to override, and by default the
 * last two toast.
 */
package unnamed;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.MobileEncrypt;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the passport server to send a check code to a mobile number that is not registered yet
 * (binding a number): first whether the number is registered (onMobileRegistered when it is),
 * then the code by SMS, or by a voice call. Subclasses hear the outcome; the base shows the
 * server's message when a step fails.
 */
public class CheckCodeRequest {

    /** The error number with which mobileExist answers for a registered number. */
    private static final int MOBILE_REGISTERED = 1;

    private final RequestSender sender;
    /**
     * Set from each failed step's message just before its hook runs. A null or empty message makes
     * onError show nothing and onFailed show its fixed text.
     */
    private String lastMessage;

    public CheckCodeRequest(RequestSender sender) {
        this.sender = sender;
    }

    /** Checks the number, then asks for an SMS code to it. */
    public void requestCheckCode(final String mobile, final boolean showLoading) {
        // An invalid number only shows the validator's message, and nothing is sent.
        InputValidator.Result check = InputValidator.checkMobile(mobile);
        if (!check.valid) {
            sender.showToast(check.message);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", MobileEncrypt.encodeMobile(mobile));
        sender.send(new JsonRequest<CheckCodeResult>(1, ApiEndpoints.CHECK_PHONE, params,
                new Listener(showLoading) {
                    @Override
                    public void onSuccess(String response, CheckCodeResult result) {
                        // Success of the check means the number is free, so the SMS step follows
                        // with the same loading flag. Each request shows and hides its own dialog.
                        sendCode(mobile, showLoading);
                    }

                    @Override
                    public void onFailure(String url, int errorNo, String message, Object raw) {
                        // The base handling runs first, then the message is stored so the hook can
                        // show it.
                        super.onFailure(url, errorNo, message, raw);
                        lastMessage = message;
                        // Only error 1 means the number is already registered; any other error
                        // goes to onError.
                        if (errorNo == MOBILE_REGISTERED) {
                            onMobileRegistered();
                        } else {
                            onError();
                        }
                    }
                }, CheckCodeResult.class));
    }

    private void sendCode(String mobile, boolean showLoading) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", MobileEncrypt.encodeMobile(mobile));
        params.put("appParam", "JRJ");
        sender.send(new JsonRequest<CheckCodeResult>(1, ApiEndpoints.GET_VCODE, params,
                new CodeListener(showLoading), CheckCodeResult.class));
    }

    /** Asks for the code by a voice call to the number. */
    public void requestVoiceCheckCode(String mobile) {
        InputValidator.Result check = InputValidator.checkMobile(mobile);
        if (!check.valid) {
            sender.showToast(check.message);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The number is sent as given here, while the two requests above pass it through
        // MobileEncrypt.encodeMobile.
        params.put("mobile", mobile);
        params.put("appParam", "JRJ");
        // The voice request always shows the loading dialog.
        sender.send(new JsonRequest<CheckCodeResult>(1, ApiEndpoints.VOICE_CALL, params,
                new CodeListener(true), CheckCodeResult.class));
    }

    public void onSuccess(CheckCodeResult response) {
    }

    public void onMobileRegistered() {
    }

    /**
     * By default toasts the stored message, or nothing when it is null or empty.
     */
    public void onError() {
        if (lastMessage != null && lastMessage.length() > 0) {
            sender.showToast(lastMessage);
        }
    }

    public void onFailed() {
        // By default toasts the stored message, or the fixed text when there is none.
        sender.showToast(lastMessage != null && lastMessage.length() > 0 ? lastMessage : "验证码获取失败");
    }

    /**
     * Handles the last step of either path: success goes to onSuccess and any failure to onFailed.
     */
    private class CodeListener extends Listener {
        CodeListener(boolean showLoading) {
            super(showLoading);
        }

        @Override
        public void onSuccess(String response, CheckCodeResult result) {
            CheckCodeRequest.this.onSuccess(result);
        }

        @Override
        public void onFailure(String url, int errorNo, String message, Object raw) {
            super.onFailure(url, errorNo, message, raw);
            lastMessage = message;
            onFailed();
        }
    }

    private class Listener extends RequestHandlerListener<CheckCodeResult> {
        private final boolean showLoading;

        Listener(boolean showLoading) {
            super(sender.getContext());
            this.showLoading = showLoading;
        }

        @Override
        public void onStart(Request request) {
            // The dialog follows the request, shown at onStart and hidden at onEnd, both only when
            // showLoading was set.
            if (showLoading) {
                sender.showDialog(request);
            }
        }

        @Override
        public void onEnd(Request request) {
            if (showLoading) {
                sender.hideDialog(request);
            }
        }
    }
}
