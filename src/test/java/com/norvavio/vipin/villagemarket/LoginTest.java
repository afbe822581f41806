/*
 * Robolectric tests of the Login launcher screen. They check its field and button, that a
 * ten-digit number opens OTP_Verification and has an SMS ending in Login.OTP sent to it, and that
 * empty or short numbers are refused. setUp keeps the MarketBackend returned by Phone.boot() so
 * each test can read what was sent to a number.
 */
package com.norvavio.vipin.villagemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MarketBackend;
import device.Phone;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MarketBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Phone.boot();
    }

    @Test
    public void launcherShowsMobileNumberFieldAndButton() throws Exception {
        Activity login = Phone.launch();
        assertTrue(login instanceof Login);
        assertEquals("Mobile Number", ((EditText) login.findViewById(R.id.editMobileNo)).getHint().toString());
        assertEquals("Get OTP", ((TextView) login.findViewById(R.id.btnGetOTP)).getText().toString());
    }

    @Test
    public void goodNumberOpensOtpVerificationShowingIt() throws Exception {
        Activity login = Phone.launch();
        ((EditText) login.findViewById(R.id.editMobileNo)).setText("9876543210");
        login.findViewById(R.id.btnGetOTP).performClick();

        Activity next = Phone.nextScreen();
        assertTrue(next instanceof OTP_Verification);
        assertEquals("9876543210", ((TextView) next.findViewById(R.id.textmobileno)).getText().toString());
        // sms(number) gives the text sent to that number, and the code must be at its end.
        assertTrue(backend.sms("9876543210").endsWith(Login.OTP));
    }

    @Test
    public void emptyOrShortNumberIsRefused() throws Exception {
        Activity login = Phone.launch();
        // Both inputs are tried on the same screen: an empty field and a five-digit number.
        for (String number : new String[] {"", "98765"}) {
            ((EditText) login.findViewById(R.id.editMobileNo)).setText(number);
            login.findViewById(R.id.btnGetOTP).performClick();
            // Advancing the main looper by a second lets posted work and the toast run before the
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Please Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
            // A null next started activity means the refusal opened no screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // A null result means no SMS was sent for the refused number.
            assertNull(backend.sms(number));
        }
    }
}
