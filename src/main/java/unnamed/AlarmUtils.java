package unnamed;

import android.content.Context;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.presenter.IAlarmPresenter;

/**
 * Price-alarm calls made where no screen waits for the answer, e.g. after a stock leaves the
 * optional-stock list: the request goes out on the shared queue with no dialog.
 */
public class AlarmUtils {

    public static void deleteAlarm(final Context context, String userId, String stockCode, String alarmType) {
        final RequestManager manager = RequestManager.init(context);
        RequestSender sender = new RequestSender() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void send(Request<?> request) {
                manager.send(request);
            }

            @Override
            public void cancel(Request<?> request) {
                manager.cancel(request);
            }

            @Override
            public void showDialog(Request<Object> request) {
            }

            @Override
            public void showDialog(Request<Object> request, String message) {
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
            public void showToast(String message) {
            }
        };
        new IAlarmPresenter(sender).requestAlarmDelete(userId, stockCode, alarmType, false);
    }
}
