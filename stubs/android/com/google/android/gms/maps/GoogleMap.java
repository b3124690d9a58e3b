package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services maps (a host program on the device, not rebuilt here): keeps the camera target and reports when the camera stops moving; draws no tiles.
 */
public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final View vue;
    private final View boutonPosition;
    private final UiSettings uiSettings = new UiSettings(this);
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraIdleListener cameraIdleListener;
    private boolean myLocationEnabled = false;

    GoogleMap(View vue, View boutonPosition) {
        this.vue = vue;
        this.boutonPosition = boutonPosition;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        vue.setPadding(left, top, right, bottom);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        majBoutonPosition();
    }

    void majBoutonPosition() {
        boutonPosition.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        deplacer(update);
    }

    public void animateCamera(CameraUpdate update) {
        deplacer(update);
    }

    /** The camera is at its new target at once; the idle listener hears of it once the move is done. */
    private void deplacer(CameraUpdate update) {
        cameraPosition = update.position;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }
}
