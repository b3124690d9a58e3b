/*
 * Shows the activity_signalercoursefinal layout and fills its message TextView with the string
 * extra message_reclamation from the launching intent.
 */
package com.ak.poulay.coursa;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SignalerCourseFinalActivity extends AppCompatActivity {

    TextView text_message_reclamation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signalercoursefinal);

        text_message_reclamation = (TextView) findViewById(R.id.text_message_reclamation);

        //PASSER MESSAGE DE RECLAMATION
        String message_reclamation = getIntent().getStringExtra("message_reclamation");
        // The caller must supply that extra; this activity neither stores nor sends the message.
        text_message_reclamation.setText(message_reclamation);

    }

}
