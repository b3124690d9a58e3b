/*
 * Filled only by Gson from the server reply, with no setters or constructor, so each field is null
 * when its key is absent. Every value, including the delays, amounts, counts and on/off flags, is
 * kept as a String, and a caller needing a number or a boolean must convert it itself. The getters
 * return the fields unchanged.
 */
package com.ak.poulay.coursa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The passenger's profile and settings as the server sends them (telephone.php, inserer_user.php).
 */
public class User {

    /**
     * "ok" on success, which UserRegistration1Activity checks after inserer_user.php; otherwise
     * the text it shows as an error.
     */
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("token_autoriser")
    @Expose
    private String tokenAutoriser;

    @SerializedName("id_user")
    @Expose
    private String idUser;

    @SerializedName("telephone")
    @Expose
    private String telephone;

    @SerializedName("nom")
    @Expose
    private String nom;

    @SerializedName("prenom")
    @Expose
    private String prenom;

    @SerializedName("date_naissance")
    @Expose
    private String dateNaissance;

    @SerializedName("photo_profil")
    @Expose
    private String photoProfil;

    /**
     * A rating kept as text; turning it into a number is up to the reader.
     */
    @SerializedName("user_note")
    @Expose
    private String userNote;

    @SerializedName("user_activer")
    @Expose
    private String userActiver;

    /**
     * A count kept as text; Integer.parseInt turns "3" into 3 but throws on null.
     */
    @SerializedName("nbre_notif")
    @Expose
    private String nbreNotif;

    /**
     * Two delay fields exist, one in seconds and one in minutes; they are read independently, and
     * nothing here checks that they agree.
     */
    @SerializedName("delai_annulation_secondes")
    @Expose
    private String delaiAnnulationSecondes;

    @SerializedName("delai_annulation_minutes")
    @Expose
    private String delaiAnnulationMinutes;

    @SerializedName("ask_for_review_reccurence")
    @Expose
    private String askForReviewReccurence;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * A delay in seconds kept as text, like the cancellation delays.
     */
    @SerializedName("delai_refresh_secondes")
    @Expose
    private String delaiRefreshSecondes;

    @SerializedName("confort_activer")
    @Expose
    private String confortActiver;

    @SerializedName("code_parrainage")
    @Expose
    private String codeParrainage;

    @SerializedName("titre_parrainage")
    @Expose
    private String titreParrainage;

    /**
     * The two sponsorship amounts are kept as plain text, with no currency or number parsing done
     * here.
     */
    @SerializedName("montant_parrainage_obtenir")
    @Expose
    private String montantParrainageObtenir;

    @SerializedName("montant_parrainage_offrir")
    @Expose
    private String montantParrainageOffrir;

    @SerializedName("afficher_reduction")
    @Expose
    private String afficherReduction;

    @SerializedName("parrainage_activer")
    @Expose
    private String parrainageActiver;

    @SerializedName("titre_assistance")
    @Expose
    private String titreAssistance;

    /**
     * Whatever list of course ids the server sends arrives as one string; no splitting is done in
     * this class.
     */
    @SerializedName("liste_id_course_reclamations")
    @Expose
    private String listeIdCourseReclamations;

    /**
     * The four alert fields come as separate keys, and any of them may be null if the server omits
     * it.
     */
    @SerializedName("alerte_titre")
    @Expose
    private String alerteTitre;

    @SerializedName("alerte_message")
    @Expose
    private String alerteMessage;

    @SerializedName("alerte_contenu")
    @Expose
    private String alerteContenu;

    @SerializedName("alerte_text_bouton")
    @Expose
    private String alerteTextBouton;

    @SerializedName("afficher_messaging")
    @Expose
    private String afficherMessaging;

    /**
     * Kept as text like every other value; any arithmetic needs a conversion first.
     */
    @SerializedName("prix_variation")
    @Expose
    private String prixVariation;

    @SerializedName("activer_enchere")
    @Expose
    private String activerEnchere;

    /**
     * Getters are plain reads; a null here means the reply did not contain the key.
     */
    public String getMessage() {
        return message;
    }

    public String getTokenAutoriser() {
        return tokenAutoriser;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    public String getPhotoProfil() {
        return photoProfil;
    }

    public String getUserNote() {
        return userNote;
    }

    public String getUserActiver() {
        return userActiver;
    }

    public String getNbreNotif() {
        return nbreNotif;
    }

    public String getDelaiAnnulationSecondes() {
        return delaiAnnulationSecondes;
    }

    public String getDelaiAnnulationMinutes() {
        return delaiAnnulationMinutes;
    }

    public String getAskForReviewReccurence() {
        return askForReviewReccurence;
    }

    public String getEmail() {
        return email;
    }

    public String getDelaiRefreshSecondes() {
        return delaiRefreshSecondes;
    }

    public String getConfortActiver() {
        return confortActiver;
    }

    public String getCodeParrainage() {
        return codeParrainage;
    }

    public String getTitreParrainage() {
        return titreParrainage;
    }

    public String getMontantParrainageObtenir() {
        return montantParrainageObtenir;
    }

    public String getMontantParrainageOffrir() {
        return montantParrainageOffrir;
    }

    public String getAfficherReduction() {
        return afficherReduction;
    }

    public String getParrainageActiver() {
        return parrainageActiver;
    }

    public String getTitreAssistance() {
        return titreAssistance;
    }

    public String getListeIdCourseReclamations() {
        return listeIdCourseReclamations;
    }

    public String getAlerteTitre() {
        return alerteTitre;
    }

    public String getAlerteMessage() {
        return alerteMessage;
    }

    public String getAlerteContenu() {
        return alerteContenu;
    }

    public String getAlerteTextBouton() {
        return alerteTextBouton;
    }

    public String getAfficherMessaging() {
        return afficherMessaging;
    }

    public String getPrixVariation() {
        return prixVariation;
    }

    /**
     * Flag kept as text like the other flags, so compare it as a string or convert it before use.
     */
    public String getActiverEnchere() {
        return activerEnchere;
    }
}
