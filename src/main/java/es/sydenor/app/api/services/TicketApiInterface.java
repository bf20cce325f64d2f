/*
 * Declares the purchase-ticket endpoints for Retrofit, each sending the X-API-KEY header and
 * answering through a raw Response callback. getTickets takes no fields. getTicketDetail and
 * exportTicket both pick out one ticket by the same four fields: centro, fecha, caja and
 * numticket.
 */
package es.sydenor.app.api.services;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;

public interface TicketApiInterface {


    @GET("/api/user/getTickets")
    public void getTickets(@Header("X-API-KEY")String api_key, Callback<Response> response);

    /**
     * The int html field is form-encoded as its decimal text, as is value in setTicketDigital.
     */
    @FormUrlEncoded
    @POST("/api/user/getTicketDetail")
    public void getTicketDetail(@Header("X-API-KEY")String api_key, @Field("centro")String centro, @Field("fecha")String fecha, @Field("caja")String caja, @Field("numticket")String numticket, @Field("html")int html, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/exportTicket")
    public void exportTicket(@Header("X-API-KEY")String api_key, @Field("centro")String centro, @Field("fecha")String fecha, @Field("caja")String caja, @Field("numticket")String numticket, Callback<Response> response);

    @FormUrlEncoded
    @POST("/api/user/set_ticket_digital")
    public void setTicketDigital(@Header("X-API-KEY")String api_key, @Field("value")int value, Callback<Response> response);


}
