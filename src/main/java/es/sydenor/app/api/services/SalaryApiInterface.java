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
public interface SalaryApiInterface {

    /**
     * The amount is sent as a string in the quantity field.
     */
    @FormUrlEncoded
    @POST("/api/salary/request")
    void requestSalary(
            @Header("X-API-KEY") String MASKey,
            @Field("quantity") String quantity,
            Callback<Response> callback);

    /**
     * Takes no fields and is sent as a POST with no body. Shares its name with a
     * BankAccountApiInterface call that uses another path.
     */
    @POST("/api/salary/advanced")
    void requestSalaryAdvanced(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

}
