/*
 * Gson fills these fields from the JSON keys named in SerializedName, and any key absent from the
 * reply leaves its field null. Because RestClient uses GsonConverterFactory.create() with default
 * settings, the Expose marks have no effect there. The constructor is for messages built locally;
 * it sets four fields and leaves the rest null.
 */
package com.ak.poulay.coursa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of most server calls: a message ("ok" or the error to show) and the values some calls add.
 */
public class Message {

    /**
     * Screens compare this text with "ok" to tell success, and show it otherwise.
     */
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("contenu")
    @Expose
    private String contenu;

    @SerializedName("token_principal")
    @Expose
    private String tokenPrincipal;

    @SerializedName("user_existe")
    @Expose
    private String userExiste;

    @SerializedName("adresse")
    @Expose
    private String adresse;

    @SerializedName("date_message")
    @Expose
    private String dateMessage;

    @SerializedName("heure_message")
    @Expose
    private String heureMessage;

    @SerializedName("origine")
    @Expose
    private String origine;

    /**
     * contenu, tokenPrincipal, userExiste and adresse stay null for an instance built here.
     */
    public Message(String message, String dateMessage, String heureMessage, String origine) {
        this.message = message;
        this.dateMessage = dateMessage;
        this.heureMessage = heureMessage;
        this.origine = origine;
    }

    public String getMessage() {
        return message;
    }

    public String getContenu() {
        return contenu;
    }

    public String getTokenPrincipal() {
        return tokenPrincipal;
    }

    public String getUserExiste() {
        return userExiste;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getDateMessage() {
        return dateMessage;
    }

    public String getHeureMessage() {
        return heureMessage;
    }

    public String getOrigine() {
        return origine;
    }
}
