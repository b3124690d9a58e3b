/*
 * Declares the Retrofit contract for the app's backend: each method maps to one server script, and
 * a Retrofit instance builds the implementation at runtime. Calling a method sends nothing by
 * itself; it returns a Call that is run with execute or enqueue, and whose body is converted into
 * the named model type by that instance's converter. Relative paths resolve against the Retrofit
 * instance's base URL. Most calls carry Coursa_deviceid plus Authorization headers, the SMS-code,
 * phone-number and token calls send Coursa_telephone instead, and insererUser and the two @Url
 * calls send no header.
 */
package com.ak.poulay.coursa.model;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIService {

    /**
     * Java parameter names differ from the wire names: depart is sent as origin, and
     * nomdestination, adresseDestination and idDestination as the destination_place_* fields.
     */
    @POST("getapi/gapi.php")
    @FormUrlEncoded
    Call<Direction> serverQueryDirection(@Field("origin") String depart,
                                         @Field("destination") String destination,
                                         @Field("status_course") String statusCourse,
                                         @Field("destination_place_name") String nomdestination,
                                         @Field("destination_place_adresse") String adresseDestination,
                                         @Field("destination_placeid") String idDestination,
                                         @Header("Coursa_deviceid") String deviceid,
                                         @Header("Authorization") String autorisation);

    /**
     * Coordinates are strings, so the caller chooses their number format; each nearby driver in
     * the JSON array is read into a PlaceDetails.
     */
    @GET("getapi/drivers_proches.php")
    Call<List<PlaceDetails>> serverQueryDriversProche(@Query("depart_lat") String depart_lat,
                                                      @Query("depart_long") String depart_long,
                                                      @Header("Coursa_deviceid") String deviceid,
                                                      @Header("Authorization") String autorisation);


    /**
     * Paged lists: page is sent as text, and this call and the next two all read their items into
     * MaCoursePVal.
     */
    @GET("getapi/mes_reservations_passager.php")
    Call<List<MaCoursePVal>> recupererReservationsPassager(@Query("page") String page,
                                                           @Header("Coursa_deviceid") String deviceid,
                                                           @Header("Authorization") String autorisation);

    @GET("getapi/mes_reclamations_passager.php")
    Call<List<MaCoursePVal>> recupererReclamationsPassager(@Query("page") String page,
                                                           @Header("Coursa_deviceid") String deviceid,
                                                           @Header("Authorization") String autorisation);

    @GET("getapi/mes_courses_passager.php")
    Call<List<MaCoursePVal>> recupererCoursesPassager(@Query("page") String page,
                                                      @Header("Coursa_deviceid") String deviceid,
                                                      @Header("Authorization") String autorisation);

    /**
     * Sends the chosen placeid along with session_token and the search text that led to it.
     */
    @FormUrlEncoded
    @POST("getapi/recuperer_place_details.php")
    Call<PlaceDetails> serverQueryPlaceDetails(@Field("placeid") String placeid,
                                               @Field("session_token") String session_token,
                                               @Field("texte_recherche") String texte_recherche,
                                               @Header("Coursa_deviceid") String deviceid,
                                               @Header("Authorization") String autorisation);

    /**
     * The full address comes from the caller; an absolute URL replaces the base URL, while a
     * relative one is resolved against it. No headers are added.
     */
    @GET
    Call<Message> serverQueryMessage(@Url String fileUrl);

    /**
     * Authenticates through the Coursa_telephone header instead of Authorization, with only the
     * code in the form body.
     */
    @FormUrlEncoded
    @POST("getapi/verifier_code_sms.php")
    Call<Message> serverVerifierCodeSMS(@Field("code") String code,
                                        @Header("Coursa_deviceid") String deviceid,
                                        @Header("Coursa_telephone") String telephone);


    /**
     * Uses the same telephone-header scheme as the SMS check; the only form field is os.
     */
    @FormUrlEncoded
    @POST("getapi/verifier_numero_telephone.php")
    Call<Message> serverVerifierNumeroTelephone(@Field("os") String os,
                                                @Header("Coursa_deviceid") String deviceid,
                                                @Header("Coursa_telephone") String telephone);



    /**
     * The empty parentheses are the same as the bare annotation; the search text goes out as the
     * input field.
     */
    @FormUrlEncoded()
    @POST("getapi/recuperer_places.php")
    Call<List<PlaceInfo>> serverQueryPlaces(@Field("input") String texte_recherche,
                                            @Field("session_token") String session_token,
                                            @Header("Coursa_deviceid") String deviceid,
                                            @Header("Authorization") String autorisation);

    /**
     * Date and time are separate strings whose format is left to the caller.
     */
    @FormUrlEncoded()
    @POST("getapi/reservation_calcul.php")
    Call<ReservationCalcul> serverQueryReservationCalcul(@Field("date_reservation") String dateReservation,
                                                         @Field("time_reservation") String timeReservation,
                                                         @Header("Coursa_deviceid") String deviceid,
                                                         @Header("Authorization") String autorisation);

    /**
     * A GET carrying only id_course in the query string; the parameter idcours is sent under that
     * name.
     */
    @GET("getapi/supprimer_reclamation.php")
    Call<Message> supprimerReclamation(@Query("id_course") String idcours,
                                       @Header("Coursa_deviceid") String deviceid,
                                       @Header("Authorization") String autorisation);

    /**
     * The complaint text goes in the message_reclamation field of the form body.
     */
    @FormUrlEncoded()
    @POST("getapi/signaler_course.php")
    Call<Message> serverSignalerCourse(@Field("id_course") String idcours,
                                       @Field("message_reclamation") String message,
                                       @Header("Coursa_deviceid") String deviceid,
                                       @Header("Authorization") String autorisation);

    /**
     * Like serverQueryMessage, the caller supplies the address and the request carries no device
     * or Authorization header.
     */
    @GET()
    Call<ReservationLimite> serverQueryReservationLimite(@Url String serverURL);


    /**
     * The whole position travels as one point query value, so the caller builds that string.
     */
    @GET("getapi/ggeocod.php")
    Call<Message> serverQueryGeocoding(@Query("point") String point,
                                       @Header("Coursa_deviceid") String deviceid,
                                       @Header("Authorization") String autorisation);

    /**
     * Identifies the ride only by id_course; the reply is read as a Message.
     */
    @GET("getapi/recu_paiement.php")
    Call<Message> serverSendRecuPaiement(@Query("id_course") String idCourse,
                                         @Header("Coursa_deviceid") String deviceid,
                                         @Header("Authorization") String autorisation);

    /**
     * Takes the same origine and id_course pair as recupererMessages, but returns the reply as a
     * single Message rather than a list.
     */
    @GET("getapi/messaging_nbre.php")
    Call<Message> nbreMessages(@Query("origine") String origine,
                               @Query("id_course") String idcours,
                               @Header("Coursa_deviceid") String deviceid,
                               @Header("Authorization") String autorisation);


    @GET("getapi/messaging_get.php")
    Call<List<Message>> recupererMessages(@Query("origine") String origine,
                                          @Query("id_course") String idcours,
                                          @Header("Coursa_deviceid") String deviceid,
                                          @Header("Authorization") String autorisation);

    /**
     * The reply's reduction value is read into CodePromo, which keeps it as text.
     */
    @GET("getapi/verifier_code_promo.php")
    Call<CodePromo> serverQueryCodePromo(@Query("code_promo") String codePromo,
                                         @Header("Coursa_deviceid") String deviceid,
                                         @Header("Authorization") String autorisation);


    /**
     * A GET whose only query value is id_course.
     */
    @GET ("getapi/annuler_reservation.php")
    Call<Message> serverAnnulerReservation(@Query("id_course") String idCourse,
                                           @Header("Coursa_deviceid") String deviceid,
                                           @Header("Authorization") String autorisation);


    /**
     * Declared as ArrayList rather than List, so the converter must produce that concrete type.
     */
    @GET ("getapi/recuperer_notifications.php")
    Call<ArrayList<Notification>> serverRecupererNotifications(@Query("page") String page,
                                                               @Header("Coursa_deviceid") String deviceid,
                                                               @Header("Authorization") String autorisation);

    /**
     * All thirteen query values are strings; for example, a null code_promo is simply left out of
     * the URL, and id_user travels in the query alongside the Authorization header.
     */
    @GET("getapi/calcul_tarif.php")
    Call<Tarif> calculer_tarif(@Query("course_time") String course_time,
                               @Query("course_distance") String course_distance,
                               @Query("id_user") String id_user,
                               @Query("date_reservation") String date_reservation,
                               @Query("time_reservation") String time_reservation,
                               @Query("position_depart_latitude") String position_depart_latitude,
                               @Query("position_depart_longitude") String position_depart_longitude,
                               @Query("position_destination_latitude") String position_destination_latitude,
                               @Query("position_destination_longitude") String position_destination_longitude,
                               @Query("reduction") String reduction,
                               @Query("code_promo") String code_promo,
                               @Query("mobile_os") String mobile_os,
                               @Query("app_version") String app_version,
                               @Header("Coursa_deviceid") String deviceid,
                               @Header("Authorization") String autorisation);

    /**
     * Sends the phone number and device details (brand, model, app and Android version) as query
     * values and reads the reply as a User.
     */
    @GET("getapi/telephone.php")
    Call<User> connexion_user(@Query("telephone") String telephone,
                              @Query("telephone_marque") String marque_mobile,
                              @Query("telephone_modele") String modele_mobile,
                              @Query("app_version") String app_version,
                              @Query("android_version") String android_version,
                              @Header("Coursa_deviceid") String deviceid,
                              @Header("Authorization") String autorisation);


    /**
     * Form fields nom, prenom, email and date_naissance are each left out when null.
     */
    @FormUrlEncoded
    @POST("getapi/update_user.php")
    Call<User> updateUser(@Field("nom") String nom,
                          @Field("prenom") String prenom,
                          @Field("email") String email,
                          @Field("date_naissance") String date_naissance,
                          @Header("Coursa_deviceid") String deviceid,
                          @Header("Authorization") String autorisation);

    /**
     * The path has no getapi/ prefix, so it resolves to a different location under the base URL,
     * and no header is sent.
     */
    @FormUrlEncoded
    @POST("inserer_user.php")
    Call<User> insererUser(@Field("telephone") String telephone,
                           @Field("nom") String nom,
                           @Field("prenom") String prenom,
                           @Field("date_naissance") String date_naissance,
                           @Field("email") String email);


    /**
     * Only the os query value is sent besides the two headers.
     */
    @GET("getapi/recuperer_derniere_note.php")
    Call<Message> recupererDerniereNote(@Query("os") String os,
                                        @Header("Coursa_deviceid") String deviceid,
                                        @Header("Authorization") String autorisation);


    /**
     * The boxed Integer and Float values are turned into text when the form is built. A null one
     * omits that field.
     */
    @FormUrlEncoded
    @POST("getapi/noter_driver.php")
    Call<Message> noterDriver(@Field("id_course") Integer id_course,
                              @Field("id_driver") Integer id_driver,
                              @Field("id_user") Integer id_user,
                              @Field("note") Float note,
                              @Field("commentaire") String commentaire,
                              @Header("Coursa_deviceid") String deviceid,
                              @Header("Authorization") String autorisation);

    @Multipart
    @POST("getapi/photo_profil_user.php")
    Call<Image> uploadFile(@Part MultipartBody.Part file,
                           @Part("requestPhotoid") RequestBody name,
                           @Header("Coursa_deviceid") String deviceid,
                           @Header("Authorization") String autorisation);


    /**
     * All nine form fields, tarif included, are strings, so the caller formats coordinates and
     * prices before sending.
     */
    @FormUrlEncoded
    @POST("getapi/creer_reservation.php")
    Call<Message> creerReservation(@Field("depart_lat") String depart_lat,
                                   @Field("depart_long") String depart_long,
                                   @Field("destination_lat") String destination_lat,
                                   @Field("destination_long") String destination_long,
                                   @Field("depart") String depart,
                                   @Field("destination") String destination,
                                   @Field("tarif") String tarif,
                                   @Field("date") String date,
                                   @Field("heure") String heure,
                                   @Header("Coursa_deviceid") String deviceid,
                                   @Header("Authorization") String autorisation);


    /**
     * The call authenticates through Coursa_telephone, not Authorization.
     */
    @GET("getapi/generer_token_principal.php")
    Call<Message> generer_token_principal(@Query("type") String type,
                                         @Header("Coursa_deviceid") String deviceid,
                                         @Header("Coursa_telephone") String telephone);

    /**
     * Uses the same origine and id_course values as nbreMessages and recupererMessages, plus
     * id_driver and the message text.
     */
    @FormUrlEncoded
    @POST("getapi/messaging_send.php")
    Call<Message> envoyerMessage(@Field("origine") String origine,
                                @Field("id_course") String id_course,
                                @Field("id_driver") String id_driver,
                                @Field("message") String message,
                                @Header("Coursa_deviceid") String deviceid,
                                @Header("Authorization") String autorisation);

}
