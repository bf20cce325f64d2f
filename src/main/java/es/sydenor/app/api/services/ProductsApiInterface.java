/*
 * Declares Retrofit calls for products: brands, a home list paged by rows and page, detail by SKU
 * or barcode, and a filtered search. Each sends the key in X-API-KEY and returns the raw Response
 * through its Callback.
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

/**
 * Retrofit api interface
 */
public interface ProductsApiInterface {

    @POST("/api/products/brands")
    void getBrands(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/products/home")
    void getProductsHome(
            @Header("X-API-KEY") String MASKey,
            @Field("rows") String rows,
            @Field("page") String page,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/products/bySku")
    void getDetailBySku(
            @Header("X-API-KEY") String MASKey,
            @Field("sku") String sku,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/products/barcode")
    void getDetailByBarcode(
            @Header("X-API-KEY") String MASKey,
            @Field("bar_code") String barcode,
            Callback<Response> callback);

    /**
     * The page number goes as its own field, and each filter entry adds one more form field, so a
     * map entry brand to 12 sends brand=12 beside page. The header parameter is named token here
     * but fills the same X-API-KEY header.
     */
    @FormUrlEncoded
    @POST("/api/products/filter")
    void productsFilter(
            @Header("X-API-KEY") String token,
            @Field("page") String pageNum,
            @FieldMap HashMap<String,String> filter,
            Callback<Response> callback);
}
