/*
 * Decodes a Base64 image string from the imageData extra and shows it full screen.
 */
package com.norvavio.vipin.villagemarket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class ImageViewerScreen extends AppCompatActivity {

    Animation zoomImage;
    String imagedata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer_screen);
        imagedata = getIntent().getStringExtra("imageData");
        ImageView imgZoom = findViewById(R.id.img_fullscreen);

        // Drops everything up to the first comma, such as a data-URI header. With no comma,
        // indexOf gives -1, so the whole string is decoded.
        byte[] decodedString = Base64.decode(imagedata.substring(imagedata.indexOf(",") + 1), Base64.DEFAULT);
        // decodeByteArray returns null for bytes that aren't an image, which leaves the view
        // empty.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        imgZoom.setImageBitmap(decodedByte);


    }
}
