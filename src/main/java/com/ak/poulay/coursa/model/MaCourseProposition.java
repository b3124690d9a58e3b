/*
 * Carries one driver's offer for a ride, filled by Gson from named JSON keys or by its
 * constructor, and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the ten String fields in one fixed order, and CREATOR rebuilds instances from
 * that stream. The CountDownTimer lives only in memory: it is not parceled, so an instance rebuilt
 * from a Parcel has a null timer.
 */
package com.ak.poulay.coursa.model;

import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaCourseProposition implements Parcelable {

    @SerializedName("id_course")
    @Expose
    private String idCourse;
    @SerializedName("driver_photo_profil")
    @Expose
    private String driverPhotoProfil;
    @SerializedName("tarif_proposer")
    @Expose
    private String tarifProposer;
    /**
     * The field named prenom is bound to the "vrai_prenom" key. JSON that carries only a plain
     * "prenom" key therefore leaves it null.
     */
    @SerializedName("vrai_prenom")
    @Expose
    private String prenom;
    @SerializedName("driver_note")
    @Expose
    private String driverNote;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("nbre_courses")
    @Expose
    private String nbreCourses;
    @SerializedName("voiture")
    @Expose
    private String voiture;
    @SerializedName("id_user_driver")
    @Expose
    private String idUserDriver;
    @SerializedName("countdown_restant")
    @Expose
    private String countdownRestant;
    /**
     * Neither written to nor read from the Parcel, so it exists only on the instance where
     * setTimer was called. Every copy made through CREATOR starts with it null.
     */
    @SerializedName("timer")
    @Expose
    private CountDownTimer timer;

    public CountDownTimer getTimer() {
        return timer;
    }

    public void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }

    public String getIdUserDriver() {
        return idUserDriver;
    }

    public void setIdUserDriver(String idUserDriver) {
        this.idUserDriver = idUserDriver;
    }

    public String getCountdownRestant() {
        return countdownRestant;
    }

    public void setCountdownRestant(String countdownRestant) {
        this.countdownRestant = countdownRestant;
    }

    /**
     * Parameters start with idUserDriver, unlike the parcel order, which starts with idCourse. All
     * are Strings, so a swapped argument compiles and silently fills the wrong field. The timer
     * stays null until setTimer is called.
     */
    public MaCourseProposition(String idUserDriver, String idCourse, String driverPhotoProfil, String tarifProposer, String prenom, String driverNote, String distance, String nbreCourses, String voiture, String countdownRestant) {
        this.idUserDriver = idUserDriver;
        this.idCourse = idCourse;
        this.driverPhotoProfil = driverPhotoProfil;
        this.prenom = prenom;
        this.tarifProposer = tarifProposer;
        this.driverNote = driverNote;
        this.distance = distance;
        this.nbreCourses = nbreCourses;
        this.voiture = voiture;
        this.countdownRestant = countdownRestant;
    }

    public String getIdCourse() {
        return idCourse;
    }

    public void setIdCourse(String idCourse) {
        this.idCourse = idCourse;
    }

    public String getDriverPhotoProfil() {
        return driverPhotoProfil;
    }

    public void setDriverPhotoProfil(String driverPhotoProfil) {
        this.driverPhotoProfil = driverPhotoProfil;
    }

    public String getTarifProposer() {
        return tarifProposer;
    }

    public void setTarifProposer(String tarifProposer) {
        this.tarifProposer = tarifProposer;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getDriverNote() {
        return driverNote;
    }

    public void setDriverNote(String driverNote) {
        this.driverNote = driverNote;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getNbreCourses() {
        return nbreCourses;
    }

    public void setNbreCourses(String nbreCourses) {
        this.nbreCourses = nbreCourses;
    }

    public String getVoiture() {
        return voiture;
    }

    public void setVoiture(String voiture) {
        this.voiture = voiture;
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later value into the wrong
     * field.
     */
    protected MaCourseProposition(Parcel in) {
        idCourse = in.readString();
        driverPhotoProfil = in.readString();
        tarifProposer = in.readString();
        prenom = in.readString();
        driverNote = in.readString();
        distance = in.readString();
        nbreCourses = in.readString();
        voiture = in.readString();
        idUserDriver = in.readString();
        countdownRestant = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel.
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<MaCourseProposition> CREATOR = new Creator<MaCourseProposition>() {
        @Override
        public MaCourseProposition createFromParcel(Parcel in) {
            return new MaCourseProposition(in);
        }

        @Override
        public MaCourseProposition[] newArray(int size) {
            return new MaCourseProposition[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idCourse);
        dest.writeString(driverPhotoProfil);
        dest.writeString(tarifProposer);
        dest.writeString(prenom);
        dest.writeString(driverNote);
        dest.writeString(distance);
        dest.writeString(nbreCourses);
        dest.writeString(voiture);
        dest.writeString(idUserDriver);
        dest.writeString(countdownRestant);
    }
}
