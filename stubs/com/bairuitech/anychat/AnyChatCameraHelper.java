// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatCameraHelper (not served by any
// registry): the camera side of the video engine. It counts the device's cameras and keeps which
// one is chosen; with no video engine, it opens no preview on the surface.
package com.bairuitech.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    public final int CAMERA_FACING_BACK = 0;
    public final int CAMERA_FACING_FRONT = 1;

    private int facing = CAMERA_FACING_BACK;

    public void SetContext(Context context) {
    }

    public int GetCameraNumber() {
        return Camera.getNumberOfCameras();
    }

    public void SelectVideoCapture(int facing) {
        this.facing = facing;
    }

    public void SelectCamera(int facing) {
        this.facing = facing;
    }

    public void SwitchCamera() {
        facing = facing == CAMERA_FACING_FRONT ? CAMERA_FACING_BACK : CAMERA_FACING_FRONT;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
