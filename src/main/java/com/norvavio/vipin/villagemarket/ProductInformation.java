/*
 * Catalogue screen. onCreate fills the list at once from the cached catalogue, then registers a
 * NetworkStateChecker for connectivity changes with this activity as its receiver, so a later load
 * replaces the list. A tap opens ProductDetailsActivity with the tapped position.
 */
package com.norvavio.vipin.villagemarket;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvavio.vipin.villagemarket.AdapterClasses.ProductAdapter;
import com.norvavio.vipin.villagemarket.ModelClasses.Product;
import com.norvavio.vipin.villagemarket.OtherClasses.ShoppingCartItemHelper;

import java.util.List;

/** The catalogue: loaded by NetworkStateChecker when the network is there, a tap opens a product. */
public class ProductInformation extends AppCompatActivity implements DataItemReceiver {

    private ListView listViewCatalog;
    private NetworkStateChecker networkStateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_information);
        listViewCatalog = findViewById(R.id.ListViewCatalog);
        listViewCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductInformation.this, ProductDetailsActivity.class);
                intent.putExtra("PRODUCT_INDEX", position);
                startActivity(intent);
            }
        });
        // Shows whatever ShoppingCartItemHelper already holds, so rows appear before any broadcast
        // arrives.
        dataItemReceived(ShoppingCartItemHelper.getCatalog());

        // The listener is bound before the receiver is registered, so a broadcast delivered right
        // after registration already finds it.
        NetworkStateChecker.bindListener(this);
        networkStateChecker = new NetworkStateChecker();
        registerReceiver(networkStateChecker, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void dataItemReceived(List<Product> catalog) {
        // Each call builds a new adapter over the given list, replacing the previous one.
        listViewCatalog.setAdapter(new ProductAdapter(catalog, getLayoutInflater(), false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, so the receiver does not outlive this
        // activity.
        unregisterReceiver(networkStateChecker);
    }
}
