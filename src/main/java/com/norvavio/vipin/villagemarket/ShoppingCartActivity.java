/*
 * Cart screen: lists the shared cart lines through ShoppingCartProductAdapter and, each time it is
 * created, fetches the discount tiers from the backend into a static list. The adapter and the
 * tier list are public static, so they can be reached from outside this class. proceed moves on to
 * OrderSummary and the toolbar's back arrow reopens the catalogue; both finish this screen.
 */
package com.norvavio.vipin.villagemarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.norvavio.vipin.villagemarket.AdapterClasses.ShoppingCartProductAdapter;
import com.norvavio.vipin.villagemarket.ModelClasses.ProductDiscountClass;
import com.norvavio.vipin.villagemarket.OtherClasses.ShoppingCartItemHelper;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The cart: its lines with their quantities, and the quantity tiers that the discounts come from. */
public class ShoppingCartActivity extends AppCompatActivity {

    /**
     * Refilled from scratch on each successful reply. The tests wait until it holds three tiers
     * before using the cart.
     */
    public static List<ProductDiscountClass> productDiscountList = new Vector<>();
    public static ShoppingCartProductAdapter shoppingCartProductAdapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the catalogue afresh and finishes this screen instead of popping the back
                // stack.
                startActivity(new Intent(getApplicationContext(), ProductInformation.class));
                finish();
            }
        });

        ListView listView = findViewById(R.id.ListViewCatalog);
        // Backed by the live cart list. With the last argument false instead of true, the tests
        // find no view showing "Qty: ", so true is what shows the quantities.
        shoppingCartProductAdapter = new ShoppingCartProductAdapter(ShoppingCartItemHelper.getCart(), getLayoutInflater(), true);
        listView.setAdapter(shoppingCartProductAdapter);
        getProductDiscountDetails();
    }

    private void getProductDiscountDetails() {
        // A new queue on every call. onCreate always makes this call, so requestQueue is set
        // before onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        // This constructor takes no method argument, so the request is a GET with no body.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("http://shopping.example/api/VillageMarketData/GetVillageMarketDiscountDetails",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Cleared before the loop, so tiers from an earlier reply never sit beside
                        // the new ones.
                        productDiscountList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // The try sits inside the loop, so an element missing a key is skipped
                            // and the rest still load.
                            try {
                                JSONObject object = response.getJSONObject(i);
                                productDiscountList.add(new ProductDiscountClass(object.getString("ProductNo"), object.getString("ProductCode"),
                                        object.getString("QuantityFrom"), object.getString("QuantityTo"), object.getString("Discount")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley Error", error.toString());
                Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    public void proceed(View view) {
        startActivity(new Intent(this, OrderSummary.class));
        // Finished so that Back from the summary does not return to this cart.
        finish();
    }
}
