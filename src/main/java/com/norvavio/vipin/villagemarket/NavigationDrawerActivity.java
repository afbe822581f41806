/*
 * Home menu for a signed-in seller. Four handlers, each taking the clicked View, start the
 * catalogue, cart, order history or privacy policy screen.
 */
package com.norvavio.vipin.villagemarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** The home of a logged-in seller: the catalogue, the cart, order history and the privacy policy. */
public class NavigationDrawerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
    }

    /**
     * This screen is not finished, so Back from any screen opened here returns to it.
     */
    public void openProducts(View view) {
        startActivity(new Intent(this, ProductInformation.class));
    }

    public void openCart(View view) {
        startActivity(new Intent(this, ShoppingCartActivity.class));
    }

    public void openOrderHistory(View view) {
        startActivity(new Intent(this, OrderHistory.class));
    }

    public void openPrivacyPolicy(View view) {
        startActivity(new Intent(this, PrivacyPolicy.class));
    }
}
