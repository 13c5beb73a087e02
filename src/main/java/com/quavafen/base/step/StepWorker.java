/*
 * WorkManager job that starts the step counter on its first run and, when the client is already
 * running and no midnight reset is due, restarts step listening through the singleton.
 */
package com.quavafen.base.step;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.youbale.stepcounter.StepCounterClient;

import unnamed.StepResetChecker;

public class StepWorker extends Worker {

    private boolean mIsInit;

    public StepWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // mIsInit belongs to this worker object, so the one-time init runs on its first
            // doWork. Any exception clears it and reports failure, so a later run tries the init
            // again.
            if (!mIsInit) {
                mIsInit = true;
                StepCounter.getInstance(getApplicationContext()).init(null);
            }
            resetStepByMidnight(getApplicationContext());
        } catch (Exception e) {
            mIsInit = false;
            return Result.failure();
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        mIsInit = false;
    }

    private void resetStepByMidnight(Context context){
        if(StepCounterClient.isStarted()){
            StepResetChecker checker = new StepResetChecker(context);
            if (!checker.isResetNeeded(System.currentTimeMillis())) {
                // startStep registers a fresh listener with a null upload callback, so uploads
                // from here notify no one.
                StepCounter.getInstance(getApplicationContext()).startStep(null);
            }
        }
    }
}
