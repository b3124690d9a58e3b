/*
 * Keeps one socket.io connection to the server open for the life of a bound Android service and
 * links it to the rest of the app in both directions. onCreate reads the user's details from
 * shared preferences and then calls service_connexion_serveur, which builds a TLS-backed OkHttp
 * client, creates the socket, registers every listener and connects. Clients bind through
 * LocalBinder to get this instance and call the service_* methods; each one packs its arguments
 * into a JSONObject and emits a named event only if mSocket is non-null. Incoming server events
 * are handled by the Emitter.Listener fields, which copy the JSON fields into string extras of a
 * local broadcast whose action matches the event name. A listener that cannot read a field it
 * needs drops the event without broadcasting. onDestroy disconnects the socket.
 */
package com.ak.poulay.coursa;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.MaCourseProposition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android creates this service through the no-argument constructor and then calls onCreate, so the
 * user fields and mSocket are only set once onCreate has run; the service_* methods depend on that
 * state.
 */
public class BoundService extends Service {

    APIService apiService;

    /**
     * A single binder is created with the service and returned for every bind, so every client
     * reaches the same instance and therefore the same socket.
     */
    IBinder iBinder = new LocalBinder();
    /**
     * Opened in onCreate from the file named by the preference_file_key resource; it is only read
     * here, never written.
     */
    SharedPreferences sharedPref;
    /**
     * Cached once in onCreate, so later changes in the preferences are not seen until the service
     * is created again. user_id goes into the connection query and the new-course payload, and
     * user_nom, user_prenom and photo_profil_url into the new-course payload as well.
     */
    String user_id,user_telephone,user_nom,user_prenom,user_date_naissance,photo_profil_url;

    /**
     * Null until service_connexion_serveur assigns it; every emit method tests it against null
     * first, so calls made before it exists are skipped without any error.
     */
    Socket mSocket;

    /**
     * Android instantiates services through this constructor; all setup happens in onCreate
     * instead.
     */
    public BoundService(){


    }
    /**
     * Ignores its Context argument and only writes a log line; no field is set here.
     */
    public BoundService(Context base){
        Log.i("HERE", "here I am!");
    }

    /**
     * Hands bound clients a direct Java reference to the running service; this works because the
     * binder is a plain Binder used inside the same process, not an IPC interface.
     */
    class LocalBinder extends Binder {
        public BoundService getServiceInstance(){
            return BoundService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("resultat", "Service is created");

        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        user_id = sharedPref.getString(getString(R.string.preference_file_key)+".user_id", "");
        user_telephone= sharedPref.getString(getString(R.string.preference_file_key)+".user_telephone", "");
        user_nom= sharedPref.getString(getString(R.string.preference_file_key)+".user_nom", "");
        user_prenom= sharedPref.getString(getString(R.string.preference_file_key)+".user_prenom", "");
        user_date_naissance= sharedPref.getString(getString(R.string.preference_file_key)+".user_date_naissance", "");
        photo_profil_url= sharedPref.getString(getString(R.string.preference_file_key)+".photo_profil_url", "");

        // Connecting here, rather than in onBind, opens the socket as soon as the service is
        // created, before the first client has its binder.
        service_connexion_serveur();

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("resultat", "Service is BIND");

        // Returns the same LocalBinder whatever intent was used to bind.
        return iBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.i("resultat", "Service is UNBIND");

        // The default Service.onUnbind returns false, so the framework will not call onRebind when
        // a client binds again later.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("resultat", "Service is stoped");
        // The socket is disconnected as part of destruction so that the connection and its
        // reconnection loop do not outlive the service.
        service_deconnexion_serveur();
        stopSelf();
    }

    /**
     * Creates the socket with TLS through OkHttp, registers every listener and then connects; a
     * second call builds another independent socket in mSocket because forceNew is set.
     */
    public void service_connexion_serveur(){


        Log.i("resultat","CONNEXION DU SERVEUR");

        try{

            // Trust manager backed by the system's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default set of trusted
            // certificate authorities.
            trustManagerFactory.init((KeyStore) null);
            // OkHttp needs the trust manager as an X509TrustManager alongside the socket factory,
            // which is why the first entry of this array is cast below.
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance( "TLS" );
            // Null key managers mean no client certificate is offered; only the server is
            // authenticated.
            sslContext.init( null, trustManagers, new java.security.SecureRandom() );

            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // The same client carries both HTTP long-polling requests and WebSocket upgrades,
            // since it is set as both factories below.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0])
                    .build();

            IO.Options opts = new IO.Options();
            // forceNew makes the library create a fresh connection manager instead of reusing a
            // cached one for the same URL.
            opts.forceNew = true;
            // The id is concatenated as is; for a stored user_id of "42" the query becomes
            // "user_id=42&mode=passager", and for a missing one "user_id=&mode=passager".
            opts.query = "user_id="+user_id+"&mode=passager";
            opts.reconnection = true;
            // Reconnection waits start at 1000 ms and are capped at 2000 ms, so after a drop the
            // client retries roughly every one to two seconds.
            opts.reconnectionDelay = 1000;
            opts.reconnectionDelayMax = 2000;
            // Both factories point to the TLS-configured OkHttp client, so polling and WebSocket
            // traffic use the same trust settings.
            opts.callFactory = okHttpClient;
            opts.webSocketFactory = okHttpClient;

            mSocket = IO.socket(getString(R.string.urlsite)+":8888/", opts);

        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
        }

        //CREATION DES ECOUTES
        mSocket.on("position_driver", position_driver);
        // Each server event name is bound to the listener field with the same name, and all of
        // them are registered before connect() below so that events arriving right after the
        // handshake already have a handler.
        mSocket.on("deconnexion_driver", deconnexion_driver);
        mSocket.on("reponse_course_to_client", reponse_course_to_client);
        mSocket.on("confirmation_course_annule", confirmation_course_annule);
        mSocket.on("id_new_course", id_new_course);
        mSocket.on("confirmation_course_pas_commence_annule", confirmation_course_pas_commence_annule);
        mSocket.on("position_driver_course", position_driver_course);
        mSocket.on("confirmation_course_commencer", confirmation_course_commencer);
        mSocket.on("confirmation_course_terminer", confirmation_course_terminer);
        mSocket.on("nombre_drivers_dispo", nombre_drivers_dispo);
        mSocket.on("connexion_multiple_error", connexion_multiple_error);
        mSocket.on("compte_bloquer", compte_bloquer);
        mSocket.on("message_recu", message_recu);
        mSocket.on("negocier_propositions", negocier_propositions);
        mSocket.on("liste_refresh_propositions", liste_refresh_propositions);
        mSocket.on("negocier_new_prix_passager", negocier_new_prix_passager);

        // LES ECOUTES PAR DEFAUTS
        mSocket.on("connect_error", connect_error);
        // These are the library's reserved lifecycle events; only connect and connect_error are
        // passed on as broadcasts, the others just log or do nothing.
        mSocket.on("connect", connect);
        mSocket.on("connect_timeout", EVENT_CONNECT_TIMEOUT);
        mSocket.on("connecting", EVENT_CONNECTING);
        mSocket.on("disconnect", EVENT_DISCONNECT);
        mSocket.on("error", EVENT_ERROR);
        mSocket.on("message", EVENT_MESSAGE);
        mSocket.on("ping", EVENT_PING);
        mSocket.on("pong", EVENT_PONG);
        mSocket.on("reconnect", EVENT_RECONNECT);
        mSocket.on("reconnect_attempt", EVENT_RECONNECT_ATTEMPT);
        mSocket.on("reconnect_error", EVENT_RECONNECT_ERROR);
        mSocket.on("reconnect_failed", EVENT_RECONNECT_FAILED);
        mSocket.on("reconnecting", EVENT_RECONNECTING);

        //CONNEXION DU SOCKET
        mSocket.connect();



    }

    /**
     * Skips when no socket was ever created; otherwise disconnect() closes the connection on
     * request, and a disconnect asked for this way is not followed by automatic reconnection.
     */
    public void service_deconnexion_serveur(){
        Log.i("resultat", "DECONNEXION DU SERVEUR");
        if (mSocket != null) {
            mSocket.disconnect();
        }

    }

    /**
     * Sends a chat message addressed to a driver id. The origine field is always the string "0"
     * here, and the emit carries no acknowledgement callback, so the caller gets no delivery
     * confirmation.
     */
    public void service_message_envoyer(String id_driver, String message){

        Log.i("resultat", "ENVOYER MESSAGE");
        if (mSocket != null) {
            try {
                JSONObject objet = new JSONObject();
                objet.put("id_driver", id_driver);
                objet.put("message", message);
                objet.put("origine", "0");
                mSocket.emit("message_envoyer", objet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Tells the server that the given driver's proposal for a ride is refused; both ids are passed
     * straight through as strings.
     */
    public void service_negocier_refuser(String id_user_driver, String id_course){

        if (mSocket != null) {
            try {
                JSONObject objet = new JSONObject();
                objet.put("id_user_driver", id_user_driver);
                objet.put("id_course", id_course);
                mSocket.emit("negocier_refuser", objet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Asks the server to refresh proposals for the id passed in, which may differ from the cached
     * user_id.
     */
    public void service_raffraichir_propositions(String id_user){

        if (mSocket != null) {
            try {
                JSONObject objet = new JSONObject();
                objet.put("user_id", id_user);
                mSocket.emit("raffraichir_propositions", objet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Sends an answer to a ride request with reponse fixed to "1" and type fixed to "passager", so
     * this method can only ever send that one answer, together with the price given by the caller.
     */
    public void service_demande_course_reponse(String id_user_passager, String id_user_driver, String id_course, String tarif_proposer){

        if (mSocket != null) {
            try {
                JSONObject objet = new JSONObject();
                objet.put("id_user_passager", id_user_passager);
                objet.put("id_user_driver", id_user_driver);
                objet.put("id_course", id_course);
                objet.put("tarif_proposer", tarif_proposer);
                objet.put("reponse", "1");
                objet.put("type", "passager");
                mSocket.emit("demande_course_reponse", objet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Cancels a ride that has already started, sending the chosen cancellation-label id with the
     * ride id.
     */
    public void service_annuler_course_deja_commence(String id_course, String id_annulation_label){

        if (mSocket != null) {
            try {
                JSONObject objet = new JSONObject();
                objet.put("id_course", id_course);
                objet.put("id_annulation_label", id_annulation_label);
                mSocket.emit("annuler_course_deja_commence", objet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * A null or empty id shows a short toast and emits nothing; a valid id with no socket also
     * emits nothing but shows no toast. The payload marks the passenger as the side that cancels.
     */
    public void service_annuler_course_pas_commence(String id_course){

        if(id_course != null && !id_course.equals("")) {
            if (mSocket != null) {
                try {
                    JSONObject objet = new JSONObject();
                    objet.put("utilisateur", "passager");
                    objet.put("id_course", id_course);
                    mSocket.emit("annuler_course_pas_commence", objet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            Toast.makeText(this, "Impossible d'annuler, réessayez", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Same guard as service_annuler_course_pas_commence: an empty or null id only shows the toast,
     * and only the ride id is sent.
     */
    public void service_annuler_course_no_drivers(String id_course) {

        if(id_course != null && !id_course.equals("")) {
            if (mSocket != null) {
                try {
                    JSONObject objet = new JSONObject();
                    objet.put("id_course", id_course);
                    mSocket.emit("annuler_course_no_drivers", objet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            Toast.makeText(this, "Impossible d'annuler, réessayez", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the new-ride request from the cached user fields and the caller's data. The two
     * LatLng values and both TextViews must be non-null since their fields and text are read
     * directly. For the String and Integer arguments, org.json's put(String, Object) removes the
     * key when the value is null, so a null code_promo or categorie is simply left out of the
     * payload.
     */
    public void service_creer_new_course(LatLng depart_position, LatLng destination_position, TextView depart_label, TextView destination_label, String course_tarif, Integer course_distance, String code_promo, String code_promo_reduction, String course_tarif_avant_reduc, Integer categorie){

        Log.i("resultat","creer new course");
        if (mSocket != null) {
            try {
                JSONObject objet = new JSONObject();
                // The ride id is sent as "0" and course_duree as "" on creation; the server's
                // reply on id_new_course carries the real id.
                objet.put("id_course","0");
                objet.put("id_user_passager",user_id);
                objet.put("nom_passager",user_nom);
                objet.put("prenom_passager",user_prenom);
                objet.put("url_photo_passager",photo_profil_url);
                objet.put("depart_latitude",depart_position.latitude);
                objet.put("depart_longitude",depart_position.longitude);
                objet.put("destination_latitude",destination_position.latitude);
                objet.put("destination_longitude",destination_position.longitude);
                // Label text is read from the views at call time, so the payload holds whatever
                // the views show at the moment of the call.
                objet.put("label_depart",depart_label.getText().toString());
                objet.put("label_destination",destination_label.getText().toString());
                objet.put("course_tarif",course_tarif);
                objet.put("course_duree","");
                objet.put("course_distance",course_distance);
                objet.put("code_promo", code_promo);
                objet.put("code_promo_reduction", code_promo_reduction);
                objet.put("course_tarif_avant_reduc", course_tarif_avant_reduc);
                objet.put("categorie", categorie);

                Log.i("resultat", "ON ENVOIE LE code_promo_reduction = "+code_promo_reduction);

                mSocket.emit("creer_new_course", objet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Emits the ride id with liste_id_user_driver_refuser always set to an empty string.
     */
    public void service_envoyer_new_course(String id_course){

        if (mSocket != null) {
            try {
                JSONObject objet = new JSONObject();
                objet.put("id_course", id_course);
                objet.put("liste_id_user_driver_refuser", "");
                mSocket.emit("envoyer_new_course", objet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends a new price offered for the given ride; the value is passed as a string exactly as
     * given.
     */
    public void service_negocier_new_prix_offert(String id_course, String tarif_offert){

        if (mSocket != null) {
            try {
                JSONObject objet = new JSONObject();
                objet.put("id_course", id_course);
                objet.put("tarif_offert", tarif_offert);
                mSocket.emit("negocier_new_prix_offert", objet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    //LES ECOUTES SOCKET

    public Emitter.Listener id_new_course = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            // Every data listener treats args[0] as a JSONObject. A missing id_course throws
            // JSONException and the event is dropped without a broadcast.
            JSONObject data = (JSONObject) args[0];
            String id_course;
            try {
                id_course = data.getString("id_course");

            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("id_new_course");
            intent.putExtra("id_course", id_course);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * getString converts a number to text, so a payload of {"nombre_drivers": 3} produces the
     * extra "3"; the field name in the payload differs from the event name.
     */
    public Emitter.Listener nombre_drivers_dispo = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            String nombre_drivers_dispo;
            try {
                nombre_drivers_dispo = data.getString("nombre_drivers");

            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("nombre_drivers_dispo");
            intent.putExtra("nombre_drivers", nombre_drivers_dispo);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * Forwards a driver's live position; the coordinates stay as strings, so a numeric 4.05 in the
     * payload arrives as "4.05" and receivers must parse it. All three fields are required.
     */
    public Emitter.Listener position_driver = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            String driver_user_id;
            String driver_latitude;
            String driver_longitude;
            try {
                driver_user_id = data.getString("id_user_driver");
                driver_latitude = data.getString("latitude");
                driver_longitude = data.getString("longitude");

            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("position_driver");
            intent.putExtra("driver_user_id", driver_user_id);
            intent.putExtra("driver_latitude", driver_latitude);
            intent.putExtra("driver_longitude", driver_longitude);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * Same payload and extras as position_driver but broadcast under its own action, so receivers
     * can tell a driver on the current ride apart from the general driver positions.
     */
    public Emitter.Listener position_driver_course = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            String driver_user_id;
            String driver_latitude;
            String driver_longitude;

            try {

                driver_user_id = data.getString("id_user_driver");
                driver_latitude = data.getString("latitude");
                driver_longitude = data.getString("longitude");



            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("position_driver_course");
            intent.putExtra("driver_user_id", driver_user_id);
            intent.putExtra("driver_latitude", driver_latitude);
            intent.putExtra("driver_longitude", driver_longitude);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * Forwards the server's answer about the ride with its driver and car details. All 23 fields
     * are required: if any one is missing, the error is logged and nothing is broadcast.
     */
    public Emitter.Listener reponse_course_to_client = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject objet = (JSONObject) args[0];

            String id_course_recherche_en_cours,course_en_cours,course_commence,course_termine;
            String driver_url_photo_profil,id_driver,id_course_new,driver_nom;
            String driver_prenom,driver_note,driver_telephone;
            String driver_voiture_marque,driver_voiture_modele,driver_voiture_matricule;
            String course_tarif,course_duree,texte_depart_new,texte_destination_new;
            String position_depart_new,position_destination_new,driver_latitude,driver_longitude;
            String driver_photo_voiture;

            try {


                id_course_recherche_en_cours = objet.getString("id_course_recherche_en_cours");
                course_en_cours = objet.getString("course_en_cours");
                course_commence = objet.getString("course_commence");
                course_termine = objet.getString("course_termine");
                driver_url_photo_profil = objet.getString("driver_url_photo_profil");
                id_driver = objet.getString("id_driver");
                // Extra names do not always match payload names: id_course is sent as
                // id_course_new, and position_depart and position_destination get a _new suffix,
                // while texte_depart and texte_destination keep their names.
                id_course_new = objet.getString("id_course");
                driver_nom = objet.getString("driver_nom");
                driver_prenom = objet.getString("driver_prenom");
                driver_note = objet.getString("driver_note");
                driver_telephone = objet.getString("driver_telephone");
                driver_voiture_marque = objet.getString("driver_voiture_marque");
                driver_voiture_modele = objet.getString("driver_voiture_modele");
                driver_voiture_matricule = objet.getString("driver_voiture_matricule");
                course_tarif = objet.getString("course_tarif");
                course_duree = objet.getString("course_duree");
                texte_depart_new = objet.getString("texte_depart");
                texte_destination_new = objet.getString("texte_destination");
                position_depart_new = objet.getString("position_depart");
                position_destination_new = objet.getString("position_destination");
                driver_latitude = objet.getString("driver_latitude");
                driver_longitude = objet.getString("driver_longitude");
                driver_photo_voiture = objet.getString("driver_photo_voiture");


            } catch (JSONException e) {

                Log.i("TTTTTTTTTTT", "error "+e);
                return;
            }

            Intent intent = new Intent("reponse_course_to_client");
            intent.putExtra("id_course_recherche_en_cours", id_course_recherche_en_cours);
            intent.putExtra("course_en_cours", course_en_cours);
            intent.putExtra("course_commence", course_commence);
            intent.putExtra("course_termine", course_termine);
            intent.putExtra("driver_url_photo_profil", driver_url_photo_profil);
            intent.putExtra("id_driver", id_driver);
            intent.putExtra("id_course_new", id_course_new);
            intent.putExtra("driver_nom", driver_nom);
            intent.putExtra("driver_prenom", driver_prenom);
            intent.putExtra("driver_note", driver_note);
            intent.putExtra("driver_telephone", driver_telephone);
            intent.putExtra("driver_voiture_marque", driver_voiture_marque);
            intent.putExtra("driver_voiture_modele", driver_voiture_modele);
            intent.putExtra("driver_voiture_matricule", driver_voiture_matricule);
            intent.putExtra("course_tarif", course_tarif);
            intent.putExtra("course_duree", course_duree);
            intent.putExtra("texte_depart", texte_depart_new);
            intent.putExtra("texte_destination", texte_destination_new);
            intent.putExtra("position_depart_new", position_depart_new);
            intent.putExtra("position_destination_new", position_destination_new);
            intent.putExtra("driver_latitude", driver_latitude);
            intent.putExtra("driver_longitude", driver_longitude);
            intent.putExtra("driver_photo_voiture", driver_photo_voiture);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

        }
    };

    /**
     * Has no payload to read; it only relays the event name so a receiver can react to the server
     * refusing another connection for the same account.
     */
    public Emitter.Listener connexion_multiple_error = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Intent intent = new Intent("connexion_multiple_error");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);


        }
    };

    /**
     * Payload-free relay, like connexion_multiple_error.
     */
    public Emitter.Listener compte_bloquer = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Intent intent = new Intent("compte_bloquer");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);


        }
    };

    /**
     * The payload key is user_id but the extra is named driver_user_id, matching the extra name
     * used by the position broadcasts.
     */
    public Emitter.Listener deconnexion_driver = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            String driver_user_id;

            try {
                driver_user_id = data.getString("user_id");

            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("deconnexion_driver");
            intent.putExtra("driver_user_id", driver_user_id);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * Only the message text is forwarded; any other field in the payload is ignored.
     */
    public Emitter.Listener message_recu = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            String message;

            try {
                message = data.getString("message");

            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("message_recu");
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };


    /**
     * Forwards one driver's proposal for a ride; all ten fields are required, and
     * countdown_restant is passed on as text without being parsed here.
     */
    public Emitter.Listener negocier_propositions = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            String id_user_driver, id_course, vrai_prenom, driver_photo_profil, driver_note, voiture, distance, nbre_courses, tarif_proposer, countdown_restant;

            try {
                id_user_driver = data.getString("id_user_driver");
                id_course = data.getString("id_course");
                vrai_prenom = data.getString("vrai_prenom");
                driver_photo_profil = data.getString("driver_photo_profil");
                driver_note = data.getString("driver_note");
                voiture = data.getString("voiture");
                distance = data.getString("distance");
                nbre_courses = data.getString("nbre_courses");
                tarif_proposer = data.getString("tarif_proposer");
                countdown_restant = data.getString("countdown_restant");
            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("negocier_propositions");
            intent.putExtra("id_user_driver", id_user_driver);
            intent.putExtra("id_course", id_course);
            intent.putExtra("vrai_prenom", vrai_prenom);
            intent.putExtra("driver_photo_profil", driver_photo_profil);
            intent.putExtra("driver_note", driver_note);
            intent.putExtra("voiture", voiture);
            intent.putExtra("distance", distance);
            intent.putExtra("nbre_courses", nbre_courses);
            intent.putExtra("tarif_proposer", tarif_proposer);
            intent.putExtra("countdown_restant", countdown_restant);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * The propositions array is turned back into a string and parsed by Gson into
     * MaCourseProposition objects. With a List type token Gson builds an ArrayList, which makes
     * the cast for putParcelableArrayListExtra hold.
     */
    public Emitter.Listener liste_refresh_propositions = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            String id_course_recherche_en_cours;

            List<MaCourseProposition> results;

            try {
                // Both keys are required; a missing id_course_recherche_en_cours or propositions
                // array drops the whole event.
                id_course_recherche_en_cours = data.getString("id_course_recherche_en_cours");
                JSONArray jsonArr = data.getJSONArray("propositions");
                Gson gson = new Gson();
                Type type = new TypeToken<List<MaCourseProposition>>(){}.getType();
                results = gson.fromJson(jsonArr.toString(), type);

            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("liste_refresh_propositions");
            intent.putExtra("id_course_recherche_en_cours", id_course_recherche_en_cours);
            intent.putParcelableArrayListExtra("propositions", (ArrayList<? extends Parcelable>) results);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * Forwards only the ride id the new price applies to.
     */
    public Emitter.Listener negocier_new_prix_passager = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONObject data = (JSONObject) args[0];
            String id_course;

            try {
                id_course = data.getString("id_course");

            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("negocier_new_prix_passager");
            intent.putExtra("id_course", id_course);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * No field of the payload is read, so the broadcast carries no extras.
     */
    public Emitter.Listener confirmation_course_annule = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            JSONObject objet = (JSONObject) args[0];


            Intent intent = new Intent("confirmation_course_annule");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

        }
    };



    /**
     * Forwards the ride's new status along with its id; both fields are required.
     */
    public Emitter.Listener confirmation_course_pas_commence_annule = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            JSONObject objet = (JSONObject) args[0];
            String status_course,id_course;
            try {
                status_course = objet.getString("status_course");
                id_course = objet.getString("id_course");
            } catch (JSONException e) {
                return;
            }

            Intent intent = new Intent("confirmation_course_pas_commence_annule");
            intent.putExtra("status_course", status_course);
            intent.putExtra("id_course", id_course);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

        }
    };



    /**
     * Payload-free relay: receivers only learn that the ride has started.
     */
    public Emitter.Listener confirmation_course_commencer = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Intent intent = new Intent("confirmation_course_commencer");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };


    /**
     * Payload-free relay: receivers only learn that the ride has finished.
     */
    public Emitter.Listener confirmation_course_terminer = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Intent intent = new Intent("confirmation_course_terminer");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };


    /**
     * Broadcasts connect so that screens can react when the socket is up.
     */
    public Emitter.Listener connect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Log.i("resultat", "EVENT : connect");
            Intent intent = new Intent("connect");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };


    /**
     * The first argument, usually the exception from the failed attempt, is only logged; the
     * broadcast itself carries no details.
     */
    public Emitter.Listener connect_error = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Object arg = args[0];

            Log.i("resultat", "EVENT : connect_error = "+(arg != null ? arg.toString() : ""));

            Intent intent = new Intent("connect_error");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
    };

    /**
     * From here on the listeners only log, or in the ping and pong cases do nothing, so these
     * connection states never reach the rest of the app through broadcasts.
     */
    public Emitter.Listener EVENT_CONNECT_TIMEOUT = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_CONNECT_TIMEOUT");

        }
    };

    public Emitter.Listener EVENT_CONNECTING = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_CONNECTING");
        }
    };

    public Emitter.Listener EVENT_DISCONNECT = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_DISCONNECT");
        }
    };

    public Emitter.Listener EVENT_ERROR = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_ERROR");

            // The error object is read from the first argument and only written to the log.
            Object arg = args[0];

            Log.i("resultat", "error: "+(arg != null ? arg.toString() : ""));
        }
    };

    public Emitter.Listener EVENT_MESSAGE = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_MESSAGE");
        }
    };


    /**
     * Registered with an empty body, so ping events cause no action and no log line.
     */
    public Emitter.Listener EVENT_PING = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
        }
    };

    public Emitter.Listener EVENT_PONG = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
        }
    };

    /**
     * Only logs; the connect listener above handles broadcasting when the connection is restored.
     */
    public Emitter.Listener EVENT_RECONNECT = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Log.i("resultat", "EVENT : EVENT_RECONNECT");

        }
    };

    public Emitter.Listener EVENT_RECONNECT_ATTEMPT = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_RECONNECT_ATTEMPT");
        }
    };

    public Emitter.Listener EVENT_RECONNECT_ERROR = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_RECONNECT_ERROR");
        }
    };

    public Emitter.Listener EVENT_RECONNECT_FAILED = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_RECONNECT_FAILED");
        }
    };

    public Emitter.Listener EVENT_RECONNECTING = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {


            Log.i("resultat", "EVENT : EVENT_RECONNECTING");
        }
    };


}
