/*
 * Builds a relative query path for the token registration script and enqueues it through the
 * shared Retrofit client; the outcome is only logged.
 */
package com.ak.poulay.coursa;

import android.util.Log;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.Message;
import com.ak.poulay.coursa.model.RestClient;
import com.google.firebase.messaging.FirebaseMessagingService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Sends the push token of this install to the server, for the user it now belongs to.
     */
    public void sendRegistrationToServer(String token, String user_id) {
        APIService apiService = RestClient.getClient().create(APIService.class);
        // The values are inserted as they are: token "abc" and user "12" give
        // getapi/enregistrer_token.php?token=abc&id_user=12, resolved against RestClient's base
        // URL.
        apiService.serverQueryMessage("getapi/enregistrer_token.php?token=" + token + "&id_user=" + user_id).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // Any HTTP reply lands here, including an error status, because the response is
                // not inspected.
                Log.i("resultat", "token firebase enregistré");
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                Log.i("resultat", "erreur enregistrement token firebase " + t);
            }
        });
    }
}
