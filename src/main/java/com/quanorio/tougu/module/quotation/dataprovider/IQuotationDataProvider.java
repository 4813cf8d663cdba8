/*
 * Callback contract for a quotation screen: it receives parsed snapshot, timeline, K-line and
 * net-value results, and it sends the requests a provider builds.
 */
package com.quanorio.tougu.module.quotation.dataprovider;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.tougu.HqInterface;

import java.util.List;

import unnamed.DataPoint2;

public interface IQuotationDataProvider {
    void onSnapShot(HqInterface.Snapshot snapshot);
    void onMinutes(HqInterface.DayTimeLine dayTimeLine);
    void onFiveDaysMinutes(HqInterface.DayTimelineList dayTimelineList);
    /**
     * isAppend true means dataList continues earlier data rather than replacing it.
     */
    void onKLineDatas(List<DataPoint2> dataList, boolean isAppend);
    void onNetValues(List<DataPoint2> dataList, boolean isAppend);
    void sendRequest(Request request);
}
