/*
 * Handles Firebase token refreshes: builds an API client from the shared REST client, reads the
 * current instance token, and logs only whether one arrived.
 */
package com.ak.poulay.coursa;

import android.util.Log;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.RestClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    APIService apiService;

    @Override
    public void onTokenRefresh() {
        // A new client is created on each refresh and replaces the field's previous one.
        apiService = RestClient.getClient().create(APIService.class);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token itself is not logged
        Log.i("resultat", "New Token: " + (refreshedToken != null ? "received" : "null"));

    }
}
