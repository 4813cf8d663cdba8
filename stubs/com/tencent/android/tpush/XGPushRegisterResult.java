// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushRegisterResult (not
// served by any registry): the outcome of a registration, which the app does not read.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
