/*
 * Robolectric tests that drive the notifications list, a single notification's page and the
 * referral screen against a local ServeurCoursa. The server is started before each test and
 * stopped after it. Each test builds the activity under test and waits for server-backed data to
 * reach its views. It then checks texts, visibilities, the activity's page and isLoading fields,
 * toasts, the clipboard and the intents started. The session state set through Hote.connecter
 * (ACTIF or PERIME) is switched mid-test to make one page request fail, and the referral texts
 * come from the preferences written in demarrer.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.model.MyAdapterNotif;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import serveur.ServeurCoursa;

/** Notifications (pages of 8, tap), a notification's page, and the referral screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Started in demarrer and stopped in arreter, so each test sees the server's seed data plus
     * whatever that test publishes.
     */
    ServeurCoursa serveur;

    @Before
    public void demarrer() {
        serveur = ServeurCoursa.demarrer();
        Hote.connecter(Hote.ACTIF);
        // Referral amounts, code and title are written before any activity is built; the last test
        // expects "200" and "150" inside the built sentences and "KARIM1" on the clipboard.
        Hote.preferences().edit().putString(Hote.cle("montant_parrainage_obtenir"), "200")
                .putString(Hote.cle("montant_parrainage_offrir"), "150").putString(Hote.cle("code_parrainage"), "KARIM1")
                .putString(Hote.cle("titre_parrainage"), "Parrainez vos proches").commit();
    }

    @After
    public void arreter() {
        serveur.arreter();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * scroll and idle or wait first, otherwise this throws a NullPointerException.
     */
    static String titre(RecyclerView liste, int position) {
        return ((TextView) liste.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_titre)).getText().toString();
    }

    /**
     * The seed data gives a full first page of 8 and a second page of 2, ten rows in all; the test
     * checks the append, the stop at the last page and the tap on the last row.
     */
    @Test
    public void page2ALaFinDeLaListePuisPlusRienEtLeTapOuvreLaNotification() {
        NotifActivity activite = Robolectric.buildActivity(NotifActivity.class).setup().get();
        RecyclerView liste = activite.findViewById(R.id.recyclerView);
        // Page 1 arrives asynchronously, so the test waits until the adapter holds the 8 rows
        // before reading any of them.
        Hote.attendre("page 1", () -> liste.getAdapter().getItemCount() == 8);
        assertEquals(View.GONE, activite.findViewById(R.id.view_nothing_to_display).getVisibility());
        assertEquals("-20% ce week-end", titre(liste, 0));
        // page counts the pages loaded so far; it is checked again later to prove that no further
        // request was made.
        assertEquals(1, activite.page);

        // Each inserted range is recorded as "start+count", so the page 2 append can be checked as
        // one range insert rather than a full refresh.
        List<String> insertions = new ArrayList<>();
        liste.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int debut, int nombre) {
                insertions.add(debut + "+" + nombre);
            }
        });
        // Showing row 7, the last of page 1, is what triggers the request for page 2.
        liste.scrollToPosition(7);
        Hote.attendre("page 2", () -> liste.getAdapter().getItemCount() == 10);
        // "[8+2]" means a single insertion of 2 rows at position 8, directly after the 8 rows of
        // page 1.
        assertEquals("[8+2]", insertions.toString());
        liste.scrollToPosition(9);
        // Idling the main looper lets the scroll lay out rows 8 and 9 before titre reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notez vos chauffeurs", titre(liste, 8));
        assertEquals("Bienvenue", titre(liste, 9));
        // Page 2 had 2 rows: the last one. Reaching the end again asks for no page 3.
        liste.scrollBy(0, 500);
        shadowOf(Looper.getMainLooper()).idle();
        // page still being 2 after reaching the end again shows that page 3 was never asked for.
        assertEquals(2, activite.page);

        // Tapping row 9 ("Bienvenue") opens its page, which carries id_notifications "1" and shows
        // the promo code and conditions of that notification.
        liste.findViewHolderForAdapterPosition(9).itemView.performClick();
        NotifPageActivity page = Hote.ecranSuivant(activite, NotifPageActivity.class);
        assertEquals("1", page.getIntent().getStringExtra("id_notifications"));
        assertEquals("Bienvenue", ((TextView) page.findViewById(R.id.text_titre)).getText().toString());
        assertEquals("Merci de nous avoir rejoints.", ((TextView) page.findViewById(R.id.text_description)).getText().toString());
        assertEquals("BIENVENUE", ((TextView) page.findViewById(R.id.text_code_promo)).getText().toString());
        assertEquals("100 DA sur votre première course.", ((TextView) page.findViewById(R.id.text_conditions_promo)).getText().toString());
    }

    /**
     * Six published notifications plus the ten seeded ones make 16: two full pages of 8 and an
     * empty third page.
     */
    @Test
    public void pageEnErreurRedemandeePuisPageVideGardeLaListe() {
        for (int i = 1; i <= 6; i++) {
            serveur.publierNotification("Annonce " + i, "Texte " + i);
        }
        NotifActivity activite = Robolectric.buildActivity(NotifActivity.class).setup().get();
        RecyclerView liste = activite.findViewById(R.id.recyclerView);
        Hote.attendre("page 1", () -> liste.getAdapter().getItemCount() == 8);

        // page 2 refused (expired token): an error, and the same page is asked on the next scroll to the end
        Hote.connecter(Hote.PERIME);
        liste.scrollToPosition(7);
        // A single toast is expected, which shows the refused page produced exactly one error
        // message.
        Hote.attendre("l'erreur", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Impossible de se connecter au serveur", ShadowToast.getTextOfLatestToast());
        Hote.connecter(Hote.ACTIF);
        // Scrolling back to the top and then to row 7 again makes the end be reached anew, so the
        // same page 2 is asked for and the count reaches 16.
        liste.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        liste.scrollToPosition(7);
        Hote.attendre("page 2", () -> liste.getAdapter().getItemCount() == 16);

        // 16 notifications: page 3 is empty, the list stays and no page 4 is asked
        liste.scrollToPosition(15);
        // The wait ends once the empty page 3 answer is handled, that is when page is 3 and
        // isLoading is back to false.
        Hote.attendre("page 3", () -> activite.page == 3 && !activite.isLoading);
        // An empty page that arrives after data must leave the list visible and keep the
        // empty-state view hidden.
        assertEquals(View.VISIBLE, liste.getVisibility());
        assertEquals(View.GONE, activite.findViewById(R.id.view_nothing_to_display).getVisibility());
        liste.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        liste.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        // After another round trip to the end, page still being 3 shows that page 4 was not asked
        // for.
        assertEquals(3, activite.page);

        // a row recycled from one with a photo shows no photo for a notification without one
        MyAdapterNotif adapter = (MyAdapterNotif) liste.getAdapter();
        // The row is created outside the RecyclerView's pool, so the test sets its previous photo
        // itself instead of relying on real recycling.
        MyAdapterNotif.MyViewHolder ligne = adapter.createViewHolder(liste, 0);
        ImageView photo = ligne.itemView.findViewById(R.id.photo);
        photo.setImageDrawable(new ColorDrawable(Color.RED)); // the photo of the row it showed
        adapter.bindViewHolder(ligne, 0);
        // getCreatedFromResId shows the drawable was loaded from R.drawable.blank, so binding
        // replaced the red placeholder left on the row.
        assertEquals(R.drawable.blank, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    /**
     * The page is built straight from an intent that has an empty photo_url and the code
     * WEEKEND20, with no server involved.
     */
    @Test
    public void pageDeNotificationCopieLeCodePartageEtRevientALAccueil() {
        Intent intent = new Intent(Hote.context(), NotifPageActivity.class).putExtra("titre", "-20% ce week-end")
                .putExtra("photo_url", "").putExtra("code_promo", "WEEKEND20");
        NotifPageActivity page = Robolectric.buildActivity(NotifPageActivity.class, intent).setup().get();

        page.findViewById(R.id.view_code_promo).performClick();
        ClipboardManager presse = (ClipboardManager) Hote.context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WEEKEND20", presse.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also stores the code under the text_clipboard key in preferences, in addition to
        // the clipboard.
        assertEquals("WEEKEND20", Hote.preferences().getString(Hote.cle("text_clipboard"), ""));
        // The toast uses a custom view whose root is a TextView, hence the cast.
        assertEquals("\u2714 Code promo copié !", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        page.findViewById(R.id.view_share).performClick();
        // getNextStartedActivity removes the share intent from the queue, so the later peek sees
        // the intent of the return button.
        Intent partage = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, partage.getAction());
        // The shared text is made of the title followed by a fixed sentence ending with the promo
        // code.
        assertEquals("-20% ce week-end ! Télécharge l'application COURSA et déplace-toi pas cher avec le code promo : WEEKEND20",
                partage.getStringExtra(Intent.EXTRA_TEXT));

        // BoundService is bound before MainActivity is opened and destroyed once the test is done.
        ServiceController<BoundService> service = Hote.lierBoundService();
        page.findViewById(R.id.bouton_retour_map).performClick();
        // peek leaves the intent queued for ecranSuivant; FLAG_ACTIVITY_CLEAR_TOP means activities
        // stacked above MainActivity are cleared on return.
        assertTrue((shadowOf(page).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Hote.ecranSuivant(page, MainActivity.class);
        service.destroy();
    }

    @Test
    public void parrainageActiveDepuisLesNotificationsPuisDesactive() {
        // "1" turns referral on, so the notifications screen shows the referral link.
        Hote.preferences().edit().putString(Hote.cle("parrainage_activer"), "1").commit();
        NotifActivity notifs = Robolectric.buildActivity(NotifActivity.class).setup().get();
        TextView lien = notifs.findViewById(R.id.text_parrainage);
        // 200 here comes from montant_parrainage_obtenir, set in demarrer.
        assertEquals("Mais vous pouvez gagner 200 en parrainant un ami qui n'utilise pas Coursa.", lien.getText().toString());
        lien.performClick();
        ParrainageActivity parrainage = Hote.ecranSuivant(notifs, ParrainageActivity.class);
        assertEquals(View.VISIBLE, parrainage.findViewById(R.id.view_layout_parrainage).getVisibility());
        assertEquals(View.GONE, parrainage.findViewById(R.id.view_nothing_to_display).getVisibility());
        assertEquals("Parrainez vos proches", ((TextView) parrainage.findViewById(R.id.text_titre_parrainage)).getText().toString());
        // 150 comes from montant_parrainage_offrir and 200 from montant_parrainage_obtenir.
        assertEquals("Offrez à vos amis 150 sur leur première course et recevez vous aussi 200 lorsque la course est effectuée.",
                ((TextView) parrainage.findViewById(R.id.description_parrainage)).getText().toString());
        parrainage.findViewById(R.id.view_code_parrainage).performClick();
        ClipboardManager presse = (ClipboardManager) Hote.context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KARIM1", presse.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("\u2714 Code parrainage copié !", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Any value other than "1" turns referral off, and the value itself becomes the message
        // shown on the screen.
        Hote.preferences().edit().putString(Hote.cle("parrainage_activer"), "Le parrainage revient bientôt.").commit();
        // A new screen is built so that the changed preference is seen.
        ParrainageActivity desactive = Robolectric.buildActivity(ParrainageActivity.class).setup().get();
        assertEquals(View.VISIBLE, desactive.findViewById(R.id.view_nothing_to_display).getVisibility());
        assertEquals(View.GONE, desactive.findViewById(R.id.view_layout_parrainage).getVisibility());
        assertEquals("Le parrainage revient bientôt.", ((TextView) desactive.findViewById(R.id.text_no_parrainage)).getText().toString());
    }
}
