/*
 * Adapts a list of past orders into rows showing order number, reformatted date, rupee-prefixed
 * amount and status. Tapping a row's order number flips that order's selected flag. It then
 * fetches the order's status history through a lazily created Volley queue. From the response it
 * builds four labels, Ordered, Packed, Shipped and Delivered, each carrying the times that state
 * was reached. The labels go to a dialog holding a StateProgressBar, which is positioned by the
 * status shown in the row.
 */
package com.norvavio.vipin.villagemarket.AdapterClasses;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.norvavio.vipin.villagemarket.ModelClasses.OrderHistoryClass;
import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;
import com.norvavio.vipin.villagemarket.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryCustomAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<OrderHistoryClass> mProductList;

    private Context context;
    private static Activity activity;
    private MySharedPreference mySharedPreference;
    private int spinnerPosition;
    private String editItemQuantity;
    private boolean mShowQuantity;
    /**
     * Created on the first tap and reused for every later status request from this adapter.
     */
    private RequestQueue queue;
    /**
     * The given inflater builds both the rows and the status dialog's layout.
     */
    public OrderHistoryCustomAdapter(Context context, List<OrderHistoryClass> productList, LayoutInflater inflater,
                              boolean showQuantity) {
        mProductList = productList;
        mInflater = inflater;
        mShowQuantity = showQuantity;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewItem viewItem;

        // Views are inflated only when there is no recycled row; otherwise the cached ViewItem
        // from the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.orderhistorycustomitem, null);

            viewItem = new ViewItem();
            viewItem.textOrderNo = convertView.findViewById(R.id.textOrderNo);
            viewItem.textOrderDate = convertView.findViewById(R.id.textOrderDate);
            viewItem.textAmount = convertView.findViewById(R.id.textAmount);
            viewItem.Status = convertView.findViewById(R.id.Status);

            convertView.setTag(viewItem);
        } else {
            viewItem = (ViewItem) convertView.getTag();
        }
        OrderHistoryClass mProduct = mProductList.get(position);
        // The server timestamp is parsed as GMT+05:30 and printed in the device's default zone, in
        // dd/MM/yyyy with 12-hour hours and no AM/PM marker.
        String OrderDate=stringToDate(mProduct.orderdate);
        viewItem.textOrderNo.setText(mProduct.orderno);
        viewItem.textOrderDate.setText(OrderDate);
        viewItem.textAmount.setText("\u20B9"+ mProduct.amountpaid);
        viewItem.Status.setText( mProduct.orderStatus);
        // The tag and the click listener are both replaced on every bind, so a recycled row always
        // reports the position it currently shows.
        viewItem.textOrderNo.setTag(Integer.valueOf(position));
        final ViewItem item = viewItem;
        viewItem.textOrderNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Integer tagPosition = (Integer) item.textOrderNo.getTag();
                String orderNo =null;
                String orderStatus=null;
                String orderdate=null;
                // When the list is empty, the row data is not read and the selection flag is not
                // touched.
                if(mProductList.size()>0) {
                    orderNo = mProductList.get(position).orderno;
                    orderStatus = mProductList.get(position).orderStatus;
                    orderdate= mProductList.get(position).orderdate;
                    // toggle the selection state of the tapped row
                    if(mProductList.get(tagPosition).getSelected()){
                        mProductList.get(tagPosition).setSelected(false);
                    }else{
                        mProductList.get(tagPosition).setSelected(true);
                    }
                }
                // The dialog uses the list view's context taken from the parent.
                getOrdStatusDetails(orderNo,orderStatus,parent.getContext());
            }
        });
        return convertView;
    }
    private String stringToDate(String aDate ) {
        // The input pattern has no zone or fraction part, so any extra characters after the
        // seconds are ignored by the parser.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat netDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

        TimeZone timeZone = TimeZone.getTimeZone("GMT+05:30");
        sdf.setTimeZone(timeZone);
        Date date = null;
        try {
            date = sdf.parse(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return netDate.format(date);
    }
    private String stringToDateFormate(String aDate ) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Same conversion as stringToDate, but with a newline between date and time so it fits
        // under a progress-bar state label.
        SimpleDateFormat netDate = new SimpleDateFormat("dd/MM/yyyy\nhh:mm:ss");

        TimeZone timeZone = TimeZone.getTimeZone("GMT+05:30");
        sdf.setTimeZone(timeZone);
        Date date = null;
        try {
            date = sdf.parse(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return netDate.format(date);
    }
    private void getOrdStatusDetails(final String orderNo, final String orderStatus,final Context context) {
        // The order number is URL-encoded before it goes into the query string.
        String url = "http://shopping.example/api/VillageMarketData/GetVillageMarketOrderStatusDetails?OrderNo="+Uri.encode(orderNo);
        if (queue == null) queue = Volley.newRequestQueue(context);

        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                String[] stateDescriptions=null;
                // An empty response array shows no dialog at all.
                if(response.length()>0){
                    // each state's label gets the date it was reached appended
                    String  ord="Ordered";String pac="Packed";String shp="Shipped";String del="Delivered";
                    // Statuses are compared after trimming, with exact case. For example, entries
                    // Ordered at time A and Packed at time B give "Ordered\nA", "Packed\nB",
                    // "Shipped", "Delivered". A repeated status appends another time line to the
                    // same label.
                    for(int i=0;i<response.length();i++){
                        String orderNo = null;
                        String id= null;
                        String OrderStatus = null;
                        String statusDate=null;

                            // A malformed entry is logged and skipped while the remaining entries
                            // are still processed.
                            try {
                                JSONObject jsonobject=response.getJSONObject(i);
                                orderNo=jsonobject.getString("OrderNo").trim();
                                id=jsonobject.getString("Id").trim();
                                OrderStatus=jsonobject.getString("OrderStatus").trim();
                                statusDate=jsonobject.getString("StatusDate").trim();
                                String StatusDate=stringToDateFormate(statusDate);
                                if(OrderStatus.equals(ord)){
                                    ord=ord + "\n" + StatusDate;
                                }
                                if(OrderStatus.equals(pac)){
                                    pac=pac + "\n" + StatusDate;
                                }
                                if(OrderStatus.equals(shp)){
                                    shp=shp + "\n" + StatusDate;
                                }
                                if(OrderStatus.equals(del)){
                                    del=del + "\n" + StatusDate;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                    // The array order matches the bar's states one to four.
                    stateDescriptions= new String[] {ord,pac,shp,del};
                    showDialog(context,stateDescriptions,orderStatus);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, auth-failure and no-connection errors show the connectivity message;
                // any other error shows its own text.
                if ((error instanceof NetworkError) || (error instanceof AuthFailureError) ||
                        (error instanceof NoConnectionError)) {
                    Toast.makeText(context, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Response :" + error, Toast.LENGTH_SHORT).show();
                }
                Log.d("Error is :", error.toString());
            }
        });
        // The arguments are the initial timeout in milliseconds (here 0), Volley's default retry
        // count and its default backoff multiplier.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(jsonArrayRequest);

    }

    /**
     * The current state comes from the status passed in from the tapped row, not from the
     * response.
     */
    private void showDialog(Context context, String[] stateDescriptions,String OrderStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = mInflater.inflate(R.layout.curorderstatusdialoglayout, null);
        builder.setView(dialogView);

        StateProgressBar stateProgressBar=dialogView.findViewById(R.id.your_state_progress_bar_id);

        // The state labels are set before the current state number is chosen.
        stateProgressBar.setStateDescriptionData(stateDescriptions);
         String orderStatus = OrderStatus.trim();

         // Ordered selects state 1, Packed state 2, Shipped state 3, and Delivered marks every
         // state complete. Any other status leaves the bar's default state.
         if(orderStatus.equals("Ordered")){
             stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
         }
        if(orderStatus.equals("Packed")){
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        }
        if(orderStatus.equals("Shipped")){
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        }
        if(orderStatus.equals("Delivered")){
            stateProgressBar.setAllStatesCompleted(true);
        }
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle("Order Status");

            alertDialog.show();
        }
    /**
     * A per-row holder cached in the row view's tag, so findViewById runs once per inflated row.
     */
    private class ViewItem {
        TextView textOrderNo,Status,textOrderDate,textAmount;
    }
}
