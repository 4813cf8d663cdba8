/*
 * Fetches a stock's five-level order book over HTTP, then its snapshot, and combines both into one
 * StockPriceInfo handed to onSuccess. requestFiveOrder_Http saves the stock identifiers in fields
 * and starts a background thread. On that thread getStream downloads the order book and calls
 * fiveOrderResponse, which parses the protobuf and builds spi. It then calls requestSnapShot_Http
 * on the same thread, and that response adds price fields to spi before onSuccess runs. The
 * requesting flag stays true for the whole chain, so calls made meanwhile are dropped.
 */
package com.quanorio.trade.base;

import android.text.TextUtils;

import com.quanorio.stock.trade.commen.DeviceStatus;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses receive results by overriding onSuccess; the class runs one request chain per
 * instance at a time.
 */
public class FiveOrderOper1 {
    //host
    private static final String HQHOST = "quote-server.example";
    //header
    public static final String DEVID = "devid";
    public static final String PALTID = "paltid";
    public static final String APPVER = "appver";
    public static final String MODEL = "model";
    public static final String LOCALIZEDMODEL = "localizedModel";
    public static final String SYSTEMNAME = "systemName";
    public static final String SYSTEMVERSION = "systemVersion";
    public static final String PRODUCTID = "productid";
    public static final String CHANNELID = "channelid";
    public static final String ACCESSTOKEN = "accessToken";
    public static final String PASSPORTID = "passportId";

    /**
     * Last accepted request's identifiers; fiveOrderResponse reads them to build the follow-up
     * snapshot URL, so they must be set before the thread starts.
     */
    private String stockCode="";
    private String exchangeType = "sz";
    private String stockType = "";

    /**
     * Replaced by every successful order-book parse, then completed in place by snapshotResponse;
     * a failed parse leaves the previous object here.
     */
    private StockPriceInfo spi;
    /**
     * True from just before the thread starts until both HTTP calls have returned; calls arriving
     * meanwhile are ignored rather than queued.
     */
    private volatile boolean requesting = false;

    /**
     * Returns at once; the work runs on a new thread, and an empty stockCode or a chain still in
     * progress makes the call do nothing.
     */
    public void requestFiveOrder_Http(final String exchangeType,final String stockType,final String stockCode){
        if(TextUtils.isEmpty(stockCode) || requesting){
            return;
        }

        this.stockCode = stockCode;
        this.exchangeType = exchangeType;
        this.stockType = stockType;

        final String url = String.format("http://%s/hq/quotations/%s/%s/%s",HQHOST, exchangeType, stockType, stockCode);
        // Set on the calling thread before start() so a second call made right after this one
        // already sees true.
        requesting = true;
        Thread thread = new Thread(){
            public void run(){
                try {
                    // getStream calls the callback synchronously, and that callback runs the
                    // snapshot request, so both downloads finish inside this try.
                    getStream(url, fiveOrderResponse);
                } finally {
                    // Cleared in finally so a runtime exception anywhere in the chain cannot leave
                    // later requests blocked forever.
                    requesting = false;
                }
            }
        };
        thread.start();
    }

    private FiveOrderResponseCallback fiveOrderResponse = new FiveOrderResponseCallback() {
        @Override
        public void onResponse(byte[] data) {
            try {
                // A malformed body throws here and ends the chain silently: spi keeps its old
                // value, and no snapshot request or onSuccess follows.
                HqInterface.BuyingAndSelling fiveOrder = HqInterface.HqPackage.parseFrom(data).getBuyingAndSelling();
                spi = fillFiveOrder(fiveOrder);
                // Uses the fields, not parameters, which hold the identifiers saved by the request
                // that started this chain.
                requestSnapShot_Http(exchangeType, stockType, stockCode);
            } catch (InvalidProtocolBufferException e) {}
        }
    };

    /**
     * Copies at most five levels per side, one guarded block per level; levels missing from the
     * response keep StockPriceInfo's default values, and levels beyond the fifth are ignored.
     */
    private synchronized StockPriceInfo fillFiveOrder(HqInterface.BuyingAndSelling fiveOrder) {
        StockPriceInfo stockPriceInfo = new StockPriceInfo();

        // Example: three buy entries fill levels 1 to 3 from indexes 0 to 2, while levels 4 and 5
        // stay unset.
        int buyCount = fiveOrder.getBuy().getTradeDetailCount();
        if (buyCount > 0) {
            stockPriceInfo.m_fBuyPrice1 = fiveOrder.getBuy().getTradeDetail(0).getTradePx();
            stockPriceInfo.m_fBuyVol1 = fiveOrder.getBuy().getTradeDetail(0).getTradeNum();
        }
        if (buyCount > 1) {
            stockPriceInfo.m_fBuyPrice2 = fiveOrder.getBuy().getTradeDetail(1).getTradePx();
            stockPriceInfo.m_fBuyVol2 = fiveOrder.getBuy().getTradeDetail(1).getTradeNum();
        }
        if (buyCount > 2) {
            stockPriceInfo.m_fBuyPrice3 = fiveOrder.getBuy().getTradeDetail(2).getTradePx();
            stockPriceInfo.m_fBuyVol3 = fiveOrder.getBuy().getTradeDetail(2).getTradeNum();
        }
        if (buyCount > 3) {
            stockPriceInfo.m_fBuyPrice4 = fiveOrder.getBuy().getTradeDetail(3).getTradePx();
            stockPriceInfo.m_fBuyVol4 = fiveOrder.getBuy().getTradeDetail(3).getTradeNum();
        }
        if (buyCount > 4) {
            stockPriceInfo.m_fBuyPrice5 = fiveOrder.getBuy().getTradeDetail(4).getTradePx();
            stockPriceInfo.m_fBuyVol5 = fiveOrder.getBuy().getTradeDetail(4).getTradeNum();
        }

        // The sell side is filled the same way, independently of how many buy levels were present.
        int sellCount = fiveOrder.getSell().getTradeDetailCount();
        if (sellCount > 0) {
            stockPriceInfo.m_fSellPrice1 = fiveOrder.getSell().getTradeDetail(0).getTradePx();
            stockPriceInfo.m_fSellVol1 = fiveOrder.getSell().getTradeDetail(0).getTradeNum();
        }
        if (sellCount > 1) {
            stockPriceInfo.m_fSellPrice2 = fiveOrder.getSell().getTradeDetail(1).getTradePx();
            stockPriceInfo.m_fSellVol2 = fiveOrder.getSell().getTradeDetail(1).getTradeNum();
        }
        if (sellCount > 2) {
            stockPriceInfo.m_fSellPrice3 = fiveOrder.getSell().getTradeDetail(2).getTradePx();
            stockPriceInfo.m_fSellVol3 = fiveOrder.getSell().getTradeDetail(2).getTradeNum();
        }
        if (sellCount > 3) {
            stockPriceInfo.m_fSellPrice4 = fiveOrder.getSell().getTradeDetail(3).getTradePx();
            stockPriceInfo.m_fSellVol4 = fiveOrder.getSell().getTradeDetail(3).getTradeNum();
        }
        if (sellCount > 4) {
            stockPriceInfo.m_fSellPrice5 = fiveOrder.getSell().getTradeDetail(4).getTradePx();
            stockPriceInfo.m_fSellVol5 = fiveOrder.getSell().getTradeDetail(4).getTradeNum();
        }

        return stockPriceInfo;
    }

    /**
     * Reads the whole response into memory in 4096-byte chunks on the caller's thread; any
     * exception skips the callback, so the caller gets either the full body or nothing.
     */
    private void getStream(String url, FiveOrderResponseCallback response){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean completed = false;
        try {
            // A MalformedURLException from here is caught below, and the method returns without
            // calling the callback.
            URL uri = new URL(Request.resolveHost(url));
            HttpURLConnection connection = (HttpURLConnection) uri.openConnection();

            // isGet is true, so no Content-Type header is added; only Charset and any device
            // fields are sent.
            Map<String, String> hd = getHeaders(true);
            Set<String> keys = hd.keySet();
            for(String key : keys){
                connection.addRequestProperty(key, hd.get(key));
            }

            // HttpURLConnection throws IOException here for error statuses such as 404 or 500,
            // which ends the call without a callback.
            InputStream is = connection.getInputStream();
            byte[] buff = new byte[4096];
            int len = -1;
            while((len=(is.read(buff)))!=-1){
                baos.write(buff, 0, len);
            }
            // Set only after the loop reaches end of stream; the finally block relies on it to
            // tell a full read from a failed one.
            completed = true;
        } catch (MalformedURLException e) {}
        catch (IOException e) {

        } finally{
            // the callback receives the data only after a complete read
            if(completed && response != null){
                response.onResponse(baos.toByteArray());
            }
        }
    }

    /**
     * Runs only from fiveOrderResponse, on the same background thread, after spi has been rebuilt.
     */
    private void requestSnapShot_Http(String exchangeType,String stockType,String stockCode){
        String url = String.format("http://%s/hq/snapshot/%s/%s/%s",HQHOST, exchangeType, stockType, stockCode);
        getStream(url, snapShotResponse);
    }

    /**
     * Adds the previous close, both price limits and the last price to the spi built from the
     * order book, then passes that same object to onSuccess.
     */
    private FiveOrderResponseCallback snapShotResponse = new FiveOrderResponseCallback() {
        @Override
        public void onResponse(byte[] data) {
            try {
                HqInterface.ztdtPx ztdt = HqInterface.HqPackage.parseFrom(data).getZtdtPx();
                // If no order book has ever been parsed, the snapshot is discarded and onSuccess
                // is not called.
                if(spi != null){
                    spi.m_dPreClosePrice = ztdt.getNPreClosePx();
                    // The limit and last prices are stored as their String.valueOf text.
                    spi.m_fHighPrice = String.valueOf(ztdt.getHighLimit());
                    spi.m_fLowPrice = String.valueOf(ztdt.getLowLimit());
                    spi.m_fCurPrice = String.valueOf(ztdt.getNLastPx());
                    onSuccess(spi);
                }
            } catch (InvalidProtocolBufferException e) {}
        }
    };

    /**
     * Builds a fresh map on each call; when DeviceStatus.getInstance(null) returns null, only the
     * Charset header (plus Content-Type for non-GET) is sent.
     */
    private Map<String, String> getHeaders(boolean isGet) {
        Map<String, String> headers = new HashMap<String, String>();

        if(!isGet) {
            headers.put("Content-Type", "application/json");
        }

        headers.put("Charset", "UTF-8");
        DeviceStatus deviceStatus = DeviceStatus.getInstance(null);
        if (deviceStatus != null) {
            headers.put(DEVID, deviceStatus.getDevid());
            headers.put(PALTID, deviceStatus.getPaltid());
            headers.put(APPVER, deviceStatus.getAppver());
            headers.put(MODEL, deviceStatus.getModel());
            headers.put(LOCALIZEDMODEL, deviceStatus.getLocalizedModel());
            headers.put(SYSTEMNAME, deviceStatus.getSystemName());
            headers.put(SYSTEMVERSION, deviceStatus.getSystemVersion());
            headers.put(PRODUCTID, deviceStatus.getProductid());
            headers.put(CHANNELID, deviceStatus.getChannelid());
        }
        return headers;
    }

    /**
     * Empty hook for subclasses; it is called on the background thread, so UI work must be posted
     * to the main thread.
     */
    public void onSuccess(StockPriceInfo stockPriceInfo){}

    /**
     * Receives the complete response body; getStream only calls it after a full read.
     */
    interface FiveOrderResponseCallback{
        void onResponse(byte[] data);
    }
}
