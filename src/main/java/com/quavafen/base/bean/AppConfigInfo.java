package com.quavafen.base.bean;

/**
 * App-wide state kept in memory for the running process.
 */
public class AppConfigInfo {
    private static final AppConfigInfo INSTANCE = new AppConfigInfo();

    /** Whether the guide has been shown in this run. */
    private boolean hasShowGuideDone;

    public static AppConfigInfo getIntance() {
        return INSTANCE;
    }

    public void setHasShowGuideDone(boolean hasShowGuideDone) {
        this.hasShowGuideDone = hasShowGuideDone;
    }
}
