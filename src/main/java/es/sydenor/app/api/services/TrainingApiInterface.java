/*
 * Declares the training endpoints for Retrofit and follows the survey interface's pattern. A
 * listing call filters by version, limit and category; detail, questions and send calls are each
 * keyed by one training id. Every call carries the X-API-KEY header and returns its raw Response
 * through the callback.
 */
package es.sydenor.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface TrainingApiInterface {

    /**
     * limit is declared as a String, so the caller formats the number before passing it.
     */
    @FormUrlEncoded
    @POST("/api/training")
    public void getTrainings(@Header("X-API-KEY")String api_key, @Field("version")String version,
                            @Field("limit")String limit, @Field("category")String category, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/training/detail")
    public void getDetail(@Header("X-API-KEY")String api_key, @Field("id")String id_training, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/training/questions")
    public void getQuestions(@Header("X-API-KEY")String api_key, @Field("id")String id_training, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/training/send")
    public void sendTraining(@Header("X-API-KEY")String api_key, @Field("id")String idTraining, @Field("questions")String questions, Callback<Response> response);



}
