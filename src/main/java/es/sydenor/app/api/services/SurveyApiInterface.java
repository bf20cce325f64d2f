/*
 * Declares the survey endpoints for Retrofit: getSurveys lists surveys for an app version,
 * getQuestions loads one survey's questions by id, and sendSurvey posts the answers for that id as
 * a single questions string. Each call sends the X-API-KEY header and answers asynchronously
 * through a raw Response callback.
 */
package es.sydenor.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface SurveyApiInterface {

    @FormUrlEncoded
    @POST("/api/survey")
    public void getSurveys(@Header("X-API-KEY")String api_key, @Field("version")String version, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/survey/questions")
    public void getQuestions(@Header("X-API-KEY")String api_key, @Field("id")String id_survey, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/survey/send")
    public void sendSurvey(@Header("X-API-KEY")String api_key, @Field("id")String idSurvey, @Field("questions")String questions, Callback<Response> response);



}
