/*
 * Stand-in for the phone around the app, where Robolectric doesn't play it: what is there at
 * process start (the backend reachable, Picasso's content provider, the app's signing
 * certificate), the launcher and the activity manager that starts the screens the app asks for,
 * the connectivity broadcast, and an incoming SMS as the SMS Retriever broadcast or as SMS_RECEIVED.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.MarketBackend;

public final class Phone {

    /** The debug certificate the app is signed with on this "phone" (any certificate does). */
    private static final String SIGNING_CERTIFICATE = "3082016a30820113a003020102020452a4a5c0";

    private Phone() {
    }

    public static MarketBackend boot() throws Exception {
        MarketBackend backend = MarketBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(SIGNING_CERTIFICATE)};
        return backend;
    }

    /** Starts the app's MAIN/LAUNCHER activity, as the phone's launcher does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Waits for the app to start an activity and starts it, as the activity manager does; null if none comes. */
    public static Activity nextScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null)) {
            return null;
        }
        return start(shadowOf(app).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void networkConnected() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void receiveSms(String text) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** An incoming SMS as the SMS_RECEIVED broadcast: one SMS-DELIVER PDU (3GPP TS 23.040), its text in UCS-2. */
    public static void deliverSms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81); // a national number, its digits in swapped semi-octets
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00}); // sent 26-12-17 10:00:00 UTC
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /**
     * Runs the main looper, 50 ms of the phone's time a step, while the network answers in real
     * time, until the condition holds or 15 s have really passed.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return true;
    }
}
