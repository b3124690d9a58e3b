/*
 * The list is loaded by recupererCoursesPassager, on creation and again on each swipe refresh,
 * through an asynchronous call authorized by the token and device id kept in shared preferences.
 * Each response rebuilds the adapter over the shared ListElements list. onItemClick then maps a
 * row position back into the same list and forwards that course's fields as extras. The toggle
 * group and the report message only open other screens.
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
import com.ak.poulay.coursa.model.MyAdapterMaCourseP;
import com.ak.poulay.coursa.model.RestClient;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the passenger's past courses fetched from the server, a reported one flagged. The toggle
 * group switches to MesReservationsActivity, and a tap on a row opens InfoCoursePassagerActivity.
 * Opened after a report with its "message_reclamation", it first shows SignalerCourseFinalActivity.
 */
public class MesCoursesPassagerActivity extends AppCompatActivity implements MyAdapterMaCourseP.OnItemClicked {

    RecyclerView rv;
    ProgressBar progression;
    /**
     * This list is shared by reference with the adapter; it is cleared and refilled on each
     * response, and onItemClick indexes it by row position.
     */
    List<MaCoursePVal> ListElements = new ArrayList<>();
    MyAdapterMaCourseP mAdapter;
    SwipeRefreshLayout mySwipeRefreshLayout;
    LinearLayout view_nothing_to_display;
    SharedPreferences sharedPref;
    APIService apiService;
    MaterialButtonToggleGroup buttontogglegroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mescoursespassager);
        //Bouton retour dans la barre d'action
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        rv = (RecyclerView) findViewById(R.id.mes_courses_rv);
        progression = (ProgressBar) findViewById(R.id.progression);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        view_nothing_to_display = (LinearLayout) findViewById(R.id.view_nothing_to_display);
        buttontogglegroup = (MaterialButtonToggleGroup) findViewById(R.id.buttontogglegroup);

        // Toggle Groupe Box for Reservations or Demarres
        buttontogglegroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean isChecked) {
                // The listener also fires when a button is unchecked, so the test on isChecked
                // keeps unchecking from opening the reservations screen.
                if(checkedId == R.id.toggle_mes_reservations && isChecked){
                    Intent i = new Intent(MesCoursesPassagerActivity.this, MesReservationsActivity.class);
                    // Request code 0 with no onActivityResult here, so any result is ignored;
                    // overridePendingTransition(0,0) removes the animation so the switch looks
                    // like a tab change.
                    startActivityForResult(i, 0);
                    overridePendingTransition(0,0);
                }
            }
        });

        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        apiService = RestClient.getClient().create(APIService.class);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // The fetch starts before the report check, so when a report message is present,
        // SignalerCourseFinalActivity opens on top while the list loads underneath.
        recupererCoursesPassager();

        //course signalée depuis InfoCoursePassagerActivity : afficher la réclamation envoyée
        if(getIntent().getStringExtra("message_reclamation") != null){
            // The message received is forwarded unchanged to the screen that displays it.
            Intent i = new Intent(MesCoursesPassagerActivity.this, SignalerCourseFinalActivity.class);
            i.putExtra("message_reclamation", getIntent().getStringExtra("message_reclamation"));
            startActivityForResult(i, 0);
            overridePendingTransition(0,0);
        }

        //rafraichir les résultats
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        recupererCoursesPassager();
                    }
                }
        );
    }

    /**
     * Shows the progress bar and hides the empty view, then enqueues the fetch; both callbacks run
     * on the main thread and turn the progress and refresh indicators off.
     */
    private void recupererCoursesPassager(){
        progression.setVisibility(View.VISIBLE);
        view_nothing_to_display.setVisibility(View.INVISIBLE);

        // A missing token gives just "Bearer ", and a missing device id gives "", so the call is
        // still sent and the server decides.
        String token = "Bearer " + sharedPref.getString(getString(R.string.preference_file_key) + ".token_principal" , "");
        String deviceid = sharedPref.getString(getString(R.string.preference_file_key) + ".deviceid" , "");

        // The first argument is passed as the literal "0".
        Call<List<MaCoursePVal>> call = apiService.recupererCoursesPassager("0", deviceid, token);
        call.enqueue(new Callback<List<MaCoursePVal>>() {
            @Override
            public void onResponse(Call<List<MaCoursePVal>> call, Response<List<MaCoursePVal>> response) {
                // The list is cleared before the body is checked, so an error status or an empty
                // reply leaves no old rows; onFailure does not clear, so the previous rows stay.
                ListElements.clear();
                mySwipeRefreshLayout.setRefreshing(false);
                progression.setVisibility(View.INVISIBLE);

                // A new adapter is built and clicks are reattached on every response; because the
                // list was just cleared, it starts empty and the new rows are announced after
                // filling.
                mAdapter = new MyAdapterMaCourseP(ListElements);
                rv.setAdapter(mAdapter);
                mAdapter.setOnClick(MesCoursesPassagerActivity.this);

                // A null body (error status or empty reply) and an empty list both lead to the
                // empty-state view.
                if(response.body() != null && response.body().size()>0){
                    for (ListIterator< MaCoursePVal > it = response.body().listIterator(); it.hasNext(); ) {
                        MaCoursePVal m = it.next();
                        //peuplage de la liste des courses, "signaler" vaut "1" pour une course signalée
                        MaCoursePVal item = new MaCoursePVal(m.getIdCourse(), m.getDriverPhotoProfil(), m.getCourseDate(), m.getCourseHeure(), m.getCourseTarif(), m.getDepart(), m.getDestination(), m.getNom(), m.getPrenom(), m.getDriverNote(), m.getNoteDonnee(), m.getCommentaire(), "", m.getTelephone(), m.getSignaler(), "", "", "", "", "", "", "");
                        ListElements.add(item);
                    }
                    // With 5 courses, this announces positions 0 to 4 as inserted into the adapter
                    // that was just attached empty.
                    mAdapter.notifyItemRangeInserted(0, ListElements.size());
                }
                else{
                    //Aucune course : afficher la vue vide
                    view_nothing_to_display.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<MaCoursePVal>> call, Throwable t) {
                // The indicators must be reset here too, otherwise the swipe spinner would keep
                // turning after a network error.
                mySwipeRefreshLayout.setRefreshing(false);
                progression.setVisibility(View.INVISIBLE);
                Toast.makeText(MesCoursesPassagerActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
            }
        });
    }

    // Méthode qui permet de détecter le click sur l'élement de la liste
    @Override
    public void onItemClick(int position) {
        // The position matches the list index because the adapter was built over ListElements
        // itself.
        MaCoursePVal course = ListElements.get(position);
        Intent i = new Intent(MesCoursesPassagerActivity.this, InfoCoursePassagerActivity.class);
        i.putExtra("id_course", course.getIdCourse());
        i.putExtra("photo_profil", course.getDriverPhotoProfil());
        // The two name parts are joined with one space, so "Diallo" and "Awa" give "Diallo Awa".
        i.putExtra("nom_prenom", course.getNom() + " " + course.getPrenom());
        i.putExtra("note_driver", course.getDriverNote());
        i.putExtra("depart", course.getDepart());
        i.putExtra("destination", course.getDestination());
        i.putExtra("tarif", course.getCourseTarif());
        i.putExtra("date", course.getCourseDate());
        i.putExtra("heure", course.getCourseHeure());
        i.putExtra("note_donnee", course.getNoteDonnee());
        i.putExtra("commentaire", course.getCommentaire());
        // Forwarded as received, "1" for a reported course.
        i.putExtra("signaler", course.getSignaler());
        startActivity(i);
    }
}
