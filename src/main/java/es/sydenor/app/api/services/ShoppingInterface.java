/*
 * Declares the shopping-list and cart endpoints as a Retrofit interface. Retrofit builds each
 * request, and every method returns nothing and hands the raw HTTP Response to its Callback, so
 * callers parse the body themselves. Every method sends the caller's key in the X-API-KEY header.
 * Methods marked @FormUrlEncoded put their @Field arguments into a form body. Some pairs of
 * methods share one endpoint and differ only in the fields they send.
 */
package es.sydenor.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface ShoppingInterface {
    @FormUrlEncoded
    @POST("/api/shopping/list")
    void getShoppingList(@Header("X-API-KEY")String api_key, @Field("id")String id, Callback<Response> response);

    @POST("/api/shopping")
    void getLists(@Header("X-API-KEY")String api_key, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/shopping/delete_product")
    void deleteProductFromList(@Header("X-API-KEY")String api_key, @Field("id_list")String idList, @Field("id_product")String idProduct, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/shopping/add_product")
    void addProduct(@Header("X-API-KEY")String api_key, @Field("id_list")String idList, @Field("barcode")String barcode, Callback<Response> response);

    /**
     * Uses the same endpoint as addProduct; this variant also sends a code field next to the
     * barcode.
     */
    @FormUrlEncoded
    @POST("/api/shopping/add_product")
    void addProductV2(@Header("X-API-KEY")String api_key, @Field("id_list")String idList, @Field("barcode")String barcode, @Field("code") String code, Callback<Response> response);

    /**
     * Shares find_product with findProduct: this method searches by text within a section, the
     * other by barcode.
     */
    @FormUrlEncoded
    @POST("/api/shopping/find_product")
    void findProductText(@Header("X-API-KEY")String api_key, @Field("text")String text, @Field("section")String section, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/shopping/find_product")
    void findProduct(@Header("X-API-KEY")String api_key, @Field("barcode")String barcode, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/shopping/create")
    void createList(@Header("X-API-KEY")String api_key, @Field("name")String name, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/shopping/update")
    void updateList(@Header("X-API-KEY")String api_key, @Field("id")String id, @Field("name")String name, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/shopping/delete")
    void deleteList(@Header("X-API-KEY")String api_key, @Field("id")String id, Callback<Response> response);

    @GET("/api/shopping/product_sections")
    void getProductSections(@Header("X-API-KEY")String api_key, Callback<Response> response);

    /**
     * Turns a saved list, chosen by id, into a cart; createListFromCart goes the other way and
     * sends its argument as the name field of the new list.
     */
    @FormUrlEncoded
    @POST("/api/shopping/list_to_cart")
    void createCartFromList(@Header("X-API-KEY")String api_key, @Field("id") String id, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/shopping/cart_to_list")
    void createListFromCart(@Header("X-API-KEY")String api_key, @Field("name") String id, Callback<Response> response);

    /**
     * Places the order, sending address, phone and text as three separate form fields.
     */
    @FormUrlEncoded
    @POST("/api/shopping/send")
    void makeOrder(@Header("X-API-KEY")String api_key, @Field("address") String address, @Field("phone") String phone, @Field("text") String text, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/shopping/products")
    void getProductsList(@Header("X-API-KEY")String api_key, @Field("page") String page, Callback<Response> response);

}
