// Stand-in for the Umeng social SDK's com.umeng.socialize.Config (not served by any registry):
// settings the app hands to the SDK, the loading dialog and the Weibo redirect page.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
    public static String REDIRECT_URL;
}
