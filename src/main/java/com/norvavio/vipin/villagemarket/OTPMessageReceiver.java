/*
 * Receives incoming SMS broadcasts and passes the last five characters of each message body to a
 * static listener bound through bindListener. With no listener bound, messages are read but
 * dropped.
 */
package com.norvavio.vipin.villagemarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class OTPMessageReceiver extends BroadcastReceiver {
    private static MessageListener mListener;
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle data = intent.getExtras();
        Object[] pdus = (Object[]) data.get("pdus");// the pdus key will contain an array

        for(int i=0;i<pdus.length;i++){
            SmsMessage sms = SmsMessage.createFromPdu((byte[])pdus[i]);
            String message = sms.getMessageBody(); //get the actual message body
            // Keeps at most the last five characters; Math.max stops a negative index, so a
            // 3-character body is passed whole. For example, "Code 48213" gives "48213".
            String messageWithOtp =message.substring(Math.max(0, message.length() -5));


            // Called once per PDU, so a broadcast carrying several PDUs delivers several values.
            if (mListener != null) mListener.messageReceived(messageWithOtp);

        }

    }
    public static void bindListener(MessageListener listener) {
        mListener = listener;
    }
}
