package com.youbale.stepcounter.bean;

/**
 * One stored row of daily steps: the day ("yyyy-MM-dd", or "yyyy-MM" for monthly totals) and its
 * steps. Serialised by fastjson through the bean getters.
 */
public class TodayStepData {

    private String today;
    private long step;

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }
}
