package com.quavafen.base.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.quavafen.link.ServerRule;
import com.quavafen.link.broadcast.AppReceiver;
import com.youbale.stepcounter.StepCounterClient;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import unnamed.StepSensorManager;

/** StepWorker's run, its periodic unique work, and the one-minute AppReceiver alarm. */
@RunWith(RobolectricTestRunner.class)
public class StepWorkTest {

    @Test
    public void work() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = app.getSystemService(SensorManager.class);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        StepWorker worker = new StepWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run,
                null, null, null, null));
        assertFalse(StepCounterClient.isStarted());
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertTrue(StepCounterClient.isStarted());
        assertEquals(1, shadowOf(sm).getListeners().size());

        StepWorkerHelper.doStepWork(app, 5);
        StepWorkerHelper.doStepWork(app, 5); // REPLACE keeps one
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("StepWorker").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        assertTrue(infos.get(0).getTags().contains(StepWorker.class.getName()));
        String id = infos.get(0).getId().toString();
        assertEquals(TimeUnit.MINUTES.toMillis(15), (long) CompletableFuture.supplyAsync(() -> WorkManagerImpl
                .getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id).intervalDuration).get());

        // the alarm's receiver runs the step counter and arms the next alarm in a minute, keeping isLocal
        AlarmManager am = app.getSystemService(AlarmManager.class);
        StepSensorManager.getInstance(app).stop(app);
        Intent in = new Intent("ACTION_STEP").putExtra("isLocal", true);
        for (int i = 0; i < 2; i++) { // the second time with the alarm's own intent
            new AppReceiver().onReceive(app, in);
            assertEquals(1, shadowOf(sm).getListeners().size());
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 1000);
            in = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AppReceiver.class.getName(), in.getComponent().getClassName());
            assertEquals("ACTION_STEP", in.getAction());
            assertTrue(in.getBooleanExtra("isLocal", false));
        }
    }
}
