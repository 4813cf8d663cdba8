/*
 * Declares the four quotation fetches a provider must implement: snapshot, timeline, K-line and
 * fund net value. It also holds the callback target that implementations give both their built
 * requests and their parsed results to.
 */
package com.quanorio.tougu.module.quotation.dataprovider;

public abstract class AbstractDataProvider {
    /**
     * Set by subclass constructors and used both to dispatch requests and to receive results, so
     * it must be non-null before any fetch is called.
     */
    protected IQuotationDataProvider quotationDataProvider;
    public abstract void  getSnapShot(String market, String strType, String strCode, IRequsetProcessListener processListener);
    public abstract void getMinutes(String market, String strType, String strCode, String period, int maxId,
                                    boolean isShowDialog, IRequsetProcessListener processListener);
    public abstract void getKLineData(String market,
                             String strType,
                             String strCode,
                             String peroid,
                             String maxId,
                             int minIndex,
                             int count,
                             String ex,
                             String fq,
                             boolean isShowDialog, IRequsetProcessListener processListener);
    public abstract void getNetValue(String market, String strType, String strCode, int maxIndex, int count);
}
