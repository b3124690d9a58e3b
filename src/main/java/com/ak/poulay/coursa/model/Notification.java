/*
 * Holds one notification as Gson maps it from JSON: id, title, description, photo address, promo
 * code and promo conditions. Each field is a string read from the snake_case key named in its
 * SerializedName. The constructor sets every field except the id, which stays null until Gson
 * fills it or setIdNotifications is called. MyAdapterNotif reads the title, description and photo
 * from it, and it treats an empty photo string as no photo.
 */
package com.ak.poulay.coursa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {
    @SerializedName("id_notifications")
    @Expose
    private String idNotifications;

    @SerializedName("titre_notification")
    @Expose
    private String titreNotification;
    @SerializedName("description_notification")
    @Expose
    private String descriptionNotification;
    @SerializedName("photo_notification")
    @Expose
    private String photoNotification;
    @SerializedName("code_promo")
    @Expose
    private String codePromo;
    @SerializedName("conditions_promo")
    @Expose
    private String conditionsPromo;

    /**
     * Builds a notification in code, with no id parameter.
     */
    public Notification(String titreNotification, String descriptionNotification, String photoNotification, String codePromo, String conditionsPromo) {
        this.titreNotification = titreNotification;
        this.descriptionNotification = descriptionNotification;
        this.photoNotification = photoNotification;
        this.codePromo = codePromo;
        this.conditionsPromo = conditionsPromo;
    }

    public String getIdNotifications() {
        return idNotifications;
    }

    public void setIdNotifications(String idNotifications) {
        this.idNotifications = idNotifications;
    }

    public String getTitreNotification() {
        return titreNotification;
    }

    public void setTitreNotification(String titreNotification) {
        this.titreNotification = titreNotification;
    }

    public String getDescriptionNotification() {
        return descriptionNotification;
    }

    public void setDescriptionNotification(String descriptionNotification) {
        this.descriptionNotification = descriptionNotification;
    }

    /**
     * MyAdapterNotif calls equals on this value, so it must be non-null, with "" meaning no photo.
     */
    public String getPhotoNotification() {
        return photoNotification;
    }

    public void setPhotoNotification(String photoNotification) {
        this.photoNotification = photoNotification;
    }

    public String getCodePromo() {
        return codePromo;
    }

    public void setCodePromo(String codePromo) {
        this.codePromo = codePromo;
    }

    public String getConditionsPromo() {
        return conditionsPromo;
    }

    public void setConditionsPromo(String conditionsPromo) {
        this.conditionsPromo = conditionsPromo;
    }

}
