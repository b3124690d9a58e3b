/*
 * Tests the proposals screen that shows a driver's offer for the passenger's course.
 * BoundServiceTest.capter fills recus with the broadcasts it captures, and ouvrir has the server
 * make a proposal, waits for the negocier_propositions broadcast, then opens the screen with that
 * broadcast's extras. Each test binds service itself and arreter destroys it, so a test that does
 * not bind it fails there. The first test checks refusal by hand, automatic refusal when the
 * countdown ends, and acceptance. The second checks that recycled rows keep the countdown of the
 * driver they show.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.model.MaCourseProposition;
import com.ak.poulay.coursa.model.MyAdapterMaProposition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import serveur.ServeurCoursa;

/** A driver's proposal, opened by the host with the extras of the negocier_propositions broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PropositionsActivityTest {

    ServeurCoursa serveur;
    ServiceController<BoundService> service;
    /**
     * Captured broadcast intents, keyed by name, filled through BoundServiceTest.capter.
     */
    final Map<String, Intent> recus = new HashMap<>();

    @Before
    public void demarrer() {
        serveur = ServeurCoursa.demarrer();
        Hote.connecter(Hote.ACTIF);
    }

    @After
    public void arreter() {
        service.destroy();
        serveur.arreter();
    }

    /** The driver proposes; the host opens the screen with that broadcast's extras (countdown replaced if given). */
    RecyclerView ouvrir(String idDriver, String tarif, String countdown) {
        // Removing the previous entry makes the wait end only on this proposal's broadcast, not on
        // an earlier one.
        recus.remove("negocier_propositions");
        serveur.proposer("1", idDriver, tarif);
        Hote.attendre("negocier_propositions", () -> recus.containsKey("negocier_propositions"));
        Intent intent = new Intent(Hote.context(), PropositionsActivity.class).putExtras(recus.get("negocier_propositions"));
        // A given countdown overrides the broadcast's value; "-1" opens the screen with the
        // countdown already over.
        if (countdown != null) {
            intent.putExtra("countdown_restant", countdown);
        }
        RecyclerView rv = Robolectric.buildActivity(PropositionsActivity.class, intent).setup().get()
                .findViewById(R.id.mes_propositions_rv);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    static View ligne(RecyclerView rv) {
        // Row 0 may not be laid out right after opening, so the test waits for its holder.
        Hote.attendre("ligne affichée", () -> rv.findViewHolderForAdapterPosition(0) != null);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void refuserFinDuDecompteEtAccepter() {
        // The captures are registered before the service is bound and the course is created.
        BoundServiceTest.capter(recus, "id_new_course", "negocier_propositions");
        service = Hote.lierBoundService();
        String idCourse = BoundServiceTest.creerCourse(serveur, service.get(), recus);

        RecyclerView rv = ouvrir("11", "850", null);
        View ligne = ligne(rv);
        assertEquals("Yacine", ((TextView) ligne.findViewById(R.id.prenom)).getText().toString());
        assertEquals("850 DA", ((TextView) ligne.findViewById(R.id.tarif)).getText().toString());
        // Refusing sends negocier_refuser with the driver's and course's ids and removes the row,
        // leaving 0 items.
        ligne.findViewById(R.id.bouton_refuser_liste).performClick();
        Map<String, Object> refus = serveur.attendre("negocier_refuser", 5000);
        assertEquals("11", refus.get("id_user_driver"));
        assertEquals(idCourse, refus.get("id_course"));
        assertEquals(0, rv.getAdapter().getItemCount());

        // countdown ended, or already over when the screen opens
        rv = ouvrir("13", "820", null);
        // Sixteen seconds of main-looper time run the countdown out, which refuses driver 13
        // without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("13", serveur.attendre("negocier_refuser", 5000).get("id_user_driver"));
        assertEquals(0, rv.getAdapter().getItemCount());
        // With "-1" the refusal is sent as soon as the screen opens.
        rv = ouvrir("11", "850", "-1");
        assertEquals("11", serveur.attendre("negocier_refuser", 5000).get("id_user_driver"));
        assertEquals(0, rv.getAdapter().getItemCount());

        // Accepting sends demande_course_reponse; the server marks the course "acceptee" with
        // course_tarif equal to the tarif_proposer sent.
        ligne(ouvrir("12", null, null)).findViewById(R.id.bouton_accepter_liste).performClick();
        Map<String, Object> accepte = serveur.attendre("demande_course_reponse", 5000);
        assertEquals("1", accepte.get("id_user_passager"));
        assertEquals("12", accepte.get("id_user_driver"));
        assertEquals(idCourse, accepte.get("id_course"));
        assertEquals("acceptee", serveur.course(idCourse).get("statut"));
        assertEquals(accepte.get("tarif_proposer"), serveur.course(idCourse).get("course_tarif"));
        // its countdown no longer refuses it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Waiting 500 ms and getting null shows that no refusal followed the acceptance.
        assertNull(serveur.attendre("negocier_refuser", 500));
    }

    @Test
    public void leDecompteSuitLaLigneQuiMontreSonChauffeur() {
        service = Hote.lierBoundService();
        // The last argument is the seconds left: "15" for driver 11 and "6" for driver 12.
        MyAdapterMaProposition adapter = new MyAdapterMaProposition(new ArrayList<>(Arrays.asList(
                new MaCourseProposition("11", "500", "", "850", "Yacine", "4.8", "1 km", "10", "Clio", "15"),
                new MaCourseProposition("12", "500", "", "900", "Amine", "4.5", "2 km", "20", "Polo", "6"))));
        // A bare RecyclerView with a linear layout manager only serves as the parent for
        // createViewHolder.
        RecyclerView parent = new RecyclerView(Hote.context());
        parent.setLayoutManager(new LinearLayoutManager(Hote.context()));
        // scrolling: the row of driver 11 is rebound to driver 12, then driver 11 comes back on another row
        MyAdapterMaProposition.MyViewHolder ligne = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(ligne, 0);
        // Rebinding the same holder to position 1 must hand it driver 12's countdown, not keep
        // driver 11's.
        adapter.bindViewHolder(ligne, 1);
        MyAdapterMaProposition.MyViewHolder autre = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(autre, 0);
        // Idling runs the posted countdown updates before the progress bars are read.
        shadowOf(Looper.getMainLooper()).idle();
        // 6 s and 15 s left out of 15
        assertEquals(40, ((ProgressBar) ligne.itemView.findViewById(R.id.countdown_progression)).getProgress());
        assertEquals(100, ((ProgressBar) autre.itemView.findViewById(R.id.countdown_progression)).getProgress());
    }
}
