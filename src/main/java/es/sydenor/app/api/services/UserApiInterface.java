/*
 * Declares the account endpoints for Retrofit: login, registration, profile, session, push-token
 * and loyalty-card calls, each reporting its raw Response to a callback. Seven calls send no
 * X-API-KEY header: loginUser, completeProfile, recover, registerUser, registerV2,
 * registerTokenPush and loginUserFacebook. All the others send it. Methods taking a @FieldMap
 * HashMap turn each map entry into a form field, so the caller picks the field names, and they
 * must match what the endpoint reads.
 */
package es.sydenor.app.api.services;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface UserApiInterface {
    /**
     * The first argument is sent as the email field; role, platform, version and arn travel in the
     * same form as the credentials.
     */
    @FormUrlEncoded
    @POST("/api/user/login")
    public void loginUser(@Field("email")String number, @Field("password")String
            password,@Field("role")String role,@Field("platform")String platform,@Field("version")String version,@Field("arn")String arn, Callback<Response> response);

    /**
     * Logs in with a key already held instead of email and password, and sends the same platform,
     * version and arn fields as loginUser.
     */
    @FormUrlEncoded
    @POST("/api/user/autologin")
    public void loginAutoUser(@Header("X-API-KEY")String api_key, @Field("platform")String platform,@Field("version")String version,@Field("arn")String arn, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/registerfull")
    public void completeProfile(@FieldMap HashMap<String, String> map, Callback<Response> response);


    @FormUrlEncoded
    @POST("/api/user/recover")
    public void recover(@Field("email")String email, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/profile")
    public void updateProfile(@Header("X-API-KEY")String api_key, @FieldMap HashMap<String, String> map, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/validatefull")
    public void registerUser(@Field("email")String email, @Field("password")String password, Callback<Response> response);


    @FormUrlEncoded
    @POST("/api/user/registerv2")
    public void registerV2(@FieldMap HashMap<String, String> map, Callback<Response> response);


    @FormUrlEncoded
    @POST("/api/user/logout")
    public void closeSession(@Header("X-API-KEY")String api_key, @Field("subscription")String subscription, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/sns/createEndPoint")
    public void registerTokenPush(@Field("token")String token, @Field("platform")String platform, @Field("type") String type, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/facebook_login")
    public void loginUserFacebook(@FieldMap HashMap<String, String> map, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/select_shop")
    public void selectShop(@Header("X-API-KEY")String api_key, @Field("id_shop")String id_shop, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/change_pwd")
    public void changePass(@Header("X-API-KEY")String api_key, @FieldMap HashMap<String, String> map, Callback<Response> response);

    /**
     * Carries no form fields, only the key header, as acceptTOS does.
     */
    @POST("/api/user/delete_request")
    public void deleteAccount(@Header("X-API-KEY")String api_key, Callback<Response> response);

    @POST("/api/user/accept_terms")
    public void acceptTOS(@Header("X-API-KEY")String api_key, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/request_card")
    public void requestCard(@Header("X-API-KEY")String api_key, @Field("nif")String nif, Callback<Response> response);

    /**
     * Sends card_no together with the nif, whereas requestCard sends only the nif.
     */
    @FormUrlEncoded
    @POST("/api/user/sync_card")
    public void syncCard(@Header("X-API-KEY")String api_key, @Field("nif")String nif,@Field("card_no") String card_no, Callback<Response> response);

}
