package com.quavafen.base.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.quavafen.base.utils.AlarmManagerUtils;
import com.quavafen.link.ServerRule;
import com.quavafen.link.broadcast.AppReceiver;
import com.youbale.stepcounter.StepCounterClient;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import unnamed.StepSensorManager;

/** StepWorker run by WorkManager as its periodic unique work, and the one-minute AppReceiver alarm. */
@RunWith(RobolectricTestRunner.class)
public class StepWorkTest {

    @Test
    public void work() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = app.getSystemService(SensorManager.class);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        assertFalse(StepCounterClient.isStarted());
        StepWorkerHelper.doStepWork(app, 5);
        StepWorkerHelper.doStepWork(app, 5); // REPLACE keeps one
        // WorkManager runs the worker, which starts the step counter
        ServerRule.waitFor(StepCounterClient::isStarted);
        assertEquals(1, shadowOf(sm).getListeners().size());
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("StepWorker").get();
        assertEquals(1, infos.size());
        assertTrue(infos.get(0).getTags().contains(StepWorker.class.getName()));
        String id = infos.get(0).getId().toString();
        assertEquals(TimeUnit.MINUTES.toMillis(15), (long) CompletableFuture.supplyAsync(() -> WorkManagerImpl
                .getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id).intervalDuration).get());

        // the alarm as a market start and then a non-market start set it: the later isLocal holds
        AlarmManager am = app.getSystemService(AlarmManager.class);
        AlarmManagerUtils.getInstance(app).startWorkAlarmManager("ACTION_STEP", 60000L, AppReceiver.class, true);
        AlarmManagerUtils.getInstance(app).startWorkAlarmManager("ACTION_STEP", 60000L, AppReceiver.class, false);
        for (int i = 0; i < 2; i++) { // the second time the alarm that the receiver armed
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);
            assertFalse(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("isLocal", true));
            // fired, it reaches AppReceiver, which runs the stopped step counter and arms the next alarm
            StepSensorManager.getInstance(app).stop(app);
            shadowOf(am).fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf(sm).getListeners().size());
        }
    }
}
