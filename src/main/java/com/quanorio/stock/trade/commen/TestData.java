/*
 * Builds fixed sample data without touching the network or the configuration. testGetBrokerList
 * returns two brokers, both flagged "1" for open and transfer. testGetAppInfo returns a broker id
 * together with a package-style name.
 */
package com.quanorio.stock.trade.commen;

import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;

import java.util.ArrayList;
import java.util.List;

public class TestData {
    /**
     * Each call builds new objects, so a caller may change the list without affecting later calls.
     */
    public static List<BrokerlistResponse.Broker> testGetBrokerList() {

        List<BrokerlistResponse.Broker> brokerList = new ArrayList<BrokerlistResponse.Broker>();
        BrokerlistResponse.Broker broker1 = new BrokerlistResponse.Broker();
        broker1.setBrokerId("ZXZQ");
        broker1.setBrokerName("中信证券");
        broker1.setOpen("1");
        broker1.setTransfer("1");
        broker1.setMark("中山开户，转户");
        brokerList.add(broker1);

        BrokerlistResponse.Broker broker2 = new BrokerlistResponse.Broker();
        broker2.setBrokerId("ZSZQ");
        broker2.setBrokerName("中山证券");
        broker2.setOpen("1");
        broker2.setTransfer("1");
        // Only the second broker sets bind; the first keeps whatever default Broker gives it.
        broker2.setBind("1");
        broker2.setMark("中山开户，转户、绑定");
        brokerList.add(broker2);

        return brokerList;
    }

    public static String[] testGetAppInfo() {
        // The array has two elements: index 0 holds a broker id matching the second test broker,
        // and index 1 holds the package-style name.
        String[] args = new String[2];
        args[0] = "ZSZQ";
        args[1] = "com.zhongshan";
        return args;
    }

}
