/*
 * Forwards the trade module's log calls to PointLogManager, turning costTime into a string. Any
 * exception from logging is caught and written to Logcat, so a logging failure never reaches the
 * trade code.
 */
package unnamed;

import android.util.Log;

import com.quanorio.stock.trade.tradeInterface.TradeLogUpdate;

public class TradeLogBridge implements TradeLogUpdate {

    @Override
    public void addLog(String tunnel, String content, int costTime, String logLevel) {
        try {
            PointLogManager.getInstance().addLog(tunnel, content, costTime + "", logLevel);
        } catch (Exception e) {
            Log.e("MyApp", "e->" + e.getMessage());
        }
    }

    @Override
    public void addLog(String tunnel, String content) {
        try {
            PointLogManager.getInstance().addPointLog(tunnel, "0");
        } catch (Exception e) {
            Log.e("MyApp", "e->" + e.getMessage());
        }
    }
}
