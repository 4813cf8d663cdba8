// Stand-in for the Umeng social SDK's com.umeng.socialize.UMAuthListener (not served by any
// registry): the outcome of a sign-in on a platform (SHARE_MEDIA there, SharePlatform here).
package com.umeng.socialize;

import java.util.Map;

import unnamed.SharePlatform;

public interface UMAuthListener {
    void onComplete(SharePlatform platform, int action, Map<String, String> data);

    void onError(SharePlatform platform, int action, Throwable t);

    void onCancel(SharePlatform platform, int action);
}
