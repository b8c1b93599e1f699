/*
 * Detects a shake by listening to the accelerometer once start() has been called. For each sensor
 * reading it subtracts Earth's gravity from the length of the acceleration vector. When the size
 * of what is left is over the threshold, it calls the listener. lastShake is shared between
 * readings so that a single shake is reported once and not for every sample. Call stop() to
 * unregister the listener.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：start 后监听加速度传感器，加速度（去掉重力）超过阈值即回调 onShake，
 * 两次回调至少间隔 1 秒；stop 停止监听。
 */
public class ShakeDetector implements SensorEventListener {

    public interface ShakeListener {
        void onShake();
    }

    /** 判定为摇动的加速度，m/s² */
    private static final float THRESHOLD = 13f;
    /**
     * Debounce window in milliseconds. Readings above the threshold that arrive within this time
     * of the last reported shake are ignored.
     */
    private static final long MIN_INTERVAL = 1000;

    private final SensorManager sensorManager;
    private ShakeListener listener;
    /**
     * Time of the last reported shake. It starts at 0, so the first qualifying reading always
     * passes the interval check.
     */
    private long lastShake;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the system has no sensor service or no accelerometer. The game delay gives
     * a fast enough sample rate to catch short, sharp movements.
     */
    public void start() {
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
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The device at rest reads about 9.81 m/s², so a is about 0. A jolt reading 25 m/s² gives
        // a ≈ 15.2, which is over 13. Math.abs below also counts sudden drops below gravity.
        double a = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (Math.abs(a) > THRESHOLD && now - lastShake > MIN_INTERVAL) {
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
