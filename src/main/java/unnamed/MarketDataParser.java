/*
 * Decodes binary market-data frames into message beans. parserMsg dispatches on the outer message
 * type and handles four types itself: heartbeat, login response, a wrapped group message and one
 * query type. Every other type goes to the private parser with a zero sequence value and offset
 * zero. The group message (10020) carries its own sub type at offset 4 and its payload from offset
 * 16, so it reaches the same parser with that offset and with the value at offset 0 as nSn. The
 * parser walks the byte array with a running index, reading each field through ByteUtils and
 * advancing the index by that field's width. It returns a bean tagged with nSn, or null when the
 * type is unknown or yields nothing.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Holds no instance state; every method is static and works only on the arguments it is given, so
 * calls from different threads share nothing but the log tag.
 */
public class MarketDataParser {

    /**
     * Log tag is the fully qualified class name, used for every Logger2 call in this class.
     */
    private static final String TAG = MarketDataParser.class.getName();

    /**
     * Entry point: msgType selects the outer layout and body is the raw payload. The result may be
     * null, for type 10400, for sub type 160, for an unknown sub type, or for a 165 message with
     * an impossible reveal count, so callers must check before use. UnsupportedEncodingException
     * is declared because the snapshot branch decodes text with a named charset, and any such
     * failure is passed straight to the caller.
     */
    public static BaseMessage parserMsg(int msgType,
                                        byte[] body) throws UnsupportedEncodingException {

        BaseMessage msg = null;

        // Only the four outer types below are recognised here; any other value is treated as a sub
        // type and sent through the default branch.
        switch (msgType) {
            // A heartbeat carries nothing to decode, so an EmptyBean is returned rather than null,
            // which lets callers tell a heartbeat apart from an unparsed frame.
            case 10000: //服务端心跳
                Logger2.info(TAG, "服务端心跳");
                msg = new EmptyBean();
                break;
            case 10001: //登录响应
                // The login response keeps its status code at byte offset 16; bytes 0 to 15 are
                // not read in this branch.
                int responseStatus = ByteUtils.readSmallInt(body, 16); //返回码

                // The description runs from offset 20 to the end of the body, so its length is
                // body.length - 20; for example, a 52-byte body yields a 32-byte description.
                String str = ByteUtils.readString(body,  20, body.length - 20);
                LoginResponseBean loginResponseBean = new LoginResponseBean();
                loginResponseBean.setnResponseStatus(responseStatus);
                loginResponseBean.setSzResponseDesc(str);
                msg = loginResponseBean;
                break;

            case 10020:
                // A group frame stores a 4-byte value at offset 0, which is later passed on as
                // nSn, and the inner sub type at offset 4; bytes 8 to 15 are not read.
                int groupMessageLen = ByteUtils.readSmallInt(body,0);
                int temp_mktDataMsgType = ByteUtils.readSmallInt(body,4);
                System.out.println("nTag = " + temp_mktDataMsgType);

                // Parsing starts at offset 16, so every sub-type layout in parser is read relative
                // to that start rather than from byte 0.
                msg = parser(groupMessageLen, temp_mktDataMsgType,body,16);
                break;

            case 10400:
                int queryCount = ByteUtils.readSmallInt(body, 4);
                int queryStatus = ByteUtils.readSmallInt(body, 12);
                // No bean is built for this type, so parserMsg returns null here.
                msg = null;
                break;

            default:
                // Unrecognised outer types are taken to be the sub type itself, with nSn 0 and the
                // payload starting at byte 0 of body.
                msg = parser(0, msgType, body);
        }
        return msg;

    }

    /**
     * Convenience overload that parses from the start of the array; it is used only by the default
     * branch of parserMsg.
     */
    private static BaseMessage parser(int nSn, int nSubMsgType,byte[] body) throws UnsupportedEncodingException {
        return parser(nSn, nSubMsgType, body, 0);
    }

    /**
     * index is a local cursor: each case reads its fields in wire order and adds 4 for int-sized
     * fields and 8 for long-sized fields, so reordering or skipping any read shifts every later
     * field. Fixed-layout cases read a set block; list cases repeat a record until index reaches
     * body.length; the order-book and entrust-detail cases read a count first and then that many
     * records.
     */
    private static BaseMessage parser(int nSn, int nSubMsgType,byte[] body, int index) throws UnsupportedEncodingException {

        // The sub type is logged at error level on every call, whether or not it is recognised.
        Logger2.error(TAG, "parser --> " + nSubMsgType);
        BaseMessage msg = null;
        switch (nSubMsgType) {
            // Order-book layout: five 4-byte ints (security id, buy level total, buy count, sell
            // level total, sell count), that is 20 bytes, then buyCount buy records and sellCount
            // sell records of 12 bytes each. For example, buy count 2 and sell count 3 need 20 + 5
            // × 12 = 80 bytes after the start index.
            case 65: //委托簿

                int nSecurityID7 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nBuyLevelTotal = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nBuyCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nSellLevelTotal = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nSellCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                EntrustBookBean entrustBookBean = new EntrustBookBean();
                entrustBookBean.nSn = nSn;

                // nSn is split in decimal: the thousands and above become the start index and the
                // last three digits become the end index. For example, nSn 12345 gives start 12
                // and end 345. From the default branch nSn is 0, so both are 0.
                entrustBookBean.setStartIndex(nSn / 1000);
                entrustBookBean.setEndIndex(nSn % 1000);
                entrustBookBean.setnSecurityID(nSecurityID7);
                entrustBookBean.setnBuyLevelTotal(nBuyLevelTotal);
                entrustBookBean.setnSellLevelTotal(nSellLevelTotal);
                entrustBookBean.setnBuyCount(nBuyCount);
                entrustBookBean.setnSellCount(nSellCount);


                // All buy records are read before any sell record because the wire lays them out
                // in that order; the loop counts come from the header fields read above.
                for(int i =0;i< nBuyCount; i++){

                    EntrustBookBean.EntrustRecord buyRecord = new EntrustBookBean.EntrustRecord();

                    // Each record is a 4-byte price read unsigned into a long, followed by an
                    // 8-byte volume.
                    long nPx = ByteUtils.readSmallUnInt(body,index);
                    index = index + 4;

                    long lVolume = ByteUtils.readSmallLong(body,index);
                    index = index + 8;

                    buyRecord.setnPx(nPx);
                    buyRecord.setLlVolume(lVolume);

                    entrustBookBean.addBuyRecord(buyRecord);
                }

                // Sell records follow the last buy record directly, with the same 12-byte layout.
                for(int i =0;i < nSellCount ; i++){
                    EntrustBookBean.EntrustRecord sellRecord = new EntrustBookBean.EntrustRecord();

                    long nPx = ByteUtils.readSmallUnInt(body,index);
                    index = index + 4;

                    long lVolume = ByteUtils.readSmallLong(body,index);
                    index = index + 8;

                    sellRecord.setnPx(nPx);
                    sellRecord.setLlVolume(lVolume);
                    entrustBookBean.addSellRecord(sellRecord);
                }

                msg = entrustBookBean;

                break;

            // Stock snapshot with a fixed 164-byte layout: identifiers, limit prices and status
            // (28 bytes), two 8-byte share counts, three gbk text fields of 24, 8 and 8 bytes,
            // then the financial figures.
            case 66: //股票快照数据
            {

                int nSecurityID2 = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                int nSecurityIDSource = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                int nSecurityType = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                // The previous close and the two limit prices are read as unsigned 4-byte values
                // into longs.
                long nPreClose = ByteUtils.readSmallUnInt(body, index);
                index = index + 4;

                long nHighLimitPx = ByteUtils.readSmallUnInt(body, index);
                index = index + 4;

                long nLowLimitPx = ByteUtils.readSmallUnInt(body, index);
                index = index + 4;

                int nTradingStatus = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                // The two 8-byte values read here are stored through setLlPFShare and
                // setLlTotalShare respectively.
                long friendlyShuyi = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                long friendlyZongShuyi = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                // Text fields have fixed widths and are decoded as gbk; the index always moves by
                // the full width (24, 8, 8) whatever the text length, so the later fields stay
                // aligned.
                String szSecurityName = ByteUtils.readString(body, index, 24, "gbk");
                index = index + 24;

                String szSecurityDESC = ByteUtils.readString(body, index, 8, "gbk");
                index = index + 8;

                String szIndustryCode = ByteUtils.readString(body, index, 8, "gbk");
                index = index + 8;

                long lSzLast5Volume = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                int nEPS = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                long lZongZiChan = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                long lLiuTongZiChan = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                // Despite the l prefix this is a 4-byte int field, and it is stored through
                // setnAVPS.
                int lJingZiChan = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                long lMainIncoming = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                long lMainProfit = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                long lTotalProfit = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                long lNetProfit = ByteUtils.readSmallLong(body, index);
                index = index + 8;

                // The last four fields are 4-byte ints, ending the block at 164 bytes from where
                // this case started.
                int nHolders = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                int nReportDate = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                int nCurrentRatio = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                int nQuickMovingRatio = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                QuoteStockInfo model = new QuoteStockInfo();

                model.setnSecurityID(nSecurityID2);
                model.setnSecurityIDSource(nSecurityIDSource);
                model.setnSecurityType(nSecurityType);
                model.setnPreClose(nPreClose);
                model.setnHighLimitPx(nHighLimitPx);
                model.setnLowLimitPx(nLowLimitPx);
                model.setnTradingStatus(nTradingStatus);

                model.setLlPFShare(friendlyShuyi);
                model.setLlTotalShare(friendlyZongShuyi);
                model.setSzSecurityName(szSecurityName);
                model.setSzSecurityDESC(szSecurityDESC);
                model.setSzIndustryCode(szIndustryCode);
                model.setLlLast5Volume(lSzLast5Volume);
                model.setnEPS(nEPS);
                model.setLlTotalProperty(lZongZiChan);
                model.setLlFlowProperty(lLiuTongZiChan);
                model.setnAVPS(lJingZiChan);
                model.setLlMainIncoming(lMainIncoming);
                model.setLlMainProfit(lMainProfit);
                model.setLlTotalProfit(lTotalProfit);
                model.setLlNetProfit(lNetProfit);
                model.setnHolders(nHolders);
                model.setnReportDate(nReportDate);
                model.setnCurrentRatio(nCurrentRatio);
                model.setnQuickMovingRatio(nQuickMovingRatio);

                // nSn is copied onto the bean so callers can match it with the frame it came from.
                model.nSn = nSn;

                msg = model;
                break;
            }

            // Daily K-line: an 8-byte prefix whose first 4 bytes are the security id, then 44-byte
            // records (seven 4-byte fields plus two 8-byte fields) until the end of body. For
            // example, a 96-byte body read from index 0 gives 8 + 2 × 44, so two items.
            case 90: //日K线
            {
                DayKlineBean dayKlineBean = new DayKlineBean();
                dayKlineBean.setnSecurityID(ByteUtils.readSmallInt(body,index));
                // The whole 8-byte prefix is skipped even though only its first 4 bytes were read.
                index = index + 8;

                // Records repeat until index reaches body.length; each pass consumes exactly 44
                // bytes.
                while (index < body.length) {

                    KlineListBean.KlineItem klineItem = new KlineListBean.KlineItem();
                    klineItem.setnSecurityID(ByteUtils.readSmallInt(body,index));
                    index = index + 4;

                    klineItem.setnTime(ByteUtils.readSmallInt(body,index));
                    index = index + 4;

                    // The five price fields are read as unsigned 4-byte values into longs, while
                    // the id and time are read as signed ints.
                    klineItem.setnPreClosePx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setnOpenPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setnHighPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setnLowPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setnLastPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setLlVolume(ByteUtils.readSmallLong(body,index));
                    index = index + 8;

                    klineItem.setLlValue(ByteUtils.readSmallLong(body,index));
                    index = index + 8;

                    dayKlineBean.add(klineItem);
                }
                // nSn is set after the loop; an empty record list still yields a bean carrying
                // nSn.
                dayKlineBean.nSn = nSn;

                msg = dayKlineBean;
                break;
            }
            // Weekly K-line uses the same 8-byte prefix and 44-byte records as the daily case, but
            // the prefix is skipped without reading a security id, so only the items carry one.
            case 91: //周K线
            {
                WeekKlineRequest bean = new WeekKlineRequest();
                // The 8-byte prefix is skipped before the first record.
                index = index + 8;

                while (index < body.length) {
                    KlineListBean.KlineItem item = new KlineListBean.KlineItem();

                    item.setnSecurityID(ByteUtils.readSmallInt(body,index));
                    index = index + 4;

                    item.setnTime(ByteUtils.readSmallInt(body,index));
                    index = index + 4;

                    item.setnPreClosePx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    item.setnOpenPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    item.setnHighPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    item.setnLowPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    item.setnLastPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    item.setLlVolume(ByteUtils.readSmallLong(body,index));
                    index = index + 8;

                    item.setLlValue(ByteUtils.readSmallLong(body,index));
                    index = index + 8;

                    bean.add(item);
                }
                bean.nSn = nSn;

                msg = bean;
                break;
            }
            // Monthly K-line has the same layout as the weekly case: the 8-byte prefix is skipped,
            // then 44-byte records follow until the end of body.
            case 92: //月K线

            {
                index = index + 8;
                MonthKlineBean monthKlineBean = new MonthKlineBean();

                while (index < body.length) {

                    KlineListBean.KlineItem klineItem = new KlineListBean.KlineItem();
                    klineItem.setnSecurityID(ByteUtils.readSmallInt(body,index));
                    index = index + 4;

                    klineItem.setnTime(ByteUtils.readSmallInt(body,index));
                    index = index + 4;

                    klineItem.setnPreClosePx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setnOpenPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setnHighPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setnLowPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setnLastPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;

                    klineItem.setLlVolume(ByteUtils.readSmallLong(body,index));
                    index = index + 8;

                    klineItem.setLlValue(ByteUtils.readSmallLong(body,index));
                    index = index + 8;

                    monthKlineBean.add(klineItem);
                }
                monthKlineBean.nSn = nSn;
                msg = monthKlineBean;
                break;
            }
            // Market snapshot with a fixed 52-byte layout: seven 4-byte ints followed by three
            // 8-byte longs. Unlike the K-line cases, the prices here are read with readSmallInt as
            // signed ints.
            case 100: //行情快照
                int nSecurityID = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nTime = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nPreClosePx =ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nOpenPx = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nHighPx = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nLowPx = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nLastPx = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                long lTradeNum = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                // The second and third 8-byte values are stored through setLlVolume and
                // setLlValue, while the first goes to setLlTradeNum.
                long lTrades = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lTradeMoney = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                QuoteSnapshot snapshot  = new QuoteSnapshot();
                snapshot.nSn = nSn;

                snapshot.setnSecurityID(nSecurityID);
                snapshot.setnTime(nTime);
                snapshot.setnPreClosePx(nPreClosePx);
                snapshot.setnOpenPx(nOpenPx);
                snapshot.setnHighPx(nHighPx);
                snapshot.setnLowPx(nLowPx);
                snapshot.setnLastPx(nLastPx);
                snapshot.setLlTradeNum(lTradeNum);
                snapshot.setLlVolume(lTrades);
                snapshot.setLlValue(lTradeMoney);
                msg = snapshot;
                break;

            // Snapshot auxiliary data with a fixed 128-byte layout: id, time, IOPV and yield (16
            // bytes), an 8-byte warrant volume, then four groups of a 4-byte count plus two 8-byte
            // totals (20 bytes each), and finally six 4-byte ints.
            case 101: //快照辅助数据
                int nSecurityID1 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nTime1 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nIOPV = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nYieldToMaturity = ByteUtils.readSmallInt(body,index);
                index = index + 4;


                long lTotalWarrantExecVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                // ETF buy and sell and withdraw buy and sell each repeat the same count, amount,
                // money pattern, so their reads must stay in this order.
                int nEtfBuyNumber = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                long lEtfBuyAmount = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lEtfBuyMoney = ByteUtils.readSmallLong(body,index);
                index = index + 8;


                int nEtfSellNumber = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                long lEtfSellAmount = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lEtfSellMoney = ByteUtils.readSmallLong(body,index);
                index = index + 8;



                int nWithdrawBuyNumber = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                long lWithdrawBuyAmount = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lWithdrawBuyMoney = ByteUtils.readSmallLong(body,index);
                index = index + 8;


                int nWithdrawSellNumber = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                long lWithdrawSellAmount = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lWithdrawSellMoney = ByteUtils.readSmallLong(body,index);
                index = index + 8;


                // These six trailing 4-byte ints close the block at 128 bytes.
                int nTotalBidNumber = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nTotalOfferNumber = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nBidTradeMaxDuration = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nOfferTradeMaxDuration = ByteUtils.readSmallInt(body,index);
                index = index + 4;


                int nNumBidOrders = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nNumOfferOrders = ByteUtils.readSmallInt(body,index);
                index = index + 4;


                QuoteSnapshotAux quoteSnapshotAux = new QuoteSnapshotAux();
                quoteSnapshotAux.nSn = nSn;

                quoteSnapshotAux.setnSecurityID(nSecurityID1);
                quoteSnapshotAux.setnTime(nTime1);
                quoteSnapshotAux.setnIOPV(nIOPV);
                quoteSnapshotAux.setnYieldToMaturity(nYieldToMaturity);
                quoteSnapshotAux.setLlTotalWarrantExecVolume(lTotalWarrantExecVolume);

                quoteSnapshotAux.setnEtfBuyNumber(nEtfBuyNumber);
                quoteSnapshotAux.setLlEtfBuyAmount(lEtfBuyAmount);
                quoteSnapshotAux.setLlEtfBuyMoney(lEtfBuyMoney);

                quoteSnapshotAux.setnEtfSellNumber(nEtfSellNumber);
                quoteSnapshotAux.setLlEtfSellAmount(lEtfSellAmount);
                quoteSnapshotAux.setLlEtfSellMoney(lEtfSellMoney);
                quoteSnapshotAux.setnWithdrawBuyNumber(nWithdrawBuyNumber);
                quoteSnapshotAux.setLlWithdrawBuyAmount(lWithdrawBuyAmount);
                quoteSnapshotAux.setLlWithdrawBuyMoney(lWithdrawBuyMoney);

                quoteSnapshotAux.setnWithdrawSellNumber(nWithdrawSellNumber);
                quoteSnapshotAux.setLlWithdrawSellAmount(lWithdrawSellAmount);
                quoteSnapshotAux.setLlWithdrawSellMoney(lWithdrawSellMoney);
                quoteSnapshotAux.setnTotalBidNumber(nTotalBidNumber);
                quoteSnapshotAux.setnTotalOfferNumber(nTotalOfferNumber);
                quoteSnapshotAux.setnBidTradeMaxDuration(nBidTradeMaxDuration);
                quoteSnapshotAux.setnOfferTradeMaxDuration(nOfferTradeMaxDuration);
                quoteSnapshotAux.setnNumBidOrders(nNumBidOrders);
                quoteSnapshotAux.setnNumOfferOrders(nNumOfferOrders);
                msg = quoteSnapshotAux;
                break;

            // Snapshot calculation data with a fixed 88-byte layout: nine 4-byte ints, two 8-byte
            // volumes, five 4-byte ints, then two 8-byte amounts.
            case 102: //快照计算数据

                int i_nSecurityID1 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nPxChg = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nPxChgRatio = ByteUtils.readSmallInt(body, index);
                index = index + 4;

                int i_nPxAmplitude = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nShoubi = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nLiangbi = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nWeiBi1 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nTurnOver = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nDuokong1 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                long i_lInnerVolume1 = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long i_lOuterVolume1 = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                int i_nPxChgRatioIn1Min = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nPxChgRatioIn3Min = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nPxChgRatioIn5Min = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nPE = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int i_nPB = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                // The two 8-byte amounts read last are stored through setLlInnerValue and
                // setLlOuterValue.
                long i_lInnerAmount1 = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long i_lOuterAmount1 = ByteUtils.readSmallLong(body,index);
                index = index + 8;


                QuoteSnapshotCalc quoteSnapshotCalc1 = new QuoteSnapshotCalc();

                quoteSnapshotCalc1.nSn = nSn;

                quoteSnapshotCalc1.setnSecurityID(i_nSecurityID1);
                quoteSnapshotCalc1.setnPxChg(i_nPxChg);
                quoteSnapshotCalc1.setnPxChgRatio(i_nPxChgRatio);
                quoteSnapshotCalc1.setnPxAmplitude(i_nPxAmplitude);
                quoteSnapshotCalc1.setnShoubi(i_nShoubi);
                quoteSnapshotCalc1.setnLiangbi(i_nLiangbi);

                quoteSnapshotCalc1.setnWeibi(i_nWeiBi1);
                quoteSnapshotCalc1.setnTurnOver(i_nTurnOver);
                quoteSnapshotCalc1.setnDuokong(i_nDuokong1);
                quoteSnapshotCalc1.setLlInnerVolume(i_lInnerVolume1);
                quoteSnapshotCalc1.setLlOuterVolume(i_lOuterVolume1);

                quoteSnapshotCalc1.setnPxChgRatioIn1Min(i_nPxChgRatioIn1Min);
                quoteSnapshotCalc1.setnPxChgRatioIn3Min(i_nPxChgRatioIn3Min);
                quoteSnapshotCalc1.setnPxChgRatioIn5Min(i_nPxChgRatioIn5Min);
                quoteSnapshotCalc1.setnPE(i_nPE);
                quoteSnapshotCalc1.setnPB(i_nPB);
                quoteSnapshotCalc1.setLlInnerValue(i_lInnerAmount1);
                quoteSnapshotCalc1.setLlOuterValue(i_lOuterAmount1);


                msg = quoteSnapshotCalc1;
                break;

            // Bid and ask levels: id and time (8 bytes), N buy levels of 12 bytes each, a 4-byte
            // weighted average bid price and an 8-byte total bid volume, then N sell levels. N is
            // 5 or 10 and is inferred from the body size, not from a count field.
            case 110: //买卖盘口
            {
                int nSecurityID3 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nTime3 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                QuoteInfoBean buySellQuoteBean = new QuoteInfoBean();
                buySellQuoteBean.setnSecurityID(nSecurityID3);
                buySellQuoteBean.setnTime(nTime3);

                // 长消息为十档，否则为五档
                int levelCount;
                // The check uses the whole body length, not the bytes remaining after index. Read
                // from index 0, five levels need 8 + 60 + 12 + 60 = 140 bytes and ten levels need
                // 8 + 120 + 12 + 120 = 260 bytes. From the group path at index 16, a five-level
                // frame is 156 bytes, which still stays under 160.
                if (body.length > 160) {
                    levelCount = 10;
                } else {
                    levelCount = 5;
                }

                // Every level is a 4-byte price read unsigned into a long, followed by an 8-byte
                // volume.
                QuoteInfoBean.QuoteLevel[] buyQuotes = new QuoteInfoBean.QuoteLevel[levelCount];
                for (int i = 0; i < levelCount; i++) {
                    buyQuotes[i] = new QuoteInfoBean.QuoteLevel();
                    buyQuotes[i].setnPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;
                    buyQuotes[i].setLlVolume(ByteUtils.readSmallLong(body,index));
                    index = index + 8;
                }
                buySellQuoteBean.setBuyQuotes(buyQuotes);

                // The bid summary sits between the buy and sell levels, so it must be read after
                // the buy loop and before the sell loop.
                buySellQuoteBean.setnWeightedAvgBidPx(ByteUtils.readSmallUnInt(body,index));
                index = index + 4;

                buySellQuoteBean.setLlTotalBidVolume(ByteUtils.readSmallLong(body,index));
                index = index + 8;

                // Sell levels use the same level count as the buy side.
                QuoteInfoBean.QuoteLevel[] sellQuotes = new QuoteInfoBean.QuoteLevel[levelCount];
                for (int i = 0; i < levelCount; i++) {
                    sellQuotes[i] = new QuoteInfoBean.QuoteLevel();
                    sellQuotes[i].setnPx(ByteUtils.readSmallUnInt(body,index));
                    index = index + 4;
                    sellQuotes[i].setLlVolume(ByteUtils.readSmallLong(body,index));
                    index = index + 8;
                }
                buySellQuoteBean.setSellQuotes(sellQuotes);

                buySellQuoteBean.nSn = nSn;

                msg = buySellQuoteBean;
                break;
            }
            // Minute K-line: 44-byte records (seven 4-byte ints, then volume and value as 8-byte
            // longs) repeated until the end of body. Unlike the daily, weekly and monthly cases,
            // there is no prefix and the prices are read as signed ints.
            case 120: //分钟K线
                MinKlineListBean minKlineBeanList = new MinKlineListBean();

                while (index < body.length) {
                    int nSecurityID1_min = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    int nTime1_min = ByteUtils.readSmallInt(body, index );
                    index = index + 4;

                    int nPreClosePx1_min = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    int nOpenPx1_min = ByteUtils.readSmallInt(body,index);
                    index = index + 4;

                    int nHighPx1_min = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    int nLowPx1_min = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    int nLastPx1_min = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    long lVolume1_min = ByteUtils.readSmallLong(body, index);
                    index = index + 8;

                    long lValue1_min = ByteUtils.readSmallLong(body, index);
                    index = index + 8;


                    MinKlineListBean.MinKlineItem minKlineItem = new MinKlineListBean.MinKlineItem();

                    minKlineItem.setnSecurityID(nSecurityID1_min);
                    minKlineItem.setnTime(nTime1_min);
                    minKlineItem.setnPreClosePx(nPreClosePx1_min);
                    minKlineItem.setnOpenPx(nOpenPx1_min);
                    minKlineItem.setnHighPx(nHighPx1_min);
                    minKlineItem.setnLowPx(nLowPx1_min);
                    minKlineItem.setnLastPx(nLastPx1_min);
                    minKlineItem.setLlVolume(lVolume1_min);
                    minKlineItem.setLlValue(lValue1_min);

                    minKlineBeanList.add(minKlineItem);
                }

                // The list-level security id is copied from the first record.
                if (minKlineBeanList.klineMins != null
                        && minKlineBeanList.klineMins.get(0) != null) {
                    minKlineBeanList.setnSecurityID(minKlineBeanList.klineMins.get(0).getnSecurityID());
                }

                minKlineBeanList.nSn = nSn;

                msg =  minKlineBeanList;
                break;
            // Minute K-line extension: 36-byte records (id, time, average price and bid price as
            // 4-byte ints, an 8-byte bid volume, a 4-byte offer price and an 8-byte offer volume)
            // repeated until the end of body.
            case 122: //分钟K线扩展数据
                MinExtListBean minExtListBeanList = new MinExtListBean();

                while (index < body.length) {

                    int nSecurityID1_min_ext = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    int nTime1_min_ext = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    int nPriceBS = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    int nBidPrice = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    long lBidVolume = ByteUtils.readSmallLong(body, index);
                    index = index + 8;

                    int nOfferPrice =ByteUtils.readSmallInt(body, index);
                    index = index + 4;


                    long lOfferVolume = ByteUtils.readSmallLong(body, index);
                    index = index + 8;

                    MinExtListBean.MinExtItem minExtItem = new MinExtListBean.MinExtItem();
                    minExtItem.setnSecurityID(nSecurityID1_min_ext);
                    minExtItem.setnTime(nTime1_min_ext);
                    // nPriceBS is stored as the average price and nBidPrice as the bid average
                    // price.
                    minExtItem.setnAvePx(nPriceBS);
                    minExtItem.setnBidAvePx(nBidPrice);
                    minExtItem.setLlTotalBidVolume(lBidVolume);
                    minExtItem.setnOfferAvePx(nOfferPrice);
                    minExtItem.setLlTotalOfferVolume(lOfferVolume);

                    minExtListBeanList.add(minExtItem);
                    minExtListBeanList.nSn = nSn;
                }

                // As in the minute K-line case, the first item's security id becomes the list's
                // id.
                if(minExtListBeanList.getKlineMinExts() != null
                        && minExtListBeanList.getKlineMinExts().get(0) != null){
                    minExtListBeanList.setnSecurityID(
                            minExtListBeanList.getKlineMinExts().get(0).getnSecurityID());
                }

                msg =  minExtListBeanList;
                break;

            // Tick-by-tick trades: 48-byte records (id, time, an 8-byte sequence id, a 4-byte
            // unsigned price, 8-byte volume and value, a 4-byte flag, and two 4-byte unsigned
            // order ids) until the end of body.
            case 130: //逐笔成交
                TradeRecordQuote tradeRecordQuote = new TradeRecordQuote();

                while (index < body.length) {

                    int nSecurityID8 = ByteUtils.readSmallInt(body,index);
                    index = index + 4;

                    int nTime8 = ByteUtils.readSmallInt(body,index);
                    index = index + 4;

                    // The sequence id is 8 bytes wide, unlike the 4-byte order ids read below.
                    long nSetSeqID = ByteUtils.readSmallLong(body,index);
                    index = index + 8;

                    long nPrice8 = ByteUtils.readSmallUnInt(body,index);
                    index = index + 4;

                    long lVolume8 = ByteUtils.readSmallLong(body,index);
                    index = index + 8;

                    long lValue8 = ByteUtils.readSmallLong(body,index);
                    index = index + 8;

                    int nFlag = ByteUtils.readSmallInt(body,index);
                    index = index + 4;

                    // Both order ids are read unsigned into longs, so values above
                    // Integer.MAX_VALUE stay positive.
                    long nBuyOrderID = ByteUtils.readSmallUnInt(body,index);
                    index = index + 4;

                    long nSellOrderID =  ByteUtils.readSmallUnInt(body,index);
                    index = index+4;

                    TradeRecordQuote.TradeRecord tradeRecordItem = new TradeRecordQuote.TradeRecord();
                    tradeRecordItem.setnSecurityID(nSecurityID8);
                    tradeRecordItem.setnTime(nTime8);
                    tradeRecordItem.setnSetSeqID(nSetSeqID);
                    tradeRecordItem.setnPrice(nPrice8);
                    tradeRecordItem.setLlVolume(lVolume8);
                    tradeRecordItem.setLlValue(lValue8);
                    tradeRecordItem.setnFlag(nFlag);
                    tradeRecordItem.setnBuyOrderID(nBuyOrderID);
                    tradeRecordItem.setnSellOrderID(nSellOrderID);

                    tradeRecordQuote.add(tradeRecordItem);
                }

                // The list-level security id is set only when at least one record was read; an
                // empty body leaves it at the bean's default.
                if (tradeRecordQuote != null && tradeRecordQuote.tradeRecors != null
                        && tradeRecordQuote.tradeRecors.size() > 0) {
                    tradeRecordQuote.setnSecurityID(tradeRecordQuote.tradeRecors.get(0).getnSecurityID());
                }

                tradeRecordQuote.nSn = nSn;

                msg = tradeRecordQuote;

                break;

            // Sub type 160 is recognised but produces no bean, so the caller receives null.
            case 160:
                msg = null;
                break;

            // Entrust detail: six 4-byte ints (id, time, price, level, order count, reveal count),
            // that is 24 bytes, then nRevealCount items of 12 bytes each (status, volume and
            // change volume).
            case 165: //委托明细

                int nSecurityID6 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nTime6 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nPx = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nLevel =ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nOrderCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nRevealCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                // Rejects a negative count or one that needs more bytes than remain. For example,
                // with index at 24 and a 60-byte body, 36 bytes remain, so at most 36 / 12 = 3
                // items are allowed; a count of 4 is logged and the method returns null.
                if (nRevealCount < 0 || nRevealCount > (body.length - index) / 12) {
                    Logger2.error(TAG, "invalid reveal count --> " + nRevealCount);
                    msg = null;
                    break;
                }

                EntrustDetailBean entrustDetailBean = new EntrustDetailBean();

                entrustDetailBean.nSn = nSn;

                entrustDetailBean.setnSecurityID(nSecurityID6);
                entrustDetailBean.setnTime(nTime6);
                entrustDetailBean.setnPx(nPx);
                entrustDetailBean.setnLevel(nLevel);
                entrustDetailBean.setnOrderCount(nOrderCount);
                entrustDetailBean.setnRevealCount(nRevealCount);

                int total = 0;
                int dadan = 0;
                // The array is sized only after the count check, so a bad count never reaches the
                // allocation.
                EntrustDetailBean.EntrustItem[] entrustItems = new EntrustDetailBean.EntrustItem[nRevealCount];
                for(int i =0;i< nRevealCount;i++){
                    entrustItems[i] = new EntrustDetailBean.EntrustItem();

                    int nSatus = ByteUtils.readSmallInt(body,index);
                    index = index + 4;
                    entrustItems[i].setnStatus(nSatus);

                    int nVolume = ByteUtils.readSmallInt(body,index);
                    index = index + 4;
                    entrustItems[i].setnVolume(nVolume);

                    // total sums every item's volume; dadan sums only the volumes above 60000. For
                    // example, volumes 70000 and 5000 give total 75000 and dadan 70000.
                    total = total + nVolume;
                    if(nVolume > 60000){
                        dadan += nVolume;
                    }

                    int nChangeVolume = ByteUtils.readSmallInt(body,index);
                    index = index + 4;
                    entrustItems[i].setnChangeVolume(nChangeVolume);

                }

                entrustDetailBean.setTotalShou(total);
                entrustDetailBean.setDadan(dadan);
                // Computed as total / 100 / nOrderCount in float, with 0 when the order count is
                // zero to avoid dividing by zero. For example, total 30000 and 3 orders give 300 /
                // 3 = 100.0.
                entrustDetailBean.setShouPerOrder(nOrderCount == 0 ? 0 : total/100f / nOrderCount);
                entrustDetailBean.setEntrustList(entrustItems);

                msg =  entrustDetailBean;

                break;

            // Up, down and equal counts with a fixed 24-byte layout: six 4-byte ints read in
            // order.
            case 170: //涨跌家数

                int nSecurityID5 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nSecurityType5 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nTime5 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nUpCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nDownCount =ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nEqualCount =ByteUtils.readSmallInt(body,index);
                index = index + 4;

                QuoteUdaInfo quoteUdaInfo = new QuoteUdaInfo();
                quoteUdaInfo.nSn = nSn;

                quoteUdaInfo.setnSecurityID(nSecurityID5);
                quoteUdaInfo.setnSecurityType(nSecurityType5);
                quoteUdaInfo.setnTime(nTime5);
                quoteUdaInfo.setnUpCount(nUpCount);
                quoteUdaInfo.setnDownCount(nDownCount);
                quoteUdaInfo.setnEqualCount(nEqualCount);

                msg = quoteUdaInfo;
                break;

            // Trade scale statistics with a fixed 168-byte layout: id and time (8 bytes), eight
            // 8-byte values, eight 8-byte volumes, then eight 4-byte counts. Each group lists
            // huge, big, middle and small for buys, then the same four for sells.
            case 407: //成交规模统计

                TradeScaleStat tradeScaleStat = new TradeScaleStat();
                tradeScaleStat.nSn = nSn;


                int nSecurityID4 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nTime4 = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                // The value group comes first; the volume and count groups that follow keep the
                // same buy-then-sell and size order.
                long lHugeBuyValue = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lBigBuyValue = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lMiddleBuyValue = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lSmallBuyValue = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lHugeSellValue = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lBigSellValue = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lMiddleSellValue = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lSmallSellValue =  ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lHugeBuyVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lBigBuyVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lMiddleBuyVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lSmallBuyVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lHugeSellVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lBigSellVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lMiddleSellVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                long lSmallSellVolume = ByteUtils.readSmallLong(body,index);
                index = index + 8;

                // The counts are 4-byte ints, unlike the 8-byte values and volumes above them.
                int nHugeBuyCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nBigBuyCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nMiddleBuyCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nSmallBuyCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nHugeSellCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nBigSellCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nMiddleSellCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                int nSmallSellCount = ByteUtils.readSmallInt(body,index);
                index = index + 4;

                tradeScaleStat.setnSecurityID(nSecurityID4);
                tradeScaleStat.setnTime(nTime4);
                tradeScaleStat.setLlHugeBuyValue(lHugeBuyValue);
                tradeScaleStat.setLlBigBuyValue(lBigBuyValue);
                tradeScaleStat.setLlMiddleBuyValue(lMiddleBuyValue);
                tradeScaleStat.setLlSmallBuyValue(lSmallBuyValue);

                tradeScaleStat.setLlHugeSellValue(lHugeSellValue);
                tradeScaleStat.setLlBigSellValue(lBigSellValue);
                tradeScaleStat.setLlMiddleSellValue(lMiddleSellValue);
                tradeScaleStat.setLlSmallSellValue(lSmallSellValue);

                tradeScaleStat.setLlHugeBuyVolume(lHugeBuyVolume);
                tradeScaleStat.setLlBigBuyVolume(lBigBuyVolume);
                tradeScaleStat.setLlMiddleBuyVolume(lMiddleBuyVolume);
                tradeScaleStat.setLlSmallBuyVolume(lSmallBuyVolume);

                tradeScaleStat.setLlHugeSellVolume(lHugeSellVolume);
                tradeScaleStat.setLlBigSellVolume(lBigSellVolume);
                tradeScaleStat.setLlMiddleSellVolume(lMiddleSellVolume);
                tradeScaleStat.setLlSmallSellVolume(lSmallSellVolume);

                tradeScaleStat.setnHugeBuyCount(nHugeBuyCount);
                tradeScaleStat.setnBigBuyCount(nBigBuyCount);
                tradeScaleStat.setnMiddleBuyCount(nMiddleBuyCount);
                tradeScaleStat.setnSmallBuyCount(nSmallBuyCount);

                tradeScaleStat.setnHugeSellCount(nHugeSellCount);
                tradeScaleStat.setnBigSellCount(nBigSellCount);
                tradeScaleStat.setnMiddleSellCount(nMiddleSellCount);
                tradeScaleStat.setnSmallSellCount(nSmallSellCount);


                msg = tradeScaleStat;
                break;

            // Time-share data: 32-byte records (id and time as ints, last and average price as
            // unsigned 4-byte values, then 8-byte volume and value) repeated until the end of
            // body.
            case 600: //分时数据
                KlineMinQuote timeShareListBean = new KlineMinQuote();

                while (index < body.length) {

                    int nSecurityID_share = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    int nTime_share = ByteUtils.readSmallInt(body, index);
                    index = index + 4;

                    long nLastPx_share = ByteUtils.readSmallUnInt(body, index);
                    index = index + 4;

                    long nAvePx_share = ByteUtils.readSmallUnInt(body, index);
                    index = index + 4;

                    long lVolume_share = ByteUtils.readSmallLong(body, index);
                    index = index + 8;

                    long lValue_share = ByteUtils.readSmallLong(body, index);
                    index = index + 8;

                    KlineMinQuote.KlineMin timeShareItem = new KlineMinQuote.KlineMin();
                    timeShareItem.setnSecurityID(nSecurityID_share);
                    timeShareItem.setnTime(nTime_share);
                    timeShareItem.setnLastPx(nLastPx_share);
                    timeShareItem.setnAvePx(nAvePx_share);
                    timeShareItem.setLlVolume(lVolume_share);
                    timeShareItem.setLlValue(lValue_share);

                    timeShareListBean.add(timeShareItem);
                }

                // As in the trade case, the list-level security id is taken from the first record
                // only when the list is not empty.
                if (timeShareListBean != null && timeShareListBean.klineMins != null
                        && timeShareListBean.klineMins.size() > 0) {
                    timeShareListBean.setnSecurityID(timeShareListBean.klineMins.get(0).getnSecurityID());
                }

                timeShareListBean.nSn = nSn;

                msg = timeShareListBean;
                break;

            // Unknown sub types are logged and yield null rather than an exception, so a frame of
            // an unhandled type is dropped without an error reaching the caller.
            default:
                Logger2.error(TAG, "no parser was found --> " + nSubMsgType);
                msg = null;
                break;
        }

        // msg is null for sub types 160 and unknown values and for a rejected reveal count;
        // otherwise it is the bean built by the matching case.
        return  msg;

    }
}
