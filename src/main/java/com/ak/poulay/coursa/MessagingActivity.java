/*
 * Shows the activity_messaging layout; the screen has no behaviour beyond inflating that layout.
 */
package com.ak.poulay.coursa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MessagingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);
    }

}
