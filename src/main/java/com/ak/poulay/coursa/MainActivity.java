/*
 * Binds to BoundService in onCreate with BIND_AUTO_CREATE and unbinds in onDestroy, so the binding
 * lasts exactly as long as this activity. The service instance arrives later, on the main thread,
 * through the LocalBinder passed to the connection callback.
 */
package com.ak.poulay.coursa;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen reached after sign-in. While it lives it stays bound to BoundService, which holds
 * the passenger's live connection to the server.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null until onServiceConnected runs, which happens after onCreate has returned, so code
     * reading it must check mServiceBound first.
     */
    BoundService mBoundService;
    boolean mServiceBound = false;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only while the service runs in this process and returns its
            // LocalBinder from onBind.
            BoundService.LocalBinder binder = (BoundService.LocalBinder) service;
            mBoundService = binder.getServiceInstance();
            mServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The old mBoundService reference is kept after a disconnect; mServiceBound is the
            // flag to test.
            mServiceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = new Intent(MainActivity.this, BoundService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService in onCreate; the unbind comes before super.onDestroy.
        unbindService(mServiceConnection);
        super.onDestroy();
    }
}
