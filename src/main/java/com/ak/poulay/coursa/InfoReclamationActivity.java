/*
 * Shows one complaint about a ride as a read-only screen filled entirely from Intent extras: the
 * ride details, the complaint message, the reply and their dates. The complaint status chooses the
 * colour of the status and reply, and for the two pending states it also replaces the reply with a
 * fixed explanation. No click handlers or network calls are made.
 */
package com.ak.poulay.coursa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.RestClient;
import com.squareup.picasso.Picasso;

public class InfoReclamationActivity extends AppCompatActivity {


    ImageView photo_profil;
    TextView nom_prenom;
    TextView note_driver;
    TextView depart;
    TextView destination;
    TextView tarif;
    RatingBar note_donnee;
    TextView commentaire;
    TextView date_heure;
    TextView text_reclamation_message;
    TextView text_reclamation_reponse;
    TextView text_status_reclamation;
    TextView text_date_heure_reclamation_reponse;
    TextView text_date_heure_reclamation;

    View view_signaler;

    /**
     * Defaults to "0" and is replaced only by a non-null, non-empty "id_course" extra.
     */
    String id_course="0";
    String signaler="0";

    String user_id;
    // démarrer les preférences
    SharedPreferences sharedPref;
    String user_telephone;
    String user_nom;
    String user_prenom;
    String user_date_naissance;
    String photo_profil_url;
    String user_email;

    String code_secret;
    APIService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inforeclamation);

        photo_profil = (ImageView) findViewById(R.id.photo_profil);
        nom_prenom = (TextView) findViewById(R.id.nom_prenom);
        note_driver = (TextView) findViewById(R.id.note_driver);
        depart = (TextView) findViewById(R.id.depart);
        destination = (TextView) findViewById(R.id.destination);
        tarif = (TextView) findViewById(R.id.tarif);
        date_heure = (TextView) findViewById(R.id.date_heure);
        text_reclamation_message = (TextView) findViewById(R.id.text_reclamation_message);
        text_reclamation_reponse = (TextView) findViewById(R.id.text_reclamation_reponse);
        text_status_reclamation = (TextView) findViewById(R.id.text_status_reclamation);
        text_date_heure_reclamation_reponse = (TextView) findViewById(R.id.text_date_heure_reclamation_reponse);
        text_date_heure_reclamation = (TextView) findViewById(R.id.text_date_heure_reclamation);

        code_secret="CODE_SECRET_PLACEHOLDER";
        // récupérer les variables de préférence
        update_sharpref();

        this.apiService = RestClient.getClient().create(APIService.class);

        Intent i = getIntent();
        // Same image URL rule as the ride screen: base site URL, a slash, then the relative path
        // from the extra.
        Picasso.with(getBaseContext()).load(getString(R.string.urlsite)+"/"+i.getStringExtra("photo_profil")).placeholder(R.mipmap.userprofil).into(photo_profil);
        nom_prenom.setText(i.getStringExtra("nom_prenom"));
        note_driver.setText(i.getStringExtra("note_driver"));
        depart.setText(i.getStringExtra("depart"));
        destination.setText(i.getStringExtra("destination"));
        tarif.setText(i.getStringExtra("tarif"));
        date_heure.setText(i.getStringExtra("date")+ " "+i.getStringExtra("heure"));

        if (i.getStringExtra("id_course") != null) {
            if (!i.getStringExtra("id_course").equals("")) {
                id_course=i.getStringExtra("id_course");
            }
        }

        text_reclamation_message.setText(i.getStringExtra("reclamation_message"));
        // The server reply is set here first so that the status checks below can overwrite it for
        // pending complaints. Swapping the order would show the raw reply for those states.
        text_reclamation_reponse.setText(i.getStringExtra("reclamation_reponse"));
        text_status_reclamation.setText(i.getStringExtra("status_reclamation"));
        // Complaint date and time are separate extras joined with one space, and likewise for the
        // reply below.
        text_date_heure_reclamation.setText(i.getStringExtra("date_reclamation")+ " "+i.getStringExtra("heure_reclamation"));
        text_date_heure_reclamation_reponse.setText(i.getStringExtra("date_reclamation_reponse")+ " "+i.getStringExtra("heure_reclamation_reponse"));


        // Status strings are compared exactly. "En attente de traitement" and "En cours de
        // traitement" each get their own colour and a fixed explanatory reply. "Traité" keeps the
        // server reply and turns green. Any other status keeps the layout colours and the server
        // reply.
        if (i.getStringExtra("status_reclamation").equals("En attente de traitement")){


            text_status_reclamation.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.reservation_en_attente));
            text_reclamation_reponse.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.reservation_en_attente));
            text_reclamation_reponse.setText("Votre réclamation est en attente de traitement, généralement nous prenons en charge les réclamations en moins de 24h. Il se peut qu'un membre de l'équipe Coursa vous appel pour avoir plus d'infos.");
        }
        else
        if (i.getStringExtra("status_reclamation").equals("En cours de traitement")){


            text_status_reclamation.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorLink));
            text_reclamation_reponse.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorLink));
            text_reclamation_reponse.setText("Votre réclamation est en cours de traitement, vous aurez une réponse de Coursa dans quelques minutes voir quelques heures maximum.");
        }
        else
        if (i.getStringExtra("status_reclamation").equals("Traité")){


            text_status_reclamation.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorVert));
            text_reclamation_reponse.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorVert));
        }

        // An empty complaint message is replaced by "(aucun message)". The check runs after the
        // text was set, so it overrides the blank.
        if (i.getStringExtra("reclamation_message").equals("")){


            text_reclamation_message.setText("(aucun message)");
        }

    }
    /**
     * Each key is the preferences file name plus a dot and the field name, and a missing key gives
     * "". This matches the keys the ride screen reads.
     */
    public void update_sharpref()
    {
        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);


        user_id=sharedPref.getString(getString(R.string.preference_file_key)+".user_id", "");
        user_telephone=sharedPref.getString(getString(R.string.preference_file_key)+".user_telephone", "");
        user_nom=sharedPref.getString(getString(R.string.preference_file_key)+".user_nom", "");
        user_prenom=sharedPref.getString(getString(R.string.preference_file_key)+".user_prenom", "");
        user_date_naissance=sharedPref.getString(getString(R.string.preference_file_key)+".user_date_naissance", "");
        photo_profil_url=sharedPref.getString(getString(R.string.preference_file_key)+".photo_profil_url", "");
        user_email=sharedPref.getString(getString(R.string.preference_file_key)+".user_email", "");
    }
}
