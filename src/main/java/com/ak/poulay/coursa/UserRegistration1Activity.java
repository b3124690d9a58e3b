/*
 * Collects four typed fields and, on the button, sends them to insererUser together with the phone
 * number that PhoneActivity stored. An "ok" reply clears the task and restarts ConnexionActivity.
 * Any other message appears in an error dialog, and a reply without a body, like a network error,
 * gives a toast.
 */
package com.ak.poulay.coursa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ak.poulay.coursa.model.APIService;
import com.ak.poulay.coursa.model.RestClient;
import com.ak.poulay.coursa.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Registration of a new user on the stored phone number. Once the server has created the user,
 * ConnexionActivity takes over again and signs the user in.
 */
public class UserRegistration1Activity extends AppCompatActivity {

    EditText nom;
    EditText prenom;
    EditText date_naissance;
    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userregistration1);

        nom = (EditText) findViewById(R.id.nom);
        prenom = (EditText) findViewById(R.id.prenom);
        date_naissance = (EditText) findViewById(R.id.date_naissance);
        email = (EditText) findViewById(R.id.email);
        Button bouton_inscription = (Button) findViewById(R.id.bouton_inscription);

        // Declared final so that the anonymous click listener can read it.
        final SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        bouton_inscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at each click, so a number stored after this screen opened is still used;
                // it is "" if nothing was stored.
                String telephone = sharedPref.getString(getString(R.string.preference_file_key) + ".user_telephone", "");
                // Field texts are sent exactly as typed; no format or emptiness check happens on
                // this side, so the date's format is left to the server.
                RestClient.getClient().create(APIService.class).insererUser(telephone, nom.getText().toString(), prenom.getText().toString(),
                        date_naissance.getText().toString(), email.getText().toString()).enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // A reply without a body is sent to onFailure with an HttpException,
                        // giving the connection toast.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        String reponse = response.body().getMessage();
                        if (reponse.equals("ok")) {
                            Intent i = new Intent(UserRegistration1Activity.this, ConnexionActivity.class);
                            // The task is cleared, so back from ConnexionActivity cannot return to
                            // this form.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(i, 0);
                            overridePendingTransition(0, 0);
                        } else {
                            // The dialog shows the server's message verbatim, with one OK button
                            // that dismisses it.
                            AlertDialog alertDialog = new AlertDialog.Builder(UserRegistration1Activity.this).create();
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
                    public void onFailure(Call<User> call, Throwable t) {
                        // Shown for network errors and for replies without a body.
                        Toast.makeText(UserRegistration1Activity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
