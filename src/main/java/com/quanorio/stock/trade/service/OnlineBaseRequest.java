/*
 * Base for request bodies sent within a trade session: subclasses must pass userId and sessionId
 * to this constructor, and nothing here changes them afterwards.
 */
package com.quanorio.stock.trade.service;

/**
 * Body of a request made inside a trade session: the session's userId and sessionId, with the
 * passportId of BaseRequest. Sent as json (JSONUtils.toJsonString).
 */
public abstract class OnlineBaseRequest extends BaseRequest {
    private String userId;
    private String sessionId;

    public OnlineBaseRequest(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }
}
