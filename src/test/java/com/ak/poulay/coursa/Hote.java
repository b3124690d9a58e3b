package com.ak.poulay.coursa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.RestClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the host (the device and its launcher) does for the tests: waiting for the server's
 * replies, the preferences of a signed-in user, handing a started service to the screens that bind
 * it, and opening the screen an activity asked for.
 */
final class Hote {

    // Sessions of stubs/serveur/donnees.json
    static final String[] ACTIF = {"1", "0550123456", "appareil-test-actif", "jeton-test-actif"};
    static final String[] BLOQUE = {"2", "0661987654", "appareil-test-bloque", "jeton-test-bloque"};
    // The active user with a token the server does not know: each request with a session gets an error status
    static final String[] PERIME = {"1", "0550123456", "appareil-test-actif", "jeton-perime"};

    private Hote() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static String cle(String nom) {
        return context().getString(R.string.preference_file_key) + "." + nom;
    }

    static SharedPreferences preferences() {
        return context().getSharedPreferences(context().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /** The preferences ConnexionActivity leaves for a signed-in user: id, phone, device, token. */
    static void connecter(String[] session) {
        preferences().edit().putString(cle("user_id"), session[0]).putString(cle("user_telephone"), session[1])
                .putString(cle("deviceid"), session[2]).putString(cle("token_principal"), session[3]).commit();
    }

    /** The server gives this device and phone a new token (a sign-in again): the stored one is refused from then on. */
    static void renouvelerSession(String[] session) {
        try {
            RestClient.getClient().create(APIService.class).generer_token_principal("user", session[2], session[1]).execute();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (replies come from the server's threads). */
    static void attendre(String quoi, BooleanSupplier condition) {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                fail("attendu : " + quoi);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Robolectric creates no service on bindService: the host creates BoundService and hands it over. */
    static ServiceController<BoundService> lierBoundService() {
        ServiceController<BoundService> service = Robolectric.buildService(BoundService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), BoundService.class), service.get().onBind(null));
        return service;
    }

    /** Waits for the screen an activity starts, then opens it as the system would. */
    static <T extends Activity> T ecranSuivant(Activity depuis, Class<T> attendu) {
        Intent[] suivant = new Intent[1];
        attendre("un écran ouvert par " + depuis.getClass().getSimpleName(),
                () -> (suivant[0] = shadowOf(depuis).getNextStartedActivity()) != null);
        assertNotNull(suivant[0].getComponent());
        if (!suivant[0].getComponent().getClassName().equals(attendu.getName())) {
            fail(attendu.getSimpleName() + " attendu, ouvert : " + suivant[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(attendu, suivant[0]).setup().get();
    }
}
