package com.quavafen.base.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.quavafen.base.step.presenter.StepCountPresenter;
import com.quavafen.link.ServerRule;
import com.youbale.stepcounter.StepCounterClient;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import unnamed.StepStatistics;

/** A step sensor reading through StepCounter → throttled AES upload → server total raises the base. */
@RunWith(RobolectricTestRunner.class)
public class StepUploadTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sm = app.getSystemService(SensorManager.class);
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /** Starts a reading and sends the sensor's cumulative count at time ms (event time in ns). */
    private int read(boolean local, int count, long ms) {
        StepCounter.getInstance(app).init(null, local);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{count}).setTimestamp(ms * 1000000L).build());
        shadowOf(Looper.getMainLooper()).idle();
        return rule.server.steps("");
    }

    @Test
    public void upload() {
        // requests run at once on the calling thread, so "nothing sent" is seen without waiting
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(sm).addSensor(sensor);
        assertEquals(0, read(false, 1000, 10000));
        assertTrue(StepCounterClient.isStarted());
        assertEquals(0, read(false, 1300, 12000)); // 300 steps within 4 s: not sent
        assertEquals(500, read(false, 1500, 14000));
        assertEquals(500, read(true, 1600, 20000)); // local mode
        StepWorkerHelper.setPause(app, true);
        assertEquals(500, read(false, 1700, 30000));
        StepWorkerHelper.setPause(app, false);

        // the server's total is ahead of the phone: the next upload raises today's steps to it
        boolean[] uploaded = {false};
        new StepCountPresenter(app).submitStep(5000, () -> uploaded[0] = true);
        assertEquals(5000, read(false, 1800, 40000));
        assertTrue(uploaded[0]); // the caller's listener hears of the upload
        assertEquals(5010, read(false, 1810, 50000));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(StepStatistics.getInstance(app).getWeekSteps(today)
                .contains("{\"step\":5010,\"today\":\"" + today + "\"}"));
    }
}
