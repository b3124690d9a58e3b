/*
 * The list starts with the single proposition carried by the launching intent's extras, and the
 * adapter calls back with a driver id for each button. Answers go through BoundService, which is
 * bound in onCreate and unbound in onDestroy, so mBoundService stays null until onServiceConnected
 * runs. Each callback looks up its proposition by driver id before acting on it.
 */
package com.ak.poulay.coursa;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.model.MaCourseProposition;
import com.ak.poulay.coursa.model.MyAdapterMaProposition;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows propositions in a RecyclerView backed by ListElements, each with its countdown. Accepter
 * answers the driver through BoundService; Refuser, or the end of the countdown, refuses the
 * proposition and its row leaves the list.
 */
public class PropositionsActivity extends AppCompatActivity implements MyAdapterMaProposition.OnItemClicked {
    RecyclerView recyclerview;
    List<MaCourseProposition> ListElements = new ArrayList<>();
    MyAdapterMaProposition mAdapter;
    BoundService mBoundService;
    String user_id;

    /**
     * The service runs in this process, so its binder is cast to LocalBinder to reach the service
     * instance.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBoundService = ((BoundService.LocalBinder) service).getServiceInstance();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBoundService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propositions);

        recyclerview = (RecyclerView) findViewById(R.id.mes_propositions_rv);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new MyAdapterMaProposition(ListElements);
        mAdapter.setOnClick(this);
        recyclerview.setAdapter(mAdapter);

        // Read from the same preference key as on the other screens, with an empty string when it
        // is missing.
        user_id = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString(getString(R.string.preference_file_key) + ".user_id", "");
        bindService(new Intent(this, BoundService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        // recuperer les extras de l'intent, tels que le broadcast negocier_propositions les porte

        Intent intent = getIntent();
        // Every field, including the remaining countdown, is passed on as the string extra it
        // arrived as.
        ListElements.add(new MaCourseProposition(
        intent.getStringExtra("id_user_driver"),
        intent.getStringExtra("id_course"),
        intent.getStringExtra("driver_photo_profil"),
        intent.getStringExtra("tarif_proposer"),
        intent.getStringExtra("vrai_prenom"),
        intent.getStringExtra("driver_note"),
        intent.getStringExtra("distance"),
        intent.getStringExtra("nbre_courses"),
        intent.getStringExtra("voiture"),
        intent.getStringExtra("countdown_restant")));


        // Reports the insertion at position 0, then refreshes the whole list.
        mAdapter.notifyItemInserted(0);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    /**
     * Linear search that returns the first proposition with this driver id, or null when none is
     * left.
     */
    private MaCourseProposition proposition(String id_user_driver) {
        for (MaCourseProposition p : ListElements) {
            if (p.getIdUserDriver().equals(id_user_driver)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void onAccepterClick(String id_user_driver) {
        MaCourseProposition p = proposition(id_user_driver);
        // The accepted offer must not be refused when its countdown ends
        p.getTimer().cancel();
        // The row stays in the list after acceptance; only the reply is sent through the service.
        mBoundService.service_demande_course_reponse(user_id, id_user_driver, p.getIdCourse(), p.getTarifProposer());
    }

    @Override
    public void onRefuserClick(String id_user_driver) {
        // An offer already expired is refused while its row is being bound: wait for that layout
        if (recyclerview.isComputingLayout()) {
            // post runs this again after the current layout pass, with the same driver id.
            recyclerview.post(new Runnable() {
                @Override
                public void run() {
                    onRefuserClick(id_user_driver);
                }
            });
            return;
        }
        MaCourseProposition p = proposition(id_user_driver);
        // Already gone when its countdown ends after a refusal
        if (p == null) {
            return;
        }
        mBoundService.service_negocier_refuser(id_user_driver, p.getIdCourse());
        // The index is taken before removal so the adapter can animate the removal at that
        // position and shift the rows below it.
        int position = ListElements.indexOf(p);
        ListElements.remove(position);
        mAdapter.notifyItemRemoved(position);
    }
}
