/*
 * Exposes the shared API host constant under the name Host.
 */
package unnamed;

public class HostAddress {
    public static final String Host = ApiEndpoints.MAPI_ITOUGU_JRJ_COM_CN;
}
