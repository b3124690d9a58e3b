/*
 * Runs the whole app inside one JVM test: the server is started first, then the launch intent
 * builds the first screen, and a polling loop advances Robolectric's main looper and follows each
 * activity the current screen starts. The loop stops after three seconds with no new screen, and
 * the last screen is then inspected. The view tree is walked to print visible texts, and the decor
 * view is drawn into a bitmap written as PNG. The server is stopped at the end.
 */
package com.ak.poulay.coursa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import serveur.ServeurCoursa;

/**
 * The start command (see README): starts the server stand-in, then the app under Robolectric as
 * the launcher would, follows the screens it opens, prints the one it settles on with its texts
 * and saves a screenshot to target/ecran.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        ServeurCoursa serveur = ServeurCoursa.demarrer();
        // The intent comes from the package manager, so the first screen gets the same action and
        // categories as a launcher start, while the class built is ConnexionActivity.
        Intent lanceur = Hote.context().getPackageManager().getLaunchIntentForPackage(Hote.context().getPackageName());
        Activity ecran = Robolectric.buildActivity(ConnexionActivity.class, lanceur).setup().get();
        // Start of the current quiet window, reset each time a new screen is built. For example,
        // if a screen opens at 1.2 s, the loop ends near 4.2 s, provided nothing else opens.
        long calme = System.currentTimeMillis();
        while (System.currentTimeMillis() - calme < 3000) {
            // Under Robolectric the main looper runs queued work only when idled, and this
            // includes the Retrofit callbacks that RestClient posts through a main-looper Handler;
            // without this call no server response would reach a screen.
            shadowOf(Looper.getMainLooper()).idle();
            // This reads and consumes at most one started intent per pass, and only from the
            // current screen; starts recorded by earlier screens are no longer checked.
            Intent suivant = shadowOf(ecran).getNextStartedActivity();
            if (suivant != null) {
                if (suivant.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    // Called before MainActivity is set up, because MainActivity requests its
                    // BoundService binding in onCreate.
                    Hote.lierBoundService();
                }
                // The next screen's class is loaded by name from the intent; asSubclass throws
                // ClassCastException if that class is not an Activity.
                ecran = Robolectric.buildActivity(Class.forName(suivant.getComponent().getClassName())
                        .asSubclass(Activity.class), suivant).setup().get();
                calme = System.currentTimeMillis();
            }
            // The pause gives the server's and the network threads time to answer between two
            // idles.
            Thread.sleep(50);
        }
        System.out.println("Écran atteint : " + ecran.getClass().getSimpleName());
        View vue = ecran.getWindow().getDecorView();
        afficherTextes(vue);
        // The size is taken from the laid-out decor view; a width or height of zero would make
        // createBitmap throw IllegalArgumentException.
        Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
        vue.draw(new Canvas(image));
        // The path is relative to the working directory, and opening the stream fails if target
        // does not exist.
        try (FileOutputStream sortie = new FileOutputStream("target/ecran.png")) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
        System.out.println("Capture d'écran : target/ecran.png");
        serveur.arreter();
    }

    /**
     * Depth-first walk that prints each shown TextView, with its hint in brackets when the text is
     * empty ("[null]" when there is no hint). An unshown view is skipped together with all its
     * children, since isShown is false when the view or any ancestor is not visible.
     */
    private static void afficherTextes(View vue) {
        if (!vue.isShown()) {
            return;
        }
        if (vue instanceof TextView) {
            TextView texte = (TextView) vue;
            System.out.println("  " + texte.getText() + (texte.getText().length() == 0 ? "[" + texte.getHint() + "]" : ""));
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                afficherTextes(((ViewGroup) vue).getChildAt(i));
            }
        }
    }
}
