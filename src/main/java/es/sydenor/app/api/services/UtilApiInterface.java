/*
 * Declares miscellaneous Retrofit endpoints: app info and terms, via types, suggestions, zip-code
 * check, phone directory, shops, coupons, first steps, brochures and FAQ. Each one returns its raw
 * Response to a callback. getInfo, getTerms and loginUser send no X-API-KEY header; every other
 * method sends it.
 */
package es.sydenor.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.POST;

public interface UtilApiInterface {

    @POST("/api/util/info")
    public void getInfo(Callback<Response> response);


    /**
     * Posts to the same login endpoint as UserApiInterface.loginUser, but sends only the email and
     * password fields.
     */
    @FormUrlEncoded
    @POST("/api/user/login")
    public void loginUser(@Field("email")String number, @Field("password")String
            password, Callback<Response> response);


    @POST("/api/util/via_type")
    public void getViaType(@Header("X-API-KEY")String api_key, Callback<Response> response);


    /**
     * The image is sent as one string form field beside the message.
     */
    @FormUrlEncoded
    @POST("/api/suggestion/send")
    public void sendSuggestion(@Header("X-API-KEY")String api_key, @Field("message")String message,
                               @Field("image")String image, Callback<Response> response);

    @POST("/api/util/terms")
    public void getTerms(Callback<Response> response);

    @POST("/api/customers/checkzipcode")
    public void checkZipCode(@Header("X-API-KEY")String api_key, Callback<Response> response);

    /**
     * getPhones searches by text; getPhonesDetail then loads a single entry by its id.
     */
    @FormUrlEncoded
    @POST("/api/phones")
    public void getPhones(@Header("X-API-KEY")String api_key, @Field("text")String text, Callback<Response> response);

    @POST("/api/util/shop_detail")
    public void getDetailShop(@Header("X-API-KEY")String api_key, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/phones/detail")
    public void getPhonesDetail(@Header("X-API-KEY")String api_key, @Field("id")String id, Callback<Response> response);

    @POST("/api/util/shops")
    public void getShopPoints(@Header("X-API-KEY")String api_key, Callback<Response> response);

    @POST("/api/util/coupons")
    public void getCoupons(@Header("X-API-KEY")String api_key, Callback<Response> response);

    @POST("/api/util/first_steps")
    public void getFirstSteps(@Header("X-API-KEY")String api_key,  Callback<Response> response);

    @POST("/api/brochure")
    public void getBooklets(@Header("X-API-KEY")String api_key,  Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/faq")
    public void getFaq(@Header("X-API-KEY")String api_key, @Field("type")String type,  Callback<Response> response);
}
