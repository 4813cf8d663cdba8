/*
 * Adds no fields or methods to BaseResponse; it only gives a separate type name.
 */
package com.quanorio.stock.trade.service.user.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class ValidCodeResponse extends BaseResponse {
}
