/*
 * Reads the hardware cumulative step counter once per start() call and hands the result, converted
 * by StepStore, to a callback the caller supplies. One lazily created instance owns a single
 * listener and the default step sensor, which is looked up at construction. start() registers the
 * listener and reports whether the sensor can be used. The first counter event delivers a
 * StepRecord and then clears the callback, and stop() unregisters the listener. setBaseSteps and
 * shouldReset pass straight through to the StepStore.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.youbale.stepcounter.bean.StepRecord;

public class StepSensorManager {

    private static final Object LOCK = new Object();

    private static StepSensorManager instance;

    private StepCallback callback;
    private SensorEventHandler sensorListener = new SensorEventHandler();
    private Sensor stepSensor;
    private StepSensorManager(Context context) {
        stepStore = new StepStore(context.getApplicationContext());

        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            // stepSensor stays null when the device has no step counter, and start() then reports
            // false through onSensorAvailable.
            stepSensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static StepSensorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StepSensorManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier callback, so only the latest caller receives the next reading.
     * Availability is reported synchronously, before any step event, and is true only when a
     * sensor exists and registration succeeded.
     */
    public void start(Context context, StepCallback callback) {
        this.callback = callback;
        boolean registerListener = false;
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            registerListener = sm.registerListener(sensorListener, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        if (this.callback != null) {
            this.callback.onSensorAvailable(stepSensor != null && registerListener);
        }
    }

    public void stop(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(sensorListener, stepSensor);
        }
    }

    /**
     * 进行计步并传回计步结果
     */
    private class SensorEventHandler implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                if (stepStore != null) {
                    if (event != null && event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                        if (callback != null) {
                            // values[0] holds the step count since the device last booted, as a
                            // float. It is truncated to int before the store turns it into today's
                            // record.
                            StepRecord todayRecord = stepStore.processSensorSteps((int) event.values[0]);
                            todayRecord.setTimestamp(event.timestamp);
                            callback.onStepsResult(todayRecord);
                            // The result is delivered only once per start()
                            callback = null;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    private StepStore stepStore;

    public void setBaseSteps(int step) {
        stepStore.setBaseSteps(step);
    }

    public boolean shouldReset(long bootTime) {
        return stepStore.shouldReset(bootTime);
    }

    public interface StepCallback {

        void onStepsResult(StepRecord record);

        void onSensorAvailable(boolean isAvailable);
    }
}
