/*
 * Declares the Retrofit calls for the shopping cart. They create, check and remove a cart, change
 * its items, set its shipping and billing addresses, place or reverse the order, and handle
 * coupons, delivery slots, invoices and discount codes. Each call sends the key in the X-API-KEY
 * header and returns the raw Response asynchronously through its Callback, leaving parsing to the
 * caller. The form-encoded calls must keep @FormUrlEncoded so their fields are sent as a form
 * body.
 */
package es.sydenor.app.api.services;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Retrofit api interface
 */
public interface CartApiInterface {

    @POST("/api/cart/createCart")
    void createCart(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    /**
     * A GET that carries only the key header, with no query or body.
     */
    @GET("/api/cart/checkCart")
    void checkCart(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/cart/removeCart")
    void removeCart(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @GET("/api/cart/totals")
    void getTotal(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    /**
     * quote_id names the cart. items carries the whole item list as one string, so the caller must
     * serialize the list before calling.
     */
    @FormUrlEncoded
    @POST("/api/cart/addItem")
    void addItem(
            @Header("X-API-KEY") String MASKey,
            @Field("quote_id") String cartKey,
            @Field("items") String itemsList,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/cart/removeItem")
    void removeItem(
            @Header("X-API-KEY") String MASKey,
            @Field("item_id") String itemId,
            Callback<Response> callback);

    /**
     * Each map entry becomes one form field, with the entry's key as the field name. billing, end
     * and endReverse use the same pattern, so the caller's map fully decides what those calls
     * send.
     */
    @FormUrlEncoded
    @POST("/api/cart/shipping")
    void setShippingAddress(
            @Header("X-API-KEY") String MASKey,
            @FieldMap HashMap<String,Object> fields,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/cart/billing")
    void setBillingAddress(
            @Header("X-API-KEY") String MASKey,
            @FieldMap HashMap<String,Object> fields,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/cart/end")
    void placeOrder(
            @Header("X-API-KEY") String MASKey,
            @FieldMap HashMap<String,Object> fields,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/cart/endReverse")
    void restoreCart(
            @Header("X-API-KEY") String MASKey,
            @FieldMap HashMap<String,Object> fields,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/cart/coupons")
    void getCoupons(
            @Header("X-API-KEY") String MASKey,
            @Field("cart_id") String cartKey,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/cart/addCoupon")
    void addCoupon(
            @Header("X-API-KEY") String MASKey,
            @Field("coupon") String coupon,
            Callback<Response> callback);

    /**
     * Sent as a DELETE carrying only the header, so no particular coupon is named in the request.
     */
    @DELETE("/api/cart/removeCoupons")
    void removeCoupon(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    /**
     * The zip code is put into the URL path rather than a field, so "28001" requests
     * /api/cart/slots/28001.
     */
    @GET("/api/cart/slots/{zip_code}")
    void getSlots(
            @Header("X-API-KEY") String MASKey,
            @Path("zip_code") String zipCode,
            Callback<Response> callback);

    /**
     * The order reference is sent as form field order_ref.
     */
    @FormUrlEncoded
    @POST("/api/cart/invoice")
    void generateInvoice(
            @Header("X-API-KEY") String MASKey,
            @Field("order_ref") String orderRef,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/cart/discount")
    void addDiscount(
            @Header("X-API-KEY") String MASKey,
            @Field("code") String code,
            Callback<Response> callback);

}
