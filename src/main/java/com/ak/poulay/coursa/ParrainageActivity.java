/*
 * Shows the user's referral code and the amounts offered and earned, all read from the preferences
 * at creation. The stored ".parrainage_activer" value decides which of two views is shown. Tapping
 * the code copies it to the clipboard and replays the gift animation.
 */
package com.ak.poulay.coursa;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import es.dmoral.toasty.Toasty;

public class ParrainageActivity extends AppCompatActivity {

    SharedPreferences sharedPref;

    LottieAnimationView animation_gift;

    /**
     * Each "" default is replaced in onCreate by the stored value, or by "" when the key is
     * missing.
     */
    String code_parrainage = "";
    String montant_parrainage_obtenir = "";
    String montant_parrainage_offrir = "";
    String titre_parrainage = "";
    String parrainage_activer = "";

    TextView text_code_parrainage,text_titre_parrainage,description_parrainage,text_no_parrainage;

    View view_code_parrainage, view_nothing_to_display, view_layout_parrainage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parrainage);

        view_code_parrainage = findViewById(R.id.view_code_parrainage);
        text_code_parrainage = findViewById(R.id.text_code_parrainage);
        animation_gift = findViewById(R.id.animation_gift);
        text_titre_parrainage = findViewById(R.id.text_titre_parrainage);
        description_parrainage = findViewById(R.id.description_parrainage);
        view_nothing_to_display = findViewById(R.id.view_nothing_to_display);
        view_layout_parrainage = findViewById(R.id.view_layout_parrainage);
        text_no_parrainage = findViewById(R.id.text_no_parrainage);

        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);


        code_parrainage = sharedPref.getString(getString(R.string.preference_file_key) + ".code_parrainage", "");
        montant_parrainage_obtenir = sharedPref.getString(getString(R.string.preference_file_key) + ".montant_parrainage_obtenir", "");

        montant_parrainage_offrir = sharedPref.getString(getString(R.string.preference_file_key) + ".montant_parrainage_offrir", "");
        titre_parrainage = sharedPref.getString(getString(R.string.preference_file_key) + ".titre_parrainage", "");
        parrainage_activer = sharedPref.getString(getString(R.string.preference_file_key) + ".parrainage_activer", "");

        // Only the exact string "1" shows the referral layout. Any other value is itself shown as
        // the placeholder's text, so an empty value gives an empty message.
        if(!parrainage_activer.equals("1")){

            view_nothing_to_display.setVisibility(View.VISIBLE);
            view_layout_parrainage.setVisibility(View.GONE);

            text_no_parrainage.setText(parrainage_activer);

        }else{

            view_nothing_to_display.setVisibility(View.GONE);
            view_layout_parrainage.setVisibility(View.VISIBLE);
        }

        // The texts are filled whether or not their layout is visible.
        text_code_parrainage.setText(code_parrainage);

        text_titre_parrainage.setText(titre_parrainage);
        // Both amounts are shown in bold through Html.fromHtml. Missing amounts leave the bold
        // parts blank.
        String header_parrainage = "Offrez à vos amis <b>"+montant_parrainage_offrir+"</b> sur leur première course et recevez vous aussi <b>"+montant_parrainage_obtenir+"</b> lorsque la course est effectuée.";
        description_parrainage.setText(Html.fromHtml(header_parrainage));

        // Played once when the screen opens and again on each copy.
        animation_gift.playAnimation();

        view_code_parrainage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager clipboard = (ClipboardManager)
                        getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Unlike the promo code in NotifPageActivity, this code is not also saved in the
                // preferences.
                ClipData clip = ClipData.newPlainText("label", code_parrainage);
                clipboard.setPrimaryClip(clip);

                Toasty.success(getApplicationContext(), "Code parrainage copié !", Toast.LENGTH_SHORT, true).show();
                animation_gift.playAnimation();
            }
        });
    }
}
