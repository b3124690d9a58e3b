/*
 * Support screen that reads a title from shared preferences and fills two fixed help texts whose
 * menu names are in bold. Three public click handlers then act on the user's choice: a confirmed
 * phone dial, an Instagram profile, or the complaint-tracking screen. The title uses the same
 * preferences file and key-prefix scheme as the other screens.
 */
package com.ak.poulay.coursa;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class AssistanceActivity extends AppCompatActivity {

    TextView text_titre_assistance;
    TextView text_reclamation_online;
    TextView text_suivi_des_reclamations;

    SharedPreferences sharedPref;
    String titre_assistance="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistance);
        text_titre_assistance=(TextView)findViewById(R.id.text_titre_assistance);
        text_reclamation_online=(TextView)findViewById(R.id.text_reclamation_online);
        text_suivi_des_reclamations=(TextView)findViewById(R.id.text_suivi_des_reclamations);

        //On récupère les préférences de l'état de l'utilisateur
        sharedPref = AssistanceActivity.this.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The key is the file-key string plus .titre_assistance; if it was never stored, the title
        // view is left blank.
        titre_assistance=sharedPref.getString(getString(R.string.preference_file_key)+".titre_assistance","");
        text_titre_assistance.setText(titre_assistance);
        // Html.fromHtml turns the <b> tags into bold spans so the menu and button names stand out;
        // the wording itself is fixed in code.
        text_reclamation_online.setText(Html.fromHtml("Vous pouvez faire une réclamation d'une course en séléctionnant votre course dans le menu <b>[Mes courses]</b> puis en cliquant sur le bouton <b>[Signaler cette course]</b>."));
        text_suivi_des_reclamations.setText(Html.fromHtml("Vous pouvez voir le status de votre réclamation dans le menu <b>[Suivi des réclamations]</b>. Généralement une réclamation est résolue en 24h."));

    }

    public void telephone_click(View view) {
        // The call waits for a confirmation dialog, built with create() so its buttons are set on
        // the dialog itself.
        final AlertDialog alertDialog = new AlertDialog.Builder(AssistanceActivity.this).create();
        alertDialog.setTitle("Coursa Assistance");
        alertDialog.setMessage("Voulez-vous vraiment téléphoner à Coursa Assistance ?");
        // The button labelled OUI carries the listener that dials; it dismisses the dialog before
        // launching the dialer.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OUI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // ACTION_DIAL only opens the dialer with the telephone_assistance number filled
                // in, so no call permission is needed and the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+getString(R.string.telephone_assistance)));
                startActivity(intent);

            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "NON", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void instagram_click(View view) {
        Uri uri = Uri.parse("https://instagram.com/_u/exampleaccount");
        Intent intentvisite = new Intent(Intent.ACTION_VIEW, uri);

        // Pinning the package targets the Instagram app; if it is not installed, startActivity
        // throws ActivityNotFoundException and the catch opens the web profile with an unpinned
        // intent instead.
        intentvisite.setPackage("com.instagram.android");

        try
        {
            startActivity(intentvisite);
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://instagram.com/exampleaccount")));
        }
    }

    public void suivi_des_reclamations_click(View view) {
        Intent intent = new Intent(AssistanceActivity.this, MesReclamationsActivity.class);
        startActivityForResult(intent, 0);
        // Passing 0 for both animations right after the start turns off the transition animation
        // when the tracking screen opens.
        overridePendingTransition(0, 0);
    }
}
