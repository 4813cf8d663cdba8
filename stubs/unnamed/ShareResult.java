// Stand-in for the Umeng social SDK's SHARE_MEDIA (not served by any registry), under the name and
// package the app's share listener imports it by: the platform a share went to.
package unnamed;

/**
 * Only QQ and SINA exist here, unlike Umeng's SHARE_MEDIA, which has many more.
 */
public enum ShareResult {
    QQ,
    SINA
}
