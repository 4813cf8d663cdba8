/*
 * Turns accelerometer samples into shake events. start() registers this object with SensorManager
 * at game rate. Each onSensorChanged scales the three axes to multiples of gravity and fires the
 * listener when their combined length passes the threshold, and stop() unregisters. start() and
 * stop() go in pairs; without stop() samples keep arriving.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hears the accelerometer while started and tells the listener when the phone is shaken: an
 * acceleration well over gravity, at most once per interval.
 */
public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void onShake();
    }

    /** Acceleration, in multiples of gravity, that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 2.0f;
    /** Shakes closer together than this (ms) count as one. */
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager sensorManager;
    private Listener listener;
    /**
     * Wall-clock time of the last reported shake; it is 0 at first, so the very first strong
     * sample is always reported.
     */
    private long lastShake;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // With no sensor service start and stop do nothing, and a device without an accelerometer
        // never registers, so no shake is ever reported.
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by GRAVITY_EARTH makes a phone at rest read about 1: values (0, 0, 9.81) give a
        // force of 1.0, below the threshold of 2.
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        // A jolt of (19.6, 9.8, 9.8) m/s² gives gx≈2, gy≈1, gz≈1 and a force of √6≈2.45, which
        // counts as a shake.
        double force = Math.sqrt(gx * gx + gy * gy + gz * gz);
        if (force > SHAKE_THRESHOLD) {
            long now = System.currentTimeMillis();
            // After a shake at time t, strong samples up to t+1000 ms are dropped. lastShake moves
            // only when a shake is reported, so continuous shaking fires about once a second.
            if (now - lastShake > SHAKE_INTERVAL) {
                lastShake = now;
                if (listener != null) {
                    listener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
