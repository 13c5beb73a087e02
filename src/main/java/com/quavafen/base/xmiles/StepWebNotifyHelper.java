package com.quavafen.base.xmiles;

import org.greenrobot.eventbus.EventBus;

import unnamed.WebMessageEvent;

/**
 * Tells the web page, through EventBus, how the step counter's start went.
 */
public class StepWebNotifyHelper {

    /**
     * The "step init" code; WebMessageEvent carries only its what, so the two flags are added to
     * it: +1 when started, +2 when the sensor is available (1000..1003).
     */
    public static final int WHAT_STEP_INIT = 1000;

    public static void notifyWebAfterInit(boolean isStarted, boolean isInit) {
        int what = WHAT_STEP_INIT + (isStarted ? 1 : 0) + (isInit ? 2 : 0);
        EventBus.getDefault().post(new WebMessageEvent(what));
    }
}
