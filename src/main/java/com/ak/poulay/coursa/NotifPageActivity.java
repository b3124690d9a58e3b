/*
 * Shows one notification's details, all taken from the Intent extras that NotifActivity sets. The
 * promo code can be copied to the clipboard, and it is also saved in the preferences. The page can
 * be shared as a text containing the title and the code. A button returns to MainActivity.
 */
package com.ak.poulay.coursa;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

public class NotifPageActivity extends AppCompatActivity {

    ImageView photo;
    TextView text_titre,text_description,text_code_promo,text_conditions_promo;
    LinearLayout view_share;
    View view_code_promo;

    LottieAnimationView animation_gift;

    Button bouton_retour_map;

    /**
     * These "" defaults are replaced in onCreate by getStringExtra, which returns null for a
     * missing extra.
     */
    String id_notifications,photo_url = "",titre = "",description = "",code_promo = "",conditions_promo = "";
    String token_app = "";
    String user_id,user_telephone;

    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifpage);

        photo = findViewById(R.id.photo);
        text_titre = findViewById(R.id.text_titre);
        text_description = findViewById(R.id.text_description);
        view_code_promo = findViewById(R.id.view_code_promo);
        text_code_promo = findViewById(R.id.text_code_promo);
        text_conditions_promo = findViewById(R.id.text_conditions_promo);
        view_share = findViewById(R.id.view_share);
        animation_gift = findViewById(R.id.animation_gift);
        bouton_retour_map = findViewById(R.id.bouton_retour_map);

        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);

        user_id = sharedPref.getString(getString(R.string.preference_file_key) + ".user_id", "");
        user_telephone = sharedPref.getString(getString(R.string.preference_file_key) + ".user_telephone", "");

        Intent intent = getIntent();
        id_notifications = intent.getStringExtra("id_notifications");
        photo_url = intent.getStringExtra("photo_url");
        titre = intent.getStringExtra("titre");
        description = intent.getStringExtra("description");
        code_promo = intent.getStringExtra("code_promo");
        conditions_promo = intent.getStringExtra("conditions_promo");

        text_titre.setText(titre);
        text_description.setText(description);
        text_code_promo.setText(code_promo);
        text_conditions_promo.setText(conditions_promo);

        // Requires the photo_url extra to be present, since equals on a null photo_url throws. An
        // empty URL skips loading and keeps the layout's image.
        if(!photo_url.equals("")){
            // The blank drawable shows until Picasso has loaded the image.
            Picasso.with(getBaseContext()).load(photo_url).placeholder(R.drawable.blank).into(photo);
        }

        view_code_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager clipboard = (ClipboardManager)
                        getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // "label" is only the clip's description; the copied text is the promo code.
                ClipData clip = ClipData.newPlainText("label", code_promo);
                clipboard.setPrimaryClip(clip);

                // The copied code is also kept under the ".text_clipboard" key in the preferences.
                sharedPref.edit().putString(getString(R.string.preference_file_key) + ".text_clipboard", code_promo).apply();

                // The last argument asks Toasty to show its success icon.
                Toasty.success(getApplicationContext(), "Code promo copié !", Toast.LENGTH_SHORT, true).show();
                animation_gift.playAnimation();

            }
        });

        view_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // For example, with the title "Promo" and the code "ABC", the text starts with
                // "Promo ! Télécharge" and ends with ": ABC".
                sendIntent.putExtra(Intent.EXTRA_TEXT, titre+" ! Télécharge l'application COURSA et déplace-toi pas cher avec le code promo : "+code_promo);
                sendIntent.setType("text/plain");
                // No chooser is built: the system picks the handler or asks the user.
                startActivity(sendIntent);
            }
        });

        bouton_retour_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the home screen, closing the screens opened above it
                Intent i = new Intent(NotifPageActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // overridePendingTransition(0, 0) suppresses the transition animation.
                startActivityForResult(i, 0);
                overridePendingTransition(0, 0);
            }
        });

    }
}
