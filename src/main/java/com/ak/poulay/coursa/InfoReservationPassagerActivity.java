/*
 * Fills each view of the layout from the string extras of the starting intent, and loads the photo
 * asynchronously from the site address plus the file name it receives.
 */
package com.ak.poulay.coursa;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Read-only view of one reservation, built entirely from the extras MesReservationsActivity
 * sends.
 */
public class InfoReservationPassagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inforeservationpassager);

        // Every value is read by its extra key; a missing key yields null, which shows as empty in
        // a TextView but as "null" inside concatenations like date and hour. For note_donnee, a
        // missing extra makes parseFloat throw NullPointerException.
        Intent i = getIntent();
        // The relative photo path is appended to the urlsite string resource after a slash, so
        // "a.jpg" becomes urlsite + "/a.jpg"; the placeholder is shown while Picasso loads.
        Picasso.with(getBaseContext()).load(getString(R.string.urlsite)+"/"+i.getStringExtra("photo_profil")).placeholder(R.mipmap.userprofil).into((ImageView) findViewById(R.id.photo_profil));
        ((TextView) findViewById(R.id.nom_prenom)).setText(i.getStringExtra("nom_prenom"));
        ((TextView) findViewById(R.id.note_driver)).setText(i.getStringExtra("note_driver"));
        ((TextView) findViewById(R.id.depart)).setText(i.getStringExtra("depart"));
        ((TextView) findViewById(R.id.destination)).setText(i.getStringExtra("destination"));
        ((TextView) findViewById(R.id.tarif)).setText(i.getStringExtra("tarif"));
        ((TextView) findViewById(R.id.date_heure)).setText(i.getStringExtra("date")+ " "+i.getStringExtra("heure"));
        ((TextView) findViewById(R.id.status_reservation)).setText(i.getStringExtra("status_reservation"));
        ((TextView) findViewById(R.id.telephone)).setText(i.getStringExtra("telephone"));
        ((TextView) findViewById(R.id.commentaire)).setText(i.getStringExtra("commentaire"));
        // MesReservationsActivity always sends a rating, "0" when none was given.
        ((RatingBar) findViewById(R.id.note_donnee)).setRating(Float.parseFloat(i.getStringExtra("note_donnee")));
    }
}
