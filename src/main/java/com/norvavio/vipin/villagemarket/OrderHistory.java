/*
 * Shows the signed-in user's past orders in a list, filtered by a delivery-status spinner. Android
 * reports the spinner's first entry as selected, so the first fetch runs with "All"; each later
 * pick fetches again. Each fetch shows a blocking progress dialog, clears the shared order list
 * and sends a Volley JSON array request built from the stored mobile number and the chosen status.
 * The success callback fills the list and rebinds the adapter, or shows the empty view; the error
 * callback shows a toast and opens the navigation drawer screen.
 */
package com.norvavio.vipin.villagemarket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.norvavio.vipin.villagemarket.AdapterClasses.OrderHistoryCustomAdapter;
import com.norvavio.vipin.villagemarket.ModelClasses.OrderHistoryClass;
import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistory extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private ListView listViewCatalog;
    private ProgressDialog pDialog;
    private OrderHistoryCustomAdapter orderHistoryCustomAdapter;
    private View empty;
    /**
     * One list object reused by every fetch and handed to each adapter, so clearing it also
     * empties whatever adapter is currently bound.
     */
    private List<OrderHistoryClass> orderHistoryItemList;
    private MySharedPreference msp;
    private Spinner spinnerStatus;
    /**
     * Created on the first fetch and reused, then stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        empty = findViewById(R.id.emptyItemOrdHistory);
        orderHistoryItemList = new ArrayList<>();

        msp = new MySharedPreference(getApplicationContext());
        spinnerStatus = findViewById(R.id.spinnerStatus);

        // getOrderedItemDetails compares against these exact strings, so renaming a label changes
        // which OrderStatus value is sent.
        String[] statusArray = {"All", "Delivered", "Not Delivered"};
        spinnerStatus.setOnItemSelectedListener(this);

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(OrderHistory.this, android.R.layout.simple_spinner_item, statusArray);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(statusAdapter);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts the drawer activity and finishes this one instead of
                // relying on the back stack.
                startActivity(new Intent(getApplicationContext(), NavigationDrawerActivity.class));
                finish();
            }
        });
        listViewCatalog = findViewById(R.id.ListViewCatalog);
    }

    /**
     * Builds a new non-cancelable dialog on each call and keeps only the latest in pDialog, which
     * both callbacks dismiss.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the status spinner triggers a fetch; any other view id is ignored.
        switch (parent.getId()) {
            case R.id.spinnerStatus:
                getOrderedItemDetails(spinnerStatus.getSelectedItem().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void getOrderedItemDetails(String status) {

        displayLoader();
        // "All" becomes an empty OrderStatus so the server gets no status filter; the other two
        // labels are sent as they are.
        String statusSearch = null;
        if (status.equals("All")) {
            statusSearch = "";
        } else if (status.equals("Delivered")) {
            statusSearch = status;
        } else if (status.equals("Not Delivered")) {
            statusSearch = status;
        }

        // Cleared before the request so switching filters does not append new results to the old
        // ones.
        orderHistoryItemList.clear();
        // Uri.encode escapes the space, so "Not Delivered" is sent as "Not%20Delivered".
        String url = "http://market.example/api/VillageMarketData/GetVillageMarketOrderHistoryDetails"+
                "?contactno="+msp.getMobileno()+"&OrderStatus="+Uri.encode(statusSearch);

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);

        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {

                // On an empty array no new adapter is made, but the previous adapter shares the
                // cleared list, so the notify below redraws it with zero rows.
                if (jsonArray.length() > 0) {
                    empty.setVisibility(View.INVISIBLE);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // A malformed element is logged and skipped while the loop continues with
                        // the next one. The dialog is dismissed early here and again after the
                        // loop.
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String orderNo = jsonObject.getString("OrderNo");
                            String totalPaymentAmount = jsonObject.getString("TotalPaymentAmount");
                            String orderDate = jsonObject.getString("OrderDate");
                            String getstatus = jsonObject.getString("OrderStatus");

                            final OrderHistoryClass orderHistoryClass = new OrderHistoryClass(orderNo, totalPaymentAmount, orderDate, getstatus);
                            orderHistoryItemList.add(orderHistoryClass);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                    // A fresh adapter is bound on every successful fetch, always over the same
                    // orderHistoryItemList.
                    orderHistoryCustomAdapter = new OrderHistoryCustomAdapter(getApplicationContext(),
                            orderHistoryItemList, getLayoutInflater(), true);
                    listViewCatalog.setAdapter(orderHistoryCustomAdapter);
                } else {
                    empty.setVisibility(View.VISIBLE);
                    listViewCatalog.setEmptyView(empty);
                }

                // Reached in both branches, so the loader closes whether or not orders came back.
                pDialog.dismiss();
                if (orderHistoryCustomAdapter != null)
                    orderHistoryCustomAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection and authentication failures get a generic message; any other error
                // shows its own text.
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                }
                // Opens the drawer screen without finishing this activity.
                startActivity(new Intent(getApplicationContext(), NavigationDrawerActivity.class));
                pDialog.dismiss();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed; the queue exists only if a
        // fetch was made.
        if (requestQueue != null) requestQueue.stop();
    }
}
