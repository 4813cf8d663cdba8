/*
 * Listens for a pledge-changed broadcast; this base class does nothing on receipt, so any reaction
 * lives in an override of onReceive.
 */
package com.quanorio.stock.trade.module.quanerong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of ACTION_PLEDGE_CHANGED, which the pledge screens send after a pledge operation;
 * the screens that list pledges subclass it to reload.
 */
public class PledgeChangeReceiver extends BroadcastReceiver {
    /**
     * Senders and filters must use this exact string.
     */
    public static final String ACTION_PLEDGE_CHANGED = "com.quanorio.stock.trade.action.PLEDGE_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
