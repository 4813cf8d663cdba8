// Stand-in for the share SDK's callback (not served by any registry), under the name and package the
// app imports it by: told how a share to WeChat ended.
package unnamed;

public interface ShareCallback {
    void onSuccess();

    void onFailure();

    void onCancel();
}
