/*
 * Shows the details of one past ride to the passenger and lets them ask for a payment receipt,
 * report the ride, open their complaints, or delete the complaint on this ride. onCreate fills the
 * screen from Intent extras and loads the stored profile through update_sharpref before any click
 * handler runs, because the receipt and report handlers check user_email. The signaler flag then
 * chooses which buttons are shown. Each network action reads the token and device id from the same
 * SharedPreferences at click time and sends them with id_course through a Retrofit call queued in
 * the background. A message of exactly "ok" counts as success, and any other message is shown in
 * an error dialog.
 */
package com.ak.poulay.coursa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.Message;
import com.ak.poulay.coursa.model.RestClient;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;
import com.yarolegovich.lovelydialog.ViewConfigurator;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class InfoCoursePassagerActivity extends AppCompatActivity {


    ImageView photo_profil;
    TextView nom_prenom;
    TextView note_driver;
    TextView depart;
    TextView destination;
    TextView tarif;
    RatingBar note_donnee;
    TextView commentaire;
    TextView date_heure;
    Button bouton_recevoir_recu_paiement;
    Button bouton_signaler_course;
    Button bouton_suivi_reclamation;
    View view_signaler;
    Button bouton_supprimer_reclamation;

    /**
     * Defaults to "0" and is replaced only by a non-null, non-empty "id_course" extra, so every
     * request below sends "0" when the extra is missing or empty.
     */
    String id_course="0";
    /**
     * Only the exact value "1" means the ride was already reported; the default "0" and any other
     * value show the report button instead.
     */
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
        setContentView(R.layout.activity_infocoursepassager);

        photo_profil = (ImageView) findViewById(R.id.photo_profil);
        nom_prenom = (TextView) findViewById(R.id.nom_prenom);
        note_driver = (TextView) findViewById(R.id.note_driver);
        depart = (TextView) findViewById(R.id.depart);
        destination = (TextView) findViewById(R.id.destination);
        tarif = (TextView) findViewById(R.id.tarif);
        note_donnee = (RatingBar) findViewById(R.id.note_donnee);
        commentaire = (TextView) findViewById(R.id.commentaire);
        date_heure = (TextView) findViewById(R.id.date_heure);
        bouton_recevoir_recu_paiement = (Button) findViewById(R.id.bouton_recevoir_recu_paiement);
        bouton_signaler_course = (Button) findViewById(R.id.bouton_signaler_course);
        bouton_suivi_reclamation = (Button) findViewById(R.id.bouton_suivi_reclamation);
        view_signaler = findViewById(R.id.view_signaler);
        bouton_supprimer_reclamation = (Button) findViewById(R.id.bouton_supprimer_reclamation);

        code_secret="CODE_SECRET_PLACEHOLDER";
        // récupérer les variables de préférence
        update_sharpref();

        this.apiService = RestClient.getClient().create(APIService.class);

        Intent i = getIntent();
        // The image URL is the site base URL, a slash, then the relative path from the extra; for
        // "img/a.jpg" that gives "<urlsite>/img/a.jpg". Picasso shows the userprofil image until
        // the download finishes.
        Picasso.with(getBaseContext()).load(getString(R.string.urlsite)+"/"+i.getStringExtra("photo_profil")).placeholder(R.mipmap.userprofil).into(photo_profil);
        nom_prenom.setText(i.getStringExtra("nom_prenom"));
        note_driver.setText(i.getStringExtra("note_driver"));
        depart.setText(i.getStringExtra("depart"));
        destination.setText(i.getStringExtra("destination"));
        tarif.setText(i.getStringExtra("tarif"));
        // Date and time come as separate extras and are joined with one space, so "12/03" and
        // "14:30" show as "12/03 14:30".
        date_heure.setText(i.getStringExtra("date")+ " "+i.getStringExtra("heure"));

        if (i.getStringExtra("id_course") != null) {
            if (!i.getStringExtra("id_course").equals("")) {
                id_course=i.getStringExtra("id_course");
            }
        }

        // The rating arrives as text and is parsed into a float, so "4.5" shows four and a half
        // stars. A missing or empty extra sets 0 so no stars are shown.
        if (i.getStringExtra("note_donnee") != null && !i.getStringExtra("note_donnee").equals("")) {
            note_donnee.setRating(Float.parseFloat(i.getStringExtra("note_donnee")));
        }
        else
        {
            note_donnee.setRating(0);
        }

        // When the extra is absent, the comment view keeps its layout text. An empty string shows
        // a fixed "no comment" message, and any other value is shown as is.
        if (i.getStringExtra("commentaire") != null) {
            if (i.getStringExtra("commentaire").equals("")) {
                commentaire.setText("Aucun commentaire sur la course");
            }
            else
            {
                commentaire.setText(i.getStringExtra("commentaire"));
            }
        }

        if (i.getStringExtra("signaler") != null) {
            if (!i.getStringExtra("signaler").equals("")) {
                signaler=i.getStringExtra("signaler");
            }
        }

        // afficher les boutons de signalisation de course et de "suivie de la réclamation"
        // si la réclamation a déjà été signalé

        if (signaler.equals("1")) {
            bouton_signaler_course.setVisibility(View.GONE);
            bouton_suivi_reclamation.setVisibility(View.VISIBLE);
            view_signaler.setVisibility(View.VISIBLE);
            bouton_supprimer_reclamation.setVisibility(View.VISIBLE);

        }
        else
        {
            bouton_signaler_course.setVisibility(View.VISIBLE);
            bouton_suivi_reclamation.setVisibility(View.GONE);
            view_signaler.setVisibility(View.GONE);
            bouton_supprimer_reclamation.setVisibility(View.GONE);
        }

        // Deleting asks for confirmation first, then calls the server and, on success, replaces
        // the stored list of reported ride ids with the one the server returns.
        bouton_supprimer_reclamation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //alert de confirmation de suppression de la réclamation
                AlertDialog alertDialog = new AlertDialog.Builder(InfoCoursePassagerActivity.this).create();
                alertDialog.setTitle("Supprimer ma réclamation");
                alertDialog.setMessage("Voulez-vous vraiment supprimer cette réclamation");
                // "Oui" sits in the negative slot and "Non" in the positive slot. The slot only
                // decides where each button is placed; the listener attached to it decides what it
                // does.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Oui ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();



                        Log.i("resultat", "id_course COURSEEEE = "+id_course);
                        // The token is sent as a Bearer authorization header. If none is stored,
                        // the header is just "Bearer ".
                        String token=sharedPref.getString(getString(R.string.preference_file_key)+".token_principal", "");
                        String autorisation = "Bearer "+token;
                        String deviceid=sharedPref.getString(getString(R.string.preference_file_key)+".deviceid", "");

                        // The request carries the ride id, the device id and the authorization
                        // header. Its callbacks run on the main thread, so they can show dialogs
                        // and toasts directly.
                        RestClient.getClient().create(APIService.class).supprimerReclamation(id_course,deviceid, autorisation).enqueue(new Callback<Message>() {
                            @Override
                            public void onResponse(Call<Message> call, Response<Message> response) {
                                // An error status comes without a body and is reported as a failure.
                                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                                String reponse = response.body().getMessage();
                                String contenu = response.body().getContenu();
                                // Success is an exact, case-sensitive match on "ok". Any other
                                // message goes verbatim into the error dialog.
                                if(reponse.equals("ok")) {
                                    Toasty.success(getApplicationContext(), "La réclamation a été supprimée avec succès !", Toast.LENGTH_LONG, true).show();

                                    // contenu is stored as-is under liste_id_course_reclamations,
                                    // overwriting the previous list, so other screens see the ride
                                    // as no longer reported.
                                    sharedPref.edit().putString(getString(R.string.preference_file_key)+".liste_id_course_reclamations",contenu).apply();

                                    // Opens the ride list with request code 0 and no transition
                                    // animation. This screen is not finished here.
                                    Intent i = new Intent(InfoCoursePassagerActivity.this, MesCoursesPassagerActivity.class);
                                    startActivityForResult(i, 0);
                                    overridePendingTransition(0, 0);
                                }
                                else
                                {
                                    AlertDialog alertDialog = new AlertDialog.Builder(InfoCoursePassagerActivity.this).create();
                                    alertDialog.setTitle("Erreur");
                                    alertDialog.setMessage(reponse);
                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    alertDialog.show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Message> call, Throwable t) {
                                // Reached both for network errors and, through the HttpException
                                // raised in onResponse, for HTTP error statuses with no body, so
                                // both show the same "cannot reach server" message.
                                Toast.makeText(InfoCoursePassagerActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Non",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();

            }
        });

        // Opens the complaint list screen; it needs no extras from this ride.
        bouton_suivi_reclamation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(InfoCoursePassagerActivity.this, MesReclamationsActivity.class);
                startActivityForResult(i, 0);
                overridePendingTransition(0, 0);
            }
        });

        bouton_recevoir_recu_paiement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The receipt goes to the profile e-mail, so the request is only offered when a
                // non-empty address was loaded by update_sharpref. Otherwise the user is told to
                // add one.
                if (!user_email.equals("")) {

                    //alert de confirmation de réception du reçu de paiement dans email profil

                    AlertDialog alertDialog = new AlertDialog.Builder(InfoCoursePassagerActivity.this).create();
                    alertDialog.setTitle("Reçu de paiement");
                    // The confirmation text repeats the stored address so the user can check where
                    // the receipt will be sent.
                    alertDialog.setMessage("Voulez-vous vraiment recevoir le reçu de paiement de cette course ? il sera envoyé à l'adresse e-mail que vous avez indiqué dans votre Profil : "+user_email+".");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Oui ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();


                                    String token=sharedPref.getString(getString(R.string.preference_file_key)+".token_principal", "");
                                    String autorisation = "Bearer "+token;
                                    String deviceid=sharedPref.getString(getString(R.string.preference_file_key)+".deviceid", "");


                                    // Asks the server to send the receipt for this ride. On "ok",
                                    // RecuPaiementActivity is opened with no extras, so that
                                    // screen shows nothing tied to this ride id.
                                    RestClient.getClient().create(APIService.class).serverSendRecuPaiement(id_course,deviceid, autorisation).enqueue(new Callback<Message>() {
                                        @Override
                                        public void onResponse(Call<Message> call, Response<Message> response) {
                                            if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                                            String reponse = response.body().getMessage();
                                            if(reponse.equals("ok")) {
                                                    // récupérer la réponse et aller afficher le reçu de paiement
                                                    Intent i = new Intent(InfoCoursePassagerActivity.this, RecuPaiementActivity.class);

                                                    startActivityForResult(i, 0);
                                                    overridePendingTransition(0, 0);


                                            }
                                            else
                                            {
                                                AlertDialog alertDialog = new AlertDialog.Builder(InfoCoursePassagerActivity.this).create();
                                                alertDialog.setTitle("Erreur");
                                                alertDialog.setMessage(reponse);
                                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                alertDialog.show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Message> call, Throwable t) {
                                            Toast.makeText(InfoCoursePassagerActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
                                        }
                                    });

                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Non",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialog.show();

                }
                else
                {
                    // Shown instead of the confirmation when no e-mail is stored. No request is
                    // made.
                    AlertDialog alertDialog = new AlertDialog.Builder(InfoCoursePassagerActivity.this).create();
                    alertDialog.setTitle("Ajoutez votre e-mail");
                    alertDialog.setMessage("Allez dans votre profil et ajoutez un e-mail pour qu'on puisse vous envoyer le reçu de paiement.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });


                    alertDialog.show();
                }
            }
        });

        bouton_signaler_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reporting also requires an e-mail, so that the answer to the complaint can reach
                // the user.
                if (!user_email.equals("")) {

                    LovelyTextInputDialog dialog_input = new LovelyTextInputDialog(InfoCoursePassagerActivity.this)
                            .setTopColorRes(R.color.colorAccent)
                            .setTopTitle("SIGNALER UNE COURSE")
                            .setTitle("Quel est le problème que vous avez rencontré avec cette course ?")
                            .setTopTitleColor(Color.WHITE)
                            .configureEditText(new ViewConfigurator<EditText>() {
                                @Override
                                public void configureView(EditText view) {
                                }
                            });
                    // The typed text is sent unchanged as the complaint message; no length or
                    // empty check is made before the request.
                    dialog_input.setConfirmButton("VALIDER", new LovelyTextInputDialog.OnTextInputConfirmListener() {
                        @Override
                        public void onTextInputConfirmed(String text) {

                            String token=sharedPref.getString(getString(R.string.preference_file_key)+".token_principal", "");
                            String autorisation = "Bearer "+token;
                            String deviceid=sharedPref.getString(getString(R.string.preference_file_key)+".deviceid", "");

                            // Sends the ride id, the complaint text, the device id and the
                            // authorization header in that order.
                            RestClient.getClient().create(APIService.class).serverSignalerCourse(id_course,text,deviceid, autorisation).enqueue(new Callback<Message>() {
                                @Override
                                public void onResponse(Call<Message> call, Response<Message> response) {
                                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                                    String reponse = response.body().getMessage();
                                    String contenu = response.body().getContenu();
                                    if(reponse.equals("ok")) {
                                            // récupérer la réponse et aller à la liste des courses
                                        sharedPref.edit().putString(getString(R.string.preference_file_key)+".liste_id_course_reclamations",contenu).apply();


                                            Toasty.success(getApplicationContext(), "La course a été signalé avec succès !", Toast.LENGTH_LONG, true).show();
                                            Intent i = new Intent(InfoCoursePassagerActivity.this, MesCoursesPassagerActivity.class);
                                            // The ride list receives the complaint text under
                                            // "message_reclamation".
                                            i.putExtra("message_reclamation",text);
                                            startActivityForResult(i, 0);
                                            overridePendingTransition(0, 0);

                                    }
                                    else
                                    {
                                        AlertDialog alertDialog = new AlertDialog.Builder(InfoCoursePassagerActivity.this).create();
                                        alertDialog.setTitle("Erreur");
                                        alertDialog.setMessage(reponse);
                                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Message> call, Throwable t) {
                                    Toast.makeText(InfoCoursePassagerActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
                                }
                            });

                        }


                    });

                    // Cancel only closes the input dialog; nothing is sent.
                    dialog_input.setNegativeButton("ANNULER", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_input.dismiss();
                        }
                    });
                    dialog_input.show();
                }
                else
                {
                    // Same e-mail prompt as for the receipt, worded for a reply to the complaint.
                    AlertDialog alertDialog = new AlertDialog.Builder(InfoCoursePassagerActivity.this).create();
                    alertDialog.setTitle("Ajoutez votre e-mail");
                    alertDialog.setMessage("Allez dans votre profil et ajoutez un e-mail pour qu'on puisse vous répondre.");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });


                    alertDialog.show();
                }


            }
        });


    }

    /**
     * Opens the private preferences file named by preference_file_key. Each key is that same name
     * followed by a dot and the field, so a file key "P" stores the e-mail under "P.user_email". A
     * missing key yields "".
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
