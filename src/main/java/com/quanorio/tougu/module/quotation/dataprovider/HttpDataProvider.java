/*
 * Fetches quotation data over HTTP and hands the parsed results to the IQuotationDataProvider
 * callback. Each fetch formats a URL from market, type and code plus query parameters. It wraps
 * the URL in a StreamRequest whose listener parses the byte body as an HqInterface.HqPackage and
 * forwards the relevant part. The request is handed to quotationDataProvider.sendRequest instead
 * of being sent here. For snapshot, timeline and K-line, start and end events also go to the
 * optional IRequsetProcessListener. A null body or an IOException while parsing only logs, and no
 * result callback fires.
 */
package com.quanorio.tougu.module.quotation.dataprovider;

import android.content.Context;
import android.text.TextUtils;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataPoint2;

public class HttpDataProvider extends AbstractDataProvider {
    /**
     * Every URL built here uses this host over plain http.
     */
    private static final String HQHOST = "market-data.example";
    private Context context;

    /**
     * The context is not used directly; each RequestHandlerListener is built with it.
     */
    public HttpDataProvider(Context context, IQuotationDataProvider dataProvider) {
        this.quotationDataProvider = dataProvider;
        this.context = context;
    }

    /**
     * This method takes no dialog flag, so the process listener always gets false for
     * showProgressDialog.
     */
    @Override
    public void getSnapShot(final String market, final String type, final String code, final IRequsetProcessListener processListener) {
        // Path segments are inserted unescaped; for example market "sh", type "stock", code
        // "600000" gives /hq/snapshot/sh/stock/600000.
        String url = String.format("http://%s/hq/snapshot/%s/%s/%s", HQHOST, market, type, code);
        Request request = new StreamRequest(0, url, new RequestHandlerListener<byte[]>(context) {
            @Override
            public void onSuccess(String url, byte[] o) {
                // A null body is dropped silently and onSnapShot is not called.
                if (o != null) {
                    HqInterface.HqPackage hp = null;
                    try {
                        hp = HqInterface.HqPackage.parseFrom(o);
                        if (hp != null) {
                            HqInterface.Snapshot s = hp.getSnapshot();
                            if (s != null) {
                                quotationDataProvider.onSnapShot(s);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);

                // The process listener is optional; a null one means only the base listener's
                // handling runs.
                if (processListener != null) {
                    processListener.onStart(request, false);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (processListener != null) {
                    processListener.onEnd(request, false);
                }
            }
        });
        // Dispatch is left to the callback target, so nothing is sent if its sendRequest does not
        // send.
        quotationDataProvider.sendRequest(request);
    }

    @Override
    public void getMinutes(final String market, final String type, final String code,
                           final String period, int maxId, final boolean isShowDialog, final IRequsetProcessListener processListener) {
        // maxId is formatted as a decimal integer; for example period "min" and maxId 0 give
        // ...?peroid=min&maxId=0.
        String url = String.format("http://%s/hq/timeline/%s/%s/%s?peroid=%s&maxId=%d", HQHOST, market, type, code, period, maxId);
        Request request = new StreamRequest(0, url, new RequestHandlerListener<byte[]>(context) {
            @Override
            public void onSuccess(String url, byte[] o) {
                HqInterface.HqPackage hp;
                if (o != null) {
                    try {
                        hp = HqInterface.HqPackage.parseFrom(o);
                        // Only "min" and "fiveday" deliver data, as one day timeline or a list of
                        // them; any other period parses the package and then drops it.
                        if ("min".equals(period))
                            quotationDataProvider.onMinutes(hp.getDayTimeLine());
                        else if ("fiveday".equals(period))
                            quotationDataProvider.onFiveDaysMinutes(hp.getDayTimelineList());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (processListener != null) {
                    processListener.onStart(request, isShowDialog);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);
                if (processListener != null) {
                    processListener.onEnd(request, isShowDialog);
                }
            }
        });
        quotationDataProvider.sendRequest(request);
    }

    @Override
    public void getKLineData(final String market, final String type, final String code,
                             final String peroid, final String maxId, int minIndex,
                             int count, final String ex, String fq, final boolean isShowDialog, final IRequsetProcessListener processListener) {
        // The maxId argument is sent as the minId parameter, and fq is appended verbatim right
        // after the ex value with no separator; null strings format as "null".
        String url = String.format("http://%s/hq/kline/%s/%s/%s?peroid=%s&minId=%s&minIndex=%d&count=%d&ex=%s%s", HQHOST, market, type, code, peroid, maxId, minIndex, count, ex, fq);
        Request request = new StreamRequest(0, url, new RequestHandlerListener<byte[]>(context) {
            @Override
            public void onSuccess(String url, byte[] o) {
                if (o != null) {
                    HqInterface.HqPackage hp;
                    try {
                        hp = HqInterface.HqPackage.parseFrom(o);
                        HqInterface.KlineList klineList = hp.getKlineList();
                        // An absent or empty list returns without calling onKLineDatas.
                        if (klineList == null || klineList.getKlineCount() == 0) return;

                        List<DataPoint2> mdata = new ArrayList<>();

                        for (HqInterface.Kline kline : klineList.getKlineList()) {

                            // A bar whose high and low are both 0 is left out of the result.
                            if (kline.getHighPx() == kline.getLowPx() && kline.getLowPx() == 0) continue;

                            // id must be a decimal integer string: Integer.parseInt throws
                            // NumberFormatException otherwise, and the IOException catch does not
                            // handle it.
                            DataPoint2 point = new DataPoint2();
                            /**
                             * 分别给DataPoint付值
                             */
                            point.setIndex(Integer.parseInt(kline.getId()));
                            // Time is parsed only when non-empty; otherwise group keeps the
                            // DataPoint2 default.
                            if (!TextUtils.isEmpty(kline.getTime()))
                                point.setGroup(Integer.parseInt(kline.getTime()));
                            // The DataPoint2 fields are reused: value holds open, average holds
                            // high, lowerBand holds low, minValue holds last and maxValue holds
                            // previous close.
                            point.setValue(kline.getOpenPx());
                            point.setAverage(kline.getHighPx());
                            point.setLowerBand(kline.getLowPx());
                            point.setMinValue(kline.getLastPx());
                            point.setMaxValue(kline.getPreClosePx());
                            point.setAmount(kline.getTradeVolume());
                            point.setScale(kline.getTradeValue());
                            // Absolute change in the server's units: last 1050 and previous close
                            // 1000 store 50.
                            point.setUpperBand(kline.getLastPx() - kline.getPreClosePx());
                            point.setRangeStart(kline.getPxChgRatio());
                            point.setRank(kline.getMinIndex());
                            point.setStatus(-1);
                            point.setPosition(kline.getTrend());

                            // Inserting at the front reverses the server's order: bars received
                            // with ids 3, 2, 1 end up as 1, 2, 3.
                            mdata.add(0, point);
                        }
                        // TextUtils.isEmpty treats null and "" alike, so only a non-empty maxId
                        // marks the list as an append.
                        boolean isAppend = !TextUtils.isEmpty(maxId);
                        quotationDataProvider.onKLineDatas(mdata, isAppend);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart(Request request) {
                super.onStart(request);
                if (processListener != null) {
                    processListener.onStart(request, isShowDialog);
                }
            }

            @Override
            public void onEnd(Request request) {
                super.onEnd(request);

                if (processListener != null) {
                    processListener.onEnd(request, isShowDialog);
                }
            }
        });
        quotationDataProvider.sendRequest(request);
    }


    /**
     * There is no process listener here, so this request raises no start or end callbacks.
     */
    @Override
    public void getNetValue(String market, String type, String code, final int maxId, int count) {

        // The maxId value is sent as minId; for example maxId 0 and count 180 give
        // ?minId=0&count=180.
        String url = String.format("http://%s/hq/netvalue/%s/%s?minId=%d&count=%d", HQHOST, market, code, maxId, count);
        Request request = new StreamRequest(0, url, new RequestHandlerListener<byte[]>(context) {
            @Override
            public void onSuccess(String url, byte[] o) {
                if (o != null) {
                    HqInterface.HqPackage hp;
                    try {
                        hp = HqInterface.HqPackage.parseFrom(o);
                        HqInterface.FundNetValueList list = hp.getFundNetValueList();
                        if (list == null || list.getFundNetValueCount() == 0)
                            return;

                        List<DataPoint2> mdata = new ArrayList<>();
                        for (HqInterface.FundNetValue fund : list.getFundNetValueList()) {

                            // The date string is parsed into index, so it must be a decimal
                            // integer, or Integer.parseInt throws.
                            DataPoint2 point = new DataPoint2();
                            /**
                             * 分别给DataPoint付值
                             */
                            point.setIndex(Integer.parseInt(fund.getDate()));

                            // The cast applies before the division, so fractions survive: 12345
                            // becomes 1.2345.
                            point.setMinValue((float)fund.getNetValue()/10000);
                            point.setUpperBand(fund.getPxChg());
                            point.setRangeStart(fund.getPxChgRadio());

                            // As with K-lines, front insertion reverses the received order, so
                            // index 0 holds the last point the server sent.
                            mdata.add(0, point);
                        }

                        // A cursor of 0 marks a first load and any positive cursor marks an
                        // append.
                        quotationDataProvider.onNetValues(mdata, maxId > 0);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        quotationDataProvider.sendRequest(request);
    }
}
