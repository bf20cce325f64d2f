/*
 * Declares the Retrofit calls for customer data and general app content. They cover syncing the
 * customer, regions, payment methods, the customer's addresses, zip code checks and a phone
 * directory. The util group adds info, coupons, shops, first steps, brochures, shop detail, road
 * types, FAQ, terms and suggestions. Every call runs asynchronously and hands the raw Response to
 * its Callback. getInfo and getTerms take no key parameter and send no X-API-KEY header, so they
 * can be called without one; every other call sends the key.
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
public interface CustomersApiInterface {

    /**
     * A POST with no body, so only the key header tells the server which customer to synchronize.
     */
    @POST("/api/customers/synchronize")
    void synchronize(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/customers/regions")
    void getRegionsAddress(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/customers/paymethods")
    void getPaymentMethods(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    /**
     * The customer is named by form field customer_id, besides the key header.
     */
    @FormUrlEncoded
    @POST("/api/customers/addresses")
    void getAddreses(
            @Header("X-API-KEY") String MASKey,
            @Field("customer_id") String customerId,
            Callback<Response> callback);

    /**
     * The address is passed as a map whose entries become form fields, so the field names are set
     * by whoever builds the map. removeAddress follows the same pattern.
     */
    @FormUrlEncoded
    @POST("/api/customers/address")
    void addAddress(
            @Header("X-API-KEY") String MASKey,
            @FieldMap HashMap<String,Object> fields,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/customers/removeAddress")
    void removeAddress(
            @Header("X-API-KEY") String MASKey,
            @FieldMap HashMap<String,Object> fields,
            Callback<Response> callback);

    /**
     * Sends the zip code as form field zip_code, unlike getSlots in the cart API, which puts it in
     * the path.
     */
    @FormUrlEncoded
    @POST("/api/customers/checkzipcode")
    void checkZipCode(
            @Header("X-API-KEY") String MASKey,
            @Field("zip_code") String zipCode,
            Callback<Response> callback);

    /**
     * Searches with free text in field text, while getPhonesDetail takes a single id instead.
     */
    @FormUrlEncoded
    @POST("/api/phones")
    void getPhones(
            @Header("X-API-KEY") String MASKey,
            @Field("text") String text,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/phones/detail")
    void getPhonesDetail(
            @Header("X-API-KEY") String MASKey,
            @Field("id") String id,
            Callback<Response> callback);

    /* *********************************************************************** */
    /* **************************** UTIL *************************************** */
    @POST("/api/util/info")
    void getInfo(
                 Callback<Response> callback);

    @POST("/api/util/coupons")
    void getCoupons(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/util/shops")
    void getShopPoints(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/util/first_steps")
    void getFirstSteps(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/brochure")
    void getBooklets(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/util/shop_detail")
    void getDetailShop(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    @POST("/api/util/via_type")
    void getViaType(
            @Header("X-API-KEY") String MASKey,
            Callback<Response> callback);

    /**
     * The FAQ set is chosen by the type form field.
     */
    @FormUrlEncoded
    @POST("/api/faq")
    void getFaq(
            @Header("X-API-KEY") String MASKey,
            @Field("type") String type,
            Callback<Response> callback);

    /**
     * Like getInfo, this sends no X-API-KEY header and no body.
     */
    @POST("/api/util/terms")
    void getTerms(
            Callback<Response> callback);

    /**
     * The image is sent as a plain string form field named image next to message, so the caller
     * must turn any picture into text before calling.
     */
    @FormUrlEncoded
    @POST("/api/suggestion/send")
    void sendSuggestion(
            @Header("X-API-KEY") String MASKey,
            @Field("message") String message,
            @Field("image") String imagen,
            Callback<Response> callback);
}
