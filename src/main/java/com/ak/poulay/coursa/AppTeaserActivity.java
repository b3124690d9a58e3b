/*
 * Shows a thank-you screen after install. On creation it reads the stored user profile from the
 * private preferences file named by preference_file_key and puts the user's first name into a
 * greeting. All reads happen once in onCreate, after setContentView, so the TextView lookup finds
 * its view.
 */
package com.ak.poulay.coursa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AppTeaserActivity extends AppCompatActivity {
    TextView texte_merci_nom;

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
        setContentView(R.layout.activity_appteaser);
        texte_merci_nom=(TextView)findViewById(R.id.texte_merci_nom);

        //On récupère les préférences de l'état de l'utilisateur
        sharedPref = AppTeaserActivity.this.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Each key is the file-key string plus a suffix such as .user_id; an absent key yields the
        // empty-string default rather than null.
        user_id=sharedPref.getString(getString(R.string.preference_file_key)+".user_id","");
        user_telephone=sharedPref.getString(getString(R.string.preference_file_key)+".user_telephone","");
        user_nom=sharedPref.getString(getString(R.string.preference_file_key)+".user_nom","");
        user_prenom=sharedPref.getString(getString(R.string.preference_file_key)+".user_prenom","");
        user_date_naissance=sharedPref.getString(getString(R.string.preference_file_key)+".user_date_naissance","");
        photo_profil_url=sharedPref.getString(getString(R.string.preference_file_key)+".photo_profil_url","");
        user_note=sharedPref.getString(getString(R.string.preference_file_key)+".user_note","");
        // With no stored first name the text starts with a bare space before "merci", since the
        // empty default is simply concatenated.
        texte_merci_nom.setText(user_prenom+" merci d'avoir téléchargé Coursa !");
    }

}
