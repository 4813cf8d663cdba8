/*
 * Routes pushed quote objects to registered callbacks by their runtime class, and leaves the
 * connection lifecycle hooks to subclasses. Callers register through the add methods, which skip a
 * callback already present by reference. onReceiveData then checks the object against each type in
 * a fixed order and calls every callback in the matching list. Some data is kept for replay: the
 * latest TradeScaleStat, every TradeRecordQuote, and the first two EntrustDetailBean objects.
 * Callbacks registered later receive this kept data, and clear() discards it while leaving
 * registrations in place.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

public abstract class MsgDispatcher {
    private String TAG = "ReceiveMsgListener";
    /**
     * Single slot rather than a list, so only one EntrustBookBean receiver exists at a time.
     */
    private EntrustFilter quotersFullviewCallback;
    private TradeScaleStat tradeScaleStatMessage;

    /**
     * The list names do not decide routing; onReceiveData picks a list by the pushed object's
     * class, and each list holds the callback type declared for it.
     */
    private ArrayList<KlineFilter> snapshotCalcCallbackList = new ArrayList();
    private ArrayList<MinuteFilter> snapshotCallbackList = new ArrayList();
    private ArrayList<TradeFilter> specialKlineMinCallbackList = new ArrayList();
    private ArrayList<OrderBookFilter> tradeRecordCallbackList = new ArrayList();
    private ArrayList<IndexFilter> udaInfoCallbackList = new ArrayList();
    private ArrayList<StockInfoFilter> tradeScaleStatCallbackList = new ArrayList();
    private ArrayList<TickFilter> stockInfoCallbackList = new ArrayList();
    private ArrayList<EntrustDetailCallback> entrustDetailCallbackList = new ArrayList();
    /**
     * Holds at most two entrust details, because onReceiveData stops adding once the size reaches
     * 2; these are replayed to newly added entrust-detail callbacks.
     */
    private ArrayList<EntrustDetailBean> entrustDetailMessageList = new ArrayList();
    /**
     * Every pushed trade record is appended here until clear(), so the list grows by one per push
     * and is replayed in full to each new trade-record callback.
     */
    private ArrayList<TradeRecordQuote> tradeRecordMessageList = new ArrayList<>();
    private ArrayList<QuoteInfoFilter> quoteInfoCallbackList = new ArrayList<>();

    /**
     * 连接开始
     */
    public abstract void onStartConnect();

    /**
     * 连接成功
     */
    public abstract void onConnectSuccess();

    /**
     * 连接失败
     */
    public abstract void onConnectError();

    /**
     * A non-null callback replaces the previous one; a null argument leaves the current callback
     * unchanged.
     */
    public void addQuotersFullviewCallback(EntrustFilter callback) {
        if (callback != null) {
            quotersFullviewCallback = callback;
        }
    }

    /**
     * The loop compares by reference, so only the identical instance counts as a duplicate.
     * Retained details are replayed after the duplicate check, so calling this again for a
     * registered callback delivers them once more.
     */
    public void addEntrustDetailCallBack(EntrustDetailCallback callback) {
        if (entrustDetailCallbackList != null) {//判断是否已经添加
            boolean added = false;
            for (EntrustDetailCallback entrustDetailCallback : entrustDetailCallbackList) {
                if (entrustDetailCallback == callback) {
                    added = true;
                }
            }

            if (!added) {
                entrustDetailCallbackList.add(callback);
            }

            // Replay runs in arrival order, so the oldest kept detail reaches the callback first.
            for (EntrustDetailBean _message : entrustDetailMessageList) {
                if (null != _message) {
                    callback.call(_message);
                }
            }
        }
    }

    public void removeEntrustDetailCallBack(EntrustDetailCallback callback) {
        entrustDetailCallbackList.remove(callback);
    }

    /**
     * Resets only the retained data; every callback list keeps its registrations, so later pushes
     * still reach the same listeners.
     */
    public void clear() {

        tradeScaleStatMessage = null;
        entrustDetailMessageList.clear();
        tradeRecordMessageList.clear();
    }

    public void addSpecialKlineMinCallback(TradeFilter callback) {
        // Duplicates are detected with ==, so two distinct but equal callback objects are both
        // kept and both called.
        if (callback != null) {//判断是否已经添加
            boolean added = false;
            for (TradeFilter specialKlineMinCallback : specialKlineMinCallbackList) {
                if (specialKlineMinCallback == callback) {
                    added = true;
                }
            }

            if (!added) {
                specialKlineMinCallbackList.add(callback);
            }
        }
    }

    public void addSnapshotCalcCallback(KlineFilter callback) {
        if (callback != null) {//判断是否已经添加
            boolean added = false;
            for (KlineFilter _callback : this.snapshotCalcCallbackList) {
                if (_callback == callback) {
                    added = true;
                }
            }

            if (!added) {
                this.snapshotCalcCallbackList.add(callback);
            }
        }
    }

    public void addQuoteInfoCallback(QuoteInfoFilter callback) {
        if (callback != null) {//判断是否已经添加
            boolean added = false;
            for (QuoteInfoFilter _callback : this.quoteInfoCallbackList) {
                if (_callback == callback) {
                    added = true;
                }
            }

            if (!added) {
                this.quoteInfoCallbackList.add(callback);
            }
        }
    }

    public void addSnapshotCallback(MinuteFilter callback) {
        if (callback != null) {//判断是否已经添加
            boolean added = false;
            for (MinuteFilter snapshotCallback : snapshotCallbackList) {
                if (snapshotCallback == callback) {
                    added = true;
                }
            }

            if (!added) {
                snapshotCallbackList.add(callback);
            }
        }
    }

    /**
     * Replays every retained trade record even when the callback was already registered, so
     * registering twice delivers the history twice.
     */
    public void addTradeRecordCallback(OrderBookFilter callback) {
        if (callback != null) {//判断是否已经添加
            boolean added = false;
            for (OrderBookFilter tradeRecordCallback : tradeRecordCallbackList) {
                if (tradeRecordCallback == callback) {
                    added = true;
                }
            }

            if (!added) {
                tradeRecordCallbackList.add(callback);
            }

            if (tradeRecordMessageList != null) {
                for (TradeRecordQuote _message : tradeRecordMessageList) {
                    callback.call(_message);
                }
            }
        }
    }

    public void addUdaInfoCallback(IndexFilter callback) {
        if (callback != null) {//判断是否已经添加
            boolean added = false;
            for (IndexFilter udaInfoCallback : udaInfoCallbackList) {
                if (udaInfoCallback == callback) {
                    added = true;
                }
            }

            if (!added) {
                udaInfoCallbackList.add(callback);
            }
        }
    }

    /**
     * The latest stat is delivered before the duplicate check, so a new callback gets the current
     * value at once, and a repeated registration gets it again.
     */
    public void addTradeScaleStatCallback(StockInfoFilter callback) {
        if (callback != null) {//判断是否已经添加
            if (tradeScaleStatMessage != null) {
                callback.call(tradeScaleStatMessage);
            }
            boolean added = false;
            for (StockInfoFilter _callback : tradeScaleStatCallbackList) {
                if (_callback == callback) {
                    added = true;
                }
            }

            if (!added) {
                tradeScaleStatCallbackList.add(callback);
            }
        }
    }

    public void removeTradeScaleStatCallback(StockInfoFilter callback) {
        tradeScaleStatCallbackList.remove(callback);
    }

    public void addStockInfoCallBack(TickFilter callback) {
        if (callback != null) {//判断是否已经添加
            boolean added = false;
            for (TickFilter stockInfoCallback : stockInfoCallbackList) {
                if (stockInfoCallback == callback) {
                    added = true;
                }
            }

            if (!added) {
                stockInfoCallbackList.add(callback);
            }
        }
    }

    /**
     * Null input and objects of any unlisted class are dropped without effect. Only the first
     * matching instanceof branch runs, so an object that matches several of these types goes only
     * to the earliest of them.
     */
    public void onReceiveData(Object data) {
        if (data != null) {
            if (data instanceof QuoteInfoBean) {
                // Each push is logged at error level with a fixed tag, whatever its content.
                Log.e(TAG, "+++++++++push  QuoteInfoMessage  +++++++");
                for (QuoteInfoFilter callback : quoteInfoCallbackList) {
                    if (callback != null) {
                        callback.call((QuoteInfoBean) data);
                    }
                }

            } else if (data instanceof QuoteSnapshotCalc) {
                Log.e(TAG, "+++++++++push  SnapshotCalcMessage  +++++++");
                for (KlineFilter callback : snapshotCalcCallbackList) {
                    if (callback != null) {
                        callback.call((QuoteSnapshotCalc) data);
                    }
                }
            } else if (data instanceof KlineMinQuote) {
                Log.e(TAG, "+++++++++push  SpecialKlineMinMessage  +++++++");
                for (TradeFilter callback : specialKlineMinCallbackList) {
                    if (callback != null) {
                        callback.call((KlineMinQuote) data);
                    }
                }
            } else if (data instanceof QuoteSnapshot) {
                Log.e(TAG, "+++++++++push  SnapshotMessage  +++++++");
                for (MinuteFilter callback : snapshotCallbackList) {
                    if (callback != null) {
                        callback.call((QuoteSnapshot) data);
                    }
                }

            } else if (data instanceof TradeRecordQuote) {
                Log.e(TAG, "+++++++++push  TradeRecordMessage  +++++++");
                // Stored before dispatch, so a callback registered afterward still sees this
                // record through replay.
                tradeRecordMessageList.add((TradeRecordQuote) data);
                for (OrderBookFilter callback : tradeRecordCallbackList) {
                    if (callback != null) {
                        callback.call((TradeRecordQuote) data);
                    }
                }
            } else if (data instanceof QuoteUdaInfo) {
                Log.e(TAG, "+++++++++push  UdaInfoMessage  +++++++");
                for (IndexFilter callback : udaInfoCallbackList) {
                    if (callback != null) {
                        callback.call((QuoteUdaInfo) data);
                    }
                }
            } else if (data instanceof TradeScaleStat) {
                Log.e(TAG, "+++++++++push  tradeScaleStatCallback  +++++++");
                // Only the most recent stat is kept; each new push overwrites the previous one
                // before the callbacks run.
                tradeScaleStatMessage = (TradeScaleStat) data;
                for (StockInfoFilter callback : tradeScaleStatCallbackList) {
                    if (callback != null) {
                        callback.call((TradeScaleStat) data);
                    }
                }
            } else if (data instanceof QuoteStockInfo) {
                Log.e(TAG, "+++++++++push  stockInfoCallback  +++++++");
                for (TickFilter callback : stockInfoCallbackList) {
                    if (callback != null) {
                        callback.call((QuoteStockInfo) data);
                    }
                }
            } else if (data instanceof EntrustDetailBean) {
                Log.e(TAG, "+++++++++push  entrustDetailCallback  +++++++");
                // Example: with two details already kept, a third is still dispatched to the
                // callbacks but not stored, so replay only ever holds the first two pushed since
                // the last clear().
                if (entrustDetailMessageList.size() < 2) {
                    entrustDetailMessageList.add((EntrustDetailBean) data);
                }
                for (EntrustDetailCallback callback : entrustDetailCallbackList) {
                    if (callback != null) {
                        callback.call((EntrustDetailBean) data);
                    }
                }
            } else if (data instanceof EntrustBookBean) {
                Log.e(TAG, "+++++++++push  QuotersFullviewMessage  +++++++");
                // Delivered only when a callback was set through addQuotersFullviewCallback;
                // otherwise the book is discarded.
                if (quotersFullviewCallback != null) {
                    quotersFullviewCallback.call((EntrustBookBean) data);
                }
            }
        }
    }

}
