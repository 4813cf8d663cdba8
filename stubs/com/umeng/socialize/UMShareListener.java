// Stand-in for the Umeng social SDK's com.umeng.socialize.UMShareListener (not served by any
// registry): the outcome of a share to a platform (SHARE_MEDIA there, ShareResult here).
package com.umeng.socialize;

import unnamed.ShareResult;

public interface UMShareListener {
    void onResult(ShareResult platform);

    void onError(ShareResult platform, Throwable t);

    void onCancel(ShareResult platform);
}
