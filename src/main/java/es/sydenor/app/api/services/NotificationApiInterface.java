/*
 * Declares Retrofit calls that fetch the notification list, the int list and one notification's
 * detail. Each is a form POST with the key in X-API-KEY and a raw Response to its Callback.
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
public interface NotificationApiInterface {

    /**
     * The version string is sent as form field version. getNotificationsInt sends it the same way
     * to the /int path.
     */
    @FormUrlEncoded
    @POST("/api/notification")
    void getNotifications(
            @Header("X-API-KEY") String MASKey,
            @Field("version") String version,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/notification/int")
    void getNotificationsInt(
            @Header("X-API-KEY") String MASKey,
            @Field("version") String version,
            Callback<Response> callback);

    @FormUrlEncoded
    @POST("/api/notification/detail")
    void getNotificationDetail(
            @Header("X-API-KEY") String MASKey,
            @Field("id") String id,
            Callback<Response> callback);

}
