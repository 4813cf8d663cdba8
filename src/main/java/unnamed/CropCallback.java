/*
 * Callback contract for a crop flow: it supplies the crop parameters and a target, then reports
 * the cropped Uri, a cancel or a failure message.
 */
package unnamed;

import android.net.Uri;

public interface CropCallback {

    /**
     * 获取抠取图片参数
     */
    CropParams getCropParams();

    /**
     * 获取目标Context
     */
    Object getTargetContext();

    /**
     * 截取完成
     */
    void onPhotoCropped(Uri uri);

    /**
     * 用户取消裁剪
     */
    void onCropCancel();

    /**
     * 裁剪失败
     */
    void onCropFailed(String message);
}
