/*
 * Shows the privacy policy layout, and its back handler imgbackLogout opens WelcomeUdyami.
 */
package com.norvavio.vipin.villagemarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicy extends AppCompatActivity {

    private TextView textTermsNCnd, textView1, textView2, textView3, textView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

    }

    public void imgbackLogout(View view) {
        Intent intent = new Intent(getApplicationContext(), WelcomeUdyami.class);
        // Calling finish first still lets the next screen start, because finish only marks this
        // activity for closing.
        finish();
        startActivity(intent);
    }
}
