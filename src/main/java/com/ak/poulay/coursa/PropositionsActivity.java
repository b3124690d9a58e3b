package com.ak.poulay.coursa;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ak.poulay.coursa.model.MaCourseProposition;
import com.ak.poulay.coursa.model.MyAdapterMaProposition;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows propositions in a RecyclerView backed by ListElements.
 */
public class PropositionsActivity extends AppCompatActivity {
    RecyclerView recyclerview;
    List<MaCourseProposition> ListElements = new ArrayList<>();
    MyAdapterMaProposition mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propositions);

        recyclerview = (RecyclerView) findViewById(R.id.mes_propositions_rv);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds this same list instance, so rows added to ListElements appear after a
        // notify call.
        mAdapter = new MyAdapterMaProposition(ListElements);
        recyclerview.setAdapter(mAdapter);

        // recuperer les extras de l'intent

        Intent intent = getIntent();
        // Each extra is read without keeping the result, so none of these values reaches
        // ListElements here.
        intent.getStringExtra("id_course");
        intent.getStringExtra("driver_photo_profil");
        intent.getStringExtra("vrai_prenom");
        intent.getStringExtra("driver_note");
        intent.getStringExtra("tarif_proposer");
        intent.getStringExtra("distance");
        intent.getStringExtra("nbre_courses");
        intent.getStringExtra("voiture");


        mAdapter.notifyItemInserted(0);
        mAdapter.notifyDataSetChanged();

    }
}
