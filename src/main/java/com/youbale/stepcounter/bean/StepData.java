package com.youbale.stepcounter.bean;

/**
 * A step change reported to StepCounterClient.StepListener: the reading's time in milliseconds and
 * today's step count.
 */
public class StepData {

    private final long time;
    private final int stepCount;

    public StepData(long time, int stepCount) {
        this.time = time;
        this.stepCount = stepCount;
    }

    public long getTime() {
        return time;
    }

    public int getStepCount() {
        return stepCount;
    }
}
