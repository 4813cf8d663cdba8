/*
 * Lists the pledge operation kinds; getOp returns the constant's name, so renaming a constant
 * changes the code sent.
 */
package com.quanorio.stock.trade.module.quanerong.request;

/**
 * operationType of a pledge operation (TradeService.QUANERON_PLEDGE_OPERATOR): P pledge, R early
 * repurchase, A supplementary pledge, D release of pledged stock. The code sent is the letter.
 */
public enum PledgeOP {
    P, R, A, D;

    public String getOp() {
        return name();
    }
}
