/*
 * A two-step flow behind two buttons that share the device id read once in onCreate. The first
 * button asks the server to text a code to the typed number. The second button sends the code with
 * that number, and on "ok" it stores the number under the preferences key that
 * UserRegistration1Activity reads, then restarts ConnexionActivity in a fresh task. In both steps,
 * any other server message is shown by afficher_erreur, and a reply without a body is treated as a
 * connection failure.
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
import com.ak.poulay.coursa.model.Message;
import com.ak.poulay.coursa.model.RestClient;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Phone sign-in: the server sends a code by SMS to the number typed, and once the code is
 * confirmed the number is stored and ConnexionActivity takes over again.
 */
public class PhoneActivity extends AppCompatActivity {

    SharedPreferences sharedPref;
    APIService apiService;
    EditText telephone;
    EditText code_sms;
    /**
     * Read once at creation; it is "" when no device id was stored, and it is not refreshed
     * afterwards.
     */
    String deviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);

        telephone = (EditText) findViewById(R.id.telephone);
        code_sms = (EditText) findViewById(R.id.code_sms);
        Button bouton_envoyer_sms = (Button) findViewById(R.id.bouton_envoyer_sms);
        Button bouton_verifier_code = (Button) findViewById(R.id.bouton_verifier_code);

        sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        deviceid = sharedPref.getString(getString(R.string.preference_file_key) + ".deviceid", "");
        apiService = RestClient.getClient().create(APIService.class);

        bouton_envoyer_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read when the button is clicked, and the first argument is the
                // literal "android".
                apiService.serverVerifierNumeroTelephone("android", deviceid, telephone.getText().toString()).enqueue(new Callback<Message>() {
                    @Override
                    public void onResponse(Call<Message> call, Response<Message> response) {
                        // A reply without a body, such as an error status, is routed to onFailure
                        // with an HttpException built from it, so the user sees the same toast as
                        // for a network error.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        String reponse = response.body().getMessage();
                        // Only the exact message "ok" counts as success; any other text is shown
                        // as it is.
                        if (reponse.equals("ok")) {
                            Toasty.success(getApplicationContext(), "Un code vous a été envoyé par SMS", Toast.LENGTH_LONG, true).show();
                        } else {
                            afficher_erreur(reponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<Message> call, Throwable t) {
                        Toast.makeText(PhoneActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        bouton_verifier_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is captured at click time, so the number stored is the one sent for
                // verification even if the field is edited while the call is pending.
                final String telephone_saisi = telephone.getText().toString();
                apiService.serverVerifierCodeSMS(code_sms.getText().toString(), deviceid, telephone_saisi).enqueue(new Callback<Message>() {
                    @Override
                    public void onResponse(Call<Message> call, Response<Message> response) {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        String reponse = response.body().getMessage();
                        if (reponse.equals("ok")) {
                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so the next screen already reads the new value.
                            sharedPref.edit().putString(getString(R.string.preference_file_key) + ".user_telephone", telephone_saisi).apply();
                            Intent i = new Intent(PhoneActivity.this, ConnexionActivity.class);
                            // CLEAR_TASK together with NEW_TASK finishes this activity and every
                            // other one in the task, leaving ConnexionActivity alone on the back
                            // stack.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(i, 0);
                            overridePendingTransition(0, 0);
                        } else {
                            afficher_erreur(reponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<Message> call, Throwable t) {
                        Toast.makeText(PhoneActivity.this, "Impossible de se connecter au serveur", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Shows the server's text in an "Erreur" dialog whose single neutral button only dismisses it.
     */
    public void afficher_erreur(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(PhoneActivity.this).create();
        alertDialog.setTitle("Erreur");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}
