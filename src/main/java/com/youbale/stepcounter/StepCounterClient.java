package com.youbale.stepcounter;

import android.content.Context;

import com.youbale.stepcounter.bean.StepData;
import com.youbale.stepcounter.bean.StepRecord;

import java.util.concurrent.TimeUnit;

import unnamed.StepSensorManager;
import unnamed.StepStatistics;

/**
 * Entry point of the step counter: each start asks StepSensorManager for one reading, records
 * today's count in StepStatistics and passes it on to the listener.
 */
public class StepCounterClient {

    private static volatile boolean sStarted = false;

    public static void start(Context context, final StepListener listener) {
        final Context appContext = context.getApplicationContext();
        StepSensorManager.getInstance(appContext).start(appContext, new StepSensorManager.StepCallback() {
            @Override
            public void onStepsResult(StepRecord record) {
                StepStatistics.getInstance(appContext).recordStep(record.getSteps());
                if (listener != null) {
                    // The record keeps the sensor timestamp in nanoseconds; StepData is in ms.
                    long time = TimeUnit.NANOSECONDS.toMillis(record.getTimestamp());
                    listener.onStepChange(new StepData(time, record.getSteps()));
                }
            }

            @Override
            public void onSensorAvailable(boolean isAvailable) {
                sStarted = isAvailable;
                if (listener != null) {
                    listener.onInit(isAvailable);
                }
            }
        });
    }

    /**
     * True once a start has registered with an available step sensor.
     */
    public static boolean isStarted() {
        return sStarted;
    }

    public interface StepListener {

        void onInit(boolean isInit);

        void onStepChange(StepData stepData);
    }
}
