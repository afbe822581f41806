/*
 * Fetches the product catalog from the server whenever a connectivity broadcast reports a Wi-Fi or
 * mobile network, and hands the parsed list to a registered listener. Each broadcast first
 * replaces the static catalog with an empty list. A Volley request then fills a new list from the
 * JSON array in the response, shares it with ShoppingCartItemHelper, and passes it to the listener
 * once every element has been tried. The listener is static and set through bindListener, so it
 * must be bound before a non-empty response arrives.
 */
package com.norvavio.vipin.villagemarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.norvavio.vipin.villagemarket.ModelClasses.Product;
import com.norvavio.vipin.villagemarket.OtherClasses.ShoppingCartItemHelper;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkStateChecker extends BroadcastReceiver {
    /**
     * Shared static list read by other classes. It is empty from the start of each broadcast until
     * a non-empty response replaces it, and it keeps the empty list if the server returns an empty
     * array.
     */
    public static List<Product> catalog;
    /**
     * Static, so one listener is shared by every receiver instance; the last bindListener call
     * wins.
     */
    private static DataItemReceiver mListener;
    /**
     * Created on first use and reused by later broadcasts handled by the same instance.
     */
    private RequestQueue queue;
    @Override
    public void onReceive(final Context context, Intent intent) {

        // Cleared before the network check, so the catalog is emptied even when no request is
        // made.
        catalog = new Vector<Product>();

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

         // Null when there is no active network; the request is then skipped entirely.
         NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        //if there is a network

        if (activeNetwork != null) {

            //if connected to wifi or mobile data plan

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (queue == null) queue = Volley.newRequestQueue(context);
                String url="http://api.market-server.example/api/VillageMarketData/GetVillageMKTNewProductMasterDetails";
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                // With an empty array the listener is never called and catalog
                                // stays the empty list set in onReceive.
                                if (response.length() > 0) {
                                    // Built as a fresh list rather than appended to, so entries
                                    // from an earlier response never carry over.
                                    catalog = new Vector<Product>();
                                    for (int i = 0; i < response.length(); i++) {

                                        // The try sits inside the loop, so a JSONException skips
                                        // only the current element and parsing goes on with the
                                        // next one.
                                        try {


                                            JSONObject jsonObject = response.getJSONObject(i);

                                            // Keys must match the server's spelling exactly;
                                            // getString throws JSONException if a key is absent.
                                            String description = jsonObject.getString("Discription");
                                            String productName = jsonObject.getString("ProductName");
                                            String videoUrl=jsonObject.getString("VideoUrl");
                                            String productCode=jsonObject.getString("ProductCode");
                                            String mimumQty=jsonObject.getString("MinQuantity");
                                            String size=jsonObject.getString("Size");
                                            String mrp=jsonObject.getString("MRP");
                                            JSONArray productPhotoList = jsonObject.getJSONArray("FileList");
                                            JSONArray productImages=new JSONArray();
                                            JSONObject eachImageObject1=null;
                                            JSONObject eachImageObject2=null;
                                            // Both branches add an object of the same form
                                            // {"ProductImages": url}, so productImages keeps the
                                            // FileList order, with the cover image wherever the
                                            // server placed it.
                                            for (int j = 0; j < productPhotoList.length(); j++) {
                                                JSONObject photoNameObject = productPhotoList.getJSONObject(j);
                                                String photoName = photoNameObject.getString("PhotoName");
                                                String PhotoDataURI = photoNameObject.getString("PhotoData");
                                                String photoURL = photoNameObject.getString("PhotoURL");
                                                if (photoName.equals("CoverImage.jpg")) {

                                                    eachImageObject1=new JSONObject();

                                                    eachImageObject1.put("ProductImages", photoURL);
                                                    productImages.put(eachImageObject1);

                                                } else {
                                                    eachImageObject2=new JSONObject();

                                                    eachImageObject2.put("ProductImages", photoURL);
                                                    productImages.put(eachImageObject2);

                                                }
                                            }

                                            Product product =new Product(productName,productImages,description,productCode,videoUrl,size,mimumQty,mrp);
                                            catalog.add(product);
                                            // The product is already in catalog; the list holds
                                            // this same object, so setting the minimum quantity
                                            // after adding still shows in catalog.
                                            product.setProductMinQty(Integer.parseInt(mimumQty));
                                            // Called once per element with the list that is still
                                            // being filled, so the helper gets the catalog
                                            // reference even if a later element fails.
                                            ShoppingCartItemHelper.setCatalog(catalog);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // Runs once, after the loop, with every element that parsed,
                                    // for example 9 products if 1 of 10 threw JSONException.
                                    mListener.dataItemReceived(catalog);
                                }

                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Volley Error", error.toString());
                        // Connection and auth failures get a fixed message; any other error shows
                        // its own text.
                        if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {

                            Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(context, "Response :" + error,Toast.LENGTH_SHORT).show();
                        }




                    }
                });


                // Initial timeout of 0 ms, with Volley's default retry count and backoff
                // multiplier.
                jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(jsonArrayRequest);


            }

        }

    }
    public static void bindListener(DataItemReceiver listener) {
        mListener = listener;
    }
}
