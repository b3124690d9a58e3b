/*
 * Tests the passenger's history screens against a fresh ServeurCoursa, with the active session
 * stored before each test. It covers the course list, the course detail with its receipt, report
 * and delete actions, the reservation and complaint lists with their status colours, and a
 * course's chat. Screens are built with Robolectric and their server replies awaited through
 * Hote.attendre. List rows come from binding adapter view holders directly in ligne, and dialogs
 * are driven through ShadowDialog's latest dialog. Server failures are counted as toasts:
 * attendreErreur expects the n-th toast of the test to carry the connection error, so each test
 * triggers its errors one at a time in order.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.stream.Collectors;

import serveur.ServeurCoursa;

/** My courses, course detail (receipt, report, delete), my reservations, my complaints and a course's chat, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the Material toggle buttons' outlines take seconds with the legacy Path
public class MesCoursesTest {

    /**
     * Replaced by listesSansServeurCachentLeurChargement after it stops this one, so arreter
     * always stops a running server.
     */
    private ServeurCoursa serveur;

    @Before
    public void demarrer() {
        // The server starts first, so requests made by screens created during the test get
        // answers.
        serveur = ServeurCoursa.demarrer();
        // User "1", whose courses, reservations, complaints and chat the server returns.
        Hote.connecter(Hote.ACTIF);
    }

    @After
    public void arreter() {
        // Stops whichever server is current, including the one started again at the end of
        // listesSansServeurCachentLeurChargement.
        serveur.arreter();
    }

    @Test
    public void mesCoursesSignaleesTapEtBasculeReservations() {
        MesCoursesPassagerActivity liste = Robolectric.buildActivity(MesCoursesPassagerActivity.class).setup().get();
        // The list is filled asynchronously; the wait is on its element count, not on the adapter.
        Hote.attendre("les courses", () -> liste.ListElements.size() == 5);
        // plus récentes d'abord : 105, 104, 103, 102, 101 ; 102-104 ont une réclamation
        for (int i = 0; i < 5; i++) {
            // Only positions 1 to 3, which hold courses 104, 103 and 102, may show the report
            // marker.
            assertEquals(i >= 1 && i <= 3, ligne(liste.rv, i).findViewById(R.id.view_signaler).getVisibility() == View.VISIBLE);
        }
        // Position 3 in newest-first order is course 102.
        ligne(liste.rv, 3).performClick();
        InfoCoursePassagerActivity info = Hote.ecranSuivant(liste, InfoCoursePassagerActivity.class);
        // The detail receives the course id "102", the reported flag 1 and the rating given, "3",
        // from the row that was tapped.
        assertEquals("102 1 3", info.getIntent().getStringExtra("id_course") + " " + info.signaler + " " + info.getIntent().getStringExtra("note_donnee"));
        assertEquals("Bouzid Samir|4.6|Place des Martyrs|1800 DA|2025-05-10 06:40|Aucun commentaire sur la course", String.join("|",
                texte(info, R.id.nom_prenom), texte(info, R.id.note_driver), texte(info, R.id.depart), texte(info, R.id.tarif),
                texte(info, R.id.date_heure), texte(info, R.id.commentaire)));
        // An already reported course hides the report button.
        assertEquals(View.GONE, info.findViewById(R.id.bouton_signaler_course).getVisibility());

        // Each toggle on one screen opens the other list.
        liste.findViewById(R.id.toggle_mes_reservations).performClick();
        MesReservationsActivity reservations = Hote.ecranSuivant(liste, MesReservationsActivity.class);
        reservations.findViewById(R.id.toggle_mes_courses).performClick();
        Hote.ecranSuivant(reservations, MesCoursesPassagerActivity.class);
        // back on each screen, checking its own button again (the other one unchecks) opens nothing
        reservations.findViewById(R.id.toggle_mes_reservations).performClick();
        liste.findViewById(R.id.toggle_mes_courses).performClick();
        // Neither screen started anything after its own toggle was pressed.
        assertNull(shadowOf(reservations).getNextStartedActivity());
        assertNull(shadowOf(liste).getNextStartedActivity());
    }

    @Test
    public void signalerPuisSupprimerUneReclamation() {
        // Course 105 has no complaint, and a stored e-mail lets the report go through.
        InfoCoursePassagerActivity info = infoCourse("105", "0", "karim.benali@exemple.dz");
        signaler(info, "Chauffeur impoli");
        // After a report the detail opens the course list, and that list then opens the final
        // report screen.
        MesCoursesPassagerActivity liste = Hote.ecranSuivant(info, MesCoursesPassagerActivity.class);
        SignalerCourseFinalActivity fin = Hote.ecranSuivant(liste, SignalerCourseFinalActivity.class);
        assertEquals("Chauffeur impoli", ((TextView) fin.findViewById(R.id.text_message_reclamation)).getText().toString());
        // The reported id is added to the comma-separated list stored in preferences, giving 102
        // to 105.
        assertEquals("102,103,104,105", Hote.preferences().getString(Hote.cle("liste_id_course_reclamations"), null));
        Hote.attendre("les courses", () -> liste.ListElements.size() == 5);
        MesReclamationsActivity reclamations = Robolectric.buildActivity(MesReclamationsActivity.class).setup().get();
        // The new complaint comes first among the four, with the text that was typed.
        Hote.attendre("4 réclamations", () -> reclamations.ListElements.size() == 4);
        assertEquals("105 Chauffeur impoli", reclamations.ListElements.get(0).getIdCourse() + " " + reclamations.ListElements.get(0).getReclamationMessage());

        // la course 105 est signalée dans la liste ; on l'ouvre et on supprime sa réclamation
        ligne(liste.rv, 0).performClick();
        InfoCoursePassagerActivity signalee = Hote.ecranSuivant(liste, InfoCoursePassagerActivity.class);
        // The delete is confirmed with the confirmation dialog's negative button.
        supprimer(signalee);
        MesCoursesPassagerActivity apres = Hote.ecranSuivant(signalee, MesCoursesPassagerActivity.class);
        // The deleted course's id is removed from the stored list.
        assertEquals("102,103,104", Hote.preferences().getString(Hote.cle("liste_id_course_reclamations"), null));
        Hote.attendre("les courses", () -> apres.ListElements.size() == 5);
        // The reloaded list no longer flags course 105.
        assertEquals(View.GONE, ligne(apres.rv, 0).findViewById(R.id.view_signaler).getVisibility());

        // l'écran reste ouvert : une seconde suppression est refusée par le serveur, son message est affiché
        supprimer(signalee);
        // The server's own refusal text is shown in a dialog, not as the connection toast.
        Hote.attendre("le message d'erreur", () -> message(ShadowDialog.getLatestDialog()).equals("Aucune réclamation n'existe pour cette course."));
    }

    @Test
    public void sessionRefuseeSurLaFicheEtLeChatAfficheUneErreur() {
        // Both details are built while the session is still accepted, so only the later actions
        // fail.
        InfoCoursePassagerActivity signalee = infoCourse("104", "1", "karim.benali@exemple.dz");
        InfoCoursePassagerActivity info = infoCourse("105", "0", "karim.benali@exemple.dz");
        Intent i = new Intent(Hote.context(), MessagingListeActivity.class).putExtra("id_course", "101").putExtra("id_driver", "11");
        // un jeton périmé : chaque demande reçoit une erreur sans corps
        Hote.connecter(Hote.PERIME);
        // Each action from here on fails and adds one connection toast, counted from 1 to 5.
        supprimer(signalee);
        attendreErreur(1);
        // Confirms the receipt request in its dialog, which sends it.
        info.findViewById(R.id.bouton_recevoir_recu_paiement).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        attendreErreur(2);
        signaler(info, "Retard");
        attendreErreur(3);
        // Failed actions open no screen.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertNull(shadowOf(signalee).getNextStartedActivity());

        // Loading the chat fails (toast 4), and then sending from it fails (toast 5).
        MessagingListeActivity chat = Robolectric.buildActivity(MessagingListeActivity.class, i).setup().get();
        attendreErreur(4);
        chat.message_edittext.setText("J'arrive");
        chat.findViewById(R.id.view_send_message).performClick();
        attendreErreur(5);
        // A failed send leaves the typed text in the box.
        assertEquals("J'arrive", chat.message_edittext.getText().toString());
        // The server still holds only the three original messages of course 101.
        assertEquals(3, serveur.conversation("101").size());
    }

    @Test
    public void listesSansServeurCachentLeurChargement() {
        // The server is stopped before the screens are built, so every first load fails.
        serveur.arreter();
        MesCoursesPassagerActivity courses = Robolectric.buildActivity(MesCoursesPassagerActivity.class).setup().get();
        MesReservationsActivity reservations = Robolectric.buildActivity(MesReservationsActivity.class).setup().get();
        MesReclamationsActivity reclamations = Robolectric.buildActivity(MesReclamationsActivity.class).setup().get();
        // Each of the three lists fails once, giving three toasts.
        attendreErreur(3);
        // INVISIBLE rather than GONE, so the progress indicator keeps its place in the layout.
        assertEquals(View.INVISIBLE, courses.progression.getVisibility());
        assertEquals(View.INVISIBLE, reservations.progression.getVisibility());
        assertEquals(View.INVISIBLE, reclamations.progression.getVisibility());
        // Started again so that arreter stops a running server.
        serveur = ServeurCoursa.demarrer();
    }

    @Test
    public void recuParEmailEtSansEmail() {
        InfoCoursePassagerActivity info = infoCourse("101", "0", "karim.benali@exemple.dz");
        info.findViewById(R.id.bouton_recevoir_recu_paiement).performClick();
        // The confirmation names the stored address the receipt will go to.
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(confirmation).contains("karim.benali@exemple.dz"));
        // The negative button sends the request and then opens the receipt screen.
        confirmation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Hote.ecranSuivant(info, RecuPaiementActivity.class);
        // The server recorded exactly one receipt, for that address and course 101.
        assertEquals("[karim.benali@exemple.dz 101]", serveur.recusEnvoyes().stream().map(r -> r.get("email") + " " + r.get("id_course")).collect(Collectors.toList()).toString());

        // sans e-mail (ConnexionActivity enregistre l'e-mail vide du serveur) : reçu et signalement demandent d'en ajouter un
        InfoCoursePassagerActivity sansEmail = infoCourse("101", "0", "");
        sansEmail.findViewById(R.id.bouton_recevoir_recu_paiement).performClick();
        // Without an e-mail, the receipt shows this advice instead of a confirmation.
        assertEquals("Allez dans votre profil et ajoutez un e-mail pour qu'on puisse vous envoyer le reçu de paiement.", message(ShadowDialog.getLatestDialog()));
        sansEmail.findViewById(R.id.bouton_signaler_course).performClick();
        assertEquals("Allez dans votre profil et ajoutez un e-mail pour qu'on puisse vous répondre.", message(ShadowDialog.getLatestDialog()));
        // Still one receipt: the advice dialogs sent nothing.
        assertEquals(1, serveur.recusEnvoyes().size()); // aucune demande envoyée
    }

    @Test
    public void reservationsStatutsCouleursTapEtSessionRefusee() {
        MesReservationsActivity reservations = Robolectric.buildActivity(MesReservationsActivity.class).setup().get();
        Hote.attendre("les réservations", () -> reservations.ListElements.size() == 5);
        // 300 (0,0,0), 302 (1,0,0), 301 (0,1,0), 303 (1,1,0), 304 (1,0,1)
        String[] statuts = {"", "En attente de chauffeur", "En attente de confirmation", "Annulée", "Validée"};
        // Position 0 has an empty status and a colour of 0, which skips the colour check.
        int[] couleurs = {0, R.color.colorLink, R.color.reservation_en_attente, R.color.reservation_annulee, R.color.reservation_validee};
        for (int i = 0; i < 5; i++) {
            TextView statut = ligne(reservations.rv, i).findViewById(R.id.status_reservation);
            assertEquals(statuts[i], statut.getText().toString());
            if (couleurs[i] != 0) {
                assertEquals(ContextCompat.getColor(reservations, couleurs[i]), statut.getCurrentTextColor());
            }
        }
        // Position 4 is reservation 304, the validated one.
        ligne(reservations.rv, 4).performClick();
        InfoReservationPassagerActivity info = Hote.ecranSuivant(reservations, InfoReservationPassagerActivity.class);
        assertEquals("Haddad Yacine|Grande Poste d'Alger|750 DA|2025-06-12 08:00|Validée|0555111222|Parfait", String.join("|",
                texte(info, R.id.nom_prenom), texte(info, R.id.destination), texte(info, R.id.tarif), texte(info, R.id.date_heure),
                texte(info, R.id.status_reservation), texte(info, R.id.telephone), texte(info, R.id.commentaire)));
        // The rating given to this reservation is shown as 5 stars.
        assertEquals(5f, ((RatingBar) info.findViewById(R.id.note_donnee)).getRating(), 0f);

        // une session refusée (réponse sans corps) affiche la vue vide
        Hote.connecter(Hote.PERIME);
        // Built after the expired session is stored, so its request is refused.
        MesReservationsActivity refusee = Robolectric.buildActivity(MesReservationsActivity.class).setup().get();
        // A refused reply leaves the list empty and shows the empty view.
        Hote.attendre("la vue vide", () -> refusee.view_nothing_to_display.getVisibility() == View.VISIBLE);
        assertEquals(0, refusee.ListElements.size());
    }

    @Test
    public void reclamationsCouleursParStatutEtDetail() {
        MesReclamationsActivity reclamations = Robolectric.buildActivity(MesReclamationsActivity.class).setup().get();
        // Complaints for courses 104, 103 and 102, in that order.
        Hote.attendre("les réclamations", () -> reclamations.ListElements.size() == 3);
        // 104, 103, 102
        String[] statuts = {"En attente de traitement", "En cours de traitement", "Traité"};
        int[] couleurs = {R.color.reservation_en_attente, R.color.colorLink, R.color.colorVert};
        String[] reponses = {"Votre réclamation est en attente", "Votre réclamation est en cours", "La différence vous a été remboursée"};
        for (int i = 0; i < 3; i++) {
            View ligne = ligne(reclamations.rv, i);
            TextView statut = ligne.findViewById(R.id.status_reclamation);
            assertEquals(statuts[i], statut.getText().toString());
            assertEquals(ContextCompat.getColor(reclamations, couleurs[i]), statut.getCurrentTextColor());
            // Each tapped row opens a detail that repeats the row's status and colour, and starts
            // with the answer for that status.
            ligne.performClick();
            InfoReclamationActivity info = Hote.ecranSuivant(reclamations, InfoReclamationActivity.class);
            assertEquals(statuts[i], texte(info, R.id.text_status_reclamation));
            assertEquals(ContextCompat.getColor(info, couleurs[i]), ((TextView) info.findViewById(R.id.text_status_reclamation)).getCurrentTextColor());
            assertTrue(texte(info, R.id.text_reclamation_reponse).startsWith(reponses[i]));
        }
    }

    @Test
    public void chatEnvoyerPuisRecharger() {
        Intent i = new Intent(Hote.context(), MessagingListeActivity.class).putExtra("id_course", "101")
                .putExtra("id_driver", "11").putExtra("nom_driver", "Yacine");
        MessagingListeActivity chat = Robolectric.buildActivity(MessagingListeActivity.class, i).setup().get();
        // Course 101 starts with three messages on the server.
        Hote.attendre("la conversation", () -> chat.ListElements.size() == 3);
        chat.message_edittext.setText("Je suis devant l'entrée");
        // A successful send reloads the conversation from the server, so the count rises to 4.
        chat.findViewById(R.id.view_send_message).performClick();
        Hote.attendre("le message rechargé", () -> chat.ListElements.size() == 4);
        // The input box is cleared only after a successful send.
        assertEquals("", chat.message_edittext.getText().toString());
        assertEquals("Je suis devant l'entrée", ((TextView) ligne(chat.rv, 3).findViewById(R.id.messageText)).getText().toString());
        // The server stored the new message as the fourth entry, at index 3.
        assertEquals("Je suis devant l'entrée", serveur.conversation("101").get(3).get("message"));
    }

    /** The course detail as the course list opens it, for a user whose stored e-mail is given. */
    private static InfoCoursePassagerActivity infoCourse(String idCourse, String signaler, String email) {
        // The e-mail is stored before the screen is built, because the screen reads it when it
        // starts.
        Hote.preferences().edit().putString(Hote.cle("user_email"), email).commit();
        // The same extras the course list passes, with rating "0" and an empty comment.
        Intent i = new Intent(Hote.context(), InfoCoursePassagerActivity.class).putExtra("id_course", idCourse).putExtra("signaler", signaler)
                .putExtra("note_donnee", "0").putExtra("commentaire", "");
        return Robolectric.buildActivity(InfoCoursePassagerActivity.class, i).setup().get();
    }

    /** Reports the course with the text typed in the report dialog. */
    private static void signaler(InfoCoursePassagerActivity info, String texte) {
        // Opens the report dialog, the latest dialog just below.
        info.findViewById(R.id.bouton_signaler_course).performClick();
        Dialog saisie = ShadowDialog.getLatestDialog();
        ((EditText) saisie.getWindow().getDecorView().getFocusables(View.FOCUS_DOWN).stream()
                .filter(v -> v instanceof EditText).findFirst().get()).setText(texte);
        ArrayList<View> valider = new ArrayList<>();
        // The confirm button is found by its "VALIDER" text.
        saisie.getWindow().getDecorView().findViewsWithText(valider, "VALIDER", View.FIND_VIEWS_WITH_TEXT);
        // Sends the report with the text typed above.
        valider.get(0).performClick();
    }

    /** Waits for the n-th toast of the test, the one every screen shows when the server fails it. */
    private static void attendreErreur(int n) {
        // Passes only once the total is exactly n, so one missing or extra failure stalls until
        // the timeout in Hote.attendre.
        Hote.attendre("l'erreur " + n, () -> ShadowToast.shownToastCount() == n);
        assertEquals("Impossible de se connecter au serveur", ShadowToast.getTextOfLatestToast());
    }

    private static void supprimer(InfoCoursePassagerActivity info) {
        // The delete asks for confirmation first.
        info.findViewById(R.id.bouton_supprimer_reclamation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Row of a list, bound by its adapter as the RecyclerView would (rows fill the screen, one shows at a time). */
    @SuppressWarnings("unchecked")
    private static View ligne(RecyclerView rv, int position) {
        // Raw adapter types so that any list's adapter can bind its holder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Every row is created as view type 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        // Binds the position without layout, so rows far down the list can be checked too.
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String message(Dialog dialog) {
        // Dialogs without a standard message view give an empty string.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static String texte(android.app.Activity activity, int id) {
        // Reads the displayed text of a TextView with the given id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
