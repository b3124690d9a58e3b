/*
 * Lists the signed-in passenger's complaints and opens one in a detail screen when tapped.
 * onCreate reads the user data from shared preferences, builds the Retrofit service and starts the
 * first fetch, and a swipe on the refresh layout repeats that fetch. Each fetch asks for page "0"
 * with the stored device id and bearer token. It then clears ListElements, sets a fresh adapter
 * over it and refills it from the response. onItemClick reads the tapped row back from that same
 * list by position and forwards its fields as Intent extras, so the list and the adapter must keep
 * the same order.
 */
package com.ak.poulay.coursa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.MaCoursePVal;
import com.ak.poulay.coursa.model.MyAdapterMaReclam;
import com.ak.poulay.coursa.model.RestClient;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the row-click listener of each new adapter, which is how onItemClick gets
 * called.
 */
public class MesReclamationsActivity extends AppCompatActivity implements MyAdapterMaReclam.OnItemClicked {

    RecyclerView rv;
    ProgressBar progression;
    /**
     * Backing list shared with the adapter. The adapter is built over this same object, so
     * whatever is cleared or added here is what the adapter shows once notified.
     */
    List<MaCoursePVal> ListElements = new ArrayList<>();
    MyAdapterMaReclam mAdapter;
    SwipeRefreshLayout mySwipeRefreshLayout;
    View view_nothing_to_display;
    SharedPreferences sharedPref;
    APIService apiService;
    /**
     * The user fields are filled by update_sharpref, and each one is "" when its key is absent.
     * code_cache_user_id and code_secret are set afterwards in onCreate.
     */
    String code_secret, code_cache_user_id, user_id, user_telephone, user_nom, user_prenom, user_date_naissance, photo_profil_url, user_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reclamations_liste);
        //Bouton retour dans la barre d'action
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rv = (RecyclerView) findViewById(R.id.mes_courses_rv);
        progression = (ProgressBar) findViewById(R.id.progression);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        // LinearLayout ligne où l'on affiche qu'aucune course associée n'a été trouvée
        view_nothing_to_display = findViewById(R.id.view_nothing_to_display);
        //récupération des infos de sharedpref
        update_sharpref();
        //initialiser apiService
        apiService = RestClient.getClient().create(APIService.class);
        // A few lines below, user_id is parsed as an int and multiplied by 16. So update_sharpref
        // must already have run, and the stored id must be a decimal number: "7" gives "112",
        // while "" makes parseInt throw and onCreate stops there.
        rv.setLayoutManager(new LinearLayoutManager(this));
        //Génération du code cache user id
        code_cache_user_id = String.valueOf(Integer.parseInt(user_id) * 16);
        //Génération du code secret
        code_secret = "YOUR_CODE_SECRET";

        // The first load runs only after sharedPref and apiService are set, because the fetch
        // reads the token from one and builds its call from the other.
        recupererCoursesPassager();

        //rafraichir les résultats
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reruns the same page-0 request. Both callbacks call
                        // setRefreshing(false), so the swipe spinner stops on success and on
                        // failure.
                        recupererCoursesPassager();
                    }
                }
        );
    }

    /**
     * Every key is the preference file name plus a suffix such as ".user_id", read from the same
     * private file. A missing key yields "" rather than null.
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
     * Shows the progress bar and hides the empty view, then sends the request asynchronously. The
     * list is rebuilt only inside onResponse.
     */
    private void recupererCoursesPassager(){
        // Activer le progressbar
        progression.setVisibility(View.VISIBLE);
        //Supprimer la view_emty_result
        view_nothing_to_display.setVisibility(View.GONE);

        // With no stored token, the header is just "Bearer " with nothing after it.
        String token = "Bearer " + sharedPref.getString(getString(R.string.preference_file_key) + ".token_principal" , "");
        String deviceid = sharedPref.getString(getString(R.string.preference_file_key) + ".deviceid" , "");
        // Only the first page is requested here.
        String page = "0";

        // Arguments are passed in the order page, device id, then the Authorization value.
        Call<List<MaCoursePVal>> call = apiService.recupererReclamationsPassager(page, deviceid, token);
        // Retrofit on Android runs these callbacks on the main thread, which is why they can
        // change the views directly.
        call.enqueue(new Callback<List<MaCoursePVal>>() {
            @Override
            public void onResponse(Call<List<MaCoursePVal>> call, Response<List<MaCoursePVal>> response) {

                // Clearing first means a refresh replaces the rows instead of adding to them. A
                // second refresh that returns two items leaves two rows, not four.
                ListElements.clear();
                mySwipeRefreshLayout.setRefreshing(false);
                progression.setVisibility(View.INVISIBLE);

                // A new adapter is made on every response, so the click listener must be set again
                // each time or taps would reach nothing.
                mAdapter = new MyAdapterMaReclam(ListElements);
                rv.setAdapter(mAdapter);
                mAdapter.setOnClick(MesReclamationsActivity.this);

                // Retrofit gives a null body for non-2xx responses, so an error status and an
                // empty list both end in the empty view.
                if(response.body() != null && response.body().size()>0){
                    // Each server element is copied field by field into a new item rather than
                    // added as it came.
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
                        String reclamation_message = m.getReclamationMessage();
                        String reclamation_reponse = m.getReclamationReponse();
                        String date_reclamation = m.getDateReclamation();
                        String heure_reclamation = m.getHeureReclamation();
                        String date_reclamation_reponse = m.getDateReclamationReponse();
                        String heure_reclamation_reponse = m.getHeureReclamationReponse();
                        //peuplage de la liste des réclamations
                        MaCoursePVal item = new MaCoursePVal(id_course, driver_photo_profil, course_date, course_heure, course_tarif, course_depart, course_dest, nom, prenom, driver_note, "", "", "", "","", m.getStatusReclamation(), reclamation_message, reclamation_reponse, date_reclamation,heure_reclamation, date_reclamation_reponse, heure_reclamation_reponse);
                        // The new item leaves the five slots after the driver note empty and puts
                        // the complaint status in the next slot. The last six slots hold the
                        // complaint message, the reply and their dates and times.
                        ListElements.add(item);
                    }
                    // One insert notice covers the whole batch. For example, three complaints give
                    // notifyItemRangeInserted(0, 3) on the fresh, empty adapter.
                    mAdapter.notifyItemRangeInserted(0, ListElements.size());
                }
                else{
                    //Aucune réclamation : afficher la vue vide
                    view_nothing_to_display.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<MaCoursePVal>> call, Throwable t) {
                // The loaders stop and a toast is shown. ListElements and the adapter keep whatever
                // the last successful response put there.
                mySwipeRefreshLayout.setRefreshing(false);
                progression.setVisibility(View.INVISIBLE);
                Toast.makeText(MesReclamationsActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
            }
        });

    }

    // Méthode qui permet de détecter le click sur l'élement de la liste
    @Override
    public void onItemClick(int position) {
        // position indexes ListElements directly, so this relies on the adapter showing the list
        // in the same order. Every field is read again from that one element.
        String id_course = ListElements.get(position).getIdCourse();
        String photo_profil = ListElements.get(position).getDriverPhotoProfil();
        // Last name and first name are joined by one space, so "X" and "Y" give "X Y". A null part
        // becomes the text "null", because these items keep the server's values unchanged.
        String nom = ListElements.get(position).getNom() + " " + ListElements.get(position).getPrenom();
        String note_driver = ListElements.get(position).getDriverNote();
        String depart = ListElements.get(position).getDepart();
        String destination = ListElements.get(position).getDestination();
        String tarif = ListElements.get(position).getCourseTarif();
        String date = ListElements.get(position).getCourseDate();
        String heure = ListElements.get(position).getCourseHeure();
        String signaler = ListElements.get(position).getSignaler();
        String status_reclamation = ListElements.get(position).getStatusReclamation();
        String reclamation_message = ListElements.get(position).getReclamationMessage();
        String reclamation_reponse = ListElements.get(position).getReclamationReponse();
        String date_reclamation = ListElements.get(position).getDateReclamation();
        String heure_reclamation = ListElements.get(position).getHeureReclamation();
        String date_reclamation_reponse = ListElements.get(position).getDateReclamationReponse();
        String heure_reclamation_reponse = ListElements.get(position).getHeureReclamationReponse();

        // Every value travels as a String extra under a fixed key. Renaming a key here changes
        // where the detail screen has to look for that value.
        Intent i = new Intent(MesReclamationsActivity.this, InfoReclamationActivity.class);
        i.putExtra("id_course",id_course);
        i.putExtra("photo_profil",photo_profil);
        i.putExtra("nom_prenom",nom);
        i.putExtra("note_driver",note_driver);
        i.putExtra("depart",depart);
        i.putExtra("destination",destination);
        i.putExtra("tarif",tarif);
        i.putExtra("date",date);
        i.putExtra("heure",heure);
        i.putExtra("signaler",signaler);
        i.putExtra("status_reclamation",status_reclamation);
        i.putExtra("reclamation_message",reclamation_message);
        i.putExtra("reclamation_reponse",reclamation_reponse);
        i.putExtra("date_reclamation",date_reclamation);
        i.putExtra("heure_reclamation",heure_reclamation);
        i.putExtra("date_reclamation_reponse",date_reclamation_reponse);
        i.putExtra("heure_reclamation_reponse",heure_reclamation_reponse);

        // Started without a request code, so no result comes back to this screen.
        startActivity(i);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
