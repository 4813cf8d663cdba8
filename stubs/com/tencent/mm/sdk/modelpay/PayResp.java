// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp (not served by any registry):
// the answer to a payment request (type 5); extData comes back as the request set it.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
