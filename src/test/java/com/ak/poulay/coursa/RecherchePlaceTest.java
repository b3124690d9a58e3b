/*
 * Drives the RecherchePlace screen under Robolectric against a ServeurCoursa started before each
 * test and stopped after it. choisir types a query, waits for one place_new row, clicks it and
 * waits for the activity to finish. The result is then read from the shadow's result intent, and
 * the history from six place_historique preferences, each a JSON object reduced to its place_id.
 * The tests cover the returned place, history order, deduplication, deletion, eviction and the
 * toasts shown on a rejected session.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import serveur.ServeurCoursa;

/** The destination search: the chosen place goes back to the caller and into a history of 6. */
@RunWith(RobolectricTestRunner.class)
public class RecherchePlaceTest {

    private ServeurCoursa serveur;

    @Before
    public void demarrer() {
        serveur = ServeurCoursa.demarrer();
        Hote.connecter(Hote.ACTIF);
    }

    @After
    public void arreter() {
        serveur.arreter();
    }

    /**
     * Builds each row through the adapter instead of reading the list's children, so rows the list
     * has not laid out are counted too; the name is that row's text1.
     */
    private static List<String> lignes(ListView liste) {
        List<String> noms = new ArrayList<>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            noms.add(((TextView) liste.getAdapter().getView(i, null, liste).findViewById(R.id.text1)).getText().toString());
        }
        return noms;
    }

    /** Ids of history slots 1 to 6, "" for a free slot. */
    private static List<String> historique() {
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // A missing key reads as "", which marks a free slot; otherwise only the stored
            // object's place_id is kept, so a slot holding Maqam Echahid reads as lieu-03.
            String place = Hote.preferences().getString(Hote.cle("place_historique" + i), "");
            ids.add(place.isEmpty() ? "" : (String) ((JSONObject) JSONValue.parse(place)).get("place_id"));
        }
        return ids;
    }

    /** Opens the search, types, taps the only place found; returns the finished screen. */
    private static Activity choisir(String texte) {
        ActivityController<RecherchePlace> controller = Robolectric.buildActivity(RecherchePlace.class).setup();
        RecherchePlace ecran = controller.get();
        ListView liste = ecran.findViewById(R.id.lstView);
        ((EditText) ecran.findViewById(R.id.searchTextView)).setText(texte);
        // Items are maps whose image is the mipmap id as a string; the wait ends only on exactly
        // one row showing place_new, so the click targets that lone result.
        Hote.attendre("une place pour " + texte, () -> liste.getAdapter().getCount() == 1
                && ((Map<?, ?>) liste.getAdapter().getItem(0)).get("image").equals(String.valueOf(R.mipmap.place_new)));
        View ligne = liste.getAdapter().getView(0, null, liste);
        liste.performItemClick(ligne, 0, 0);
        // Teardown waits for isFinishing so the click's result is set first; pause, stop and
        // destroy end this instance before the next call builds another.
        Hote.attendre("la fin de l'écran", ecran::isFinishing);
        controller.pause().stop().destroy();
        return ecran;
    }

    @Test
    public void renvoieLaPlaceChoisieEtLaGardeEnTeteDHistorique() {
        Activity ecran = choisir("maqam");

        assertEquals(Activity.RESULT_OK, shadowOf(ecran).getResultCode());
        Intent resultat = shadowOf(ecran).getResultIntent();
        assertEquals("Maqam Echahid", resultat.getStringExtra("place_name"));
        assertEquals("Riadh El Feth, El Madania, Alger", resultat.getStringExtra("place_adresse"));
        assertEquals("lieu-03", resultat.getStringExtra("place_id"));
        assertEquals("36.7456", resultat.getStringExtra("place_location_latitude"));
        assertEquals("3.0696", resultat.getStringExtra("place_location_longitude"));
        assertEquals("36.7456,3.0696", resultat.getStringExtra("place_location"));
        assertEquals(Arrays.asList("lieu-03", "", "", "", "", ""), historique());
    }

    @Test
    public void historiqueDevantSansDoublonSuppressionTasseeEtSeptiemeChasseLePlusAncien() {
        for (String texte : new String[]{"grande poste", "martyrs", "maqam", "jardin", "martyrs"}) {
            choisir(texte);
        }
        // Worked order: the first four choices give lieu-04, 03, 02, 01, newest first; choosing
        // martyrs again moves lieu-02 to the front instead of adding it twice.
        assertEquals(Arrays.asList("lieu-02", "lieu-04", "lieu-03", "lieu-01", "", ""), historique());

        // The search opens on the history; a long press on row 2 and "Oui" delete it
        RecherchePlace ecran = Robolectric.buildActivity(RecherchePlace.class).setup().get();
        ListView liste = ecran.findViewById(R.id.lstView);
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.search_view).getVisibility());
        assertEquals(Arrays.asList("Place des Martyrs", "Jardin d'Essai du Hamma", "Maqam Echahid", "Grande Poste d'Alger"),
                lignes(liste));
        // The listener is called directly on position 1, which is Jardin d'Essai du Hamma
        // (lieu-04).
        liste.getOnItemLongClickListener().onItemLongClick(liste, liste.getAdapter().getView(1, null, liste), 1, 1);
        AlertDialog dialogue = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirming "Oui" sits on the negative button, so that is the button pressed.
        assertEquals("Oui", dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().trim());
        dialogue.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click before history and list are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Deletion packs the slots up: lieu-04 leaves slot 2, and lieu-03 and lieu-01 move from
        // slots 3 and 4 to 2 and 3.
        assertEquals(Arrays.asList("lieu-02", "lieu-03", "lieu-01", "", "", ""), historique());
        assertEquals(Arrays.asList("Place des Martyrs", "Maqam Echahid", "Grande Poste d'Alger"), lignes(liste));

        for (String texte : new String[]{"basilique", "aeroport", "bab ezzouar", "stade"}) {
            choisir(texte);
        }
        // Trace: basilique (lieu-05) and aeroport (lieu-06) go to the front, bab ezzouar (lieu-07)
        // fills slot 6, and stade (lieu-08), a seventh place, pushes out the oldest, lieu-01.
        assertEquals(Arrays.asList("lieu-08", "lieu-07", "lieu-06", "lieu-05", "lieu-02", "lieu-03"), historique());
    }

    @Test
    public void sessionRefuseeALaRechercheEtAuDetailAfficheUneErreur() {
        RecherchePlace ecran = Robolectric.buildActivity(RecherchePlace.class).setup().get();
        ListView liste = ecran.findViewById(R.id.lstView);
        EditText recherche = ecran.findViewById(R.id.searchTextView);
        recherche.setText("maqam");
        // Counts laid-out children, not adapter items, because the click below uses the list's
        // real child so that its loader view can be checked afterwards.
        Hote.attendre("la place trouvée affichée", () -> liste.getChildCount() == 1
                && ((Map<?, ?>) liste.getAdapter().getItem(0)).get("image").equals(String.valueOf(R.mipmap.place_new)));

        // the stored token is no longer the session's: the server answers each request with an error and no body
        Hote.renouvelerSession(Hote.ACTIF);
        View ligne = liste.getChildAt(0);
        liste.performItemClick(ligne, 0, 0);
        Hote.attendre("l'erreur du détail", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Impossible de se connecter au serveur", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ligne.findViewById(R.id.loader).getVisibility());
        recherche.setText("jardin");
        // Changing the text starts another search, which fails the same way and shows the second
        // toast.
        Hote.attendre("l'erreur de la recherche", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(View.INVISIBLE, ecran.cacher_recherche.getVisibility());
        assertFalse(ecran.isFinishing());
    }
}
