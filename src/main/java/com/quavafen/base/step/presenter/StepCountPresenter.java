/*
 * Uploads a step count to the step service and feeds the server's total back into the local sensor
 * baseline. The public submitStep encrypts the count as a decimal string with AES_CBC. The private
 * overload wraps the ciphertext in a JSON body under "stepSecr" and posts it on an IO thread, and
 * the reply is parsed on the main thread. When the reply's result.status is 1, a server total
 * above the sent count becomes the sensor's base steps and the listener is told of success; other
 * replies and errors are only logged.
 */
package com.quavafen.base.step.presenter;

import android.content.Context;
import android.util.Log;

import com.quavafen.base.net.NetWorkManager;
import com.quavafen.base.step.NetStepService;
import com.quavafen.base.step.StepCounter;
import com.quavafen.base.utils.AES_CBC;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.StepSensorManager;

public class StepCountPresenter {
    private Context mContext;

    public StepCountPresenter(Context context) {
        this.mContext = context;
    }

    public void submitStep(final int stepNum, final StepCounter.uploadStepListener listener) {
        try {
            // Any exception from encrypting or from building and sending the request is printed,
            // and the listener is not called.
            String encryptedSteps = AES_CBC.getInstance().encrypt(String.valueOf(stepNum), "utf-8", AES_CBC.AES_KEY, AES_CBC.AES_KEY);
            submitStep(stepNum, encryptedSteps, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitStep(final int stepNum, String paramData, final StepCounter.uploadStepListener listener) {
        // A new service proxy is created from the shared Retrofit instance on every upload.
        NetStepService requestService = NetWorkManager.getInstance().getRetrofit().create(NetStepService.class);
        JSONObject jbParams = new JSONObject();
        try {
            // If put fails, the body is sent as an empty JSON object.
            jbParams.put("stepSecr", paramData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jbParams.toString());
        requestService.submitStep(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        if (value == null) return;
                        try {
                            // string() consumes the body, so it can be read only once.
                            String responseText = value.string().trim();
                            JSONObject resultObj = new JSONObject(responseText);

                            JSONObject codeObj = resultObj.optJSONObject("result");
                            if (codeObj == null) return;
                            // A missing or nonzero status, or a missing "result" object, ends
                            // handling silently with no callback.
                            if (codeObj.optInt("status") == 1) {
                                JSONObject sumStepObj = resultObj.optJSONObject("data");
                                int totalStepNum = sumStepObj.optInt("totalStepCount");
                                // Only a larger server total moves the baseline: sending 800
                                // against a total of 1200 sets base steps to 1200, while sending
                                // 1200 against 1200 leaves it unchanged. The listener fires in
                                // both cases.
                                if (stepNum < totalStepNum) {
                                    StepSensorManager.getInstance(mContext).setBaseSteps(totalStepNum);
                                }
                                if (listener != null) {
                                    listener.onSuccessUploadStep();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and HTTP errors are only logged; there is no retry and no
                        // callback.
                        Log.i("StepCount","onError: "+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

}
