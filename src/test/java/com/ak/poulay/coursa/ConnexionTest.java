/*
 * Follows the start and sign-in flow screen by screen against a fresh ServeurCoursa.
 * ConnexionActivity decides where to go from the stored preferences, and suivant opens the screen
 * it started through Hote.ecranSuivant, failing if a different class was started. Every
 * ConnexionActivity reached this way is kept, so arreter can call onDestroy on each of them.
 * arreter then destroys the bound service if one was created and stops the server unless the test
 * already stopped it. The assertions read preferences through Hote.cle keys, along with the
 * server's records of SMS codes, push tokens and live connections.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import serveur.ServeurCoursa;

/** Start and sign-in: ConnexionActivity's routing, phone sign-in, registration, home screen, push token. */
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {

    /**
     * Null after sansServeurLaVueSansConnexionSAffiche stops the server itself, which arreter
     * checks.
     */
    private ServeurCoursa serveur;
    /**
     * Holds both the screens launched directly and those reached from another screen, so each one
     * gets its onDestroy.
     */
    private final List<ConnexionActivity> connexions = new ArrayList<>();
    /**
     * Created only by the tests that reach MainActivity, which binds BoundService.
     */
    private ServiceController<BoundService> service;

    @Before
    public void demarrer() {
        serveur = ServeurCoursa.demarrer();
    }

    @After
    public void arreter() {
        for (ConnexionActivity a : connexions) {
            // onDestroy is called directly on the instance, because these activities are not kept
            // with their controllers.
            a.onDestroy();
        }
        if (service != null) {
            service.destroy();
        }
        if (serveur != null) {
            serveur.arreter();
        }
    }

    private ConnexionActivity lancer() {
        // setup runs create through resume, so the routing decision, and the intent it starts,
        // happen inside this call.
        ConnexionActivity a = Robolectric.buildActivity(ConnexionActivity.class).setup().get();
        connexions.add(a);
        return a;
    }

    private <T extends Activity> T suivant(Activity depuis, Class<T> attendu) {
        // Fails unless the next started activity is of class attendu; a ConnexionActivity reached
        // this way is also kept for teardown.
        T a = Hote.ecranSuivant(depuis, attendu);
        if (a instanceof ConnexionActivity) {
            connexions.add((ConnexionActivity) a);
        }
        return a;
    }

    private static void saisir(Activity a, int id, String texte) {
        ((EditText) a.findViewById(id)).setText(texte);
    }

    @Test
    public void nouveauTelephoneSInscritEtArriveALAccueil() {
        // No stored phone, so the start screen sends the user to phone sign-in.
        PhoneActivity phone = suivant(lancer(), PhoneActivity.class);
        saisir(phone, R.id.telephone, "0555000111");
        phone.findViewById(R.id.bouton_envoyer_sms).performClick();
        // The server records each code it sends for a number, so the test types the real code
        // back.
        Hote.attendre("le code SMS", () -> serveur.dernierCodeSms("0555000111") != null);
        saisir(phone, R.id.code_sms, serveur.dernierCodeSms("0555000111"));
        // A correct code stores the phone and goes back to ConnexionActivity to route again.
        phone.findViewById(R.id.bouton_verifier_code).performClick();
        ConnexionActivity connexion = suivant(phone, ConnexionActivity.class);
        assertEquals("0555000111", Hote.preferences().getString(Hote.cle("user_telephone"), ""));

        // The server has no account for this phone, so routing goes to registration.
        UserRegistration1Activity inscription = suivant(connexion, UserRegistration1Activity.class);
        saisir(inscription, R.id.nom, "Haddad");
        saisir(inscription, R.id.prenom, "Lina");
        saisir(inscription, R.id.date_naissance, "1990-04-12");
        saisir(inscription, R.id.email, "lina@example.com");
        inscription.findViewById(R.id.bouton_inscription).performClick();
        // Registration returns to ConnexionActivity, which fetches the new profile and stores
        // user_id.
        connexion = suivant(inscription, ConnexionActivity.class);

        Hote.attendre("le profil", () -> !Hote.preferences().getString(Hote.cle("user_id"), "").isEmpty());
        // The service is created before MainActivity opens, so the bind it makes connects to a
        // real service.
        service = Hote.lierBoundService();
        MainActivity accueil = suivant(connexion, MainActivity.class);
        String userId = Hote.preferences().getString(Hote.cle("user_id"), "");
        assertEquals("Lina", Hote.preferences().getString(Hote.cle("user_prenom"), ""));
        assertEquals("lina@example.com", Hote.preferences().getString(Hote.cle("user_email"), ""));
        // The home screen sends a push token for the new user id; the test waits until the server
        // holds one.
        Hote.attendre("le token push", () -> serveur.tokenPush(userId) != null);
        // MainActivity holds the passenger's live connection, opened with the user's id
        assertTrue(accueil.mServiceBound);
        // Allows 10000 ms for the service to connect under the new id.
        assertTrue(serveur.attendreConnexion(userId, 10000));
    }

    @Test
    public void utilisateurConnuVaALAccueilEtBloqueAuCompteBloque() {
        // a stored phone without a token: the server issues one, then the profile opens the home screen
        Hote.preferences().edit().putString(Hote.cle("user_telephone"), Hote.ACTIF[1]).commit();
        // Created before the home screen, which binds the service as it opens.
        service = Hote.lierBoundService();
        suivant(lancer(), MainActivity.class);
        // The server's profile for the stored phone gives user id "1".
        assertEquals("1", Hote.preferences().getString(Hote.cle("user_id"), ""));
        assertEquals("Karim", Hote.preferences().getString(Hote.cle("user_prenom"), ""));
        // With no token stored, the server issues one and it is saved.
        assertNotEquals("", Hote.preferences().getString(Hote.cle("token_principal"), ""));

        // A stored blocked session sends the start screen to CompteBloqueActivity, whose text
        // includes the stored phone.
        Hote.connecter(Hote.BLOQUE);
        CompteBloqueActivity bloque = suivant(lancer(), CompteBloqueActivity.class);
        assertTrue(((TextView) bloque.findViewById(R.id.texte_bloque)).getText().toString().contains(Hote.BLOQUE[1]));

        // a token the server did not issue for this device sends back to the phone sign-in
        Hote.connecter(new String[]{"1", Hote.ACTIF[1], Hote.ACTIF[2], "jeton-inconnu"});
        // Same user, phone and device, but a token the server never issued for them.
        suivant(lancer(), PhoneActivity.class);
    }

    @Test
    public void telephoneInconnuVersInscriptionEtMauvaisCodeRefuse() {
        // A phone the server does not know leads to registration even though it is stored.
        Hote.preferences().edit().putString(Hote.cle("user_telephone"), "0555999888").commit();
        suivant(lancer(), UserRegistration1Activity.class);

        // Clearing every preference brings the start screen back to phone sign-in.
        Hote.preferences().edit().clear().commit();
        PhoneActivity phone = suivant(lancer(), PhoneActivity.class);
        saisir(phone, R.id.telephone, "0555000222");
        phone.findViewById(R.id.bouton_envoyer_sms).performClick();
        Hote.attendre("le code SMS", () -> serveur.dernierCodeSms("0555000222") != null);
        // Types a code that always differs from the real one: "4321" when the real code is "1234",
        // otherwise "1234".
        saisir(phone, R.id.code_sms, serveur.dernierCodeSms("0555000222").equals("1234") ? "4321" : "1234");
        phone.findViewById(R.id.bouton_verifier_code).performClick();
        // The server's refusal is shown in an AlertDialog; the wait ends once one is the latest
        // dialog.
        Hote.attendre("le message du serveur", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A refused code leaves no phone stored and starts no screen.
        assertEquals("", Hote.preferences().getString(Hote.cle("user_telephone"), ""));
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void sansServeurLaVueSansConnexionSAffiche() {
        // With no server, the start screen shows its offline view; the field is cleared so that
        // arreter skips stopping it again.
        serveur.arreter();
        serveur = null;
        ConnexionActivity connexion = lancer();
        Hote.attendre("la vue sans connexion", () -> connexion.pas_de_connexion_layout.getVisibility() == View.VISIBLE);
        // first launch seeds the counters and the device id, kept on the next launches
        String deviceid = Hote.preferences().getString(Hote.cle("deviceid"), "");
        // The first launch creates a device id; a second launch has to keep it unchanged.
        assertNotEquals("", deviceid);
        assertEquals("0", Hote.preferences().getString(Hote.cle("nbre_courses"), ""));
        assertEquals("0", Hote.preferences().getString(Hote.cle("user_deja_note_playstore"), ""));
        assertNotEquals("", Hote.preferences().getString(Hote.cle("timestamp_refresh"), ""));
        // A second launch runs with the preferences the first one seeded.
        lancer();
        assertEquals(deviceid, Hote.preferences().getString(Hote.cle("deviceid"), ""));
    }
}
