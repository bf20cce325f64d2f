/*
 * Declares the Retrofit calls for the user's bank account: reading it, requesting an IBAN change
 * as one field or split over six, and posting to the account list. Each call sends the key in the
 * X-API-KEY header and hands the raw Response to its Callback asynchronously.
 */
package es.sydenor.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Retrofit api interface
 */
public interface BankAccountApiInterface {

    @POST("/api/Bankaccount")
    void getBankAccount(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/bankaccount/request")
    void requestChange(
            @Header("X-API-KEY") String MASKey,
            @Field("iban") String iban,
            Callback<Response> callback);

    /**
     * Posts to the same path as requestChange but sends the IBAN in six fields, iban1 to iban6, so
     * the caller must split the number before calling.
     */
    @FormUrlEncoded
    @POST("/api/bankaccount/request")
    void requestChange2(
            @Header("X-API-KEY") String MASKey,
            @Field("iban1") String iban1,
            @Field("iban2") String iban2,
            @Field("iban3") String iban3,
            @Field("iban4") String iban4,
            @Field("iban5") String iban5,
            @Field("iban6") String iban6,
            Callback<Response> callback);

    @POST("/api/bankaccount/list")
    void requestSalaryAdvanced(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

}
