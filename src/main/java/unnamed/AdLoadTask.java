/*
 * Fetches the ad configuration from an AsyncTask background thread. doInBackground calls getData,
 * which builds a JsonRequest with method code 0 for a fixed ad JSON URL, parses the reply into
 * ADBean, and passes the request to send(). send() forwards it to the RequestManager created in
 * the constructor. The task's Bitmap result is always null. As a RequestSender it exposes its
 * Context and routes send and cancel to that one manager, while its dialog, loading and toast
 * hooks do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.ADBean;

public class AdLoadTask extends AsyncTask<String, Integer, Bitmap> implements RequestSender {
    Context mContext;
    private RequestManager mNetManager;

    /**
     * The manager is created once per task, so send and cancel for this task both act on the same
     * RequestManager.
     */
    public AdLoadTask(Context context) {
        mContext = context;
        mNetManager = new RequestManager(mContext);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        getData(mContext);
        // The request's outcome reaches the listener callbacks below, not onPostExecute, so
        // nothing is returned here.
        return null;
    }

    private void getData(Context context) {

        JsonRequest<ADBean> mRequest_ad = new JsonRequest<>(0, "http://cms.example/ad.json",
                new RequestHandlerListener<ADBean>(context) {
                    @Override
                    public void onSuccess(String tag, ADBean obj) {

                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                    }

                    @Override
                    public void onFailure(String tag, int responseCode, String msg, Object rawResult) {
                        super.onFailure(tag, responseCode, msg, rawResult);
                    }
                }, ADBean.class);
        // The request is dispatched from doInBackground, so send runs on the task's worker thread.
        send(mRequest_ad);
    }

    @Override
    public void showDialog(Request<Object> request) {

    }

    @Override
    public void showDialog(Request<Object> request, String msg) {

    }

    @Override
    public void hideDialog(Request<Object> request) {

    }

    @Override
    public void showLoading(Request<Object> request) {

    }

    @Override
    public void hideLoading(Request<Object> request) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void send(Request<?> request) {
        if (mNetManager != null) {
            mNetManager.send(request);
        }
    }

    @Override
    public void cancel(Request<?> request) {
        if (mNetManager != null) {
            mNetManager.cancel(request);
        }
    }

}
