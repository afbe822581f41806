/*
 * Shows one catalog product picked by an index in the launching intent, loads its size variants
 * from a web service, and lets the user put the matching variant in the cart or buy it at once.
 * onCreate fills the fixed text, the image pager and the video button, then calls
 * getProductDetails, whose Volley response rebuilds the variant list and calls init. init prices
 * the variant whose size equals the product's size and wires the Add To Cart button. Adding a line
 * refreshes the toolbar badge and fetches again, so init runs a second time, finds the new cart
 * line and turns the button into Go To Cart.
 */
package com.norvavio.vipin.villagemarket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.norvavio.vipin.villagemarket.AdapterClasses.ImageAdapter;
import com.norvavio.vipin.villagemarket.ModelClasses.OrderDetailClass;
import com.norvavio.vipin.villagemarket.ModelClasses.Product;
import com.norvavio.vipin.villagemarket.ModelClasses.ProductDetailClass;
import com.norvavio.vipin.villagemarket.OtherClasses.ShoppingCartItemHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsActivity extends AppCompatActivity {

    int mCartItemCount;
    private ProgressDialog pDialog;
    private TextView textProductQuantity;
    private EditText editTextQuantity;
    /**
     * List that selectedProduct is taken from by the PRODUCT_INDEX extra.
     */
    private List<Product> catalog;
    /**
     * List from ShoppingCartItemHelper.getCart(); Add To Cart appends to it, and init scans it to
     * tell whether this variant is already in it.
     */
    private List<OrderDetailClass> cart;
    /**
     * Variants of the product; each getProductDetails call clears it and refills it from the
     * response before init reads it.
     */
    private List<ProductDetailClass> productDetaillist;
    private Product selectedProduct;
    private RelativeLayout relativeParent;
    private int productIndex;
    private LinearLayout linearAddToCart;
    private ImageButton imageCartButton;
    private TextView size;
    private TextView mrp;
    private TextView salerate;
    private TextView addToCart;
    /**
     * Quantity text for a new cart line, built from Product.getProductMinQty().
     */
    private String setPQuantity;
    private String ptitle;
    private RequestQueue requestQueue;
    /**
     * Stays null until onCreateOptionsMenu finds the badge view, which is why setupBadge checks
     * it.
     */
    TextView textCartItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdetails);

        catalog = ShoppingCartItemHelper.getCatalog();
        productDetaillist = ProductDetailClass.getCart();

        // The index is read only when extras exist; the code below reads selectedProduct's fields
        // either way.
        if (getIntent().getExtras() != null) {
            productIndex = getIntent().getExtras().getInt("PRODUCT_INDEX");
            selectedProduct = catalog.get(productIndex);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Back navigation starts ProductInformation and finishes this screen rather than just
        // closing it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ProductInformation.class));
                finish();
            }
        });

        cart = ShoppingCartItemHelper.getCart();
        // Taken from the shared cart when the screen is created, and again when Add To Cart adds a
        // line.
        mCartItemCount = cart.size();

        relativeParent = findViewById(R.id.relativeParent);
        relativeParent.setAlpha(1f);

        linearAddToCart = findViewById(R.id.linearAddToCart);

        imageCartButton = findViewById(R.id.cartButton);
        size = findViewById(R.id.textsize);
        mrp = findViewById(R.id.textmrp);
        salerate = findViewById(R.id.textsalerate);
        addToCart = findViewById(R.id.textAddToCart);


        ((TextView) findViewById(R.id.TextViewProductTitle)).setText(selectedProduct.title);
        // Kept for buyNow, which sends it as the order title.
        ptitle = selectedProduct.title;
        ((TextView) findViewById(R.id.TextViewProductDetails)).setText(selectedProduct.description + "\n\n\n");

        ((TextView) findViewById(R.id.TextViewProductPrice)).setText(selectedProduct.productcode + "- ");

        // The price lines and the Add To Cart button are only filled in once the response arrives
        // and init runs.
        getProductDetails();


        final ViewPager mViewPager = findViewById(R.id.viewPage);
        mViewPager.arrowScroll(View.FOCUS_LEFT);
        mViewPager.arrowScroll(View.FOCUS_RIGHT);
        mViewPager.setAdapter(new ImageAdapter(this, selectedProduct.jsonImages));

        final ImageButton left_nav = findViewById(R.id.left_nav);
        ImageButton right_nav = findViewById(R.id.right_nav);

        left_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = mViewPager.getCurrentItem();

                // On the first page a tap leaves the pager where it is.
                if (tab > 0) {
                    tab--;
                    mViewPager.setCurrentItem(tab);
                } else if (tab == 0) {
                    mViewPager.setCurrentItem(tab);
                }
            }
        });

        right_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = mViewPager.getCurrentItem();
                // No upper bound is checked here; ViewPager keeps the index within its own pages.
                tab++;
                mViewPager.setCurrentItem(tab);
            }
        });

        ImageButton play = findViewById(R.id.textPlayVideo);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetailsActivity.this, YouTubePlayerActivity.class);
                // The video URL goes to the player under the key "videoUrl".
                intent.putExtra("videoUrl", selectedProduct.videoUrl);
                startActivity(intent);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_shoppingcart, menu);
        final MenuItem menuItem = menu.findItem(R.id.shoppingCrtImage);
        // The badge lives in the menu item's action view; setupBadge draws the count into it.
        textCartItemCount = MenuItemCompat.getActionView(menuItem).findViewById(R.id.cart_badge);
        setupBadge();
        // A custom action view takes taps itself, so the tap is passed on to onOptionsItemSelected
        // to open the cart.
        MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The cart icon opens ShoppingCartActivity and finishes this screen; other items go to the
        // superclass.
        if (item.getItemId() == R.id.shoppingCrtImage) {
            startActivity(new Intent(getApplicationContext(), ShoppingCartActivity.class));
            finish();
            return (true);
        }
        return (super.onOptionsItemSelected(item));
    }


    private void setupBadge() {

        if (textCartItemCount != null) {
            // An empty cart hides the badge. One or more is shown, capped at 99; for example,
            // 150 shows "99".
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // onclick handler of the buy now button
    public void buyNow(View view) {
        // Only the product's title, description, price and image are sent; the size and variant
        // rates chosen in init are not. This screen finishes after the order screen starts.
        Intent intent = new Intent(this, OrderSummary.class);
        intent.putExtra("title", ptitle);
        intent.putExtra("description", selectedProduct.description);
        intent.putExtra("price", selectedProduct.price);
        intent.putExtra("pImage", selectedProduct.productImage);
        startActivity(intent);
        finish();
    }


    public void init() {
        // Every variant whose size equals the product's size is handled; if none matches, the
        // price lines and button keep their layout defaults.
        for (final ProductDetailClass plist : productDetaillist) {
            if (selectedProduct.size.equals(plist.size)) {
                // Total is sale rate plus tax as doubles; for example "100" and "18" give 118.0,
                // which is shown and stored on the cart line. Text that isn't a number makes
                // parseDouble throw NumberFormatException.
                final double totalsaleRate = Double.parseDouble(plist.saleRate) + Double.parseDouble(plist.taxAmount);
                size.setText("Size   " + selectedProduct.size);
                mrp.setText("MRP  ₹" + plist.mRP + "    Sale Rs  ₹" + plist.saleRate);
                salerate.setText("Tax Amount  ₹" + plist.taxAmount + "    Total Sale Rs  ₹" + totalsaleRate);
                addToCart.setText("Add To Cart");
                // Set here so the button works again after a refetch, since the add handler
                // disables it.
                addToCart.setEnabled(true);
                addToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabled first so more taps are ignored until the refetch finishes and
                        // init runs again.
                        addToCart.setEnabled(false);
                        // A minimum of 1, for example, becomes the text "1".
                        setPQuantity = ("" + Product.getProductMinQty());
                        OrderDetailClass odc = new OrderDetailClass(selectedProduct.title, selectedProduct.productcode, plist.unit, plist.size, setPQuantity, plist.mRP,
                                plist.taxValue, plist.taxAmount, totalsaleRate, selectedProduct.jsonImages, selectedProduct.description, "", "");
                        cart.add(odc);
                        mCartItemCount = cart.size();
                        setupBadge();
                        Toast.makeText(getBaseContext(), "Item Added", Toast.LENGTH_SHORT).show();
                        // The refetch runs init again, and the loop below then finds the new line
                        // and turns the button into Go To Cart.
                        getProductDetails();
                    }
                });

                // A cart line counts only when both size and product code match, so another size
                // of the same product leaves the button as Add To Cart.
                for (OrderDetailClass odc : cart) {
                    if (plist.size.equals(odc.size) && plist.productCode.equals(odc.productCode)) {
                        imageCartButton.setImageResource(R.drawable.shopimg);

                        addToCart.setText("Go To Cart");
                        addToCart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The screen finishes and then the cart starts; nothing runs after
                                // this in the handler.
                                finish();
                                startActivity(new Intent(getApplicationContext(), ShoppingCartActivity.class));

                            }
                        });
                    }
                }

            }
        }
    }


    private void checkAddedItem(String size, String pcode) {

        for (OrderDetailClass odc : cart) {
            if (size.equals(odc.size) && pcode.equals(odc.productCode)) {
                ImageButton imageButton = new ImageButton(this);
                imageButton.setImageResource(R.drawable.ic_shopping_cart);

                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startActivity(new Intent(getApplicationContext(), ShoppingCartActivity.class));
                        finish();
                    }
                });
            }
        }

    }

    private void getProductDetails() {
        // The loader can't be cancelled and is dismissed in both the success and the error
        // listener.
        displayLoader();
        // Cleared before the request so the list holds only rows from this response when init
        // reads it.
        productDetaillist.clear();
        // The product code is the only query parameter; the response is a JSON array with one
        // object per variant.
        String url = "https://market-api.example/api/VillageMarketData/GetVillageMarketProductNoDetails?productcode=" + selectedProduct.productcode;

        // One request queue serves every call, including each refetch after an add.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // An empty array skips init, so the labels and button keep whatever they showed
                // before.
                if (response.length() > 0) {
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);

                            String mrp = object.getString("MRP");
                            String unit = object.getString("Unit");
                            String size = object.getString("Size");
                            String color = object.getString("Color");
                            String saleRate = object.getString("SaleRate");
                            String taxValue = object.getString("TaxValue");
                            String taxAmount = object.getString("TaxAmount");
                            String productCode = object.getString("ProductCode");
                            String productNo = object.getString("ProductNo");

                            // The quantity comes from the selected product, not from the response.
                            ProductDetailClass productDetailClass = new ProductDetailClass(productNo, productCode, unit, size,
                                    selectedProduct.quantity, mrp, color, taxValue, taxAmount, saleRate);
                            productDetaillist.add(productDetailClass);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                    init();
                }
                pDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each branch shows the error text in a toast; timeouts and lost connections are
                // also logged.
                if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                    Log.d("Volley Error", error.toString());
                }
                // This runs for every error, including types no branch above matches;
                // ProductInformation is opened while this screen stays on the back stack.
                startActivity(new Intent(getApplicationContext(), ProductInformation.class));
                pDialog.dismiss();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    private void displayLoader() {
        // Each call makes a new dialog and replaces the reference, so the listeners dismiss the
        // dialog from the latest call.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("loading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }


    public void subtractQuantity(View view) {
    }

    public void increaseQuantity(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatchers, so no further queued requests are processed
        // after the screen is gone.
        if (requestQueue != null) requestQueue.stop();
    }
}
