/*
 * Every save goes through the same TodayStepDbHelper instance that StepStatistics reads, keyed by
 * a "yyyy-MM-dd" day string. at() flattens an entry to "day=step" so one assertEquals checks both
 * the date and the count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.youbale.stepcounter.bean.TodayStepData;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored days → week (from Monday), month and year (monthly sums) JSON; bad dates give "[]". */
@RunWith(RobolectricTestRunner.class)
public class StepStatisticsTest {

    private static void save(TodayStepDao dao, String day, long step) {
        TodayStepData d = new TodayStepData();
        d.setToday(day);
        d.setStep(step);
        dao.saveStep(d);
    }

    private static String at(JSONArray a, int i) {
        return a.getJSONObject(i).getString("today") + "=" + a.getJSONObject(i).getLongValue("step");
    }

    @Test
    public void queries() {
        Application app = RuntimeEnvironment.getApplication();
        TodayStepDao dao = TodayStepDbHelper.getInstance(app);
        save(dao, "2023-03-05", 9);
        save(dao, "2024-02-29", 20);
        save(dao, "2024-03-04", 1);
        save(dao, "2024-03-04", 100); // a day's count is replaced
        save(dao, "2024-03-06", 300);
        save(dao, "2024-03-10", 700);
        save(dao, "2024-03-11", 50);
        save(dao, "2024-12-01", 5);
        StepStatistics stats = StepStatistics.getInstance(app);

        // 2024-03-10 is a Sunday, so the week runs Monday 03-04 to 03-10. Index 0 holds the
        // replacing count of 100, the unsaved 03-05 is filled with 0, and 03-11 falls outside the
        // week.
        JSONArray week = JSON.parseArray(stats.getWeekSteps("2024-03-10")); // a Sunday
        assertEquals(7, week.size());
        assertEquals("2024-03-04=100", at(week, 0));
        assertEquals("2024-03-05=0", at(week, 1));
        assertEquals("2024-03-06=300", at(week, 2));
        assertEquals("2024-03-10=700", at(week, 6));

        // 2024 is a leap year, so February has 29 entries and index 28 is 02-29.
        JSONArray month = JSON.parseArray(stats.getMonthSteps("2024-02-29"));
        assertEquals(29, month.size());
        assertEquals("2024-02-01=0", at(month, 0));
        assertEquals("2024-02-29=20", at(month, 28));

        // March sums 100 + 300 + 700 + 50 = 1150. The 9 steps of 2023-03-05 belong to another
        // year, and December shows 0 even though 5 steps were saved on 2024-12-01.
        JSONArray year = JSON.parseArray(stats.getYearSteps("2024-03"));
        assertEquals(12, year.size());
        assertEquals("2024-01=0", at(year, 0));
        assertEquals("2024-02=20", at(year, 1));
        assertEquals("2024-03=1150", at(year, 2));
        assertEquals("2024-12=0", at(year, 11)); // after the asked month

        assertEquals("[]", stats.getWeekSteps("x"));
        assertEquals("[]", stats.getMonthSteps("2024/03/10"));
        assertEquals("[]", stats.getYearSteps(""));

        // a locale whose week starts on Monday, and daylight-saving changes (2024-03-10, 2024-11-03)
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            Locale.setDefault(Locale.FRANCE);
            // 2024-03-13 is a Wednesday, so the week is 03-11 to 03-17. The month index 3 being
            // 11-04 shows the 25-hour 11-03 neither repeats nor skips a date.
            week = JSON.parseArray(stats.getWeekSteps("2024-03-13")); // a Wednesday
            assertEquals("2024-03-11=50", at(week, 0));
            assertEquals("2024-03-17=0", at(week, 6));
            assertEquals("2024-03-01=0", at(JSON.parseArray(stats.getMonthSteps("2024-03-15")), 0));
            assertEquals("2024-11-04=0", at(JSON.parseArray(stats.getMonthSteps("2024-11-02")), 3));
        } finally {
            // TimeZone and Locale defaults are JVM-wide, so they are restored for the tests that
            // run later.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
