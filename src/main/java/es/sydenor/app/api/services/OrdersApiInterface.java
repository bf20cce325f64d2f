/*
 * Declares two form POSTs for orders: a list paged by the rows and page fields, and one order's
 * detail looked up by the id field. Both carry the key in X-API-KEY.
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
public interface OrdersApiInterface {

    @FormUrlEncoded
    @POST("/api/orders/list")
    void getListOrders(
            @Header("X-API-KEY") String MASKey,
            @Field("rows") String rows,
            @Field("page") String page,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/orders")
    void getDetailOrder(
            @Header("X-API-KEY") String MASKey,
            @Field("id") String essentialId,
            Callback<Response> callback);
}
