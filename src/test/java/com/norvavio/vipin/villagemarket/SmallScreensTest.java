/*
 * Robolectric tests of small pieces that each need one screen or none: ImageViewerScreen decoding
 * base64 image data with and without a data: prefix, the PrivacyPolicy screen and its back button,
 * ListViewAdapter rows built from DataModel items, and ImageAdapter.compressString. Activities
 * here are built directly with Robolectric.buildActivity, without booting the device, except that
 * the back test reads the next screen through Phone.
 */
package com.norvavio.vipin.villagemarket;

import static com.norvavio.vipin.villagemarket.CatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvavio.vipin.villagemarket.AdapterClasses.ImageAdapter;
import com.norvavio.vipin.villagemarket.AdapterClasses.ListViewAdapter;
import com.norvavio.vipin.villagemarket.ModelClasses.DataModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Phone;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /** A 3 x 2 PNG. */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR42mM4pqEBQQxwFgBE8AaFKfK7YAAAAABJRU5ErkJggg==";

    private static Bitmap picture(ImageView view) {
        // The cast requires the view's drawable to be a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void imageViewerShowsThePictureFromItsData() {
        // Both the bare base64 and the data: URL form must decode to the same 3 x 2 picture.
        for (String data : new String[] {PICTURE, "data:image/png;base64," + PICTURE}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerScreen.class).putExtra("imageData", data);
            // setup() takes the activity through create, start and resume, so the picture is
            // decoded by the time it returns.
            Activity viewer = Robolectric.buildActivity(ImageViewerScreen.class, intent).setup().get();
            Bitmap shown = picture((ImageView) viewer.findViewById(R.id.img_fullscreen));
            assertEquals(3, shown.getWidth());
            assertEquals(2, shown.getHeight());
        }
    }

    @Test
    public void privacyPolicyShowsThePolicyAndGoesBack() throws Exception {
        Activity policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        assertTrue(text(policy, R.id.textPrivacyPolicy).startsWith("Village Market keeps your mobile number"));
        policy.findViewById(R.id.imgback).performClick();
        assertTrue(Phone.nextScreen() instanceof WelcomeUdyami);
        // The back button opens WelcomeUdyami and finishes the policy screen.
        assertTrue(policy.isFinishing());
    }

    @Test
    public void listViewAdapterShowsEachDataModel() {
        // A plain Activity serves only as the context for the list and its adapter.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(screen);
        list.setAdapter(new ListViewAdapter(Arrays.asList(
                new DataModel("Mustard Oil", "Cold pressed", "180", PICTURE),
                new DataModel("Honey", "Raw", "300", "data:image/png;base64," + PICTURE)), screen));
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            DataModel model = (DataModel) list.getAdapter().getItem(i);
            assertEquals(model.getProductname(), text(row, R.id.TextViewItem));
            assertEquals(model.getProductdescription(), text(row, R.id.Description));
            assertEquals(model.getProductprice(), text(row, R.id.textViewMRP));
            // Both image encodings give a bitmap 3 pixels wide.
            assertEquals(3, picture((ImageView) row.findViewById(R.id.ImageViewItem)).getWidth());
        }
    }

    @Test
    public void compressStringGzipsThenEncodes() throws Exception {
        String text = "Village Market order VM/1005, Bhopal";
        byte[] encoded = ImageAdapter.compressString(text);
        // Reversing the steps, first base64 decoding and then gunzipping, must give back the text
        // as UTF-8, so compressString gzips first and returns the base64 encoding of the result.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)))) {
            assertEquals(text, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
