// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (not served by any
// registry): receives the requests and answers that WeChat hands back to the app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
