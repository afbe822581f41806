/*
 * Receiver for SMS Retriever results. On the retrieved action it reads the status and calls
 * exactly one listener method, passing the last five characters of the message on success.
 */
package com.norvavio.vipin.villagemarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/** Receives the SMS Retriever broadcast and hands on the OTP at the end of the message. */
public class SMSRetriever extends BroadcastReceiver {

    private OTPReceiveListener otpListener;

    /**
     * Must be called before a broadcast arrives, because onReceive calls the listener directly.
     */
    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // Takes the final five characters as the OTP, so a message ending "code is
                    // 48213" gives "48213". A message shorter than five characters throws.
                    otpListener.onOTPReceived(message.substring(message.length() - 5));
                    break;
                case CommonStatusCodes.TIMEOUT:
                    otpListener.onOTPTimeOut();
                    break;
                default:
                    // Any other status, such as an API error, becomes an error text that names the
                    // status code.
                    otpListener.onOTPReceivedError("OTP could not be read: " + CommonStatusCodes.getStatusCodeString(status.getStatusCode()));
                    break;
            }
        }
    }

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }
}
