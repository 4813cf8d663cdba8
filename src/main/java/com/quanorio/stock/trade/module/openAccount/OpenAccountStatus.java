/*
 * Turns the server's account-state codes into the statuses the screens show. Two lookups read two
 * encodings, and both fall back to NoOpen, so an unknown, null or new code shows the open-account
 * prompt.
 */
package com.quanorio.stock.trade.module.openAccount;

import com.quanorio.stock.trade.service.account.response.BrokerlistResponse;

/**
 * Where the user stands with a broker, from not having an account to an account bound for
 * trading; content is the text the screens show for it. A trade account's statusDisplay carries
 * the code (0..4 in this order); a broker of the open-account list carries the user's account
 * status in selfBindFlag (-2..2 being opened, 6 opened, 7 bound, as AccountUtils reads them).
 */
public enum OpenAccountStatus {
    NoOpen("0", "立即开户"),
    Opening("1", "开户中"),
    HasOpen("2", "已开户"),
    NeedBind("3", "去绑定"),
    HasBind("4", "去交易");

    private final String code;
    private final String content;

    OpenAccountStatus(String code, String content) {
        this.code = code;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /** The status of a statusDisplay code; NoOpen for an unknown or missing one. */
    public static OpenAccountStatus getOpenAccountStatus(String statusDisplay) {
        for (OpenAccountStatus status : values()) {
            // Comparing from the constant's side makes a null statusDisplay miss every entry; for
            // example "3" gives NeedBind.
            if (status.code.equals(statusDisplay)) {
                return status;
            }
        }
        return NoOpen;
    }

    /** The status of the user's account at a broker of the open-account list. */
    public static OpenAccountStatus getOpenAccountStatus(BrokerlistResponse.Broker broker) {
        // A null broker and a null flag both reach the NoOpen fallback; NeedBind is never returned
        // for this encoding, and "6" for example gives HasOpen.
        String flag = broker == null ? null : broker.getSelfBindFlag();
        if ("7".equals(flag)) {
            return HasBind;
        }
        if ("6".equals(flag)) {
            return HasOpen;
        }
        if ("-2".equals(flag) || "-1".equals(flag) || "0".equals(flag) || "1".equals(flag) || "2".equals(flag)) {
            return Opening;
        }
        return NoOpen;
    }
}
