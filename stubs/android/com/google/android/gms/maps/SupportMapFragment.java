package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Google Play services maps (a host program on the device, not rebuilt here): a plain coloured area for the map, holding the my-location button (id 2) in a\n * RelativeLayout, and a GoogleMap handed over once the fragment is ready.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout vue = new RelativeLayout(inflater.getContext());
        vue.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        ImageView boutonPosition = new ImageView(inflater.getContext());
        boutonPosition.setId(2);
        boutonPosition.setVisibility(View.GONE);
        int taille = (int) (40 * inflater.getContext().getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(taille, taille);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        vue.addView(boutonPosition, lp);
        map = new GoogleMap(vue, boutonPosition);
        return vue;
    }

    /** Like the real map, the callback comes later, never inside this call. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
