package com.youbale.stepcounter.bean;

/**
 * One step-counter reading: today's step count and the sensor event's timestamp in nanoseconds
 * (SensorEvent.timestamp, as StepSensorManager passes it).
 */
public class StepRecord {

    private final int steps;
    private long timestamp;

    public StepRecord(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }

    /**
     * Nanoseconds, as in SensorEvent.timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
