/*
 * Process-wide singleton that starts the step-counting client and forwards step changes to the
 * presenter for upload. Callers get the instance and then call an init overload, which starts the
 * client with a listener. Each step change is dropped while the load flag is set, the context is
 * missing or the stored pause flag is on. Otherwise it is uploaded at most once per four-second
 * window, measured on the step data's own timestamps.
 */
package com.quavafen.base.step;

import android.content.Context;

import com.quavafen.base.step.presenter.StepCountPresenter;
import com.quavafen.base.xmiles.StepWebNotifyHelper;
import com.youbale.stepcounter.StepCounterClient;
import com.youbale.stepcounter.bean.StepData;

public class StepCounter {
    private Context mContext;
    private static StepCounter INSTANCE = null;
    private final static Object mObjLock = new Object();
    private StepCountPresenter mStepCountPresenter;
    /**
     * 1000 * 4 gives 4000, compared against differences between StepData.getTime() values.
     */
    private final long SUBMIT_DT_TIME = 1000 * 4;
    private long mPreSubmitTime = 0;
    private boolean mIsLoadStep = false;
    private int mNetStepNum = 0;
    private boolean mIsLocal = false;

    private StepCounter(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            mStepCountPresenter = new StepCountPresenter(mContext);
        }
    }

    /**
     * Only the first call's context is used, and later calls get the same instance whatever they
     * pass; a null first context leaves no presenter, so init and startStep do nothing.
     */
    public static StepCounter getInstance(Context act) {
        if (INSTANCE == null) {
            synchronized (mObjLock) {
                if (INSTANCE == null) {
                    INSTANCE = new StepCounter(act);
                }
            }
        }
        return INSTANCE;
    }

    public void init(uploadStepListener listener) {
        if (mContext != null) {
            startStep(listener);
        }
    }

    /**
     * isLocal 为 true 时不上传步数
     *
     * @param listener
     * @param isLocal
     */
    public void init(uploadStepListener listener, boolean isLocal) {
        this.mIsLocal = isLocal;
        if (mContext != null) {
            startStep(listener);
        }
    }

    public void startStep(uploadStepListener listener) {
        if (mContext != null) {
            StepCounterClient.start(mContext, new StepCounterClient.StepListener() {
                @Override
                public void onInit(boolean isInit) {
                    StepWebNotifyHelper.notifyWebAfterInit(true, isInit);
                }

                @Override
                public void onStepChange(StepData stepData) {
                    if (mIsLoadStep || mContext == null || StepWorkerHelper.isPause(mContext)) {
                        return;
                    }
                    // Example: after an upload at 10000, a change at 13999 has a gap of 3999 and
                    // is skipped; one at 14000 is sent and becomes the new reference. The
                    // timestamp advances even when mIsLocal blocks the upload.
                    if ((stepData.getTime() - mPreSubmitTime) >= SUBMIT_DT_TIME) {
                        mPreSubmitTime = stepData.getTime();
                        if (!mIsLocal && mStepCountPresenter != null) {
                            mStepCountPresenter.submitStep(stepData.getStepCount(), listener);
                        }
                    }
                }
            });
        }
    }

    public interface uploadStepListener {
        void onSuccessUploadStep();
    }
}
