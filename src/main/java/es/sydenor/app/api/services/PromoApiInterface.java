/*
 * Declares one form POST that fetches promotions for the shop in id_shop, paged by offset and
 * limit, with the key in X-API-KEY.
 */
package es.sydenor.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface PromoApiInterface {

    @FormUrlEncoded
    @POST("/api/promotion")
    void getPromotions(
            @Header("X-API-KEY") String MASKey,
            @Field("offset") String offset,
            @Field("limit") String limit,
            @Field("id_shop") String idShop,
            Callback<Response> callback);

}
