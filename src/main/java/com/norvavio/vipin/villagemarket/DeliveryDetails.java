/*
 * Lets the user choose a delivery place and posts the shopping cart as an order to the server.
 * onCreate parses the cart total from the intent and starts two GET requests on one Volley queue,
 * one for product discount rows and one for the user's registration record. Placing an order needs
 * a checked radio button, and the address is either the Bhopal button's label or the text saved by
 * the Other dialog. placeOrder merges cart rows by product code, builds the order JSON and posts
 * it, then opens ViewOrderedScreen with the returned order number on success. A modal loader in
 * pDialog covers each request, and a network failure while posting offers a retry.
 */
package com.norvavio.vipin.villagemarket;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norvavio.vipin.villagemarket.ModelClasses.OrderDetailClass;
import com.norvavio.vipin.villagemarket.ModelClasses.ProductDiscountClass;
import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;
import com.norvavio.vipin.villagemarket.OtherClasses.ShoppingCartItemHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDetails extends AppCompatActivity {
    private RadioGroup radioGroup;
    private RadioButton radioButtonbhopal, radioButtonOther;
    /**
     * Address sent with the order. It is either the Bhopal button's label, set when the order is
     * placed, or the trimmed text applied in the Other dialog; it keeps the last value written and
     * stays null until one of these runs.
     */
    private String deliveryAddress;
    private MySharedPreference msp;
    /**
     * Registration status that getRegDetails reads from the first record the server returns.
     */
    private String Status;
    Button placeOrder,addCity;
    EditText addDeliveryCharges;
    TextView totalOrderValue;
    /**
     * Cart total parsed from the intent's totalprice extra; it is posted as TotalPaymentAmount and
     * subtracted when working out Profit.
     */
    private double totalcartAmount;
    /**
     * Cart rows, read again from ShoppingCartItemHelper each time placeOrder runs.
     */
    private List<OrderDetailClass> mCartList;
    /**
     * The loader most recently created by displayLoader. Each displayLoader call replaces this
     * reference, so every dismiss call targets the newest loader.
     */
    private ProgressDialog pDialog;
    /**
     * Discount rows appended by the discount request's response and matched by product code in
     * placeOrder.
     */
    private List<ProductDiscountClass> productDiscountList;
    private Button btnDisplay;
    private double DeliveryAmount = 0,totalSpeedCount;
    final double[] RXOld = new double[1];
    ImageView barImage;
    private EditText editDelAddress;
    static int lastPosition, position;
    /**
     * Created lazily by whichever request runs first, shared by all three requests, and stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Up navigation explicitly starts OrderSummary and finishes this screen instead of popping
        // the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), OrderSummary.class));
                finish();
            }
        });
        // The loader this shows is modal and not cancelable, so place order can't be pressed until
        // the discount callback dismisses it. That callback runs later on the main thread, after
        // productDiscountList has been assigned below.
        getProductDiscountDetails();
        msp = new MySharedPreference(getApplicationContext());
        // msp must exist before this call, because the mobile number comes from it.
        getRegDetails(msp.getMobileno());
        // The launching intent must carry a totalprice extra; if the intent has no extras, this
        // line throws.
        String totalPrice = getIntent().getExtras().getString("totalprice"); // String Ex- ₹100.00
        // Strips every character that isn't a digit or a dot. For example, "₹1,250.50" becomes
        // "1250.50" and parses to 1250.5; a price with no digits makes parseDouble throw.
        String totalCartAmountwithoutrs = totalPrice.replaceAll("[^0-9\\.]+", "");
        totalcartAmount = Double.parseDouble(totalCartAmountwithoutrs);
        productDiscountList = ProductDiscountClass.getCart();

        radioGroup = findViewById(R.id.radioGroup);
        radioButtonOther = findViewById(R.id.radioButtonOther);
        // Each click on Other opens the address dialog, even when Other is already checked.
        radioButtonOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDeliveryAddressDialog();
            }
        });
        totalOrderValue = findViewById(R.id.texttotalordervalue);

        placeOrder = findViewById(R.id.btnplaceOrder);

        // Shows the parsed double, so "₹100.00" from the intent displays as "Total Amt: ₹100.0".
        totalOrderValue.setText("Total Amt: ₹" + totalcartAmount);

        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCheckedRadioButtonId returns -1 when nothing is checked, and that case is
                // tested before the looked-up view is used.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButtonbhopal = findViewById(selectedId);

                if (selectedId == -1) {
                    Toast.makeText(DeliveryDetails.this, "Select Your Place", Toast.LENGTH_SHORT).show();
                } else {
                    // This loader is dismissed by placeOrder's request callbacks or by its JSON
                    // error path.
                    displayLoader();
                    if (productDiscountList.size() > 0){
                        // For Other, deliveryAddress already holds the text applied in the dialog,
                        // so only the Bhopal case sets it here.
                        if (selectedId == R.id.radioButtonBhopal) {
                            deliveryAddress = radioButtonbhopal.getText().toString();
                        }
                        placeOrder(deliveryAddress);

                    }else {
                        // No discount rows are loaded yet, so this loader is closed and the
                        // discount request is sent again with a loader of its own. placeOrder runs
                        // straight away without waiting for that response and uses whatever the
                        // list holds at that moment.
                        pDialog.dismiss();
                        getProductDiscountDetails();
                        if (selectedId == R.id.radioButtonBhopal) {
                            deliveryAddress = radioButtonbhopal.getText().toString();
                        }
                        placeOrder(deliveryAddress);
                    }
                }

            }
        });
    }

    /**
     * Builds and posts the order in three passes over the cart: it merges rows by product code,
     * lists every row with its tax and discount, then checks merged quantities against the
     * discount rows. It expects pDialog to be showing and dismisses it when the request answers or
     * fails, or when building the JSON throws.
     */
    private void placeOrder(String address1) {
        int cartCount = 0;
        try {
            mCartList = ShoppingCartItemHelper.getCart();
            JSONArray orderDetailItemList = new JSONArray();
            JSONObject order = new JSONObject();
            JSONArray orderList = new JSONArray();
            // Merges cart rows that share a product code into one orderList entry, summing
            // Quantity, TotalMRP and TotalSaleRate and counting rows in Count. For example, rows
            // P1 (quantity "2", MRP "10", payable 18.0) and P1 ("3", "10", 27.0) give one entry
            // with Quantity "5.0", TotalMRP "20.0", TotalSaleRate "45.0" and Count "2".
            for (OrderDetailClass odc : mCartList){

                // The first row can't match anything yet, so it is added without searching.
                if (cartCount == 0) { // First Product in cart then add directly

                    JSONObject orderItem = new JSONObject();
                    orderItem.put("ProductCode",odc.productCode);
                    orderItem.put("Quantity",odc.quantity);
                    orderItem.put("TotalMRP",odc.mRP);
                    orderItem.put("TotalSaleRate",odc.payableAmount);
                    orderItem.put("Count",1);


                    orderList.put(orderItem);

                } else { // Next Product in cart then check already product inserted or not
                    boolean flag = false;
                    // Codes in orderList are unique, so at most one entry matches; the loop keeps
                    // scanning but changes nothing further.
                    for (int j = 0; j < orderList.length();j++){
                        JSONObject getArrayobj = orderList.getJSONObject(j);
                        if (odc.productCode.equals(getArrayobj.getString("ProductCode"))){
                            Double quantity = getArrayobj.getDouble("Quantity") + (Double.parseDouble(odc.quantity));
                            Double TotalMRP = getArrayobj.getDouble("TotalMRP") + (Double.parseDouble(odc.mRP));
                            Double TotalSaleRate = getArrayobj.getDouble("TotalSaleRate") + (odc.payableAmount);
                            Integer mcount = getArrayobj.getInt("Count") + 1;
                            // Merged totals are written back as strings from Double.toString, such
                            // as "5.0", while an entry that was never merged keeps the cart's
                            // original values.
                            getArrayobj.put("Quantity",quantity.toString());
                            getArrayobj.put("TotalMRP",TotalMRP.toString());
                            getArrayobj.put("TotalSaleRate",TotalSaleRate.toString());
                            getArrayobj.put("Count",mcount.toString());
                            flag = true;
                        }
                    }
                    // No entry had this code, so a new one starts with Count 1.
                    if (flag == false) {
                        JSONObject orderItem = new JSONObject();
                        orderItem.put("ProductCode",odc.productCode);
                        orderItem.put("Quantity",odc.quantity);
                        orderItem.put("TotalSaleRate",odc.payableAmount);
                        orderItem.put("TotalMRP",odc.mRP);
                        orderItem.put("Count",1);
                        orderList.put(orderItem);
                    }
                }
                cartCount++;
            }

            // Order detail items and discount entries for every cart item
            JSONArray orderDetailItemListDiscount = new JSONArray();
            double TotalTax = 0;
            double MRPbasisQuantity= 0 , TotalDiscount = 0;
            // Adds one OrderDetailItemList entry per cart row, unmerged, with Discount always sent
            // as 0. The same pass accumulates the order totals.
            for (OrderDetailClass odc : mCartList) {
                JSONObject orderdetailobj = new JSONObject();
                JSONObject OrderItemDiscountList = new JSONObject();
                orderdetailobj.put("ProductCode", odc.productCode);
                orderdetailobj.put("ProductName", odc.productName);
                orderdetailobj.put("Unit", odc.unit);
                orderdetailobj.put("Size", odc.size);
                orderdetailobj.put("Quantity", odc.quantity);
                orderdetailobj.put("MRP", odc.mRP);
                orderdetailobj.put("TaxValue", odc.taxValue);
                orderdetailobj.put("TaxAmount", odc.taxAmount);
                orderdetailobj.put("Discount",0);
                orderdetailobj.put("PayableAmount", odc.payableAmount);

                // TotalTax sums each row's taxValue parsed as a number, and TotalDiscount skips
                // rows whose discountAmount is empty.
                TotalTax =TotalTax + Double.parseDouble(odc.taxValue);
                if (!odc.discountAmount.isEmpty()) {
                    TotalDiscount = TotalDiscount + Double.parseDouble(odc.discountAmount);
                }
                // Adds MRP times quantity for each row; for example, MRP "10" with quantity "3"
                // adds 30.
                MRPbasisQuantity = MRPbasisQuantity + (Double.parseDouble(odc.mRP) * Double.parseDouble(odc.quantity));
                orderDetailItemList.put(orderdetailobj);
                OrderItemDiscountList.put("DiscountValue", odc.discountValue);
                OrderItemDiscountList.put("ProductCode", odc.productCode);
                OrderItemDiscountList.put("DiscountAmount", odc.discountAmount);


                // Only rows whose discountAmount is non-empty and not exactly "0" go into
                // OrderItemDiscountList, so "0.0" would still be included.
                if (!odc.discountAmount.equals("0") && !odc.discountAmount.equals("")) {
                    orderDetailItemListDiscount.put(OrderItemDiscountList);
                }
            }

            // Quantity based discount for each distinct product
            JSONArray Order = new JSONArray();
            double itemsDiscountAmount = 0.0;
            // Checks each merged entry against every discount row. A row applies when the merged
            // quantity lies between quantityFrom and quantityTo, both ends included.
            for (int j = 0; j < orderList.length();j++) {

                JSONObject getArrayobj = orderList.getJSONObject(j);
                String ProductCode = getArrayobj.getString("ProductCode");
                // getInt reads a merged quantity string such as "5.0" as a number and truncates it
                // to an int, so a sum of "2.5" counts as 2.
                Integer quantity = getArrayobj.getInt("Quantity");
                String Totalmrp = getArrayobj.getString("TotalMRP");
                String TotalSaleRate = getArrayobj.getString("TotalSaleRate");

                JSONObject orderdetailobj = null;
                try {
                    orderdetailobj = new JSONObject();
                    if (productDiscountList.size() > 0) {
                        for (ProductDiscountClass pdc : productDiscountList) {
                            if (pdc.productCode.equals(ProductCode)) {
                                Double mDiscount = Double.parseDouble(pdc.discount);
                                Double ProductRate = Double.parseDouble(TotalSaleRate);
                                Double itemstotalamount = ProductRate * quantity;
                                if (quantity >= Integer.parseInt(pdc.quantityFrom) && quantity <= Integer.parseInt(pdc.quantityTo)) {
                                    // For example, TotalSaleRate 45, quantity 5 and discount "10"
                                    // give 45 × 5 × 10 / 100 = 22.5.
                                    itemsDiscountAmount = itemstotalamount * mDiscount / 100;
                                    if (mDiscount != null) {
                                        orderdetailobj.put("DiscountValue", mDiscount);
                                    }
                                } else {
                                    orderdetailobj.put("DiscountValue", "0");
                                }

                            } else {
                                orderdetailobj.put("DiscountValue", "0");
                            }
                        }
                        orderdetailobj.put("ProductCode", ProductCode);
                        orderdetailobj.put("DiscountAmount", itemsDiscountAmount);
                    } else {
                        orderdetailobj.put("DiscountValue", "0");
                        orderdetailobj.put("ProductCode", ProductCode);
                        orderdetailobj.put("DiscountAmount", itemsDiscountAmount);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Order.put(orderdetailobj);
            }

            // Profit is total MRP minus total tax minus the cart total, for example 120 − 6 − 100
            // = 14; it goes negative when the cart total is larger.
            Double profitorloss = MRPbasisQuantity - TotalTax - totalcartAmount;
            order.put("OrderDetailItemList", orderDetailItemList);  //Cart Product details Array List insert here
            order.put("OrderItemDiscountList", orderDetailItemListDiscount);
            order.put("ContactNo", msp.getMobileno());
            order.put("TotalTaxAmount",TotalTax);
            order.put("TotalDiscount",TotalDiscount);
            order.put("TotalMRP",MRPbasisQuantity);
            order.put("TotalPaymentAmount", totalcartAmount);  // This Total Amount of All Products
            order.put("DeliveryAddress", address1);
            // The delivery charge is always sent as the string "0".
            order.put("DeliveryAmount", "0");  // Delivery Charges of All
            order.put("Profit",profitorloss);
            order.put("OrderStatus", "Ordered");

            Log.d("Response", order.toString());

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://shopping.example/api/VillageMarketData/PostOrderMaster", order,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // getString also returns a JSON boolean as text, so a Success of true
                            // matches "true". A missing OrderNo or Success key throws and lands in
                            // the catch below.
                            try {
                                // This OrderNo Get
                                String OrderNo = response.getString("OrderNo");
                                String Success = response.getString("Success");
                                // Any other Success value leaves the user on this screen, with the
                                // loader closed below.
                                if (Success.equals("true")) {
                                    pDialog.dismiss();
                                    Intent intent = new Intent(DeliveryDetails.this, ViewOrderedScreen.class);
                                    intent.putExtra("orderno", OrderNo);
                                    startActivity(intent);
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                            Log.d("Response", response.toString());
                            // Dismisses the loader on every response, including after the success
                            // branch has already closed it.
                            pDialog.dismiss();
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only connection and auth failures offer the retry dialog; other
                            // errors just show their text.
                            if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                                Toast.makeText(DeliveryDetails.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                                showDialog();
                            } else {
                                Toast.makeText(DeliveryDetails.this.getApplicationContext(), "Failed, Try Again :" + error, Toast.LENGTH_SHORT).show();
                            }
                            Log.d("Volley Error", error.toString());
                            pDialog.dismiss();
                        }
                    });
            // A 0 ms initial timeout reaches HttpURLConnection as its connect and read timeout,
            // where 0 means waiting with no limit.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(DeliveryDetails.this.getApplicationContext(), "Failed, Try Again :" + e, Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Fetches the registration rows for a mobile number and keeps only the Status of the first
     * row. No loader is shown for this request.
     */
    private void getRegDetails(String mobileno) {

        // The number is appended to the query string as is, without URL encoding.
        String regurl = "http://shopping.example/api/VillageMarketData/GetVillageMarketRegistrationMobileDetails?mobileno=" + mobileno;
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(regurl,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An empty array leaves Status unchanged.
                        if (response.length() > 0) {
                            try {
                                JSONObject object = response.getJSONObject(0);
                                String AadharNo = object.getString("AadharNo").trim();
                                String Id = object.getString("Id").trim();
                                String RegNo = object.getString("RegNo").trim();
                                Status = object.getString("Status").trim();


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors here only show a toast; nothing retries this request.
                        if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                            Toast.makeText(DeliveryDetails.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(DeliveryDetails.this.getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                        }
                        Log.d("Error is :", error.toString());
                    }

                });

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Creates, shows and stores in pDialog a new loader on each call. A loader still showing from
     * an earlier call can no longer be reached through pDialog.
     */
    private void displayLoader() {

        pDialog = new ProgressDialog(DeliveryDetails.this);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(false);
        // Not cancelable, so the back key can't close it; only a dismiss call does.
        pDialog.setCancelable(false);
        pDialog.show();

    }

    /**
     * Loads discount rows and appends them to productDiscountList without clearing it first.
     * Values stay strings until placeOrder parses them.
     */
    private void getProductDiscountDetails() {
        displayLoader();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("http://shopping.example/api/VillageMarketData/GetVillageMarketDiscountDetails",
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A row that fails to parse is skipped, and the loop moves on to the next
                        // one.
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject object = response.getJSONObject(i);
                                    String ProductCode = object.getString("ProductCode");
                                    String ProductNo = object.getString("ProductNo");
                                    String QuantityFrom = object.getString("QuantityFrom");
                                    String QuantityTo = object.getString("QuantityTo");
                                    String Discount = object.getString("Discount");

                                    ProductDiscountClass pdc = new ProductDiscountClass(ProductNo, ProductCode, QuantityFrom, QuantityTo, Discount);
                                    productDiscountList.add(pdc);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pDialog.dismiss();
                                }
                            }
                        }

                        // The loader closes once all rows are read, and also when the array is
                        // empty.
                        pDialog.dismiss();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                            Toast.makeText(DeliveryDetails.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeliveryDetails.this.getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                        }
                        Log.d("Volley Error", error.toString());
                        pDialog.dismiss();
                    }
                });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonArrayRequest);
    }
    /**
     * Shows a non-cancelable alert whose only button repeats the place order steps with the
     * current radio choice.
     */
    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryDetails.this);
        builder.setMessage("Your Internet Connection is Very Slow")
                .setCancelable(false)
                .setPositiveButton("Please Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Same logic as the place order button: it requires a checked place, shows
                        // a loader, then sends the order.
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        radioButtonbhopal = findViewById(selectedId);
                        if (selectedId == -1) {
                            Toast.makeText(DeliveryDetails.this, "Select Your Place", Toast.LENGTH_SHORT).show();
                        } else {
                            displayLoader();
                            if (productDiscountList.size() > 0) {
                                if (selectedId == R.id.radioButtonBhopal) {
                                    deliveryAddress = radioButtonbhopal.getText().toString();
                                }
                                placeOrder(deliveryAddress);
                            }else{
                                pDialog.dismiss();
                                getProductDiscountDetails();
                                if (selectedId == R.id.radioButtonBhopal) {
                                    deliveryAddress = radioButtonbhopal.getText().toString();
                                }
                                placeOrder(deliveryAddress);
                            }
                        }
                    }
                });

        final AlertDialog alert = builder.create();
        // The button only exists once the dialog is shown, so its color is set in the show
        // listener.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(
                        AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(Color.parseColor(
                                "#00a2ed"));
            }
        });
        alert.setTitle("Market App!");
        alert.show();
    }
    /**
     * Asks for a free-text place when Other is picked. Cancelling through the Cancel text or the
     * back key clears the radio selection, so placing an order asks for a choice again.
     */
    private void addDeliveryAddressDialog() {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(DeliveryDetails.this);
        AlertDialog builder = alertbuilder.create();

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_dialogeditaddress, null);
        builder.setView(dialogLayout);

        final EditText edtAddress = dialogLayout.findViewById(R.id.edit1);
        final TextView cancel = dialogLayout.findViewById(R.id.textCancel);
        final TextView apply = dialogLayout.findViewById(R.id.textApply);

        builder.setTitle("Enter Your Place");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                radioGroup.clearCheck();
            }
        });
        builder.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // deliveryAddress is written even when blank, but a blank value keeps the dialog
              // open.
              deliveryAddress = edtAddress.getText().toString().trim();
              if (deliveryAddress.equals("")){
                  Toast.makeText(DeliveryDetails.this,"Please Enter Your Place",Toast.LENGTH_SHORT).show();
              }else {
                  // Unlike cancel, dismiss does not fire the cancel listener, so Other stays
                  // checked.
                  builder.dismiss();
              }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so pending requests are not run after the screen is gone.
        if (requestQueue != null) requestQueue.stop();
    }
}
