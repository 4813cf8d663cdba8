// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served by any registry):
// a request sent to WeChat; each kind tells its type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
