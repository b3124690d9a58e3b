/*
 * Tests BoundService over a live socket to a ServeurCoursa that is started fresh for each test.
 * Hote.lierBoundService creates the service and hands it to anything that binds it. The tests call
 * its commands directly and watch the results as local broadcasts, which capter records in the
 * shared recus map by action. Server replies come from other threads, so every check waits through
 * Hote.attendre, which idles the main looper until the condition holds. demarrer stores the active
 * session before any service exists, because the server waits for a connection under that stored
 * user id. arreter destroys a service only if one is still set, then stops the server.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.model.MaCourseProposition;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serveur.ServeurCoursa;

/** The passenger's live connection: BoundService, its restart receiver, and the chat it reloads. */
@RunWith(RobolectricTestRunner.class)
public class BoundServiceTest {

    /**
     * A new server for each test, so commands and events recorded by one test never show in
     * another.
     */
    ServeurCoursa serveur;
    /**
     * Null when a test builds no service or destroys it itself, so arreter destroys it at most
     * once.
     */
    ServiceController<BoundService> service;
    /**
     * Keyed by action, so each action keeps only its latest intent; the tests wait on containsKey
     * rather than on a count.
     */
    final Map<String, Intent> recus = new HashMap<>();

    @Before
    public void demarrer() {
        // The server has to run before the service is created, or the socket would have nothing to
        // connect to.
        serveur = ServeurCoursa.demarrer();
        // Stores user id "1" with its phone, device and token, which the server accepts as a
        // passenger session.
        Hote.connecter(Hote.ACTIF);
    }

    @After
    public void arreter() {
        // leRecepteurRelanceLeService never builds a service, and
        // connexionCommandesEtEvenementsDuServeur destroys its own and clears the field.
        if (service != null) {
            service.destroy();
        }
        // The service is destroyed first, so its socket closes before the server goes away.
        serveur.arreter();
    }

    /** Captures the local broadcasts a screen would listen to. */
    static void capter(Map<String, Intent> recus, String... actions) {
        // Each action gets its own receiver and filter, and all of them write into the same map.
        for (String action : actions) {
            LocalBroadcastManager.getInstance(Hote.context()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is the key, so a second broadcast of the same action replaces the
                    // first.
                    recus.put(intent.getAction(), intent);
                }
            }, new IntentFilter(action));
        }
    }

    /** Connects the signed-in passenger and creates a course; returns its id from id_new_course. */
    static String creerCourse(ServeurCoursa serveur, BoundService s, Map<String, Intent> recus) {
        // Waits up to 15000 ms until the server sees user "1" connected; a command sent before the
        // socket is up would be lost.
        assertTrue(serveur.attendreConnexion(Hote.ACTIF[0], 15000));
        // The service reads the place labels from TextViews; "Grande Poste" comes back on the
        // server as label_depart.
        TextView depart = new TextView(Hote.context()), destination = new TextView(Hote.context());
        depart.setText("Grande Poste");
        destination.setText("Aéroport");
        // Of these arguments, only the two positions, the two labels and the tariff "800" are
        // checked later, as course_tarif and position_depart_new.
        s.service_creer_new_course(new LatLng(36.7732, 3.0588), new LatLng(36.6910, 3.2154), depart, destination,
                "800", 18, "", "0", "800", 1);
        // The service reports the server's answer to the creation as an id_new_course broadcast.
        Hote.attendre("id_new_course", () -> recus.containsKey("id_new_course"));
        // The course id is read from the id_course extra and later compared with the ids in the
        // list and the reply.
        return recus.get("id_new_course").getStringExtra("id_course");
    }

    @Test
    public void connexionCommandesEtEvenementsDuServeur() throws Exception {
        // All five receivers are registered before the service exists, so a broadcast sent as soon
        // as the service connects is not missed.
        capter(recus, "id_new_course", "nombre_drivers_dispo", "negocier_propositions",
                "liste_refresh_propositions", "reponse_course_to_client");
        service = Hote.lierBoundService();
        BoundService s = service.get();
        String idCourse = creerCourse(serveur, s, recus);

        // the stand-in registers and welcomes only user_id=1 with mode=passager (creerCourse waited for it)
        Hote.attendre("nombre_drivers_dispo", () -> recus.containsKey("nombre_drivers_dispo"));
        // The count of available drivers arrives as the string "3" in the nombre_drivers extra.
        assertEquals("3", recus.get("nombre_drivers_dispo").getStringExtra("nombre_drivers"));
        // dernier returns the fields of the last creer_new_course command the server received;
        // every value is compared as a string.
        Map<String, Object> cree = serveur.dernier("creer_new_course");
        assertEquals("1", cree.get("id_user_passager"));
        assertEquals("Grande Poste", cree.get("label_depart"));
        assertEquals("800", cree.get("course_tarif"));

        // The server pushes an offer of "900" from driver "12" to passenger "1"; true means it was
        // sent.
        assertTrue(serveur.proposer("1", "12", "900"));
        Hote.attendre("negocier_propositions", () -> recus.containsKey("negocier_propositions"));
        assertEquals("12", recus.get("negocier_propositions").getStringExtra("id_user_driver"));

        // The refresh asks with user id "1". The reply carries the offer list together with the id
        // of the course still being searched.
        s.service_raffraichir_propositions("1");
        Hote.attendre("liste_refresh_propositions", () -> recus.containsKey("liste_refresh_propositions"));
        Intent liste = recus.get("liste_refresh_propositions");
        assertEquals(idCourse, liste.getStringExtra("id_course_recherche_en_cours"));
        // Exactly one offer is expected: the one pushed above, with its own tariff "900" rather
        // than the course tariff "800".
        ArrayList<MaCourseProposition> propositions = liste.getParcelableArrayListExtra("propositions");
        assertEquals(1, propositions.size());
        assertEquals("900", propositions.get(0).getTarifProposer());
        assertEquals("12", propositions.get(0).getIdUserDriver());

        // Accepts driver 12's offer at "900". The reply echoes the course, with the start position
        // written as "lat,lng" from the LatLng in creerCourse: 36.7732,3.0588.
        s.service_demande_course_reponse("1", "12", idCourse, "900");
        Hote.attendre("reponse_course_to_client", () -> recus.containsKey("reponse_course_to_client"));
        Intent reponse = recus.get("reponse_course_to_client");
        assertEquals(idCourse, reponse.getStringExtra("id_course_new"));
        assertEquals("36.7732,3.0588", reponse.getStringExtra("position_depart_new"));
        assertEquals("Grande Poste", reponse.getStringExtra("texte_depart"));
        assertEquals("900", reponse.getStringExtra("course_tarif"));

        // The field is cleared so that arreter does not destroy the service a second time.
        service.destroy();
        service = null;
        // Closing is asynchronous, so the test polls mSocket.connected() until it turns false.
        Hote.attendre("socket fermé", () -> !s.mSocket.connected());
    }

    @Test
    public void evenementIncompletEtAnnulationSansIdNEnvoientRien() throws Exception {
        // Only the two actions whose absence or content this test checks.
        capter(recus, "reponse_course_to_client", "liste_refresh_propositions");
        service = Hote.lierBoundService();
        BoundService s = service.get();
        // Waits for the connection directly, because this test creates no course.
        assertTrue(serveur.attendreConnexion("1", 15000));

        s.reponse_course_to_client.call(new JSONObject("{\"id_course_recherche_en_cours\":\"7\"}"));
        // A list that comes without its searched-course id.
        s.liste_refresh_propositions.call(new JSONObject("{\"propositions\":[]}"));

        // An empty id cancels nothing and shows a toast; a null id on the other cancel shows a
        // second one, hence a count of 2.
        s.service_annuler_course_pas_commence("");
        assertEquals("Impossible d'annuler, réessayez", ShadowToast.getTextOfLatestToast());
        s.service_annuler_course_no_drivers(null);
        assertEquals(2, ShadowToast.shownToastCount());
        // No course was created in this test, so the reply carries "0" as the searched-course id.
        s.service_raffraichir_propositions("1");
        Hote.attendre("liste_refresh_propositions", () -> recus.containsKey("liste_refresh_propositions"));
        assertEquals("0", recus.get("liste_refresh_propositions").getStringExtra("id_course_recherche_en_cours"));
        // The refresh is the only command the server received: neither cancel and neither listener
        // call sent anything.
        assertEquals(List.of("raffraichir_propositions {user_id=1}"), serveur.commandes());
        assertNull(recus.get("reponse_course_to_client"));
    }

    @Test
    public void leRecepteurRelanceLeService() {
        // The package is set, so the broadcast reaches the app's own receiver for this action.
        Hote.context().sendBroadcast(new Intent("com.ak.poulay.coursa.RestartSensor").setPackage(Hote.context().getPackageName()));
        // Runs the receiver's onReceive, which is queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's startService call is recorded on the application, not on an activity.
        Intent demarre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BoundService.class.getName(), demarre.getComponent().getClassName());
    }

    @Test
    public void unMessageRecuRechargeLaConversation() {
        // A course must exist for the chat, so only the creation reply is captured.
        capter(recus, "id_new_course");
        service = Hote.lierBoundService();
        String idCourse = creerCourse(serveur, service.get(), recus);
        // The same extras a ride screen passes when it opens the chat for a course and a driver.
        Intent intent = new Intent(Hote.context(), MessagingListeActivity.class)
                .putExtra("id_course", idCourse).putExtra("id_driver", "11").putExtra("nom_driver", "Yacine");
        // setup runs create, start and resume, so the screen asks for its conversation at once.
        ActivityController<MessagingListeActivity> ecran = Robolectric.buildActivity(MessagingListeActivity.class, intent).setup();
        RecyclerView rv = ecran.get().findViewById(R.id.mes_msgs_rv);
        // The adapter is set only once the conversation has loaded; the new course has no
        // messages.
        Hote.attendre("conversation chargée", () -> rv.getAdapter() != null);
        assertEquals(0, rv.getAdapter().getItemCount());

        // The server pushes a message event to user "1". The service relays it and the open chat
        // reloads, going from 0 to 1 item.
        assertTrue(serveur.messageRecu("1", "Je suis en bas."));
        Hote.attendre("message affiché", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Je suis en bas.", ecran.get().ListElements.get(0).getMessage());
        // Takes the screen through its remaining lifecycle so it lets go of the service before
        // teardown.
        ecran.pause().stop().destroy();
    }
}
