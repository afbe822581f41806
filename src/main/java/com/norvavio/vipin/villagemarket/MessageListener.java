package com.norvavio.vipin.villagemarket;

/** Takes the OTP that OTPMessageReceiver reads from an incoming SMS. */
public interface MessageListener {
    void messageReceived(String message);
}
