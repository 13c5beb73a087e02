/*
 * Feeds one StepStore a sequence of raw sensor readings and checks the day's total after each,
 * then checks when StepStore.shouldReset and StepResetChecker.isResetNeeded report a new day. The
 * store keeps state between calls, so the order of readings matters. Both classes answer from the
 * day stored under StepStore.KEY_DAY, which the test rewrites partway through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** StepStore's day rules and StepResetChecker's midnight rule. */
@RunWith(RobolectricTestRunner.class)
public class StepStoreTest {

    @Test
    public void rules() {
        Application app = RuntimeEnvironment.getApplication();
        StepStore store = new StepStore(app);
        StepResetChecker checker = new StepResetChecker(app);
        long boot = System.currentTimeMillis();
        assertFalse(checker.isResetNeeded(boot));
        // The first reading of 1000 only sets the starting point, and 1200 then counts as 200. A
        // drop to 50 is taken as a reboot, so 200 + 50 = 250.
        assertEquals(0, store.processSensorSteps(1000).getSteps());
        assertEquals(200, store.processSensorSteps(1200).getSteps());
        // reboot: the count falls, the steps since boot are added
        assertEquals(250, store.processSensorSteps(50).getSteps());
        store.setBaseSteps(100);
        assertEquals(250, store.processSensorSteps(50).getSteps());
        store.setBaseSteps(400);
        assertEquals(410, store.processSensorSteps(60).getSteps());
        long now = System.currentTimeMillis();
        assertFalse(store.shouldReset(boot));
        assertTrue(store.shouldReset(now + 1));
        assertFalse(checker.isResetNeeded(now));
        assertTrue(checker.isResetNeeded(now + 86400000L));

        // the last reading was yesterday: a new day starts from zero
        app.getSharedPreferences(StepStore.PREFS_NAME, 0).edit()
                .putString(StepStore.KEY_DAY, StepStore.dayOf(now - 86400000L)).commit();
        assertTrue(checker.isResetNeeded(now));
        assertTrue(store.shouldReset(boot));
        // On the new day the reading of 70 becomes the starting point, so 75 counts as 5.
        assertEquals(0, store.processSensorSteps(70).getSteps());
        assertEquals(5, store.processSensorSteps(75).getSteps());
    }
}
