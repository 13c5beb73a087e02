/*
 * Builds per-day, per-month and per-year step series as JSON arrays of TodayStepData, and fills
 * every slot that has no stored row with zero steps. recordStep writes today's total through the
 * DAO, keyed by the current local date as yyyy-MM-dd. Each of the three getters parses the
 * caller's date, works out the start of the period and fetches rows from the DAO. It then walks
 * the period slot by slot, matching rows to slots by their date string. An argument that cannot be
 * parsed yields an empty JSON array.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.youbale.stepcounter.bean.TodayStepData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StepStatistics {

    private static final Object LOCK = new Object();

    private static StepStatistics instance = null;

    private TodayStepDao dao;

    public static StepStatistics getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new StepStatistics(context);
                }
            }
        }
        return instance;
    }

    private StepStatistics(Context context) {
        dao = TodayStepDbHelper.getInstance(context);
    }

    /**
     * saveStep overwrites any row already stored for today rather than adding to it, so steps is
     * taken as the day's whole total.
     */
    public void recordStep(long steps) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String d = simpleDateFormat.format(new Date());
        TodayStepData stepData = new TodayStepData();
        stepData.setStep(steps);
        stepData.setToday(d);
        dao.saveStep(stepData);
    }

    /**
     * d is yyyy-MM-dd. Returns seven entries, from the first day of d's week to six days after it.
     * Rows are queried only from the week's start up to d, so days after d are always zero.
     */
    public String getWeekSteps(String d) {
        List<TodayStepData> steps = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int w = calendar.get(Calendar.DAY_OF_WEEK);
            // Count the week from Monday when the locale starts it on Sunday
            if (calendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Wednesday's 4 becomes 3, and
                // Sunday's 1 becomes 0 and then 7, which puts Sunday last.
                w = w - 1;
                if (w == 0) {
                    w = 7;
                }
            } else {
                // Otherwise the week starts on the locale's first day: with Monday first,
                // Wednesday's 4 becomes 3.
                w = (w - calendar.getFirstDayOfWeek() + 7) % 7 + 1;
            }
            // Steps back w-1 calendar days; for w=3, begin is two days before d.
            calendar.add(Calendar.DATE, 1 - w);
            Date begin = calendar.getTime();
            String s = simpleDateFormat.format(begin);
            // The SQL compares dates as strings, which gives date order only because both bounds
            // use zero-padded yyyy-MM-dd.
            List<TodayStepData> weekStep = dao.queryStepsInRange(s, d);
            for (int i = 0; i < 7; i++) {
                // calendar still points at begin here, so the loop formats begin, begin+1 …
                // begin+6, advancing after each read.
                String ds = simpleDateFormat.format(calendar.getTime());
                calendar.add(Calendar.DATE, 1);
                TodayStepData stepData = new TodayStepData();
                stepData.setStep(0);
                stepData.setToday(ds);
                // Scans the rows for each day, and if several rows share a date the first one
                // wins.
                for (TodayStepData weekStepDatum : weekStep) {
                    if (weekStepDatum.getToday().equals(stepData.getToday())) {
                        stepData.setStep(weekStepDatum.getStep());
                        break;
                    }
                }
                steps.add(stepData);
            }
        }
        return JSONObject.toJSONString(steps);
    }

    /**
     * Pads like the week series, but over every day of d's month, with rows fetched from the 1st
     * up to d.
     */
    public String getMonthSteps(String d) {
        List<TodayStepData> steps = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DATE);
            // Adds 1-day to reach the 1st; for the 15th it adds -14.
            calendar.add(Calendar.DATE, 1 - day);
            Date begin = calendar.getTime();
            String s = simpleDateFormat.format(begin);
            List<TodayStepData> monthStep = dao.queryStepsInRangeAlt(s, d);

            // Read after moving to the 1st, still inside the same month, so February gives 28 or
            // 29 and the loop emits exactly that many days.
            int maxDays = calendar.getActualMaximum(Calendar.DATE);
            for (int i = 0; i < maxDays; i++) {
                String ds = simpleDateFormat.format(calendar.getTime());
                calendar.add(Calendar.DATE, 1);
                TodayStepData stepData = new TodayStepData();
                stepData.setStep(0);
                stepData.setToday(ds);
                for (TodayStepData monthStepDatum : monthStep) {
                    if (monthStepDatum.getToday().equals(stepData.getToday())) {
                        stepData.setStep(monthStepDatum.getStep());
                        break;
                    }
                }
                steps.add(stepData);
            }
        }
        return JSONObject.toJSONString(steps);
    }

    /**
     * ym is yyyy-MM. Returns twelve entries labelled yyyy-MM, January to December of ym's year,
     * with totals from queryMonthlyTotals that cover only months up to ym.
     */
    public String getYearSteps(String ym) {
        List<TodayStepData> steps = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = simpleDateFormat.parse(ym);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null) {
            int y;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            y = calendar.get(Calendar.YEAR);
            List<TodayStepData> yearSteps = dao.queryMonthlyTotals(ym);

            for (int i = 0; i < 12; i++) {
                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, so i=0 is January. The day is fixed at 1 so no
                // month rolls over, and only the year and month reach the format.
                c.set(y, i, 1);
                String ds = simpleDateFormat.format(c.getTime());
                TodayStepData stepData = new TodayStepData();
                stepData.setStep(0);
                stepData.setToday(ds);
                for (TodayStepData monthStepDatum : yearSteps) {
                    if (monthStepDatum.getToday().equals(stepData.getToday())) {
                        stepData.setStep(monthStepDatum.getStep());
                        break;
                    }
                }
                steps.add(stepData);
            }
        }
        return JSONObject.toJSONString(steps);
    }

}
