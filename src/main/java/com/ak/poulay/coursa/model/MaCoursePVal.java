/*
 * Holds one ride record as Gson maps it from JSON, each field bound to a key through
 * @SerializedName, and can also be built by hand through a constructor that fills only part of it.
 * The JSON it reads carries named keys such as "id_course" alongside numeric keys "0" to "35".
 * Each key lands in its own String field, so the named set and the numeric set never share
 * storage. Every value stays a String, so dates, coordinates, fares and flags arrive unparsed and
 * callers must convert them. The only computed value is the fare, which the constructor suffixes
 * with " DA"; every other member just stores or returns a field.
 */
package com.ak.poulay.coursa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaCoursePVal {

    @SerializedName("id_course")
    @Expose
    private String idCourse;
    /**
     * The numeric keys live in fields of their own, apart from the named fields declared between
     * them. value0 and positionDepart are separate, so reading one never yields the JSON value of
     * the other, and setting one leaves the other as it was.
     */
    @SerializedName("0")
    @Expose
    private String value0;
    @SerializedName("position_depart")
    @Expose
    private String positionDepart;
    @SerializedName("1")
    @Expose
    private String value1;
    @SerializedName("position_destination")
    @Expose
    private String positionDestination;
    @SerializedName("2")
    @Expose
    private String value2;
    @SerializedName("depart")
    @Expose
    private String depart;
    @SerializedName("3")
    @Expose
    private String value3;
    @SerializedName("destination")
    @Expose
    private String destination;
    @SerializedName("4")
    @Expose
    private String value4;
    @SerializedName("id_user_passager")
    @Expose
    private String idUserPassager;
    @SerializedName("5")
    @Expose
    private String value5;
    @SerializedName("id_driver")
    @Expose
    private String idDriver;
    @SerializedName("6")
    @Expose
    private String value6;
    /**
     * Its format depends on how the instance was made. A value read by Gson is the raw
     * "course_tarif" text, while a value set through the constructor ends in " DA".
     */
    @SerializedName("course_tarif")
    @Expose
    private String courseTarif;
    @SerializedName("7")
    @Expose
    private String value7;
    @SerializedName("course_duree")
    @Expose
    private String courseDuree;
    @SerializedName("8")
    @Expose
    private String value8;
    @SerializedName("course_date")
    @Expose
    private String courseDate;
    @SerializedName("9")
    @Expose
    private String value9;
    @SerializedName("course_heure")
    @Expose
    private String courseHeure;
    @SerializedName("10")
    @Expose
    private String value10;
    /**
     * These ride-state fields (confirmer, en_cours, annuler, commencer, terminer) are stored as
     * raw strings with no parsing. Their possible values are whatever the JSON or a setter
     * supplies, and callers must compare them as text.
     */
    @SerializedName("confirmer")
    @Expose
    private String confirmer;
    @SerializedName("11")
    @Expose
    private String value11;
    @SerializedName("en_cours")
    @Expose
    private String enCours;
    @SerializedName("12")
    @Expose
    private String value12;
    @SerializedName("annuler")
    @Expose
    private String annuler;
    @SerializedName("13")
    @Expose
    private String value13;
    @SerializedName("commencer")
    @Expose
    private String commencer;
    @SerializedName("14")
    @Expose
    private String value14;
    @SerializedName("terminer")
    @Expose
    private String terminer;
    @SerializedName("15")
    @Expose
    private String value15;
    @SerializedName("driver_fiche_complete")
    @Expose
    private String driverFicheComplete;
    @SerializedName("16")
    @Expose
    private String value16;
    @SerializedName("passager_fiche_complete")
    @Expose
    private String passagerFicheComplete;
    @SerializedName("17")
    @Expose
    private String value17;
    /**
     * The numeric keys do not track the named ones one for one. "17" and "18", "27" and "28", and
     * "32" and "33" are each declared back to back. So do not infer that valueN belongs to the
     * named field declared beside it.
     */
    @SerializedName("18")
    @Expose
    private String value18;
    @SerializedName("id_user")
    @Expose
    private String idUser;
    @SerializedName("19")
    @Expose
    private String value19;
    /**
     * Coordinates are kept as text. A caller parsing them with Double.parseDouble gets a
     * NumberFormatException on malformed text and a NullPointerException when the key was absent
     * and the field is null.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("20")
    @Expose
    private String value20;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("21")
    @Expose
    private String value21;
    @SerializedName("online")
    @Expose
    private String online;
    @SerializedName("22")
    @Expose
    private String value22;
    @SerializedName("demande_en_cours")
    @Expose
    private String demandeEnCours;
    @SerializedName("23")
    @Expose
    private String value23;
    @SerializedName("marque")
    @Expose
    private String marque;
    @SerializedName("24")
    @Expose
    private String value24;
    @SerializedName("modele")
    @Expose
    private String modele;
    @SerializedName("25")
    @Expose
    private String value25;
    @SerializedName("matricule")
    @Expose
    private String matricule;
    @SerializedName("26")
    @Expose
    private String value26;
    @SerializedName("driver_note")
    @Expose
    private String driverNote;
    @SerializedName("27")
    @Expose
    private String value27;
    @SerializedName("28")
    @Expose
    private String value28;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("29")
    @Expose
    private String value29;
    @SerializedName("nom")
    @Expose
    private String nom;
    @SerializedName("30")
    @Expose
    private String value30;
    @SerializedName("prenom")
    @Expose
    private String prenom;
    @SerializedName("31")
    @Expose
    private String value31;
    @SerializedName("date_naissance")
    @Expose
    private String dateNaissance;
    @SerializedName("32")
    @Expose
    private String value32;
    @SerializedName("33")
    @Expose
    private String value33;
    @SerializedName("photo_profil")
    @Expose
    private String photoProfil;
    @SerializedName("34")
    @Expose
    private String value34;
    @SerializedName("user_note")
    @Expose
    private String userNote;
    @SerializedName("35")
    @Expose
    private String value35;
    /**
     * From here to the end of the fields no numeric key is declared. Each field below is filled
     * both from its named key and by the constructor.
     */
    @SerializedName("note_donnee")
    @Expose
    private String noteDonnee;
    @SerializedName("commentaire")
    @Expose
    private String commentaire;
    @SerializedName("status_reservation")
    @Expose
    private String statusReservation;
    @SerializedName("signaler")
    @Expose
    private String signaler;
    @SerializedName("status_reclamation")
    @Expose
    private String statusReclamation;
    @SerializedName("reclamation_message")
    @Expose
    private String reclamationMessage;
    @SerializedName("reclamation_reponse")
    @Expose
    private String reclamationReponse;
    @SerializedName("date_reclamation")
    @Expose
    private String dateReclamation;
    @SerializedName("heure_reclamation")
    @Expose
    private String heureReclamation;
    @SerializedName("date_reclamation_reponse")
    @Expose
    private String dateReclamationReponse;
    @SerializedName("heure_reclamation_reponse")
    @Expose
    private String heureReclamationReponse;
    @SerializedName("driver_photo_profil")
    @Expose
    private String driverPhotoProfil;


    /**
     * Fills 22 fields from its arguments and leaves the rest null, including every valueN field,
     * positionDepart, latitude, longitude, online and photoProfil. The parameters run idCourse,
     * driverPhotoProfil, courseDate, courseHeure, tarif, depart and onward, an order unlike the
     * field order. Since all of them are Strings, an argument passed out of place still compiles
     * and silently lands in the wrong field.
     */
    public MaCoursePVal(String idCourse, String driverPhotoProfil, String courseDate, String courseHeure, String tarif, String depart, String destination, String nom, String prenom, String driverNote, String noteDonnee, String commentaire, String statusReservation, String telephone, String signaler,String statusReclamation,String reclamationMessage, String reclamationReponse, String dateReclamation,  String heureReclamation, String dateReclamationReponse, String heureReclamationReponse) {
        this.idCourse = idCourse;
        this.driverPhotoProfil = driverPhotoProfil;
        this.courseDate = courseDate;
        this.courseHeure = courseHeure;
        // The fare gains a space and " DA", so tarif "350" is stored as "350 DA". String
        // concatenation turns a null tarif into the text "null DA" rather than leaving the field
        // null.
        courseTarif = tarif + " DA";
        this.depart = depart;
        this.destination = destination;
        this.nom = nom;
        this.prenom = prenom;
        this.driverNote = driverNote;
        this.noteDonnee = noteDonnee;
        this.commentaire = commentaire;
        this.statusReservation = statusReservation;
        this.telephone = telephone;
        this.signaler = signaler;
        this.statusReclamation = statusReclamation;
        this.reclamationMessage = reclamationMessage;
        this.reclamationReponse = reclamationReponse;
        this.dateReclamation = dateReclamation;
        this.heureReclamation = heureReclamation;
        this.dateReclamationReponse = dateReclamationReponse;
        this.heureReclamationReponse = heureReclamationReponse;
    }

    public String getIdCourse() {
        return idCourse;
    }

    public void setIdCourse(String idCourse) {
        this.idCourse = idCourse;
    }

    /**
     * The get0 to get35 and set0 to set35 pairs read and write only the numeric-key fields. There
     * is no lookup by number; each index has its own fixed method, so adding a key means adding a
     * field and a pair of methods.
     */
    public String get0() {
        return value0;
    }

    public void set0(String value0) {
        this.value0 = value0;
    }

    public String getPositionDepart() {
        return positionDepart;
    }

    public void setPositionDepart(String positionDepart) {
        this.positionDepart = positionDepart;
    }

    public String get1() {
        return value1;
    }

    public void set1(String value1) {
        this.value1 = value1;
    }

    public String getPositionDestination() {
        return positionDestination;
    }

    public void setPositionDestination(String positionDestination) {
        this.positionDestination = positionDestination;
    }

    public String get2() {
        return value2;
    }

    public void set2(String value2) {
        this.value2 = value2;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String get3() {
        return value3;
    }

    public void set3(String value3) {
        this.value3 = value3;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String get4() {
        return value4;
    }

    public void set4(String value4) {
        this.value4 = value4;
    }

    public String getIdUserPassager() {
        return idUserPassager;
    }

    public void setIdUserPassager(String idUserPassager) {
        this.idUserPassager = idUserPassager;
    }

    public String get5() {
        return value5;
    }

    public void set5(String value5) {
        this.value5 = value5;
    }

    public String getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(String idDriver) {
        this.idDriver = idDriver;
    }

    public String get6() {
        return value6;
    }

    public void set6(String value6) {
        this.value6 = value6;
    }

    /**
     * Returns the stored text unchanged. A constructed instance given "350" yields "350 DA", while
     * a Gson-filled one yields exactly what the "course_tarif" key held.
     */
    public String getCourseTarif() {
        return courseTarif;
    }

    /**
     * Stores the argument as is, without the " DA" suffix the constructor adds. Include the suffix
     * yourself if the value must match constructed instances.
     */
    public void setCourseTarif(String courseTarif) {
        this.courseTarif = courseTarif;
    }

    public String get7() {
        return value7;
    }

    public void set7(String value7) {
        this.value7 = value7;
    }

    public String getCourseDuree() {
        return courseDuree;
    }

    public void setCourseDuree(String courseDuree) {
        this.courseDuree = courseDuree;
    }

    public String get8() {
        return value8;
    }

    public void set8(String value8) {
        this.value8 = value8;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String get9() {
        return value9;
    }

    public void set9(String value9) {
        this.value9 = value9;
    }

    public String getCourseHeure() {
        return courseHeure;
    }

    public void setCourseHeure(String courseHeure) {
        this.courseHeure = courseHeure;
    }

    public String get10() {
        return value10;
    }

    public void set10(String value10) {
        this.value10 = value10;
    }

    public String getConfirmer() {
        return confirmer;
    }

    public void setConfirmer(String confirmer) {
        this.confirmer = confirmer;
    }

    public String get11() {
        return value11;
    }

    public void set11(String value11) {
        this.value11 = value11;
    }

    public String getEnCours() {
        return enCours;
    }

    public void setEnCours(String enCours) {
        this.enCours = enCours;
    }

    public String get12() {
        return value12;
    }

    public void set12(String value12) {
        this.value12 = value12;
    }

    public String getAnnuler() {
        return annuler;
    }

    public void setAnnuler(String annuler) {
        this.annuler = annuler;
    }

    public String get13() {
        return value13;
    }

    public void set13(String value13) {
        this.value13 = value13;
    }

    public String getCommencer() {
        return commencer;
    }

    public void setCommencer(String commencer) {
        this.commencer = commencer;
    }

    public String get14() {
        return value14;
    }

    public void set14(String value14) {
        this.value14 = value14;
    }

    public String getTerminer() {
        return terminer;
    }

    public void setTerminer(String terminer) {
        this.terminer = terminer;
    }

    public String get15() {
        return value15;
    }

    public void set15(String value15) {
        this.value15 = value15;
    }

    /**
     * The two fiche-complete flags are independent strings. The constructor sets neither of them,
     * so they stay null unless Gson or a setter fills them.
     */
    public String getDriverFicheComplete() {
        return driverFicheComplete;
    }

    public void setDriverFicheComplete(String driverFicheComplete) {
        this.driverFicheComplete = driverFicheComplete;
    }

    public String get16() {
        return value16;
    }

    public void set16(String value16) {
        this.value16 = value16;
    }

    public String getPassagerFicheComplete() {
        return passagerFicheComplete;
    }

    public void setPassagerFicheComplete(String passagerFicheComplete) {
        this.passagerFicheComplete = passagerFicheComplete;
    }

    public String get17() {
        return value17;
    }

    public void set17(String value17) {
        this.value17 = value17;
    }

    public String get18() {
        return value18;
    }

    public void set18(String value18) {
        this.value18 = value18;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String get19() {
        return value19;
    }

    public void set19(String value19) {
        this.value19 = value19;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String get20() {
        return value20;
    }

    public void set20(String value20) {
        this.value20 = value20;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String get21() {
        return value21;
    }

    public void set21(String value21) {
        this.value21 = value21;
    }

    /**
     * The driver's live state fields (latitude, longitude, online, demande_en_cours) are never set
     * by the constructor. They are null on hand-built instances.
     */
    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String get22() {
        return value22;
    }

    public void set22(String value22) {
        this.value22 = value22;
    }

    public String getDemandeEnCours() {
        return demandeEnCours;
    }

    public void setDemandeEnCours(String demandeEnCours) {
        this.demandeEnCours = demandeEnCours;
    }

    public String get23() {
        return value23;
    }

    public void set23(String value23) {
        this.value23 = value23;
    }

    /**
     * Vehicle details (marque, modele, matricule) come only from JSON or their setters; the
     * constructor does not touch them.
     */
    public String getMarque() {
        return marque;
    }

    public void setMarque(String marque) {
        this.marque = marque;
    }

    public String get24() {
        return value24;
    }

    public void set24(String value24) {
        this.value24 = value24;
    }

    public String getModele() {
        return modele;
    }

    public void setModele(String modele) {
        this.modele = modele;
    }

    public String get25() {
        return value25;
    }

    public void set25(String value25) {
        this.value25 = value25;
    }

    public String getMatricule() {
        return matricule;
    }

    public void setMatricule(String matricule) {
        this.matricule = matricule;
    }

    public String get26() {
        return value26;
    }

    public void set26(String value26) {
        this.value26 = value26;
    }

    public String getDriverNote() {
        return driverNote;
    }

    public void setDriverNote(String driverNote) {
        this.driverNote = driverNote;
    }

    public String get27() {
        return value27;
    }

    public void set27(String value27) {
        this.value27 = value27;
    }

    public String get28() {
        return value28;
    }

    public void set28(String value28) {
        this.value28 = value28;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String get29() {
        return value29;
    }

    public void set29(String value29) {
        this.value29 = value29;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String get30() {
        return value30;
    }

    public void set30(String value30) {
        this.value30 = value30;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String get31() {
        return value31;
    }

    public void set31(String value31) {
        this.value31 = value31;
    }

    /**
     * The birth date is not a constructor argument, so it stays null unless Gson or
     * setDateNaissance supplies it. It is kept as text with no date parsing.
     */
    public String getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String get32() {
        return value32;
    }

    public void set32(String value32) {
        this.value32 = value32;
    }

    public String get33() {
        return value33;
    }

    public void set33(String value33) {
        this.value33 = value33;
    }

    /**
     * Distinct from driverPhotoProfil. This field is filled only from "photo_profil" or by its
     * setter, never by the constructor.
     */
    public String getPhotoProfil() {
        return photoProfil;
    }

    public void setPhotoProfil(String photoProfil) {
        this.photoProfil = photoProfil;
    }

    public String get34() {
        return value34;
    }

    public void set34(String value34) {
        this.value34 = value34;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    public String get35() {
        return value35;
    }

    public void set35(String value35) {
        this.value35 = value35;
    }

    /**
     * The rating given and its comment are stored separately. Setting one neither checks nor
     * clears the other.
     */
    public String getNoteDonnee() {
        return noteDonnee;
    }

    public void setNoteDonnee(String noteDonnee) {
        this.noteDonnee = noteDonnee;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    /**
     * Returns the reservation status exactly as stored. Nothing here maps it to a fixed set of
     * states, so any text from the JSON or the constructor comes back untouched.
     */
    public String getStatusReservation() {
        return statusReservation;
    }

    public void setStatusReservation(String statusReservation) {
        this.statusReservation = statusReservation;
    }

    public String getSignaler() {
        return signaler;
    }

    public void setSignaler(String signaler) {
        this.signaler = signaler;
    }

    /**
     * The complaint message and its reply are independent fields. Setting one never changes the
     * other or the date and time fields that go with them.
     */
    public String getReclamationMessage() {
        return reclamationMessage;
    }

    public void setReclamationMessage(String reclamationMessage) {
        this.reclamationMessage = reclamationMessage;
    }

    public String getReclamationReponse() {
        return reclamationReponse;
    }

    public void setReclamationReponse(String reclamationReponse) {
        this.reclamationReponse = reclamationReponse;
    }

    public String getStatusReclamation() {
        return statusReclamation;
    }

    public void setStatusReclamation(String statusReclamation) {
        this.statusReclamation = statusReclamation;
    }

    /**
     * The date and the time of the reply are kept in two separate strings, as are those of the
     * complaint itself. Nothing here joins or validates them.
     */
    public String getDateReclamationReponse() {
        return dateReclamationReponse;
    }

    public void setDateReclamationReponse(String dateReclamationReponse) {
        this.dateReclamationReponse = dateReclamationReponse;
    }

    public String getHeureReclamationReponse() {
        return heureReclamationReponse;
    }

    public void setHeureReclamationReponse(String heureReclamationReponse) {
        this.heureReclamationReponse = heureReclamationReponse;
    }

    public String getDateReclamation() {
        return dateReclamation;
    }

    public void setDateReclamation(String dateReclamation) {
        this.dateReclamation = dateReclamation;
    }

    public String getHeureReclamation() {
        return heureReclamation;
    }

    public void setHeureReclamation(String heureReclamation) {
        this.heureReclamation = heureReclamation;
    }
    /**
     * Filled both by the constructor and from the "driver_photo_profil" key. Unlike photoProfil,
     * it is set on hand-built instances.
     */
    public String getDriverPhotoProfil() {
        return driverPhotoProfil;
    }

    public void setDriverPhotoProfil(String driverPhotoProfil) {
        this.driverPhotoProfil = driverPhotoProfil;
    }
}
