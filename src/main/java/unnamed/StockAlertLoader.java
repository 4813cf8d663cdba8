/*
 * Subclasses supply onLoaded and onFinished. load() builds the user's alert URL, sends a
 * JsonRequest through the RequestSender, and maps the request's start, success and end callbacks
 * onto the loading view and those two methods.
 */
package unnamed;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;

/**
 * Loads the logged-in user's stock price alerts (ApiEndpoints.MYSTOCK_REMIND_LIST). The first
 * load shows the screen's loading view; a parsed answer goes to onLoaded, and onFinished follows
 * every load, whatever its outcome.
 */
public abstract class StockAlertLoader {

    private final RequestSender sender;

    public StockAlertLoader(RequestSender sender) {
        this.sender = sender;
    }

    public void load(final boolean firstLoad) {
        // The current user id goes into the endpoint's format pattern on every call, so a load
        // after a change of user asks for the new user.
        String url = String.format(ApiEndpoints.MYSTOCK_REMIND_LIST, UserManager.getInstance().getUserId());
        sender.send(new JsonRequest<StockAlertResult>(0, url,
                new RequestHandlerListener<StockAlertResult>(sender.getContext()) {
                    @Override
                    public void onStart(Request request) {
                        // Only the first load shows the loading view; later loads run without it.
                        if (firstLoad) {
                            sender.showLoading(request);
                        }
                    }

                    @Override
                    public void onSuccess(String response, StockAlertResult result) {
                        // onLoaded gets the parsed result only on success; a failed request
                        // reaches onFinished alone.
                        onLoaded(result);
                    }

                    @Override
                    public void onEnd(Request request) {
                        // Hidden under the same flag it was shown under, so showing and hiding
                        // pair up.
                        if (firstLoad) {
                            sender.hideLoading(request);
                        }
                        onFinished();
                    }
                }, StockAlertResult.class));
    }

    public abstract void onLoaded(StockAlertResult info);

    public abstract void onFinished();
}
