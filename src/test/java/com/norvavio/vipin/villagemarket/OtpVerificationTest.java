/*
 * Robolectric tests of the OTP_Verification screen, reached by entering a number on Login through
 * logIn(). They cover an OTP that arrives by SMS, a typed OTP, a wrong code, a late SMS, a resent
 * code, a demo number with its own timer, and SMS retriever timeout and error broadcasts. SELLER
 * is a number whose OTP leads to NavigationDrawerActivity, and NEW_SELLER one whose OTP leads to
 * Registration. idle() advances the main looper's clock, so waits of many seconds run without real
 * delay.
 */
package com.norvavio.vipin.villagemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MarketBackend;
import device.Phone;

@RunWith(RobolectricTestRunner.class)
public class OtpVerificationTest {

    private static final String SELLER = "9876543210";
    private static final String NEW_SELLER = "9123456780";
    private MarketBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Phone.boot();
    }

    private Activity logIn(String mobileno) throws Exception {
        Activity login = Phone.launch();
        ((EditText) login.findViewById(R.id.editMobileNo)).setText(mobileno);
        login.findViewById(R.id.btnGetOTP).performClick();
        return Phone.nextScreen();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Reads the next started activity directly, without waiting, so a null right after idling
     * shows that nothing was opened.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void smsOtpTakesRegisteredSellerHome() throws Exception {
        logIn(SELLER);
        // Receiving the sent SMS alone is enough, with no submit click.
        Phone.receiveSms(backend.sms(SELLER));
        assertTrue(Phone.nextScreen() instanceof NavigationDrawerActivity);
    }

    @Test
    public void smsOtpTakesNewSellerToRegistration() throws Exception {
        logIn(NEW_SELLER);
        // A message from the same sender without a code is ignored, and only the later message
        // decides the next screen.
        Phone.deliverSms("5656", "Hi");
        Phone.deliverSms("5656", backend.sms(NEW_SELLER));
        Activity next = Phone.nextScreen();
        assertTrue(next instanceof Registration);
        // Registration receives the verified number as the mobileno extra.
        assertEquals(NEW_SELLER, next.getIntent().getStringExtra("mobileno"));
    }

    @Test
    public void wrongOtpSaysVerificationFailedThenTypedOtpLogsIn() throws Exception {
        Activity otp = logIn(SELLER);
        // Same message form as a real one, but the code does not match.
        Phone.receiveSms("<#> Your Village Market OTP is :ZZZZZ");
        idle(2);
        assertNull(nextStarted());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("Your Verification Process Failed", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        // Exactly one dialog is showing, so a wrong code raises the failure dialog once and not
        // repeatedly.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        failed.dismiss();
        ((EditText) otp.findViewById(R.id.editOTP)).setText(Login.OTP);
        otp.findViewById(R.id.btnSubmitOTP).performClick();
        assertTrue(Phone.nextScreen() instanceof NavigationDrawerActivity);
    }

    @Test
    public void typedOtpIsKeptAndVerified() throws Exception {
        Activity otp = logIn(SELLER);
        ((EditText) otp.findViewById(R.id.editOTP)).setText(Login.OTP);
        assertTrue(Phone.nextScreen() instanceof NavigationDrawerActivity);
    }

    @Test
    public void emptySubmitAsksForOtp() throws Exception {
        Activity otp = logIn(SELLER);
        otp.findViewById(R.id.btnSubmitOTP).performClick();
        assertEquals("Please Enter Correct OTP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lateSmsFillsTheFieldForSubmit() throws Exception {
        Activity otp = logIn(SELLER);
        // Twenty-five seconds of looper time pass before the SMS arrives.
        idle(25);
        Phone.receiveSms(backend.sms(SELLER));
        idle(1);
        // The late SMS still fills the code field, and submitting that code logs in.
        assertEquals(Login.OTP, ((EditText) otp.findViewById(R.id.editOTP)).getText().toString());
        otp.findViewById(R.id.btnSubmitOTP).performClick();
        assertTrue(Phone.nextScreen() instanceof NavigationDrawerActivity);
    }

    @Test
    public void resentOtpIsTheOneThatLogsIn() throws Exception {
        Activity otp = logIn(SELLER);
        String first = backend.sms(SELLER);
        idle(25);
        // The resend is pressed after 25 seconds of looper time, and the wait below requires the
        // backend to record a different message.
        otp.findViewById(R.id.btnsendotp).performClick();
        assertTrue(Phone.idleUntil(() -> !first.equals(backend.sms(SELLER))));
        // The last five characters, where the code sits, differ from Login.OTP, so the resend
        // issues a new code.
        assertNotEquals(Login.OTP, backend.sms(SELLER).substring(backend.sms(SELLER).length() - 5));

        // The new message logs in, which shows the resent code is the one checked.
        Phone.receiveSms(backend.sms(SELLER));
        assertTrue(Phone.nextScreen() instanceof NavigationDrawerActivity);
    }

    @Test
    public void demoNumberReachesRegistrationAfterItsTimer() throws Exception {
        Activity otp = logIn("0123456789");
        // Nothing is started during the first four seconds.
        idle(4);
        assertNull(nextStarted());
        idle(2);
        // By six seconds the field holds this number's fixed code, and Registration follows.
        assertEquals("FGH3Z", ((EditText) otp.findViewById(R.id.editOTP)).getText().toString());
        assertTrue(Phone.nextScreen() instanceof Registration);
    }

    @Test
    public void smsRetrieverTimeoutAndErrorAreShown() throws Exception {
        logIn(SELLER);
        // Broadcasts the SMS retriever's action with a TIMEOUT status, as Play services does when
        // no message arrives in time.
        Intent timeout = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        timeout.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT));
        RuntimeEnvironment.getApplication().sendBroadcast(timeout);
        idle(1);
        assertEquals("OTP Time out", ShadowToast.getTextOfLatestToast());

        Intent error = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        error.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.API_NOT_CONNECTED));
        // Any other status, here API_NOT_CONNECTED, gives the "OTP could not be read" toast.
        RuntimeEnvironment.getApplication().sendBroadcast(error);
        idle(1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("OTP could not be read"));
        // Neither status opens a screen.
        assertNull(nextStarted());
    }
}
