package com.norvavio.vipin.villagemarket;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/** A product image full screen, from the same host as the product pager's images. */
public class ZoomFullScreenImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer_screen);
        ImageView imgZoom = findViewById(R.id.img_fullscreen);
        Picasso.get().load("http://shopping.example" + getIntent().getStringExtra("ImgURL")).into(imgZoom);
    }
}
