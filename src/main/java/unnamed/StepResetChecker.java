package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells whether midnight has passed since the day StepStore last recorded.
 */
public class StepResetChecker {

    private final SharedPreferences prefs;

    public StepResetChecker(Context context) {
        prefs = context.getSharedPreferences(StepStore.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * False while no day is recorded yet.
     */
    public boolean isResetNeeded(long nowMillis) {
        String lastDay = prefs.getString(StepStore.KEY_DAY, null);
        // "yyyy-MM-dd" strings sort in date order.
        return lastDay != null && StepStore.dayOf(nowMillis).compareTo(lastDay) > 0;
    }
}
