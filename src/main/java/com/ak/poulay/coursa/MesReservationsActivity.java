/*
 * Lists the passenger's reservations, turns their three state flags into a readable status, and
 * opens a detail screen for the tapped one. onCreate wires the toggle group that switches to the
 * courses screen. It also reads the user data from shared preferences, builds the Retrofit service
 * and starts the first fetch, and a swipe refresh repeats that fetch. Each response clears
 * ListElements, sets a fresh adapter over it and refills it, replacing some null fields with
 * defaults. onItemClick reads the row back from the same list by position and forwards its fields
 * as Intent extras.
 */
package com.ak.poulay.coursa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.MaCoursePVal;
import com.ak.poulay.coursa.model.MyAdapterMaReservationP;
import com.ak.poulay.coursa.model.RestClient;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MesReservationsActivity extends AppCompatActivity implements MyAdapterMaReservationP.OnItemClicked {

    RecyclerView rv;
    ProgressBar progression;
    /**
     * Backing list shared with the adapter. The adapter is built over this same object, so changes
     * here show up once the adapter is notified.
     */
    List<MaCoursePVal> ListElements = new ArrayList<>();
    MyAdapterMaReservationP mAdapter;
    SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Shown only when the response has no body or an empty list, and hidden again at the start of
     * every fetch.
     */
    LinearLayout view_nothing_to_display;
    SharedPreferences sharedPref;
    APIService apiService;
    /**
     * Tab-like pair of buttons. This screen is the reservations side, and the other button opens
     * the courses list.
     */
    MaterialButtonToggleGroup buttontogglegroup;
    String code_secret, code_cache_user_id, user_id, user_telephone, user_nom, user_prenom, user_date_naissance, photo_profil_url, user_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesreservations);
        //Bouton retour dans la barre d'action
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rv = (RecyclerView) findViewById(R.id.mes_courses_rv);
        progression = (ProgressBar) findViewById(R.id.progression);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // LinearLayout ligne où l'on affiche qu'aucune course associée n'a été trouvée
        view_nothing_to_display = (LinearLayout) findViewById(R.id.view_nothing_to_display);

        buttontogglegroup = (MaterialButtonToggleGroup) findViewById(R.id.buttontogglegroup);

        // Toggle Groupe Box for Reservations or Demarres
        buttontogglegroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            // This fires both when a button is checked and when it is unchecked, so isChecked is
            // tested to react only when the courses button becomes checked.
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean isChecked) {
                // Only checking the courses button launches anything. The reservations button
                // belongs to this screen itself.
                if(checkedId == R.id.toggle_mes_courses && isChecked){

                    // Opened with request code 0 and no transition animation, so the switch looks
                    // like a tab change rather than a new screen.
                    Intent i = new Intent(MesReservationsActivity.this, MesCoursesPassagerActivity.class);
                    startActivityForResult(i, 0);
                    overridePendingTransition(0,0);
                }
                //reservtoggle -> pas besoin de faire le traitement car déjas dans la section
            }
        });

        //Appliquer une elevation null
        getSupportActionBar().setElevation(0);
        //récupération des infos de sharedpref
        update_sharpref();
        //initialiser apiService
        apiService = RestClient.getClient().create(APIService.class);
        // A few lines below, user_id is parsed as an int and multiplied by 16, so update_sharpref
        // must already have run. The stored id must be a decimal number: "7" gives "112", while ""
        // makes parseInt throw.
        rv.setLayoutManager(new LinearLayoutManager(this));
        //Génération du code cache user id
        code_cache_user_id = String.valueOf(Integer.parseInt(user_id) * 16);
        //Génération du code secret
        code_secret = "YOUR_CODE_SECRET";

        // The first load runs only after sharedPref and apiService are set, because the fetch
        // reads the token from one and builds its call from the other.
        recupererReservationsPassager();

        //rafraichir les résultats
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reruns the same page-0 request. Both callbacks stop the swipe spinner.
                        recupererReservationsPassager();
                    }
                }
        );
    }

    /**
     * Every key is the preference file name plus a suffix such as ".user_id". A missing key yields
     * "".
     */
    public void update_sharpref(){
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        user_id = sharedPref.getString(getString(R.string.preference_file_key) + ".user_id" , "");
        user_telephone = sharedPref.getString(getString(R.string.preference_file_key) + ".user_telephone" , "");
        user_nom = sharedPref.getString(getString(R.string.preference_file_key) + ".user_nom" , "");
        user_prenom = sharedPref.getString(getString(R.string.preference_file_key) + ".user_prenom" , "");
        user_date_naissance = sharedPref.getString(getString(R.string.preference_file_key) + ".user_date_naissance" , "");
        photo_profil_url = sharedPref.getString(getString(R.string.preference_file_key) + ".photo_profil_url" , "");
        user_note = sharedPref.getString(getString(R.string.preference_file_key) + ".user_note" , "");
    }

    /**
     * Hides the empty view with INVISIBLE, so it keeps its space in the layout while the request
     * runs. The list is rebuilt only in onResponse.
     */
    private void recupererReservationsPassager(){
        // Activer le progressbar
        progression.setVisibility(View.VISIBLE);
        //Supprimer la view_emty_result
        view_nothing_to_display.setVisibility(View.INVISIBLE);

        // With no stored token, the header is just "Bearer " with nothing after it.
        String token = "Bearer " + sharedPref.getString(getString(R.string.preference_file_key) + ".token_principal" , "");
        String deviceid = sharedPref.getString(getString(R.string.preference_file_key) + ".deviceid" , "");
        // Only the first page is requested here.
        String page = "0";

        Call<List<MaCoursePVal>> call = apiService.recupererReservationsPassager(page, deviceid, token);
        // Retrofit on Android runs these callbacks on the main thread, so they can change the
        // views directly.
        call.enqueue(new Callback<List<MaCoursePVal>>() {
            @Override
            public void onResponse(Call<List<MaCoursePVal>> call, Response<List<MaCoursePVal>> response) {

                // Clearing first means a refresh replaces the rows instead of adding to them.
                ListElements.clear();
                mySwipeRefreshLayout.setRefreshing(false);
                progression.setVisibility(View.INVISIBLE);

                // A new adapter is made on every response, so the click listener must be
                // registered again each time.
                mAdapter = new MyAdapterMaReservationP(ListElements);
                rv.setAdapter(mAdapter);
                mAdapter.setOnClick(MesReservationsActivity.this);

                // Retrofit gives a null body for non-2xx responses, so an error status and an
                // empty list both show the empty view.
                if(response.body() != null && response.body().size()>0){
                    for (ListIterator< MaCoursePVal > it = response.body().listIterator(); it.hasNext(); ) {
                        MaCoursePVal m = it.next();
                        String id_course = m.getIdCourse();
                        String driver_photo_profil = m.getDriverPhotoProfil();
                        String course_date = m.getCourseDate();
                        String course_heure = m.getCourseHeure();
                        String course_tarif = m.getCourseTarif();
                        String course_depart = m.getDepart();
                        String course_dest = m.getDestination();
                        String nom = m.getNom();
                        String prenom = m.getPrenom();
                        String driver_note = m.getDriverNote();
                        String note_donnee = m.getNoteDonnee();
                        String commentaire = m.getCommentaire();
                        String confirmer = m.getConfirmer();
                        String annuler = m.getAnnuler();
                        String terminer = m.getTerminer();
                        String telephone = m.getTelephone();
                        // The three flags arrive as "0"/"1" strings, and the four tests below
                        // exclude each other, so at most one sets the label. For example,
                        // confirmer "1", annuler "0", terminer "1" gives "Validée". A combination
                        // not listed, such as all "0", leaves "". The flags must be non-null,
                        // since equals is called on each of them.
                        String statusReservation = "";
                        if(confirmer.equals("0") && annuler.equals("1") && terminer.equals("0")) {
                            statusReservation = "En attente de confirmation";
                        }
                        if(confirmer.equals("1") && annuler.equals("0") && terminer.equals("0")){
                            statusReservation = "En attente de chauffeur";
                        }
                        if(confirmer.equals("1") && annuler.equals("1") && terminer.equals("0")){
                            statusReservation = "Annulée";
                        }
                        if(confirmer.equals("1") && annuler.equals("0") && terminer.equals("1")){
                            statusReservation = "Validée";
                        }
                        // Only these six fields get defaults: the text fields become "" and the
                        // two ratings become "0". Date, time, fare, places, flags and telephone
                        // are kept as received.
                        if(driver_photo_profil == null) {
                            driver_photo_profil = "";
                        }
                        if(nom == null) {
                            nom = "";
                        }
                        if(prenom == null){
                            prenom = "";
                        }
                        if(driver_note == null){
                            driver_note = "0";
                        }
                        if(note_donnee == null){
                            note_donnee = "0";
                        }
                        if(commentaire == null){
                            commentaire = "";
                        }

                        //peuplage de la liste des réservations
                        MaCoursePVal item = new MaCoursePVal(id_course, driver_photo_profil, course_date, course_heure, course_tarif, course_depart, course_dest, nom, prenom, driver_note, note_donnee, commentaire, statusReservation, telephone,"", "", "", "", "", "", "", "");
                        // Slots eleven to fourteen take the given rating, the comment, the
                        // computed status and the telephone. The eight slots after them are passed
                        // empty.
                        ListElements.add(item);
                    }
                    // One insert notice covers the whole batch. For example, four reservations
                    // give notifyItemRangeInserted(0, 4) on the fresh adapter.
                    mAdapter.notifyItemRangeInserted(0, ListElements.size());
                }
                else{
                    //Aucune réservation : afficher la vue vide
                    view_nothing_to_display.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<MaCoursePVal>> call, Throwable t) {
                // The loaders stop and a toast is shown. The previous rows stay in the list.
                mySwipeRefreshLayout.setRefreshing(false);
                progression.setVisibility(View.INVISIBLE);
                // Uses the activity as context, because inside the callback plain this is the
                // anonymous Callback.
                Toast.makeText(MesReservationsActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
            }
        });

    }

    // Méthode qui permet de détecter le click sur l'élement de la liste
    @Override
    public void onItemClick(int position) {
        // position indexes ListElements directly, so this relies on the adapter showing the list
        // in the same order.
        String id_course = ListElements.get(position).getIdCourse();
        String photo_profil = ListElements.get(position).getDriverPhotoProfil();
        // Because of the null defaults set earlier, a row with no driver name gives a single space
        // here.
        String nom = ListElements.get(position).getNom() + " " + ListElements.get(position).getPrenom();
        String note_driver = ListElements.get(position).getDriverNote();
        String depart = ListElements.get(position).getDepart();
        String destination = ListElements.get(position).getDestination();
        String tarif = ListElements.get(position).getCourseTarif();
        String date = ListElements.get(position).getCourseDate();
        String heure = ListElements.get(position).getCourseHeure();
        String note_donnee = ListElements.get(position).getNoteDonnee();
        String commentaire = ListElements.get(position).getCommentaire();
        // Holds the label computed in onResponse, for example "Annulée", not the raw flags.
        String status_reservation = ListElements.get(position).getStatusReservation();
        String telephone = ListElements.get(position).getTelephone();

        // Every value travels as a String extra under a fixed key. Renaming a key here changes
        // where the detail screen has to look for that value.
        Intent i = new Intent(MesReservationsActivity.this, InfoReservationPassagerActivity.class);
        i.putExtra("id_course",id_course);
        i.putExtra("photo_profil",photo_profil);
        i.putExtra("nom_prenom",nom);
        i.putExtra("note_driver",note_driver);
        i.putExtra("depart",depart);
        i.putExtra("destination",destination);
        i.putExtra("tarif",tarif);
        i.putExtra("date",date);
        i.putExtra("heure",heure);
        i.putExtra("note_donnee",note_donnee);
        i.putExtra("commentaire",commentaire);
        i.putExtra("status_reservation",status_reservation);
        i.putExtra("telephone",telephone);

        // Started without a request code, so no result comes back to this screen.
        startActivity(i);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
