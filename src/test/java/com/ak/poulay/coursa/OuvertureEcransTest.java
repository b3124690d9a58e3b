/*
 * Opens every activity that the manifest declares, one at a time, and checks that its window is
 * shown. The session is set to ACTIF and BoundService is bound once for the whole loop, then
 * destroyed at the end. Every activity receives the same intent extras: numeric ones as strings, a
 * countdown, and several empty strings. The fixed count of 24 makes the test fail when an activity
 * is added or removed, so the extras list must be kept in step with what new screens read.
 */
package com.ak.poulay.coursa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Every activity the manifest declares opens with the extras and preferences its code reads. */
@RunWith(RobolectricTestRunner.class)
public class OuvertureEcransTest {

    @Test
    public void chaqueEcranDeclareSOuvre() throws Exception {
        Context context = Hote.context();
        Hote.connecter(Hote.ACTIF);
        ServiceController<BoundService> service = Hote.lierBoundService();
        ActivityInfo[] activites = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // 24 is the number of activities the manifest declares; change it together with the
        // manifest.
        assertEquals(24, activites.length);
        for (ActivityInfo info : activites) {
            Intent intent = new Intent(context, Class.forName(info.name));
            // These extras are passed as the string "0", not as numbers.
            for (String extra : new String[]{"position_depart_latitude", "position_depart_longitude", "note_donnee", "id_user_driver"}) {
                intent.putExtra(extra, "0");
            }
            intent.putExtra("countdown_restant", "15");
            for (String extra : new String[]{"status_reclamation", "reclamation_message", "photo_url"}) {
                intent.putExtra(extra, "");
            }
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            // Idling runs the work each screen posted during setup, so a crash in it fails the
            // test under that screen's name.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(info.name, controller.get().getWindow().getDecorView().isShown());
            // Taking each screen through pause, stop and destroy ends it before the next one
            // opens.
            controller.pause().stop().destroy();
        }
        service.destroy();
    }
}
