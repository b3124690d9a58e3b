/*
 * Tests the start-point picker against a local ServeurCoursa. ouvrir grants fine location, sets a
 * last known GPS position and opens the picker with a start of 0,0, then waits for the valider
 * button to be enabled. chercher opens the toolbar search and waits for one result. valider
 * confirms and returns the result intent, which carries the address and coordinates as strings.
 * controller is shared with arreter, which tears the activity down before stopping the server, so
 * every test must call ouvrir first or arreter fails on a null controller.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import serveur.ServeurCoursa;

/** The start-point picker: device location or searched place, reverse-geocoded by "valider". */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest {

    private ServeurCoursa serveur;
    private ActivityController<PlacePicker> controller;

    @Before
    public void demarrer() {
        serveur = ServeurCoursa.demarrer();
        Hote.connecter(Hote.ACTIF);
    }

    @After
    public void arreter() {
        controller.pause().stop().destroy();
        serveur.arreter();
    }

    /** The host opens the picker with no preset start; the device knows where it is. */
    private PlacePicker ouvrir(double latitude, double longitude) {
        // The permission is granted before the picker is built, so it can read the location set
        // just below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        position.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) Hote.context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
        Intent intent = new Intent(Hote.context(), PlacePicker.class)
                .putExtra("position_depart_latitude", "0").putExtra("position_depart_longitude", "0");
        controller = Robolectric.buildActivity(PlacePicker.class, intent).setup();
        PlacePicker picker = controller.get();
        // The button is enabled only later, so tests wait for it before calling valider.
        Hote.attendre("le bouton valider actif", () -> picker.findViewById(R.id.bouton_valider_depart).isEnabled());
        return picker;
    }

    private Intent valider(PlacePicker picker) {
        picker.findViewById(R.id.bouton_valider_depart).performClick();
        // The result is read only once the picker is finishing; the code must be RESULT_OK.
        Hote.attendre("la fin de l'écran", picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    /** Opens the search from the toolbar and types; returns the list once it shows the one place found. */
    private static ListView chercher(PlacePicker picker, String texte) {
        // The toolbar menu is filled later, so the search action is invoked only once it holds at
        // least one item.
        Hote.attendre("le menu de recherche", () -> ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().size() > 0);
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ((EditText) picker.findViewById(R.id.searchTextView)).setText(texte);
        ListView liste = picker.findViewById(R.id.lstView);
        Hote.attendre("une place trouvée", () -> liste.getAdapter().getCount() == 1);
        return liste;
    }

    @Test
    public void valideLAdresseDeLaPositionDeLAppareil() {
        PlacePicker picker = ouvrir(36.7457, 3.0697);
        View boutonPosition = picker.findViewById(2);
        assertEquals(View.VISIBLE, boutonPosition.getVisibility());
        // getRule returns RelativeLayout.TRUE only when ALIGN_PARENT_BOTTOM is set, so this checks
        // the button is pinned to the bottom.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) boutonPosition.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        Intent resultat = valider(picker);
        // The address is the server's reverse-geocoded one, while the coordinates come back as the
        // device's, written as strings.
        assertEquals("Maqam Echahid, Riadh El Feth, El Madania, Alger", resultat.getStringExtra("place_adresse"));
        assertEquals("36.7457", resultat.getStringExtra("place_location_latitude"));
        assertEquals("3.0697", resultat.getStringExtra("place_location_longitude"));
    }

    @Test
    public void valideLAdresseDUnePlaceCherchee() {
        PlacePicker picker = ouvrir(36.7446, 3.0003);
        ListView liste = chercher(picker, "martyrs");
        // While search results are listed, the map content is INVISIBLE.
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.map_content).getVisibility());
        View ligne = liste.getAdapter().getView(0, null, liste);
        assertEquals("Place des Martyrs", ((TextView) ligne.findViewById(R.id.text1)).getText().toString());
        // Clicking the row asks the server for the place's details, and the map becomes visible
        // again once they are handled.
        liste.performItemClick(ligne, 0, 0);
        Hote.attendre("la carte revenue", () -> picker.findViewById(R.id.map_content).getVisibility() == View.VISIBLE);
        GoogleMap[] carte = new GoogleMap[1];
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> carte[0] = m);
        Hote.attendre("la carte", () -> carte[0] != null);
        // The camera moves exactly (delta 0) to the place's latitude 36.7856, at zoom 16.
        assertEquals(36.7856, carte[0].getCameraPosition().target.latitude, 0);
        assertEquals(16, carte[0].getCameraPosition().zoom, 0);

        // The result holds the searched place's coordinates, 36.7856 and 3.0608, not the device's
        // 36.7446 and 3.0003.
        Intent resultat = valider(picker);
        assertEquals("Place des Martyrs, Rue Bab Azoun, Casbah, Alger", resultat.getStringExtra("place_adresse"));
        assertEquals("36.7856", resultat.getStringExtra("place_location_latitude"));
        assertEquals("3.0608", resultat.getStringExtra("place_location_longitude"));
    }

    @Test
    public void sessionRefuseeAuDetailEtALaRechercheGardeLEcran() {
        PlacePicker picker = ouvrir(36.7446, 3.0003);
        ListView liste = chercher(picker, "martyrs");

        // the stored token is no longer the session's: the server answers each request with an error and no body
        Hote.renouvelerSession(Hote.ACTIF);
        liste.performItemClick(liste.getAdapter().getView(0, null, liste), 0, 0);
        // cacher_recherche turning INVISIBLE is what the test uses as the sign that the reply was
        // handled.
        Hote.attendre("la réponse au détail", () -> picker.cacher_recherche.getVisibility() == View.INVISIBLE);
        ((EditText) picker.findViewById(R.id.searchTextView)).setText("grande poste");
        Hote.attendre("la réponse à la recherche", () -> picker.cacher_recherche.getVisibility() == View.INVISIBLE);
        // After both refused requests, the earlier single result stays, the map stays hidden and
        // the picker stays open.
        assertEquals(1, liste.getAdapter().getCount());
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.map_content).getVisibility());
        assertFalse(picker.isFinishing());
    }
}
