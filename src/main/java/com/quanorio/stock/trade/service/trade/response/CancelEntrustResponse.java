package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * Answer of TradeService.WITHDRAW: retcode 0 when the withdrawal was taken.
 */
public class CancelEntrustResponse extends BaseResponse {
}
