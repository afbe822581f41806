/*
 * First screen of sign-in. sendOTP checks for a ten-digit number, stores it, and then posts it
 * with the app's SMS Retriever hash to the login endpoint. On success, the reply's OTP and
 * AadharNo go into static fields and OTP_Verification starts with the number as an extra. Failures
 * only show a toast. One Volley queue is created on first use and stopped in onDestroy.
 */
package com.norvavio.vipin.villagemarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The start: the seller's mobile number, for which the backend sends an OTP. */
public class Login extends AppCompatActivity {

    /**
     * Set from the latest login reply and, being static, kept for the life of the process; null
     * until a reply has been parsed.
     */
    public static String OTP;
    public static String AadharNo;
    private EditText editMobileNo;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editMobileNo = findViewById(R.id.editMobileNo);
    }

    public void sendOTP(View view) {
        String mobileno = editMobileNo.getText().toString().trim();
        // Needs exactly ten digits after trimming, so "98765 43210" or a leading +91 is refused.
        if (!mobileno.matches("[0-9]{10}")) {
            Toast.makeText(this, "Please Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
        } else {
            // The number is saved before the request, so it stays stored even if the login call
            // fails.
            new MySharedPreference(getApplicationContext()).setMobileno(mobileno);
            udyamiUserLogin(mobileno);
        }
    }

    private void udyamiUserLogin(final String mobileno) {
        // All parameters travel in the query string and the POST has no body. get(0) needs the
        // helper to have found at least one signature.
        String url = "https://api.market-server.example/api/VillageMarketData/udyamiUserLogin?" + "mobileno=" + mobileno
                + "&appSignature=" + new AppSignatureHashHelper(this).getAppSignatures().get(0) + "&resendSMS=";

        // Created once and reused, so repeated taps share one queue.
        if (queue == null) queue = Volley.newRequestQueue(this);
        JsonArrayRequest jsonArrayPost = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first object of the array is read. A missing key throws
                            // JSONException, which is printed and leaves the user on this screen.
                            JSONObject json = response.getJSONObject(0);
                            OTP = json.getString("OTP");
                            AadharNo = json.getString("AadharNo").trim();
                            Intent in = new Intent(getApplicationContext(), OTP_Verification.class);
                            in.putExtra("mobileno", mobileno);
                            startActivity(in);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error is :", error.toString());
                // These three error types get the connectivity message; any other error, such as a
                // timeout or a server error, shows the raw error text.
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        jsonArrayPost.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayPost);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }
}
