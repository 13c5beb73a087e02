/*
 * Retrofit service for the step backend: a POST that syncs a JSON step body and a GET for a
 * business id, each yielding the raw response body.
 */
package com.quavafen.base.step;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface NetStepService {

    //提交步数
    @POST("whale-game-step/step/syncStep")
    Observable<ResponseBody> submitStep(@Body RequestBody body);

    @GET("whale-game-step/step/businessId")
    Observable<ResponseBody> getBusinessId();


}
