/*
 * Shows the activity_signalercourse layout and nothing more; it reads no extras and attaches no
 * listeners.
 */
package com.ak.poulay.coursa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SignalerCourseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signalercourse);

    }


}
