/*
 * Lets the user search for a place by text and returns the chosen place's name, address, id and
 * coordinates to the calling activity through setResult. Each text change sends an autocomplete
 * query with the current session token. The results replace the list rows, and mylist_placeid
 * holds each row's place id at the same index, so the click handlers can turn a position into an
 * id. A click fetches the place details, records the place at the top of a six-slot history kept
 * in SharedPreferences under keys ending place_historique1 to place_historique6, and finishes.
 * When the query is empty or the search reopens, the list shows the history instead, and a long
 * press on a history row can delete that entry.
 */
package com.ak.poulay.coursa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.PlaceDetails;
import com.ak.poulay.coursa.model.PlaceInfo;
import com.ak.poulay.coursa.model.RestClient;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RecherchePlace extends AppCompatActivity  {

    MaterialSearchView searchView;
    ListView lstView;
    /**
     * Random UUID sent with every autocomplete query and with the details request, so they share
     * one search session; it is replaced at start and each time the search view is shown.
     */
    String session_token = "";
    String deviceid;
    String user_id;
    String token_principal;
    String code_secret;
    String code_cache_user_id;
    /**
     * Place id for each list row, in row order; it must be cleared and refilled together with the
     * adapter, or positions from the click handlers would point at the wrong place.
     */
    ArrayList<String> mylist_placeid = new ArrayList<>();
    EditText editText;
    ProgressBar loader_general;
    View cacher_recherche;
    SharedPreferences sharedPref;
    /**
     * Row icons: index 0 marks search results, index 1 marks history entries.
     */
    int[] listImages = new int[]{
            R.mipmap.place_new,
            R.mipmap.place_history,
    };

    /**
     * Number of history slots; slot keys are numbered 1 through this value, and slot 1 is the most
     * recent.
     */
    int NOMBRE_HISTORIQUE_MAX = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rechercheplace);

        cacher_recherche = findViewById(R.id.cacher_recherche);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        user_id = sharedPref.getString(getString(R.string.preference_file_key) + ".user_id", "");
        // user_id must hold a number string, since Integer.parseInt throws on an empty or
        // non-numeric value and onCreate would stop there.
        code_cache_user_id = String.valueOf(Integer.parseInt(user_id) * 16);
        code_secret = "CODE_SECRET_PLACEHOLDER";
        token_principal = sharedPref.getString(getString(R.string.preference_file_key) + ".token_principal", "");
        // The stored token is sent to the API with the bearer scheme prefix already attached.
        token_principal = "Bearer " + token_principal;
        deviceid = sharedPref.getString(getString(R.string.preference_file_key) + ".deviceid", "");

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        lstView = (ListView) findViewById(R.id.lstView);

        // Hidden until a query longer than three characters is sent; every response or failure
        // hides it again.
        cacher_recherche.setVisibility(View.INVISIBLE);
        generer_session_token();
        // Starts with an empty id list and the history rows shown.
        clear_mylist(true);
        searchView.showSearch(false);

        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setHint("Rechercher");
        searchView.setHintTextColor(getResources().getColor(R.color.colorAccent3));


        editText = (EditText) searchView.findViewById(R.id.searchTextView);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The visible-password variation typically turns off keyboard suggestions and
        // autocorrection for the typed query.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        Map<String,?> keys = sharedPref.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()){
            Log.i("resultat", entry.getKey());
        }

        //POUR SUPPRIMER UNE PLACE DE L'HISTORIQUE
        lstView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                final int i_supprime;
                final String place_historique_name;

                // Counted now, before the dialog opens, so the shift below uses the number of
                // slots filled at the time of the press.
                int nbre_places = nombre_places_historique();

                Log.i("resultat", "long press pos " + position);
                Log.i("resultat", "nbre_places " + nbre_places);
                // History rows follow slot order and skip empty slots, and the add and delete code
                // keeps filled slots packed from slot 1, so row n maps to slot n + 1; for example,
                // a long press on row 2 looks at slot 3.
                i_supprime = position + 1;

                String place_historique =  sharedPref.getString(getString(R.string.preference_file_key) + ".place_historique" + i_supprime, "");

                // An empty slot, or a row that is a search result and not this slot's place, shows
                // no dialog, but the long press is still consumed.
                if (place_historique != null && !place_historique.equals("") && place_historique.contains(mylist_placeid.get(position)))
                {
                    // The slot holds the JSON object written by recuperer_place_details; only its
                    // place_name is needed for the prompt.
                    JSONObject obj_historique = (JSONObject) JSONValue.parse(place_historique);
                    place_historique_name = (String) obj_historique.get("place_name");


                    final AlertDialog dialog = new AlertDialog.Builder(RecherchePlace.this).create();

                    dialog.setTitle("Supprimer l\'historique");
                    dialog.setMessage("Voulez-vous vraiment supprimer de l\'historique : " + place_historique_name + " ?");

                    // Deletion runs from the negative button, which carries the yes label; the
                    // positive button only closes the dialog.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Oui ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //LA SUPPRESSION ICI

                            sharedPref.edit().putString(getString(R.string.preference_file_key) + ".place_historique" + i_supprime,"").apply();

                            // After the chosen slot is blanked, the loop pulls each later slot
                            // down by one and the last filled slot is emptied. For example, with 4
                            // filled slots and slot 2 deleted, slot 2 gets slot 3, slot 3 gets
                            // slot 4, then slot 4 is emptied.
                            String place_historique_j0;
                            int iplace=i_supprime;

                            for (int i = i_supprime; i < nbre_places  ; i++) {

                                iplace++;

                                place_historique_j0 = sharedPref.getString(getString(R.string.preference_file_key) + ".place_historique" + iplace, "");
                                sharedPref.edit().putString(getString(R.string.preference_file_key) + ".place_historique" + i, place_historique_j0).apply();
                                Log.i("resultat", "place " + i + " = place " + iplace);
                            }

                            sharedPref.edit().putString(getString(R.string.preference_file_key) + ".place_historique" + nbre_places,"").apply();
                            Log.i("resultat", "supprimer place "  + nbre_places);

                            // Rebuilds the rows and ids from the updated slots so positions match
                            // them again.
                            clear_mylist(true);
                            Toast.makeText(getApplicationContext(), place_historique_name + " a été supprimé de l\'historique avec succès !", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Non", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
                return true;
            }
        });

            // Reopening the search starts a fresh session with the history list; closing it
            // finishes the activity, and with no place chosen no RESULT_OK has been set.
            searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                @Override
                public void onSearchViewShown() {
                    Log.i("resultat", "onSearchViewShown");
                    clear_mylist(true);
                    generer_session_token();
                }

                @Override
                public void onSearchViewClosed() {
                    Log.i("resultat", "onSearchViewClosed");
                    finish();
                }
            });

            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    Log.i("resultat", "onQueryTextSubmit");
                    // Submitting only hides the keyboard; results come from text changes.
                    searchView.hideKeyboard(editText);
                    return true;
                }


                @Override
                public boolean onQueryTextChange(final String newText) {
                    Log.i("resultat", "onQueryTextChange : " + newText + " et token : " + session_token);
                    // The loading view appears only for queries over three characters, but a
                    // request is sent for every change, including an empty text.
                    if (newText.length() > 3) {
                        cacher_recherche.setVisibility(View.VISIBLE);
                    }

                    APIService apiService = RestClient.getClient().create(APIService.class);

                    // Query text, session token, device id and bearer token go to the autocomplete
                    // endpoint; responses can arrive in any order.
                    Call<List<PlaceInfo>> callPlaces = apiService.serverQueryPlaces(newText, session_token, deviceid, token_principal);
                    callPlaces.enqueue(new Callback<List<PlaceInfo>>() {
                        @Override
                        public void onResponse(Call<List<PlaceInfo>> call, Response<List<PlaceInfo>> response) {

                            // The field's text when the response arrives, compared below with the
                            // query this response answers.
                            String txtview = String.valueOf(editText.getText());
                            cacher_recherche.setVisibility(View.INVISIBLE);
                            // An error status comes without a body and is reported as a failure.
                            if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                            // Ignore responses for a query that no longer matches the typed text
                            if (newText.equals(txtview)) {

                                // Empties the rows and the id list without loading history, so
                                // result rows start at position 0 and ids line up with them.
                                clear_mylist(false);
                                Log.i("resultat", "clear_mylist");
                                if (response.body().size() > 0) {
                                    List<Map<String, String>> mylistview = new ArrayList<>();

                                    // Each result adds one row and its id in the same order,
                                    // keeping each mylist_placeid index equal to its row position.
                                    ListIterator<PlaceInfo> iterator = response.body().listIterator();
                                    while (iterator.hasNext()) {

                                        PlaceInfo place_info = iterator.next();
                                        String place_description = place_info.getPlaceDescription();
                                        String place_text1 = place_info.getPlaceText1();
                                        String place_text2 = place_info.getPlaceText2();
                                        String place_id = place_info.getPlaceId();

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("line1", place_text1);
                                        map.put("line2", place_text2);
                                        map.put("image", Integer.toString(listImages[0]));
                                        mylistview.add(map);
                                        mylist_placeid.add(place_id);
                                        Log.i("resultat", "place : " + place_description + " correspond à = " + place_id);
                                    }
                                    SimpleAdapter adapter = new SimpleAdapter(RecherchePlace.this, mylistview, R.layout.list_item, new String[]{"line1", "line2", "image"}, new int[]{R.id.text1, R.id.text2, R.id.icon_place});
                                    lstView.setAdapter(adapter);
                                }else{
                                    Log.i("resultat", "aucun resultat de places");
                                    // With no results and an empty query the history is shown
                                    // again; with a non-empty query the list stays empty.
                                    if (newText.length() == 0){
                                        clear_mylist(true);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<PlaceInfo>> call, Throwable throwable) {
                            Log.i("resultat", "erreur recuperer place " + throwable);
                            cacher_recherche.setVisibility(View.INVISIBLE);
                            Toast.makeText(RecherchePlace.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
                        }
                    });
                    return false;
                }
            });

            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes mylist_placeid, which both the history code and the
                    // result code fill in row order.
                    String place_id_choisi = mylist_placeid.get(position);

                    Log.i("resultat", "position = " + position + " et placeid = " + place_id_choisi);

                    // Shows the spinner inside the clicked row; it stays until the activity
                    // finishes or the details request fails.
                    ProgressBar loader = (ProgressBar) view.findViewById(R.id.loader);
                    loader.setVisibility(View.VISIBLE);
                    recuperer_place_details(place_id_choisi);
                }
            });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_item, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the search bar to the toolbar search action.
        searchView.setMenuItem(item);
        return true;
    }

    public void generer_session_token()
    {
        session_token = String.valueOf(UUID.randomUUID());
    }

    /**
     * Appends one history row and its place id for each non-empty slot, from slot 1 upward, then
     * installs a new adapter. It does not clear mylist_placeid, so callers clear it first, as
     * clear_mylist does.
     */
    public void reinit_mylist()
    {
        List<Map<String, String>> mylistview = new ArrayList<>();

        for (int i = 1; i <= NOMBRE_HISTORIQUE_MAX; i++){
            //RECUPERER PLACE_HISTORIQUE
            String place_historique =  sharedPref.getString(getString(R.string.preference_file_key) + ".place_historique" + i, "");

            if ((place_historique != null) && !place_historique.equals(""))
            {
                // Each filled slot is a JSON object whose keys include place_name, place_adresse
                // and place_id.
                JSONObject obj_historique = (JSONObject) JSONValue.parse(place_historique);

                String place_historique_name = (String) obj_historique.get("place_name");
                String place_historique_adresse = (String) obj_historique.get("place_adresse");
                String place_historique_id = (String) obj_historique.get("place_id");

                HashMap<String, String> map = new HashMap<>();
                map.put("line1", place_historique_name);
                map.put("line2", place_historique_adresse);
                map.put("image", Integer.toString(listImages[1]));
                mylistview.add(map);
                mylist_placeid.add(place_historique_id);


            }
        }
        SimpleAdapter adapter = new SimpleAdapter(RecherchePlace.this, mylistview, R.layout.list_item, new String[]{"line1", "line2", "image"}, new int[]{R.id.text1, R.id.text2, R.id.icon_place});
        lstView.setAdapter(adapter);
    }

    /**
     * Clears the id list and the rows; when reinitialiser is true the history rows are then
     * loaded, otherwise the list stays empty for incoming search results.
     */
    public void clear_mylist(boolean reinitialiser)
    {
        Log.i("resultat", "effacer la liste");
        mylist_placeid.clear();
        remplir_listview();
        if (reinitialiser){reinit_mylist();}
    }

    /**
     * Installs an adapter built from an empty map, so the ListView shows no rows until another
     * adapter replaces it.
     */
    public void remplir_listview()
    {
        List<Map<String, String>> mylistview = new ArrayList<>();
        HashMap<String, String> mydata = new HashMap<>();

        Iterator it = mydata.entrySet().iterator();
        while (it.hasNext()) {
            HashMap<String, String> map = new HashMap<>();
            Map.Entry pair = (Map.Entry) it.next();
            map.put("line1", pair.getKey().toString());
            map.put("line2", pair.getValue().toString());
            map.put("image", Integer.toString(listImages[0]));
            mylistview.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, mylistview, R.layout.list_item, new String[]{"line1", "line2", "image"}, new int[]{R.id.text1, R.id.text2, R.id.icon_place});
        lstView.setAdapter(adapter);
    }

    /**
     * Fetches the chosen place, returns it to the caller, moves it to history slot 1 and closes
     * the screen. On failure the row loaders are hidden and the screen stays open.
     */
    public void recuperer_place_details(String place_id_choisi)
    {

        // The current query text is sent along with the chosen id and the same session token used
        // for autocomplete.
        String txtview = String.valueOf(editText.getText());

        APIService apiService = RestClient.getClient().create(APIService.class);
        Call<PlaceDetails> callPlaceDetails = apiService.serverQueryPlaceDetails(place_id_choisi, session_token, txtview, deviceid, token_principal);
        callPlaceDetails.enqueue(new Callback<PlaceDetails>() {
            @Override
            public void onResponse(Call<PlaceDetails> call, Response<PlaceDetails> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                String place_name = response.body().getName() ;
                String place_adresse = response.body().getAdresse() ;
                String place_location_latitude = String.valueOf(response.body().getLocationLatitude());
                String place_location_longitude = String.valueOf(response.body().getLocationLongitude());
                // Coordinates are also joined as "lat,lng"; for example, 12.3 and -4.5 give
                // "12.3,-4.5".
                String place_location = place_location_latitude + "," + place_location_longitude;
                String place_id = String.valueOf(response.body().getPlaceId());

                Log.i("resultat", place_name + " => " + place_location + " (" + place_id + ")");

                //RETOUR DE L ACTIVITE DE RECHERCHE DE PLACE
                Intent intentplace = new Intent();
                intentplace.putExtra("place_adresse", place_adresse);
                intentplace.putExtra("place_name", place_name);
                intentplace.putExtra("place_id", place_id);
                intentplace.putExtra("place_location_latitude", place_location_latitude);
                intentplace.putExtra("place_location_longitude", place_location_longitude);
                intentplace.putExtra("place_location", place_location);


                // The result is set before the history update and finish, so the caller receives
                // these extras.
                setResult(RESULT_OK, intentplace);

                // The same fields, serialized as a JSON string, form the history entry.
                HashMap<String, String> map = new HashMap<>();

                map.put("place_name", place_name);
                map.put("place_adresse", place_adresse);
                map.put("place_location", place_location);
                map.put("place_location_latitude", place_location_latitude);
                map.put("place_location_longitude", place_location_longitude);
                map.put("place_id", place_id);

                String place_historique =  JSONValue.toJSONString(map);

                //FAIRE EN SORTE QUE MAINTENANT LA PLACE HISTORIQUE 1 SOIT LA VALEUR PARM
                //VERIFIER SI PLACE PARM EXISTE
                int place_historique_existe_indice=0;
                int place_historique_libre_indice=0;

                // Scans slots from 1 and stops at the first empty one. existe_indice ends as the
                // last slot before that point whose JSON contains the place id, and libre_indice
                // as the empty slot; 0 means not found.
                for (int i = 1; i <= NOMBRE_HISTORIQUE_MAX; i++){
                    //RECUPERER PLACE_HISTORIQUE
                    String place_historiquej0 =  sharedPref.getString(getString(R.string.preference_file_key) + ".place_historique" + i, "");

                    if (place_historiquej0 != null && place_historiquej0.contains(place_id)){
                        place_historique_existe_indice = i;
                    }

                    if (place_historiquej0 != null && place_historiquej0.equals("")){
                        place_historique_libre_indice = i;
                        break;
                    }

                }

                // With all six slots full there is no free slot, so 7 is used, one past the end,
                // which makes the shift below drop slot 6.
                if (place_historique_libre_indice == 0){
                    place_historique_libre_indice = NOMBRE_HISTORIQUE_MAX + 1;
                }

                Log.i("resultat", "place_historique_existe_indice = " + place_historique_existe_indice);
                Log.i("resultat", "place_historique_libre_indice = " + place_historique_libre_indice);


                // New place: slots 1 to libre_indice - 1 move down by one, then slot 1 gets the
                // new entry.
                if (place_historique_existe_indice == 0){

                    //ajouter place
                    Log.i("resultat", "la place n'existe pas dans l'historique !");

                    //DECALER TOUS LES PLACES
                    if (place_historique_libre_indice >= 2 && place_historique_libre_indice <= NOMBRE_HISTORIQUE_MAX + 1)
                    {

                        // When libre_indice is 1, slot 1 is empty and so is the packed history,
                        // and nothing shifts.
                        String place_historique_j0;
                        int iplace=place_historique_libre_indice;

                        // Walks downward so each slot is read before it is overwritten; apply()
                        // updates the in-memory preferences at once, so reads see earlier writes.
                        // For example, with 3 filled slots libre_indice is 4: slot 4 gets 3, slot
                        // 3 gets 2, slot 2 gets 1.
                        for (int i = place_historique_libre_indice; i >= 2  ; i--) {

                            iplace--;

                            place_historique_j0 = sharedPref.getString(getString(R.string.preference_file_key) + ".place_historique" + iplace, "");

                            // Slot 7 does not exist, so for a full history the first step writes
                            // nothing and slot 5 then overwrites slot 6, dropping the oldest
                            // entry.
                            if (i < NOMBRE_HISTORIQUE_MAX + 1){
                                sharedPref.edit().putString(getString(R.string.preference_file_key) + ".place_historique" + i, place_historique_j0).apply();
                            }
                        }
                    }
                    sharedPref.edit().putString(getString(R.string.preference_file_key) + ".place_historique1", place_historique).apply();

                }else {

                    //LA PLACE EXISTE DEJA DANS L'HISTORIQUE
                    Log.i("resultat", "la place existe dans l'historique !");

                    String place_historique_j0 = "";
                    // For an existing place in slot k, slots 1 to k - 1 move down one, overwriting
                    // slot k, then slot 1 gets the fresh entry. For example, k = 3 gives slot 3 =
                    // slot 2 and slot 2 = slot 1; slots after k are untouched.
                    for (int i = place_historique_existe_indice-1; i >=1; i--){
                        //RECUPERER PLACE_HISTORIQUE
                        place_historique_j0 =  sharedPref.getString(getString(R.string.preference_file_key) + ".place_historique" + i, "");
                        sharedPref.edit().putString(getString(R.string.preference_file_key) + ".place_historique" + (i+1), place_historique_j0).apply();
                    }

                    //METTRE PLACE EN PLACE 1
                    sharedPref.edit().putString(getString(R.string.preference_file_key) + ".place_historique1", place_historique).apply();

                }

                // Returns to the caller with the result set above.
                finish();
            }


            @Override
            public void onFailure(Call<PlaceDetails> call, Throwable throwable) {
                Log.i("resultat", "erreur recuperer place " + throwable);
                // Hides the spinner in every row currently laid out, so the one shown on click
                // goes away and the user can choose again.
                for (int i = 0; i < lstView.getChildCount(); i++) {
                    lstView.getChildAt(i).findViewById(R.id.loader).setVisibility(View.GONE);
                }
                Toast.makeText(RecherchePlace.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Counts non-empty slots 1 to 6 regardless of gaps; the long-press deletion treats this count
     * as the last filled slot, which holds while the slots stay packed from 1.
     */
    public int nombre_places_historique(){

        int nombre_places = 0;

        for (int i = 1; i <= NOMBRE_HISTORIQUE_MAX; i++){
            //RECUPERER PLACE_HISTORIQUE
            String place_historique =  sharedPref.getString(getString(R.string.preference_file_key) + ".place_historique" + i, "");

            if (place_historique != null && !place_historique.equals(""))
            {
                nombre_places = nombre_places + 1;
            }

        }

        return nombre_places;
    }
}
