/*
 * Turns accelerometer readings into shake events for one listener at a time. One shared instance
 * is built from the first listener's context and registers for accelerometer events at once.
 * Readings less than 100 ms after the last sample are skipped. A sample counts as motion when the
 * change in the summed axes, divided by the elapsed milliseconds and multiplied by 10000, exceeds
 * 400. Three motion samples with no gap over 500 ms make a shake, and shakes are reported at most
 * once per second.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorShakeDetector {

    private static final int SHAKE_COUNT = 3;
    private static final int TIME_THRESHOLD = 100;
    private static final int SHAKE_DURATION = 500;
    private static final int SHAKE_TIMEOUT = 1000;
    private static final float SHAKE_THRESHOLD = 400.0F;

    public interface ShakeListener {

        void onShake();

        Context getContext();
    }

    private static SensorShakeDetector instance;
    private SensorManager sensorManager;
    private long lastShakeTime, lastSampleTime, lastMotionTime;
    private float lastX = -1.0F, lastY = -1.0F, lastZ = -1.0F;
    private int shakeCount = 0;
    private ShakeListener listener;

    /**
     * Later calls reuse the existing instance and only switch the listener; their context is not
     * used.
     */
    public static SensorShakeDetector getInstance(ShakeListener sl) {
        if (instance == null) {
            Context c = sl.getContext();
            instance = new SensorShakeDetector(c);
        }
        instance.setListener(sl);
        return instance;
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
        public void onSensorChanged(SensorEvent ev) {
            if (ev.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
            long now = System.currentTimeMillis();
            if ((now - lastMotionTime) > SHAKE_DURATION) shakeCount = 0;
            if ((now - lastSampleTime) > TIME_THRESHOLD) {
                long dt = now - lastSampleTime;
                // Example: axis sums of 12 and then 2, taken 200 ms apart, give |2 - 12| / 200 *
                // 10000 = 500, which is above 400 and counts as motion.
                float speed =
                        (Math.abs(ev.values[0] + ev.values[1] +
                                ev.values[2] - lastX - lastY - lastZ) / dt) * 10000;
                if (speed > SHAKE_THRESHOLD) {
                    shakeCount++;
                    if (shakeCount >= SHAKE_COUNT) {
                        // Within a second of the last reported shake the count is not reset, so
                        // later motion samples keep checking until the timeout passes.
                        if ((now - lastShakeTime) > SHAKE_TIMEOUT) {
                            lastShakeTime = now;
                            shakeCount = 0;
                            if (listener != null) listener.onShake();
                        }
                    }
                    lastMotionTime = now;
                }
                // The baseline moves only on sampled readings; readings inside the 100 ms window
                // are dropped entirely.
                lastSampleTime = now;
                lastX = ev.values[0];
                lastY = ev.values[1];
                lastZ = ev.values[2];
            }
        }
    };

    /**
     * Any exception is swallowed; if sensorManager stays null, start and stop do nothing.
     */
    private SensorShakeDetector(Context context) {
        try {
            sensorManager = (SensorManager)
                    context.getSystemService(Context.SENSOR_SERVICE);
            start();
        } catch (Exception ex) { }
    }

    public void stop() {
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception ex) { }
        }
    }

    public void start() {
        if (sensorManager != null) {
            try {
                Sensor ac = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                boolean ok = sensorManager.registerListener(sensorListener, ac,
                        SensorManager.SENSOR_DELAY_NORMAL);
                if (!ok) sensorManager.unregisterListener(sensorListener);
            } catch (Exception ex) { }
        }
    }

    public void setListener(ShakeListener sl) {
        listener = sl;
    }

    /**
     * Clears the listener only when sl is still the current one, so a screen that pauses after
     * another has taken over does not remove that listener.
     */
    public void clearListener(ShakeListener sl) {
        if (listener == sl) listener = null;
    }
}
