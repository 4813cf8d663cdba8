package com.quanorio.trade.base;

/**
 * Listener of the keyboards and charts: OnAction(operID, userData) reports one action, e.g. from
 * PasswordKeyboardLayout 4 with the typed text and 1 for backspace, from ChangeCodeLayout 8 with
 * the key.
 */
public interface AppOper {
    void OnAction(int operID, Object userData);
}
