// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatSensorHelper (not served by any
// registry): the video engine reads the device's orientation through it; with no video engine,
// it listens to no sensor.
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {
    public void InitSensor(Context context) {
    }

    public void DestroySensor() {
    }
}
