/*
 * Restarts BoundService through startService each time a broadcast arrives, whatever the intent's
 * action, and logs the restart.
 */
package com.ak.poulay.coursa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("resultat","Service Stops! Oooooooooooooppppssssss!!!! on le relance !!!");
        context.startService(new Intent(context, BoundService.class));
    }
}
