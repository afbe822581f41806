/*
 * Full-screen WebView with JavaScript turned on; it loads the URL passed as the videoUrl extra.
 */
package com.norvavio.vipin.villagemarket;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays a product's video URL in a WebView. */
public class YouTubePlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("videoUrl"));
    }
}
