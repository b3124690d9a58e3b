/*
 * Tells a user their account is blocked. onCreate reads the stored profile from the shared
 * preferences file and builds an apology with the user's first name and phone number. A click
 * handler opens the dialer on a fixed support number. Profile values come from keys made of the
 * file-key string plus a field suffix, the same scheme the other screens read.
 */
package com.ak.poulay.coursa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CompteBloqueActivity extends AppCompatActivity {
    TextView texte_bloque;
    TextView coursa_telephone;

    SharedPreferences sharedPref;
    String user_id;
    String user_telephone;
    String user_nom;
    String user_prenom;
    String user_date_naissance;
    String photo_profil_url;
    String user_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comptebloque);
        texte_bloque=(TextView)findViewById(R.id.texte_bloque);

        //On récupère les préférences de l'état de l'utilisateur
        sharedPref = CompteBloqueActivity.this.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Missing keys give empty strings, so a user with no stored phone sees the message with
        // two spaces where the number would be.
        user_id=sharedPref.getString(getString(R.string.preference_file_key)+".user_id","");
        user_telephone=sharedPref.getString(getString(R.string.preference_file_key)+".user_telephone","");
        user_nom=sharedPref.getString(getString(R.string.preference_file_key)+".user_nom","");
        user_prenom=sharedPref.getString(getString(R.string.preference_file_key)+".user_prenom","");
        user_date_naissance=sharedPref.getString(getString(R.string.preference_file_key)+".user_date_naissance","");
        photo_profil_url=sharedPref.getString(getString(R.string.preference_file_key)+".photo_profil_url","");
        user_note=sharedPref.getString(getString(R.string.preference_file_key)+".user_note","");
        texte_bloque.setText("Désolé "+user_prenom+", votre compte associé au numéro de téléphone "+user_telephone+" a été bloqué. Contactez le service clientèle Coursa pour le débloquer.");
    }

    public void telephone_click(View view) {
        // Unlike the assistance screen, this dials at once with no confirmation dialog and uses a
        // number written in the code rather than a string resource; ACTION_DIAL still leaves
        // placing the call to the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:0555000000"));
        startActivity(intent);
    }

}
