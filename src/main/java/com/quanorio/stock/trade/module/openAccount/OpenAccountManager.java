/*
 * Sends the user into opening an account at one broker, either through a broker-specific plugin or
 * through the web opening page. One shared instance holds a map from broker id to plugin. The map
 * is filled once in the constructor and only read after that. Both OpenAccountFuncHandle overloads
 * look the broker id up in that map: a hit passes a JSON string of parameters to the plugin, and a
 * miss builds or passes a Broker to OpenAccountWebActivity.
 */
package com.quanorio.stock.trade.module.openAccount;

import android.content.Context;

import com.quanorio.stock.trade.module.openAccount.activity.OpenAccountWebActivity;
import com.quanorio.stock.trade.module.openAccount.brokecontrol.HengTaiOpenAccount;
import com.quanorio.stock.trade.module.openAccount.brokecontrol.IOpenAccount;
import com.quanorio.stock.trade.module.openAccount.brokecontrol.PingAnOpenAccount;
import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts opening an account at a broker: brokers with their own account-opening plugin (PAZQ,
 * HTZQ) get it with the launch parameters as json; any other broker's opening page (the
 * broker's mark url) opens in OpenAccountWebActivity.
 */
public class OpenAccountManager {
    private static OpenAccountManager instance;

    private final Map<String, IOpenAccount> plugins = new HashMap<String, IOpenAccount>();

    private OpenAccountManager() {
        plugins.put("PAZQ", new PingAnOpenAccount());
        plugins.put("HTZQ", new HengTaiOpenAccount());
    }

    /**
     * Lazily makes the single instance under the class lock; the context argument is not used, so
     * any context gives the same object.
     */
    public static synchronized OpenAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new OpenAccountManager();
        }
        return instance;
    }

    public void OpenAccountFuncHandle(Context context, BrokerlistResponse.Broker broker) {
        if (broker == null) {
            return;
        }
        IOpenAccount plugin = plugins.get(broker.getBrokerId());
        if (plugin != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("brokerId", broker.getBrokerId());
            // Only the id goes to the plugin, e.g. PAZQ gives the string {"brokerId":"PAZQ"}.
            plugin.openAccount(context, new JSONObject(params).toString());
        } else {
            OpenAccountWebActivity.gotoOpenAccountWebActivity(context, broker);
        }
    }

    /** From a web page: paramMap holds brokerId and the plugin's launch parameters. */
    public void OpenAccountFuncHandle(Context context, Map<String, String> paramMap) {
        if (paramMap == null) {
            return;
        }
        IOpenAccount plugin = plugins.get(paramMap.get("brokerId"));
        if (plugin != null) {
            // Unlike the Broker overload, every key of the map reaches the plugin, not just
            // brokerId.
            plugin.openAccount(context, new JSONObject(paramMap).toString());
        } else {
            BrokerlistResponse.Broker broker = new BrokerlistResponse.Broker();
            broker.setBrokerId(paramMap.get("brokerId"));
            broker.setBrokerName(paramMap.get("brokerName"));
            broker.setMark(paramMap.get("url"));
            OpenAccountWebActivity.gotoOpenAccountWebActivity(context, broker);
        }
    }
}
