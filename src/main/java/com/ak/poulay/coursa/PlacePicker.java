/*
 * Lets the user pick a starting point on a Google map and returns it to the caller as an address
 * plus latitude and longitude strings. The map centres on coordinates passed in the launching
 * intent or, when both are "0", on the device's last known location, and every camera stop stores
 * the map centre in position_actuel_user. The search view sends each typed query to the app's
 * server with a per-search session token, lists the suggestions and keeps their place ids in
 * mylist_placeid by row. Tapping a row fetches its details and moves the camera there. The confirm
 * button reverse-geocodes the stored centre through the server and finishes with RESULT_OK.
 */
package com.ak.poulay.coursa;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.Message;
import com.ak.poulay.coursa.model.MyAdapterMessaging;
import com.ak.poulay.coursa.model.PlaceDetails;
import com.ak.poulay.coursa.model.PlaceInfo;
import com.ak.poulay.coursa.model.RestClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PlacePicker extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    String TAG = "resultat";
    String user_id;
    SharedPreferences sharedPref;
    private GoogleMap mMap;
    ListView lstView;
    EditText editText;
    Marker marker_depart;
    View cacher_recherche;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Stays empty until generer_session_token runs, and is renewed each time the search view
     * opens, so the suggestion queries and the details request of one search all carry the same
     * token.
     */
    String session_token="";
    String token_principal;
    String deviceid;
    String code_cache_user_id;
    String code_secret;
    /**
     * The point that is returned. It is set from the intent extras, the last known location or a
     * chosen suggestion, and is then overwritten on every camera idle; geocoding reads it and
     * needs it to be non-null.
     */
    LatLng position_actuel_user;
    View map_content;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    MaterialSearchView searchView;
    Button bouton_valider_depart;
    ImageView ImageMarkerDepart;
    /**
     * remplir_listview turns each entry into a row, with the key as the first line and the value
     * as the second; clear_mylist empties it.
     */
    HashMap<String, String> places = new HashMap<String, String>();
    /**
     * Holds place ids in the same order as the rows of the suggestion list, so a tapped row's
     * position indexes it directly; it is cleared together with the list.
     */
    ArrayList<String> mylist_placeid = new ArrayList<String>();
    /**
     * Bottom map padding in dp, applied once the map is ready.
     */
    int HAUTEUR_GOOGLE_LOGO_INITIAL=60;
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request code passed to startResolutionForResult when the location client connection fails
     * with a resolution.
     */
    private final static int CONNECTION_RESOLUTION_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placepicker);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously, so mMap stays null until onMapReady runs;
        // move_position_googlemap_logo and the place-details callback depend on that having
        // happened.
        mapFragment.getMapAsync(this);

        // changer emplacement position depart
        ImageView locationButton = ((ImageView) mapFragment.getView().findViewById(Integer.parseInt("2")));
        // The view found by that id inside the map fragment's own view gets a custom icon tinted
        // with the accent colour.
        locationButton.setImageResource(R.mipmap.mylocation2);
        locationButton.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        // Its parameters are RelativeLayout rules; adding ALIGN_PARENT_TOP with 0 removes that
        // rule, so ALIGN_PARENT_BOTTOM can move the view to the bottom with a 19 dp bottom margin.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // position on bottom
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 0, (int) MyAdapterMessaging.convertDpToPixel(19));

        // Only builds a default LocationRequest and logs.
        createLocationRequest();

        map_content=findViewById(R.id.map_content);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Sélectionner un point de départ");
        myToolbar.setTitleTextColor(Color.WHITE);

            cacher_recherche=findViewById(R.id.cacher_recherche);
        bouton_valider_depart=(Button)findViewById(R.id.bouton_valider_depart);
        ImageMarkerDepart=(ImageView)findViewById(R.id.ImageMarkerDepart);

        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Preference keys are the preference file name followed by a suffix, and each read falls
        // back to an empty string.
        user_id=sharedPref.getString(getString(R.string.preference_file_key)+".user_id", "");
        token_principal=sharedPref.getString(getString(R.string.preference_file_key)+".token_principal", "");
        // The "Bearer " prefix is added once here; every API call passes token_principal
        // unchanged.
        token_principal="Bearer "+token_principal;
        deviceid=sharedPref.getString(getString(R.string.preference_file_key)+".deviceid", "");
        // Multiplies the numeric id by 16, so "7" becomes "112"; an empty or non-numeric stored id
        // makes parseInt throw NumberFormatException and onCreate fails.
        code_cache_user_id=String.valueOf(Integer.parseInt(user_id)*16);
        code_secret="YOUR_CODE_SECRET";

        searchView = (MaterialSearchView)findViewById(R.id.search_view);
        lstView = (ListView) findViewById(R.id.lstView);

        // This progress view is shown while a server request is pending and hidden again in its
        // callbacks.
        cacher_recherche.setVisibility(View.INVISIBLE);
        generer_session_token();

        // Besides emptying both collections, this sets an empty adapter, so the list has one
        // before any query.
        clear_mylist();

        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setHint("Rechercher");

        searchView.setHintTextColor(getResources().getColor(R.color.colorAccent3));
        editText = (EditText) searchView.findViewById(R.id.searchTextView);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                Log.i(TAG, "onSearchViewShown");
                // While searching, the map, the marker image and the confirm button are hidden; a
                // fresh token and an empty list start each search session.
                map_content.setVisibility(View.INVISIBLE);
                ImageMarkerDepart.setVisibility(View.INVISIBLE);
                bouton_valider_depart.setVisibility(View.INVISIBLE);

                clear_mylist();
                generer_session_token();
            }

            @Override
            public void onSearchViewClosed() {
                Log.i(TAG, "onSearchViewClosed");
                map_content.setVisibility(View.VISIBLE);
                ImageMarkerDepart.setVisibility(View.VISIBLE);
                bouton_valider_depart.setVisibility(View.VISIBLE);
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i(TAG, "onQueryTextSubmit");
                searchView.hideKeyboard(editText);

                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i(TAG, "onQueryTextChange : "+newText+" et token : "+session_token);
                // The progress view appears only for text longer than 3 characters, but the
                // request is sent on every change; "Rue" sends a query without showing it.
                if (newText.length()>3)
                cacher_recherche.setVisibility(View.VISIBLE);

                // A new service is created from RestClient on every text change.
                APIService placePickerService = RestClient.getClient().create(APIService.class);

                // Sends the text, the session token, the device id and the bearer token.
                Call<List<PlaceInfo>> placeResultCall = placePickerService.serverQueryPlaces(newText,session_token,deviceid,token_principal);

                placeResultCall.enqueue(new Callback<List<PlaceInfo>>() {

                    @Override
                    public void onResponse(Call<List<PlaceInfo>> call, Response<List<PlaceInfo>> response) {
                        // Reads the text at the moment of the response, which may have changed
                        // since this request was sent.
                        String texte_recherche = String.valueOf(editText.getText());
                        // Hidden on every response, including ones ignored below.
                        cacher_recherche.setVisibility(View.INVISIBLE);
                        // An error status comes without a body and is reported as a failure.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                        // ignorer les reponses d'une saisie deja modifiee
                        if (newText.equals(texte_recherche)) {
                            // For example, a reply for "Paris" that arrives after the text became
                            // "Paris 1" is dropped. Clearing first restarts both the rows and the
                            // ids at index 0, so they stay aligned.
                            clear_mylist();
                            // An empty result leaves the empty list set by clear_mylist.
                            if (response.body().size()>0) {
                                List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                                ListIterator<PlaceInfo> it = response.body().listIterator();

                                while (it.hasNext()) {
                                    PlaceInfo place = it.next();
                                    String line1 = place.getPlaceText1();
                                    String line2 = place.getPlaceText2();
                                    String placeId = place.getPlaceId();

                                    Map<String, String> datum = new HashMap<String, String>(2);
                                    datum.put("line1", line1);
                                    datum.put("line2", line2);
                                    data.add(datum);

                                    // Appended in the same loop pass as its row, which keeps the
                                    // row position and the id index equal.
                                    mylist_placeid.add(placeId);
                                }
                                SimpleAdapter adapter = new SimpleAdapter(PlacePicker.this, data, R.layout.list_item,
                                        new String[] {"line1", "line2" },
                                        new int[] {R.id.text1,R.id.text2});
                                lstView.setAdapter(adapter);
                            }

                        }


                    }
                    @Override
                    public void onFailure(Call<List<PlaceInfo>> call, Throwable t) {
                        Log.i("resultat", "erreur recuperer place "+t);
                    }
                });


                // Returning false leaves the default handling to the search view.
                return false;
            }
        });

        lstView.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The position maps straight into mylist_placeid because the rows and ids
                        // were filled in the same order.
                        String placeid = mylist_placeid.get(position);
                        Log.i(TAG,"position = "+position+" et placeid = "+placeid);
                        recuperer_place_details(placeid);
                    }
                }
        );

        bouton_valider_depart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                geocoding();
            }

        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Ties the search view to the toolbar search item; the menu is created after onCreate has
        // assigned searchView.
        searchView.setMenuItem(item);

        return true;
    }

    public void generer_session_token() {
        session_token = String.valueOf(UUID.randomUUID());
    }

    /**
     * Converts dp to pixels and sets map padding: 6 dp on the left and nbre_dp at the bottom, so
     * 60 gives a 60 dp bottom inset. mMap must already be set.
     */
    public void move_position_googlemap_logo(int nbre_dp) {
        float left=MyAdapterMessaging.convertDpToPixel(6);
        float bottom= MyAdapterMessaging.convertDpToPixel(nbre_dp);
        mMap.setPadding(Math.round(left), 0, 0, Math.round(bottom));
    }

    public void clear_mylist() {
        Log.i("resultat", "effacer la liste");
        mylist_placeid.clear();
        places.clear();
        remplir_listview();
    }

    /**
     * The row order follows HashMap iteration, which is not defined; an empty map yields an empty
     * adapter.
     */
    public void remplir_listview() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();


        //remplir la liste
        Iterator it = places.entrySet().iterator();
        while (it.hasNext()) {
            Map<String, String> datum = new HashMap<String, String>(2);

            Map.Entry pair = (Map.Entry) it.next();
            datum.put("line1", pair.getKey().toString());
            datum.put("line2", pair.getValue().toString());
            data.add(datum);
        }


        // afficher les valeurs

        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.list_item,
                new String[] {"line1", "line2" },
                new int[] {R.id.text1,R.id.text2});

        lstView.setAdapter(adapter);

    }

    /**
     * Requests details for the chosen place with the same session token and the current search
     * text. On success it closes the search and animates the camera to the place at zoom 16; on
     * failure it only hides the progress view.
     */
    public void recuperer_place_details(String placeid) {
        cacher_recherche.setVisibility(View.VISIBLE);
        String texte_recherche = String.valueOf(editText.getText());

        APIService placePickerService = RestClient.getClient().create(APIService.class);

        Call<PlaceDetails> placeResultCall = placePickerService.serverQueryPlaceDetails(placeid,session_token,texte_recherche,deviceid,token_principal);

        placeResultCall.enqueue(new Callback<PlaceDetails>() {

            @Override
            public void onResponse(Call<PlaceDetails> call, Response<PlaceDetails> response) {
                // An error status has no body and is handed to onFailure.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                String name = response.body().getName();
                String adresse = response.body().getAdresse();
                String lat = String.valueOf(response.body().getLocationLatitude());
                String lon = String.valueOf(response.body().getLocationLongitude());
                String latlon = lat+","+lon;

                Log.i("resultat", name+" => "+latlon+" ("+response.body().getPlaceId()+")");

                cacher_recherche.setVisibility(View.INVISIBLE);
                // Closing the search triggers onSearchViewClosed, which shows the map, the marker
                // and the button again.
                searchView.closeSearch();

                double lat_d = Double.valueOf(lat);
                double lon_d = Double.valueOf(lon);

                // Set directly so the point is correct even before the camera idle listener fires
                // at the end of the animation.
                position_actuel_user = new LatLng(lat_d, lon_d);
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(position_actuel_user, 16);
                mMap.animateCamera(center);

            }
            @Override
            public void onFailure(Call<PlaceDetails> call, Throwable t) {
                Log.i("resultat", "erreur recuperer place "+t);
                cacher_recherche.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Sends the stored centre as "lat,lon", for example 48.85 and 2.35 become "48.85,2.35". The
     * server's address goes back to the caller with the coordinates, all as strings.
     */
    public void geocoding(){
        cacher_recherche.setVisibility(View.VISIBLE);
        String positionactuel_user=position_actuel_user.latitude+","+position_actuel_user.longitude;
        Log.i("resultat","geocoding point : "+positionactuel_user+" et "+deviceid);

        APIService placePickerService = RestClient.getClient().create(APIService.class);

        Call<Message> placeResultCall = placePickerService.serverQueryGeocoding(positionactuel_user,deviceid,token_principal);

        placeResultCall.enqueue(new Callback<Message>() {

            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Any exception while reading the body, an error status included, is logged and
                // shown; the activity then stays open with the progress view hidden.
                try {
                    cacher_recherche.setVisibility(View.INVISIBLE);

                    String adresse = response.body().getAdresse();

                    // An empty address becomes a fixed label; a null body or address throws and
                    // ends in the catch below.
                    if (adresse.equals("")) adresse="Adresse choisie";

                    Log.i("resultat", "adresse : " + adresse);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("place_adresse",adresse);
                    returnIntent.putExtra("place_location_latitude",String.valueOf(position_actuel_user.latitude));
                    returnIntent.putExtra("place_location_longitude",String.valueOf(position_actuel_user.longitude));
                    // The result is set before finish so that the caller receives it.
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();

                } catch (Exception e) {
                    Log.i("resultat", "google GEOCODING There is an error " + e.toString());
                    e.printStackTrace();
                    Toast.makeText(PlacePicker.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // On network failure the progress view is hidden and the activity stays open.
                Log.i("resultat", "google map GEOCODING ERREUR");
                cacher_recherche.setVisibility(View.INVISIBLE);
                Toast.makeText(PlacePicker.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Builds a client for the LocationServices API with this activity as both connection
     * listeners; connect is asynchronous and reports to onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        Log.i(TAG,"buildGoogleApiClient");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        Log.i(TAG,"createLocationRequest");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client built in onMapReady lets go of this activity's callbacks.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG,"onConnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures without a resolution are ignored; if the resolution intent cannot be sent, the
        // client simply tries to connect again.
        if( result.hasResolution() ) {
            try {
                // Start an Activity that tries to resolve the error
                result.startResolutionForResult( this, CONNECTION_RESOLUTION_REQUEST );
            } catch( IntentSender.SendIntentException e ) {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is assigned first because the padding and location calls below use it.
        mMap = googleMap;

        buildGoogleApiClient();

        move_position_googlemap_logo(HAUTEUR_GOOGLE_LOGO_INITIAL);


        // Both coordinates come as string extras; "0" for both means the caller has no starting
        // point yet.
        String position_depart_latitude=getIntent().getStringExtra("position_depart_latitude");
        String position_depart_longitude=getIntent().getStringExtra("position_depart_longitude");

        // Only the exact string "0" counts, so "0.0" is parsed as a real coordinate; "48.8" and
        // "2.3" move the camera there directly.
        if (position_depart_latitude.equals("0") && position_depart_longitude.equals("0")) {
            //obtenir la position depart
            getMyLocation();
        }
        else {

            // Enable the location layer if the permission is granted.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // The location layer and its button are enabled only when fine location permission
                // is granted; without it the map is still centred on the given point.
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);

            }

            double lat_d = Double.valueOf(position_depart_latitude);
            double lon_d = Double.valueOf(position_depart_longitude);

            position_actuel_user = new LatLng(lat_d, lon_d);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(position_actuel_user, 16);
            mMap.moveCamera(center);

            // The button is enabled here and in getMyLocation, both right after
            // position_actuel_user has been set, so geocoding has a point to read.
            bouton_valider_depart.setBackgroundResource(R.drawable.ripple7);
            bouton_valider_depart.setEnabled(true);
        }

        // Each time the camera stops, after a drag, moveCamera or animateCamera, its target
        // becomes the point that will be returned.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                position_actuel_user = mMap.getCameraPosition().target;
                Log.i("resultat","position du centre "+position_actuel_user);
            }
        });
    }

    /**
     * Needs fine location permission and does not request it; without the permission it only logs,
     * and the button is left as it was. The success listener is tied to this activity, so it is
     * removed when the activity stops.
     */
    public void getMyLocation() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);

            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                double lat_d = location.getLatitude();
                                double lon_d = location.getLongitude();

                                position_actuel_user = new LatLng(lat_d, lon_d);

                                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(position_actuel_user, 16);
                                mMap.moveCamera(center);

                                bouton_valider_depart.setBackgroundResource(R.drawable.ripple7);
                                bouton_valider_depart.setEnabled(true);
                            }
                            else {
                                // A null location leads to another request for the last known
                                // location.
                                getMyLocation();
                            }
                        }
                    });

        } else {
            Log.i(TAG, "Permission not granted !");
        }
    }
}
