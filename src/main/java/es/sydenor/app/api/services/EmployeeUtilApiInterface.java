/*
 * Declares Retrofit calls for employee data: the payroll list, one payroll's detail and internal
 * offers. Each sends the key in X-API-KEY and returns the raw Response to its Callback.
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
public interface EmployeeUtilApiInterface {

    @POST("/api/payrolls")
    void getPayrolls(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    /**
     * Whatever the parameter names say, the first string goes out as form field month and the
     * second as form field year.
     */
    @FormUrlEncoded
    @POST("/api/payrolls/detail")
    void getPayrollsDetail(
            @Header("X-API-KEY") String MASKey,
            @Field("month") String fields,
            @Field("year") String fields2,
            Callback<Response> callback);

    @POST("/api/offers")
    void getInternalOffers(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);
}
