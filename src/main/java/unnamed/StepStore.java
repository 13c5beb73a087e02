package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.youbale.stepcounter.bean.StepRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns the step sensor's cumulative count (since boot) into today's steps. Keeps the day, today's
 * steps, the last sensor count and the time of the last save in the "step_store" preferences.
 */
public class StepStore {

    static final String PREFS_NAME = "step_store";
    /** Last recorded day, "yyyy-MM-dd". */
    static final String KEY_DAY = "day";
    static final String KEY_TODAY_STEPS = "todaySteps";
    static final String KEY_SENSOR_STEPS = "sensorSteps";
    /** Wall-clock ms of the last save. */
    static final String KEY_SAVED_TIME = "savedTime";

    private final SharedPreferences prefs;

    public StepStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static String dayOf(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /**
     * A new day starts from zero; a count below the stored one means a reboot, so the count since
     * boot is added to today's steps; otherwise the difference is added.
     */
    public synchronized StepRecord processSensorSteps(int sensorSteps) {
        long now = System.currentTimeMillis();
        String today = dayOf(now);
        int todaySteps = prefs.getInt(KEY_TODAY_STEPS, 0);
        int lastSensor = prefs.getInt(KEY_SENSOR_STEPS, 0);
        if (!today.equals(prefs.getString(KEY_DAY, null))) {
            todaySteps = 0;
        } else if (sensorSteps < lastSensor) {
            todaySteps += sensorSteps;
        } else {
            todaySteps += sensorSteps - lastSensor;
        }
        prefs.edit()
                .putString(KEY_DAY, today)
                .putInt(KEY_TODAY_STEPS, todaySteps)
                .putInt(KEY_SENSOR_STEPS, sensorSteps)
                .putLong(KEY_SAVED_TIME, now)
                .commit();
        return new StepRecord(todaySteps);
    }

    /**
     * Raises today's steps to the server's total; a lower total changes nothing.
     */
    public synchronized void setBaseSteps(int steps) {
        if (steps > prefs.getInt(KEY_TODAY_STEPS, 0)) {
            prefs.edit()
                    .putInt(KEY_TODAY_STEPS, steps)
                    .putLong(KEY_SAVED_TIME, System.currentTimeMillis())
                    .commit();
        }
    }

    /**
     * True when the stored state was saved before bootTime (wall-clock ms of the last boot), or on
     * another day than today.
     */
    public synchronized boolean shouldReset(long bootTime) {
        return prefs.getLong(KEY_SAVED_TIME, 0L) < bootTime
                || !dayOf(System.currentTimeMillis()).equals(prefs.getString(KEY_DAY, null));
    }
}
