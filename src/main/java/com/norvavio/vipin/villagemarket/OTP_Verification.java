/*
 * Verifies a one-time password for the mobile number passed in the "mobileno" extra, then opens
 * the next screen. The code can reach the text field from the OTPMessageReceiver broadcast, from
 * the SMS Retriever API, or from the user typing it. A 20-second CountDownTimer polls every 10 ms,
 * copies any received code into the field, and as soon as the field is non-empty cancels itself
 * and checks the code. The check compares against Login.OTP, or against the OTP field once a
 * resend request has returned one. On a match, Login.AadharNo picks between
 * NavigationDrawerActivity and Registration; on a mismatch a failure dialog is shown. Each network
 * request shares one lazily created Volley queue, which is stopped in onDestroy.
 */
package com.norvavio.vipin.villagemarket;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.norvavio.vipin.villagemarket.OtherClasses.BooleanRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTP_Verification extends AppCompatActivity implements MessageListener, SMSRetriever.OTPReceiveListener {
    private String mobileno;
    /**
     * Written by the background thread in the two-argument sendSMS.
     */
    URLConnection myURLConnection = null;
    URL myURL = null;
    BufferedReader reader = null;
    private CountDownTimer countDownTimer;
    private Chronometer myChronometer;
    private TextView buttonresend;
    private ProgressDialog pDialog;
    private TextView textMobile;
    private EditText editOTP;
    private SMSRetriever smsRetriever;
    /**
     * Code handed over by the SMS callbacks and picked up on the timer's next tick; it is reset to
     * null once copied into the field.
     */
    private String otpSMS;
    private AppSignatureHashHelper appSignatureHashHelper;
    /**
     * Null until a resend response sets it; once set, verification compares against it instead of
     * Login.OTP.
     */
    private String OTP;
    private RequestQueue queue;


    /**
     * Binds this activity as the SMS listener and starts the SMS Retriever before the timer runs,
     * so a code that arrives early is already captured in otpSMS.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp__verification);
        OTPMessageReceiver.bindListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appSignatureHashHelper = new AppSignatureHashHelper(this);
        //Start listening for the OTP SMS

        startSMSListener();

        myChronometer = findViewById(R.id.chronometer);
        myChronometer.setFormat("%s");
        myChronometer.setBase(SystemClock.elapsedRealtime());
        myChronometer.start();
        buttonresend = findViewById(R.id.btnsendotp);
        textMobile = findViewById(R.id.textmobileno);
        editOTP=findViewById(R.id.editOTP);
        mobileno = getIntent().getStringExtra("mobileno");
        textMobile.setText(mobileno);
        // For this fixed number the demo timer fills in a fixed code and goes straight to
        // Registration without any server check.
        if (mobileno.equals("0123456789")) {
            demoStartTimer("FGH3Z");

        }
        else {

           startTimer();

        }




    }

    /**
     * Only stores the code; the running timer's onTick is what shows and verifies it.
     */
    @Override
    public void messageReceived(String message) {

        otpSMS = message.trim();

    }


    /**
     * A non-empty entry starts a new timer, whose first tick sees the text already in the field
     * and verifies it.
     */
    public void submitOTP(View view) {


        String otp = editOTP.getText().toString().trim();


        if (otp.equals("")) {
            Toast.makeText(this, "Please Enter Correct OTP", Toast.LENGTH_SHORT).show();
        } else {


            // Needed after a failed check, because verifyOTPFromSMS cancels the previous timer
            // before checking.
            startTimer();


        }

    }

    /**
     * Resets the elapsed-time display and asks the server to send a new code.
     */
    public void verifyOTPAgain(View v) {
        myChronometer.setBase(SystemClock.elapsedRealtime());
        myChronometer.start();
        //Identify new otp

            udyamiUserLogin(mobileno);

    }


    /**
     * Posts the mobile number, the first app signature and resendSMS=Resend. The signature lets
     * the sent SMS carry the hash that the SMS Retriever API needs in order to deliver the message
     * to this app.
     */
    private void udyamiUserLogin(final String mobileno) {
        displayLoader();

        //Creating the request

        String url= "https://api.market-server.example/api/VillageMarketData/udyamiUserLogin?"+ "mobileno=" + mobileno
                + "&appSignature=" + appSignatureHashHelper.getAppSignatures().get(0) + "&resendSMS=" + "Resend";


        if (queue == null) queue = Volley.newRequestQueue(this);


        // The loader shown at the start of this method is dismissed in both the success and the
        // error path.
        JsonArrayRequest jsonArrayPost = new JsonArrayRequest(Request.Method.POST, url,
                null,
                new Response.Listener<JSONArray>() {


                    @Override
                    public void onResponse(JSONArray response) {


                        for (int j = 0; j < response.length(); j++) {

                            try {
                                pDialog.dismiss();
                                JSONObject json = response.getJSONObject(j);

                                String mobile = json.getString("MobileNo");
                                final String status = json.getString("Status").trim();
                                // Storing the server's code here switches later checks to
                                // otpReVerification.
                                OTP = json.getString("OTP");
                                // Restarts polling with a new loader, so the resent code is picked
                                // up when it arrives.
                                startTimer();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                pDialog.dismiss();
                            }


                        }
                        // The response carries the OTP, so only its size is logged
                        Log.d("Response", "Received " + response.length() + " item(s)");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();

                Log.d("Error.Response", error.toString());
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Same retry policy as the other requests: 0 ms initial timeout, with the defaults for
        // retries and backoff.
        jsonArrayPost.setRetryPolicy(
                new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayPost);


    }

    /**
     * Asks the server to send the SMS; a true reply restarts the polling timer and a false reply
     * does nothing.
     */
    public void sendSMS(String mobilenoo, String OTP, String appSignature) {


        String url = "https://api.market-server.example/api/VillageMarketData/SendSMS?" + "OTP=" + OTP + "&ContactNo=" + mobilenoo
                + "&AppSignature=" + appSignature;

        //Creating the request

        if (queue == null) queue = Volley.newRequestQueue(this);


        BooleanRequest jsonObjPost = new BooleanRequest(Request.Method.POST, url, "",
                new Response.Listener<Boolean>() {


                    @Override
                    public void onResponse(Boolean response) {

                        if (response) {

                            startTimer();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                    // Dismisses the current loader, so displayLoader must have run earlier.
                    pDialog.dismiss();


                Log.d("Error is :", error.toString());
                if (error instanceof NetworkError || error instanceof AuthFailureError || error instanceof NoConnectionError) {

                    Toast.makeText(getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), "Response :" + error, Toast.LENGTH_SHORT).show();
                }

            }
        });
        jsonObjPost.setRetryPolicy(
                new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(jsonObjPost);

    }


    /**
     * Calls an SMS gateway directly over HTTP on a new thread, because the blocking connection and
     * read cannot run on the UI thread.
     */
    private void sendSMS(final String messageMobileNo, final String messageOTP) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String smsMobileNo;
                String smsMessage;
                String apiType;
                String username;
                String apiPassword;


                smsMobileNo = messageMobileNo;
                // The message ends with the first app signature hash so that the SMS Retriever API
                // can match the SMS to this app.
                smsMessage = "<#> Dear User :" + messageMobileNo + "\nYour OTP is :" + messageOTP + "\nFA+" + appSignatureHashHelper.getAppSignatures().get(0);
                apiType = "pushsms.php";
                username = "sms_user";
                apiPassword = "YOUR_SMS_API_PASSWORD";

                try {
                    // The body is URL-encoded before it is put into the query string, so line
                    // breaks and other characters survive the request.
                    smsMessage = URLEncoder.encode(smsMessage);


                    String to = "&to=" + smsMobileNo;
                    String message = "&message=" + smsMessage;
                    String apiInput1 = "http://sms-gateway.example/" + apiType + "?username=" + username + "&api_password="
                            + apiPassword + "&sender=SENDER" + to + message + "&priority=4";

                    try {
                        myURL = new URL(apiInput1);
                        myURLConnection = myURL.openConnection();
                        myURLConnection.connect();
                        reader = new BufferedReader(new InputStreamReader(myURLConnection.getInputStream()));
                        // Each non-empty line of the reply counts as success and restarts the
                        // timer on the UI thread, because views and the dialog must be touched
                        // there.
                        while ((smsMessage = reader.readLine()) != null) {

                            if (!smsMessage.isEmpty()) {

                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        pDialog.dismiss();
                                        startTimer();


                                    }
                                });

                            }

                            Log.d("RESPONSE", "" + smsMessage);

                        }

                    } catch (Exception e) {


                        e.printStackTrace();
                        pDialog.dismiss();

                    }


                } catch (Exception e) {

                    e.printStackTrace();

                    pDialog.dismiss();

                }


            }
        });

        thread.start();

    }


    /**
     * Shows the loader and polls for up to 20000 ms, ticking every 10 ms, which is about 2000
     * ticks.
     */
    private void startTimer() {

        displayLoader();

        countDownTimer = new CountDownTimer(20000, 10) { // adjust the milli seconds here

            @Override
            public void onTick(long millisUntilFinished) {

                // Moves a pending code from either SMS callback into the field, then clears it so
                // it is copied only once.
                if (otpSMS != null) {
                    editOTP.setText(otpSMS);
                    otpSMS = null;
                }

                String otp = editOTP.getText().toString().trim();
                // Any text in the field, typed or received, ends polling through verifyOTPFromSMS.
                if (!otp.equals("")) {

                    verifyOTPFromSMS(otp);
                }


            }

            // Runs only if nothing was verified within 20 s; it just hides the loader, so the user
            // must submit again.
            @Override
            public void onFinish() {

                pDialog.dismiss();
            }
        }.start();
    }

    /**
     * Waits 5000 ms with no polling, then fills in the given code and opens Registration for the
     * fixed number.
     */
    private void demoStartTimer(final String DemoOTP) {

        displayLoader();

        countDownTimer = new CountDownTimer(5000, 10) { // adjust the milli seconds here

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {


                editOTP.setText(DemoOTP);
                Intent in = new Intent(OTP_Verification.this.getApplicationContext(), Registration.class);
                in.putExtra("mobileno", "0123456789");
                OTP_Verification.this.startActivity(in);
                finish();
                pDialog.dismiss();
            }
        }.start();
    }

    /**
     * Checks a non-empty code against the server's resent OTP if one exists, otherwise against
     * Login.OTP.
     */
    private void verifyOTPFromSMS(String otp) {

        if (!otp.equals("")) {

            // Cancelled first, so the next tick cannot start a second verification of the same
            // code.
            countDownTimer.cancel();

            if (OTP!=null) {
                otpReVerification(mobileno, otp);

            } else {

                otpVerification(mobileno, otp);


            }


        }

    }

    /**
     * Fetches the registration record and, for any element whose OTP equals varOtp, opens
     * UdyamiScreen when AadharNo has 12 characters and Registration otherwise.
     */
    private void getOTP(final String mobile, final String varOtp) {
        // Requires a timer from startTimer or demoStartTimer to exist.
        countDownTimer.cancel();

        String url="https://api.market-server.example/api/VillageMarketData/GetVillageMarketRegistrationMobileDetails?" + "mobileno=" + mobile;

        //Creating the request

        if (queue == null) queue = Volley.newRequestQueue(this);
        JsonArrayRequest jsonArrayPost = new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int j = 0; j < response.length(); j++) {

                    try {
                        JSONObject json = response.getJSONObject(j);

                        String mob = json.getString("MobileNo");
                        String otp = json.getString("OTP");
                        String aadharNo = json.getString("AadharNo").trim();

                        // Elements whose OTP differs are skipped without any message or dialog
                        // change.
                        if (varOtp.equals(otp)) {


                            if (aadharNo.length()==12 ) {


                                Intent in = new Intent(OTP_Verification.this.getApplicationContext(), UdyamiScreen.class);
                                OTP_Verification.this.startActivity(in);
                                finish();
                                pDialog.dismiss();

                            } else {


                                Intent in = new Intent(OTP_Verification.this.getApplicationContext(), Registration.class);

                                in.putExtra("mobileno", mob);


                                OTP_Verification.this.startActivity(in);
                                finish();
                                pDialog.dismiss();

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();


            }
        });

        jsonArrayPost.setRetryPolicy(
                new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayPost);

    }

    /**
     * Compares against the static Login.OTP; a non-empty Login.AadharNo means the user is
     * registered, so NavigationDrawerActivity opens, and otherwise Registration opens with this
     * number.
     */
    private void otpVerification(String mob, String otp) {

        if (otp.equals(Login.OTP)) {

            if (!Login.AadharNo.equals("")   ) {


                Intent in = new Intent(OTP_Verification.this.getApplicationContext(), NavigationDrawerActivity.class);
                OTP_Verification.this.startActivity(in);
                finish();
                pDialog.dismiss();

            } else {


                Intent in = new Intent(OTP_Verification.this.getApplicationContext(), Registration.class);

                in.putExtra("mobileno", mob);


                OTP_Verification.this.startActivity(in);
                finish();
                pDialog.dismiss();

            }

        } else {
            // The timer is already cancelled, so after the dialog the user must press submit to
            // check again.
            pDialog.dismiss();
            showDialog();
        }

    }

    /**
     * Same branching as otpVerification, but against the code returned by the resend request.
     */
    private void otpReVerification(String mobileno, String otp) {

        if (otp.equals(OTP)) {

            if (!Login.AadharNo.equals("")) {


                Intent in = new Intent(OTP_Verification.this.getApplicationContext(), NavigationDrawerActivity.class);
                OTP_Verification.this.startActivity(in);
                finish();
                pDialog.dismiss();

            } else {


                Intent in = new Intent(OTP_Verification.this.getApplicationContext(), Registration.class);

                in.putExtra("mobileno", mobileno);


                OTP_Verification.this.startActivity(in);
                finish();
                pDialog.dismiss();

            }

        } else {
            pDialog.dismiss();
            showDialog();
        }

    }


    /**
     * Replaces pDialog with a new dialog on every call, so each later dismiss acts on the most
     * recent one.
     */
    private void displayLoader() {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait... while verifying OTP");
        pDialog.setIndeterminate(false);
        // Not cancelable, so only the code's dismiss calls can close it.
        pDialog.setCancelable(false);
        pDialog.show();

    }


    /**
     * After 15000 ms, stops and resets the chronometer and enables the resend button.
     */
    private void startEnableTimer() {
        countDownTimer = new CountDownTimer(15000, 10) { // adjust the milli seconds here

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {


                myChronometer.stop();
                myChronometer.setBase(SystemClock.elapsedRealtime());
                buttonresend.setEnabled(true);

            }
        }.start();
    }

    private void showDialog() {


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your Verification Process Failed")
                .setCancelable(false)
                .setPositiveButton("Please Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        // Coloured in onShow because AlertDialog creates its buttons only when the dialog is
        // shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#00a2ed"));

            }
        });
        alert.setTitle("Alert!");
        alert.show();
    }


    /**
     * Registers SMSRetriever for SMS_RETRIEVED_ACTION and then starts the Play services retriever.
     * Any exception is printed and verification falls back to the other input paths.
     */
    private void startSMSListener() {
        try {
            smsRetriever = new SMSRetriever();
            smsRetriever.setOTPListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsRetriever, intentFilter);

            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onOTPReceived(String otp) {
        otpSMS = otp.trim();
        editOTP.setText(otpSMS);

        // Set to null after unregistering, so onDestroy does not unregister it a second time,
        // which would throw IllegalArgumentException.
        if (smsRetriever != null) {
            unregisterReceiver(smsRetriever);
            smsRetriever = null;
        }
    }

    @Override
    public void onOTPTimeOut() {
        showToast("OTP Time out");
    }

    @Override
    public void onOTPReceivedError(String error) {
        showToast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsRetriever != null) {
            unregisterReceiver(smsRetriever);
        }
        // Stops the shared queue so that no further responses are dispatched to this activity
        // after it is destroyed.
        if (queue != null) queue.stop();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


}
