/*
 * Shows the activity_recupaiement layout and does nothing else: no data is read, bound or
 * returned.
 */
package com.ak.poulay.coursa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RecuPaiementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recupaiement);

    }


}
