// Stand-in for the Umeng social SDK's SHARE_MEDIA (not served by any registry), under the name and
// package the app imports it by: the platform of a sign-in.
package unnamed;

/**
 * Just QQ and SINA here, unlike Umeng's SHARE_MEDIA, which lists many more platforms.
 */
public enum SharePlatform {
    QQ,
    SINA
}
