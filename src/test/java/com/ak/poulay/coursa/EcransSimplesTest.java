/*
 * Checks three screens that read stored preferences and start other activities: assistance,
 * blocked account and teaser. Each test builds its screen with Robolectric, calls the click
 * handlers directly with a null view, and reads the intent that was started from the activity's
 * shadow. The server is started fresh for each test because the complaints list reached from
 * assistance loads its data from it.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import serveur.ServeurCoursa;

/** Assistance, the blocked account and the teaser. */
@RunWith(RobolectricTestRunner.class)
public class EcransSimplesTest {

    /**
     * Started before each test and stopped after it.
     */
    ServeurCoursa serveur;

    @Before
    public void demarrer() {
        serveur = ServeurCoursa.demarrer();
    }

    @After
    public void arreter() {
        serveur.arreter();
    }

    /**
     * Reads the displayed text of a TextView with the given id.
     */
    static String texte(android.app.Activity activite, int id) {
        return ((TextView) activite.findViewById(id)).getText().toString();
    }

    @Test
    public void assistanceOuvreLeSuiviAppelleSurOuiEtRepliInstagramSurLeWeb() {
        // The active session is needed for the complaints request made by the list opened from
        // assistance.
        Hote.connecter(Hote.ACTIF);
        // The assistance title comes from this preference, not from a layout string.
        Hote.preferences().edit().putString(Hote.cle("titre_assistance"), "Besoin d'aide ?").commit();
        AssistanceActivity assistance = Robolectric.buildActivity(AssistanceActivity.class).setup().get();
        assertEquals("Besoin d'aide ?", texte(assistance, R.id.text_titre_assistance));

        assistance.suivi_des_reclamations_click(null);
        // The list's adapter is set only once the server has answered, so the wait checks that it
        // exists before counting its three complaints.
        RecyclerView reclamations = Hote.ecranSuivant(assistance, MesReclamationsActivity.class).findViewById(R.id.mes_courses_rv);
        Hote.attendre("les 3 réclamations", () -> reclamations.getAdapter() != null && reclamations.getAdapter().getItemCount() == 3);

        assistance.telephone_click(null);
        // "OUI" sits on the dialog's negative button, so that is the button that dials.
        Button oui = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("OUI", oui.getText().toString());
        oui.performClick();
        // Lets the click's dial start run on the main looper before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent appel = shadowOf(assistance).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        // The number dialed comes from the telephone_assistance string resource.
        assertEquals("tel:" + assistance.getString(R.string.telephone_assistance), appel.getDataString());

        // No Instagram app here, only a browser: the link opens the web address.
        shadowOf(assistance.getApplication()).checkActivities(true);
        // A browser that can handle only the web address, and nothing else.
        ResolveInfo navigateur = new ResolveInfo();
        navigateur.activityInfo = new ActivityInfo();
        navigateur.activityInfo.packageName = "navigateur";
        navigateur.activityInfo.name = "navigateur.Navigateur";
        // Only the plain web view intent resolves, so the screen falls back to it and the started
        // intent has no package.
        shadowOf(assistance.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleaccount")), navigateur);
        assistance.instagram_click(null);
        Intent web = shadowOf(assistance).getNextStartedActivity();
        assertEquals("https://instagram.com/exampleaccount", web.getDataString());
        // A null package means the intent is not aimed at a particular app.
        assertNull(web.getPackage());
    }

    @Test
    public void compteBloqueAppelleEtTeaserRemercieParLePrenom() {
        // A blocked session; its phone number appears inside the message.
        Hote.connecter(Hote.BLOQUE);
        // The first name is put into both the blocked message and the teaser's thanks.
        Hote.preferences().edit().putString(Hote.cle("user_prenom"), "Sofiane").commit();
        CompteBloqueActivity bloque = Robolectric.buildActivity(CompteBloqueActivity.class).setup().get();
        assertEquals("Désolé Sofiane, votre compte associé au numéro de téléphone 0661987654 a été bloqué. "
                + "Contactez le service clientèle Coursa pour le débloquer.", texte(bloque, R.id.texte_bloque));
        bloque.telephone_click(null);
        Intent appel = shadowOf(bloque).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        // The blocked screen dials a fixed number, not the assistance string resource.
        assertEquals("tel:0555000000", appel.getDataString());

        // The teaser is built after the preference is stored, so it greets with the same first
        // name.
        AppTeaserActivity teaser = Robolectric.buildActivity(AppTeaserActivity.class).setup().get();
        assertEquals("Sofiane merci d'avoir téléchargé Coursa !", texte(teaser, R.id.texte_merci_nom));
    }
}
