/*
 * Constants for the share and log-in setup: the QQ and Qzone app ids, and a Weibo scope that
 * reuses AppConstants.SCOPE.
 */
package unnamed;

/**
 * The app ids the share and third-party log-in SDKs are opened with. The first commit keeps no
 * real ids (it writes "YOUR_QQ_APP_ID" where it names one), so these are the same placeholders.
 */
public class ShareConfig {
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    public static final String qzoneAppId = "YOUR_QQ_APP_ID";
    public static final String weiboScope = AppConstants.SCOPE;
}
