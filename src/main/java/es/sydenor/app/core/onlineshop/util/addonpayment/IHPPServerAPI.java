/*
 * Declares two Retrofit form-encoded POST calls used for the payment page flow, each sent to a
 * path the caller supplies and answered through an asynchronous callback with the raw HTTP
 * response.
 */
package es.sydenor.app.core.onlineshop.util.addonpayment;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface IHPPServerAPI {

    /**
     * Posts every entry of fields as a form field; encode = false inserts path unescaped, so it
     * may contain slashes for nested segments.
     */
    @FormUrlEncoded
    @POST("/{path}")
    void getHPPRequest(@Path(value = "path", encode = false) String path, @FieldMap HashMap<String, String> fields, Callback<Response> callback);

    /**
     * Posts a single form field named hppResponse that carries the hppResult string.
     */
    @FormUrlEncoded
    @POST("/{path}")
    void getConsumerRequest(@Path(value = "path", encode = false) String path, @Field("hppResponse") String hppResult, Callback<Response> callback);
}
