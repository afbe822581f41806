/*
 * Wraps one private preferences file holding a single key, the mobile number. Every instance opens
 * the same file, so a value written through one instance is read through any other.
 */
package com.norvavio.vipin.villagemarket.OtherClasses;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the logged-in seller's mobile number. */
public class MySharedPreference {

    private static final String PREF_NAME = "VillageMarket";
    private static final String MOBILE_NO = "mobileno";
    private SharedPreferences sharedPreferences;

    public MySharedPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setMobileno(String mobileno) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        sharedPreferences.edit().putString(MOBILE_NO, mobileno).apply();
    }

    public String getMobileno() {
        return sharedPreferences.getString(MOBILE_NO, "");
    }
}
