/*
 * Builds its only view in code: a padded TextView with 20 sp text. If the orderno extra is
 * missing, string concatenation shows "Order No: null".
 */
package com.norvavio.vipin.villagemarket;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the number the backend gave a placed order. */
public class ViewOrderedScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textOrderNo = new TextView(this);
        textOrderNo.setPadding(32, 32, 32, 32);
        textOrderNo.setTextSize(20);
        textOrderNo.setText("Your order is placed.\nOrder No: " + getIntent().getStringExtra("orderno"));
        setContentView(textOrderNo);
    }
}
