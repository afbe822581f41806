package com.norvavio.vipin.villagemarket;

import androidx.appcompat.app.AppCompatActivity;

/** A plain screen that shows its title; the app gives it no content. */
public class UdyamiScreen extends AppCompatActivity {
}
