/*
 * One static call that builds a new presenter for each deletion and keeps no reference to it.
 */
package unnamed;

import android.content.Context;

import com.quanorio.tougu.presenter.IAlarmPresenter;

/**
 * Price-alarm calls made where no screen waits for the answer, e.g. after a stock leaves the
 * optional-stock list: the request goes out through AdLoadTask, the app's sender without a screen.
 */
public class AlarmUtils {

    public static void deleteAlarm(Context context, String userId, String stockCode, String alarmType) {
        // The trailing false is passed to requestAlarmDelete unchanged, and nothing here waits for
        // or reads the answer.
        new IAlarmPresenter(new AdLoadTask(context)).requestAlarmDelete(userId, stockCode, alarmType, false);
    }
}
