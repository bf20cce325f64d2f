/*
 * Declares three Retrofit POSTs with no body that fetch the category tree, the brands and other
 * categories. Each sends the key in X-API-KEY and returns the raw Response through its Callback.
 */
package es.sydenor.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * Retrofit api interface
 */
public interface CategoriesApiInterface {

    @POST("/api/categories/treeCache")
    void getCategories(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/categories/getBrandsCache")
    void getBrands(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/categories/other")
    void getCategoriesOther(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);
}
